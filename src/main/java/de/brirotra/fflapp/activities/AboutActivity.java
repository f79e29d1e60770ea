/*
 * Screen whose start-up is done entirely by StandardActivity, using the controller that an
 * AboutControllerFactor builds.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.AboutControllerFactor;

public class AboutActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new AboutControllerFactor());
    }
	

}
