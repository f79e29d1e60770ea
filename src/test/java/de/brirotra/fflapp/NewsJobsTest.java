/*
 * Checks the news list, a news item's details and the picture lists reached from news and mission
 * details. It reuses moreRow and text from the mission tests and bitmapWidth and html from the
 * vehicle tests, and follows their pattern: open from the main menu, wait on a view condition,
 * click, follow to the next activity. Pictures load after their list is shown, so a test waits
 * until bitmapWidth reports 640 before clicking one, and the click's toast carries that picture's
 * description.
 */
package de.brirotra.fflapp;

import static de.brirotra.fflapp.MissionJobsTest.moreRow;
import static de.brirotra.fflapp.MissionJobsTest.text;
import static de.brirotra.fflapp.VehicleJobsTest.bitmapWidth;
import static de.brirotra.fflapp.VehicleJobsTest.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import de.brirotra.fflapp.activities.EinsatzDetailsActivity;
import de.brirotra.fflapp.activities.NewsActivity;
import de.brirotra.fflapp.activities.NewsDetailsActivity;
import de.brirotra.fflapp.activities.PictureListActivity;
import de.brirotra.fflapp.ui.views.generic.GenericHorizontalListe;
import de.brirotra.fflapp.ui.views.newsliste.NewsListeElement;
import de.brirotra.fflapp.ui.views.picture.SingleImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tests of the news list and more news, a news item's details, picture lists. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppTestSupport {

	@Test
	public void newsListShowsNewestFirstAndMoreAppendsOlderOnes() {
		NewsActivity news = openNews();
		List<NewsListeElement> rows = rows(news, NewsListeElement.class);
		assertEquals(10, rows.size());
		assertEquals("Nikolausaktion", text(rows.get(0), R.id.newselement_newstitel));
		assertEquals("05.12.2026", text(rows.get(0), R.id.newselement_datum));
		assertEquals("Sommerfest", text(rows.get(9), R.id.newselement_newstitel));
		moreRow(news).performClick();
		// One click adds 2 older items, taking the list from 10 to 12 with the oldest at index 11.
		waitFor("older news", () -> rows(news, NewsListeElement.class).size() == 12);
		assertEquals("Tag der offenen Tür", text(rows(news, NewsListeElement.class).get(11), R.id.newselement_newstitel));
		// With no older news left, a second click must leave the count at 12.
		moreRow(news).performClick();
		letTheScreenSettle();
		assertEquals(12, rows(news, NewsListeElement.class).size());
	}

	@Test
	public void newsDetailsShowTitleContentAndPictureCount() {
		NewsDetailsActivity details = openNewsDetails(0);
		assertEquals("Nikolausaktion", text(details, R.id.newsdetails_titel));
		// The loaded HTML carries more before the item's own paragraph, so only its end is
		// compared.
		assertTrue(html(details, R.id.newsdetails_content).endsWith("<p>Der Nikolaus kam mit der Drehleiter. <b>Danke</b> an alle Helfer!</p>"));
		assertEquals("2", text(details, R.id.newsdetails_amountPictures));
		// The item with 2 pictures shows its pictures row; the next test checks that an item
		// without pictures hides it.
		assertTrue(details.findViewById(R.id.newsdetails_picturescontainer).isShown());
	}

	@Test
	public void newsWithoutPicturesHidesThePicturesRow() {
		NewsDetailsActivity details = openNewsDetails(1);
		assertEquals("Jahreshauptversammlung", text(details, R.id.newsdetails_titel));
		assertEquals(View.GONE, details.findViewById(R.id.newsdetails_picturescontainer).getVisibility());
	}

	@Test
	public void newsPicturesListEveryPictureFullAndTellTheirDescription() {
		NewsDetailsActivity details = openNewsDetails(0);
		details.findViewById(R.id.newsdetails_picturescontainer).performClick();
		PictureListActivity pictures = follow(details, PictureListActivity.class);
		waitFor("both pictures", () -> rows(pictures, SingleImageView.class).size() == 2);
		List<SingleImageView> images = rows(pictures, SingleImageView.class);
		// bitmapWidth gives -1 while no bitmap is set, so this condition stays false until both
		// full pictures are in.
		waitFor("the full pictures", () -> bitmapWidth(images.get(0).getDrawable()) == 640 && bitmapWidth(images.get(1).getDrawable()) == 640);
		images.get(1).performClick();
		// The second picture's click has to toast its own description, not the first one's.
		waitFor("the toast", () -> "Nachlöscharbeiten".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@Config(qualifiers = "land")
	public void missionPicturesLieSideBySideInLandscape() {
		EinsatzDetailsActivity details = MissionJobsTest.openDetails(0);
		waitFor("the pictures row", () -> details.findViewById(R.id.linearLayoutPictures).isShown());
		details.findViewById(R.id.linearLayoutPictures).performClick();
		PictureListActivity pictures = follow(details, PictureListActivity.class);
		waitFor("both pictures", () -> rows(pictures, SingleImageView.class).size() == 2);
		// In landscape the pictures must lie in exactly one horizontal list.
		assertEquals(1, rows(pictures, GenericHorizontalListe.class).size());
		SingleImageView first = rows(pictures, SingleImageView.class).get(0);
		waitFor("the full picture", () -> bitmapWidth(first.getDrawable()) == 640);
		first.performClick();
		waitFor("the toast", () -> "Lagerhalle in Flammen".equals(ShadowToast.getTextOfLatestToast()));
	}

	// helpers

	private NewsActivity openNews() {
		NewsActivity news = openFromMenu(R.id.mainmenu_newscontainer, NewsActivity.class);
		// Waits for exactly the 10 rows of the first page.
		waitFor("news rows", () -> rows(news, NewsListeElement.class).size() == 10);
		return news;
	}

	private NewsDetailsActivity openNewsDetails(int row) {
		NewsActivity news = openNews();
		rows(news, NewsListeElement.class).get(row).findViewById(R.id.newselement_container).performClick();
		NewsDetailsActivity details = follow(news, NewsDetailsActivity.class);
		// A non-empty title is taken as the sign that the details have loaded.
		waitFor("the title", () -> text(details, R.id.newsdetails_titel).length() > 0);
		return details;
	}
}
