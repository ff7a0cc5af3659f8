/*
 * List-screen counterpart of BaseActivity, with the same up navigation, slide transitions and
 * options menu. Unlike BaseActivity, it has no shared settings field. Its menu callback also
 * re-enables only the home button, not the up indicator. Home goes to the back behaviour, settings
 * opens SettingsActivity, and any other item goes to the superclass.
 */
package com.garlario.vocabhero.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garlario.vocabherolite.R;

public class BaseListActivity extends SherlockListActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// ActionBar-related
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Set new slide-in animation 
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_left_out);
	}
	
	@Override
    public void onRestart() {
        super.onRestart();
        // Slides in from the left on restart or on a new intent, the reverse of the creation
        // transition, so returning to a list reads as moving back.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_right_out);
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_right_out);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.layout.main_menu, menu);
    	getSupportActionBar().setHomeButtonEnabled(true);
        // Only the home button is re-enabled here. The up indicator keeps whatever onCreate set.
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees every item before the switch. Unmatched items reach it again through
        // the default branch.
        super.onOptionsItemSelected(item);
    	switch (item.getItemId()) {
            // Home maps to onBackPressed rather than to a parent activity, so it simply closes or
            // leaves this list the way the back key would.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuSettings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
    	}
    }

}
