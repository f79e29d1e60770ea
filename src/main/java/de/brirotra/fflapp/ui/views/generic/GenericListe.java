/*
 * Lays out one table row per entry of a map or list element, with an optional trailing "more" row.
 * create inflates the table and stores the row factory. configureUi registers for change notices
 * and builds the rows, and updateUi either inserts newly added rows or rebuilds the table,
 * depending on the event. If registering fails, no rows are built and registration is retried on
 * the next updateUi call.
 */
package de.brirotra.fflapp.ui.views.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.Toast;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.MapElementAddedEvent;
import de.brirotra.fflapp.events.NoNewDataAvailable;
import de.brirotra.fflapp.exceptions.ElementLoadingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.util.List;

public class GenericListe extends TableLayout implements IUiConfigurable {

	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	private String elementUri;

	private IListElementFactory factory;
	private GenericListeMore more;

	/**
	 * Set when registration threw ElementLoadingException; while it is true, configureUi has built
	 * no rows.
	 */
	private boolean registerOnElementChangeFailed = false;

	public GenericListe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static GenericListe create(IGuiHandlerEnabled guiHandlerEnabled, IListElementFactory factory) {
		LayoutInflater li = (LayoutInflater) guiHandlerEnabled.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final GenericListe genericListe = (GenericListe) li.inflate(R.layout.genericliste, null);
		genericListe.factory = factory;

		return genericListe;
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess data, String entryUri) {
		this.dataElement = data;
		this.elementUri = entryUri;
		this.gui = gui;

		// On failure the user gets a toast, and configureUi returns before building rows or the
		// more row; the flag makes updateUi retry.
		try {
			dataElement.getBoundProperty().registerOnElementChange("", this);
		} catch (ElementLoadingException e) {
			Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "ElementLoadingException in GenericList when Registering onElementChange:" + e.getMessage());
			gui.showToast(getResources().getString(R.string.genericListElementProblem), Toast.LENGTH_LONG);
			registerOnElementChangeFailed = true;
			return;
		}

		Integer anz;
		IListElement nle;

		// For a MAP, keys 3 and 7 under "list" give rows "list[3]" and "list[7]"; a LIST of size 2
		// gives "list[0]" and "list[1]". Other categories add no rows.
		switch (dataElement.getBoundProperty().getCategorie(entryUri)) {

			case MAP:
				for (Integer id : dataElement.getBoundProperty().getKeyList(entryUri)) {
					nle = factory.createListElement(gui);
					gui.configureUi(nle, gui, dataElement, entryUri + "[" + id + "]");
					gui.guiAddSubView(this, nle.getView());
				}
				break;
			case LIST:
				anz = dataElement.getBoundProperty().getItemSize(entryUri);

				for (int i = 0; i < anz; i++) {
					nle = factory.createListElement(gui);
					gui.configureUi(nle, gui, dataElement, entryUri + "[" + i + "]");
					gui.guiAddSubView(this, nle.getView());
				}
				break;
		}

		if (factory.showMoreEntry()) {
			addMoreEntry();
		}


	}


	@Override
	public void updateUi(DataChangedEvent dce) {
		gui.showProgressDialog();

		// A successful retry clears the flag, and the event is then handled as usual. A failed
		// retry returns early, so it dismisses the progress dialog itself.
		if(registerOnElementChangeFailed) {
			try {
				dataElement.getBoundProperty().registerOnElementChange("", this);
				registerOnElementChangeFailed = false;
			} catch (ElementLoadingException e) {
				Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "ElementLoadingException in GenericList when Registering onElementChange:" + e.getMessage());
				gui.showToast(getResources().getString(R.string.genericListElementProblem), Toast.LENGTH_LONG);
				registerOnElementChangeFailed = true;
				gui.dismissProgressDialog();
				return;
			}
		}

		if (dce instanceof MapElementAddedEvent) {
			MapElementAddedEvent maee = (MapElementAddedEvent) dce;
			int count = 0;
			final List<Integer> addedItems = maee.getAddedItemsKeys();


			// For a "more" result, the more row is removed, the new rows are appended, and the
			// more row is added back so it stays last.
			if (maee.isMore()) {
				gui.removeView(this, more);

				for (Integer position : addedItems) {
					final IListElement nle = factory.createListElement(gui);
					nle.configureUi(gui, dataElement, elementUri + "[" + position + "]");
					gui.guiAddSubView(this, nle.getView());
				}
				gui.guiAddSubView(this, more);
			} else {
				// Otherwise, new rows are inserted at indices 0, 1, 2 in event order, above the
				// existing rows; keys 9 then 8 become the first and second row.
				for (Integer position : addedItems) {
					final IListElement nle = factory.createListElement(gui);
					nle.configureUi(gui, dataElement, elementUri + "[" + position + "]");
					gui.guiAddSubView(this, nle.getView(), count);
					count++;
				}
			}


		} else if (!(dce instanceof NoNewDataAvailable)) {
			gui.removeAllViews(this);

			Integer anz;
			IListElement nle;

			switch (dataElement.getBoundProperty().getCategorie(elementUri)) {
				case MAP:
					for (Integer id : dataElement.getBoundProperty().getKeyList(elementUri)) {
						nle = factory.createListElement(gui);
						gui.configureUi(nle, gui, dataElement, elementUri + "[" + id + "]");
						gui.guiAddSubView(this, nle.getView());
					}
					break;
				case LIST:
					anz = dataElement.getBoundProperty().getItemSize(elementUri);

					for (int i = 0; i < anz; i++) {
						nle = factory.createListElement(gui);
						gui.configureUi(nle, gui, dataElement, elementUri + "[" + i + "]");
						gui.guiAddSubView(this, nle.getView());
					}
					break;
			}

			if (factory.showMoreEntry()) {
				addMoreEntry();
			}

		}

		gui.dismissProgressDialog();
	}

	/**
	 * Adds the "more" entry as the last row. It is created and configured only once, on the first
	 * call, then reused whenever the rows are rebuilt. That first call may be a rebuild in
	 * updateUi, when a failed registration made configureUi return before it.
	 */
	private void addMoreEntry() {
		if (more == null) {
			more = GenericListeMore.create(gui);
			gui.configureUi(more, gui, dataElement, elementUri);
		}
		gui.guiAddSubView(this, more);
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}

	/**
	 * Undoes the registration made in configureUi or by a successful retry in updateUi.
	 */
	@Override
	public void finilizeUI() {
		dataElement.getBoundProperty().deregisterOnElementChange("", this);
	}
}
