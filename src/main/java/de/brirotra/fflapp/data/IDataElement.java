package de.brirotra.fflapp.data;

import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.io.Serializable;
import java.util.List;

/**
 * Identification of a Data Element
 * 
 * Data Element is a generic type which can handle different types of 
 * data, accessed by key words.
 * 
 * @see DataContainer
 */
public interface IDataElement extends Serializable {
		
	
	/**
	 * Returns the child element for the keyword. GenericDataElement and DataContainer throw
	 * ElementUriFormattingException for unknown keywords.
	 */
	public IDataElement getElement(String keyWord);
	
	public String getValue(String keyWord);
	
	/**
	 * Tells the caller which accessor fits: ELEMENT for getElement, VALUE for getValue, LIST for
	 * getItemSize and MAP for getKeyList. By default loadMoreListData accepts LIST or MAP.
	 */
	public DataElementCategorie getCategorie(String keyWord);
	
	/**
	 * Get the number of Items in the List specified by the key. If no list is behind the key, or the list is not available an exception will be thrown.
	 * 
	 * @param keyWord - key word to access the data list
	 * @return number of items in list
	 */
	public int getItemSize(String keyWord);


	/**
	 * Returns a list of all available keys of the the item. If the data element specified by key is not a map, a exception will be thrown. 
	 * @param keyWord format is equal to other access methods 
	 * @return List of Type Integer by available keys.
	 */
	public List<Integer> getKeyList(String keyWord);


	/**
	 * Loads the requested number of Elements into the list specified by the key word.
	 * 
	 * @param keyWord format to the list element
	 * @param addItems number of Items to attach at the list.
	 */
	public void loadMoreListData(String keyWord, int addItems);
	
	

	/**
	 * Load new Data for the element identified by this IDataElement.
	 * @param force - whether the data should be updated in all cases
	 */
	public void updateData(boolean force);
	
	/**
	 * Update all values of a IDataElement with the values of another element.
	 * @param newData element containing the new values
	 */
	public void updateValues(IDataElement newData);
	
	/**
	 * Register a ui component implementing the IUiConfigurable to be notified about changes of the dataelement.
	 * @param uiComponent
	 */
	public void registerOnChange(IUiConfigurable uiComponent);


	/**
	 * This method removes a ui component from the list to be notified in case of data updates (if a uiComponent was registered)
	 * @param uiComponent
	 */
	public void deregisterOnChange(IUiConfigurable uiComponent);

}
