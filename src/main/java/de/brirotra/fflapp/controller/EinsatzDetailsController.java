/*
 * Drives the detail screen for one Einsatz by building an EinsatzDetailsView, handing it to the
 * GUI context and turning its request events into new screens. Vehicle and picture requests open
 * list activities for a child of this controller's data URI. A map request opens a view intent for
 * a value read through the bound property. Any other event falls back to Controller's general
 * handling.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;
import android.net.Uri;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.PictureListActivity;
import de.brirotra.fflapp.activities.VehicleListActivity;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.views.EinsatzDetailsView;

/**Controller for details of exactly one Einsatz.
 * 
 */
public class EinsatzDetailsController extends Controller {
	
	public EinsatzDetailsController(IGuiHandlerEnabled context, String headDataUri) {
		// The base constructor registers this controller with MasterController before the context
		// is asked to build the UI.
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	/**Creates a UI considering the type of this controller and the handed context
	 * and sets the uiElement.
	 */
	public void createUI() {
		EinsatzDetailsView uiElement = EinsatzDetailsView.create(context);
		context.configureUi(uiElement, context, this, "");
		setHeadUiElement(uiElement);
	}
	
	@Override
	/** handles the following RequestEvents and passes all others to the
	 * super class:
	 *  - RequestVehicles
	 *  - RequestPictures
	 *  - RequestMap
	 */
	public void handleEvent(String dataElementUri, String event) {	
		if(event.equalsIgnoreCase("RequestVehicles")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), VehicleListActivity.class);
			// The child URI is this controller's URI, a slash and the given URI; a head URI "a"
			// and child "b" give "a/b".
			intent.putExtra("headDateElementUri", this.getHeadDataElementUri() + "/" + dataElementUri);
			context.getActivity().startActivity(intent);
			context.dismissProgressDialog();
		}
		else if(event.equalsIgnoreCase("RequestPictures")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), PictureListActivity.class);
			intent.putExtra("headDateElementUri", this.getHeadDataElementUri() + "/" + dataElementUri);
			context.getActivity().startActivity(intent);
			context.dismissProgressDialog();
		}
		else if(event.equalsIgnoreCase("RequestMap")) {
			context.showProgressDialog();
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q= " + Uri.encode(bp.getValue(dataElementUri)) + " bei Landau in der Pfalz"));
				context.getActivity().startActivity(intent);
			} catch (ElementUriFormattingException e) {
				e.printStackTrace();
			}
			// Dismissal sits outside the try, so the progress dialog closes even when the URI
			// cannot be resolved and no map opens.
			context.dismissProgressDialog();
		}
		else {
			super.handleEvent(dataElementUri, event);
		}
	}

}
