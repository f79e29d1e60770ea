/*
 * Callback for loading one EinsatzDetails: success receives the parsed details, failure receives
 * the exception.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.einsatz.EinsatzDetails;

public interface INotifyEinsatzDetailsParsingFinished {

	public void notifyEinsatzDetailsSuccessfullLoaded(EinsatzDetails einsatz);
	
	public void notifyEinsatzDetailsLoadingFailed(Exception e);
}
