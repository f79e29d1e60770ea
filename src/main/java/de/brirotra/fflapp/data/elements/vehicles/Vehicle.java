/*
 * Holds a vehicle entry as it appears inside a unit's vehicle list: an id, a name and a picture,
 * read from XML and reached through the paths id, name and picture. It loads nothing on its own,
 * so updateData and updateValues do nothing.
 */
package de.brirotra.fflapp.data.elements.vehicles;

import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.general.Picture;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "vehicle")
@Namespace(prefix = "general", reference = "de.example.fflapp.general")
public class Vehicle extends GenericDataElement {

	private static final long serialVersionUID = -4503872533354737203L;
	
	@Element(name = "vehicleid", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private int id;

	@Element(name = "vehicleName", required=true)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private String name;

	/**
	 * No required flag is given, and Simple XML then treats the element as required, so each
	 * vehicle entry needs a Picture.
	 */
	@Element(name = "Picture")
	@Namespace(prefix = "picture", reference = "de.example.fflapp.picture")
	private Picture picture;

	public int getId() {
		return id;
	}

	public IDataElement getElement(String path) throws ElementUriFormattingException {
		// The picture is the only child element; getCategorie reports it as ELEMENT, while id and
		// name are VALUE.
		if (!path.equalsIgnoreCase("picture"))
			throw new ElementUriFormattingException(path);
		else
			return picture;
	}

	public String getValue(String path) throws ElementUriFormattingException {
		if (path.equalsIgnoreCase("id"))
			return Integer.toString(id);
		else if (path.equalsIgnoreCase("name"))
			return name;
		else
			throw new ElementUriFormattingException(path);
	}

	public DataElementCategorie getCategorie(String path) throws ElementUriFormattingException {
		if (path.equalsIgnoreCase("id"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("name"))
			return DataElementCategorie.VALUE;
		else if (path.equalsIgnoreCase("picture"))
			return DataElementCategorie.ELEMENT;
		else
			throw new ElementUriFormattingException(path);
	}

	/**
	 * Nothing to refresh here: a vehicle entry changes when its parent unit copies in a newly
	 * parsed vehicle list.
	 */
	public void updateData(boolean force) {
		return;
	}

	public void updateValues(IDataElement newObject) {
		return;
	}
}
