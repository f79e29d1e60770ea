package de.brirotra.fflapp.controller;

import android.content.Intent;
import android.view.View;

import de.brirotra.fflapp.activities.AboutActivity;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

/**
 * Base controller that binds one head data URI to one View and handles the events all screens
 * share. Constructing one registers it with MasterController.
 */
public class Controller implements IDataAccess{
	
	protected IGuiHandlerEnabled context;
	protected BoundProperty bp;
	
	private String headDataElementUri;
	private View headUiElement;
	
	public Controller(IGuiHandlerEnabled context, String headDataElementUri) {
		// context is set before registering, because the first controller to register has its
		// getGui().getActivity() used to load persisted data.
		this.context = context;
		this.headDataElementUri = headDataElementUri;
		bp = new BoundProperty(this);
		
		//Register at MasterController
		MasterController.getInstance().registerController(this);
	}
	
	@Override
	/** gets the BoundProperty instance of this controller.
	 */
	public BoundProperty getBoundProperty() {
		return bp;
	}

	/** gets the View representing this controller, waiting until it is set
	 * 
	 * @return View that represents this Controller
	 */
	public synchronized View getHeadUiElement() {
		// Blocks until setHeadUiElement stores a view. Interrupts are logged and the wait resumes,
		// so this only returns a non-null View.
		while(this.headUiElement == null)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		return headUiElement;
	}
	
	/** gets the DataElement on which this controller should work
	 * 
	 * @return DataElement associated with this Controller, null if the URI is malformed
	 */
	public synchronized IDataElement getHeadDataElement() {
		IDataElement headDataElement = null;
		try {
			// Resolves the URI through MasterController's shared BoundProperty, not this
			// controller's bp. A formatting error yields null.
			headDataElement = MasterController.getInstance().getBoundProperty().getElement(headDataElementUri);
		} catch (ElementUriFormattingException e) {
		}
		return headDataElement;
	}

	/** sets the View representing this controller
	 * 
	 * @param headUiElement the View representing this Controller
	 */
	protected synchronized void setHeadUiElement(View headUiElement) {
		this.headUiElement = headUiElement;
		// Wakes every thread blocked in getHeadUiElement.
		notifyAll();
	}

	@Override
	public String getHeadDataElementUri() {
		return headDataElementUri;
	}

	/** handles the general Events, all others are ignored:
	 * 	- update
	 * 	- closeApp
	 * 	- about
	 * 
	 */
	public void handleEvent(String dataElementUri, String event) {
		// Event names are compared case-insensitively. Unknown events are ignored.
		if(event.equalsIgnoreCase("closeApp")) {
			MasterController.getInstance().closeApplication();
		}
		else if(event.equalsIgnoreCase("update")) {
			updateHeadDataElement(true);
		}
		else if(event.equalsIgnoreCase("about")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), AboutActivity.class);
			context.getActivity().startActivity(intent);
			context.dismissProgressDialog();
		}
	}
	
	/** Get the gui handler enabled context
	 * 
	 * @return actual gui handler enabled context
	 */
	public IGuiHandlerEnabled getGui() {
		return context;
	}
	
	/** triggers the update of the DataElement associated with this controller
	 * 
	 */
	public void updateHeadDataElement(boolean looseRefreshProgress) {
		try {
			// Update errors are only logged, so callers get no sign of failure.
			bp.updateElement("", looseRefreshProgress);
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
		} catch (ElementNotAvailableException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing here. Subclasses build their view and must call setHeadUiElement, or
	 * getHeadUiElement blocks forever.
	 */
	public void createUI() {
	}
}
