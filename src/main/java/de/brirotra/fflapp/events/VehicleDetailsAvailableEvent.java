/*
 * Data event that adds the id of one vehicle to its source element; nothing in this class changes
 * the id after construction.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.IDataElement;

public class VehicleDetailsAvailableEvent extends DataChangedEvent{

	private static final long serialVersionUID = 3682171601223707848L;
	private int vehicleID;

	
	public VehicleDetailsAvailableEvent(IDataElement source, int vehicleID) {
		super(source);
		this.vehicleID = vehicleID;
	}

	public int getVehicleID() {
		return vehicleID;
	}
	
}
