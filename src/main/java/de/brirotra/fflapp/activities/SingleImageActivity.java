/*
 * Screen that leaves all set-up to StandardActivity, building its controller from a
 * SingleImageControllerFactory given its Intent.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.SingleImageControllerFactory;

public class SingleImageActivity extends StandardActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new SingleImageControllerFactory(getIntent()));
    }
	
}
