/*
 * Event for added news entries; like EinsaetzeAddedEvent, it stores the given keys list and more
 * flag in the inherited fields.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

import java.util.List;

public class NewsAddedEvent extends MapElementAddedEvent{

	private static final long serialVersionUID = -3657622595542913765L;

	public NewsAddedEvent(IDataElement source, List<Integer> addedItemsKeys, boolean more) {
		super(source);
		this.addedItemsKeys = addedItemsKeys;
		this.more = more;
	}

	
}
