/*
 * Checks the list screens reached from the main menu (word roots, top scores, missed and tagged
 * words), their shared settings menu, and the settings screen's switches and reset buttons.
 * openList taps a menu panel, opens the list and waits for its rows; rowText reads a field from a
 * shown row. Each test fills the database directly after launch, so the list shows only what that
 * test added.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlario.vocabhero.activity.SettingsActivity;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.List;

import org.junit.Test;

public class ListsTest extends AppTest {

	private static ListActivity openList(int panel) throws Exception {
		VocabHeroActivity main = launch();
		main.findViewById(panel).performClick();
		ListActivity screen = next(main);
		// Also accepts an adapter with no items, so an empty list doesn't wait out the whole
		// timeout.
		waitFor(() -> screen.getListView().getChildCount() > 0 || screen.getListView().getAdapter().getCount() == 0);
		return screen;
	}

	private static String rowText(ListActivity screen, int row, int id) {
		// Reads from the visible child views, so the row must be on screen, not only in the
		// adapter.
		return ((TextView) screen.getListView().getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void wordRootsAlternateRowColours() throws Exception {
		ListActivity roots = openList(R.id.rlWordRoots);
		ListView list = roots.getListView();
		assertEquals(VocabHeroActivity.vocabCenter.getRoots().size(), list.getAdapter().getCount());
		// There must be at least 24 roots, and every root must appear as a row.
		assertTrue(list.getAdapter().getCount() >= 24);
		Word first = VocabHeroActivity.vocabCenter.getRoots().get(0);
		assertEquals(first.getWord(), rowText(roots, 0, R.id.tvWord));
		assertEquals(first.getDefinition(), rowText(roots, 0, R.id.tvDefinition));
		int gray = roots.getColor(R.color.light_gray);
		// Even rows get the light gray background and odd rows must not, so the colours alternate.
		assertEquals(gray, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		View odd = list.getChildAt(1);
		assertFalse(odd.getBackground() instanceof ColorDrawable && ((ColorDrawable) odd.getBackground()).getColor() == gray);
	}

	@Test
	public void topScoresShowTheTenBestRanked() throws Exception {
		launch();
		// Scores 1 to 12 go in; only the best ten show, highest first, so row 0 is P12 with 12 and
		// row 1 holds 11.
		for (int s = 1; s <= 12; s++) VocabHeroActivity.database.addScore(s, "P" + s);
		ListActivity scores = openList(R.id.rlTopScores);
		assertEquals(10, scores.getListView().getAdapter().getCount());
		assertEquals("1.", rowText(scores, 0, R.id.tvRank));
		assertEquals("P12", rowText(scores, 0, R.id.tvName));
		assertEquals("12", rowText(scores, 0, R.id.tvScore));
		assertEquals("2.", rowText(scores, 1, R.id.tvRank));
		assertEquals("11", rowText(scores, 1, R.id.tvScore));
	}

	@Test
	public void missedWordsListEachWordWithItsDefinition() throws Exception {
		launch();
		VocabHeroActivity.database.addMissedWord("lucid", "clear");
		ListActivity missed = openList(R.id.rlMissedWords);
		assertEquals(1, missed.getListView().getAdapter().getCount());
		assertEquals("lucid", rowText(missed, 0, R.id.tvWord));
		assertEquals("clear", rowText(missed, 0, R.id.tvDefinition));
		// Missed words hide the delete icon, while tagged words show it.
		assertEquals(View.GONE, missed.getListView().getChildAt(0).findViewById(R.id.ivDelete).getVisibility());
	}

	@Test
	public void taggedWordsDeleteFromTheirRow() throws Exception {
		launch();
		VocabHeroActivity.database.addTaggedWord("lucid", "clear");
		VocabHeroActivity.database.addTaggedWord("terse", "brief");
		ListActivity tagged = openList(R.id.rlTaggedWords);
		assertEquals(2, tagged.getListView().getAdapter().getCount());
		View delete = tagged.getListView().getChildAt(0).findViewById(R.id.ivDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting row 0 removes the first word added and keeps the other; the adapter shrinks
		// too, so the list stays in step with the table.
		delete.performClick();
		assertEquals(List.of(new Word("terse", "brief")), VocabHeroActivity.database.getTaggedWords());
		assertEquals(1, tagged.getListView().getAdapter().getCount());
	}

	@Test
	public void menuOpensSettingsAndHomeActsAsBack() throws Exception {
		ListActivity missed = openList(R.id.rlMissedWords);
		// Settings opens from the list's menu, and home finishes each screen in turn, acting like
		// back.
		shadowOf(missed).clickMenuItem(R.id.menuSettings);
		SettingsActivity settings = next(missed);
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
		shadowOf(missed).clickMenuItem(android.R.id.home);
		assertTrue(missed.isFinishing());
	}

	@Test
	public void settingsSwitchSoundAndWordSetAndResetEachTable() throws Exception {
		VocabHeroActivity main = launch();
		SQLiteDb db = VocabHeroActivity.database;
		db.addScore(3, "Ann");
		db.addMissedWord("lucid", "clear");
		db.addTaggedWord("terse", "brief");
		shadowOf(main).clickMenuItem(R.id.menuSettings);
		SettingsActivity settings = next(main);

		// Sound is on by default, so one tap stores false.
		settings.findViewById(R.id.tbSound).performClick();
		assertFalse(VocabHeroActivity.settings.getBoolean("sound", true));
		Spinner set = (Spinner) settings.findViewById(R.id.spVocabDatabase);
		assertEquals("GRE", set.getAdapter().getItem(1).toString());
		// Item 1 of the spinner is the GRE set; the chosen index is stored through the selection
		// listener, which runs later, so the test waits for it.
		set.setSelection(1);
		waitFor(() -> VocabHeroActivity.settings.getInt("vocab", 0) == 1);

		// Each reset empties only its own table; the counts of the other two show they were left
		// alone.
		settings.findViewById(R.id.btnResetScores).performClick();
		assertTrue(db.getScores().isEmpty());
		assertEquals(1, db.getMissedWords().size());
		assertEquals(1, db.getTaggedWords().size());
		settings.findViewById(R.id.btnResetMissed).performClick();
		assertTrue(db.getMissedWords().isEmpty());
		assertEquals(1, db.getTaggedWords().size());
		settings.findViewById(R.id.btnResetTagged).performClick();
		assertTrue(db.getTaggedWords().isEmpty());
	}

	@Test
	public void adBannerStandInSitsAtTheBottom() throws Exception {
		ListActivity roots = openList(R.id.rlWordRoots);
		ViewGroup rlRoot = (ViewGroup) roots.findViewById(R.id.rlRoot);
		// The banner is the last child of the root layout and is pinned to the parent's bottom; it
		// must not be the list view itself.
		View banner = rlRoot.getChildAt(rlRoot.getChildCount() - 1);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertNotSame(roots.getListView(), banner);
	}
}
