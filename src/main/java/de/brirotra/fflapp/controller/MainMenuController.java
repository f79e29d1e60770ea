/*
 * Runs the start screen by building a MainMenu view, passing it to the GUI context and mapping
 * three request events to activities for Einsaetze, news and units. Unlike the other controllers,
 * these launches show no progress dialog and pass no data URI. Events it does not know go to
 * Controller, which handles closeApp, update and about.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;

import de.brirotra.fflapp.activities.EinsatzActivity;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.NewsActivity;
import de.brirotra.fflapp.activities.UnitsListActivity;
import de.brirotra.fflapp.ui.views.MainMenu;

/**Controller for the main Menu, the start screen of the application.
 */
public class MainMenuController extends Controller {
	
	public MainMenuController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	/**Creates a UI considering the type of this controller and the handed context
	 * and sets the uiElement.
	 */
	public void createUI() {
		MainMenu uiElement = MainMenu.create(context);
		context.configureUi(uiElement, context, this, "");
		// Setting the head view wakes threads waiting in getHeadUiElement.
		setHeadUiElement(uiElement);
	}
	
	@Override
	public void handleEvent(String dataElementUri, String event) {	
		if(event.equalsIgnoreCase("RequestEinsaetze")) {
			Intent intent = new Intent().setClass(context.getActivity(), EinsatzActivity.class);
			context.getActivity().startActivity(intent);
		}
		else if(event.equalsIgnoreCase("RequestNews")) {
			Intent intent = new Intent().setClass(context.getActivity(), NewsActivity.class);
			context.getActivity().startActivity(intent);
		}
		else if(event.equalsIgnoreCase("RequestTechnics")) {
			Intent intent = new Intent().setClass(context.getActivity(), UnitsListActivity.class);
			context.getActivity().startActivity(intent);
		}
		else {
			super.handleEvent(dataElementUri, event);
		}
	}

}
