/*
 * Flash card screen. It is a ViewPager fed by FlashCardAdapter, with a speaker icon that reads the
 * current word aloud and a tag icon that toggles whether that word is saved in the database's
 * tagged list. Tagged word strings are loaded once in onCreate and then kept in step locally with
 * each database add or remove. determineTagged reads that local copy to pick the tag icon every
 * time the pager scrolls. The speech engine is created in onCreate, shut down and nulled in
 * onPause, and recreated in onResume when it is null.
 */
package com.garlario.vocabhero.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.List;
import java.util.Locale;

public class FlashCardActivity extends BaseActivity implements TextToSpeech.OnInitListener, View.OnClickListener{
	private FlashCardAdapter mAdapter = null;
	/**
	 * Static, so at most one speech engine is held for all instances of this screen. The pause and
	 * resume pair keeps it released while the screen is in the background.
	 */
	private static TextToSpeech TTS = null;
	/**
	 * Static reference to the tag icon. It is reassigned in onCreate and read by determineTagged.
	 */
	private static ImageView ivTag = null;
	private ViewPager mViewPager = null;
	/**
	 * Local copy of the tagged words' text. ivTag_Click updates it alongside the database, so
	 * determineTagged never needs to re-query.
	 */
	private List<String> taggedWords = null;
	private static final String TAG = "FlashCardTTS";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any failure during setup is only logged. The screen stays open, possibly with some
		// fields still null.
		try{
			// Initialize ActionBar
			getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.icon_green));
			
			// Start UI initialization
			setContentView(R.layout.flashcard);
			HeroUtility.addAdView(this);
			
			RelativeLayout rlRoot2 = (RelativeLayout)findViewById(R.id.rlRoot2);
			rlRoot2.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_padding));
			
			// This line stops the phone's default touch tone from 
			//	keypad bounce back 
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			// Get flashcard view and assign custom adapter
			mAdapter = new FlashCardAdapter(this);
			mViewPager = (ViewPager)findViewById(R.id.vpFlashCards);
			mViewPager.setAdapter(mAdapter);
			
			// Set new page listener
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state){
					// Do nothing
				}
				
				// Scroll callbacks fire repeatedly during a drag, so the tag icon is refreshed
				// continuously. It follows getCurrentItem as the pager's current page changes.
				@Override
				public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels){
					// Check if current word is in tagged list
					determineTagged();
				}
				
				@Override
				public void onPageSelected(int position){
					// Do nothing
				}
			});
			
			// Set up Text-to-Speech
			TTS = new TextToSpeech(this, this);
			
			// Get tagged words out of the way
			taggedWords = VocabHeroActivity.database.getTaggedWordsStrings();
			ivTag = (ImageView)findViewById(R.id.ivTagIcon);
			// Called once here so the icon matches the first card before any scroll happens.
			determineTagged();
		} catch(Exception e){
			Log.e("FlashCardActivity", "== onCreate ==", e);
		}
	}
	
	/**
	 * Returns true only when the current card's word text is in the local tagged list. A null
	 * list, or a position the adapter has not filled yet (getWordAtPosition returns null), shows
	 * the plain tag icon and returns false.
	 */
	public boolean determineTagged(){
		boolean isTagged = false;
		int iCurr = mViewPager.getCurrentItem();
		Word word = mAdapter.getWordAtPosition(iCurr);
		
		if(taggedWords == null || word == null || !taggedWords.contains(word.getWord())){
			ivTag.setImageResource(R.drawable.tag);
		} else{
			ivTag.setImageResource(R.drawable.tag_checked);
			isTagged = true;
		}
		
		return isTagged;
	}
	
	@Override
	public void onInit(int status){
		// Enabling the speaker icon only after success means it keeps its layout state when the
		// engine or US English data is unavailable.
		if(status == TextToSpeech.SUCCESS){
			// Set preferred language to US English.
			int result = TTS.setLanguage(Locale.US);
			if(result == TextToSpeech.LANG_MISSING_DATA || 
							result == TextToSpeech.LANG_NOT_SUPPORTED){
				Log.e(TAG, "Language is not available.");
			} else{
				// The TTS engine has been successfully initialized.
				ImageView ivAudio = (ImageView)findViewById(R.id.ivAudioIcon);
				ivAudio.setEnabled(true);
			}
		} else{
			// Initialization failed.
			Log.e(TAG, "Could not initialize TextToSpeech.");
		}
	}
	
	public void ivAudio_Click(View view){
		int iCurr = mViewPager.getCurrentItem();
		Word word = mAdapter.getWordAtPosition(iCurr);
		// QUEUE_FLUSH discards any speech still queued, so rapid taps speak only the latest word.
		TTS.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
	}
	
	public void ivTag_Click(View view){
		int iCurr = mViewPager.getCurrentItem();
		Word word = mAdapter.getWordAtPosition(iCurr);
		// Used here both to read the current state and to refresh the icon before the toggle.
		boolean tagged = determineTagged();
		
		if(!tagged){
			VocabHeroActivity.database.addTaggedWord(word.getWord(), word.getDefinition());
			// Appending keeps the local list matching the database, so the next scroll shows the
			// checked icon without reloading.
			taggedWords.add(word.getWord());
			ImageView ivTag = (ImageView)findViewById(R.id.ivTagIcon);
			ivTag.setImageResource(R.drawable.tag_checked);
		} else{
			VocabHeroActivity.database.removeTaggedWord(word.getWord());
			// remove(Object) drops the first matching string, undoing the earlier add.
			taggedWords.remove(word.getWord());
			ImageView ivTag = (ImageView)findViewById(R.id.ivTagIcon);
			ivTag.setImageResource(R.drawable.tag);
		}
	}
	
	@Override
	public void onPause(){
	    super.onPause();
		try{
			// Close the Text to Speech Library
		    if(TTS != null){
		        // stop ends any current utterance, and shutdown releases the engine. Nulling the
		        // field is what lets onResume know to build a new one.
		        TTS.stop();
		        TTS.shutdown();
		        TTS = null;
		    }
		} catch(Exception e){
			Log.e("FlashCardActivity", "== onPause ==", e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try{
			// Reset TTS. TTS does not persist onPause/onDestroy
		    if(TTS == null){
		        TTS = new TextToSpeech(this, this);
		    }
		} catch(Exception e){
			Log.e("FlashCardActivity", "== onResume ==", e);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}
