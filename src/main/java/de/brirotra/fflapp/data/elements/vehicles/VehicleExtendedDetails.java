/*
 * Holds one caption and content pair from a vehicle's extended list. Both are required in the XML
 * and are read through the paths caption and content, each a VALUE.
 */
package de.brirotra.fflapp.data.elements.vehicles;

import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "vehicleDetail")
@Namespace(prefix = "general", reference = "de.example.fflapp.general")
public class VehicleExtendedDetails extends GenericDataElement {

	private static final long serialVersionUID = -3378478039639090948L;

	@Element(name = "vehicleDetailsCaption", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String caption;

	@Element(name = "vehicleDetailsContent", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String content;

	@Override
	public String getValue(String path) {
		// Path names are matched without regard to case, and any other name throws
		// ElementUriFormattingException.
		if (path.equalsIgnoreCase("caption")) {
			return this.caption;
		} else if (path.equalsIgnoreCase("content")) {
			return this.content;
		} else {
			throw new ElementUriFormattingException(path);
		}
	}
	
	@Override
	public DataElementCategorie getCategorie(String path) {
		if (path.equalsIgnoreCase("caption"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("content"))
			return DataElementCategorie.VALUE;
		else
			throw new ElementUriFormattingException(path);
	}
	
	@Override
	public void updateValues(IDataElement newObject) {
		// Copies both fields from another pair and ignores other types. Unlike the other data
		// elements, it raises no UI event and persists nothing.
		if (newObject instanceof VehicleExtendedDetails) {
			VehicleExtendedDetails updatedDetails = (VehicleExtendedDetails)newObject;
			
			this.caption = updatedDetails.caption;
			this.content = updatedDetails.content;
		}		
	}
	
	@Override
	public void updateData(boolean force) {
		// do nothing.
	}
}
