/*
 * The root data element answers keyword lookups for the mission list, the news, the units and the
 * vehicle container. Each of the three lists is loaded by its own background parser, which calls
 * back into the notify methods. A per-list ParsingStatus decides what a getter does. While a list
 * loads, its getter throws ElementLoadingException, and it restarts the parser from INITIAL or
 * FAILED. A successful callback stores the data, marks it FINISHED, wakes threads waiting on this
 * object and sends a DataChangedEvent to the registered UI handlers.
 */
package de.brirotra.fflapp.data;

import de.brirotra.fflapp.data.elements.einsatz.Einsaetze;
import de.brirotra.fflapp.data.elements.news.NewsList;
import de.brirotra.fflapp.data.elements.units.Units;
import de.brirotra.fflapp.data.elements.vehicles.VehicleContainer;
import de.brirotra.fflapp.data.xml.parser.ParsingStatus;
import de.brirotra.fflapp.data.xml.parser.XmlEinsatzParser;
import de.brirotra.fflapp.data.xml.parser.XmlNewsParser;
import de.brirotra.fflapp.data.xml.parser.XmlUnitsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyEinsaetzeParsingFinished;
import de.brirotra.fflapp.events.INotifyNewsParsingFinished;
import de.brirotra.fflapp.events.INotifyUnitsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementLoadingException;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

public class DataContainer extends GenericDataElement implements INotifyEinsaetzeParsingFinished, INotifyNewsParsingFinished, INotifyUnitsParsingFinished{
	
	private static final long serialVersionUID = 4653034144722594254L;
	private Einsaetze einsaetze;
	private NewsList news;
	private Units units;
	private VehicleContainer vehicleContainer;
	/**
	 * Each status moves from INITIAL to INPROGRESS and then to FINISHED or FAILED. FAILED and
	 * INITIAL are treated alike, so they lead to a new parser on the next getter call.
	 */
	private ParsingStatus einsatzParsingStatus = ParsingStatus.INITIAL;
	private ParsingStatus newsParsingStatus = ParsingStatus.INITIAL;
	private ParsingStatus unitsParsingStatus = ParsingStatus.INITIAL;
	
	
	/**
	 * All three parsers start at construction, each after its status is set, so a parser that
	 * finishes at once is not overwritten. Only the vehicle container is built directly, without
	 * parsing.
	 */
	public DataContainer(){
		einsatzParsingStatus = ParsingStatus.INPROGRESS;
		new XmlEinsatzParser(this).start();
		newsParsingStatus = ParsingStatus.INPROGRESS;
		new XmlNewsParser(this).start();
		unitsParsingStatus = ParsingStatus.INPROGRESS;
		new XmlUnitsParser(this).start();
		vehicleContainer = new VehicleContainer();
	}
	
	/**
	 * Keywords match ignoring case, so "newslist" returns the news list. While that list is
	 * loading, it throws ElementLoadingException instead. Only the vehicle container is returned
	 * without a status check.
	 */
	@Override
	public IDataElement getElement(String keyWord) throws ElementUriFormattingException {
		if(keyWord.equalsIgnoreCase("Einsaetze")){
			return getEinsaetze();
		}else if(keyWord.equalsIgnoreCase("NewsList")){
			return getNewsList();
		}else if(keyWord.equalsIgnoreCase("Units")){
			return getUnits();
		}else if(keyWord.equalsIgnoreCase("vehicleContainer")){
			return vehicleContainer;
		}else{
			throw new ElementUriFormattingException(keyWord);
		}
	}

	@Override
	public String getValue(String keyWord) throws ElementUriFormattingException {
		throw new ElementUriFormattingException(keyWord);
	}

	/**
	 * Accepts the same four keywords as getElement and reports each as ELEMENT. Other keywords
	 * throw.
	 */
	@Override
	public DataElementCategorie getCategorie(String keyWord) throws ElementUriFormattingException {
		if(keyWord.equalsIgnoreCase("Einsaetze")){
			return DataElementCategorie.ELEMENT;
		}else if(keyWord.equalsIgnoreCase("NewsList")){
			return DataElementCategorie.ELEMENT;
		}else if(keyWord.equalsIgnoreCase("Units")){
			return DataElementCategorie.ELEMENT;
		}else if(keyWord.equalsIgnoreCase("vehicleContainer")){
			return DataElementCategorie.ELEMENT;
		}else{
			throw new ElementUriFormattingException(keyWord);
		}
	}

	
	/**
	 * Get the list of emergencies. If the list is not loaded yet, parsing is started and an
	 * ElementLoadingException is thrown.
	 * 
	 * @return list of all available emergencies
	 */
	private synchronized Einsaetze getEinsaetze(){
		// A null status is rebuilt from the data: a held list counts as FINISHED, and a missing
		// one counts as INITIAL, which starts a load below.
		if(einsatzParsingStatus == null){
			if(einsaetze != null){
				einsatzParsingStatus = ParsingStatus.FINISHED;
			}else{
				einsatzParsingStatus = ParsingStatus.INITIAL;
			}
		}
		// The status is set to INPROGRESS before the parser starts. A second call during the load
		// therefore throws without starting another parser. The caller is expected to retry after
		// the change event arrives.
		switch(einsatzParsingStatus){
			case FAILED:
			case INITIAL:
				einsatzParsingStatus = ParsingStatus.INPROGRESS;
				new XmlEinsatzParser(this).start();
				throw new ElementLoadingException();
			case INPROGRESS:
				throw new ElementLoadingException();
			case FINISHED:
				return einsaetze;
			// Reached only for a status value outside the four listed cases.
			default:
				throw new ElementNotAvailableException();
		}
			
		
	}
	
	
	/**
	 * Follows the same status rules as getEinsaetze, but for the news list and its parser.
	 */
	private synchronized NewsList getNewsList(){
		if(newsParsingStatus == null){
			if(news != null){
				newsParsingStatus = ParsingStatus.FINISHED;
			}else{
				newsParsingStatus = ParsingStatus.INITIAL;
			}
		}
		switch(newsParsingStatus){
			case FAILED:
			case INITIAL:
				newsParsingStatus = ParsingStatus.INPROGRESS;
				new XmlNewsParser(this).start();
				throw new ElementLoadingException();
			case INPROGRESS:
				throw new ElementLoadingException();
			case FINISHED:
				return news;
			default:
				throw new ElementNotAvailableException();
		}
	}
	
	/**
	 * Follows the same status rules as getEinsaetze, but for the units and their parser.
	 */
	private synchronized Units getUnits(){
		if(unitsParsingStatus == null){
			if(units != null){
				unitsParsingStatus = ParsingStatus.FINISHED;
			}else{
				unitsParsingStatus = ParsingStatus.INITIAL;
			}
		}
		switch(unitsParsingStatus){
			case FAILED:
			case INITIAL:
				unitsParsingStatus = ParsingStatus.INPROGRESS;
				new XmlUnitsParser(this).start();
				throw new ElementLoadingException();
			case INPROGRESS:
				throw new ElementLoadingException();
			case FINISHED:
				return units;
			default:
				throw new ElementNotAvailableException();
		}
	}

	
	/*
	 * Update Funktions
	 */

	@Override
	public synchronized void notifyEinsaetzeSuccessfullLoaded(Einsaetze data,	boolean isCache, boolean isCachePersistent) {
		// The isCache flags are not read, so cached and fresh results are stored alike.
		this.einsaetze = data;
		einsatzParsingStatus = ParsingStatus.FINISHED;
		// Wakes any thread waiting on this container's monitor. This works because the method is
		// synchronized and holds that monitor.
		this.notifyAll();
		updateUI(new DataChangedEvent(this));
	}

	@Override
	public synchronized void notifyNewsSuccessfullLoaded(NewsList news, boolean isCache, boolean isCachePersistent) {
		this.news = news;
		newsParsingStatus = ParsingStatus.FINISHED;
		this.notifyAll();
		updateUI(new DataChangedEvent(this));
	}
	
	@Override
	public synchronized void notifyUnitsSuccessfullLoaded(Units units){
		this.units = units;
		unitsParsingStatus = ParsingStatus.FINISHED; 
		this.notifyAll();
		updateUI(new DataChangedEvent(this));
	}
	
	@Override
	public void notifyEinsatzLoadingFailed(Exception e) {
		// Marking the list FAILED makes the next getElement or updateData call start a new parser.
		// The exception itself is not kept.
		einsatzParsingStatus = ParsingStatus.FAILED;
	}

	@Override
	public void notifyNewsLoadingFailed(Exception e) {
		newsParsingStatus = ParsingStatus.FAILED;
	}
	
	@Override
	public void notifyUnitsLoadingFailed(Exception e){
		unitsParsingStatus = ParsingStatus.FAILED;
	}

	@Override
	public void updateData(boolean force) {
		try{
			getEinsaetze();
		}catch(ElementNotAvailableException e){
			
		}
		try{
			getNewsList();
		}catch(ElementNotAvailableException e){
			
		}
		try{
			getUnits();
		}catch(ElementNotAvailableException e){
			
		}
	}
	
	@Override
	public void updateValues(IDataElement data) {
		// No-op for the container
	}

}
