/*
 * Inflates the ad layout and pins it across the bottom of the calling activity's root
 * RelativeLayout, returning the attached view, or null if any step fails.
 */
package com.garlario.vocabhero;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlario.vocabherolite.R;

public class HeroUtility {

	public static View addAdView(Context cntx) {

		View adView = null;
		
		try {
		final LayoutInflater inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adView = inflater.inflate(R.layout.adview, null, false);
		// The context must be an Activity whose layout has a RelativeLayout with id rlRoot;
		// otherwise the cast or the missing root throws, and the catch returns null.
		RelativeLayout rlRoot = (RelativeLayout) ((Activity) cntx).findViewById(R.id.rlRoot);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlRoot.addView(adView, lp);
		
		}
		catch(Exception ex) {
			Log.e("HeroUtility", "Error adding AdMob adview", ex);
			adView = null;
		}
		return adView;
	}
}
