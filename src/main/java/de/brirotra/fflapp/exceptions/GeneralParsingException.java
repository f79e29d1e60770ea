/*
 * Unchecked exception that exposes a wrapped exception through getException; when built without an
 * argument, it returns itself there.
 */
package de.brirotra.fflapp.exceptions;

public class GeneralParsingException extends RuntimeException{

	private static final long serialVersionUID = -326111108475197450L;
	private Exception e;
	
	public GeneralParsingException(Exception exception){
		super();
		e = exception;
	}
	
	public GeneralParsingException(){
		super();
		e = this;
	}
	
	public Exception getException(){
		return e;
	}
	
}
