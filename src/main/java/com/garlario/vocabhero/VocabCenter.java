/*
 * Holds app-wide vocabulary state in static fields of the Application subclass: word roots loaded
 * from a spreadsheet asset, a shared Random, and a history of recently shown words. getWord and
 * getRandomDefinitions read the chosen test from VocabHeroActivity.settings and fetch rows by
 * random index through VocabHeroActivity.database.getWordAtRow. Both therefore need onCreate to
 * have created the Random and those static activity fields to be set.
 */
package com.garlario.vocabhero;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.models.Word;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class VocabCenter extends Application {
	
	private static AssetManager assetMgr = null;
	
	private static List<Word> rootsList = null;
	private static Random rand = null;
	private static List<Word> history = null;
	
	@Override
	public void onCreate() {

		rand = new Random();
		rootsList = new ArrayList<Word>();
		history = new ArrayList<Word>();
	}
	
	
	/**
	 * Loads wordroots.xls only while the list is null or empty, reading rows until the first blank
	 * word or trimmed definition.
	 */
	public void populateRoots(Context context) {
		
		if (rootsList == null || rootsList.size() < 1) {
			assetMgr = context.getAssets();
			Workbook wb = null;
			InputStream stream = null;
			rootsList = new LinkedList<Word>();

			try {
				stream = assetMgr.open("wordroots.xls");
			} catch(IOException e) {
				e.printStackTrace();
			}

			try {
				wb = Workbook.getWorkbook(stream);
			} catch (BiffException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Sheet sheet = wb.getSheet(0);

			for (int i = 0; i < sheet.getRows(); i++) {
				Cell c = sheet.getCell(0, i);
				Cell c2 = sheet.getCell(1, i);

				String w = c.getContents();
				String def = c2.getContents().trim();

				if (w.isEmpty() || def.isEmpty())
					break;

				rootsList.add(new Word(w, def));
			}
			
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (wb != null) {
				try {
					wb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	
	public Word getWord() {
		
		Word word = null;
		try {
		
			// 0 = SAT, 1 = GRE
			int test = VocabHeroActivity.settings.getInt("vocab", 0);
		
			if (history == null) {
				history = new ArrayList<Word>();
			}
	
			// The history is cleared wholesale once it holds more than 30 words, so at most 31
			// recent words are avoided before it starts over.
			if (history.size() > 30) {
				history.clear();
			}
		
			int x = 0;
			int tries = 0;
			boolean inHistory = true;
			// Try up to 30 times to pick a word that was not shown recently
			while (inHistory && tries++ < 30) {
	
				// A setting other than 0 or 1 leaves x at 0, which getWordAtRow raises to rowid 1
				// of the SAT table.
				switch (test) {
	
					case 0:
					x = rand.nextInt(SQLiteDb.NUM_WORDS_SAT);
					break;
	
					case 1:
					x = rand.nextInt(SQLiteDb.NUM_WORDS_GRE);
					break;
				}
				
				word = VocabHeroActivity.database.getWordAtRow(x, test);
				// contains relies on Word's equals. If all 30 tries hit the history, the last word
				// drawn is still returned and recorded.
				if (!history.contains(word)) inHistory = false;
			}
			
			history.add(word);
	
		} catch (Exception e) {
			Log.e("VocabCenter", "== getWord == " + e.toString());
			e.printStackTrace();
		}
		
		if (word == null) {
			word = new Word("seine", "type of fishing net");
		}
		
		return word;
	}
	
	
	public String[] getRandomDefinitions(int numDefinitions) {
		
		// defs always has three slots. A smaller numDefinitions leaves the remaining slots null,
		// and a larger one throws on the fourth write, which the catch logs before the three
		// filled entries are returned.
		String[] defs = new String[3];
		
		try {
			// 0 = SAT, 1 = GRE
			int vocabType = VocabHeroActivity.settings.getInt("vocab", 0);

			List<Integer> indexes = new ArrayList<Integer>();

			for (int i = 0; i < numDefinitions; i++) {

				int x = 0;

				switch (vocabType) {

				case 0:
				{
					x = rand.nextInt(SQLiteDb.NUM_WORDS_SAT);
					// Redraws until the index is unused in this call, so each definition comes
					// from a distinct random index.
					while (indexes.contains(x)) {
						x = rand.nextInt(SQLiteDb.NUM_WORDS_SAT);
					}
				}
				break;

				case 1:
				{
					x = rand.nextInt(SQLiteDb.NUM_WORDS_GRE);
					while (indexes.contains(x)) {
						x = rand.nextInt(SQLiteDb.NUM_WORDS_GRE);
					}
					break;
				}
				}

				indexes.add(x);
				Word word = VocabHeroActivity.database.getWordAtRow(x, vocabType);
				defs[i] = word.getDefinition();
			}

			return defs;

		} catch (Exception e) {
			Log.e("VocabCenter", "Error in getRandomDefinitions() " + e.getMessage());
		}

		return defs;
	}
	
	
	/**
	 * Returns the shared list itself, which is empty until populateRoots has run.
	 */
	public List<Word> getRoots() {
		
		return rootsList;
	}
}
