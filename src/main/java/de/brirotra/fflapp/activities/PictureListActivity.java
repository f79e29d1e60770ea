/*
 * Screen that builds its controller through a PictureListControllerFactory given the Intent that
 * started this screen.
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.PictureListControllerFactory;

public class PictureListActivity extends StandardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new PictureListControllerFactory(getIntent()));
	}
	
}
