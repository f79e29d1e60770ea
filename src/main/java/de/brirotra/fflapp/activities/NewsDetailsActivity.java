/*
 * Screen that builds its controller through a NewsDetailsControllerFactory given the Intent that
 * started this screen.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.NewsDetailsControllerFactory;

public class NewsDetailsActivity extends StandardActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new NewsDetailsControllerFactory(getIntent()));
	}
	
}
