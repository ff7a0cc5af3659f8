/*
 * Row adapter for list screens, with four modes. MISS and TAG show word and definition rows, ROOT
 * uses a word-root layout shaded on alternate rows, and SCORE shows ranked names with scores. Data
 * arrives through setWords or setScores rather than ArrayAdapter's own storage, and getCount and
 * getView read those lists directly. getView draws words whenever a word list is set and scores
 * otherwise. In TAG mode a delete icon removes the word from the database and the list, then asks
 * TaggedWordsActivity to refresh.
 */
package com.garlario.vocabhero.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlario.vocabhero.models.Score;
import com.garlario.vocabhero.models.Word;
import com.garlario.vocabherolite.R;

import java.util.List;

public class HeroAdapter extends ArrayAdapter<Word> {
	private List<Word> words = null;
	private List<Score> scores = null;
	private Context cntx = null;
	/**
	 * MISS is the mode when the two-argument constructor is used.
	 */
	private AdapterType type = AdapterType.MISS;
	
	public enum AdapterType{MISS, TAG, ROOT, SCORE}
	
	public HeroAdapter(Context context, int textViewResourceId) {
		// The resource id only goes to the superclass. getView inflates its own layouts
		// regardless.
		super(context, textViewResourceId);
		cntx = context;
	}
	
	public HeroAdapter(Context context, int textViewResourceId, AdapterType type) {
		super(context, textViewResourceId);
		cntx = context;
		this.type = type;
	}
	
	public void setWords(List<Word> words){
		this.words = words;
	}
	
	public void setScores(List<Score> scores){
		this.scores = scores;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// convertView is not reused, so each call inflates a fresh row.
		LayoutInflater inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;
		
		// Different views will be inflated depending on (type)
		switch(type){
			case MISS:
			case TAG:
				rowView = inflater.inflate(R.layout.word_listitem, parent, false);
				break;
			case ROOT:
				rowView = inflater.inflate(R.layout.wordroot_listitem, parent, false);
				
				// Alternate background color
				if(position % 2 == 0)
					rowView.setBackgroundColor(cntx.getResources().getColor(R.color.light_gray));
				break;
			case SCORE:
				rowView = inflater.inflate(R.layout.score_listitem, parent, false);
				break;
			default:
				rowView = inflater.inflate(R.layout.word_listitem, parent, false);
				break;
		}
		
		// Paint layout elements
		if(words != null){
			final Word w = words.get(position);
			if(w != null){
				TextView tvWord = (TextView)rowView.findViewById(R.id.tvWord);
				TextView tvDefinition = (TextView)rowView.findViewById(R.id.tvDefinition);
				tvWord.setText(words.get(position).getWord());
				tvDefinition.setText(words.get(position).getDefinition());
				
				// Enable delete option
				if(type == AdapterType.TAG){
					ImageView ivDelete = (ImageView)rowView.findViewById(R.id.ivDelete);
					if(ivDelete != null){
						ivDelete.setVisibility(View.VISIBLE);
						ivDelete.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View arg0) {
								VocabHeroActivity.database.removeTaggedWord(w.getWord());
								words.remove(w);
								((TaggedWordsActivity) cntx).refreshAdapter();
							}
						});
					}
				}
			}
		}
		else{
			Score s = scores.get(position);
			if(s != null){
				TextView tvName = (TextView)rowView.findViewById(R.id.tvName);
				TextView tvScore = (TextView)rowView.findViewById(R.id.tvScore);
				TextView tvRank = (TextView)rowView.findViewById(R.id.tvRank);
				// Ranks are 1-based: position 0 is shown as "1.".
				tvRank.setText(String.valueOf(position + 1) + ".");
				tvName.setText(s.getName());
				tvScore.setText(String.valueOf(s.getScore()));
			}
		}
		
		return rowView;
	}
	
	@Override
	public int getCount() {
		int size = 0;
		
		// The list for the current mode must be set before the list view asks for the count. Word
		// modes read words and SCORE reads scores.
		switch(type){
			case MISS:
			case TAG:
			case ROOT:
				size = words.size();
				break;
			case SCORE:
				size = scores.size();
				break;
		}
		
		return size;
	}
}
