/*
 * Drives the app's screens through Robolectric against the station server set up by
 * AppTestSupport, which serves files from the temporary directory `data`. It checks the
 * options-menu entries update, about and close app, and what a later process finds in the files
 * the app writes when it closes. Update tests edit the served TSV files, press update, then poll
 * with waitFor until the open screen shows the change. Tests that close the app catch its process
 * exit through exitStatus. openVehicleDetails records the controllers it builds in screensShown,
 * so the close test can finish them and destroy them in order. runAndClose followed by newProcess
 * stands for a second start of the app.
 */
package de.brirotra.fflapp;

import static de.brirotra.fflapp.MissionJobsTest.missionRows;
import static de.brirotra.fflapp.MissionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import de.brirotra.fflapp.activities.AboutActivity;
import de.brirotra.fflapp.activities.EinsatzActivity;
import de.brirotra.fflapp.activities.MainMenuActivity;
import de.brirotra.fflapp.activities.NewsActivity;
import de.brirotra.fflapp.activities.NewsDetailsActivity;
import de.brirotra.fflapp.activities.UnitsListActivity;
import de.brirotra.fflapp.activities.VehicleDetailsActivity;
import de.brirotra.fflapp.activities.VehicleListActivity;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.UrlImageBuffer;
import de.brirotra.fflapp.ui.views.newsliste.NewsListeElement;
import de.brirotra.fflapp.ui.views.unitsliste.UnitsListeElement;
import de.brirotra.fflapp.ui.views.vehiclelist.VehicleListElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import station.StationServer;

/** Tests of update, about, closing the app, data and pictures kept between runs. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AppTestSupport {

	/**
	 * Filled only by openVehicleDetails, in the order menu, units, vehicles, details; the close
	 * test relies on index 0 being the menu.
	 */
	private final List<ActivityController<?>> screensShown = new ArrayList<>();

	@Test
	public void updateAddsNewerMissionsAtTheTop() throws Exception {
		EinsatzActivity list = openFromMenu(R.id.mainmenu_einsatzcontainer, EinsatzActivity.class);
		// Waiting for the first ten rows makes sure the first load is finished before the file
		// changes, so the appended record can only arrive through the update.
		waitFor("mission rows", () -> missionRows(list).size() == 10);
		// An update asks only for ids after the highest one held (the idStart query checked in
		// LoadingRulesTest), so the new record needs an id above the served ones to be fetched;
		// fields are tab-separated as in the served file.
		append("missions.tsv", "215\t2026-12-16T11:05:00CET\t1.0\tPkw-Brand\tParkplatz Messe\tBrandeinsatz");
		shadowOf(list).clickMenuItem(R.id.mainmenu_update);
		waitFor("the new mission", () -> missionRows(list).size() == 11);
		// Rows are ordered by id, highest first, so the new mission takes row 0 and the former top
		// mission moves to row 1.
		assertEquals("Pkw-Brand", text(missionRows(list).get(0), R.id.einsatzelement_einsatztitel));
		assertEquals("Großbrand Lagerhalle", text(missionRows(list).get(1), R.id.einsatzelement_einsatztitel));
		// A second update finds nothing new and must not duplicate rows; nothing changes on screen
		// to wait for, so letTheScreenSettle gives the answer a fixed half second before counting.
		shadowOf(list).clickMenuItem(R.id.mainmenu_update);
		letTheScreenSettle();
		assertEquals(11, missionRows(list).size());
	}

	@Test
	public void updateReloadsTheShownNewsItem() throws Exception {
		NewsActivity news = openFromMenu(R.id.mainmenu_newscontainer, NewsActivity.class);
		waitFor("news rows", () -> rows(news, NewsListeElement.class).size() == 10);
		rows(news, NewsListeElement.class).get(0).findViewById(R.id.newselement_container).performClick();
		NewsDetailsActivity details = follow(news, NewsDetailsActivity.class);
		// The details screen fills after opening, so the title is polled rather than read at once.
		waitFor("the title", () -> text(details, R.id.newsdetails_titel).equals("Nikolausaktion"));
		Path file = data.resolve("news.tsv");
		// Rewrites every occurrence of the title in the served file; the open details screen must
		// then reload in place, without being reopened.
		Files.writeString(file, Files.readString(file).replace("Nikolausaktion", "Nikolausaktion mit Drehleiter"));
		shadowOf(details).clickMenuItem(R.id.mainmenu_update);
		waitFor("the new title", () -> text(details, R.id.newsdetails_titel).equals("Nikolausaktion mit Drehleiter"));
	}

	@Test
	public void updateReloadsTheShownVehicle() throws Exception {
		ActivityController<VehicleDetailsActivity> details = openVehicleDetails();
		Path file = data.resolve("vehicles.tsv");
		// Changes the licence number of the vehicle shown by openVehicleDetails, which the update
		// must bring into the already open details screen.
		Files.writeString(file, Files.readString(file).replace("LD-FW 461", "LD-FW 462"));
		shadowOf(details.get()).clickMenuItem(R.id.mainmenu_update);
		waitFor("the new licence number", () -> text(details.get(), R.id.vehicleDetailsLicenseNumber).equals("LD-FW 462"));
	}

	@Test
	public void mainMenuKeepsLoadingWhileNoServerAnswersUntilAnUpdateAfterwards() throws Exception {
		int port = Integer.parseInt(server.rootPath().replaceAll(".*:(\\d+)/.*", "$1"));
		// Stopped before the menu starts, so the first load gets no answer.
		server.stop();
		MainMenuActivity menu = start(MainMenuActivity.class);
		letTheScreenSettle();
		// Without data the menu shows only its initializing view and hides the rows.
		assertTrue(menu.findViewById(R.id.mainmenu_initializing_container).isShown());
		assertFalse(menu.findViewById(R.id.mainmenu_einsatzcontainer).isShown());
		// Same port and same data directory, so the fflapp.rootPath set before the test is valid
		// again.
		server = new StationServer(port, data);
		// The recovery checked here is triggered by the update entry; the rows then replace the
		// initializing view.
		shadowOf(menu).clickMenuItem(R.id.mainmenu_update);
		waitFor("the menu rows", () -> visibleTexts(menu).containsAll(List.of("Einsätze", "News", "Technik")));
		assertFalse(menu.findViewById(R.id.mainmenu_initializing_container).isShown());
	}

	@Test
	public void aboutShowsTheAboutPage() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		shadowOf(menu).clickMenuItem(R.id.mainmenu_about);
		AboutActivity about = follow(menu, AboutActivity.class);
		// The WebView content arrives asynchronously, and aboutPage gives null until
		// loadDataWithBaseURL has been called.
		waitFor("the page", () -> aboutPage(about) != null);
		assertTrue(aboutPage(about).contains("Freiwilligen Feuerwehr"));
	}

	@Test
	public void closeAppFinishesEveryScreenWritesTheDataAndExitsWithStatus5() {
		ActivityController<VehicleDetailsActivity> details = openVehicleDetails();
		// The activities are taken before closing so their isFinishing flags can be polled
		// afterwards.
		List<Activity> screens = new ArrayList<>();
		for (ActivityController<?> screen : screensShown) {
			screens.add(screen.get());
		}
		shadowOf(details.get()).clickMenuItem(R.id.mainmenu_closeapp);
		// Closing from the top screen must finish every screen beneath it as well, the menu
		// included.
		waitFor("every screen to finish", () -> screens.stream().allMatch(Activity::isFinishing));
		// Destroys details, vehicles and units, from the top down; the loop stops before index 0
		// so the menu is destroyed last, inside exitStatus.
		for (int i = screensShown.size() - 1; i > 0; i--) {
			screensShown.get(i).destroy();
		}
		// The process exit comes while the menu is destroyed, and the code asserted for it is 5.
		assertEquals(5, exitStatus(screensShown.get(0)::destroy));
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// Non-empty files show that closing stored both the data and the picture buffer for the
		// next start.
		assertTrue(new File(files, "datacontainer.ser").length() > 0);
		assertTrue(new File(files, "urlimagebuffer.ser").length() > 0);
	}

	@Test
	public void savedDataIsShownAtOnceOnTheNextStartOfTheSameVersion() throws Exception {
		runAndClose();
		// With the server stopped, anything the menu shows must come from the files written at
		// close.
		server.stop();
		newProcess();
		MainMenuActivity menu = start(MainMenuActivity.class);
		// Checked right after start, without waitFor: the saved rows must be there without any
		// load.
		assertTrue(visibleTexts(menu).containsAll(List.of("Einsätze", "News", "Technik")));
		menu.findViewById(R.id.mainmenu_einsatzcontainer).performClick();
		EinsatzActivity list = follow(menu, EinsatzActivity.class);
		assertEquals(10, missionRows(list).size());
		assertEquals("Großbrand Lagerhalle", text(missionRows(list).get(0), R.id.einsatzelement_einsatztitel));
	}

	@Test
	public void aStartAfterAVersionChangeBeginsWithFreshData() throws Exception {
		runAndClose();
		server.stop();
		newProcess();
		// Raises the installed versionCode above the 1 stored at the first start, so the saved
		// files count as coming from another version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		MainMenuActivity menu = start(MainMenuActivity.class);
		// The saved data is ignored, so the menu waits in its initializing state as on a first
		// start.
		assertTrue(menu.findViewById(R.id.mainmenu_initializing_container).isShown());
		assertFalse(menu.findViewById(R.id.mainmenu_einsatzcontainer).isShown());
	}

	@Test
	public void aPictureIsServedFromItsBufferOnTheSecondRequest() throws Exception {
		MainMenuActivity menu = start(MainMenuActivity.class);
		UrlImageBuffer buffer = MasterController.getInstance().getUrlImageBuffer();
		String inMemory = server.rootPath() + "pictures/picture1.png";
		String onDisk = server.rootPath() + "pictures/picture7.png";
		// The third argument is false here and true for the next picture; the test expects the
		// first to come back from the live buffer and the second from a deserialized copy.
		buffer.getImage(inMemory, menu, false);
		buffer.getImage(onDisk, menu, true);
		// With the served files gone, any later answer must come from the buffer, not the server.
		Files.delete(data.resolve("pictures/picture1.png"));
		Files.delete(data.resolve("pictures/picture7.png"));
		assertEquals(640, buffer.getImage(inMemory, menu, false).getWidth());
		// as the next run reads the buffer back from urlimagebuffer.ser
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(buffer);
		}
		// Round trip through Java serialization, as when urlimagebuffer.ser is written at close
		// and read at start.
		UrlImageBuffer restored = (UrlImageBuffer) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		Bitmap fromDisk = restored.getImage(onDisk, menu, true);
		assertEquals(640, fromDisk.getWidth());
	}

	// helpers

	/** Menu, Technik, the first unit, its first vehicle; every screen on the way is kept. */
	private ActivityController<VehicleDetailsActivity> openVehicleDetails() {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		waitFor("the Technik row", () -> menu.get().findViewById(R.id.mainmenu_technicscontainer).isShown());
		menu.get().findViewById(R.id.mainmenu_technicscontainer).performClick();
		ActivityController<UnitsListActivity> units = followController(menu.get(), UnitsListActivity.class);
		// The served data has three units, and the first unit has three vehicles; the counts mark
		// the end of each load.
		waitFor("unit rows", () -> rows(units.get(), UnitsListeElement.class).size() == 3);
		rows(units.get(), UnitsListeElement.class).get(0).findViewById(R.id.units_container).performClick();
		ActivityController<VehicleListActivity> vehicles = followController(units.get(), VehicleListActivity.class);
		waitFor("vehicle rows", () -> rows(vehicles.get(), VehicleListElement.class).size() == 3);
		// The vehicle row itself takes the click, whereas on the unit row it is the inner
		// units_container.
		rows(vehicles.get(), VehicleListElement.class).get(0).performClick();
		ActivityController<VehicleDetailsActivity> details = followController(vehicles.get(), VehicleDetailsActivity.class);
		waitFor("the details", () -> text(details.get(), R.id.vehicleDetailsLicenseNumber).length() > 0);
		screensShown.addAll(List.of(menu, units, vehicles, details));
		return details;
	}

	private void append(String file, String record) throws Exception {
		// Appends one UTF-8 line; the record's own newline keeps a later append on a line of its
		// own.
		Files.writeString(data.resolve(file), record + "\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
	}

	private static String aboutPage(AboutActivity about) {
		// Breadth-first scan for a WebView whose shadow recorded loadDataWithBaseURL; its HTML is
		// returned, or null when none has been loaded yet.
		for (View view : descendants(about.getWindow().getDecorView())) {
			if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL() != null) {
				return shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL().data;
			}
		}
		return null;
	}

	/** Uses the app until its data is in, then closes it from the options menu. */
	private static void runAndClose() {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// "Technik" appears only once the menu rows are shown, so the data is in before closing.
		waitFor("the menu rows", () -> visibleTexts(menu.get()).contains("Technik"));
		shadowOf(menu.get()).clickMenuItem(R.id.mainmenu_closeapp);
		waitFor("the screen to finish", () -> menu.get().isFinishing());
		assertEquals(5, exitStatus(menu::destroy));
	}

	/** Runs the action and returns the status it ended the process with, without ending it. */
	static int exitStatus(Runnable action) {
		// Replaces the security manager for the length of the action, so that System.exit throws
		// ExitTrapped instead of ending the JVM that runs the tests.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Both permission checks are empty, so every operation other than exit goes ahead
			// while this manager is installed.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			// The exit can come back wrapped in other exceptions, e.g. from the activity
			// lifecycle, so the whole cause chain is searched.
			for (Throwable cause = e; cause != null; cause = cause.getCause()) {
				if (cause instanceof ExitTrapped) {
					return ((ExitTrapped) cause).status;
				}
			}
			// Any failure not caused by an exit is rethrown unchanged.
			throw e;
		} finally {
			// Restored on every path, including the normal return of the status.
			System.setSecurityManager(previous);
		}
		// Reached only when the action returned normally; fail throws, so the -1 only satisfies
		// the compiler.
		fail("the app did not end its process");
		return -1;
	}

	/**
	 * A SecurityException is unchecked, so it passes through Runnable.run and the app's code
	 * without being declared.
	 */
	private static class ExitTrapped extends SecurityException {
		private static final long serialVersionUID = 1L;
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
