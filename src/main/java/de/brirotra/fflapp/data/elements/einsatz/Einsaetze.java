package de.brirotra.fflapp.data.elements.einsatz;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.parser.XmlEinsatzParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.EinsaetzeAddedEvent;
import de.brirotra.fflapp.events.INotifyEinsaetzeParsingFinished;
import de.brirotra.fflapp.events.NoNewDataAvailable;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Root of the mission list document. Entries are held in an EinsatzList keyed by mission id, which
 * the casts to EinsatzList below rely on.
 */
@Root(name = "Einsaetze")
@Namespace(reference="de.brirotra.fflapp.einsaetze")
public class Einsaetze extends GenericDataElement implements INotifyEinsaetzeParsingFinished {

	
	private static final long serialVersionUID = -8545702544137345977L;
	public static final String EINSATZ = "Einsatz";


	@Attribute
	@Namespace(prefix="xs", reference="http://www.w3.org/2001/XMLSchema")
	private String schemaLocation;

	
	@ElementList(inline = true, name = EINSATZ, required = false)
	@Namespace(reference="de.brirotra.fflapp.einsaetze")
	private List<Einsatz> einsatz = new EinsatzList();


	public Einsaetze() {

	}


	/**
	 * Getter for the schema location string.
	 */
	public String getSchemaLocation() {
		return schemaLocation;
	}


	/**
	 * @return the einsatz
	 */
	public List<Einsatz> getEinsaetze()  {
		return einsatz;
	}


	/**
	 * Returns the mission whose id equals the row id of the uri. The row id is used as a key, not
	 * as a position in the list.
	 */
	public IDataElement getElement(String uri) throws ElementUriFormattingException {


		DateElementExtractor ee = new DateElementExtractor(uri);

		if(!ee.getElementName().equalsIgnoreCase(EINSATZ)) {
			throw new ElementUriFormattingException(uri);
		}

		try {
			return this.einsatz.get(ee.getRowId());
		} catch(IndexOutOfBoundsException e) {
			throw new ElementUriFormattingException(uri);
		}
	}

	@Override
	public DataElementCategorie getCategorie(String uri) throws ElementUriFormattingException {

		// Valid array uri should be like 'einsatz'
		Pattern project = Pattern.compile("Einsatz(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE);

		// Case-insensitive. Matches 'Einsatz' alone or with a row in brackets, e.g. 'einsatz[12]'.
		Matcher matcher = project.matcher(uri);
		if(matcher.matches()) {
			return DataElementCategorie.MAP;
		}

		throw new ElementUriFormattingException(uri);
	}

	@Override
	public List<Integer> getKeyList(String uri) throws ElementUriFormattingException {

		if(!uri.equalsIgnoreCase(EINSATZ)) {
			throw new ElementUriFormattingException(uri);
		} 
		else {
			return ((EinsatzList) this.einsatz).getKeyList();
		}
	}

	@Override
	public void updateData(boolean notifyUser) {
		this.updateEinsatz(notifyUser);

	}

	/**
	 * Private method used to perform update to load new mission data.
	 * Based on the parameter 'notifyUser' this can be visible for the user or not. 
	 * @param notifyUser
	 */
	private void updateEinsatz(boolean notifyUser) {

		// getKeyList is sorted descending, so index 0 holds the highest id and the last index the
		// lowest. Both branches need at least one stored mission, since get on an empty list
		// throws IndexOutOfBoundsException.
		int startId;
		
		if(notifyUser) {
			// Start right after the highest known id
			startId = ((EinsatzList) einsatz).getKeyList().get(0) + 1;
		} 
		else {
			// Without notification the parser starts at the lowest known id, e.g. keys [12, 10, 7]
			// give 7.
			List<Integer> idList = ((EinsatzList)einsatz).getKeyList();
			startId =  idList.get(idList.size() - 1);
		}
		
		

		new XmlEinsatzParser(this, startId, notifyUser).start();
	}

	@Override
	public void updateValues(IDataElement node) {
		// We need no values change in this case

	}


	/**
	 * A null result is ignored: no event is fired and nothing is persisted. With extendList each
	 * new mission is merged by id, replacing one with the same id. Otherwise the whole list is
	 * swapped for the new one.
	 */
	@Override
	public void notifyEinsaetzeSuccessfullLoaded(Einsaetze newElement, boolean extendList, boolean notifyUser) {
		if(newElement != null ) {
			DataChangedEvent e;

			if(extendList) {

				List<Integer> insertedList = ((EinsatzList) newElement.getEinsaetze()).getKeyList();
				
				if(insertedList.size() > 0 ) {
					for(Integer i : insertedList) {
						this.einsatz.add( newElement.getEinsaetze().get(i));
					}

					e = new  EinsaetzeAddedEvent(this, insertedList, notifyUser);
				}

				else {
					e = new NoNewDataAvailable(this);
				}

			} else {
				this.einsatz = newElement.getEinsaetze();
				e = new DataChangedEvent(this);
			}

			// The UI is updated before the data is persisted.
			super.updateUI(e);

			// persist the new data
			MasterController.getInstance().persistData();
		}		
	}

	@Override
	public void notifyEinsatzLoadingFailed(
			Exception exception) {
		// Nothing to do here
	}
	
	
	@Override
	public void loadMoreListData(String uri, int count) {
		
		
		if(!uri.equalsIgnoreCase(EINSATZ)) {
			throw new ElementUriFormattingException(uri);
		}
		 
		// Get the ordered list of all keys.
		List<Integer> keyList = ((EinsatzList) this.einsatz).getKeyList();
		// get the last key in the ordered list ....
		int last = keyList.get(keyList.size() - 1);
		// ... and calculate start & end.
		int end = last - 1;
		// Loads count older missions below the lowest known id; the range includes both ends, so
		// keys [12, 10, 7] and count 5 give end 6 and start 2.
		int start = end - count + 1;
		
		
		
		// Start the parsing
		XmlEinsatzParser p = new XmlEinsatzParser(this, start, end, true, true);
		p.start();

	}

}
