/*
 * Builds a plain base Controller for a given head data URI, with no screen-specific UI or events.
 */
package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;

public class StandardControllerFactory implements IControllerFactory {

	private String headDataElementUri;
	
	public StandardControllerFactory(String headDataElementUri){
		this.headDataElementUri = headDataElementUri;
	}
	
	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		Controller contr = new Controller(context, headDataElementUri);
		// Closes the progress dialog once the controller exists, because a plain Controller has no
		// event handling that would close it.
		context.dismissProgressDialog();
		return contr;
	}

}
