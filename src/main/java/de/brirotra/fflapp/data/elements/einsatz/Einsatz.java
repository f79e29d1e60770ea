/*
 * A single mission record whose fields are read from XML through the Simple framework annotations
 * and served to callers by case-insensitive uri strings. Its details are not part of that XML:
 * getDetails starts an XmlEinsatzDetailsParser on the first request and throws until a result is
 * there. The parser gets this object, which implements both callback interfaces. The callbacks
 * record the outcome in detailsParsingStatus and wake waiting threads. updateData re-parses only
 * this mission's id, and updateValues then copies the fresh fields in place, refreshes the UI and
 * persists the data.
 */
package de.brirotra.fflapp.data.elements.einsatz;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.converter.CategorieConverter;
import de.brirotra.fflapp.data.xml.converter.DateTimeConverter;
import de.brirotra.fflapp.data.xml.parser.ParsingStatus;
import de.brirotra.fflapp.data.xml.parser.XmlEinsatzDetailsParser;
import de.brirotra.fflapp.data.xml.parser.XmlEinsatzParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyEinsaetzeParsingFinished;
import de.brirotra.fflapp.events.INotifyEinsatzDetailsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementLoadingException;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;


@Root(name = "Einsatz")
@Namespace(reference="de.brirotra.fflapp.einsaetze")
public class Einsatz extends GenericDataElement implements INotifyEinsatzDetailsParsingFinished, INotifyEinsaetzeParsingFinished {


	/**
	 * Generated SerialVersion
	 */
	private static final long serialVersionUID = -1631489254931217784L;

	public final static String DATUM = "datum";
	public final static String TITLE = "title";
	public final static String ID = "id";

	/**
	 * Key under which EinsatzList stores this mission, and the id handed to both parsers.
	 */
	@Element(name = "einsatzid")
	@Namespace(prefix="general",reference="de.brirotra.fflapp.general")
	private int id;

	/**
	 * Parsed by DateTimeConverter; getValue formats it with the application's date-time format.
	 */
	@Element(name = "date")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	@Convert(DateTimeConverter.class)
	private Date datum;

	@Element(name = "length")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private double length;

	@Element(name = "title", required = false)
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private String title;

	@Element(name = "location", required = false)
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private String location;

	@Element(name = "categorie")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	@Convert(CategorieConverter.class)
	private EinsatzKategorie categorie; 

	/**
	 * Has no XML annotation, so it is never read with the mission itself; it is set only by
	 * notifyEinsatzDetailsSuccessfullLoaded.
	 */
	private EinsatzDetails details;
	
	/**
	 * getDetails reads null here as unknown and derives FINISHED or INITIAL from whether details
	 * is set.
	 */
	private ParsingStatus detailsParsingStatus = ParsingStatus.INITIAL;

	public Einsatz() {


	}
	


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}


	/**
	 * Synchronized so the status check and the switch to INPROGRESS happen as one step, and only
	 * one details parser starts per load. For example, the first call moves INITIAL to INPROGRESS,
	 * starts the parser and throws. A second call before the callback throws without starting
	 * another parser. After success, calls return details; after failure, the next call starts a
	 * new parse.
	 */
	public synchronized EinsatzDetails getDetails() {
		
		if(this.detailsParsingStatus == null) {
			if(this.details != null) {
				this.detailsParsingStatus = ParsingStatus.FINISHED;
			} else {
				this.detailsParsingStatus = ParsingStatus.INITIAL;
			}
		}
		
		switch(this.detailsParsingStatus) {
		case INITIAL:
		case FAILED:
			this.detailsParsingStatus = ParsingStatus.INPROGRESS;
			new XmlEinsatzDetailsParser(this, this.id).start();
	
			// The caller gets no data yet and must ask again once the details have been loaded.
			throw new ElementLoadingException();
			
		case FINISHED:
			return this.details;
			
		case INPROGRESS:
			throw new ElementLoadingException();
			
		// Any status not handled above ends in ElementNotAvailableException.
		default:
			throw new ElementNotAvailableException();
		}
	}

	public IDataElement getElement(String uri) throws ElementUriFormattingException {
		if(uri.equalsIgnoreCase("Details")) {
			return this.getDetails();
		}
		throw new ElementUriFormattingException(uri);
	}


	public String getValue(String uri) throws ElementUriFormattingException {
		
		if(uri.equalsIgnoreCase("id")) {
			return Integer.toString(this.id);
		} 
		else if(uri.equalsIgnoreCase("datum")) {
			return MasterController.getInstance().getFoundation().getDateTimeFormat().format(this.datum);
		} 
		else if(uri.equalsIgnoreCase("length")){
			return Double.toString(length);
		} 
		else if(uri.equalsIgnoreCase("location")){
			return this.location;
		} 
		else if(uri.equalsIgnoreCase("title")) {
			return this.title;
		}
		else if(uri.equalsIgnoreCase("categorie")){
			// The field is an EinsatzKategorie, so this yields the enum constant's name, e.g.
			// "BMA".
			return this.categorie.toString();
		} 
		else {
			throw new ElementUriFormattingException(uri);
		}
	}

	@Override
	public DataElementCategorie getCategorie(String uri) throws ElementUriFormattingException {

		if(uri.equalsIgnoreCase("id")) {
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("datum")) {
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("length")){
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("location")){
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("title")) {
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("details")) {
			// Details is the only sub-element; every other known uri is a plain value.
			return DataElementCategorie.ELEMENT;
		} else if( uri.equalsIgnoreCase("categorie")) {
			return DataElementCategorie.VALUE;
		} else {
			throw new ElementUriFormattingException(uri);
		}

	}

	@Override
	public void notifyEinsaetzeSuccessfullLoaded(Einsaetze newElement, boolean extendList, boolean fireNotification) {

		// EinsatzList.get takes the id as a key, not a position. If this id is missing, the result
		// is null and updateValues ignores it, because null fails its instanceof check.
		this.updateValues(newElement.getEinsaetze().get(this.id));

	}

	@Override
	public synchronized void notifyEinsatzDetailsSuccessfullLoaded(EinsatzDetails newDetail) {
		this.details = newDetail;
		this.detailsParsingStatus = ParsingStatus.FINISHED;
		try {
			// The method is synchronized, so it holds this monitor and can wake threads waiting on
			// it.
			this.notifyAll();
		} catch(IllegalMonitorStateException e) {
			// Nothing to do here
		}
		
		// The event's source is the new details object, not this mission.
		this.updateUI(new DataChangedEvent(this.details));
	}

	@Override
	public synchronized void notifyEinsatzDetailsLoadingFailed(
			Exception exception) {
		// FAILED lets the next getDetails call start a new parse.
		this.detailsParsingStatus = ParsingStatus.FAILED;
		try {
			this.notifyAll();
		} catch(IllegalMonitorStateException e) {
			// Nothing to do here
		}
	}

	@Override
	public void updateData(boolean showNotification) {
		// Start and end are both this id, so only this one mission is parsed.
		new XmlEinsatzParser(this, this.id, this.id, false, false).start();		
	}

	
	/**
	 * Getter for the categorie of this mission
	 * @return
	 */
	public EinsatzKategorie getCategorie() {
		return this.categorie;
	}

	@Override
	public void updateValues(IDataElement node) {
		
		// Other element types are ignored.
		if(node instanceof Einsatz) {
			Einsatz updatedEinsatz = (Einsatz)node;
			// Copies every XML-mapped field except id, which stays the key.
			this.categorie = updatedEinsatz.categorie;
			this.datum = updatedEinsatz.datum;
			this.title = updatedEinsatz.title;
			this.length = updatedEinsatz.length;
			this.location = updatedEinsatz.location;
			
			// Now update also the details element (if any)
			if(this.details != null) {
				// A loaded details element is refreshed together with the mission.
				this.details.updateData(true);
			}
			
			this.updateUI(new DataChangedEvent(this));
			MasterController.getInstance().persistData();
		}
	}



	@Override
	public void notifyEinsatzLoadingFailed(Exception exception) {
		// Nothing to do here
	}


}
