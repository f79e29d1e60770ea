/*
 * Plain enum of four parse states, with no data or behaviour.
 */
package de.brirotra.fflapp.data.xml.parser;

public enum ParsingStatus {
    INITIAL,INPROGRESS, FINISHED, FAILED
}
