/*
 * Screen that leaves all set-up to StandardActivity, passing the Intent that started it to an
 * EinsatzDetailsControllerFactory that builds the controller.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.EinsatzDetailsControllerFactory;

public class EinsatzDetailsActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new EinsatzDetailsControllerFactory(getIntent()));
    }

}
