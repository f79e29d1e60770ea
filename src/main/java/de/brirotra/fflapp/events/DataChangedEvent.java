/*
 * Root of the data events: wraps the IDataElement whose data changed as the EventObject source.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

import java.util.EventObject;

public class DataChangedEvent extends EventObject{

	private static final long serialVersionUID = -2865836412803450651L;

	public DataChangedEvent(IDataElement source) {
		super(source);
	}

}
