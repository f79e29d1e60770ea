/*
 * Gives the generic list a newly inflated vehicle row on each call, and returns false from
 * showMoreEntry so the list adds no extra entry.
 */
package de.brirotra.fflapp.ui.views.vehiclelist;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class VehicleListElementFactory implements IListElementFactory {
	@Override
	public IListElement createListElement(IGuiHandlerEnabled gui) {
		return VehicleListElement.create(gui);
	}

	@Override
	public boolean showMoreEntry() { return false; }
}
