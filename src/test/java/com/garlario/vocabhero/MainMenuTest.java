/*
 * Checks the main menu: the first-run loading of both word sets behind a progress dialog, the
 * daily word-of-the-day download and its cache in settings, the quit prompt on back, and the rate
 * prompt that comes on a count of openings. Each opening is another activity built from the main
 * menu's own intent, so the shared settings and the COUNTER static carry across openings within a
 * test.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.garlario.vocabhero.activity.SettingsActivity;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabherolite.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import wotdfeed.WotdFeedServer;

public class MainMenuTest extends AppTest {

	@Test
	public void firstRunLoadsTheWordTablesBehindAProgressDialog() throws Exception {
		launch();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Populating vocabulary", shadowOf((AlertDialog) progress).getTitle().toString());
		// The loading dialog is the latest dialog and is already dismissed, because launch waits
		// for it to close.
		assertFalse(progress.isShowing());
		SQLiteDb db = VocabHeroActivity.database;
		// Past the last row the database gives the fallback word; row 570 is a real word and 571
		// the fallback, so the first set loaded all 570 rows; 4812 and 4813 show the same for the
		// second set.
		assertNotEquals("vocation", db.getWordAtRow(570, 0).getWord());
		assertEquals("vocation", db.getWordAtRow(571, 0).getWord());
		assertNotEquals("vocation", db.getWordAtRow(4812, 1).getWord());
		assertEquals("vocation", db.getWordAtRow(4813, 1).getWord());
	}

	@Test
	public void wordOfTheDayIsDownloadedOnceADay() throws Exception {
		VocabHeroActivity main = launch();
		waitFor(() -> text(main, R.id.tvWOTDWord).length() > 0);
		// The feed lists the newest word first.
		String stored = VocabHeroActivity.settings.getString("WOTD", "");
		assertEquals(WotdFeedServer.recentEntries().get(0), stored);
		// The stored value is word and definition joined by a colon, and the screen splits it to
		// fill the two fields.
		assertEquals(stored.split(":")[0], text(main, R.id.tvWOTDWord));
		assertEquals(stored.split(":")[1], text(main, R.id.tvWOTDDefinition));

		// A second opening the same day shows what is stored and downloads nothing.
		VocabHeroActivity.settings.edit().putString("WOTD", "zeal: great energy").commit();
		VocabHeroActivity again = (VocabHeroActivity) open(main.getIntent());
		assertEquals("zeal", text(again, R.id.tvWOTDWord));
		// The space after the colon survives, because the screen splits on the colon alone and
		// doesn't trim.
		assertEquals(" great energy", text(again, R.id.tvWOTDDefinition));
		assertEquals(View.GONE, again.findViewById(R.id.pbProgress).getVisibility());

		// A first run whose feed lists no word shows none, and tries again on the next opening.
		VocabHeroActivity.settings.edit().clear().commit();
		setStatic(VocabHeroActivity.class, "wotd", null);
		// The feed is pointed at an empty temporary file through the wotd.words property; finally
		// clears it so later tests read the normal list.
		System.setProperty("wotd.words", Files.createTempFile("words", ".txt").toString());
		try {
			VocabHeroActivity empty = (VocabHeroActivity) open(main.getIntent());
			// -1 is what the empty feed leaves in LAST_UPDATE_WOTD, and the progress bar must also
			// be hidden before the check.
			waitFor(() -> VocabHeroActivity.settings.getInt("LAST_UPDATE_WOTD", 0) == -1
					&& empty.findViewById(R.id.pbProgress).getVisibility() == View.GONE);
			assertEquals("", text(empty, R.id.tvWOTDWord));
		} finally {
			System.clearProperty("wotd.words");
		}
	}

	@Test
	public void backAsksBeforeQuittingAndSettingsOpensFromTheMenu() throws Exception {
		VocabHeroActivity main = launch();
		shadowOf(main).clickMenuItem(R.id.menuSettings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The first back only asks; No keeps the menu open, and only Yes finishes it.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Really quit Vocab Hero?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// Quitting also starts the home screen intent.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void everyThirdOpeningAsksToRateTheApp() throws Exception {
		VocabHeroActivity main = launch();
		// launch counts as the first opening and this as the second, which must not ask; the third
		// does.
		open(main.getIntent());
		assertNotEquals("Rate This App", title(ShadowAlertDialog.getLatestAlertDialog()));
		VocabHeroActivity third = (VocabHeroActivity) open(main.getIntent());
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate This App", title(rate));
		// The neutral button sets remind, so the prompt comes back later.
		click(rate, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(VocabHeroActivity.settings.getBoolean("remind", false));

		// Three more openings plus this one make the fourth after the reminder, and the prompt
		// shows again.
		for (int i = 0; i < 3; i++) open(main.getIntent());
		VocabHeroActivity sixth = (VocabHeroActivity) open(main.getIntent());
		rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate This App", title(rate));
		// The positive button clears remind and opens the app's store page.
		click(rate, DialogInterface.BUTTON_POSITIVE);
		assertFalse(VocabHeroActivity.settings.getBoolean("remind", true));
		Intent store = shadowOf(sixth).getNextStartedActivity();
		assertEquals("market://details?id=com.garlario.vocabherolite", store.getDataString());

		for (int i = 0; i < 3; i++) open(main.getIntent());
		// After that, three more openings build no new dialog at all, so the latest one is still
		// the same object.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}
}
