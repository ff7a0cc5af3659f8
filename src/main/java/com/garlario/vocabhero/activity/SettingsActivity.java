/*
 * Lets the user change stored settings and wipe saved data. onCreate loads the default shared
 * preferences into the static settings field and fills each control from it. It then wires each
 * control to commit its change at once: the toggle writes the "sound" boolean, the spinner writes
 * the "vocab" index, and the three buttons call clear methods on VocabHeroActivity's static
 * database.
 */
package com.garlario.vocabhero.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.garlario.vocabhero.SQLiteDb;
import com.garlario.vocabherolite.R;

/**
 * Settings page
 */
public class SettingsActivity extends BaseActivity
{
	// Shared preferences
	public static SharedPreferences settings = null;

	// Database
	public static SQLiteDb  database = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_left_out);
		setContentView(R.layout.settings);
		getSupportActionBar().setIcon(R.drawable.ic_menu_settings);
		
		// Set before any listener below can fire, since every handler writes through this field.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		ToggleButton tbSound = (ToggleButton) findViewById(R.id.tbSound);
		tbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				Log.d("Settings", "Sound effects: " + isChecked);
				
				// Save to shared preferences
				SharedPreferences.Editor edit = settings.edit();
				
				if (isChecked)
				{					
					edit.putBoolean("sound", true);
				}
				else
				{
					edit.putBoolean("sound", false);
				}
				
				// commit writes synchronously, so the choice is saved before the user leaves the
				// screen.
				edit.commit();
			}
		});
		
		// Sound defaults to on when the key was never written. The listener is already attached,
		// so changing the checked state here writes the value just read back again.
		boolean sound = settings.getBoolean("sound", true);
		if (sound)
		{
			tbSound.setChecked(true);
		}
		else
		{
			tbSound.setChecked(false);
		}
		
		// A missing "vocab" key gives 0, the first entry of the vocab_database array; the stored
		// number is used directly as the spinner position.
		int vocab = settings.getInt("vocab", 0);
		Spinner spVocabDb = (Spinner) findViewById(R.id.spVocabDatabase);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.vocab_database, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVocabDb.setAdapter(adapter);
        spVocabDb.setSelection(vocab);
        spVocabDb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
			public void onNothingSelected(AdapterView<?> arg0) { }

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				Log.d("Settings", "Vocab Database selected: " + position + ", " + id);
				
				// Only positions 0 and 1 are saved; any other position leaves the stored index
				// unchanged.
				if (position == 0)
				{
					SharedPreferences.Editor edit = settings.edit();
					edit.putInt("vocab", 0);
					edit.commit();
				}
				else if (position == 1)
				{
					SharedPreferences.Editor edit = settings.edit();
					edit.putInt("vocab", 1);
					edit.commit();
				}
			}
        });
        
		// These handlers need VocabHeroActivity's loader thread to have opened its database first;
		// each click clears its data at once, with no confirmation.
		Button btnResetScores = (Button) findViewById(R.id.btnResetScores);
        btnResetScores.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{	
				VocabHeroActivity.database.clearScores();
			}
		});
		
        Button btnResetMissed = (Button) findViewById(R.id.btnResetMissed);
        btnResetMissed.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{	
				VocabHeroActivity.database.clearMissedWords();
			}
		});
        
        Button btnResetTagged = (Button) findViewById(R.id.btnResetTagged);
        btnResetTagged.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{	
				VocabHeroActivity.database.clearTaggedWords();
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) 
    {
        return true;
    }
}
