/*
 * Checks the data model without a server. XML snippets from the static builders are parsed through
 * Simple XML's Persister with AnnotationStrategy, so the @Convert converters on the fields take
 * part. The parsed elements are then queried through path strings such as vehicle[1]/name. The
 * same builders and parse are reused by LoadingRulesTest. Converters are also run directly on
 * single nodes made with NodeBuilder by read and write. One test registers and drops handlers on a
 * second thread while change notifications run.
 */
package de.brirotra.fflapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.einsatz.Einsaetze;
import de.brirotra.fflapp.data.elements.einsatz.EinsatzDetails;
import de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie;
import de.brirotra.fflapp.data.elements.news.NewsList;
import de.brirotra.fflapp.data.elements.units.Units;
import de.brirotra.fflapp.data.elements.vehicles.VehicleDetails;
import de.brirotra.fflapp.data.xml.converter.CategorieConverter;
import de.brirotra.fflapp.data.xml.converter.DateConverter;
import de.brirotra.fflapp.data.xml.converter.DateTimeConverter;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeBuilder;
import org.simpleframework.xml.stream.OutputNode;

/** The rules the data elements, their paths and the XML converters follow. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Before
	public void stationTime() {
		// The date converters go through the default zone; pinning it makes the CET and GMT
		// expectations hold on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	}

	static <T> T parse(Class<T> type, String xml) throws Exception {
		// The false argument makes the read non-strict, so XML elements the class does not map are
		// skipped instead of failing the parse.
		return new Persister(new AnnotationStrategy()).read(type, xml, false);
	}

	static String picture(String name) {
		return "<Picture><PicturePreviewURL>http://127.0.0.1/" + name + "_preview.png</PicturePreviewURL>"
				+ "<PictureUrl>http://127.0.0.1/" + name + ".png</PictureUrl></Picture>";
	}

	static String vehicle(int id, String name) {
		return "<vehicle><vehicleid>" + id + "</vehicleid><vehicleName>" + name + "</vehicleName>" + picture(name) + "</vehicle>";
	}

	/**
	 * Every mission gets the same date, length and category, so tests vary only the id and title.
	 */
	static String mission(int id, String title) {
		return "<Einsatz><einsatzid>" + id + "</einsatzid><date>2026-12-06T03:20:00CET</date><length>2.0</length>"
				+ "<title>" + title + "</title><categorie>Brandeinsatz</categorie></Einsatz>";
	}

	static String news(int id, String title) {
		return "<News><newsid>" + id + "</newsid><date>2026-12-05</date><title>" + title + "</title><content>c</content>"
				+ "<categorie>Verein</categorie><Pictures/></News>";
	}

	@Test
	public void boundPropertyWalksThePathAndKeysTheLastSegment() throws Exception {
		EinsatzDetails details = parse(EinsatzDetails.class, "<Einsatz><einsatzid>7</einsatzid><AmountPA>4</AmountPA>"
				+ "<AmountPeople>9</AmountPeople><Pictures>" + picture("a") + "</Pictures><vehicles>" + vehicle(1, "HLF")
				+ vehicle(2, "DLK") + "</vehicles></Einsatz>");
		// Supplies only the head element: BoundProperty resolves every path below it, and the
		// bound property and URI are not needed.
		BoundProperty bp = new BoundProperty(new IDataAccess() {
			public BoundProperty getBoundProperty() {
				return null;
			}

			public IDataElement getHeadDataElement() {
				return details;
			}

			public String getHeadDataElementUri() {
				return "";
			}
		});
		// Path segments use the accessor names (amountPA), not the XML tags (AmountPA); the
		// leading slash is ignored.
		assertEquals("4", bp.getValue("/amountPA"));
		// Repeated slashes collapse and rows count from zero: vehicle[1] is the second vehicle,
		// DLK.
		assertEquals("DLK", bp.getValue("//vehicle[1]//name"));
		assertEquals("HLF", bp.getValue("vehicle[0]/name/"));
		// Counts list entries: two vehicles and one picture in the snippet.
		assertEquals(2, bp.getItemSize("/vehicle"));
		assertEquals(1, bp.getItemSize("picture"));
		assertEquals(DataElementCategorie.ELEMENT, bp.getCategorie("vehicle[1]/picture"));
		// The same instance is returned as from the element itself, and the empty path gives the
		// head element.
		assertSame(details.getElement("vehicle[1]"), bp.getElement("/vehicle[1]/"));
		assertSame(details, bp.getElement(""));
		// With two vehicles, row 2 is past the end; it throws, as an unknown name does, instead of
		// giving null.
		assertThrows(ElementUriFormattingException.class, () -> bp.getValue("vehicle[2]/name"));
		assertThrows(ElementUriFormattingException.class, () -> bp.getValue("/unknown"));
	}

	@Test
	public void elementExtractorSplitsNameAndRowAndRejectsMalformedOnes() {
		// "Einsatz[13]" splits at the brackets into name Einsatz and row 13.
		DateElementExtractor e = new DateElementExtractor("Einsatz[13]");
		assertEquals("Einsatz", e.getElementName());
		assertEquals(13, e.getRowId());
		// In order: no name, no brackets, reversed brackets, a row that is not a number, an empty
		// row.
		for (String malformed : List.of("[3]", "Einsatz", "Einsatz]3[", "Einsatz[x]", "Einsatz[]")) {
			assertThrows(malformed, ElementUriFormattingException.class, () -> new DateElementExtractor(malformed));
		}
	}

	@Test
	public void missionsAndNewsAreKeyedByIdHighestFirstARepeatedIdReplacing() throws Exception {
		// Ids 3, 10, 7, 7 give keys 10, 7, 3: highest first, and the second 7 replaces the first,
		// so its title is D.
		Einsaetze einsaetze = parse(Einsaetze.class, "<Einsaetze schemaLocation=\"s\">" + mission(3, "A") + mission(10, "B")
				+ mission(7, "C") + mission(7, "D") + "</Einsaetze>");
		assertEquals(List.of(10, 7, 3), einsaetze.getKeyList("einsatz"));
		assertEquals("D", einsaetze.getElement("einsatz[7]").getValue("title"));
		// An absent key gives null from the element itself, unlike BoundProperty, which throws.
		assertNull(einsaetze.getElement("einsatz[5]"));
		NewsList news = parse(NewsList.class, "<NewsList schemaLocation=\"s\">" + news(2, "A") + news(12, "B")
				+ news(2, "C") + "</NewsList>");
		assertEquals(List.of(12, 2), news.getKeyList("news"));
		assertEquals("C", news.getElement("news[2]").getValue("title"));
		assertNull(news.getElement("news[5]"));
	}

	@Test
	public void vehicleDetailsGiveEmptyTextsForMissingValuesAndUnitsForNumbers() throws Exception {
		VehicleDetails full = parse(VehicleDetails.class, "<Vehicle><vehicleid>3</vehicleid><vehicleName>TLF</vehicleName>"
				+ "<vehicleDescription>d</vehicleDescription><vehiclePower>110</vehiclePower>"
				+ "<vehicleCylinderCapacity>1998</vehicleCylinderCapacity><vehicleCrew>1/2</vehicleCrew></Vehicle>");
		// Numbers get their unit appended: 110 becomes "110 kW", 1998 becomes "1998 ccm"; crew
		// stays as text.
		assertEquals("110 kW", full.getValue("power"));
		assertEquals("1998 ccm", full.getValue("cylinderCapacity"));
		assertEquals("1/2", full.getValue("crew"));
		for (String missing : List.of("radioCallSign", "chassis", "build", "mobilization", "purpose", "licenseNumber")) {
			assertEquals(missing, "", full.getValue(missing));
		}
		VehicleDetails zero = parse(VehicleDetails.class, "<Vehicle><vehicleid>4</vehicleid><vehicleName>MTF</vehicleName>"
				+ "<vehicleDescription>d</vehicleDescription><vehiclePower>0</vehiclePower></Vehicle>");
		// A power of 0 reads as "", the same as a missing value, and so does the missing capacity.
		assertEquals("", zero.getValue("power"));
		assertEquals("", zero.getValue("cylinderCapacity"));
	}

	@Test
	public void documentsWithoutTheirOptionalListsCountNoItems() throws Exception {
		VehicleDetails details = parse(VehicleDetails.class, "<Vehicle><vehicleid>4</vehicleid><vehicleName>MTF</vehicleName>"
				+ "<vehicleDescription>d</vehicleDescription></Vehicle>");
		// An absent optional list counts as zero items rather than throwing; <Units/> does the
		// same.
		assertEquals(0, details.getItemSize("extendedDetails"));
		assertEquals(0, parse(Units.class, "<Units/>").getItemSize("unit"));
	}

	@Test
	public void bracketedRowsAreListKeysAndEachCategoryNamesItsAccessor() throws Exception {
		NewsList newsList = parse(NewsList.class, "<NewsList schemaLocation=\"s\">" + news(112, "A") + "</NewsList>");
		// A bracketed row on a list document is a MAP entry keyed by id. Inside an element,
		// picture[10] and extendedDetails[10] are LIST even though those lists are empty here, so
		// the category follows the name, not whether the row exists.
		assertEquals(DataElementCategorie.MAP, newsList.getCategorie("news[112]"));
		IDataElement news = newsList.getElement("news[112]");
		assertEquals(DataElementCategorie.LIST, news.getCategorie("picture[10]"));
		assertEquals(DataElementCategorie.VALUE, news.getCategorie("categorie"));
		assertEquals("Verein", news.getValue("categorie"));
		Einsaetze einsaetze = parse(Einsaetze.class, "<Einsaetze schemaLocation=\"s\">" + mission(214, "A") + "</Einsaetze>");
		assertEquals(DataElementCategorie.MAP, einsaetze.getCategorie("einsatz[214]"));
		IDataElement mission = einsaetze.getElement("einsatz[214]");
		assertEquals(DataElementCategorie.VALUE, mission.getCategorie("categorie"));
		// The category value comes back as the enum name, not the German text in the XML.
		assertEquals("BRANDEINSATZ", mission.getValue("categorie"));
		assertEquals(DataElementCategorie.ELEMENT, mission.getCategorie("details"));
		VehicleDetails details = parse(VehicleDetails.class, "<Vehicle><vehicleid>4</vehicleid><vehicleName>MTF</vehicleName>"
				+ "<vehicleDescription>d</vehicleDescription></Vehicle>");
		assertEquals(DataElementCategorie.LIST, details.getCategorie("extendedDetails[10]"));
		assertEquals(DataElementCategorie.VALUE, details.getCategorie("name"));
		assertEquals("MTF", details.getValue("name"));
	}

	@Test
	public void aChangeReachesEveryHandlerWhileOthersRegisterMeanwhile() throws Exception {
		AtomicInteger reached = new AtomicInteger();
		// Minimal element whose change() sends the same DataChangedEvent a real change sends to
		// its registered handlers.
		class Element extends GenericDataElement {
			public void updateData(boolean force) {
			}

			public void updateValues(IDataElement newData) {
			}

			void change() {
				updateUI(new DataChangedEvent(this));
			}
		}
		class Handler implements IUiConfigurable {
			public void configureUi(IGuiHandlerEnabled gui, IDataAccess data, String uri) {
			}

			public void updateUi(DataChangedEvent whatChanged) {
			}

			/**
			 * The test takes each call here as a handler being reached by a notification.
			 */
			public IGuiHandlerEnabled getGuiHandler() {
				reached.incrementAndGet();
				return null;
			}

			public void finilizeUI() {
			}
		}
		Element element = new Element();
		element.registerOnChange(new Handler());
		// Keeps registering and dropping handlers while the main thread notifies, so the handler
		// collection changes during iteration; if that broke the iteration, change() would throw
		// or the count would fall short.
		Thread screens = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				Handler row = new Handler();
				element.registerOnChange(row);
				element.deregisterOnChange(row);
			}
		});
		screens.start();
		try {
			for (int i = 0; i < 20000; i++) {
				element.change();
			}
		} finally {
			screens.interrupt();
			screens.join();
		}
		// The permanent handler alone accounts for 20000 calls; short-lived handlers caught
		// mid-registration may add more.
		assertTrue(reached.get() >= 20000);
	}

	@Test
	public void categoriesAreReadAndWrittenInGermanAndOthersAreNoCategory() throws Exception {
		CategorieConverter converter = new CategorieConverter();
		String[] texts = { "Brandeinsatz", "Brandmeldeanlage", "Gefahrstoffe", "LNA", "Techn. Hilfeleistung", "Brandsicherheitswache" };
		EinsatzKategorie[] kategorien = { EinsatzKategorie.BRANDEINSATZ, EinsatzKategorie.BMA, EinsatzKategorie.GEFAHRSTOFFE,
				EinsatzKategorie.LNA, EinsatzKategorie.TH, EinsatzKategorie.BSW };
		// The arrays are parallel: text i reads as category i, and category i writes back to the
		// same text.
		for (int i = 0; i < texts.length; i++) {
			assertEquals(kategorien[i], read(converter, texts[i]));
			assertEquals("<categorie>" + texts[i] + "</categorie>", write(converter, kategorien[i]));
		}
		assertEquals(EinsatzKategorie.NOCATEGORIE, read(converter, "Sonstiges"));
		// Matching is case-sensitive, so lower-case "brandeinsatz" is no category; NOCATEGORIE
		// writes an empty element, which reads back as NOCATEGORIE.
		assertEquals(EinsatzKategorie.NOCATEGORIE, read(converter, "brandeinsatz"));
		assertEquals("<categorie></categorie>", write(converter, EinsatzKategorie.NOCATEGORIE));
		assertEquals(EinsatzKategorie.NOCATEGORIE, read(converter, ""));
	}

	@Test
	public void datesAreReadAndWrittenInTheServersFormats() throws Exception {
		// Calendar months count from zero, so 11 is December: 6 December, 03:20 Berlin time.
		Date time = new GregorianCalendar(2026, 11, 6, 3, 20).getTime();
		assertEquals(time, read(new DateTimeConverter(), "2026-12-06T03:20:00CET"));
		// The zone suffix is honored: 02:20 GMT is the same instant as 03:20 CET.
		assertEquals(time, read(new DateTimeConverter(), "2026-12-06T02:20:00GMT"));
		assertEquals("<date>2026-12-06T03:20:00CET</date>", write(new DateTimeConverter(), time));
		Date day = new GregorianCalendar(2026, 11, 5).getTime();
		assertEquals(day, read(new DateConverter(), "2026-12-05"));
		assertEquals("<date>2026-12-05</date>", write(new DateConverter(), day));
	}

	private static <T> T read(Converter<T> converter, String text) throws Exception {
		// Wraps the text in a single element and gives the converter that root node.
		return converter.read(NodeBuilder.read(new StringReader("<value>" + text + "</value>")));
	}

	private static <T> String write(Converter<T> converter, T value) throws Exception {
		StringWriter out = new StringWriter();
		OutputNode document = NodeBuilder.write(out);
		// The expected strings carry the converter's element name (date, categorie), not value;
		// commit flushes the node before the text is read.
		converter.write(document.getChild("value"), value);
		document.commit();
		return out.toString().trim();
	}
}
