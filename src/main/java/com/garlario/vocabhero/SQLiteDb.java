/*
 * Keeps the app's SQLite store: SAT and GRE word tables refilled from spreadsheet assets, plus
 * missed words with a miss count, tagged words and name/score pairs. Constructing it stores the
 * static context and then opens the database, which on first creation runs onCreate and, when the
 * stored version is older, onUpgrade. Both callbacks point the static db field at their database
 * and reload the word tables through the populate methods. getWordAtRow reads one word by rowid
 * for random picks made elsewhere. Most other methods open the writable database, run SQL built by
 * concatenation with single quotes in text doubled, and close it before returning.
 */
package com.garlario.vocabhero;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garlario.vocabhero.models.Score;
import com.garlario.vocabhero.models.Word;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class SQLiteDb extends SQLiteOpenHelper {
	
	/**
	 * Excel workbooks read with jxl; on sheet 0, column 0 holds words and column 1 definitions.
	 */
	private static final String SAT_WORDS_FILENAME = "wordlist_sat.xls";
	private static final String GRE_WORDS_FILENAME = "wordlist_gre.xls";


	// *** Word counts ***
	
	public static int NUM_WORDS_SAT = 570;
	/**
	 * Used elsewhere as bounds for random row picks. They are fixed rather than counted from the
	 * loaded sheets, so a pick past the last loaded row finds nothing and getWordAtRow returns its
	 * fallback word.
	 */
	public static int NUM_WORDS_GRE = 4812;

	// *** Database and column names ***
	
	static final String dbName = "VocabHeroDB";
	static final String colName = "Name";
	static final String colWord = "Word";
	static final String colScore = "Score";
	static final String colDefinition = "Definition";
	static final String colCount = "Count";
	

	// *** Table Names ***
	
	static final String satWordsTable = "SATWords";
	static final String greWordsTable = "GREWords";
	static final String missedWordsTable = "MissedWords";
	static final String taggedWordsTable = "TaggedWords";
	

	/* Missed words */
	static final String colMissedWord = colWord;
	/**
	 * The missed and tagged tables reuse the Word and Definition column names, which the getters
	 * look up by these names.
	 */
	static final String colMissedDefinition = colDefinition;
	
	static final String colTaggedWord = colWord;
	static final String colTaggedDefinition = colDefinition;

	static final String scoresTable = "Scores";
	/**
	 * Static so that onCreate and onUpgrade, which run before the constructor's own assignment,
	 * can hand their database to the populate methods; a new SQLiteDb replaces both values.
	 */
	private static Context context = null;
	private static SQLiteDatabase db = null;

	/**
	 * context must be stored before getWritableDatabase, because that call may run onCreate or
	 * onUpgrade, whose populate calls read assets through the static context.
	 */
	public SQLiteDb(Context context) {
		super(context, SQLiteDb.dbName, null, 1);

		SQLiteDb.context = context;
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("SQLiteDb", "onCreate() called;");

		// getWritableDatabase has not returned yet, so the static db still holds a previous value
		// or null.
		SQLiteDb.db = db;

		db.execSQL("CREATE TABLE IF NOT EXISTS " + missedWordsTable + " ( " + 
				colMissedWord + " TEXT PRIMARY KEY, " + 
				colMissedDefinition + " TEXT, Count INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + taggedWordsTable + " ( " + 
				colTaggedWord + " TEXT PRIMARY KEY, " + 
				colTaggedDefinition + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + scoresTable + " ( " + "Score INTEGER, " + "Name TEXT)");
		
		// Each populate call drops and recreates its own table, so the word tables are rebuilt
		// from the assets on every creation.
		populateGREWords();
		populateSATWords();
	}

	/**
	 * No key is declared; rows get rowid 1, 2, 3 in insert order, which getWordAtRow relies on.
	 */
	private void  createGREWordsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + greWordsTable + " ( " + colWord + " TEXT, " + colDefinition + " TEXT)");
	}
	
	private void  createSATWordsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + satWordsTable + " ( " + colWord + " TEXT, " + colDefinition + " TEXT)");
	}
	
	/**
	 * Drops and recreates the GRE table, then inserts rows in sheet order, so sheet row i (from 0)
	 * gets rowid i + 1. It works on the static db and context, so the constructor or a
	 * create/upgrade callback must have set them.
	 */
	public void populateGREWords() {

		Log.d("SQLiteDb", "=====================================================");
		Log.d("SQLiteDb", "populateGREWords called");
		Log.d("SQLiteDb", "=====================================================");

		db.execSQL("DROP TABLE IF EXISTS " + greWordsTable);
		createGREWordsTable(db);
		AssetManager assetMgr = context.getAssets();
		Workbook wb = null;
		InputStream stream = null;
		try {
			stream = assetMgr.open(GRE_WORDS_FILENAME);
		} catch (IOException e) {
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
		Cell[] words = sheet.getColumn(0);
		Cell[] defs = sheet.getColumn(1);
		// Stops at the first row whose word or trimmed definition is empty, so rows below a blank
		// line are never loaded; the word itself is not trimmed.
		for (int i = 0; i < words.length; i++) {

			String word = words[i].getContents();
			String def = defs[i].getContents().trim();

			if (word.isEmpty() || def.isEmpty()) {
				break;
			}

			// Doubling single quotes keeps the SQL literal intact: the word don't is inserted as
			// 'don''t'.
			String escapedWord = word.replace("'", "''");
			String escapedDef = def.replace("'", "''");

			String quotedWord = "'" + escapedWord + "'";
			String quotedDef = "'" + escapedDef + "'";

			String sql1 = "INSERT INTO " + greWordsTable + " VALUES (" + quotedWord + ", " + quotedDef + ")";
			db.execSQL(sql1);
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

	
	/**
	 * Mirrors populateGREWords step for step on the SAT asset and table; rowids again follow sheet
	 * order.
	 */
	public void populateSATWords() {

		Log.d("SQLiteDb", "=====================================================");
		Log.d("SQLiteDb", "populateSATWords called");
		Log.d("SQLiteDb", "=====================================================");

		db.execSQL("DROP TABLE IF EXISTS " + satWordsTable);
		createSATWordsTable(db);
		AssetManager assetMgr = context.getAssets();
		Workbook wb = null;
		InputStream stream = null;
		try {
			stream = assetMgr.open(SAT_WORDS_FILENAME);
		} catch (IOException e) {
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

		Cell[] words = sheet.getColumn(0);
		Cell[] defs = sheet.getColumn(1);

		for (int i = 0; i < words.length; i++) {

			String word = words[i].getContents();
			String def = defs[i].getContents().trim();

			if (word.isEmpty() || def.isEmpty()) {
				break;
			}

			String escapedWord = word.replace("'", "''");
			String escapedDef = def.replace("'", "''");

			String quotedWord = "'" + escapedWord + "'";
			String quotedDef = "'" + escapedDef + "'";

			String sql1 = "INSERT INTO " + satWordsTable + " VALUES (" + quotedWord + ", " + quotedDef + ")";
			db.execSQL(sql1);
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
	
	/**
	 * Reads from the GRE table when test is 1 and from the SAT table for any other value. rowNum 0
	 * is raised to 1. With 570 SAT rows, rowNum 600 finds no row, so the default pair is returned.
	 */
	public Word getWordAtRow(int rowNum, int test) {
		String w = "vocation";
		String d = "one’s work or professional calling";

		if (rowNum < 1) {
			rowNum = 1;
		}

		try {
			// This local handle shadows the static db field and is closed after reading, so each
			// call opens it again through the helper.
			SQLiteDatabase db = getWritableDatabase();
			String tbl;
			if (test == 1) tbl = greWordsTable;
			else tbl = satWordsTable;
			Cursor c = db.rawQuery("SELECT Word, Definition FROM " + tbl + " WHERE rowid =" + rowNum, null);
			if (!c.moveToFirst()) {
				c.close();
				return new Word(w, d);
			}

			w = c.getString(0);
			d = c.getString(1);

			if (c != null && !c.isClosed()) {
				c.close();
			}

			db.close();

		} catch (Exception e) {
			Log.e("SQLiteDb", "Error in getWordAtRow(): " + e.getMessage());
		}
		return new Word(w, d);
	}

	/**
	 * Only the word tables are dropped; missed words, tagged words and scores survive because of
	 * IF NOT EXISTS. The populate calls use the static db field, so it is pointed at this parameter.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SQLiteDb.db = db;

		db.execSQL("DROP TABLE IF EXISTS " + greWordsTable);
		createGREWordsTable(db);

		db.execSQL("DROP TABLE IF EXISTS " + satWordsTable);
		createSATWordsTable(db);	
		// SAT loads first here and GRE first in onCreate; each table numbers its rowids
		// independently, so the order changes no rowid.
		populateSATWords();
		populateGREWords();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + missedWordsTable + " ( " + 
				colMissedWord + " TEXT PRIMARY KEY, " + 
				colMissedDefinition + " TEXT, Count INTEGER)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + taggedWordsTable + " ( " + 
				colTaggedWord + " TEXT PRIMARY KEY, " + 
				colTaggedDefinition + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + scoresTable + " ( " + "Score INTEGER, " + "Name TEXT)");
	}


	/**
	 * Clearing any of the three user tables drops it and recreates it with the schema from
	 * onCreate; here every miss count restarts from zero.
	 */
	public void clearMissedWords() {

		Log.d("SQLitedb", "Clearing missed words.");

		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("DROP TABLE IF EXISTS " + missedWordsTable);
		db.execSQL("CREATE TABLE " + missedWordsTable + " ( " + 
				colMissedWord + " TEXT PRIMARY KEY, " + 
				colMissedDefinition + " TEXT, Count INTEGER)");
		db.close();
	}


	public void clearTaggedWords() {

		Log.d("SQLitedb", "Clearing tagged words.");

		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("DROP TABLE IF EXISTS " + SQLiteDb.taggedWordsTable);
		db.execSQL("CREATE TABLE " + SQLiteDb.taggedWordsTable + " ( " + 
				colTaggedWord + " TEXT PRIMARY KEY, " + 
				colTaggedDefinition + " TEXT)");
		db.close();
	}


	public void clearScores() {
		Log.d("SQLitedb", "Clearing scores.");
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + scoresTable);
		db.execSQL("CREATE TABLE " + scoresTable + " ( " + "Score INTEGER, " + "Name TEXT)");
		db.close();
	}

	/**
	 * name must not be null, because its quotes are doubled first. Scores has no constraint for OR
	 * IGNORE to act on, so every call adds a row, even for a repeated name and score.
	 */
	public void addScore(int score, String name) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		String escapedName = name.replace("'", "''");

		String quotedName = "'" + escapedName + "'";

		String sql1 = "INSERT OR IGNORE INTO " + scoresTable + " VALUES (" + score + ", " + quotedName + ")";
		db.execSQL(sql1);
		db.close();
	}

	
	/**
	 * Creates Scores if absent so the query cannot fail on a missing table. It returns every row
	 * from highest to lowest score, and equal scores come in whatever order SQLite yields.
	 */
	public List<Score> getScores() {

		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + scoresTable + " ( " + "Score INTEGER, " + "Name TEXT)");
		Cursor c = db.rawQuery("SELECT Score, Name FROM " + scoresTable + " ORDER BY Score DESC ", null);
		List<Score> scores = new ArrayList<Score>();

		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {

			int s = c.getInt(0);
			String name = c.getString(1);
			Score score = new Score(s, name);
			scores.add(score);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return scores;
	}
	
	
	/**
	 * The loop stops after numScores rows: with 15 stored rows and numScores 10 it returns the 10
	 * highest, and numScores 0 or less returns an empty list.
	 */
	public List<Score> getScores(int numScores) {

		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + scoresTable + " ( " + "Score INTEGER, " + "Name TEXT)");
		Cursor c = db.rawQuery("SELECT Score, Name FROM " + scoresTable + " ORDER BY Score DESC ", null);
		List<Score> scores = new ArrayList<Score>();

		boolean hasItem = c.moveToFirst();
		
		for (int x = 0; (hasItem && x < numScores); hasItem = c.moveToNext(), x++) {
			int s = c.getInt(0);
			String name = c.getString(1);
			Score score = new Score(s, name);
			scores.add(score);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return scores;
	}

	
	/**
	 * True while fewer than ten scores are stored; otherwise the score must strictly beat the
	 * tenth-highest, so with a tenth score of 50, a score of 50 returns false and 51 returns true.
	 */
	public boolean isScoreTopTen(int score) {
		
		List<Score> scores = getScores(10);
		
		if (scores.size() < 10) {
			return true;
		}
		
		return score > scores.get(9).getScore();
	}
	
	
	/**
	 * Together the two statements form an upsert. The insert creates the row with Count 0 only
	 * when the word is new, via PRIMARY KEY and OR IGNORE, and the update then adds one, so the
	 * first miss stores 1 and the third stores 3. An existing row keeps its first definition.
	 */
	public void addMissedWord(String word, String def) {
		
		SQLiteDatabase db = getWritableDatabase();

		String escapedWord = word.replace("'", "''");
		String escapedDef = def.replace("'", "''");
		String quotedWord = "'" + escapedWord + "'";
		String quotedDef = "'" + escapedDef + "'";

		String sql1 = "INSERT OR IGNORE INTO " + missedWordsTable + " VALUES (" + quotedWord + ", " + quotedDef + ", 0)";
		String sql2 = "UPDATE " + missedWordsTable + " SET Count = Count + 1 WHERE Word=" + quotedWord;
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.close();
	}
	
	
	/**
	 * Tagging a word already present is ignored through the PRIMARY KEY, so the first definition
	 * stays.
	 */
	public void addTaggedWord(String word, String def) {
		
		SQLiteDatabase db = getWritableDatabase();

		String escapedWord = word.replace("'", "''");
		String escapedDef = def.replace("'", "''");
		
		String quotedWord = "'" + escapedWord + "'";
		String quotedDef = "'" + escapedDef + "'";

		String sql1 = "INSERT OR IGNORE INTO " + taggedWordsTable + " VALUES (" + quotedWord + ", " + quotedDef + ")";
		db.execSQL(sql1);
		db.close();
	}
	
	
	/**
	 * Deletes by exact word match; a word that is not tagged changes nothing.
	 */
	public void removeTaggedWord(String word) {
		
		SQLiteDatabase db = getWritableDatabase();

		String escapedWord = word.replace("'", "''");
		
		String quotedWord = "'" + escapedWord + "'";
		
		String sql1 = "DELETE from " + taggedWordsTable + " WHERE " + colTaggedWord + "=" + quotedWord;
		db.execSQL(sql1);
		db.close();
	}


	/**
	 * Maps each missed word to its count. The Count DESC sort applies only to the cursor, because
	 * HashMap keeps no order, so callers wanting the most-missed words first must sort the entries
	 * themselves.
	 */
	public HashMap<Word, Integer> getMissedWords() {
		
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + missedWordsTable + " ( " + 
				colMissedWord + " TEXT PRIMARY KEY, " + 
				colMissedDefinition + " TEXT, Count INTEGER)");
		
		Cursor c = db.query(SQLiteDb.missedWordsTable, null, null, null, null, null, "Count DESC");
		HashMap<Word, Integer> map = new HashMap<Word, Integer>();
		
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {

			String w = c.getString(c.getColumnIndex(SQLiteDb.colMissedWord));
			String d = c.getString(c.getColumnIndex(SQLiteDb.colMissedDefinition));
			Integer i = c.getInt(c.getColumnIndex("Count"));
			
			map.put(new Word(w, d), i);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return map;
	}
	
	
	/**
	 * With no ORDER BY, words come in whatever order SQLite yields; getTaggedWordsStrings returns
	 * the same rows as word text only.
	 */
	public List<Word> getTaggedWords() {
		
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + taggedWordsTable + " ( " + 
				colTaggedWord + " TEXT PRIMARY KEY, " + 
				colTaggedDefinition + " TEXT)");
		
		Cursor c = db.query(SQLiteDb.taggedWordsTable, null, null, null, null, null, null);
		List<Word> taggedWords = new ArrayList<Word>();
		
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {

			String w = c.getString(c.getColumnIndex(SQLiteDb.colTaggedWord));
			String d = c.getString(c.getColumnIndex(SQLiteDb.colTaggedDefinition));
			
			Word word = new Word(w, d);
			taggedWords.add(word);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return taggedWords;
	}
	
	
	public List<String> getTaggedWordsStrings(){
		
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + taggedWordsTable + " ( " + 
				colTaggedWord + " TEXT PRIMARY KEY, " + 
				colTaggedDefinition + " TEXT)");
		
		Cursor c = db.query(SQLiteDb.taggedWordsTable, null, null, null, null, null, null);
		List<String> taggedWords = new ArrayList<String>();
		
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {

			String w = c.getString(c.getColumnIndex(SQLiteDb.colTaggedWord));
			taggedWords.add(w);
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		db.close();
		return taggedWords;
	}
}
