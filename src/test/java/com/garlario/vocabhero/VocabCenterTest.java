/*
 * Replaces VocabCenter's static rand with a Random that returns a scripted sequence of rows, then
 * compares its picks against rows read directly from the activity's database.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;

import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.models.Word;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class VocabCenterTest extends AppTest {

	private SQLiteDb db;

	@Before
	public void openDatabase() throws Exception {
		launch();
		// The database is read only after launch() has started the activity.
		db = VocabHeroActivity.database;
	}

	/** Makes the word picks draw the given rows in turn. */
	private static void draws(Integer... rows) throws Exception {
		// nextInt ignores its bound and returns the next scripted row, so one more draw than
		// scripted ends in NoSuchElementException from the iterator.
		Iterator<Integer> next = Arrays.asList(rows).iterator();
		setStatic(VocabCenter.class, "rand", new Random() {
			@Override
			public int nextInt(int bound) {
				return next.next();
			}
		});
	}

	@Test
	public void aWordJustShownIsNotPickedAgain() throws Exception {
		// The first getWord takes row 5, and the second draws 5 again; because that repeats the
		// word just shown, it draws once more and gets 9.
		draws(5, 5, 9);
		assertEquals(db.getWordAtRow(5, 0), VocabHeroActivity.vocabCenter.getWord());
		assertEquals(db.getWordAtRow(9, 0), VocabHeroActivity.vocabCenter.getWord());
	}

	@Test
	public void definitionsComeFromDifferentRowsOfTheChosenSet() throws Exception {
		// The repeated 5 is skipped, so the three definitions come from rows 5, 6 and 7 of set 0.
		draws(5, 5, 6, 7);
		List<String> expected = List.of(db.getWordAtRow(5, 0).getDefinition(), db.getWordAtRow(6, 0).getDefinition(),
				db.getWordAtRow(7, 0).getDefinition());
		assertEquals(expected, List.of(VocabHeroActivity.vocabCenter.getRandomDefinitions(3)));

		// Setting "vocab" to 1 makes the same draw of row 5 read set 1, which must differ from row
		// 5 of set 0.
		VocabHeroActivity.settings.edit().putInt("vocab", 1).commit();
		draws(5);
		Word gre = VocabHeroActivity.vocabCenter.getWord();
		assertEquals(db.getWordAtRow(5, 1), gre);
		assertNotEquals(db.getWordAtRow(5, 0), gre);
	}
}
