/*
 * Builds the about screen's controller with an empty head data URI.
 */
package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.AboutController;
import de.brirotra.fflapp.controller.Controller;

public class AboutControllerFactor implements IControllerFactory {

	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		// Passes an empty head URI, not null.
		return new AboutController(context, "");
	}

}
