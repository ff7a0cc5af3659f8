/*
 * Checks the database layer against the instance the main menu opens in launch: missed-word
 * counts, score order, limits and the top-ten rule, text with apostrophes, reloading the word
 * tables on upgrade, and row lookups at both ends of a word set. Each test starts from a freshly
 * loaded database because the base class clears the statics first.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.models.Score;
import com.garlario.vocabhero.models.Word;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class SQLiteDbTest extends AppTest {

	private SQLiteDb db;

	@Before
	public void openDatabase() throws Exception {
		launch();
		db = VocabHeroActivity.database;
	}

	@Test
	public void aMissedWordCountsEachMissAndKeepsItsFirstDefinition() {
		db.addMissedWord("lucid", "clear");
		assertEquals(Map.of(new Word("lucid", "clear"), 1), db.getMissedWords());
		// A second miss adds to the count but keeps the first definition.
		db.addMissedWord("lucid", "bright");
		assertEquals(Map.of(new Word("lucid", "clear"), 2), db.getMissedWords());
	}

	@Test
	public void scoresAreOrderedLimitedAndTheTenthMustBeBeaten() {
		// With no scores stored, even 0 counts as a top-ten score.
		assertTrue(db.isScoreTopTen(0));
		db.addScore(5, "A");
		db.addScore(9, "B");
		db.addScore(1, "C");
		// getScores(n) returns the n best, highest first; n of 0 returns none.
		assertEquals(List.of(9, 5), db.getScores(2).stream().map(Score::getScore).collect(Collectors.toList()));
		assertTrue(db.getScores(0).isEmpty());
		db.clearScores();
		// Nine scores of 50 leave a free place, so 1 qualifies; a tenth 50 fills the table, after
		// which a tie doesn't qualify and 51 does.
		for (int i = 0; i < 9; i++) db.addScore(50, "D");
		assertTrue(db.isScoreTopTen(1));
		db.addScore(50, "E");
		assertFalse(db.isScoreTopTen(50));
		assertTrue(db.isScoreTopTen(51));
	}

	@Test
	public void apostrophesAreStoredAndReadBack() {
		// Apostrophes in word, definition and name all go in and come back unchanged.
		db.addTaggedWord("o'er", "over, as in 'o'er the hills'");
		assertEquals(List.of(new Word("o'er", "over, as in 'o'er the hills'")), db.getTaggedWords());
		db.removeTaggedWord("o'er");
		assertTrue(db.getTaggedWords().isEmpty());
		db.addMissedWord("ne'er", "never");
		assertTrue(db.getMissedWords().containsKey(new Word("ne'er", "never")));
		db.addScore(4, "D'Arcy");
		assertEquals("D'Arcy", db.getScores().get(0).getName());
	}

	@Test
	public void anUpgradeInANewProcessReloadsTheWordTables() throws Exception {
		SQLiteDatabase sql = db.getWritableDatabase();
		// Clearing the static db field and then upgrading makes the tables load again, as in a new
		// process; afterwards the last row of each set is a real word again.
		setStatic(SQLiteDb.class, "db", null);
		db.onUpgrade(sql, 1, 2);
		assertNotEquals("vocation", db.getWordAtRow(SQLiteDb.NUM_WORDS_SAT, 0).getWord());
		assertNotEquals("vocation", db.getWordAtRow(SQLiteDb.NUM_WORDS_GRE, 1).getWord());
	}

	@Test
	public void rowZeroIsRowOneAndRowsPastTheEndGiveTheFallbackWord() {
		// Row 0 reads as row 1, the two sets differ at row 1, and one row past the first set gives
		// the fallback word.
		assertEquals(db.getWordAtRow(1, 0), db.getWordAtRow(0, 0));
		assertNotEquals(db.getWordAtRow(1, 1), db.getWordAtRow(1, 0));
		assertEquals(new Word("vocation", "one’s work or professional calling"), db.getWordAtRow(SQLiteDb.NUM_WORDS_SAT + 1, 0));
	}
}
