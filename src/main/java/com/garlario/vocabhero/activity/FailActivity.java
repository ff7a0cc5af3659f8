/*
 * Shows the result after a wrong answer. A paper panel slides up after a short delay and displays
 * the missed word and definition taken from the intent. The streak count passed as "level" is
 * turned into a letter grade, a colour and a message. Back is disabled, so the screen can only be
 * left through its two buttons. Play starts a new run at level 1, and exit returns to the main
 * screen.
 */
package com.garlario.vocabhero.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlario.vocabherolite.R;

public class FailActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fail);
		
		// Get animation and set a short time delay
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		
		// The panel starts moving 400 ms after startAnimation is called rather than immediately.
		animation.setStartOffset(400);
		RelativeLayout rlPaper = (RelativeLayout)findViewById(R.id.rlPaper);
		rlPaper.startAnimation(animation);
		
		// Set text from bundle
		Intent sender = getIntent();
		String word = sender.getStringExtra("word");
		String def = sender.getStringExtra("definition");
		// A missing extra defaults to 0, which produces the lowest grade.
		int level = sender.getIntExtra("level", 0);
		TextView tvWord = (TextView)findViewById(R.id.tvWord);
		TextView tvDef = (TextView)findViewById(R.id.tvDefinition);
		tvWord.setText(word);
		tvDef.setText(def);
		
		TextView tvLevel = (TextView)findViewById(R.id.tvLevel);
		tvLevel.setText(getPhraseFromLevel(level));
	}
	
	/**
	 * Because BaseActivity's home item calls onBackPressed, the action bar home button does
	 * nothing on this screen either.
	 */
	@Override
	public void onBackPressed(){
		// Empty body to disable back button
	}
	
	/**
	 * Sets tvGrade's text and colour as a side effect and returns the message. The bands are: 0 or
	 * below is F, 1 is D, 2–4 is C, 5–9 is B-, 10–19 is B+, 20–49 is A, and 50 or more is A+. For
	 * example, level 7 fails the first three tests and passes level < 10, giving a yellow "Grade:
	 * B-" and "Nice! 7 in a row!". Negative levels fall into the F band.
	 */
	private String getPhraseFromLevel(int level){
		String msg = "";
		TextView tvGrade = (TextView)findViewById(R.id.tvGrade);
		
		if(level <= 0){
			tvGrade.setText("Grade: F");
			tvGrade.setTextColor(Color.RED);
			msg = "The first one's always the hardest... I think.";
		}
		else if(level == 1){
			tvGrade.setText("Grade: D");
			tvGrade.setTextColor(Color.RED);
			msg = "You got the first one. That's better than" +
							" nothing, I guess...";
		}
		else if(level < 5){
			tvGrade.setText("Grade: C");
			tvGrade.setTextColor(getResources().getColor(R.color.grade_yellow));
			msg = "You got " + level + " in a row. Not bad.";
		} 
		else if(level < 10){
			tvGrade.setText("Grade: B-");
			tvGrade.setTextColor(getResources().getColor(R.color.grade_yellow));
			msg = "Nice! " + level + " in a row!";
		}
		else if(level < 20){
			tvGrade.setText("Grade: B+");
			tvGrade.setTextColor(Color.GREEN);
			msg = "Wow, you got " + level + " in a row. Impressive!";
		}
		else if(level < 50){
			tvGrade.setText("Grade: A");
			tvGrade.setTextColor(Color.GREEN);
			msg = "Holy cow! You got " + level + " in a row!";
		}
		else{
			tvGrade.setText("Grade: A+");
			tvGrade.setTextColor(Color.GREEN);
			msg = "WOW! You just got " + level + " in a row. " +
							"What are you waiting for? Go take your exam now!";
		}
		
		return msg;
	}
	
	public void btnPlay_Click(View view){
		// Start game on section 1
		Intent myIntent = new Intent(this, VocabQuestionActivity.class);
		// CLEAR_TOP removes any activities above an existing VocabQuestionActivity in the task,
		// this one included.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Level 1 restarts the streak, the same value the grade table rates as D when it is passed
		// back here.
		myIntent.putExtra("level", 1);
		myIntent.putExtra("prevWord", "N/A");	// Init to prevent crash
		myIntent.putExtra("prevDef", "N/A");	// Init to prevent crash
		startActivity(myIntent);	
	}
	
	public void btnExit_Click(View view){
		// Go to main activity
		Intent myIntent = new Intent(this, VocabHeroActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		// finish removes this screen even when no main activity was already in the stack to clear
		// down to.
		finish();
	}
}
