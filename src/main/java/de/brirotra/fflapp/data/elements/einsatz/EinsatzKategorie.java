/*
 * Mission categories stored in Einsatz, reported by constant name.
 */
package de.brirotra.fflapp.data.elements.einsatz;

public enum EinsatzKategorie {
	
	BRANDEINSATZ,
	BMA,
	GEFAHRSTOFFE,
	LNA,
	TH,
	BSW,
	
	NOCATEGORIE;
}
