/*
 * Shows one vehicle and reacts to its events by opening extended details or a full-screen picture,
 * or by refreshing data. Besides its own head element it keeps a second Controller bound to
 * "vehicleContainer", on the same guiHandler. The extended-details URI is built from that
 * container path rather than from this controller's head URI. An update refreshes both this
 * controller's data and the matching vehicle entry in the container.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.SingleImageActivity;
import de.brirotra.fflapp.activities.VehicleExtendedDetailsActivity;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.ui.views.VehicleDetailsView;

public class VehicleDetailsController extends Controller {

	/**
	 * Bound to the fixed path "vehicleContainer"; it is needed both to address extended details
	 * and to refresh the vehicle entry on update.
	 */
	private Controller vehicleContainerController;

	public VehicleDetailsController(IGuiHandlerEnabled guiHandler,
			String headDataElementUri) {
		super(guiHandler, headDataElementUri);
		vehicleContainerController = new Controller(guiHandler,
				"vehicleContainer");
		// Called only after both controllers exist, so the UI is built once all the state it might
		// need is in place.
		context.createUI();
	}

	public Controller getVehicleContainerController() {
		return vehicleContainerController;
	}

	/*
	 *               Construct UI
	 * --------------------------------------------------------
	 */
	@Override
	public void createUI() {
		VehicleDetailsView vehicleView = VehicleDetailsView.create(context);
		context.configureUi(vehicleView, context, this, "");
		this.setHeadUiElement(vehicleView);
	}

	/*
	 *               Handle Events
	 * --------------------------------------------------------
	 */
	@Override
	public void handleEvent(String uri, String event) {
		if (event.equalsIgnoreCase("RequestExtendedDetails")) {
			context.showProgressDialog();
			Intent i = new Intent(context.getActivity(), VehicleExtendedDetailsActivity.class);
			// Prefixes "vehicleContainer" rather than the head URI, e.g. uri "vehicle[3]" gives
			// "vehicleContainer/vehicle[3]".
			i.putExtra("headDateElementUri", "vehicleContainer"
					+ "/" + uri);
			context.getActivity().startActivity(i);
			context.dismissProgressDialog();
		}
		else if(event.equalsIgnoreCase("RequestFullScreenPicture")){
			context.showProgressDialog();
			Intent i = new Intent(context.getActivity(), SingleImageActivity.class);
			i.putExtra("headDateElementUri", getHeadDataElementUri()
					+ "/" + uri);
			context.getActivity().startActivity(i);
			context.dismissProgressDialog();
		}
		else if (event.equalsIgnoreCase("update")){
			// Refreshes this controller's own head data first, so the id read on the next line
			// comes from current data.
			updateHeadDataElement(true);
			try {
				// The trimmed id selects the container entry, e.g. an id of " 7 " gives
				// "vehicle[7]".
				vehicleContainerController.getBoundProperty().updateElement("vehicle[" + bp.getValue("/id").trim() + "]", true);
			} catch (ElementNotAvailableException e) {
				/**
				 * Ignored.
				 */
			}
		}
		else {
			// Events that match none of the three names go to the base Controller.
			super.handleEvent(uri, event);
		}
	}
}
