/*
 * Gives the generic list code ImageListElement rows through ImageListElement.create and answers
 * false from showMoreEntry, unlike the news list factory.
 */
package de.brirotra.fflapp.ui.views.picture;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.IListElement;
import de.brirotra.fflapp.ui.views.generic.IListElementFactory;

public class ImageListElementFactory implements IListElementFactory {

	@Override
	public IListElement createListElement(IGuiHandlerEnabled gui) {
		return ImageListElement.create(gui);
	}

	@Override
	public boolean showMoreEntry() {
		return false;
	}
}
