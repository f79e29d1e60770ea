/*
 * Gives the generic list a newly inflated extended-details row on each call, and returns false
 * from showMoreEntry so the list adds no extra entry.
 */
package de.brirotra.fflapp.ui.views.vehicleExtendedDetailsList;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class VehicleExtendedDetailsListeElementFactory implements IListElementFactory {
	@Override
	public IListElement createListElement(IGuiHandlerEnabled gui) {
		return VehicleExtendedDetailsListeElement.create(gui);
	}

	@Override
	public boolean showMoreEntry() { return false; }
}
