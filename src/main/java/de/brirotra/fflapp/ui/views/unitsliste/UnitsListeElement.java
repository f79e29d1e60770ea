/*
 * Displays one unit's description from bound data in a table row and sends taps on its inner
 * container to the controller as a vehicle request. The create method inflates the layout, and
 * onFinishInflate then looks up the name text and container views. configureUi must run next: it
 * stores the data source, URI and GUI handler, registers for changes and renders the first time.
 * After that, updateUi re-renders on each notification, and finilizeUI removes the registration
 * made in configureUi.
 */
package de.brirotra.fflapp.ui.views.unitsliste;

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
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class UnitsListeElement extends TableRow implements View.OnClickListener, IUiConfigurable, IListElement {

	private IDataAccess dataElement;
	private String elementUri;
	private IGuiHandlerEnabled gui;

	private TextView unitName;
	private LinearLayout uiContainer;

	public UnitsListeElement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnitsListeElement(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.unitName = (TextView) this.findViewById(R.id.units_name);
		this.uiContainer = (LinearLayout) this.findViewById(R.id.units_container);
	}
	
	public static UnitsListeElement create(IGuiHandlerEnabled gui) {
		LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed, so the row gets no layout parameters from a list, and the cast only
		// works if the layout's root element is this class.
		UnitsListeElement result = (UnitsListeElement) inflater.inflate(R.layout.unitslisteelement, null);
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only a Controller data source can take the event, so with any other IDataAccess, or
		// before configureUi, a tap does nothing.
		if (dataElement instanceof Controller) {
			Controller controller = (Controller) dataElement;
			controller.handleEvent(elementUri, "RequestVehicles");
		}
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
		this.elementUri = elementUri;
		this.gui = gui;
		this.dataElement = dataElement;
		
		BoundProperty data = this.dataElement.getBoundProperty();
		// The registration is keyed by this element's URI, and it stays active until finilizeUI
		// removes it with the same URI.
		data.registerOnElementChange(elementUri, this);
		
		// The value comes from a child path of the element, so an elementUri of "units/3" reads
		// "units/3/description".
		gui.setText(unitName, data.getValue(elementUri + "/description"));
		
		// The listener sits on the inner container rather than the row, so only taps inside that
		// container count.
		uiContainer.setOnClickListener(this);
		
	}

	@Override
	public void updateUi(DataChangedEvent changedElement) {
		BoundProperty data = this.dataElement.getBoundProperty();
		// The event argument is ignored, and any notification for this URI re-reads the whole
		// description.
		gui.setText(unitName, data.getValue(elementUri + "/description"));
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

	@Override
	public void finilizeUI() {
		this.dataElement.getBoundProperty().deregisterOnElementChange(elementUri, this);
	}

	@Override
	public View getView() {
		return this;
	}
}
