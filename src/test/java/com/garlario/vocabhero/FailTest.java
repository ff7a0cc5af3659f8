/*
 * Checks the game-over screen: that it shows the word the player missed and a grade, ignores back,
 * and offers Play and Exit. The first test reaches it through a real lost game; the second opens
 * it directly for each level at the edges of the grade bands, checking letter and colour.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.garlario.vocabhero.activity.FailActivity;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.activity.VocabQuestionActivity;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FailTest extends AppTest {

	@Test
	public void gameOverShowsTheMissedWordAndOffersPlayAndExit() throws Exception {
		VocabQuestionActivity q = play();
		Word word = (Word) getStatic(VocabQuestionActivity.class, "word");
		// Answering wrong on the first question ends the game; started waits because the switch to
		// the failure screen comes from a timer.
		option(q, false).performClick();
		FailActivity fail = (FailActivity) open(started(q));
		assertEquals(word.getWord(), text(fail, R.id.tvWord));
		assertEquals(word.getDefinition(), text(fail, R.id.tvDefinition));
		assertEquals("Grade: F", text(fail, R.id.tvGrade));

		// Back is ignored on this screen, so the player must leave through Play or Exit.
		fail.onBackPressed();
		assertFalse(fail.isFinishing());
		tap(fail, "Play");
		Intent play = shadowOf(fail).getNextStartedActivity();
		assertEquals(VocabQuestionActivity.class.getName(), play.getComponent().getClassName());
		// Play begins a fresh game at level 1, not at the level just lost.
		assertEquals(1, play.getIntExtra("level", 0));
		tap(fail, "Exit");
		assertEquals(VocabHeroActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
		// Exit returns to the main menu and finishes this screen, so it isn't left on the back
		// stack.
		assertTrue(fail.isFinishing());
	}

	@Test
	public void gradeBandsMeetAtTheirEdges() throws Exception {
		int yellow = RuntimeEnvironment.getApplication().getColor(R.color.grade_yellow);
		// Each row is level, expected letter and expected colour; pairs such as 1 and 2, 4 and 5,
		// 9 and 10, 19 and 20, 49 and 50 check both sides of each boundary.
		Object[][] bands = {
				{0, "F", Color.RED}, {1, "D", Color.RED}, {2, "C", yellow}, {4, "C", yellow},
				{5, "B-", yellow}, {9, "B-", yellow}, {10, "B+", Color.GREEN}, {19, "B+", Color.GREEN},
				{20, "A", Color.GREEN}, {49, "A", Color.GREEN}, {50, "A+", Color.GREEN}};
		for (Object[] band : bands) {
			// Built without a game, so the level extra alone decides the grade.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), FailActivity.class).putExtra("level", (Integer) band[0]);
			FailActivity fail = (FailActivity) open(intent);
			TextView grade = (TextView) fail.findViewById(R.id.tvGrade);
			assertEquals("level " + band[0], "Grade: " + band[1], grade.getText().toString());
			assertEquals("level " + band[0], band[2], grade.getCurrentTextColor());
		}
	}
}
