/*
 * Builds EinsatzController instances from a head data URI given when the factory is created.
 */
package de.brirotra.fflapp.controller.factory;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.EinsatzController;

public class EinsatzControllerFactory implements IControllerFactory {

	/**
	 * Passed unchanged to each controller this factory creates.
	 */
	private String headDataElementUri;
	
	public EinsatzControllerFactory(String headDataElementUri){
		this.headDataElementUri = headDataElementUri;
	}
	
	@Override
	public Controller createController(IGuiHandlerEnabled context) {
		return new EinsatzController(context, headDataElementUri);
	}

}
