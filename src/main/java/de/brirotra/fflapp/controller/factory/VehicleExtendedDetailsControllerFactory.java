/*
 * Builds VehicleExtendedDetailsController instances, taking the head data URI from the Intent that
 * started the screen.
 */
package de.brirotra.fflapp.controller.factory;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.VehicleExtendedDetailsController;

public class VehicleExtendedDetailsControllerFactory implements IControllerFactory {

	private String headDataElementUri;

	public VehicleExtendedDetailsControllerFactory(Intent intent) {
		// If the extra is absent the field stays null and null reaches the controller; a
		// non-String extra makes the cast throw ClassCastException.
		if (intent.getSerializableExtra("headDateElementUri") != null) {
			this.headDataElementUri = (String) intent
					.getSerializableExtra("headDateElementUri");
		}
	}

	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		return new VehicleExtendedDetailsController(context, headDataElementUri);
	}

}
