/*
 * Splits an element key of the form name[index] into its name and row number. For example,
 * "Einsaetze[3]" gives the name "Einsaetze" and the row 3. A key that is not in this form throws
 * ElementUriFormattingException.
 */
package de.brirotra.fflapp.data;

import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

public class DateElementExtractor {
	String elementName;
	int rowId;
	
	public DateElementExtractor(String element) throws ElementUriFormattingException{
		int startIdx = element.indexOf("[");
		int endIdx = element.indexOf("]");
		// Rejects a key with no name before "[", such as "[2]", and a key with "]" before "[". A
		// key with neither bracket gives -1 >= -1 and is rejected too.
		if(startIdx == 0 || endIdx == 0 || startIdx >= endIdx){
			throw new ElementUriFormattingException(element);
		}else{
			try{
				elementName = element.substring(0, startIdx);
				rowId = Integer.parseInt(element.substring(startIdx+1, endIdx));
			}catch(java.lang.NumberFormatException e){
				throw new ElementUriFormattingException(element);
			}
		}
	}

	public String getElementName() {
		return elementName;
	}
	
	public int getRowId(){
		return rowId;
	}
}
