/*
 * Manages the news list by building a GenericListe with a news element factory under the "news"
 * key, publishing it as the head view and starting a refresh straight away. Detail requests open
 * NewsDetailsActivity for a child URI. RequestMore asks the bound property for 20 more "news"
 * entries, and any other event reaches Controller.
 */
package de.brirotra.fflapp.controller;

import android.content.Intent;
import android.util.Log;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.activities.NewsDetailsActivity;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.newsliste.NewsListeElementFactory;

public class NewsController extends Controller {
	
	public NewsController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	public void createUI() {
		GenericListe uiElement = GenericListe.create(context, new NewsListeElementFactory());
		context.configureUi(uiElement, context, this,"news");
		setHeadUiElement(uiElement);
		
		// Passing true forwards the loose-refresh flag to the bound property's update of this
		// controller's element, as Controller.updateHeadDataElement shows.
		updateHeadDataElement(true);
	}

	@Override
	/**Handles event to go to NewsDetails and to load more news
	 * 
	 * @param dataElementUri valid URI to the data element to start a new Details
	 * activity on
	 */
	public void handleEvent(String dataElementUri, String event) {
		if(event.equalsIgnoreCase("RequestDetails")) {
			context.showProgressDialog();
			Intent intent = new Intent(context.getActivity(), NewsDetailsActivity.class);
			intent.putExtra("headDateElementUri", this.getHeadDataElementUri() + "/" + dataElementUri);
			context.getActivity().startActivity(intent);
			context.dismissProgressDialog();
		}else if(event.equalsIgnoreCase("RequestMore")) {
			try {
				bp.loadMoreListData("news", 20);
			} catch (ElementUriFormattingException e) {
				Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getLocalizedMessage());
				// Only the failure path dismisses the progress dialog here, after logging the URI
				// error under the foundation's log tag.
				context.dismissProgressDialog();
			}
		}
		else {
			super.handleEvent(dataElementUri, event);
		}
	}
}
