package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.vehicles.VehicleDetails;

public interface INotifyVehicleDetailsParsingFinished {

	public void notifyVehicleDetailsSuccessfullLoaded(VehicleDetails vehicle);
	
	/**
	 * Unlike the other callbacks, the failure also passes the id of the vehicle that was asked for.
	 */
	public void notifyVehicleDetailsLoadingFailed(Exception e, int vehicleId);
}
