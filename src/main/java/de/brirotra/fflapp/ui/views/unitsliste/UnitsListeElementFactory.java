/*
 * Gives the generic list a newly inflated units row on each call, and returns false from
 * showMoreEntry so the list adds no "more" entry.
 */
package de.brirotra.fflapp.ui.views.unitsliste;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class UnitsListeElementFactory implements IListElementFactory {

	@Override
	public IListElement createListElement(IGuiHandlerEnabled gui) {
		return UnitsListeElement.create(gui);
	}

	@Override
	public boolean showMoreEntry() { return false; }

}
