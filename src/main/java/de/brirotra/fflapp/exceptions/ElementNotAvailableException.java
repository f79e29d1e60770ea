/*
 * Unchecked exception whose getMessage returns one fixed text in every case.
 */
package de.brirotra.fflapp.exceptions;

public class ElementNotAvailableException extends RuntimeException{
	
	private static final long serialVersionUID = -5360997324764442087L;

	@Override
	public String getMessage(){
		return "Element actually not Available, could be that Program tries to load Element";
	}
}
