/*
 * Einsaetze loading callback: success passes the parsed Einsaetze plus delta and more flags,
 * failure passes the exception.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.einsatz.Einsaetze;

public interface INotifyEinsaetzeParsingFinished {

	public void notifyEinsaetzeSuccessfullLoaded(Einsaetze einsaetze, boolean delta, boolean more);
	
	public void notifyEinsatzLoadingFailed(Exception e);	
}
