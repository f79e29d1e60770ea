/*
 * Shows one news item in a NewsDetailsView and answers only RequestPictures, opening
 * PictureListActivity for this controller's URI joined to the given child URI by a slash. All
 * other events go to Controller.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.PictureListActivity;
import de.brirotra.fflapp.ui.views.NewsDetailsView;

public class NewsDetailsController extends Controller {
	
	public NewsDetailsController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	public void createUI() {
		NewsDetailsView uiElement = NewsDetailsView.create(context);
		context.configureUi(uiElement, context, this, "");
		setHeadUiElement(uiElement);
	}
	
	@Override
	/** handles the RequestPictures event and passes all others to the
	 * super class
	 */
	public void handleEvent(String dataElementUri, String event) {	
		if(event.equalsIgnoreCase("RequestPictures")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), PictureListActivity.class);
			intent.putExtra("headDateElementUri", this.getHeadDataElementUri() + "/" + dataElementUri);
			context.getActivity().startActivity(intent);
			// The dialog is dismissed as soon as startActivity returns, not when the new screen
			// has loaded.
			context.dismissProgressDialog();
		}
		else {
			super.handleEvent(dataElementUri, event);
		}
	}

}
