/*
 * Maps one unit and its vehicle list from XML through Simple XML annotations, and serves them
 * through string paths. getCategorie classifies a path, getValue reads id or description, and
 * getItemSize and getElement walk the vehicle list. updateData starts an XmlUnitsParser with this
 * unit as listener. When the parsed Units arrive, the unit with the same id is copied into this
 * one, which then raises a DataChangedEvent and asks the MasterController to persist the data.
 */
package de.brirotra.fflapp.data.elements.units;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.vehicles.Vehicle;
import de.brirotra.fflapp.data.xml.parser.XmlUnitsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyUnitsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Unit")
@Namespace(prefix = "general", reference = "de.example.fflapp.general")
public class Unit extends GenericDataElement implements INotifyUnitsParsingFinished {

	private static final long serialVersionUID = 3428286115936972200L;

	/**
	 * Required in the XML; notifyUnitsSuccessfullLoaded uses it as the key to find this unit in a
	 * freshly parsed list.
	 */
	@Element(name = "unitID", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private int id;

	@Element(name = "unitDescription", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String description;

	@ElementList(name = "vehicles", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private List<Vehicle> vehicles;
	
	@Override
	public IDataElement getElement(String uri) throws ElementUriFormattingException {
		DateElementExtractor extractor = new DateElementExtractor(uri);

		// Vehicle rows are the only children of a unit, so any other element name is a malformed
		// path.
		if (!extractor.getElementName().equalsIgnoreCase("vehicle"))
			throw new ElementUriFormattingException(uri);
				
		try {			
			return vehicles.get(extractor.getRowId());  				
		} catch (IndexOutOfBoundsException e) {			
			throw new ElementUriFormattingException(uri);
		}		
	}
	
	@Override
	public String getValue(String uri) {
		if (uri.equalsIgnoreCase("id"))
			return Integer.toString(id);
		else if (uri.equalsIgnoreCase("description"))
			return description;
		else 
			throw new ElementUriFormattingException(uri);
	}
	
	@Override
	public DataElementCategorie getCategorie(String uri) {
		if (uri.equalsIgnoreCase("id"))
			return DataElementCategorie.VALUE;
		else if (uri.equalsIgnoreCase("description"))
			return DataElementCategorie.VALUE;
		else if(Pattern.compile("vehicle(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(uri).matches())
			return DataElementCategorie.LIST;
		else
			throw new ElementUriFormattingException(uri);
	}

	@Override
	public int getItemSize(String uri) throws ElementUriFormattingException {
		if (!uri.equalsIgnoreCase("vehicle"))
			throw new ElementUriFormattingException(uri);
	
		return this.vehicles.size();
	}

	@Override
	public void updateData(boolean force) {
		// The parsed result does not come back as a return value; it arrives later through the two
		// notify callbacks.
		new XmlUnitsParser(this).start();
	}

	@Override
	public void updateValues(IDataElement newObject) {
		if (newObject instanceof Unit) {
			Unit updatedUnit = (Unit)newObject;

			// The id is not copied, so the unit keeps its own id, which the update path has
			// already matched.
			this.description = updatedUnit.description;
			this.vehicles = updatedUnit.vehicles;
			
			updateUI(new DataChangedEvent(this));
			MasterController.getInstance().persistData();
		}
	}

	@Override
	public void notifyUnitsLoadingFailed(Exception ex) {
		// dont do anything.
	}

	@Override
	public void notifyUnitsSuccessfullLoaded(Units units) {
		int size = units.getItemSize("unit");
		for (int i =0;i < size; i++) {
			// Ids are compared as the strings getValue returns. For example, parsed units with ids
			// 3 and 7 and this id 7 match at i = 1; that unit's data is copied in, and the loop
			// stops at the first hit.
			if (units.getElement("unit[" + i + "]").getValue("id").equals(this.getValue("id"))) {
				this.updateValues(units.getElement("unit[" + i + "]"));
				break;
			}			
		}		
	}
}
