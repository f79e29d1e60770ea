/*
 * Builds a SingleImageLayout for one image, hands it to the GUI context and publishes it as the
 * head view, leaving every event to Controller.
 */
package de.brirotra.fflapp.controller;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.picture.SingleImageLayout;

public class SingleImageController extends Controller {
	
	public SingleImageController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	public void createUI() {
		SingleImageLayout uiElement = SingleImageLayout.create(context);
		context.configureUi(uiElement, context, this, "");
		setHeadUiElement(uiElement);
	}
}
