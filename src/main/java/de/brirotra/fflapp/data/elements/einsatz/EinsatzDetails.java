/*
 * Holds the detail data of one mission: counts, an optional description, pictures and vehicles,
 * all mapped from XML. Callers read scalar values by name and list items through uris such as
 * 'vehicle[2]', which DateElementExtractor splits into an element name and a row index. updateData
 * re-parses this id with this object as the callback. The callback's result goes through
 * updateValues, which swaps the fields in place, fires a DataChangedEvent and persists the data.
 */
package de.brirotra.fflapp.data.elements.einsatz;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.general.Picture;
import de.brirotra.fflapp.data.elements.vehicles.Vehicle;
import de.brirotra.fflapp.data.xml.parser.XmlEinsatzDetailsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyEinsatzDetailsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Einsatz")
@Namespace(reference="de.brirotra.fflapp.einsatzdetails")
public class EinsatzDetails extends GenericDataElement implements INotifyEinsatzDetailsParsingFinished {
	
	/**
	 * Generated SerialVersion
	 */
	private static final long serialVersionUID = 375940991592492985L;
	/**
	 * Used by updateData as the id to fetch again.
	 */
	@Element(name = "einsatzid")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private int id;
	
	@Element(name = "EinsatzDescription", required = false)
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private String description;
	
	@Element(name = "AmountPA" )
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private int amountPA;
	
	@Element(name = "AmountPeople")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private int amountPeople;
	
	@ElementList(name = "Pictures")
	@Namespace(prefix="picture", reference="de.brirotra.fflapp.picture")
	private List<Picture> pictures;
	
	@ElementList(name = "vehicles")
	@Namespace(prefix="general", reference="de.brirotra.fflapp.general")
	private List<Vehicle> vehicles;
	
	
	/**
	 * Empty constructor. 
	 */
	public EinsatzDetails() {
		
	}
	
	/**
	 * The row index from the extractor is a list position. A row past the end becomes
	 * ElementUriFormattingException, so a row of 2 with two vehicles fails. Only the names vehicle
	 * and picture are accepted.
	 */
	@Override
	public IDataElement getElement(String uri) throws ElementUriFormattingException {
		
		DateElementExtractor e = new DateElementExtractor(uri);
		
		if(e.getElementName().equalsIgnoreCase("vehicle")) {
			try {
				return this.vehicles.get(e.getRowId());
			} catch(IndexOutOfBoundsException e2) {
				throw new ElementUriFormattingException(uri);
			}
			
		} else if(e.getElementName().equalsIgnoreCase("picture")){
			try {
				return this.pictures.get(e.getRowId());
			} catch(IndexOutOfBoundsException e2) {
				throw new ElementUriFormattingException(uri);
			}
		} else {
			throw new ElementUriFormattingException(uri);
		}
	}


	public String getValue(String uri) throws ElementUriFormattingException {
		
		if(uri.equalsIgnoreCase("amountPA")) {
			return Integer.toString(this.amountPA);
		} 

		else if(uri.equalsIgnoreCase("amountPeople")) {
			return Integer.toString(this.amountPeople);
		} 
		else if(uri.equalsIgnoreCase("description")) {
			// A missing description element leaves the field null; callers get "" instead.
			if(this.description == null) {
				return "";
			} else {
				return this.description;
			}
		}
		else {
			throw new ElementUriFormattingException(uri);
		}
	}

	@Override
	public DataElementCategorie getCategorie(String uri) throws ElementUriFormattingException {
		if(uri.equalsIgnoreCase("amountPA")) {
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("amountPeople")) {
			return DataElementCategorie.VALUE;
		} else if(uri.equalsIgnoreCase("description")) {
			return DataElementCategorie.VALUE;
		} else {
			// We now check if the string is starting with Vehicle or Picture
			// In this case we return the right category
			// IF NOT ..... throw an Exception
			Pattern pattern = Pattern.compile("vehicle(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE);
			// Case-insensitive. Matches 'vehicle' or 'picture' alone or with a row in brackets,
			// e.g. 'Vehicle[12]'.
			Matcher matcher = pattern.matcher(uri);
			// matches() needs the whole uri to fit, so 'vehicles' or 'vehicle[x]' do not match
			// here.
			if(matcher.matches()) {
				return DataElementCategorie.LIST;
			}
			
			
			// Same shape for pictures; both list kinds report LIST.
			pattern = Pattern.compile("picture(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(uri);
			if(matcher.matches()) {
				return DataElementCategorie.LIST;
			}
			
			throw new ElementUriFormattingException(uri);
		}

	}

	/**
	 * Only the bare list names are accepted here; 'vehicle[1]' throws.
	 */
	@Override
	public int getItemSize(String uri) throws ElementUriFormattingException {
		if(uri.equalsIgnoreCase("vehicle")) {
			return this.vehicles.size();
		} else if(uri.equalsIgnoreCase("picture")) {
			return this.pictures.size();
		} else {
			throw new ElementUriFormattingException(uri);
		}
	}

	
	@Override
	public void updateData(boolean feedBackOn) {
		// The fresh result comes back through notifyEinsatzDetailsSuccessfullLoaded on this
		// object.
		new XmlEinsatzDetailsParser(this, this.id).start();		
	}

	@Override
	public void updateValues(IDataElement node) {
		// Other element types are ignored, and so is null.
		if(node instanceof EinsatzDetails) {
			EinsatzDetails updatedDetails = (EinsatzDetails)node;
			this.amountPA = updatedDetails.amountPA;
			this.amountPeople = updatedDetails.amountPeople;
			this.description = updatedDetails.description;
			// The list references are replaced rather than merged, so the old pictures and
			// vehicles go away; id stays unchanged.
			this.pictures = updatedDetails.pictures;
			this.vehicles = updatedDetails.vehicles;
			
			this.updateUI(new DataChangedEvent(this));
			MasterController.getInstance().persistData();
		}
	}

	@Override
	public void notifyEinsatzDetailsSuccessfullLoaded(EinsatzDetails newDetail) {
		// The new details go through updateValues, so the UI event and persisting happen here as
		// well.
		this.updateValues(newDetail);
	}

	@Override
	public void notifyEinsatzDetailsLoadingFailed(Exception exception) {
		// Nothing to do here
	}
	
	

}
