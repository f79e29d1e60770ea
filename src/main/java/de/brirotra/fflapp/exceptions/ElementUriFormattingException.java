/*
 * Unchecked exception that keeps the element URI it was built with for getElementUri; it sets no
 * message or cause.
 */
package de.brirotra.fflapp.exceptions;

public class ElementUriFormattingException extends RuntimeException{
	
	private static final long serialVersionUID = -7598749590502914074L;
	
	private String elementUri;
	
	public ElementUriFormattingException(String elementUri){
		this.elementUri = elementUri;
	}

	public String getElementUri() {
		return elementUri;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
