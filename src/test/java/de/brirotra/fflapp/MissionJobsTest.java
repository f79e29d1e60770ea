/*
 * Checks the main menu and the mission screens by driving real activities under Robolectric
 * against the base class's server. Each test reaches a screen the way a user does: it opens the
 * mission list from the menu entry, waits until rows appear, clicks a row's container and picks up
 * the started activity with follow. Every wait goes through waitFor with a condition on the views,
 * because the data arrives after the screen is built. The news and vehicle tests import the static
 * helpers here, so changing their waits or casts changes those tests as well.
 */
package de.brirotra.fflapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import de.brirotra.fflapp.activities.EinsatzActivity;
import de.brirotra.fflapp.activities.EinsatzDetailsActivity;
import de.brirotra.fflapp.activities.MainMenuActivity;
import de.brirotra.fflapp.ui.views.einsatzliste.EinsatzListeElement;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.generic.GenericListeMore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Tests of the main menu, the mission list and more missions, a mission's details and map. */
@RunWith(RobolectricTestRunner.class)
public class MissionJobsTest extends AppTestSupport {

	@Test
	public void mainMenuShowsItsRowsOnceTheDataIsIn() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		// Waiting for the last entry is enough to begin checking; the next line then requires all
		// three entries at once.
		waitFor("the menu rows", () -> visibleTexts(menu).contains("Technik"));
		assertTrue(visibleTexts(menu).containsAll(List.of("Einsätze", "News", "Technik")));
		// Once the data is in, the initializing container must be GONE, not only hidden from view.
		assertEquals(View.GONE, menu.findViewById(R.id.mainmenu_initializing_container).getVisibility());
		assertTrue(((android.widget.ImageView) menu.findViewById(R.id.mainmenu_logo)).getDrawable() != null);
	}

	@Test
	public void missionListShowsNewestFirstColouredByCategory() {
		EinsatzActivity list = openMissionList();
		List<EinsatzListeElement> rows = missionRows(list);
		// The first page holds exactly 10 missions; openMissionList only waits for at least 10, so
		// this line is what catches a larger page.
		assertEquals(10, rows.size());
		assertEquals("Großbrand Lagerhalle", text(rows.get(0), R.id.einsatzelement_einsatztitel));
		// The date line joins start time and duration in hours with one decimal, as in 6.0 h.
		assertEquals("06.12.2026 03:20 - Dauer: 6.0 h", text(rows.get(0), R.id.einsatzelement_datum));
		assertEquals("Gewerbepark Süd", text(rows.get(0), R.id.einsatzelement_location));
		assertEquals("Baum auf Fahrbahn", text(rows.get(1), R.id.einsatzelement_einsatztitel));
		assertCategoryColours(rows.get(0), R.color.einsatzfont_einsatzkategorie_brandeinsatz, R.color.einsatzbackground_einsatzkategorie_brandeinsatz);
		assertCategoryColours(rows.get(1), R.color.einsatzfont_einsatzkategorie_th, R.color.einsatzbackground_einsatzkategorie_th);
		// Rows 0, 1 and 5 each use a different colour pair, row 5 the pair for missions without a
		// category.
		assertCategoryColours(rows.get(5), R.color.einsatzfont_einsatzkategorie_nocategorie, R.color.einsatzbackground_einsatzkategorie_nocategorie);
	}

	@Test
	public void moreRowAppendsOlderMissionsAboveItself() {
		EinsatzActivity list = openMissionList();
		moreRow(list).performClick();
		// One click on the more row turns 10 rows into 14, so the 4 older missions take indices 10
		// to 13, the oldest last.
		waitFor("older missions", () -> missionRows(list).size() == 14);
		List<EinsatzListeElement> rows = missionRows(list);
		assertEquals("Stadtfest Brandwache", text(rows.get(10), R.id.einsatzelement_einsatztitel));
		assertEquals("Ölspur", text(rows.get(13), R.id.einsatzelement_einsatztitel));
		GenericListe table = (GenericListe) rows.get(0).getParent();
		// The more row must remain the table's last child after the append, so older rows go in
		// before it.
		assertTrue(table.getChildAt(table.getChildCount() - 1) instanceof GenericListeMore);
		// nothing older left: the list stays as it is
		int rowsBefore = table.getChildCount();
		moreRow(list).performClick();
		// No new rows are expected, so there is no condition to wait for; the screen is let settle
		// and the child count must then be unchanged.
		letTheScreenSettle();
		assertEquals(rowsBefore, table.getChildCount());
	}

	@Test
	public void missionListOpenedWhileNoDataIsInSaysSo() {
		// With the server stopped before the list opens, no data can arrive and the activity must
		// say so in a toast instead of showing rows.
		server.stop();
		start(EinsatzActivity.class);
		waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Die Daten werden noch geladen, bitte gleich noch einmal versuchen.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missionDetailsShowCountsAndDescription() {
		EinsatzDetailsActivity details = openDetails(0);
		// The people count is waited on before the other fields are read; 38 is the first
		// mission's value.
		waitFor("the details", () -> text(details, R.id.einsatzdetails_amount_people).equals("38"));
		assertEquals("Großbrand Lagerhalle", text(details, R.id.einsatzdetails_einsatztitel));
		assertEquals("Gewerbepark Süd", text(details, R.id.EinsatzDetails_Location));
		assertEquals("12", text(details, R.id.einsatzdetails_amount_pa));
		assertEquals("4", text(details, R.id.einsatzDetails_amountVehicles));
		assertEquals("2", text(details, R.id.einsatzDetails_amountPictures));
		assertTrue(details.findViewById(R.id.linearLayoutPictures).isShown());
		// The description is shown as HTML in a WebView, so the test reads the markup last passed
		// to loadDataWithBaseURL and checks that the bold tag is kept.
		ShadowWebView description = shadowOf((android.webkit.WebView) details.findViewById(R.id.einsatzDetails_description));
		assertTrue(description.getLastLoadDataWithBaseURL().data.contains("<b>Gefahrstofflager</b>"));
	}

	@Test
	public void missionWithoutVehiclesOrPicturesHidesPicturesAndToastsOnVehicles() {
		EinsatzDetailsActivity details = openDetails(2);
		waitFor("the details", () -> text(details, R.id.einsatzDetails_amountVehicles).equals("0"));
		assertEquals(View.GONE, details.findViewById(R.id.linearLayoutPictures).getVisibility());
		details.findViewById(R.id.linearLayoutVehicles).performClick();
		waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Keine Fahrzeuge zu diesem Einsatz vorhanden", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the click on the vehicles row must start no activity.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void missionTheServerHasNoDetailsForKeepsItsScreen() {
		EinsatzActivity list = openMissionList();
		moreRow(list).performClick();
		waitFor("older missions", () -> missionRows(list).size() == 14);
		// Row 13 is the oldest mission, reachable only after the more row; its title still shows,
		// while the people count stays empty and the screen must not finish itself.
		missionRows(list).get(13).findViewById(R.id.einsatzelement_container).performClick();
		EinsatzDetailsActivity details = follow(list, EinsatzDetailsActivity.class);
		waitFor("the title", () -> text(details, R.id.einsatzdetails_einsatztitel).equals("Ölspur"));
		letTheScreenSettle();
		assertEquals("", text(details, R.id.einsatzdetails_amount_people));
		assertFalse(details.isFinishing());
	}

	@Test
	public void missionLocationOpensTheMap() {
		EinsatzDetailsActivity details = openDetails(0);
		details.findViewById(R.id.tableRowEinsatzLocation).performClick();
		// Clicking the location row starts a view intent whose q query parameter carries the
		// location text.
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getData().getQueryParameter("q").contains("Gewerbepark Süd"));
	}

	// helpers

	static EinsatzDetailsActivity openDetails(int row) {
		EinsatzActivity list = openMissionList();
		missionRows(list).get(row).findViewById(R.id.einsatzelement_container).performClick();
		return follow(list, EinsatzDetailsActivity.class);
	}

	static EinsatzActivity openMissionList() {
		EinsatzActivity list = openFromMenu(R.id.mainmenu_einsatzcontainer, EinsatzActivity.class);
		// Waits for at least 10 rows; callers that need the exact count assert it themselves.
		waitFor("mission rows", () -> missionRows(list).size() >= 10);
		return list;
	}

	static List<EinsatzListeElement> missionRows(android.app.Activity activity) {
		return rows(activity, EinsatzListeElement.class);
	}

	static GenericListeMore moreRow(android.app.Activity activity) {
		// Takes the first more row on the screen, and throws IndexOutOfBoundsException when none
		// is shown.
		return rows(activity, GenericListeMore.class).get(0);
	}

	static String text(View row, int id) {
		// Both text readers cast to TextView, so an id of another kind of view fails with
		// ClassCastException; an empty field gives "".
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertCategoryColours(EinsatzListeElement row, int font, int background) {
		// Compares resource colours with the title's text colour and the container's background,
		// which must be a plain ColorDrawable or the cast fails.
		assertEquals(row.getResources().getColor(font), ((TextView) row.findViewById(R.id.einsatzelement_einsatztitel)).getCurrentTextColor());
		assertEquals(row.getResources().getColor(background), ((ColorDrawable) row.findViewById(R.id.einsatzelement_container).getBackground()).getColor());
	}
}
