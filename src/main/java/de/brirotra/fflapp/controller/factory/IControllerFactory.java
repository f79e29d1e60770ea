/*
 * Contract for turning a GUI handler into its matching Controller.
 */
package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;

public interface IControllerFactory {

	public Controller createController(IGuiHandlerEnabled context);
}
