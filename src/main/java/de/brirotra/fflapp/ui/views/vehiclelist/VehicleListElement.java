/*
 * Shows one vehicle as a table row with its name and a small picture, and asks the controller for
 * details when tapped. The create method inflates the layout, and onFinishInflate finds the name
 * and picture views. configureUi stores the data source and URI, registers for changes and
 * renders. updateUi repeats that render on each notification, and finilizeUI deregisters and
 * detaches the current picture drawable from its view.
 */
package de.brirotra.fflapp.ui.views.vehiclelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.tasks.LoadPictureTask;
import de.brirotra.fflapp.tasks.PictureLoadOption;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class VehicleListElement extends TableRow implements IUiConfigurable, android.view.View.OnClickListener, IListElement {

	private IDataAccess dataElement;
	private String elementUri;
	private IGuiHandlerEnabled gui;
	private TextView vehicleName;
	private ImageView vehiclePicture;

	/**
	 * Only the constructor with an AttributeSet exists, which is the one that inflating the layout
	 * uses.
	 */
	public VehicleListElement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess element, String elementUri) {
		this.dataElement = element;
		this.elementUri = elementUri;
		this.gui = gui;

		// Registered for changes to this vehicle until finilizeUI deregisters it.
		element.getBoundProperty().registerOnElementChange(elementUri, this);
		// An ElementUriFormattingException here is only printed; if it comes before the picture
		// task starts, no picture loads, but the click listener below is still set.
		try {
			gui.setText(vehicleName,
					element.getBoundProperty().getValue(elementUri + "/name"));
			// The picture is read from the element's "…/picture" child path, limited to the small
			// size, and a new task is started on every call.
			new LoadPictureTask(vehiclePicture, gui, dataElement, PictureLoadOption.SMALL_ONLY).execute(elementUri + "/picture");
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
			//ToDo: handle this exception
		}
		// The listener sits on the whole row, so a tap anywhere on it counts.
		this.setOnClickListener(this);
	}

	@Override
	public void updateUi(DataChangedEvent changedElement) {
		try {
			gui.setText(vehicleName,
					dataElement.getBoundProperty().getValue(elementUri + "/name"));
			// Each change notification starts another picture load, even when only the name
			// changed.
			new LoadPictureTask(vehiclePicture, gui, dataElement, PictureLoadOption.SMALL_ONLY).execute(elementUri + "/picture");
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
			//ToDo: handle this exception
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.vehicleName = (TextView) findViewById(R.id.VehicleListElement_vehicleName);
		this.vehiclePicture = (ImageView) findViewById(R.id.VehicleListElement_vehiclePicture);
	}

	/**
	 * The cast works only if the layout's root element is this class.
	 */
	public static VehicleListElement create(IGuiHandlerEnabled gui) {
		LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		VehicleListElement result = (VehicleListElement) inflater.inflate(R.layout.vehiclelistelement, null);
		return result;

	}

	@Override
	public void onClick(View v) {
		// Only a Controller data source gets the details request; otherwise a tap does nothing.
		if (dataElement instanceof Controller) {
			Controller controller = (Controller) dataElement;
			controller.handleEvent(elementUri, "RequestDetails");
		}
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}

	@Override
	public void finilizeUI() {
        this.dataElement.getBoundProperty().deregisterOnElementChange(elementUri, this);
		// Clearing the callback stops the current drawable from calling back into this view once
		// the row is released.
		this.vehiclePicture.getDrawable().setCallback(null);
	}

	@Override
	public View getView() {
		return this;
	}
}
