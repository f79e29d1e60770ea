/*
 * Event for entries added to a keyed data element; subclasses set the added keys and the more
 * flag, which otherwise stay null and false.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

import java.util.List;

public class MapElementAddedEvent extends DataChangedEvent{

	private static final long serialVersionUID = -3657622595542913765L;
	protected List<Integer> addedItemsKeys;
	protected boolean more = false;
	
	public MapElementAddedEvent(IDataElement source) {
		super(source);
	}

	public List<Integer> getAddedItemsKeys() {
		return addedItemsKeys;
	}

	public boolean isMore() {
		return more;
	}
	
	
}
