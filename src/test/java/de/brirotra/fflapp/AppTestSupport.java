package de.brirotra.fflapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brirotra.fflapp.activities.MainMenuActivity;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.customizing.Foundation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import station.StationServer;

/**
 * Starts the station server stand-in on a free port over a fresh copy of stubs/data, points the
 * app at it through the fflapp.rootPath setting, and drops the app's process-wide singletons that
 * Robolectric would otherwise keep from the previous test. Times are the station's (Europe/Berlin).
 */
public abstract class AppTestSupport {

	protected Path data;
	protected StationServer server;

	@Before
	public void startStationServer() throws Exception {
		data = Files.createTempDirectory("station");
		Path source = Paths.get("stubs/data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		server = new StationServer(0, data);
		System.setProperty("fflapp.rootPath", server.rootPath());
		newProcess();
	}

	@After
	public void stopStationServer() throws IOException {
		server.stop();
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		}
	}

	/** Forgets the singletons, as a new process of the app would start without them. */
	protected static void newProcess() throws Exception {
		for (Class<?> singleton : new Class<?>[] { MasterController.class, Foundation.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds, as the screen would update meanwhile. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives an answer that changes nothing on the screen the time to arrive. */
	protected static void letTheScreenSettle() {
		long end = System.currentTimeMillis() + 500;
		waitFor("the answer", () -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Starts the app, waits for the given main menu row and opens its screen. */
	protected static <T extends Activity> T openFromMenu(int row, Class<T> screen) {
		MainMenuActivity menu = start(MainMenuActivity.class);
		waitFor("the main menu row", () -> menu.findViewById(row).isShown());
		menu.findViewById(row).performClick();
		return follow(menu, screen);
	}

	/** Starts the activity the given screen asked for, with the Intent it built. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return followController(from, expected).get();
	}

	protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The texts a person sees on the screen, top to bottom. */
	protected static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The views of the given type on the screen, top to bottom. */
	protected static <T extends View> List<T> rows(Activity activity, Class<T> type) {
		List<T> rows = new ArrayList<>();
		for (View view : descendants(activity.getWindow().getDecorView())) {
			if (type.isInstance(view)) {
				rows.add(type.cast(view));
			}
		}
		return rows;
	}

	/** Every view below the given one, depth first. */
	protected static List<View> descendants(View view) {
		List<View> views = new ArrayList<>();
		views.add(view);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) views.get(i);
				for (int c = 0; c < group.getChildCount(); c++) {
					views.add(group.getChildAt(c));
				}
			}
		}
		return views;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
