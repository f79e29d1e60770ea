package de.brirotra.fflapp.controller;

import android.content.Intent;
import android.util.Log;

import de.brirotra.fflapp.activities.EinsatzDetailsActivity;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.views.einsatzliste.EinsatzListeElementFactory;
import de.brirotra.fflapp.ui.views.generic.GenericListe;

/**Controller for Einsaetze of the whole registered service.
 * Shows the Einsaetze in a list.
 */
public class EinsatzController extends Controller {
	
	public EinsatzController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	/**Creates a UI considering the type of this controller and the handed context
	 * and sets the uiElement.
	 */
	public void createUI() {
		GenericListe uiElement = GenericListe.create(context, new EinsatzListeElementFactory());
		context.configureUi(uiElement, context, this,"einsatz");
		setHeadUiElement(uiElement);
		
		// The update starts right after the view is set, so the list fills on creation without
		// user action.
		updateHeadDataElement(true);
	}
	
	@Override
	/** handles the following RequestEvents and passes all others to the
	 * super class:
	 *  - RequestDetails
	 *  - RequestMore
	 */
	public void handleEvent(String dataElementUri, String event) {	
		if(event.equalsIgnoreCase("RequestDetails")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), EinsatzDetailsActivity.class);
			// The child URI is the head URI, "/", then the element URI, e.g. "a" and "3" give
			// "a/3". The extra's key must match the one the target activity reads, spelling
			// included.
			intent.putExtra("headDateElementUri", this.getHeadDataElementUri() + "/" + dataElementUri);
			context.getActivity().startActivity(intent);
			context.dismissProgressDialog();
		}
		else if(event.equalsIgnoreCase("RequestMore")) {
			try {
				// Requests 20 more entries for the "einsatz" list. On a URI formatting error the
				// progress dialog is dismissed so it does not stay up.
				bp.loadMoreListData("einsatz", 20);
			} catch (ElementUriFormattingException e) {
				Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getLocalizedMessage());
				context.dismissProgressDialog();
			}
		}
		else {
			super.handleEvent(dataElementUri, event);
		}
	}

}
