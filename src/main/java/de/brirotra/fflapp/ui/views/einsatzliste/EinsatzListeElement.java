/*
 * Shows one Einsatz entry as a table row with its title, a date-and-duration line and its
 * location, all colored by the entry's category. create inflates the row and onFinishInflate finds
 * its child views. configureUi then binds the row to one element URI, fills the fields and
 * registers for change notices, so that updateUi can later refill the same fields. Tapping the
 * container forwards a details request to the controller, and finilizeUI undoes the registration.
 */
package de.brirotra.fflapp.ui.views.einsatzliste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.einsatz.Einsatz;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.EinsatzKategorieColor;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class EinsatzListeElement extends TableRow implements View.OnClickListener, IUiConfigurable, IListElement {

	private IDataAccess dataElement;
	private IGuiHandlerEnabled gui;
	private String elementUri;

	private TextView einsatzTitel;
	private TextView einsatzDatum;
	private TextView einsatzLocation;
	private LinearLayout uiContainer;

	public EinsatzListeElement(Context context) {
		super(context);
	}

	public EinsatzListeElement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks up the three text views and the container once the layout is inflated; configureUi and
	 * updateUi write to them and need these lookups to have run first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		einsatzTitel = (TextView) findViewById(R.id.einsatzelement_einsatztitel);
		einsatzDatum = (TextView) findViewById(R.id.einsatzelement_datum);
		einsatzLocation = (TextView) findViewById(R.id.einsatzelement_location);

		uiContainer = (LinearLayout) findViewById(R.id.einsatzelement_container);
	}

	/**
	 * Inflates without a parent; the cast succeeds only when the layout's root element is this
	 * class.
	 */
	public static EinsatzListeElement create(IGuiHandlerEnabled guiHandlerEnabled){
		LayoutInflater li = (LayoutInflater) guiHandlerEnabled.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (EinsatzListeElement) li.inflate(R.layout.einsatzlisteelement, null);
	}

	/**
	 * Sends "RequestDetails" with this row's URI; when the data source is not a Controller the tap
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (dataElement instanceof Controller) {
			((Controller) dataElement).handleEvent(elementUri, "RequestDetails");
		}
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess data, String entryUri) {
		this.elementUri = entryUri;
		this.gui = gui;
		this.dataElement = data;

		final BoundProperty bd = dataElement.getBoundProperty();

		// Registering under this row's own URI is what routes later changes to updateUi;
		// finilizeUI must deregister the same URI.
		bd.registerOnElementChange(entryUri, this);

		// A malformed URI skips the remaining text and color updates, but the exception is only
		// printed and the click listener below is still attached.
		try {
			gui.setText(einsatzTitel, bd.getValue(entryUri + "/Title"));
			// Joins two values, e.g. a Datum of "D" and a Length of "2" give "D - Dauer: 2 h".
			gui.setText(einsatzDatum,
						bd.getValue(entryUri + "/Datum")
						+ " - Dauer: "
						+ bd.getValue(entryUri + "/Length")
						+ " h");
			gui.setText(einsatzLocation, bd.getValue(entryUri + "/Location"));
			IDataElement e = bd.getElement(entryUri);
			// Colors are applied only to Einsatz elements; any other element leaves the row's
			// current colors in place.
			if (e instanceof Einsatz) {
				Einsatz einsatz = (Einsatz) e;
				gui.setTextColor(einsatzTitel, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
				gui.setTextColor(einsatzDatum, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
				gui.setTextColor(einsatzLocation, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));

				gui.setBackgroundColor(uiContainer, EinsatzKategorieColor.getBackgroundColor(einsatz.getCategorie()));
			}
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
		}

		uiContainer.setOnClickListener(this);

	}

	/**
	 * Refills the fields from the URI stored by configureUi, which must have run first; the event
	 * itself is not inspected.
	 */
	@Override
	public void updateUi(DataChangedEvent dce) {
		final BoundProperty bd = dataElement.getBoundProperty();
		try {
			gui.setText(einsatzTitel, bd.getValue(elementUri + "/Title"));
			gui.setText(einsatzDatum,
						bd.getValue(elementUri + "/Datum")
						+ " - Dauer: "
						+ bd.getValue(elementUri + "/Length")
						+ " h");
			gui.setText(einsatzLocation, bd.getValue(elementUri + "/Location"));


			IDataElement e = bd.getElement(elementUri);
			if (e instanceof Einsatz) {
				Einsatz einsatz = (Einsatz) e;
				gui.setTextColor(einsatzTitel, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
				gui.setTextColor(einsatzDatum, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
				gui.setTextColor(einsatzLocation, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));

				gui.setBackgroundColor(uiContainer, EinsatzKategorieColor.getBackgroundColor(einsatz.getCategorie()));
			}

		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}

	@Override
	public void finilizeUI() {
		dataElement.getBoundProperty().deregisterOnElementChange(elementUri, this);
	}

	@Override
	public View getView() {
		return this;
	}
}
