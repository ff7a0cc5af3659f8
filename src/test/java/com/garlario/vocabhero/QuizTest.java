/*
 * Checks the quiz screen through whole games: right answers move up a level, a wrong one ends the
 * game, a top score asks for a name, each lifeline works once per game, and the previous-word
 * menu, end-game prompts and audio icon behave. Games start from the main menu through play, and
 * the next question or failure screen is reached through started, since a timer starts it. The
 * current word, answer number, level and removed options are private statics read by reflection.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlario.vocabhero.activity.FailActivity;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.activity.VocabQuestionActivity;
import com.garlario.vocabhero.models.Score;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {

	/**
	 * Reads the word the current question asks about.
	 */
	private static Word word() throws Exception {
		return (Word) getStatic(VocabQuestionActivity.class, "word");
	}

	@Test
	public void rightAnswerMovesToTheNextLevel() throws Exception {
		VocabQuestionActivity q = play();
		Word word = word();
		assertEquals(word.getWord(), text(q, R.id.tvWord));
		assertEquals("1", text(q, R.id.tvLevel));
		option(q, true).performClick();
		assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
		// The right answer starts the ding sound.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) getStatic(VocabQuestionActivity.class, "mediaDing")).getState());
		// A second tap before the next question counts for nothing.
		option(q, true).performClick();
		Intent next = started(q);
		assertEquals(2, next.getIntExtra("level", 0));
		// After 300 ms with nothing else started, the second tap queued no second question and the
		// level stayed at 2.
		Thread.sleep(300);
		assertNull(shadowOf(q).getNextStartedActivity());
		assertEquals(2, getStatic(VocabQuestionActivity.class, "level"));
		// The next question carries the word just answered, which the previous-word menu shows.
		assertEquals(word.getWord(), next.getStringExtra("prevWord"));
		assertEquals("2", text(open(next), R.id.tvLevel));
	}

	@Test
	public void wrongAnswerEndsTheGame() throws Exception {
		VocabQuestionActivity q = play();
		Word word = word();
		option(q, false).performClick();
		assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
		// On a wrong answer the right option is marked with the answered border, so the player
		// sees it.
		assertEquals(R.drawable.border_question_answered, shadowOf(option(q, true).getBackground()).getCreatedFromResId());
		Intent fail = started(q);
		assertEquals(FailActivity.class.getName(), fail.getComponent().getClassName());
		// The failure screen gets the number of correct answers, so losing on level 1 sends 0.
		assertEquals(0, fail.getIntExtra("level", -1));
		assertEquals(word.getWord(), fail.getStringExtra("word"));
		// The missed word is stored with a count of one.
		assertEquals(Integer.valueOf(1), VocabHeroActivity.database.getMissedWords().get(word));
		// The timer's thread is not left waiting in a message loop.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getName().startsWith("Timer-")
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop"))));
	}

	@Test
	public void topScoreAsksForAName() throws Exception {
		VocabQuestionActivity q = play();
		option(q, true).performClick();
		q = (VocabQuestionActivity) open(started(q));
		// The last name used fills the name box.
		VocabHeroActivity.settings.edit().putString("PREV_NAME", "Bo").commit();
		option(q, false).performClick();
		AlertDialog dialog = nameDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals("Bo", name.getText().toString());
		name.setText(" Ann ");
		// The name is stored trimmed, while PREV_NAME keeps the text as typed; the intent started
		// next carries level 1, the streak just scored.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Score score = VocabHeroActivity.database.getScores().get(0);
		assertEquals("Ann", score.getName());
		assertEquals(1, score.getScore());
		assertEquals(" Ann ", VocabHeroActivity.settings.getString("PREV_NAME", ""));
		assertEquals(1, started(q).getIntExtra("level", 0));

		// Cancel stores nothing.
		q = play();
		option(q, true).performClick();
		q = (VocabQuestionActivity) open(started(q));
		option(q, false).performClick();
		click(nameDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, VocabHeroActivity.database.getScores().size());
		assertEquals(FailActivity.class.getName(), started(q).getComponent().getClassName());
	}

	private static AlertDialog nameDialog() throws InterruptedException {
		// Waits until the latest dialog is the name prompt, since other dialogs may come first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "New Top Score".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// reset makes the next call wait for a new prompt instead of finding this one again.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> removed() throws Exception {
		// The option numbers hidden by the lifelines on the current question.
		return (List<Integer>) getStatic(VocabQuestionActivity.class, "removedOptions");
	}

	private static int image(VocabQuestionActivity q, int id) {
		return shadowOf(((ImageView) q.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lifelinesWorkOnceAGame() throws Exception {
		VocabQuestionActivity q = play();
		// Read before any lifeline, so later checks know which option must never be removed.
		int answer = (Integer) getStatic(VocabQuestionActivity.class, "answerNum");
		q.findViewById(R.id.llLifeline33).performClick();
		// The one-third lifeline removes one wrong option and turns gray; a second tap removes
		// nothing more.
		assertEquals(1, removed().size());
		assertEquals(R.drawable.lifeline33gray, image(q, R.id.ivLifeline33));
		q.findViewById(R.id.llLifeline33).performClick();
		assertEquals(1, removed().size());
		q.findViewById(R.id.llLifeline50).performClick();
		// After 33 removed one, 50 removes the other two wrong options; adding the answer to the
		// removed set must give exactly 1 to 4.
		assertEquals(new HashSet<>(List.of(1, 2, 3, 4)), new HashSet<Integer>(removed()) {{ add(answer); }});
		assertEquals(3, removed().size());

		Word skipped = word();
		// Jumping shows the skipped word with its meaning, moves to a new word, clears removed
		// options and grays the icon; a second jump keeps the word.
		q.findViewById(R.id.llLifelineJump).performClick();
		assertEquals("You skipped \"" + skipped.getWord() + "\" which means \"" + skipped.getDefinition() + "\"",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertNotEquals(skipped, word());
		assertEquals(word().getWord(), text(q, R.id.tvWord));
		assertEquals(0, removed().size());
		assertEquals(R.drawable.lifelinejumpgray, image(q, R.id.ivLifelineJump));
		Word jumpedTo = word();
		q.findViewById(R.id.llLifelineJump).performClick();
		assertEquals(jumpedTo, word());

		// A new game gives the lifelines back.
		q = play();
		assertEquals(R.drawable.lifeline33blue, image(q, R.id.ivLifeline33));
		q.findViewById(R.id.llLifeline50).performClick();
		assertEquals(2, removed().size());
		assertFalse(removed().contains(getStatic(VocabQuestionActivity.class, "answerNum")));
	}

	@Test
	public void previousWordMenuTagsAndTheTagIconToggles() throws Exception {
		VocabQuestionActivity q = play();
		// On the first question there is no previous word, so the menu only shows a toast.
		shadowOf(q).clickMenuItem(R.id.menuLastWord);
		assertEquals("This is the first word!", ShadowToast.getTextOfLatestToast());
		q.findViewById(R.id.ivTagIcon).performClick();
		Word first = word();
		assertTrue(VocabHeroActivity.database.getTaggedWordsStrings().contains(first.getWord()));
		assertEquals(R.drawable.tag_checked, image(q, R.id.ivTagIcon));
		q.findViewById(R.id.ivTagIcon).performClick();
		assertFalse(VocabHeroActivity.database.getTaggedWordsStrings().contains(first.getWord()));

		option(q, true).performClick();
		q = (VocabQuestionActivity) open(started(q));
		shadowOf(q).clickMenuItem(R.id.menuLastWord);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The previous word was \"" + first.getWord() + "\" which means \"" + first.getDefinition() + "\"",
				String.valueOf(shadowOf(dialog).getMessage()));
		// The dialog's neutral button reads Tag or Untag according to whether the previous word is
		// tagged, and toggles it.
		assertEquals("Tag", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(List.of(first), VocabHeroActivity.database.getTaggedWords());
		shadowOf(q).clickMenuItem(R.id.menuLastWord);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Untag", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(VocabHeroActivity.database.getTaggedWords().isEmpty());
	}

	@Test
	public void endGameBackAndUpAskBeforeQuitting() throws Exception {
		VocabQuestionActivity q = play();
		// The end-game menu and the up button both ask, and No keeps the game going.
		for (int id : new int[] {R.id.menuEndGame, android.R.id.home}) {
			shadowOf(q).clickMenuItem(id);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Really quit this game?", String.valueOf(shadowOf(dialog).getMessage()));
			click(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertFalse(q.isFinishing());
		}
		// Back asks as well; Yes finishes the game and returns to the main menu.
		q.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());
		assertEquals(VocabHeroActivity.class.getName(), started(q).getComponent().getClassName());
	}

	@Test
	public void audioIconSpeaksTheWord() throws Exception {
		VocabQuestionActivity q = play();
		// The speech engine is made ready first, so the audio icon can speak the current word.
		TextToSpeech tts = speechReady(q);
		q.findViewById(R.id.ivAudioIcon).performClick();
		assertEquals(word().getWord(), shadowOf(tts).getLastSpokenText());
	}
}
