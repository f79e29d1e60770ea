/*
 * Data event that carries only its source element, with no keys or flags attached.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

public class NoNewDataAvailable extends DataChangedEvent{

	private static final long serialVersionUID = -3351406716066723812L;

	public NoNewDataAvailable(IDataElement source) {
		super(source);
	}
	
}
