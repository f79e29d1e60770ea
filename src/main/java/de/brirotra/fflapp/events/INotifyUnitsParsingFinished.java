/*
 * Units loading callback: success passes the parsed Units, failure passes the exception.
 */
package de.brirotra.fflapp.events;

import de.brirotra.fflapp.data.elements.units.Units;

public interface INotifyUnitsParsingFinished {

	public void notifyUnitsSuccessfullLoaded(Units units);
	
	public void notifyUnitsLoadingFailed(Exception e);	
}
