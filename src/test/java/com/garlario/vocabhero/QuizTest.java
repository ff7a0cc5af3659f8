package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.garlario.vocabhero.activity.FailActivity;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.activity.VocabQuestionActivity;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {

	private static final int[] OPTIONS = {R.id.tvOptionOne, R.id.tvOptionTwo, R.id.tvOptionThree, R.id.tvOptionFour};

	private VocabQuestionActivity play() throws Exception {
		VocabHeroActivity main = launch();
		main.findViewById(R.id.rlPlay).performClick();
		return next(main);
	}

	private static Word word() throws Exception {
		return (Word) getStatic(VocabQuestionActivity.class, "word");
	}

	private static TextView option(VocabQuestionActivity q, boolean right) throws Exception {
		int answer = (Integer) getStatic(VocabQuestionActivity.class, "answerNum");
		return (TextView) q.findViewById(OPTIONS[right ? answer - 1 : answer % 4]);
	}

	private static Intent started(VocabQuestionActivity q) throws InterruptedException {
		waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
		return shadowOf(q).getNextStartedActivity();
	}

	@Test
	public void rightAnswerMovesToTheNextLevel() throws Exception {
		VocabQuestionActivity q = play();
		Word word = word();
		assertEquals(word.getWord(), text(q, R.id.tvWord));
		assertEquals("1", text(q, R.id.tvLevel));
		option(q, true).performClick();
		assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) getStatic(VocabQuestionActivity.class, "mediaDing")).getState());
		Intent next = started(q);
		assertEquals(2, next.getIntExtra("level", 0));
		assertEquals(word.getWord(), next.getStringExtra("prevWord"));
		assertEquals("2", text(open(next), R.id.tvLevel));
	}

	@Test
	public void wrongAnswerEndsTheGame() throws Exception {
		VocabQuestionActivity q = play();
		Word word = word();
		option(q, false).performClick();
		assertEquals("Wrong!", ShadowToast.getTextOfLatestToast());
		Intent fail = started(q);
		assertEquals(FailActivity.class.getName(), fail.getComponent().getClassName());
		assertEquals(0, fail.getIntExtra("level", -1));
		assertEquals(word.getWord(), fail.getStringExtra("word"));
		assertEquals(Integer.valueOf(1), VocabHeroActivity.database.getMissedWords().get(word));
	}
}
