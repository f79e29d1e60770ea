/*
 * Shows a list of units and opens a vehicle list for whichever unit the user picks. The
 * constructor sets up the base Controller with the shared guiHandler and head data URI, then asks
 * guiHandler to build the UI. createUI supplies the list view. handleEvent turns a RequestVehicles
 * event into a new activity whose head URI extends this controller's own URI.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.VehicleListActivity;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.unitsliste.UnitsListeElementFactory;

public class UnitsListController extends Controller {

	public UnitsListController(IGuiHandlerEnabled guiHandler,
			String headDateElementUri) {
		super(guiHandler, headDateElementUri);
		// Runs after super so that the base controller's state exists before any UI is built for
		// it.
		guiHandler.createUI();
	}

	/*
	 *               Construct UI
	 * --------------------------------------------------------
	 */
	@Override
	public void createUI() {
		GenericListe r = GenericListe.create(context,
				new UnitsListeElementFactory());
		// Binds the list to this controller with the relative path "unit".
		context.configureUi(r, context, this, "unit");
		this.setHeadUiElement(r);
	}

	/*
	 *               Handle Events
	 * --------------------------------------------------------
	 */
	@Override
	public void handleEvent(String uri, String event) {
		if (event.equalsIgnoreCase("RequestVehicles")) {
			context.showProgressDialog();
			Intent i = new Intent(context.getActivity(), VehicleListActivity.class);
			// Joins the head URI and the event uri with a slash, e.g. head "units" and uri
			// "unit[2]" give "units/unit[2]"; the key spelling matches what the list factories
			// read back.
			i.putExtra("headDateElementUri", getHeadDataElementUri()
					+ "/" + uri);
			context.getActivity().startActivity(i);
			context.dismissProgressDialog();
		}
		else {
			// Events other than RequestVehicles go to the base Controller.
			super.handleEvent(uri, event);
		}
	}
}
