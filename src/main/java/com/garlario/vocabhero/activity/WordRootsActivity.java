/*
 * Shows the word roots in a list. onCreate has the shared VocabCenter populate its roots, with
 * this activity as context, then gives getRoots to a HeroAdapter in ROOT mode. The list is built
 * only here and is not refreshed on resume.
 */
package com.garlario.vocabhero.activity;

import android.os.Bundle;
import android.util.Log;

import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.List;

// Word roots activity
public class WordRootsActivity extends BaseListActivity 
{
	private static List<Word> roots = null;	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.icon_root));
			setContentView(R.layout.wordroots);
			
			HeroUtility.addAdView(this);
			getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_padding));
			
			// Any exception here, such as vocabCenter still being null, is caught and logged,
			// leaving the list without an adapter.
			VocabHeroActivity.vocabCenter.populateRoots(this);
			roots = VocabHeroActivity.vocabCenter.getRoots();
			
			HeroAdapter adapter = new HeroAdapter(this, R.id.tvWord, HeroAdapter.AdapterType.ROOT);
			adapter.setWords(roots);
			
			// Pass in our friendly words to the list
			getListView().setAdapter(adapter);
		}
		catch (Exception e)
		{
			Log.e("WordRootsActivity", "== onCreate ==", e);
		}
	}
}
