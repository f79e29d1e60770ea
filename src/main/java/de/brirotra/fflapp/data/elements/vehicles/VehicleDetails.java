/*
 * Holds the full record for one vehicle, read from its own XML document: the required id, name and
 * description, optional technical fields, and an optional list of caption and content pairs. Paths
 * select fields without regard to case. getValue formats every scalar as display text, while
 * getItemSize and getElement walk the extended list. updateData re-parses the document for this id
 * with this object as listener, and a successful parse copies every field in, fires a
 * DataChangedEvent and persists the data. getKey exposes the id that VehicleContainer uses as its
 * map key.
 */
package de.brirotra.fflapp.data.elements.vehicles;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.parser.XmlVehicleDetailsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyVehicleDetailsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Vehicle")
@Namespace(reference = "de.example.fflapp.vehicledetails")
public class VehicleDetails extends GenericDataElement implements INotifyVehicleDetailsParsingFinished {
	
	private static final long serialVersionUID = -7427389305536261430L;

	/**
	 * This is the key of the record; updateData also passes it to the parser to pick the document
	 * to load.
	 */
	@Element(name = "vehicleid", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private int id;

	@Element(name = "vehicleName", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String name;
	
	@Element(name = "vehicleDescription", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String description;

	/**
	 * radioCallSign through licenseNumber are optional strings, and a missing element leaves them
	 * null.
	 */
	@Element(name = "vehicleRadioCallSign", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String radioCallSign;

	@Element(name = "vehicleChassis", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String chassis;

	@Element(name = "vehicleBuild", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String build;

	/**
	 * An optional int: an absent element leaves the default 0, which getValue shows as an empty
	 * string.
	 */
	@Element(name = "vehiclePower", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private int power;

	@Element(name = "vehicleCylinderCapacity", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private int cylinderCapacity;
	
	@Element(name = "vehicleCrew", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String crew;

	@Element(name = "vehicleMobilization", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String mobilization;

	@Element(name = "vehiclePurpose", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String purpose;

	@Element(name = "vehicleLicenseNumber", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String licenseNumber;

	/**
	 * Optional, so it stays null when the document has no vehicleDetails element.
	 */
	@ElementList(name = "vehicleDetails", required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private List<VehicleExtendedDetails> extendedDetails;

	public int getKey() {
		return this.id;
	}

	@Override
	public int getItemSize(String path) {
		// extendedDetails is the only path with a size; any other path is an error.
		if (path.equalsIgnoreCase("extendedDetails")) {
			// The optional list is null when the document has no vehicleDetails element.
			return extendedDetails == null ? 0 : extendedDetails.size();
		} else {
			throw new ElementUriFormattingException(path);
		}
	}
	
	@Override
	public IDataElement getElement(String path)
	{
		DateElementExtractor extractor = new DateElementExtractor(path);

		// Only the extended list has indexed children, so any other element name is a path error.
		if (!extractor.getElementName().equalsIgnoreCase("extendedDetails"))
			throw new ElementUriFormattingException(path);
				
		try {			
			// A row id past the end of the list is turned into a path error below.
			return extendedDetails.get(extractor.getRowId());  				
		} catch (IndexOutOfBoundsException e) {			
			throw new ElementUriFormattingException(path);
		}
	}

	/**
	 * Absent optional strings come back as an empty string, so callers can display the result
	 * without null checks. The id and name are required and are returned as stored.
	 */
	@Override
	public String getValue(String path) {
		if (path.equalsIgnoreCase("id")) {
			return Integer.toString(this.id);
		} else if (path.equalsIgnoreCase("name")) {
			return this.name;
		} else if (path.equalsIgnoreCase("description")) {
			if (this.description == null)
				return "";
			else
				return this.description;
		} else if (path.equalsIgnoreCase("radioCallSign")) {
			if (this.radioCallSign == null)
				return "";
			else
				return this.radioCallSign;
		} else if (path.equalsIgnoreCase("chassis")) {
			if (this.chassis == null)
				return "";
			else		
				return this.chassis;
		} else if (path.equalsIgnoreCase("build")) {
			if (this.build == null)
				return "";
			else		
				return this.build;
		} else if (path.equalsIgnoreCase("power")) {
			// Here 0 stands for no value: power 0 yields an empty string, and power 110 yields 110
			// kW.
			if (this.power == 0)
				return "";
			else
				return Integer.toString(this.power) + " kW";
		} else if (path.equalsIgnoreCase("cylinderCapacity")) {
			// Follows the same rule as power, with a ccm unit: 1998 yields 1998 ccm, and 0 yields
			// an empty string.
			if (this.cylinderCapacity == 0)
				return "";			
			else
				return Integer.toString(this.cylinderCapacity) + " ccm";
		} else if (path.equalsIgnoreCase("crew")) {
			if (this.crew == null)
				return "";
			else				
				return this.crew;			
		} else if (path.equalsIgnoreCase("mobilization")) {
			if (this.mobilization == null)
				return "";
			else				
				return this.mobilization;
		} else if (path.equalsIgnoreCase("purpose")) {
			if (this.purpose == null)
				return "";
			else					
				return this.purpose;
		} else if (path.equalsIgnoreCase("licenseNumber")) {
			if (this.licenseNumber == null)
				return "";
			else				
				return this.licenseNumber;			
		} else {
			throw new ElementUriFormattingException(path);
		}
	}
	
	@Override
	public DataElementCategorie getCategorie(String path) {
		// Every scalar field is a VALUE, read with getValue; only the extendedDetails list is LIST.
		if (path.equalsIgnoreCase("id"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("name"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("description"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("radioCallSign"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("chassis"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("build"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("power"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("cylinderCapacity"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("crew"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("mobilization"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("purpose"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("licenseNumber"))
			return DataElementCategorie.VALUE;
		else if(Pattern.compile("extendedDetails(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(path).matches())
			return DataElementCategorie.LIST;
		else
			throw new ElementUriFormattingException(path);
	}

	@Override
	public void updateData(boolean force) {
		// The result arrives through notifyVehicleDetailsSuccessfullLoaded, which passes it to
		// updateValues.
		new XmlVehicleDetailsParser(this, id).start();
	}

	@Override
	public void updateValues(IDataElement newObject) {
		// Objects of any other type are ignored, without notifying listeners or persisting.
		if (newObject instanceof VehicleDetails) {
			VehicleDetails updatedDetails = (VehicleDetails)newObject;

			// Every field is replaced, including the id and the extended list reference, so the
			// record fully mirrors the parsed one.
			this.id = updatedDetails.id;
			this.build = updatedDetails.build;
			this.chassis = updatedDetails.chassis;
			this.crew = updatedDetails.crew;
			this.cylinderCapacity = updatedDetails.cylinderCapacity;
			this.description = updatedDetails.description;
			this.licenseNumber = updatedDetails.licenseNumber;
			this.mobilization = updatedDetails.mobilization;
			this.extendedDetails = updatedDetails.extendedDetails;
			this.name = updatedDetails.name;
			this.power = updatedDetails.power;
			this.purpose = updatedDetails.purpose;
			this.radioCallSign = updatedDetails.radioCallSign;
			
			// Listeners are told and the data persisted only after all fields are set, so they
			// never see a half-updated record.
			updateUI(new DataChangedEvent(this));
			MasterController.getInstance().persistData();
		}
	}

	@Override
	public void notifyVehicleDetailsLoadingFailed(Exception ex, int key) {
		//do nothing.
	}

	@Override
	public void notifyVehicleDetailsSuccessfullLoaded(VehicleDetails vehicleDetails) {
		updateValues(vehicleDetails);
	}		
}
