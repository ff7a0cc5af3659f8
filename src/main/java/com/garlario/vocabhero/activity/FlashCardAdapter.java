/*
 * Supplies the pages of the flash card pager. Each page inflates a card whose word comes from a
 * static position-to-Word cache. The cache is filled on demand from VocabHeroActivity.vocabCenter,
 * so revisiting a position shows the same word. Tapping a card plays a shrink animation, swaps the
 * text between the bold word and the plain definition at the end of the shrink, then plays a grow
 * animation. The page count depends only on the vocab preference read at construction.
 */
package com.garlario.vocabhero.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.vocabhero.VocabCenter;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.HashMap;
import java.util.Map;

public class FlashCardAdapter extends PagerAdapter{
	/**
	 * Static, so the cache outlives individual adapters and activities. A new adapter reuses the
	 * existing map and creates one only when none exists.
	 */
	private static Map<Integer, Word> words = null;
	/**
	 * Read when the adapter is constructed. The constructor calls getInt on it, so the settings
	 * object must already be assigned.
	 */
	private SharedPreferences prefs = VocabHeroActivity.settings;
	private static LayoutInflater mInflater = null;
	private Context cntx = null;
	/**
	 * 0 selects the 500-page set, and any other value selects 4000 pages.
	 */
	private int mVocabType = 0;

	public FlashCardAdapter(Context context) {
		cntx = context;
		
		if(words == null)
			words = new HashMap<Integer, Word>();
		
		// Get vocabulary type preference
		mVocabType = prefs.getInt("vocab", 0);
	}
	
	/*
	 * Return word at specified position 
	 */
	public Word getWordAtPosition(int position){
		// Returns null for positions the pager has not instantiated yet.
		return words.get(position);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		Log.d("FlashCardAdapter", "== instantiateItem == position: " + position);
		
		// Inflate card layout
		mInflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rlCard = (RelativeLayout) mInflater.inflate(R.layout.flashcard_layout, null);
		Word word = null;
		
		// Fetch a new word for this position unless one is cached
		if(words.get(position) == null){
			if(VocabHeroActivity.vocabCenter == null)
				VocabHeroActivity.vocabCenter = new VocabCenter();
			
			// An uncached position takes whatever getWord returns next. For example, the first
			// visit to position 3 stores the next word, and later visits read it back from the
			// cache.
			word = VocabHeroActivity.vocabCenter.getWord();
			words.put(position, word);
		}
		else word = words.get(position);
		
		Log.d("FlashcardAdapter", "Position: " + position + ". Word: " + word.getWord() + ", " + word.getDefinition());
		
		final TextView tvWord = (TextView)rlCard.findViewById(R.id.tvContent);
		
		// Initial view (front side)
		tvWord.setTag("FRONT");
		tvWord.setText(word.getWord());
		tvWord.setTypeface(Typeface.DEFAULT_BOLD);
		// A final copy is needed so the anonymous listener below can capture the word.
		final Word fWord = word;
		
		// Add and show view
		container.addView(rlCard);
		
		rlCard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Flip the card between word and definition
				Animation animGrow = AnimationUtils.loadAnimation(container.getContext(), R.anim.grow_from_middle);
				// The grow animation needs no callbacks; only the shrink's end triggers work.
				animGrow.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {}
				});
				Animation animShrink = AnimationUtils.loadAnimation(container.getContext(), R.anim.shrink_to_middle);
				animShrink.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The text changes only once the shrink has finished, so the swap happens
						// while the card is collapsed and the grow animation then reveals the new
						// side.
						if(tvWord.getTag().equals("FRONT")){
							tvWord.setText(fWord.getDefinition());
							tvWord.setTypeface(Typeface.DEFAULT);
							tvWord.setTag("BACK");
						}
						else{
							tvWord.setText(fWord.getWord());
							tvWord.setTypeface(Typeface.DEFAULT_BOLD);
							tvWord.setTag("FRONT");
						}
						
						rlCard.startAnimation(animGrow);
					}
				});
				rlCard.startAnimation(animShrink);
			}
		});
		
		return rlCard;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		int count = 0;
		
		// For example, vocab 0 gives 500 swipeable cards, each drawing a fresh word the first time
		// it is shown.
		if(mVocabType == 0) count = 500;
		else count = 4000;
		
		return count;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated card itself as the page key, so identity comparison
		// is enough.
		return (view == object);
	}
}
