/*
 * Builds EinsatzDetailsController instances, taking the head data URI from the Intent that started
 * the screen.
 */
package de.brirotra.fflapp.controller.factory;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.EinsatzDetailsController;

public class EinsatzDetailsControllerFactory implements IControllerFactory {

	private String headDataElementUri;

	public EinsatzDetailsControllerFactory(Intent intent) {
		// If the extra is absent the field stays null, and that null is passed to the controller;
		// a non-String extra makes the cast throw ClassCastException.
		if (intent.getSerializableExtra("headDateElementUri") != null) {
			this.headDataElementUri = (String) intent
					.getSerializableExtra("headDateElementUri");
		}
	}

	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		return new EinsatzDetailsController(context, headDataElementUri);
	}

}
