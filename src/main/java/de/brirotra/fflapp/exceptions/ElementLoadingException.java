/*
 * Adds nothing to ElementNotAvailableException, so it keeps that class's fixed message.
 */
package de.brirotra.fflapp.exceptions;

public class ElementLoadingException extends ElementNotAvailableException{

	private static final long serialVersionUID = 6023746708589945165L;

}
