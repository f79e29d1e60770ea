package de.brirotra.fflapp.controller;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.dialogs.AboutDialogContent;

public class AboutController extends Controller {
	
	/**
	 * The super constructor registers this controller with MasterController before the context is
	 * asked to build its UI.
	 */
	public AboutController(IGuiHandlerEnabled context, String headDataUri) {
		super(context, headDataUri);
		context.createUI();
	}

	@Override
	/**Creates a UI considering the type of this controller and the handed context
	 * and sets the uiElement.
	 */
	public void createUI() {
		AboutDialogContent uiElement = AboutDialogContent.create(getGui());
		context.configureUi(uiElement, context, this, "");
		setHeadUiElement(uiElement);
	}

}
