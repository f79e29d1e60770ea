package de.brirotra.fflapp.data;

/**
 * Categorie which specifed a Data element to identify how the data elements needs to be handeled
 */
public enum DataElementCategorie {
	/**
	 * Date Element is POJO Object element
	 */
	ELEMENT, 
	/**
	 * Data Element is literal value
	 */
	VALUE, 
	/**
	 * Data Element is a List 
	 */
	LIST,
	/**
	 * Data Element is a map
	 */
	MAP;
}
