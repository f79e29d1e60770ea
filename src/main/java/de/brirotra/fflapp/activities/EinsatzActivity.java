/*
 * Screen whose start-up is done entirely by StandardActivity, with its controller built by an
 * EinsatzControllerFactory given the string "Einsaetze".
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.EinsatzControllerFactory;

public class EinsatzActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new EinsatzControllerFactory("Einsaetze"));
    }
	
}
