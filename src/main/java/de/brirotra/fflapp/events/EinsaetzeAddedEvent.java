/*
 * Event for added Einsaetze entries; the constructor sets the source, then fills the keys list and
 * more flag inherited from MapElementAddedEvent.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

import java.util.List;

public class EinsaetzeAddedEvent extends MapElementAddedEvent{

	private static final long serialVersionUID = 2554166761667453708L;

	public EinsaetzeAddedEvent(IDataElement source, List<Integer> addedItemsKeys, boolean more) {
		super(source);
		this.addedItemsKeys = addedItemsKeys;
		this.more = more;
	}
	
}
