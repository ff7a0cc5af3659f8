/*
 * Runs the main menu and owns the static state other screens read: the preferences, the SQLiteDb
 * and the VocabCenter. onCreate loads preferences, checks the word of the day, then builds the
 * database and vocabulary on a worker thread, with a blocking progress dialog on the first launch.
 * The word of the day is fetched at most once a day: updateWOTD compares a stored day key with
 * today, and on a mismatch downloadWOTD reads a feed on another thread, stores its first item and
 * posts the text to the UI thread. A rating prompt appears every third creation while the "remind"
 * flag stays set.
 */
package com.garlario.vocabhero.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.garlario.vocabhero.SQLiteDb;
import com.garlario.vocabhero.VocabCenter;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.net.URL;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main activity. Shows the menu items.
 */
public class VocabHeroActivity extends BaseActivity
{
	public static final String PUB_ID 	  = "YOUR_ADMOB_PUBLISHER_ID";
	
	// Activity context
	private static Context 			context 	 = null;
	
	// Counter for the rate reminder
	private static long				COUNTER	 	 = 0;
	
	// Progress dialog shown while loading
	private static ProgressDialog 	pDiag    	 = null;
	
	// Word of the Day
	private static Word 			wotd	  	 = null;
	
	// Vocabulary center
	public static VocabCenter 		vocabCenter  = null;
	
	// Shared preferences
	public static SharedPreferences settings	 = null;
	
	// Database
	public static SQLiteDb  		database	 = null;
		
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
        // If exit is requested, finish the activity
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit)
        {
        	finish();
        }
        
        // Do the actual work of the onCreate anyway
        setContentView(R.layout.main);
                       
        // Save the context for use by the loader thread
        context = this;
        
        // Shared preferences
        settings = PreferenceManager.getDefaultSharedPreferences(context);
       	        
        // Get Word of the Day
        updateWOTD();
                      
     	// Initialize progress dialog
     	pDiag = new ProgressDialog(context);
     	// Indeterminate, because the loader reports no progress to show.
     	pDiag.setIndeterminate(true);
     	
     	// A null database means nothing has loaded yet in this process. Only then is a dialog
     	// shown, and it is not cancelable, so the user waits for the loader. Otherwise the unshown
     	// dialog made above is the one the loader dismisses.
     	if (database == null)
     	{
     		pDiag = ProgressDialog.show(context,
     		    "Populating vocabulary",
     		    "Vocab Hero is loading vocabulary words for the first time...",
     		    false,
     		    false);
     	}
     	
     	// Open database and load vocabulary
     	Thread t = new Thread()
     	{
     		public void run()
     		{
     			// The fields are static and live as long as the process, so a recreated activity
     			// reuses objects built earlier; construction happens here, off the UI thread,
     			// while the dialog is up.
     			if (database == null)
     			{
     				database = new SQLiteDb(context);
     			}
     			
     			if (vocabCenter == null)
     			{
     				vocabCenter = new VocabCenter();
     			}
     			
     			// Dialogs must be touched on the UI thread, so the dismissal is posted there once
     			// both objects exist.
     			VocabHeroActivity.this.runOnUiThread(new Runnable()
     			{
     				public void run()
     				{
     					// Dismiss loading box
     					pDiag.dismiss();
     				}
     			});
     		}
     	};
     	t.start();
     	
     	// Animations
     	animatePanels();
     	
     	// Remind users to rate the app
     	rateAppReminder();
	}
	
	public void onResume()
	{
		super.onResume();
		
		// Re-animate panels
		animatePanels();
        updateWOTD();
	}
	
	/**
	 * Gives each of the seven panels its own slide_from_left instance so each can carry a start
	 * offset of 0, 100, 200 … 600 ms from top to bottom, making them cascade in. Any failure, such
	 * as a missing view, is logged and the panels stay unanimated.
	 */
	private void animatePanels()
	{
		try
        {
			 Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         Animation slideAnim2 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim2.setStartOffset(100);
	         Animation slideAnim3 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim3.setStartOffset(200);
	         Animation slideAnim4 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim4.setStartOffset(300);
	         Animation slideAnim5 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim5.setStartOffset(400);
	         Animation slideAnim6 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim6.setStartOffset(500);
	         Animation slideAnim7 = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
	         slideAnim7.setStartOffset(600);
	         
	         RelativeLayout rlWOTD 		  = (RelativeLayout) findViewById(R.id.rlWOTD);
	         RelativeLayout rlPlay 		  = (RelativeLayout) findViewById(R.id.rlPlay);
	         RelativeLayout rlScores 	  = (RelativeLayout) findViewById(R.id.rlTopScores);
	         RelativeLayout rlFlashcards  = (RelativeLayout) findViewById(R.id.rlFlashcards);
	         RelativeLayout rlRoots 	  = (RelativeLayout) findViewById(R.id.rlWordRoots);
	         RelativeLayout rlMissed 	  = (RelativeLayout) findViewById(R.id.rlMissedWords);
	         RelativeLayout rlTagged 	  = (RelativeLayout) findViewById(R.id.rlTaggedWords);
	         
	         rlWOTD.startAnimation(slideAnim);
	         rlPlay.startAnimation(slideAnim2);
	         rlScores.startAnimation(slideAnim3);
	         rlFlashcards.startAnimation(slideAnim4);
	         rlRoots.startAnimation(slideAnim5);
	         rlMissed.startAnimation(slideAnim6);
	         rlTagged.startAnimation(slideAnim7);
        }
        catch (Exception e)
        {
        	Log.e(this.getLocalClassName(), "== animatePanels ==", e);
        }
	}
		
	/**
	 * The day key is YEAR*1000 + DAY_OF_YEAR. Day of year never exceeds 366, so each day gets a
	 * distinct number: day 45 of year Y gives Y*1000+45 and the next day Y*1000+46. -1 is both the
	 * default and the value written to force a new check.
	 */
	private void updateWOTD()
	{
		Log.d(this.getLocalClassName(), "Checking if we should update the WOTD");
        int lastUpdateWOTD = settings.getInt("LAST_UPDATE_WOTD", -1);
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        
        // Check if date has changed
        if (lastUpdateWOTD != today)
        {
        	// Yep, update it
        	Log.d(this.getLocalClassName(), "WOTD is old. Updating... [last=" + lastUpdateWOTD + ", today=" + today + "]");
        	// Today is stored before the download starts, so further resumes that day start no
        	// second download. downloadWOTD writes -1 back if the fetch fails or returns the
        	// stored word.
        	SharedPreferences.Editor edit = settings.edit();
			edit.putInt("LAST_UPDATE_WOTD", today);
			edit.commit();
			
			Log.d(this.getLocalClassName(), "Updating WOTD");
			downloadWOTD();
        }
        else 
        {
        	Log.d(this.getLocalClassName(), "WOTD is fresh. Keeping stored. [last=" + lastUpdateWOTD + ", today=" + today + "]");
        	
        	String sWOTD = settings.getString("WOTD", "");
        	if (sWOTD.length() > 0)
        	{
        		// The stored form splits at the first colon only, because of the limit 2:
        		// "abc:one:two" gives word "abc" and definition "one:two".
        		wotd = new Word(sWOTD.split(":", 2)[0], sWOTD.split(":", 2)[1]);
        		
        		TextView tvWOTDWord = (TextView) findViewById(R.id.tvWOTDWord);
    			tvWOTDWord.setText(wotd.getWord());
    			
    			TextView tvWOTDDef = (TextView) findViewById(R.id.tvWOTDDefinition);
    			tvWOTDDef.setText(wotd.getDefinition());
        	}
        	else
        	{
        		// If there's nothing in prefs then this is probably a first time run
        		// so hide the WOTD first until we've downloaded it
        		RelativeLayout rlWOTD = (RelativeLayout) findViewById(R.id.rlWOTD);
        		// When today is marked but no word is saved, the panel stays hidden until a
        		// download succeeds and makes it visible.
        		rlWOTD.setVisibility(RelativeLayout.GONE);
        	}
        }
	}

	/**
	 * The progress bar is shown on the calling UI thread; all network and parsing work runs on the
	 * new thread, and every view change from it is posted back through runOnUiThread.
	 */
	private void downloadWOTD()
	{
		try
		{	
			// Show progress bar
			ProgressBar pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
			pbProgress.setVisibility(ProgressBar.VISIBLE);
			
			// Spawn new thread to download WOTD
			Thread t = new Thread()
			{
				public void run()
				{
					try
					{
						// Get the root node
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Do not expand entity references from the downloaded feed
						dbf.setExpandEntityReferences(false);
						DocumentBuilder db = dbf.newDocumentBuilder();
						URL url = new URL("http://dictionary.reference.com/wordoftheday/wotd.rss");
						// The feed is parsed into a DOM straight from the network stream, on this
						// worker thread, since Android does not allow network access on the main
						// thread.
						Document doc = db.parse(url.openStream());
						Element root = doc.getDocumentElement();
						root.normalize();
						NodeList itemNodes = doc.getElementsByTagName("item"); 
						
						// Get old WOTD first
						String sOldWOTD = settings.getString("WOTD", "");
						// Stays "" if the feed holds no item elements.
						String sNewWOTD = "";
						
						// Parse the items/posts            
				        for (int i=0; i<itemNodes.getLength(); i++) 
				        {
				        	Node nItem = itemNodes.item(i);
				        	if (nItem.getNodeType() == Node.ELEMENT_NODE)
				        	{
				        		Element eItem = (Element) nItem;
				        		// Elements come in document order and the loop breaks after the
				        		// first, so only the first item is read. wotd is set before saving
				        		// so the UI runnable below can show it.
				        		sNewWOTD = getTagValue("description", eItem);
				        		wotd = new Word(sNewWOTD.split(":", 2)[0], sNewWOTD.split(":", 2)[1]);
				        	
				        		// Save to shared preferences
				        		SharedPreferences.Editor edit = settings.edit();
				        		edit.putString("WOTD", sNewWOTD);
				        		edit.commit();
				        		// The feed lists the newest word first
				        		break;
				        	}
				        }
				        
				        // If WOTD is already the last stored one then
				        // don't update date checker in prefs
				        if (sNewWOTD.equals(sOldWOTD))
				        {
				        	// An unchanged text resets the day key to -1, so updateWOTD downloads
				        	// again on the next onCreate or onResume instead of waiting a day.
				        	SharedPreferences.Editor edit = settings.edit();
				        	edit.putInt("LAST_UPDATE_WOTD", -1);
				        	edit.commit();
				        }
				        
				        VocabHeroActivity.this.runOnUiThread(new Runnable()
		     			{
		     				// wotd is static and may still hold a word from an earlier run; the
		     				// bar is hidden and the panel shown whether or not it is null.
		     				public void run()
		     				{
		     					// Set it in the text view, if the feed held one
		     					if (wotd != null)
		     					{
				     	        	TextView tvWOTDWord = (TextView) findViewById(R.id.tvWOTDWord);
				     				tvWOTDWord.setText(wotd.getWord());
				     			
				     				TextView tvWOTDDef = (TextView) findViewById(R.id.tvWOTDDefinition);
				     				tvWOTDDef.setText(wotd.getDefinition());
		     					}
				     	        
				     			ProgressBar pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
				     			pbProgress.setVisibility(ProgressBar.GONE);

				     			RelativeLayout rlWOTD = (RelativeLayout) findViewById(R.id.rlWOTD);
				     			rlWOTD.setVisibility(RelativeLayout.VISIBLE);
		     				}
		     			});
					}
					catch (Exception ex)
					{
						// Any failure in fetching or parsing lands here, including a description
						// with no colon. The day key is reset so the next opening retries, and
						// only the bar is hidden; the panel keeps its visibility.
						Log.e(getLocalClassName(), "== downloadWOTD ==", ex);
						
						// Try again on the next opening
						SharedPreferences.Editor edit = settings.edit();
						edit.putInt("LAST_UPDATE_WOTD", -1);
						edit.commit();
						
						VocabHeroActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								findViewById(R.id.pbProgress).setVisibility(ProgressBar.GONE);
							}
						});
					}
				}
			};
			
			t.start();
		}
		catch (Exception e)
		{
			Log.e(this.getLocalClassName(), "== downloadWOTD ==", e);
		}
	}
	
	/**
	 * Reads the first child node of the first element named tag under e. When there is no such
	 * element, or it has no children, item(0) returns null; the NullPointerException is swallowed
	 * and the result is "".
	 */
	private static String getTagValue(String tag, Element e)
	{
		String s = "";
		
		try
		{
			Node nValue = e.getElementsByTagName(tag).item(0).getChildNodes().item(0);
			s = nValue.getNodeValue();	
		}
		catch (NullPointerException ex) { }
		
        return s;
	}
	
	/**
	 * COUNTER is static and is compared before it is incremented. The first call sees 0 and only
	 * moves it to 1; later calls show the dialog when the new value is a multiple of 3, so it
	 * appears on the 3rd, 6th, 9th call in a process. Once "remind" is false, nothing is counted.
	 */
	public void rateAppReminder()
	{        
        boolean showReminder = settings.getBoolean("remind", true);
        if (showReminder)
        {
	        if (COUNTER++ > 0)
	        {
	        	if (COUNTER % 3 == 0)
	        	{
	        		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        		dialog.setCancelable(true);
	        		dialog.setMessage("If you like this app, please consider rating " +
	        						  "it in the Google Play Store. As a thank you, you will receive " +
	        						  "access to 50 more vocabulary words. Just hit the 'Rate App' button below!");
	        		dialog.setTitle("Rate This App");
	        		dialog.setPositiveButton("Rate App", new DialogInterface.OnClickListener() 
	        		{
	        			// Clears "remind" before leaving, so the prompt never returns, then opens
	        			// the app's store page through a market URI.
	        			public void onClick(DialogInterface dialog, int which) 
	        			{
	        				// Save pref so it doesn't appear again
	        				SharedPreferences.Editor editor = settings.edit();
        		            editor.putBoolean("remind", false);
        		            editor.commit();
        		            
        		            // Show toast
        		            Toast toast = Toast.makeText(context, "Thanks for rating!", Toast.LENGTH_LONG);
        		            toast.show();
        		            
        		            // Navigate
        		            Intent intent = new Intent(Intent.ACTION_VIEW);
        		            intent.setData(Uri.parse("market://details?id=com.garlario.vocabherolite"));
        		            startActivity(intent);
	        			}
	        		});
	        		dialog.setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() 
	        		{
	        			public void onClick(DialogInterface dialog, int which) 
	        			{
	        				// Keep the reminder enabled
	        				SharedPreferences.Editor editor = settings.edit();
        		            // Writes true again, so the next multiple of 3 shows the prompt again.
        		            editor.putBoolean("remind", true);
        		            editor.commit();
	        			}
	        		});
	        		dialog.setNegativeButton("No", new DialogInterface.OnClickListener() 
	        		{
	        			public void onClick(DialogInterface dialog, int which) 
	        			{
	        				// Save pref so it doesn't appear in any case
	        				SharedPreferences.Editor editor = settings.edit();
        		            editor.putBoolean("remind", false);
        		            editor.commit();
	        			}
	        		});
	        		dialog.show();
	        	}
	        }
        }
	}
	
	/**
	 * Each click handler takes a View, the signature a layout's onClick attribute needs. This one
	 * starts the quiz at level 1 with "N/A" for prevWord and prevDef.
	 */
	public void btnPlay_Click(View view)
	{
		Intent myIntent = new Intent(this, VocabQuestionActivity.class);
		myIntent.putExtra("level", 1);
		myIntent.putExtra("prevWord", "N/A");
		myIntent.putExtra("prevDef", "N/A");
		startActivityForResult(myIntent, 0);
	}
	
	public void btnFlashCards_Click(View view)
	{
		Intent myIntent = new Intent(this, FlashCardActivity.class);
		startActivity(myIntent);
	}
	
	public void btnWordRoots_Click(View view)
	{
		Intent myIntent = new Intent(this, WordRootsActivity.class);
		startActivity(myIntent);
	}
	
	public void btnTopScores_Click(View view)
	{
		Intent myIntent = new Intent(this, TopScoresActivity.class);
		startActivity(myIntent);
	}
	
	public void btnMissedWords_Click(View view)
	{
		Intent myIntent = new Intent(this, MissedWordsActivity.class);
		startActivity(myIntent);
	}
	
	public void btnTaggedWords_Click(View view)
	{
		Intent myIntent = new Intent(this, TaggedWordsActivity.class);
		startActivity(myIntent);
	}
	
	/**
	 * Asks before quitting. Yes brings the home screen forward in a new task and finishes this
	 * activity; No only closes the dialog.
	 */
	public void onBackPressed()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setTitle("Quit");
	    dialog.setMessage("Really quit Vocab Hero?");
	    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
	    {           
	        public void onClick(DialogInterface dialog, int which) 
	        {    
	        	Intent startMain = new Intent(Intent.ACTION_MAIN);
	        	startMain.addCategory(Intent.CATEGORY_HOME);
	        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(startMain);
	        	
	         	finish();
	        }
	     });
	    
	    dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
	    {  
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        }
	    });

	    dialog.show();
	}

	/**
	 * On the main screen the action bar icon is neither shown as up nor clickable.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
    {
		super.onCreateOptionsMenu(menu);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		
        return true;
    }
}
