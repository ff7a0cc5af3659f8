/*
 * Checks the flash-card screen: a tap flips a card between word and definition, paging on loads
 * the next card, and the tag and audio icons act on the card in view. openCards goes from the main
 * menu to the pager, waits for cards to be built and returns the word of the current page;
 * shownCard then finds the view that shows a given text.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlario.vocabhero.activity.FlashCardActivity;
import com.garlario.vocabhero.activity.FlashCardAdapter;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.time.Duration;

import org.junit.Test;

public class FlashCardTest extends AppTest {

	private FlashCardActivity cards;
	private ViewPager pager;

	private Word openCards() throws Exception {
		VocabHeroActivity main = launch();
		main.findViewById(R.id.rlFlashcards).performClick();
		cards = next(main);
		pager = (ViewPager) cards.findViewById(R.id.vpFlashCards);
		// The pager builds its pages after layout, so the test waits until at least one card
		// exists.
		waitFor(() -> pager.getChildCount() > 0);
		// The adapter is asked for the word at the current page, which is the card the tests then
		// tap or act on.
		return ((FlashCardAdapter) pager.getAdapter()).getWordAtPosition(pager.getCurrentItem());
	}

	private TextView shownCard(String text) {
		// The pager also keeps the pages next to the current one as children, so the card is found
		// by its text rather than by position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView content = (TextView) pager.getChildAt(i).findViewById(R.id.tvContent);
			if (content.getText().toString().equals(text)) return content;
		}
		throw new AssertionError("no card shows " + text);
	}

	@Test
	public void aTapFlipsTheCard() throws Exception {
		Word word = openCards();
		TextView content = shownCard(word.getWord());
		((View) content.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(word.getDefinition(), content.getText().toString());
		((View) content.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(word.getWord(), content.getText().toString());

		// Moving to page 1 makes the adapter load the card after it, so waiting for a word at
		// position 2 shows that loading ran and page 1 holds a different word.
		pager.setCurrentItem(1);
		waitFor(() -> ((FlashCardAdapter) pager.getAdapter()).getWordAtPosition(2) != null);
		assertNotEquals(word, ((FlashCardAdapter) pager.getAdapter()).getWordAtPosition(1));
	}

	@Test
	public void tagAndHearTheCardsWord() throws Exception {
		Word word = openCards();
		ImageView tag = (ImageView) cards.findViewById(R.id.ivTagIcon);
		tag.performClick();
		assertEquals(word.getWord(), VocabHeroActivity.database.getTaggedWordsStrings().get(0));
		// Tagging swaps the icon to the checked drawable and a second tap swaps it back, in step
		// with the database.
		assertEquals(R.drawable.tag_checked, shadowOf(tag.getDrawable()).getCreatedFromResId());
		tag.performClick();
		assertTrue(VocabHeroActivity.database.getTaggedWordsStrings().isEmpty());
		assertEquals(R.drawable.tag, shadowOf(tag.getDrawable()).getCreatedFromResId());

		// The speech engine must report ready before the audio icon can speak, so onInit is
		// triggered first.
		TextToSpeech tts = speechReady(cards);
		cards.findViewById(R.id.ivAudioIcon).performClick();
		assertEquals(word.getWord(), shadowOf(tts).getLastSpokenText());
	}
}
