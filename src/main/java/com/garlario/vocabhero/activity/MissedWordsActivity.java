/*
 * Lists the words the database reports as missed, using HeroAdapter in MISS mode. The word keys of
 * the returned map become the rows, so each word appears once and the map's integer values are not
 * shown. onResume reloads the map and pushes the new list into the existing adapter, so the screen
 * reflects changes made elsewhere whenever it returns to the foreground.
 */
package com.garlario.vocabhero.activity;

import android.os.Bundle;
import android.util.Log;

import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MissedWordsActivity extends BaseListActivity {
	/**
	 * Map of missed Word to an integer value, as returned by the database. Only its keys are used
	 * here.
	 */
	private HashMap<Word, Integer> misses = null;
	private HeroAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			// Initialize ActionBar
			getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.icon_red));
			
			// Start UI initialization
			setContentView(R.layout.missedwords);
			HeroUtility.addAdView(this);
			
			getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_padding));
			
			// Fetch list of missed words and instantiate custom adapter
			misses = VocabHeroActivity.database.getMissedWords();
			
			adapter = new HeroAdapter(this, R.id.tvWord, HeroAdapter.AdapterType.MISS);
			
			// Remove duplicates by parsing HashMap keys as List
			List<Word> missedWords = new ArrayList<Word>(misses.keySet());
			adapter.setWords(missedWords);
			getListView().setAdapter(adapter);
		} catch(Exception e){
			Log.e("MissedWordsActivity", "== onCreate ==", e);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The adapter is null if onCreate failed before creating it, and the refresh is skipped in
		// that case. After a normal onCreate, this reload runs once more immediately.
		if(adapter != null){
			misses = VocabHeroActivity.database.getMissedWords();
			
			// Remove duplicates by parsing HashMap keys as List
			List<Word> missedWords = new ArrayList<Word>(misses.keySet());
			adapter.setWords(missedWords);
			adapter.notifyDataSetChanged();
		}
	}

}
