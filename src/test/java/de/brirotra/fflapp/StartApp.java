package de.brirotra.fflapp;

import de.brirotra.fflapp.activities.MainMenuActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a person would: the station server stand-in on a free port, the app pointed
 * at it, the launcher activity MainMenuActivity under Robolectric. Prints what the main menu shows
 * once its rows are there. Not part of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

	@Test
	public void start() {
		System.out.println("Station server stand-in at " + server.rootPath());
		MainMenuActivity menu = start(MainMenuActivity.class);
		waitFor("the main menu's rows", () -> visibleTexts(menu).contains("Technik"));
		System.out.println("The main menu shows:");
		List<String> texts = visibleTexts(menu);
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}
}
