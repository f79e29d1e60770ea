package de.brirotra.fflapp.activities;

import android.os.Bundle;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.VehicleDetailsController;
import de.brirotra.fflapp.controller.factory.VehicleDetailsControllerFactory;

public class VehicleDetailsActivity extends StandardActivity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes the launching Intent to the factory that builds this screen's controller.
        super.onCreate(savedInstanceState, new VehicleDetailsControllerFactory(getIntent()));
    }

    @Override
    protected void onDestroy() {
        // The vehicle container controller registered with this screen leaves with it, so closing
        // the app still ends once the last screen is gone.
        MasterController.getInstance().deregisterController(((VehicleDetailsController) controller).getVehicleContainerController());
        super.onDestroy();
    }

}
