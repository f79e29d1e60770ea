package de.brirotra.fflapp.controller;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.SingleImageActivity;
import de.brirotra.fflapp.activities.VehicleDetailsActivity;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.vehiclelist.VehicleListElementFactory;

/**
 * Lists vehicles and opens either a full-screen image or the details of one vehicle.
 */
public class VehicleListController extends Controller {

	public VehicleListController(IGuiHandlerEnabled guiHandler,
			String headDateElementUri) {
		super(guiHandler, headDateElementUri);
		guiHandler.createUI();
	}

	/*
	 *               Construct UI
	 * --------------------------------------------------------
	 */
	@Override
	public void createUI() {
		GenericListe r = GenericListe.create(context,
				new VehicleListElementFactory());
		context.configureUi(r, context, this, "vehicle");
		this.setHeadUiElement(r);
	}

	/*
	 *               Handle Events
	 * --------------------------------------------------------
	 */
	@Override
	public void handleEvent(String uri, String event) {
		/**
		 * Get this event when the user selects a single image. Calls a new
		 * Activity to display the image in full screen
		 */
		if (event.equalsIgnoreCase("RequestImage")) {
			try {
				context.showProgressDialog();
				Intent i = new Intent(context.getActivity(), SingleImageActivity.class);
				// Passes the value stored at uri, not the path, so the image activity gets the URL
				// itself.
				i.putExtra("imageUrl",
						bp.getValue(uri));
				context.getActivity().startActivity(i);
			} catch (ElementUriFormattingException e) {
				e.printStackTrace();
			}
			finally{
				// Runs on every path, so the dialog is closed even after a failed lookup.
				context.dismissProgressDialog();
			}
		}
		/**
		 * Get this event if the user want to see the details to a specific
		 * vehicle. Calls a new activity to display the details.
		 */
		else if (event.equalsIgnoreCase("RequestDetails")) {
			try {
				context.showProgressDialog();
				Intent i = new Intent(context.getActivity(), VehicleDetailsActivity.class);
				// The key must match the one VehicleDetailsControllerFactory reads; the child path
				// is head plus "/" plus uri.
				i.putExtra("headDateElementUri", getHeadDataElementUri()
						+ "/" + uri);
				context.getActivity().startActivity(i);
			} catch (ElementUriFormattingException e) {
				e.printStackTrace();
			}
			finally {
				context.dismissProgressDialog();
			}
		}
		else {
			super.handleEvent(uri, event);
		}
	}
}
