/*
 * Shows saved scores as a list through a HeroAdapter in SCORE mode. onCreate fills it once and
 * onResume fetches again, so a score saved while this screen was away appears on return; both
 * calls pass 10 to getScores so the two loads agree.
 */
package com.garlario.vocabhero.activity;

import android.os.Bundle;
import android.util.Log;

import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.models.Score;
import com.garlario.vocabherolite.R;

import java.util.List;

// Top scores activity
public class TopScoresActivity extends BaseListActivity 
{
	private List<Score> 	scores	 = null;
	private HeroAdapter 	adapter  = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.icon_orange));
			setContentView(R.layout.topscores);
			
			HeroUtility.addAdView(this);
			// Bottom padding of ad_padding keeps the last rows from sitting under the view that
			// addAdView attaches.
			getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ad_padding));
			
			adapter = new HeroAdapter(this, R.id.tvName, HeroAdapter.AdapterType.SCORE);
			
			scores = VocabHeroActivity.database.getScores(10);
			Log.d(this.getLocalClassName(), "Score count: " + scores.size());
			adapter.setScores(scores);
			
			getListView().setAdapter(adapter);
		}
		catch (Exception e)
		{
			Log.e("TopScoresActivity", "== onCreate ==", e);
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		// Refreshes the list
		if (adapter != null)
		{
			scores = VocabHeroActivity.database.getScores(10);
			adapter.setScores(scores);
			adapter.notifyDataSetChanged();
		}
	}
}
