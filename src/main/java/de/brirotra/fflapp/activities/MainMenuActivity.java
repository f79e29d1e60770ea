/*
 * Screen that leaves all set-up to StandardActivity, supplying a MainMenuControllerFactory to
 * build its controller.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.MainMenuControllerFactory;

public class MainMenuActivity extends StandardActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new MainMenuControllerFactory());
    }
	
}
