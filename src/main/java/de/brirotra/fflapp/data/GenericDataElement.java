package de.brirotra.fflapp.data;

import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The defaults reject every keyword with ElementUriFormattingException. Subclasses override the
 * lookups for the keywords they hold.
 */
abstract public class GenericDataElement implements IDataElement {
	
	/**
	 * Not serialized: after deserialization it is null until the next registerOnChange, which is
	 * why updateUI checks for null. A copy-on-write list, so a parser thread's updateUI walks a
	 * snapshot while the UI thread registers or deregisters.
	 */
	private transient List<IUiConfigurable> dataElementChangedHandler;
	
	
	/**
	 * SerialVersion ID
	 */
	private static final long serialVersionUID = 5715513062853945721L;

	@Override
	public IDataElement getElement(String keyWord) {
		throw new ElementUriFormattingException(keyWord);
	}

	@Override
	public String getValue(String keyWord) {
		throw new ElementUriFormattingException(keyWord);
	}

	@Override
	public DataElementCategorie getCategorie(String keyWord) {
		throw new ElementUriFormattingException(keyWord);
	}

	@Override
	public int getItemSize(String keyWord) {
		// Only LIST keywords pass, and the default reports 0 items.
		if(this.getCategorie(keyWord) != DataElementCategorie.LIST){
			throw new ElementUriFormattingException(keyWord);
		}else{
			return 0;
		}
	}
	
	/**
	 * Loads more data for the element specified with the keyword. This default implementation does nothing for
	 * list and map keywords and throws for any other keyword.
	 * @param keyWord
	 * @param numberOfItems
	 */
	@Override
	public void loadMoreListData(String keyWord, int numberOfItems) {
		if(this.getCategorie(keyWord) == DataElementCategorie.MAP || this.getCategorie(keyWord) == DataElementCategorie.LIST){
			
		}else{
			throw new ElementUriFormattingException(keyWord);
		}	
	}
	
	protected void updateUI(DataChangedEvent changeEvent){
		if(dataElementChangedHandler != null){
			for(IUiConfigurable handler : dataElementChangedHandler){
				// A failing handler is logged and skipped, so the remaining handlers still receive
				// the event.
				try{
					handler.getGuiHandler().updateUI(handler, changeEvent);
				}catch(Exception e){
					Log.e(MasterController.getInstance().getFoundation().getLogTagName(), "Ui-Update of Element " + handler.toString() + " not possible");
				}
			}
		}
	}
	
	@Override
	public List<Integer> getKeyList(String keyWord){
		if(this.getCategorie(keyWord) != DataElementCategorie.MAP){
			throw new ElementUriFormattingException(keyWord);
		}else{
			return new ArrayList<Integer>();
		}
	}
	
	@Override
	public void registerOnChange(IUiConfigurable callee){
		if(dataElementChangedHandler == null){
			dataElementChangedHandler = new CopyOnWriteArrayList<IUiConfigurable>();
		}
		// Registering the same component twice keeps a single entry.
		if(!dataElementChangedHandler.contains(callee)){
			dataElementChangedHandler.add(callee);
		}
	}
	
	@Override
	public void deregisterOnChange(IUiConfigurable callee){
		if(dataElementChangedHandler!=null){
			if(dataElementChangedHandler.contains(callee)){
				dataElementChangedHandler.remove(callee);
			}
		}
	}
}
