/*
 * Checks the units list, vehicle lists, a vehicle's details and extended details, the full-screen
 * picture and ZoomImageView's measuring. Screens are reached from the main menu's technics entry:
 * units, then a unit's vehicles, then one vehicle's details, each step following the activity the
 * click started and waiting on a view condition. Picture tests tell a preview from a full picture
 * only by bitmap width, 80 against 640, through bitmapWidth, which the news tests share along with
 * html. One test drives an activity's lifecycle through its ActivityController and reads a private
 * handler list by reflection to see the details view drop out after destroy.
 */
package de.brirotra.fflapp;

import static de.brirotra.fflapp.MissionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import de.brirotra.fflapp.activities.EinsatzDetailsActivity;
import de.brirotra.fflapp.activities.SingleImageActivity;
import de.brirotra.fflapp.activities.UnitsListActivity;
import de.brirotra.fflapp.activities.VehicleDetailsActivity;
import de.brirotra.fflapp.activities.VehicleExtendedDetailsActivity;
import de.brirotra.fflapp.activities.VehicleListActivity;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.tasks.LoadPictureTask;
import de.brirotra.fflapp.tasks.PictureLoadOption;
import de.brirotra.fflapp.ui.views.VehicleDetailsView;
import de.brirotra.fflapp.ui.views.ZoomImageView;
import de.brirotra.fflapp.ui.views.picture.SingleImageView;
import de.brirotra.fflapp.ui.views.unitsliste.UnitsListeElement;
import de.brirotra.fflapp.ui.views.vehicleExtendedDetailsList.VehicleExtendedDetailsListeElement;
import de.brirotra.fflapp.ui.views.vehiclelist.VehicleListElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tests of units, vehicle lists, a vehicle's details, extended details and picture. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest extends AppTestSupport {

	@Test
	public void unitsListShowsEveryUnitAndOpensItsVehicles() {
		UnitsListActivity units = openUnits();
		List<String> names = new ArrayList<>();
		for (UnitsListeElement row : rows(units, UnitsListeElement.class)) {
			names.add(text(row, R.id.units_name));
		}
		// List equality checks the order of the units as well as their names.
		assertEquals(List.of("Löschzug Stadtmitte", "Löschgruppe Nord", "Jugendfeuerwehr"), names);
		// The second unit is expected to hold exactly two vehicles.
		rows(units, UnitsListeElement.class).get(1).findViewById(R.id.units_container).performClick();
		VehicleListActivity vehicles = follow(units, VehicleListActivity.class);
		waitFor("vehicle rows", () -> rows(vehicles, VehicleListElement.class).size() == 2);
		assertEquals("TLF 4000", text(rows(vehicles, VehicleListElement.class).get(0), R.id.VehicleListElement_vehicleName));
	}

	@Test
	public void missionVehiclesShowNamesAndPreviewPictures() {
		EinsatzDetailsActivity details = MissionJobsTest.openDetails(0);
		waitFor("the vehicle count", () -> text(details, R.id.einsatzDetails_amountVehicles).equals("4"));
		details.findViewById(R.id.linearLayoutVehicles).performClick();
		VehicleListActivity vehicles = follow(details, VehicleListActivity.class);
		waitFor("vehicle rows", () -> rows(vehicles, VehicleListElement.class).size() == 4);
		List<String> names = new ArrayList<>();
		for (VehicleListElement row : rows(vehicles, VehicleListElement.class)) {
			names.add(text(row, R.id.VehicleListElement_vehicleName));
		}
		// The first mission's four vehicles, in the order the list shows them.
		assertEquals(List.of("HLF 20", "DLK 23/12", "TLF 4000", "ELW 1"), names);
		ImageView picture = rows(vehicles, VehicleListElement.class).get(1).findViewById(R.id.VehicleListElement_vehiclePicture);
		// The second row's preview must reach width 80; bitmapWidth gives -1 until a bitmap is
		// set.
		waitFor("the preview", () -> bitmapWidth(picture.getDrawable()) == 80);
		// A fresh ImageView with no drawable checks that the task with SMALL_ONLY still sets the
		// 80 px preview when the view had no picture before.
		ImageView empty = new ImageView(vehicles);
		new LoadPictureTask(empty, vehicles, MasterController.getInstance(), PictureLoadOption.SMALL_ONLY)
				.execute("Einsaetze/einsatz[214]/details/vehicle[1]/picture");
		waitFor("the preview in a view without a picture", () -> bitmapWidth(empty.getDrawable()) == 80);
	}

	@Test
	public void vehicleDetailsShowEveryValue() {
		VehicleDetailsActivity details = openVehicleDetails(0);
		assertEquals("HLF 20", text(details, R.id.vehicleDetails_name));
		assertEquals("Hilfeleistungslöschgruppenfahrzeug für Brand und Technische Hilfe.", text(details, R.id.vehicleDetails_description));
		assertEquals("Florian Stadt 1-46-1", text(details, R.id.vehicleDetailsRadioCallSign));
		// Power and capacity are shown as their numbers followed by a unit.
		assertEquals("213 kW", text(details, R.id.vehicleDetailsPower));
		assertEquals("6871 ccm", text(details, R.id.vehicleDetailsCapacity));
		assertEquals("1/8", text(details, R.id.vehicleDetailsCrew));
		assertEquals("Stufe 1", text(details, R.id.vehicleDetailsMobil));
		assertEquals("LD-FW 461", text(details, R.id.vehicleDetailsLicenseNumber));
		// These three values are HTML in web views, so only the end of the loaded markup is
		// compared.
		assertTrue(html(details, R.id.vehicleDetailsChassis).endsWith("<b>MAN</b> TGM 13.290"));
		assertTrue(html(details, R.id.vehicleDetailsBuild).endsWith("Rosenbauer AT"));
		assertTrue(html(details, R.id.vehicleDetailsPurpose).endsWith("Erstangriff bei Brand und Unfall"));
		assertTrue(details.findViewById(R.id.vehicleDetails_ExtendedDetailsContainer).isShown());
		ImageView picture = details.findViewById(R.id.vehicleDetails_vehiclePicture);
		waitFor("the full picture", () -> bitmapWidth(picture.getDrawable()) == 640);
	}

	@Test
	public void closedVehicleDetailsAreToldOfNoMoreChanges() throws Exception {
		VehicleListActivity vehicles = openVehicles(0);
		rows(vehicles, VehicleListElement.class).get(0).performClick();
		// followController is used instead of follow so that the test can later take the screen
		// through pause, stop and destroy.
		ActivityController<VehicleDetailsActivity> screen = followController(vehicles, VehicleDetailsActivity.class);
		waitFor("the details", () -> text(screen.get(), R.id.vehicleDetailsLicenseNumber).length() > 0);
		// The element at this path in the MasterController's bound property must list the open
		// details view among its handlers.
		GenericDataElement details = (GenericDataElement) MasterController.getInstance().getBoundProperty().getElement("vehicleContainer/vehicle[1]");
		assertTrue(toldOfChanges(details).stream().anyMatch(handler -> handler instanceof VehicleDetailsView));
		screen.pause().stop().destroy();
		// After destroy no VehicleDetailsView may remain, or the element would keep telling a
		// destroyed view of changes.
		assertFalse(toldOfChanges(details).stream().anyMatch(handler -> handler instanceof VehicleDetailsView));
	}

	@Test
	public void vehicleWithoutExtendedDetailsOrPowerHidesThem() {
		UnitsListActivity units = openUnits();
		// The third unit holds one vehicle, which has no extended details, power or radio call
		// sign.
		rows(units, UnitsListeElement.class).get(2).findViewById(R.id.units_container).performClick();
		VehicleListActivity vehicles = follow(units, VehicleListActivity.class);
		waitFor("vehicle rows", () -> rows(vehicles, VehicleListElement.class).size() == 1);
		rows(vehicles, VehicleListElement.class).get(0).performClick();
		VehicleDetailsActivity details = follow(vehicles, VehicleDetailsActivity.class);
		// The crew is waited on instead of the power or call sign, since those two are expected to
		// stay empty and could not show that loading is done.
		waitFor("the details", () -> text(details, R.id.vehicleDetailsCrew).equals("1/8"));
		assertEquals("", text(details, R.id.vehicleDetailsPower));
		assertEquals("", text(details, R.id.vehicleDetailsRadioCallSign));
		assertEquals(View.GONE, details.findViewById(R.id.vehicleDetails_ExtendedDetailsContainer).getVisibility());
	}

	@Test
	public void extendedDetailsListEachCaptionWithItsContent() {
		VehicleDetailsActivity details = openVehicleDetails(0);
		details.findViewById(R.id.vehicleDetails_ExtendedDetailsContainer).performClick();
		VehicleExtendedDetailsActivity extended = follow(details, VehicleExtendedDetailsActivity.class);
		// The first vehicle has exactly two extended rows, each a caption with HTML content.
		waitFor("the rows", () -> rows(extended, VehicleExtendedDetailsListeElement.class).size() == 2);
		List<VehicleExtendedDetailsListeElement> rows = rows(extended, VehicleExtendedDetailsListeElement.class);
		assertEquals("Beladung", text(rows.get(0), R.id.vehicleExtendedDetailsCaption));
		assertTrue(html(rows.get(0), R.id.vehicleExtendedDetailsContent).contains("<li>Hydraulischer Rettungssatz</li>"));
		assertEquals("Pumpe", text(rows.get(1), R.id.vehicleExtendedDetailsCaption));
	}

	@Test
	public void vehiclePictureOpensFullScreenAndTellsItsDescription() {
		VehicleDetailsActivity details = openVehicleDetails(1);
		details.findViewById(R.id.vehicleDetails_vehiclePicture).performClick();
		SingleImageActivity image = follow(details, SingleImageActivity.class);
		SingleImageView view = rows(image, SingleImageView.class).get(0);
		// The picture must reach its full width before the click, so the toast comes from the
		// loaded picture.
		waitFor("the full picture", () -> bitmapWidth(view.getDrawable()) == 640);
		view.performClick();
		waitFor("the toast", () -> "Drehleiter im Einsatz".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aZoomImageViewFromALayoutFitsItsPictureIntoTheScreen() {
		Activity screen = start(Activity.class);
		View content = screen.findViewById(android.R.id.content);
		// Built with an empty attribute set, as when the view is inflated from a layout.
		ZoomImageView zoom = new ZoomImageView(screen, Robolectric.buildAttributeSet().build());
		// Measures once with no picture and once more after one is set.
		zoom.measure(0, 0);
		// A 4000 by 10 bitmap has a 400 to 1 ratio of width to height.
		zoom.setImageBitmap(Bitmap.createBitmap(4000, 10, Bitmap.Config.ARGB_8888));
		zoom.measure(0, 0);
		assertEquals(content.getWidth(), zoom.getMeasuredWidth());
		// Height follows that ratio with integer division, so a content width of 800 gives a
		// height of 2.
		assertEquals(content.getWidth() / 400, zoom.getMeasuredHeight());
	}

	// helpers

	private UnitsListActivity openUnits() {
		UnitsListActivity units = openFromMenu(R.id.mainmenu_technicscontainer, UnitsListActivity.class);
		// Waits for exactly the 3 unit rows.
		waitFor("unit rows", () -> rows(units, UnitsListeElement.class).size() == 3);
		return units;
	}

	private VehicleListActivity openVehicles(int unit) {
		UnitsListActivity units = openUnits();
		rows(units, UnitsListeElement.class).get(unit).findViewById(R.id.units_container).performClick();
		VehicleListActivity vehicles = follow(units, VehicleListActivity.class);
		// Waits only for some rows, since the units hold different numbers of vehicles.
		waitFor("vehicle rows", () -> rows(vehicles, VehicleListElement.class).size() > 0);
		return vehicles;
	}

	private VehicleDetailsActivity openVehicleDetails(int vehicle) {
		VehicleListActivity vehicles = openVehicles(0);
		rows(vehicles, VehicleListElement.class).get(vehicle).performClick();
		VehicleDetailsActivity details = follow(vehicles, VehicleDetailsActivity.class);
		// A non-empty license number is taken as the sign that the details have loaded.
		waitFor("the details", () -> text(details, R.id.vehicleDetailsLicenseNumber).length() > 0);
		return details;
	}

	/** The views an element tells of its changes. */
	@SuppressWarnings("unchecked")
	private static List<Object> toldOfChanges(GenericDataElement element) throws Exception {
		// Reads the private field by name, so renaming it in GenericDataElement breaks this helper
		// with NoSuchFieldException.
		Field handlers = GenericDataElement.class.getDeclaredField("dataElementChangedHandler");
		handlers.setAccessible(true);
		// A null field gives an empty list; otherwise a copy is returned, so the result stays
		// fixed when the element changes its list later.
		return handlers.get(element) == null ? List.of() : new ArrayList<>((List<Object>) handlers.get(element));
	}

	static int bitmapWidth(Drawable drawable) {
		// A missing drawable or one of another kind gives -1, which no wait condition accepts.
		if (!(drawable instanceof BitmapDrawable)) {
			return -1;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	static String html(Activity activity, int id) {
		// Both html helpers return only markup passed to loadDataWithBaseURL, the one call the
		// shadow records here.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static String html(View row, int id) {
		return shadowOf((WebView) row.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}
