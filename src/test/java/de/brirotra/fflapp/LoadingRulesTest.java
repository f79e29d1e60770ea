/*
 * Swaps the served data for a local HttpServer, the recorder, in most tests. askTheRecorder points
 * fflapp.rootPath at it and resets the singletons, so only objects created afterwards use it. The
 * recorder logs each request as "file?query" and can hold every answer on the latch held until the
 * test counts it down. It then answers from the answers map, or with 404. Tests build elements
 * from parsed XML, trigger loads and compare the logged requests. An element still loading throws
 * ElementLoadingException, which isLoaded turns into false. Picture tests run UrlImageBuffer
 * against both servers and through Java serialization.
 */
package de.brirotra.fflapp;

import static de.brirotra.fflapp.DataRulesTest.mission;
import static de.brirotra.fflapp.DataRulesTest.news;
import static de.brirotra.fflapp.DataRulesTest.parse;
import static de.brirotra.fflapp.DataRulesTest.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import de.brirotra.fflapp.activities.EinsatzActivity;
import de.brirotra.fflapp.activities.MainMenuActivity;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.UrlImageBuffer;
import de.brirotra.fflapp.data.DataContainer;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.einsatz.Einsaetze;
import de.brirotra.fflapp.data.elements.news.NewsList;
import de.brirotra.fflapp.data.elements.vehicles.VehicleContainer;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.views.einsatzliste.EinsatzListeElement;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.generic.GenericListeMore;
import de.brirotra.fflapp.exceptions.ElementLoadingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * How the app asks the server for its data: the requests' query strings, one load at a time and
 * again after a failure, what it restores at start, and pictures that fail to load.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingRulesTest extends AppTestSupport {

	/** The server the app asks in these tests: records each request, answers what it is given, else 404. */
	private HttpServer recorder;
	/**
	 * Recorder threads add while the test thread reads; count copies the list first because
	 * iterating a synchronized list needs the lock held.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Replaced by tests and read by recorder threads, hence volatile; a count of zero lets
	 * requests through at once.
	 */
	private volatile CountDownLatch held = new CountDownLatch(0);

	@Before
	public void startRecorder() throws Exception {
		recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.setExecutor(Executors.newCachedThreadPool());
		recorder.createContext("/", exchange -> {
			// Keeps the last path segment, e.g. /mobile/einsaetze.php gives einsaetze.php.
			String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
			// getRawQuery gives null when there is none, so "einsaetze.php?null" marks a request
			// without a query.
			requests.add(name + "?" + exchange.getRequestURI().getRawQuery());
			try {
				// The wait is bounded, so a held request is answered within 10 seconds even if
				// never released.
				held.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			String answer = answers.get(name);
			byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		recorder.start();
	}

	@After
	public void stopRecorder() {
		// Releases held requests first, so the handlers can finish before the server stops.
		held.countDown();
		recorder.stop(0);
	}

	private void askTheRecorder() throws Exception {
		// Must run before the objects under test are built; newProcess drops the singletons so
		// they are rebuilt with this root.
		System.setProperty("fflapp.rootPath", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/mobile/");
		newProcess();
	}

	private long count(String name) {
		// Counts by prefix: "a.png?null" counts once for "a.png".
		return new ArrayList<>(requests).stream().filter(r -> r.startsWith(name + "?")).count();
	}

	private void expectRequest(String request) {
		// An exact match, parameter order included.
		waitFor(request, () -> requests.contains(request));
	}

	@Test
	public void queriesCarryNoBoundIdStartIdEndWithIdStartOrId() throws Exception {
		askTheRecorder();
		// Just building the container requests all three lists without a query.
		new DataContainer();
		expectRequest("einsaetze.php?null");
		expectRequest("news.php?null");
		expectRequest("units.php?null");
		Einsaetze einsaetze = parse(Einsaetze.class, "<Einsaetze schemaLocation=\"s\">" + mission(30, "A") + mission(25, "B") + "</Einsaetze>");
		einsaetze.updateData(true);
		// Highest held id 30, so a forced update asks from 31 on.
		expectRequest("einsaetze.php?idStart=31");
		einsaetze.loadMoreListData("einsatz", 20);
		// Twenty more below the lowest id 25: idEnd 24 and idStart 24 - 20 + 1 = 5.
		expectRequest("einsaetze.php?idEnd=24&idStart=5");
		einsaetze.getElement("einsatz[25]").updateData(true);
		// Refreshing one mission asks for exactly its id as both bounds.
		expectRequest("einsaetze.php?idEnd=25&idStart=25");
		// The first access to Details throws while the details load, and starts the request for id
		// 25.
		assertThrows(ElementLoadingException.class, () -> einsaetze.getElement("einsatz[25]").getElement("Details"));
		expectRequest("einsatzDetails.php?id=25");
		NewsList news = parse(NewsList.class, "<NewsList schemaLocation=\"s\">" + news(40, "A") + news(33, "B") + "</NewsList>");
		news.updateData(true);
		expectRequest("news.php?idStart=41");
		news.updateData(false);
		// Unforced, the update asks from the lowest held id, 33, not from 41, so the held range is
		// fetched again.
		expectRequest("news.php?idStart=33");
		news.loadMoreListData("news", 20);
		// Lowest id 33: idEnd 32 and idStart 32 - 20 + 1 = 13.
		expectRequest("news.php?idEnd=32&idStart=13");
		news.getElement("news[40]").updateData(true);
		expectRequest("news.php?idEnd=40&idStart=40");
		assertThrows(ElementLoadingException.class, () -> new VehicleContainer().getElement("vehicle[3]"));
		expectRequest("vehicleDetails.php?id=3");
	}

	@Test
	public void dataContainerLoadsEachPartOnceAtATimeAndAgainAfterAFailure() throws Exception {
		askTheRecorder();
		// Holds the first request open, so the repeated accesses fall into a running load.
		held = new CountDownLatch(1);
		DataContainer container = new DataContainer();
		// true because building the container already started the Einsaetze request.
		assertLoadsOnceAtATimeAndAgainAfterAFailure(() -> container.getElement("Einsaetze"), "einsaetze.php",
				"<Einsaetze schemaLocation=\"s\">" + mission(5, "A") + "</Einsaetze>", true);
	}

	@Test
	public void missionDetailsLoadOnceAtATimeAndAgainAfterAFailure() throws Exception {
		askTheRecorder();
		held = new CountDownLatch(1);
		Einsaetze einsaetze = parse(Einsaetze.class, "<Einsaetze schemaLocation=\"s\">" + mission(5, "A") + "</Einsaetze>");
		IDataElement einsatz = einsaetze.getElement("einsatz[5]");
		assertLoadsOnceAtATimeAndAgainAfterAFailure(() -> einsatz.getElement("Details"), "einsatzDetails.php",
				"<Einsatz><einsatzid>5</einsatzid><AmountPA>2</AmountPA><AmountPeople>8</AmountPeople><Pictures/><vehicles>"
						+ vehicle(1, "HLF") + "</vehicles></Einsatz>", false);
		assertEquals("8", einsatz.getElement("Details").getValue("amountPeople"));
	}

	@Test
	public void vehicleDetailsLoadOnceAtATimeAndAgainAfterAFailure() throws Exception {
		askTheRecorder();
		held = new CountDownLatch(1);
		VehicleContainer container = new VehicleContainer();
		assertLoadsOnceAtATimeAndAgainAfterAFailure(() -> container.getElement("vehicle[3]"), "vehicleDetails.php",
				"<Vehicle><vehicleid>3</vehicleid><vehicleName>TLF</vehicleName><vehicleDescription>d</vehicleDescription></Vehicle>", false);
		assertEquals("TLF", container.getElement("vehicle[3]").getValue("name"));
	}

	@Test
	public void aBrokenDataFileGivesFreshDataWhileThePictureBufferIsRestored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String picture = savePictureBuffer(app);
		try (OutputStream out = app.openFileOutput("datacontainer.ser", Context.MODE_PRIVATE)) {
			out.write("broken".getBytes(StandardCharsets.UTF_8));
		}
		// A stored version equal to the current one means the saved files are read on start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastVersion", 1).commit();
		askTheRecorder();
		start(MainMenuActivity.class);
		// The unreadable datacontainer.ser gives a new empty container rather than a failed start,
		// while urlimagebuffer.ser is still read.
		assertTrue(MasterController.getInstance().getHeadDataElement() instanceof DataContainer);
		assertThrows(ElementLoadingException.class, () -> MasterController.getInstance().getBoundProperty().getElement("Einsaetze"));
		assertTrue(MasterController.getInstance().getUrlImageBuffer().pictureAvailable(picture));
	}

	@Test
	public void theFirstStartIgnoresSavedFilesAndStoresTheVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String picture = savePictureBuffer(app);
		askTheRecorder();
		start(MainMenuActivity.class);
		// With no lastVersion stored the start counts as the first one: the saved buffer is not
		// read, and version 1 is stored.
		assertFalse(MasterController.getInstance().getUrlImageBuffer().pictureAvailable(picture));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("lastVersion", -1));
	}

	@Test
	public void aPictureThatFailsToLoadLeavesNothingWaiting() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UrlImageBuffer buffer = new UrlImageBuffer();
		String missing = server.rootPath() + "pictures/none.png";
		// The served directory has no such file, so the load fails with IOException.
		assertThrows(IOException.class, () -> buffer.getImage(missing, app, false));
		ExecutorService another = Executors.newSingleThreadExecutor();
		// A second request from another thread must fail too, within the bound, rather than wait
		// for the failed load.
		Future<?> again = another.submit(() -> buffer.getImage(missing, app, false));
		ExecutionException failure = assertThrows(ExecutionException.class, () -> again.get(10, TimeUnit.SECONDS));
		assertTrue(failure.getCause() instanceof IOException);
		assertFalse(buffer.pictureAvailable(missing));
		another.shutdown();
	}

	@Test
	public void aPictureStillLoadingWhenTheBufferIsSavedIsAskedForAgainAfterARestart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UrlImageBuffer buffer = new UrlImageBuffer();
		String picture = recorderPicture();
		held = new CountDownLatch(1);
		// Daemon threads, so a load still waiting cannot keep the JVM alive.
		ExecutorService loads = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		loads.submit(() -> buffer.getImage(picture, app, false));
		// The request has arrived and is held, so the buffer is serialized while the picture is
		// still loading.
		waitFor("the download", () -> count("a.png") == 1);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
			out.writeObject(buffer);
		}
		UrlImageBuffer restored = (UrlImageBuffer) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
		// Released after the copy is made; the recorder has no answer for a.png, so both loads end
		// in 404.
		held.countDown();
		Future<?> again = loads.submit(() -> restored.getImage(picture, app, false));
		assertThrows(ExecutionException.class, () -> again.get(10, TimeUnit.SECONDS));
		// The restored buffer sends its own request, so a.png is asked for twice, instead of
		// waiting on a load from before the save.
		assertEquals(2, count("a.png"));
	}

	@Test
	public void aPictureForAScreenNotLaidOutYetKeepsItsSize() throws Exception {
		// Created but never laid out, so the screen has no size yet; the picture still comes back
		// at its own width of 640.
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		Bitmap picture = new UrlImageBuffer().getImage(server.rootPath() + "pictures/picture1.png", screen, false);
		assertEquals(640, picture.getWidth());
	}

	@Test
	public void aScreenLoadsAPictureWhileItsUiThreadGoesOn() throws Exception {
		MainMenuActivity menu = start(MainMenuActivity.class);
		held = new CountDownLatch(1);
		// The request is held; loadPicture must not block the main looper on it.
		menu.loadPicture(new ImageView(menu), recorderPicture(), menu, false);
		long before = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling returns well within the recorder's 10-second hold, so the download runs off the
		// main thread.
		assertTrue(System.currentTimeMillis() - before < 5000);
		held.countDown();
		ImageView view = new ImageView(menu);
		// A served preview, expected 80 wide, proves that a load through loadPicture reaches the
		// view.
		menu.loadPicture(view, server.rootPath() + "pictures/picture1_preview.png", menu, false);
		waitFor("the picture", () -> VehicleJobsTest.bitmapWidth(view.getDrawable()) == 80);
	}

	@Test
	public void aListOpenedWhileItsDataLoadsFillsOnALaterUpdate() throws Exception {
		askTheRecorder();
		held = new CountDownLatch(1);
		// The extra names the data element the list screen binds to.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EinsatzActivity.class).putExtra("headDateElementUri", "Einsaetze");
		EinsatzActivity screen = Robolectric.buildActivity(EinsatzActivity.class, intent).setup().get();
		// While the Einsaetze request is held the list cannot be filled, and the screen shows its
		// problem notice as a toast.
		waitFor("the notice", () -> screen.getString(R.string.genericListElementProblem).equals(ShadowToast.getTextOfLatestToast()));
		// Set before the release, so the held request answers with these two missions.
		answers.put("einsaetze.php", "<Einsaetze schemaLocation=\"s\">" + mission(5, "A") + mission(4, "B") + "</Einsaetze>");
		held.countDown();
		waitFor("the missions", () -> isLoaded(() -> MasterController.getInstance().getBoundProperty().getElement("Einsaetze")));
		GenericListe list = rows(screen, GenericListe.class).get(0);
		// The list is pushed a change by hand once the data is there.
		list.updateUi(new DataChangedEvent(MasterController.getInstance().getHeadDataElement()));
		waitFor("the rows", () -> rows(screen, EinsatzListeElement.class).size() == 2);
		// After the two mission rows, index 2 holds the entry that loads more.
		assertTrue(list.getChildAt(2) instanceof GenericListeMore);
	}

	/**
	 * The recorder is never given an answer for this file, so it answers 404.
	 */
	private String recorderPicture() {
		return "http://127.0.0.1:" + recorder.getAddress().getPort() + "/mobile/pictures/a.png";
	}

	/** Writes urlimagebuffer.ser holding one picture kept on disk, as the app persists it. */
	private String savePictureBuffer(Context app) throws Exception {
		UrlImageBuffer buffer = new UrlImageBuffer();
		String picture = server.rootPath() + "pictures/picture7.png";
		// true, as the javadoc says, keeps the picture on disk; it is fetched from the served data
		// before the buffer is written.
		buffer.getImage(picture, app, true);
		try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("urlimagebuffer.ser", Context.MODE_PRIVATE))) {
			out.writeObject(buffer);
		}
		return picture;
	}

	/**
	 * The first access starts a load; accesses while it runs start none; after the server failed,
	 * the next access loads again, and once that load is in the element is there. The server holds
	 * its answers until then.
	 */
	private void assertLoadsOnceAtATimeAndAgainAfterAFailure(Supplier<IDataElement> access, String endpoint, String answer,
			boolean loadStartedAlready) {
		// When the access itself starts the load, that first access already throws.
		if (!loadStartedAlready) {
			assertThrows(ElementLoadingException.class, access::get);
		}
		waitFor("the first request", () -> count(endpoint) == 1);
		// Three more accesses while the request is held must start no new request, and the count
		// stays at one.
		for (int i = 0; i < 3; i++) {
			assertThrows(ElementLoadingException.class, access::get);
		}
		assertEquals(1, count(endpoint));
		// The held request is answered with 404, since no answer is set yet, so that load fails.
		held.countDown();
		// Every poll accesses again, and each throws until a new request follows the failure; the
		// requests come back as 404 at once, so there can be more than two.
		waitFor("a new load after the failure", () -> {
			assertThrows(ElementLoadingException.class, access::get);
			return count(endpoint) >= 2;
		});
		// From now on a retry gets the document, and the element becomes available.
		answers.put(endpoint, answer);
		waitFor("the element", () -> isLoaded(access));
	}

	/** Whether the element is there, not still loading. */
	private static boolean isLoaded(Supplier<IDataElement> access) {
		try {
			// A null element also counts as not loaded.
			return access.get() != null;
		} catch (ElementLoadingException e) {
			return false;
		}
	}
}
