/*
 * Supplies list containers with EinsatzListeElement rows and asks them to append a trailing "more"
 * entry.
 */
package de.brirotra.fflapp.ui.views.einsatzliste;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class EinsatzListeElementFactory implements IListElementFactory {

	@Override
	public IListElement createListElement(IGuiHandlerEnabled guiHandlerEnabled) {
		return EinsatzListeElement.create(guiHandlerEnabled);
	}

	@Override
	public boolean showMoreEntry() {
		return true;
	}
}
