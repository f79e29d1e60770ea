/*
 * Caches VehicleDetails by vehicle id and loads them on demand. Asking for a vehicle whose details
 * are missing starts an XmlVehicleDetailsParser and throws ElementLoadingException, so the caller
 * has to ask again later. The parser's success callback stores the details, marks them FINISHED,
 * wakes waiting threads and raises a VehicleDetailsAvailableEvent carrying the id. A status map
 * tracks each id, so a second request while a load is INPROGRESS does not start another parser.
 */
package de.brirotra.fflapp.data.elements.vehicles;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.parser.ParsingStatus;
import de.brirotra.fflapp.data.xml.parser.XmlVehicleDetailsParser;
import de.brirotra.fflapp.events.INotifyVehicleDetailsParsingFinished;
import de.brirotra.fflapp.events.VehicleDetailsAvailableEvent;
import de.brirotra.fflapp.exceptions.ElementLoadingException;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class VehicleContainer extends GenericDataElement implements INotifyVehicleDetailsParsingFinished {

	private static final long serialVersionUID = -7457234440789258248L;
	
	/**
	 * Holds the load state per vehicle id; it is read and written through the synchronized helpers
	 * below.
	 */
	private Map<Integer, ParsingStatus> vehicleListParsingStatus = new Hashtable<Integer, ParsingStatus>();
	private Map<Integer, VehicleDetails> vehicleList = new Hashtable<Integer, VehicleDetails>();	
	
	@Override
	public IDataElement getElement(String path) throws ElementUriFormattingException {
		DateElementExtractor extractor = new DateElementExtractor(path);

		if (!extractor.getElementName().equalsIgnoreCase("vehicle"))
			throw new ElementUriFormattingException(path);
				
		try {			
			// The row id is used as a vehicle id, a key into vehicleList, not as a position in a
			// list.
			return getVehicleDetails(extractor.getRowId());
		} catch (IndexOutOfBoundsException e) {			
			throw new ElementUriFormattingException(path);
		}		
	}
	
	@Override
	public DataElementCategorie getCategorie(String path) {
		if(Pattern.compile("vehicle(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(path).matches()) 
			return DataElementCategorie.MAP;
		else
			throw new ElementUriFormattingException(path);
	}

	@Override
	public List<Integer> getKeyList(String path) {
		// Returns the keys of details already loaded, sorted ascending, so ids 12 and 3 give [3,
		// 12]. The path is not consulted.
		List<Integer> keyList = new ArrayList<Integer>();
		
		keyList.addAll(vehicleList.keySet());
		Collections.sort(keyList);
				
		return keyList;
	}
	
	@Override
	public synchronized void notifyVehicleDetailsSuccessfullLoaded(VehicleDetails vehicleDetails) {
		vehicleList.put(vehicleDetails.getKey(), vehicleDetails);
		vehicleListParsingStatusPut(vehicleDetails.getKey(), ParsingStatus.FINISHED); 
		
		// Wakes any thread waiting on this container's monitor for details to arrive.
		this.notifyAll();		
		super.updateUI(new VehicleDetailsAvailableEvent(this, vehicleDetails.getKey()));
		MasterController.getInstance().persistData();
	}

	@Override
	public void notifyVehicleDetailsLoadingFailed(Exception ex, int vehicleid) {
		vehicleListParsingStatus.put(vehicleid, ParsingStatus.FAILED);		
	}

	private synchronized boolean vehicleListParsingStatusContainsKey(Integer vehicleid) {
		return vehicleListParsingStatus.containsKey(vehicleid);
	}
	
	private synchronized  ParsingStatus vehicleListParsingStatusGet(Integer vehicleid) {
		return vehicleListParsingStatus.get(vehicleid);
	}
	
	private synchronized ParsingStatus vehicleListParsingStatusPut(Integer vehicleid, ParsingStatus newStatus) {
		return vehicleListParsingStatus.put(vehicleid, newStatus);
	}
	
	private synchronized VehicleDetails getVehicleDetails(int vehicleid) {
		ParsingStatus status;
		
		if(vehicleListParsingStatusContainsKey(vehicleid))
			status = vehicleListParsingStatusGet(vehicleid);
		else {
			// A vehicle that has details but no status entry is treated as FAILED, so its details
			// are loaded again.
			if(vehicleList.containsKey(vehicleid))
				status = ParsingStatus.FAILED;
			else
				status = ParsingStatus.INITIAL;
			
			vehicleListParsingStatusPut(vehicleid, status);
		}
		
		switch(status) {
			case INITIAL:
			case FAILED:
				vehicleListParsingStatusPut(vehicleid, ParsingStatus.INPROGRESS);
				new XmlVehicleDetailsParser(this, vehicleid).start();
			// INITIAL and FAILED fall through to here after starting the parser, so every request
			// that does not find FINISHED throws ElementLoadingException.
			case INPROGRESS:
				throw new ElementLoadingException();
			case FINISHED:
				return this.vehicleList.get(vehicleid);
			default:
				throw new ElementNotAvailableException();	
		}				
	}

	@Override
	public void updateValues(IDataElement newObject) {
		return;
	}

	@Override
	public void updateData(boolean force) {
		return;		
	}
}
