/*
 * Screen that builds its controller through a VehicleListControllerFactory given the Intent that
 * started this screen.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.VehicleListControllerFactory;

public class VehicleListActivity extends StandardActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new VehicleListControllerFactory(getIntent()));
	}
	
}
