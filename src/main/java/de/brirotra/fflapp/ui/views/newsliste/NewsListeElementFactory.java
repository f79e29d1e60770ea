/*
 * Gives the generic list code NewsListeElement rows, each one inflated through
 * NewsListeElement.create, and answers true from showMoreEntry for this list.
 */
package de.brirotra.fflapp.ui.views.newsliste;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class NewsListeElementFactory implements IListElementFactory {

	@Override
	public IListElement createListElement(IGuiHandlerEnabled gui) {
		return NewsListeElement.create(gui);
	}

	@Override
	public boolean showMoreEntry() {
		return true;
	}

}
