/*
 * Screen whose set-up is done entirely by StandardActivity, using a NewsControllerFactory
 * constructed with the string "NewsList".
 */
package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.factory.NewsControllerFactory;

public class NewsActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new NewsControllerFactory("NewsList"));
    }
	

}
