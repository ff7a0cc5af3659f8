package com.garlario.vocabhero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garlario.vocabhero.HeroUtility;
import com.garlario.vocabhero.VocabCenter;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Question Activity 
 */

public class VocabQuestionActivity extends SherlockActivity implements TextToSpeech.OnInitListener {

	private static Context context = null;
	
	/**
	 * Game state lives in static fields because each question is a new instance of this activity.
	 * level, the lifeline flags, word and the sounds carry over from one instance to the next.
	 * Only level 1 resets the lifelines.
	 */
	private static int level = 1;
	
	private static Random rand = new Random();
	
	private static int answerNum = 0;
	
	private static int checkedAnswer = 0;
	
	private static Word word = null;
	
	private static String name = null;
	
	private static boolean LIFELINE_33_USED = false;
	private static boolean LIFELINE_50_USED = false;
	private static boolean LIFELINE_JUMP_USED = false;
	
	private static boolean tagged = false;
	private static boolean lastTagged = false;
	
	private static AlertDialog.Builder alert = null;
	
	private static String prevWord = null;
	private static String prevDef = null;
	
	private static List<Integer> removedOptions = null;
	
	private static TextView tvOption1 = null;
	private static TextView tvOption2 = null;
	private static TextView tvOption3 = null;
	private static TextView tvOption4 = null;
	
	private static ImageView ivTag = null;
	private static TextView tvTag = null;
	
	private static MediaPlayer mediaBuzz = null;
	private static MediaPlayer mediaDing = null;
	private static SharedPreferences settings = null;
	
	// for audio
	private TextToSpeech TTS = null;
	private static final String TAG = "QuestionTTS";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	try {
    		// get parent level
			Intent sender = getIntent();
			level = sender.getIntExtra("level", 1);
			// get previous word and definition
			prevWord = sender.getStringExtra("prevWord");
			prevDef = sender.getStringExtra("prevDef");
			
			// The slide-in transition is used only for the first question.
			if (level < 2)
				overridePendingTransition(R.anim.slide_from_right, R.anim.slide_left_out);
			
			setContentView(R.layout.question);	
    
			context = this;
			settings = PreferenceManager.getDefaultSharedPreferences(context);
			
			HeroUtility.addAdView(context);
			
			// create sound objects if necessary
			if (mediaBuzz == null || mediaDing == null) {
				// The players are static and are created only once, then reused by every later
				// question instance. Both are recreated if either is missing.
				mediaBuzz = MediaPlayer.create(context, R.raw.buzz);
		    	mediaDing = MediaPlayer.create(context, R.raw.pop);
			}
			
			//set the control to the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
			// for removed options
			removedOptions = new ArrayList<Integer>();
			
			// set answer to 0 (incorrect by default)
			checkedAnswer = 0;
			
			// set up top bar
	    	TextView tvLevel = (TextView) findViewById(R.id.tvLevel);
	    	tvLevel.setText(Integer.toString(level));
	    	
	    	// set up the word and options
	    	setUpQuestion();
	    	
			// initialize text-to-speech engine
			try {
				if (TTS == null)
					TTS = new TextToSpeech(this, this); // this handles onInit() method
			} catch (Exception e) {
			  Log.e("TTS", e.toString(), e);
			}
			
			// get ImageViews
			// set lifeline buttons based on whether they have been used or not
			ImageView iv1 = (ImageView) findViewById(R.id.ivLifeline33);
			ImageView iv2 = (ImageView) findViewById(R.id.ivLifeline50);
			ImageView iv3 = (ImageView) findViewById(R.id.ivLifelineJump);
			
			LinearLayout ll1 = (LinearLayout) findViewById(R.id.llLifeline33);
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.llLifeline50);
			LinearLayout ll3 = (LinearLayout) findViewById(R.id.llLifelineJump);
			
			// set up lifeline buttons
			if (level == 1) {
				// set game to default values
				LIFELINE_33_USED = false;
				LIFELINE_50_USED = false;
				LIFELINE_JUMP_USED = false;
				
				// initialize images to appropriate states
				iv1.setImageResource(R.drawable.lifeline33blue);
				iv2.setImageResource(R.drawable.lifeline50blue);
				iv3.setImageResource(R.drawable.lifelinejumpblue);
				
				ll1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_light_bg));
				ll2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_light_bg));
				ll3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_light_bg));
			} 
			
			// if any of the lifelines are used, switch to gray version
			if (LIFELINE_33_USED) {
				iv1.setImageResource(R.drawable.lifeline33gray);
				ll1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
			}
			if (LIFELINE_50_USED) {
				iv2.setImageResource(R.drawable.lifeline50gray);
				ll2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
			}
			if (LIFELINE_JUMP_USED) {
				iv3.setImageResource(R.drawable.lifelinejumpgray);
				ll3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
			}
			
			// determine if it is tagged or not
			determineTagged();

    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onCreate ==", e);
    	}
    }
    
    
    /**
     * Determine if a word has been already tagged or not
     */
    private boolean determineTagged() {
    	boolean result = false;
    	
    	try {
    		// get tagged words
    		List<String> taggedWords = VocabHeroActivity.database.getTaggedWordsStrings();
			
    		// grab views for the tag icon and text
			ivTag = (ImageView) findViewById(R.id.ivTagIcon);
			tvTag = (TextView) findViewById(R.id.tvTag);
			
			// check if current word is tagged 
			if (taggedWords.contains(word.getWord())) {
				ivTag.setImageResource(R.drawable.tag_checked);
				tvTag.setText("UNTAG");
	    		tagged = true;
	    		result = true;
			} else {
				ivTag.setImageResource(R.drawable.tag);
				tvTag.setText("TAG");
	    		tagged = false;
			}
			
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== determineTagged ==", e);
    	}
    	
    	return result;
    }
    
    
    /**
     * Listener for the 4 options for the questions
     * @param view
     */
    public void optionOnClick(View view) {
    	
    	try {
	    	// a question is answered once; taps before the next question do nothing
	    	if (checkedAnswer != 0)
	    		return;
	    	
	    	// get the tag and convert to integer
	    	String tag = (String) view.getTag();
	    	// A tag that is missing or not numeric throws here; the exception is caught and logged
	    	// below, and the tap does nothing.
	    	checkedAnswer = Integer.valueOf(tag); 
	    	
	    	// check if correct answer
	    	if (checkedAnswer == answerNum) {
	    		showToast("Correct!");
	    		view.setBackgroundResource(R.drawable.border_question_answered);
	    		
	    		// get sound preference
	    		settings = PreferenceManager.getDefaultSharedPreferences(context);
	    		if (settings.getBoolean("sound", true)){
	    			if (mediaDing == null)
	    		    	mediaDing = MediaPlayer.create(context, R.raw.pop);
	    			
	    		    mediaDing.start();
	    		}
	    		
	    		// set up a delay with timer (shows correct answer for 1.25 seconds)
		    	int delay = 1250;
		    	Timer timer = new Timer();
		    	TimerTask task = new TimerTask() {
					@Override
					public void run() {
		    			// go to next level
						Intent myIntent = new Intent(VocabQuestionActivity.this, VocabQuestionActivity.class);
						// increment level
						level++;
						myIntent.putExtra("level", level);
						// pass word and definition to next instance
						myIntent.putExtra("prevWord", word.getWord());
						myIntent.putExtra("prevDef", word.getDefinition());
						VocabQuestionActivity.this.startActivity(myIntent);		
					
		    			// end previous activity so that it cannot be returned to
		    			VocabQuestionActivity.this.finish();
					}
		    	};
		    	timer.schedule(task, delay);	    	
	    	} else {
	    		showToast("Wrong!");
	    		view.setBackgroundResource(R.drawable.border_question_wrong);
	    		
	    		// get sound preference
	    		settings = PreferenceManager.getDefaultSharedPreferences(context);
	    		if (settings.getBoolean("sound", true)){
	    			if (mediaBuzz == null)
	    		    	mediaBuzz = MediaPlayer.create(context, R.raw.buzz);
	    			
	    		    mediaBuzz.start();
	    		}
	    		
	    		// change options to not be clickable
		    	tvOption1 = (TextView) findViewById(R.id.tvOptionOne);
		    	tvOption1.setClickable(false);
		    	
		    	tvOption2 = (TextView) findViewById(R.id.tvOptionTwo);
		    	tvOption2.setClickable(false);
		    	
		    	tvOption3 = (TextView) findViewById(R.id.tvOptionThree);
		    	tvOption3.setClickable(false);
		    	
		    	tvOption4 = (TextView) findViewById(R.id.tvOptionFour);
		    	tvOption4.setClickable(false);
		    	
		    	// set correct answer to be highlighted
		    	switch (answerNum) {
		    		case 1:
		    			tvOption1.setBackgroundResource(R.drawable.border_question_answered);
		    			break;
		    		case 2:
		    			tvOption2.setBackgroundResource(R.drawable.border_question_answered);
		    			break;
		    		case 3:
		    			tvOption3.setBackgroundResource(R.drawable.border_question_answered);
		    			break;
		    		case 4:
		    			tvOption4.setBackgroundResource(R.drawable.border_question_answered);
		    	};
		    	
		    	// set up a delay with timer
		    	int delay = 2000; // delay for 2 seconds
		    	Timer timer = new Timer();
		    	TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's own background thread, which has no
						// Looper; the AlertDialog.Builder, Toast and dialog handlers created below
						// need one, so a Looper is prepared here before any of them are built.
						Looper.prepare();
						
						// add to list of missed words
						VocabHeroActivity.database.addMissedWord(word.getWord(), word.getDefinition());
						
						// check if score is in top 10
						if ((level > 1) && (VocabHeroActivity.database.isScoreTopTen(level-1))) {
							// user will enter name
							alert = new AlertDialog.Builder(VocabQuestionActivity.this);
							
							alert.setTitle("New Top Score");
							alert.setMessage("Enter your name");
							// Listener for what happens when you press the back button
							DialogInterface.OnKeyListener backPressListener = new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							        // If the back button was pressed, go to the Fail Activity	
							        if ((keyCode == KeyEvent.KEYCODE_BACK) 
							        		&& (event.getAction() == KeyEvent.ACTION_UP)	
							        		&& !event.isCanceled()){
							        	// Back on the name dialog goes straight to FailActivity
							        	// without calling addScore, so the score is not recorded
							        	// on this path.
							        	dialog.cancel();
							            // go to Fail Activity
							            Intent myIntent = new Intent(VocabQuestionActivity.this, FailActivity.class);
										
							            myIntent.putExtra("word", word.getWord());
							            myIntent.putExtra("definition", word.getDefinition());
							            myIntent.putExtra("level", level-1);
							            VocabQuestionActivity.this.startActivity(myIntent);
							            
							            // end previous activity so that it cannot be returned to
							        	VocabQuestionActivity.this.finish();
							            
							            return true;
							        }
							        return false;
								}
							};
							alert.setOnKeyListener(backPressListener);
							
							final EditText input = new EditText(VocabQuestionActivity.this.getApplicationContext());
							// set maximum length of editText
							InputFilter[] FilterArray = new InputFilter[1];
							// Names are capped at 10 characters as they are typed.
							FilterArray[0] = new InputFilter.LengthFilter(10);
							input.setFilters(FilterArray);
							// set style of editText
							input.setTextColor(Color.BLACK);
							input.setTextSize(16);		
							input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
							// pre-enter the name in edit view (if any)
							String prevName = settings.getString("PREV_NAME", "");
							input.setText(prevName);
							
							alert.setView(input);
							// OK button listener
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// get string from user
									Editable value = input.getText();
									// The score is stored under the trimmed name, but the
									// untrimmed text is what gets saved as PREV_NAME below.
									name = value.toString().trim();
									
									// add to top ten list
									addScore(level - 1, name);

									// save name in preferences
									if (input.getText() != null) {
										SharedPreferences.Editor edit = settings.edit();
										edit.putString("PREV_NAME", input.getText().toString());
										edit.commit();
								    }
								}
							});
							// Cancel button listener
							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// go to Fail Activity
									Intent myIntent = new Intent(VocabQuestionActivity.this, FailActivity.class);
								
									myIntent.putExtra("word", word.getWord());
									myIntent.putExtra("definition", word.getDefinition());
									myIntent.putExtra("level", level - 1);
									VocabQuestionActivity.this.startActivity(myIntent);
							
									// end previous activity so that it cannot be returned to
									VocabQuestionActivity.this.finish();
								}
							});
							
							// The dialog is built on the timer thread but must be shown on the UI
							// thread, so only the show() call is posted there.
							VocabQuestionActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									alert.show();
								}
							});


						} else {
							// go to Fail Activity
							Intent myIntent = new Intent(VocabQuestionActivity.this, FailActivity.class);
						
							myIntent.putExtra("word", word.getWord());
							myIntent.putExtra("definition", word.getDefinition());
							// level is the number of the question just missed, so the levels
							// completed is level - 1. Missing question 5 reports 4, and missing
							// question 1 reports 0.
							myIntent.putExtra("level", level - 1); // this is -1 so that it calculates correctly in next Activity
							VocabQuestionActivity.this.startActivity(myIntent);
					
							// end previous activity so that it cannot be returned to
							VocabQuestionActivity.this.finish();
						}
						
						// Dispatches what the handlers created on this timer thread have queued,
						// then returns, so that the thread ends.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}

		    	};
		    	timer.schedule(task, delay);
	    	} // didn't get correct answer	
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== optionOnClick ==", e);
    	}
    }
    
    
    /**
     * Add user's score to top 10 list
     * @param newLevel
     * @param newName
     */
    private void addScore(int newLevel, String newName) {   	
    	try {
    		// add to top ten
    		VocabHeroActivity.database.addScore(newLevel, newName);
    
			// go to Fail Activity
			Intent myIntent = new Intent(VocabQuestionActivity.this, FailActivity.class);
	
			myIntent.putExtra("word", word.getWord());
			myIntent.putExtra("definition", word.getDefinition());
			myIntent.putExtra("level", newLevel);
			VocabQuestionActivity.this.startActivity(myIntent);
	
			// end previous activity so that it cannot be returned to
			VocabQuestionActivity.this.finish();
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== addScore ==", e);
    	}
    }
    
    
    /**
     * Get a word and the matching definition
     */
    private void setUpQuestion() {
    	try { 
    		// The shared VocabCenter is created on demand if it does not exist yet.
    		if (VocabHeroActivity.vocabCenter == null)
    			VocabHeroActivity.vocabCenter = new VocabCenter();
    		word = VocabHeroActivity.vocabCenter.getWord();
    		
	    	// set up options
	    	tvOption1 = (TextView) findViewById(R.id.tvOptionOne);
	    	tvOption1.setTextColor(Color.BLACK);	   	
	    	tvOption1.setVisibility(View.VISIBLE);
	    	
	    	tvOption2 = (TextView) findViewById(R.id.tvOptionTwo);
	    	tvOption2.setTextColor(Color.BLACK);
	    	tvOption2.setVisibility(View.VISIBLE);
	    	
	    	tvOption3 = (TextView) findViewById(R.id.tvOptionThree);
	    	tvOption3.setTextColor(Color.BLACK);
	    	tvOption3.setVisibility(View.VISIBLE);
	    	
	    	tvOption4 = (TextView) findViewById(R.id.tvOptionFour);
	    	tvOption4.setTextColor(Color.BLACK);
	    	tvOption4.setVisibility(View.VISIBLE);
	    	
	    	// create slide animations for text views
			Animation slideAnim1 = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
			
			Animation slideAnim2 = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
			// Staggered start offsets of 0, 150, 300 and 450 ms make the four options slide in one
			// after another.
			slideAnim2.setStartOffset(150);
			
			Animation slideAnim3 = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
			slideAnim3.setStartOffset(300);
			
			Animation slideAnim4 = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
			slideAnim4.setStartOffset(450);
			
			// start animations
			tvOption1.startAnimation(slideAnim1);
			tvOption2.startAnimation(slideAnim2);
			tvOption3.startAnimation(slideAnim3);
			tvOption4.startAnimation(slideAnim4);
	    	
	    	// for removed options
	    	if (removedOptions == null)
	    		removedOptions = new ArrayList<Integer>();
	    	
	    	// Removed options are cleared for each new question, so that the lifeline loops only
	    	// consider this question's options.
	    	removedOptions.clear();
	    	
	    	// set up words
	    	TextView tvWord = (TextView) findViewById(R.id.tvWord);
	    	//set word from the center
			tvWord.setText(word.getWord());
			
			// get 3 random wrong definitions from Vocab Center
			String[] definitions = VocabHeroActivity.vocabCenter.getRandomDefinitions(3); // 3 options
			// prevent possibly having the same definition as the correct answer
			boolean repeat;
			// The loop ends only when no wrong definition equals the correct one. The comparison
			// uses the raw text, before cleanDefinition, and two wrong definitions may still equal
			// each other.
			do {
				repeat = false;
				
				for (int i = 0; i < definitions.length; i++)
					if (definitions[i].equals(word.getDefinition())) {
						repeat = true;
						// get another random definition, preventing one possible case of duplicate word
						definitions[i] = VocabHeroActivity.vocabCenter.getRandomDefinitions(1)[0];
						break;
					}
			} while (repeat);
			
			// set options (random)
			String def1 = new String();
			String def2 = new String();
			String def3 = new String();
			String defAnswer = new String();
			
			def1 = cleanDefinition(definitions[0]);
			def2 = cleanDefinition(definitions[1]);
			def3 = cleanDefinition(definitions[2]);
			defAnswer = cleanDefinition(word.getDefinition());
			
			/* randomly choose an option to be the answer */
			answerNum = rand.nextInt(4) + 1;
			
			// set the options on the options buttons
			switch (answerNum) {
				case 1:
					tvOption1.setText(defAnswer);
					tvOption2.setText(def1);
					tvOption3.setText(def2);
					tvOption4.setText(def3);
					break;
				case 2:
					tvOption2.setText(defAnswer);
					tvOption1.setText(def1);
					tvOption3.setText(def2);
					tvOption4.setText(def3);
					break;
				case 3:
					tvOption3.setText(defAnswer);
					tvOption1.setText(def1);
					tvOption2.setText(def2);
					tvOption4.setText(def3);
					break;
				case 4:
					tvOption4.setText(defAnswer);
					tvOption1.setText(def1);
					tvOption2.setText(def2);
					tvOption3.setText(def3);
					break;
			};
			
			// determine if word is tagged
			determineTagged();
			
			// set up original textView colors
			tvOption1 = (TextView) findViewById(R.id.tvOptionOne);
			tvOption1.setTextColor(Color.BLACK);
			tvOption1.setClickable(true);
			
			tvOption2 = (TextView) findViewById(R.id.tvOptionTwo);
			tvOption2.setTextColor(Color.BLACK);
			tvOption2.setClickable(true);
			
			tvOption3 = (TextView) findViewById(R.id.tvOptionThree);
			tvOption3.setTextColor(Color.BLACK);
			tvOption3.setClickable(true);
			
			tvOption4 = (TextView) findViewById(R.id.tvOptionFour);
			tvOption4.setTextColor(Color.BLACK);
			tvOption4.setClickable(true);
    	} catch (Exception e) {
    		Log.e(this.getLocalClassName(), "== setUpQuestion ==", e);
    	}
    }
    
    
    /**
     * Listener for 33% Lifeline
     * @param view
     */
    public void lifeline33_Click(View view) {
    	// if not used yet
    	if (!LIFELINE_33_USED) {
    		// set as used
    		LIFELINE_33_USED = true;
    		
    		// change image
    		ImageView iv = (ImageView) findViewById(R.id.ivLifeline33);
    		iv.setImageResource(R.drawable.lifeline33gray);
    		
    		// change appropriate background
    		LinearLayout ll = (LinearLayout) findViewById(R.id.llLifeline33);
    		ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
    		
    		// randomly choose which wrong option to be removed and ensure the 
    		// selection is not the right one or it has been removed
    		int x;
    		do {
    			// This loop terminates because removedOptions is cleared for each question and at
    			// most three options are removed per question. With both lifelines used that is
    			// all three wrong options, and the correct one always remains.
    			x = rand.nextInt(4) + 1;
    		} while ((x == answerNum) || (removedOptions.contains(x)));
    		// remove option
    		removeOption(x);	
    	}
    }
    
    
    
    /**
     * Listener for 50% Lifeline
     * @param view
     */
    public void lifeline50_Click(View view) {
    	// if not used yet
    	if (!LIFELINE_50_USED) {
    		// set as used
    		LIFELINE_50_USED = true;
    		
    		// change image
    		ImageView iv = (ImageView) findViewById(R.id.ivLifeline50);
    		iv.setImageResource(R.drawable.lifeline50gray);
    		
    		// change appropriate background
    		LinearLayout ll = (LinearLayout) findViewById(R.id.llLifeline50);
    		ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
    		
    		// randomly choose 2 wrong options to be removed and ensure the 
    		// selection is not the right answer or it has already been removed
    		int x1;
    		do {
    			x1 = rand.nextInt(4) + 1;
    		} while ((x1 == answerNum) || (removedOptions.contains(x1)));
    		
    		int x2;
    		do {
    			// x2 must also differ from x1, because x1 is not added to removedOptions until
    			// removeOption runs below.
    			x2 = rand.nextInt(4) + 1;
    		} while ((x2 == answerNum) || (x2 == x1) || (removedOptions.contains(x2)));
    		
    		// remove both options
    		removeOption(x1);
			removeOption(x2);
    	}
    }
    
    
    
    /**
     * Listener for "Jump Word" Lifeline
     * @param view
     */
    public void lifelineJump_Click(View view) {
    	
    	try {
	    	// if not used yet
	    	if (!LIFELINE_JUMP_USED) {
	    		// set as used
	    		LIFELINE_JUMP_USED = true;
	    		
	    		// change image
	    		ImageView iv = (ImageView) findViewById(R.id.ivLifelineJump);
	    		iv.setImageResource(R.drawable.lifelinejumpgray);
	    		
	    		// change appropriate background
	    		LinearLayout ll = (LinearLayout) findViewById(R.id.llLifelineJump);
	    		ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.lifeline_icon_bg));
	    		
	    		// tell user the word and definition
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    		dialog.setTitle("Skip Word");
	    		String msg = "You skipped \"" + word.getWord() + "\" which means \"" + word.getDefinition() + "\"";
				dialog.setMessage(msg);
				// OK button listener
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {}
				});
				dialog.show();
				
				// now set up a new word
				setUpQuestion();
	    	}
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== lifelineJump_Click ==", e);
    	}
    }
    
    
    
    /**
     * Removes an option on the question
     * @param x
     */
    private void removeOption(int x) {
    	
    	try {
	    	TextView tvOption;
	    	
	    	// find the matching text view
	    	switch (x) {
	    		case 1:
	    			tvOption = (TextView) findViewById(R.id.tvOptionOne);
	    			break;
	    		case 2:
	    			tvOption = (TextView) findViewById(R.id.tvOptionTwo);
	    			break;
	    		case 3:
	    			tvOption = (TextView) findViewById(R.id.tvOptionThree);
	    			break;
	    		case 4:
	    			tvOption = (TextView) findViewById(R.id.tvOptionFour);
	    			break;
	    		default:
	    			// Any value outside 1 to 4 falls back to option one.
	    			tvOption = (TextView) findViewById(R.id.tvOptionOne);
	    	};
	    	
	    	// create the slide animation
	    	Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
	    	
	    	// set up the animation listener
	    	final TextView finalTV = tvOption;
	    	slideAnim.setAnimationListener(new Animation.AnimationListener() {
	    		public void onAnimationEnd(Animation arg0) {
	    			// INVISIBLE rather than GONE keeps the remaining options in their original
	    			// positions.
	    			finalTV.setVisibility(TextView.INVISIBLE);
	    		}
	    		public void onAnimationRepeat(Animation arg0) {}
	    		public void onAnimationStart(Animation arg0) {}
	    	});
	    	
	    	tvOption.startAnimation(slideAnim);
	    	
	    	// The option is recorded as removed when its animation starts, not when it ends, so
	    	// the lifeline loops see it right away.
	    	removedOptions.add(x);
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== removeOption ==", e);
    	}
    }
    
    
    /*
     * Takes a long definition with many details and cleans it up.
     */
    private String cleanDefinition(String s) {
    	// Markers found at index 0 are ignored (x > 0), so a definition that starts with one is
    	// kept whole. lowestIndex starts at 1000, so a marker at index 1000 or later never cuts.
    	String newString = new String(s);
    	int lowestIndex = 1000;
    	
    	try {
    		// Each marker is matched as a plain substring, and the earliest match wins whatever
    		// order the checks run in. For "Happy; glad. Ex. a happy child", "Ex." is at index 13,
    		// so the result is "Happy; glad. ".
    		int x = s.indexOf("Ex.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}		
    		
    		x = s.indexOf("Ex:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("PL.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("PL:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("CF.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("CF:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("Cf.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("Cf:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("ADJ.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("ADJ:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}			
    				
    		// Single-letter markers such as "V." and "N." also match inside ordinary text wherever
    		// those characters appear together.
    		x = s.indexOf("V.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		
    		x = s.indexOf("V:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("N.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("N:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("OP.");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		x = s.indexOf("OP:");
    		// if this was found in the string, then cut the definition with that in mind
    		if ( (x > 0) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		// if the definition is too long, then cut it at the last semicolon
    		x = s.lastIndexOf(";");
    		if ( (x > 0) && (s.length() > 70) && (x < lowestIndex)) {
    			newString = s.substring(0, x);
    			lowestIndex = x;
    		}
    		
    		// This rebuilds the same prefix that newString already holds whenever a cut was made.
    		if (lowestIndex > 0 && lowestIndex < 1000)
    			newString = new String(s.substring(0, lowestIndex));
    		
    		// Backslashes are stripped after cutting, so they still count toward the index
    		// positions used above.
    		newString = newString.replace("\\", "");
    		
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== cleanDefinition ==", e);
    	}
    	
    	return newString;
    }
    
    
    // overrides the back button function
    @Override
    public void onBackPressed() {  
    	try {
	    	// ask user if he/she wants to quit the activity
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		    dialog.setMessage("Really quit this game?");
		    dialog.setTitle("Quit Game");
		    // No button listener
		    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface arg0, int arg1) {
		       }
		    });
		    
		    // Yes button listener
		    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface arg0, int arg1) {
					// go to main menu screen
					Intent myIntent = new Intent(VocabQuestionActivity.this, VocabHeroActivity.class);
					VocabQuestionActivity.this.startActivity(myIntent);					
			
					// end this activity so that it cannot be returned to
					VocabQuestionActivity.this.finish();
					
		    	}
			});
			
			dialog.show();
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onBackPressed ==", e);
    	}
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	try {
	        getSupportMenuInflater().inflate(R.layout.question_menu, menu );
	        
	        // set up the action bar up button
	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onCreateOptionsMenu ==", e);
    	}
        // Returns true even when inflation fails, so the menu is still displayed.
        return true;
    }
    
    
    // OptionsItem is selected (up button, previous word or end game)
    @Override
	public boolean onOptionsItemSelected (MenuItem item) {
    	boolean result = true;
    	
    	try {
	    	switch (item.getItemId()) {
	    		// up button asks to quit the game
	    		case android.R.id.home:
					 // The up button and End Game both go through the same quit confirmation as
					 // the back key.
					 onBackPressed();
					 break;
	    		case R.id.menuLastWord:
	    	    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    	    	dialog.setCancelable(true);
	    	    	dialog.setTitle("Previous Word");
	    	    	    	    	
	    	    	// get tagged words
	    			List<String> taggedWords = VocabHeroActivity.database.getTaggedWordsStrings();
	    			// check if previous word is tagged
	    			if (taggedWords.contains(prevWord))
	    				lastTagged = true;
	    			else
	    				lastTagged = false;
	    			
	    	    	String msg = "The previous word was \"" + prevWord + "\" which means \"" + prevDef + "\"";
	    	    	dialog.setMessage(msg);
	    			// OK button listener
	    			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface arg0, int arg1) {}
	    			});
	    			
	    			// add neutral button for tagging words
	    			String tagButtonText;
					if (lastTagged)
						tagButtonText = "Untag";
					else
						tagButtonText = "Tag";
	    			
	    			dialog.setNeutralButton(tagButtonText, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface arg0, int arg1) {
							if (!lastTagged) {
								// add it to tagged word list
								VocabHeroActivity.database.addTaggedWord(prevWord, prevDef);
								showToast(prevWord + " has been tagged.");
								lastTagged = true;
							} else {
								// remove it from tagged word list
								VocabHeroActivity.database.removeTaggedWord(prevWord);
								showToast(prevWord + " has been untagged.");
								lastTagged = false;
							}

	    				}
	    			});
	    			
	    			// display AlertDialog only if user is not on first word
	    			if (prevWord == null || prevWord.equals("N/A"))
	    				showToast("This is the first word!");					
	    			else
	    				dialog.show();
	    			
	    			break;
	    		case R.id.menuEndGame:
	    	    	onBackPressed();
	    	    	break;
	    		default:
	    	    	// didn't get matching ID of anything, so pass to superclass
	    	    	result = super.onOptionsItemSelected(item);
	    	    	break;
	    	}
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onOptionsItemSelected ==", e);
    	}
    	
    	return result;
    }
    
    
    /**
     * Shows a small message (that goes away after a short period of time)
     * @param msg
     */
    public static void showToast(String msg) {
	    // This uses the most recently created question instance as the toast context.
	    Context context = VocabQuestionActivity.context;
	    int duration = Toast.LENGTH_SHORT;
	    Toast t = Toast.makeText(context, msg, duration);
	    t.show();
	}
    
    
    /* Text-to-Speech Code */
    // initializes the text-to-speech engine
    @Override
    public void onInit(int status) {
    	try {
	    	if (status == TextToSpeech.SUCCESS) {
	    		int result = TTS.setLanguage(Locale.US);
	    		
	    		// The audio icon is enabled only when US English is available. Otherwise the icon
	    		// keeps its layout state.
	    		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
	    			Log.e(TAG, "Language is not available.");
	    		} else {
	    			// The TTS engine has successfully initialized.
	    			// Allow the user to press the button for the app to speak again.
	    			ImageView ivAudio = (ImageView) findViewById(R.id.ivAudioIcon);
	    			ivAudio.setEnabled(true);     
	    		}
	    		
	    	} else {
	    		// Initialization failed.
	    		Log.e(TAG, "Could not initialize TextToSpeech.");
	    	}
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onInit ==", e);
    	}
    }    
    
    
    // function for when audio icon is pressed
    public void ivAudio_Click(View view) {
    	try {
	    	// create the engine if it does not exist yet
    		if (TTS == null)
    			TTS = new TextToSpeech(this, this);
    		
			// speak the text
			TTS.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== ivAudio_Click ==", e);
    	}
    }
    
    
    // function for when tag icon is pressed
    public void ivTag_Click(View view) {    	
    	try {
	    	// if not tagged
	    	if (!tagged) {
	    		// add it to tagged word list
	    		VocabHeroActivity.database.addTaggedWord(word.getWord(), word.getDefinition());

	    		// change image to be checked
	    		ImageView ivTag = (ImageView) findViewById(R.id.ivTagIcon);
	    		ivTag.setImageResource(R.drawable.tag_checked);
	    		((TextView) findViewById(R.id.tvTag)).setText("UNTAG");
	    		tagged = true;	    		
	    	} else {
	    		// remove it from tagged word list
	    		VocabHeroActivity.database.removeTaggedWord(word.getWord());
	    		
	    		// change image to not checked
	    		ImageView ivTag = (ImageView) findViewById(R.id.ivTagIcon);
	    		ivTag.setImageResource(R.drawable.tag);
	    		((TextView) findViewById(R.id.tvTag)).setText("TAG");
	    		tagged = false;
	    	}
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== ivTag_Click ==", e);
    	}
    }
    
    
    /* Override default activity functions for text to speech engine */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	try {
	    	// initialize text-to-speech engine
			if (TTS == null)
				TTS = new TextToSpeech(this, this); // this handles onInit() method
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onResume ==", e);
    	}
    }

    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	try {
			// The engine is shut down and set to null on every pause so that onResume builds a
			// fresh one. The null check in onResume also prevents a second engine when onResume
			// runs right after onCreate.
			if (TTS != null) {
				// stop speaking
				TTS.stop();			
				// release TTS
				TTS.shutdown();
				// so that it is created again on resume
				TTS = null;
			}
    	} catch (Exception e) {
    		Log.e("VocabQuestionActivity", "== onPause ==", e);
    	}
    }
}
