/*
 * Lists the words the user has tagged, fetched from VocabHeroActivity's static database and shown
 * through a HeroAdapter in TAG mode. onCreate builds the adapter and the first list; onResume and
 * refreshAdapter reload from the database and notify the adapter, so tags changed elsewhere show
 * up.
 */
package com.garlario.vocabhero.activity;

import android.os.Bundle;
import android.util.Log;

import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.List;

// Tagged words activity
public class TaggedWordsActivity extends BaseListActivity 
{
	private List<Word>		tags 	 = null;
	private HeroAdapter 	adapter  = null;	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.icon_white));
			setContentView(R.layout.taggedwords);
			
			HeroUtility.addAdView(this);
			getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_padding));
			
			// Pass in our friendly words to the list
			adapter = new HeroAdapter(this, R.id.tvWord, HeroAdapter.AdapterType.TAG);
			tags = VocabHeroActivity.database.getTaggedWords();
			adapter.setWords(tags);
			getListView().setAdapter(adapter);
		}
		catch (Exception e)
		{
			Log.e("TaggedWordsActivity", "== onCreate ==", e);
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		// adapter is null only when onCreate failed before making it. Since onResume also runs
		// right after onCreate, the first display queries the tags twice.
		if (adapter != null)
		{
			tags = VocabHeroActivity.database.getTaggedWords();
			adapter.setWords(tags);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refreshAdapter()
	{
		if (adapter != null)
		{						
			tags = VocabHeroActivity.database.getTaggedWords();
			adapter.setWords(tags);
			adapter.notifyDataSetChanged();
		}
	}
}
