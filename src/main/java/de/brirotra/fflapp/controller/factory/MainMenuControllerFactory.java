package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.MainMenuController;

public class MainMenuControllerFactory implements IControllerFactory {

	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		// Passes an empty head URI, so the main menu has no parent data path.
		return new MainMenuController(context, "");
	}

}
