/*
 * Gives every screen built on it a home-as-up action bar, horizontal slide transitions and a
 * shared options menu. A freshly created screen slides in from the right. A screen that is
 * restarted or handed a new intent slides in from the left, which reads as moving back. The menu's
 * home item runs the activity's back behaviour and the settings item opens SettingsActivity. Any
 * other item is passed to the superclass.
 */
package com.garlario.vocabhero.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garlario.vocabherolite.R;

public class BaseActivity extends SherlockActivity {
	/**
	 * Static, so it is one preference object shared by every instance and subclass. It stays null
	 * until some code assigns it, so anything reading it depends on that assignment having already
	 * happened.
	 */
	public static SharedPreferences settings = null;
	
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
        // This is the mirror of the onCreate transition, so coming back to an existing screen
        // slides the other way.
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
    	// The up indicator is enabled again each time the menu is built, on top of the same calls
    	// in onCreate.
    	getSupportActionBar().setHomeButtonEnabled(true);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs before the switch for every item. For unmatched items it
        // runs a second time in the default branch, and that second call supplies the return
        // value.
        super.onOptionsItemSelected(item);
    	switch (item.getItemId()) {
            // This is the action bar's home button enabled in onCreate. It is routed to
            // onBackPressed, so a subclass that overrides back handling also changes what this
            // button does.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuSettings:
                // Settings opens on top of the current screen and leaves it in the back stack.
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
    	}
    }
}
