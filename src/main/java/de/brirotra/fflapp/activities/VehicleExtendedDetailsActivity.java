/*
 * Screen that leaves all set-up to StandardActivity, passing the Intent that started it to a
 * VehicleExtendedDetailsControllerFactory that builds its controller.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.VehicleExtendedDetailsControllerFactory;

public class VehicleExtendedDetailsActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new VehicleExtendedDetailsControllerFactory(getIntent()));
    }

}
