/*
 * Builds a table with one VehicleListElement row for each item of the list at the given path. Each
 * row is configured with the indexed path, for example elementUri + "[2]" for the third item.
 * configureUi builds the rows once; updateUi clears the table and rebuilds every row from the
 * current item count. No listeners are registered here, so finilizeUI has nothing to release.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.vehiclelist.VehicleListElement;

public class VehicleList extends TableLayout implements IUiConfigurable {
	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	private String elementUri;
	
	public VehicleList(Context context, AttributeSet attribs) {
		super(context, attribs);
	}
	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement,
			String elementUri) {
		this.dataElement = dataElement;
		this.elementUri = elementUri;
		this.gui = gui;
		try{
			// An empty list gives size 0 and no rows; a malformed path throws
			// ElementUriFormattingException, which is printed and leaves the table as it stands.
			int size = dataElement.getBoundProperty().getItemSize(elementUri);
			for(int i=0; i<size; i++){
				VehicleListElement element = VehicleListElement.create(gui);
				// Here each row is attached before it is configured, while updateUi attaches it
				// afterwards; both steps go through the GUI handler.
				gui.guiAddSubView(this, element);
				gui.configureUi(element, gui, dataElement, elementUri + "[" + i + "]");
			}
		}catch(ElementUriFormattingException e){
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void updateUi(DataChangedEvent e) {
		// Old rows are dropped instead of updated, so a shorter list leaves no stale rows behind.
		gui.removeAllViews(this);
		try{
			int size = dataElement.getBoundProperty().getItemSize(elementUri);
			for(int i=0; i<size; i++){
				VehicleListElement element = VehicleListElement.create(gui);
				gui.configureUi(element, gui, dataElement, elementUri + "[" + i + "]");
				gui.guiAddSubView(this, element);
			}
		}catch(ElementUriFormattingException ex){
			ex.printStackTrace();
		}	
	}
	public static VehicleList create(IGuiHandlerEnabled gui) {
		LayoutInflater layoutInflater = (LayoutInflater)gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the layout root must be a VehicleList for the cast to
		// succeed.
		VehicleList vehicleList = (VehicleList)layoutInflater.inflate(R.layout.vehiclelist, null);
	
		return vehicleList;
	}
	
	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}
	@Override
	public void finilizeUI() {
		
	}
}
