/*
 * Creates rows for the generic lists and decides whether a trailing "more" entry follows.
 */
package de.brirotra.fflapp.ui.views.generic;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;

public interface IListElementFactory {

	public IListElement createListElement(IGuiHandlerEnabled gui);

	public boolean showMoreEntry();
}
