/*
 * Builds NewsController instances from a head data URI given when the factory is created.
 */
package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.NewsController;

public class NewsControllerFactory implements IControllerFactory{

	/**
	 * Passed unchanged to each controller this factory creates.
	 */
	private String headDataElementUri;
	
	public NewsControllerFactory(String headDataElementUri){
		this.headDataElementUri = headDataElementUri;
	}
	
	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		return new NewsController(context, headDataElementUri);
	}

}
