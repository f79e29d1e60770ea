/*
 * Shows pictures under this controller's URI using an ImageListElementFactory, in a horizontal
 * list in landscape and a vertical GenericListe otherwise, both keyed "picture". It overrides no
 * events, so every event reaches Controller. Unlike the news and Einsatz lists, it starts no
 * refresh when the view is created.
 */
package de.brirotra.fflapp.controller;

import android.content.res.Configuration;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.GenericHorizontalListe;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.picture.ImageListElementFactory;

public class PictureListController extends Controller {
	
	public PictureListController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	public void createUI() {
		//create in landscape orientation, else in portrait orientation
		if(context.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			GenericHorizontalListe uiElement = GenericHorizontalListe.create(context, new ImageListElementFactory());
			context.configureUi(uiElement, context, this, "picture");
			setHeadUiElement(uiElement);
		}
		else {
			GenericListe uiElement = GenericListe.create(context, new ImageListElementFactory());
			context.configureUi(uiElement, context, this, "picture");
			setHeadUiElement(uiElement);
		}
	}
}
