/*
 * Screen whose set-up is done entirely by StandardActivity, with its controller built by a
 * UnitsListControllerFactory given the string "Units".
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.UnitsListControllerFactory;

public class UnitsListActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new UnitsListControllerFactory("Units"));
    }
	
}
