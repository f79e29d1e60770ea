package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.vehicles.VehicleDetails;

public interface INotifyVehicleDetailsParsingFinished {

	public void notifyVehicleDetailsSuccessfullLoaded(VehicleDetails vehicle);
	
	/**
	 * Unlike the other callbacks, the failure also passes an int callerCode from the caller.
	 */
	public void notifyVehicleDetailsLoadingFailed(Exception e, int callerCode);
}
