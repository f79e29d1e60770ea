/*
 * GeneralParsingException subtype with no members; because it is built without an argument,
 * getException returns the exception itself.
 */
package de.brirotra.fflapp.exceptions;

public class ServerNotAvailableException extends GeneralParsingException{

	private static final long serialVersionUID = 3827816046337551726L;

}
