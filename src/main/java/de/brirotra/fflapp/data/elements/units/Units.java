/*
 * Holds the full list of units read from the Units XML document and serves it through the same
 * path scheme as its children. The path unit, alone or with a bracketed index, names the list, and
 * getElement returns one Unit by row id. updateData starts an XmlUnitsParser that reports back to
 * this object. A successful parse replaces the whole list, fires a DataChangedEvent and persists
 * the data.
 */
package de.brirotra.fflapp.data.elements.units;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.parser.XmlUnitsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyUnitsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Units")
@Namespace(reference = "de.example.fflapp.units")
public class Units extends GenericDataElement implements INotifyUnitsParsingFinished {
	
	private static final long serialVersionUID = 2331294099683613993L;

	/**
	 * Inline and optional, so Unit elements sit directly under the root and a document with none
	 * still parses.
	 */
	@ElementList(name = "Unit", inline=true, required=false)
	@Namespace(prefix = "general", reference = "de.example.fflapp.general")
	private List<Unit> units;
	
	@Override
	public int getItemSize(String uri) {
		if (!uri.equalsIgnoreCase("unit"))
			throw new ElementUriFormattingException(uri);
	
		// A document without any Unit element leaves the list null, which counts as no units.
		return this.units == null ? 0 : this.units.size();
	}

	@Override
	public IDataElement getElement(String uri)  {
		DateElementExtractor extractor = new DateElementExtractor(uri);

		if (!extractor.getElementName().equalsIgnoreCase("unit"))
			throw new ElementUriFormattingException(uri);
				
		try {			
			return units.get(extractor.getRowId());  				
		} catch (IndexOutOfBoundsException e) {			
			// An out-of-range row id becomes a path error, matching how the other data elements
			// report bad paths.
			throw new ElementUriFormattingException(uri);
		}		
	}

	@Override
	public DataElementCategorie getCategorie(String uri) {
		if(Pattern.compile("unit(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(uri).matches())
			return DataElementCategorie.LIST;
		else
			throw new ElementUriFormattingException(uri);
	}

	@Override
	public void updateData(boolean force) {
		new XmlUnitsParser(this).start();
	}

	@Override
	public void updateValues(IDataElement newObject) {
		if (newObject instanceof Units) {
			Units updatedUnit = (Units)newObject;

			// The list reference is taken over from the parsed object; it is not rebuilt element
			// by element.
			this.units = updatedUnit.units;
			
			updateUI(new DataChangedEvent(this));
			MasterController.getInstance().persistData();
		}
	}

	@Override
	public void notifyUnitsLoadingFailed(Exception ex) {
		// dont do anything.		
	}

	@Override
	public void notifyUnitsSuccessfullLoaded(Units obj) {
		// A failed load leaves the current list untouched; only success reaches updateValues.
		this.updateValues(obj);
	}		
}
