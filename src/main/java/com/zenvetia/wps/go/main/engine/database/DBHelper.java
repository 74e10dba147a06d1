/*
 * Keeps bookmark and history records of word lookups in two SQLite tables with nearly the same
 * columns, created on first open and dropped and rebuilt on a version change. The add methods
 * first look for a stored row with the same data, dataLang, transLang and searchEngine. If one
 * exists, it is merged and updated in place; otherwise a new row is inserted. Updates and most
 * deletes find rows by the Word_id column, not by the _id primary key. Two static methods copy the
 * raw database file out for backup and back in for restore.
 */
package com.zenvetia.wps.go.main.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.engine.model.DictWordField;
import com.zenvetia.wps.go.main.engine.model.HistoryWordField;
import com.zenvetia.wps.go.main.utility.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "PP_DBHelper";
	private static final boolean DEBUG = false;

	/**
	 * Used only to read the string resources that addBookmark and addHistory compare translations
	 * and web content against.
	 */
	public Context mContext = null;

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME 	= "worldpenscan.sqlite";
	/**
	 * Fixed absolute path that copyDBTo reads from; restoreDBFrom builds its target path from the
	 * context's package name instead.
	 */
	public static String DATABASE_PATH 			= "/data/data/com.zenvetia.wps.go/databases/" + DATABASE_NAME;
	private static final String BOOKMARK_TABLE 	= "bookmark";
	private static final String HISTORY_TABLE 	= "history";
	
	/**
	 * History size that decides when addHistory drops the oldest entry; addHistory traces the
	 * resulting cap.
	 */
	private static final int LIMITED_COUNT = 500;

	/**
	 * Sort keys for searchBookmark; any other value, including NO_ORDOR, adds no ORDER BY clause,
	 * so SQLite returns rows in no set order.
	 */
	public static final int ORDOR_BY_ALPHABET 		= 0;
	public static final int ORDOR_BY_CREATE_TIME 	= 1;
	public static final int ORDOR_BY_LAST_USED_TIME = 2;
	public static final int NO_ORDOR 				= 4;

	/**
	 * This column order fixes the cursor indices used by the SELECT * reads in searchBookmark and
	 * searchHistory: _id is 0, Word_id is 1, and searchEngine (5) comes before transLang (6).
	 */
	private static final String CREATE_BOOKMARK_SQL = "CREATE TABLE `bookmark` ( "
												+"`_id` VARCHAR PRIMARY KEY , "
												+"`Word_id` INTEGER , "
												+"`data` VARCHAR, "
												+"`dataLang` VARCHAR , "
												+"`trans` VARCHAR , "
												+"`searchEngine` VARCHAR , "
												+"`transLang` VARCHAR , "
												+"`webContent` VARCHAR , "
												+"`useLocalTTS` INTEGER , "
												+"`createTime` VARCHAR, "
												+"`lastUsedTime` VARCHAR );";

	private static final String CREATE_HISTORY_SQL = "CREATE TABLE `history` ( "
												+"`_id` VARCHAR PRIMARY KEY , "
												+"`Word_id` INTEGER , "
												+"`data` VARCHAR , "
												+"`dataLang` VARCHAR , "
												+"`trans` VARCHAR , "
												+"`searchEngine` VARCHAR ,"
												+"`transLang` VARCHAR , "
												+"`webContent` VARCHAR , "
												+"`useLocalTTS` INTEGER , "
												+"`createTime` VARCHAR , "
												+"`isBookmark` INTEGER );";

	private static final String DROP_BOOKMARK_SQL = "DROP TABLE IF EXISTS \"bookmark\";";
	private static final String DROP_HISTORY_SQL = "DROP TABLE IF EXISTS \"history\";";
	private static final String CREATE_BOOKMARK_INDEX = "CREATE INDEX idx_Bookmark ON `bookmark`(data);";
	private static final String CREATE_HISTORY_INDEX = "CREATE INDEX idx_History ON `history`(data);";
	
	/**
	 * Passing DATABASE_NAME and version 1 makes SQLiteOpenHelper call onCreate on first open and
	 * onUpgrade when a newer version number is given.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates both tables plus an index on each table's data column, which the data matches in
		// searches and duplicate lookups use.
		db.execSQL(CREATE_BOOKMARK_SQL);
		db.execSQL(CREATE_HISTORY_SQL);
		db.execSQL(CREATE_BOOKMARK_INDEX);
		db.execSQL(CREATE_HISTORY_INDEX);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards every bookmark and history row, because both tables are dropped
		// before onCreate rebuilds them empty.
		db.execSQL(DROP_BOOKMARK_SQL);
		db.execSQL(DROP_HISTORY_SQL);
		onCreate(db);
	}

	/**
	 * Projection for the db.query reads, which number cursor columns by this array. Word_id is
	 * index 0, and transLang (4) comes before searchEngine (5), the reverse of the table layout.
	 */
	private final String[] BOOKMARK_ARGS = 
	{
		"Word_id",
		"data",
		"dataLang",
		"trans",
		"transLang",
		"searchEngine",
		"webContent",
		"useLocalTTS",
		"createTime",
		"lastUsedTime"
	};
	
	/**
	 * Same layout as BOOKMARK_ARGS but ends with isBookmark at index 9; getAllHistoryWords and
	 * duplicateHistory read by these positions.
	 */
	private final String[] HISTORY_ARGS = 
	{
		"Word_id",
		"data",
		"dataLang",
		"trans",
		"transLang",
		"searchEngine",
		"webContent",
		"useLocalTTS",
		"createTime",
		"isBookmark"
	};

	/**
	 * Returns false without touching the table when word or its translation is null; otherwise
	 * returns whether the merge update or the insert changed a row.
	 */
	public boolean addBookmark(DictWordField word) {
		if (word == null || word.trans == null) {
			return false;
		}
		
		ArrayList<DictWordField> duplicateBookmarkArray = duplicateBookmark(word);
		if (duplicateBookmarkArray.size() != 0) {
			String dictTitle = mContext.getResources().getString(R.string.msg_engine_dict_title);
			
			// Only the newest match is merged, since duplicateBookmark orders by createTime
			// descending; older matches are left as they are.
			DictWordField duplicateBookmark = duplicateBookmarkArray.get(0);
			
			if (word.trans != null && word.trans.length() != 0) {
				duplicateBookmark.trans = word.trans;
			}
			
			// The new web content replaces the stored copy only when it contains the dictionary
			// title string; webContent must be non-null here, because indexOf is called on it.
			if (word.webContent.indexOf(dictTitle) != -1) {
				duplicateBookmark.webContent = word.webContent;
			}
			
			duplicateBookmark.createTime = word.createTime;
			duplicateBookmark.lastUsedTime = word.lastUsedTime;
			
			// The update finds the row by the stored match's Word_id, so the caller's id is never
			// written.
			return updateBookmark(duplicateBookmark);
		}

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Word_id", word.id);
		values.put("data", word.data);
		values.put("dataLang", word.dataLang);
		values.put("trans", word.trans);
		values.put("transLang", word.transLang);
		values.put("searchEngine", word.searchEngine);
		values.put("webContent", word.webContent);
		values.put("useLocalTTS", word.useLocalTTS);
		values.put("createTime", word.createTime);
		values.put("lastUsedTime", word.lastUsedTime);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, which becomes false.
		long id = db.insert(BOOKMARK_TABLE, null, values);
		if (id != -1) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Rewrites every column except Word_id in all rows whose Word_id equals word.id; returns false
	 * when no row has that Word_id.
	 */
	public boolean updateBookmark(DictWordField word) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("data", word.data);
		values.put("dataLang", word.dataLang);
		values.put("trans", word.trans);
		values.put("transLang", word.transLang);
		values.put("searchEngine", word.searchEngine);
		values.put("webContent", word.webContent);
		values.put("useLocalTTS", word.useLocalTTS);
		values.put("createTime", word.createTime);
		values.put("lastUsedTime", word.lastUsedTime);
		int count = db.update(BOOKMARK_TABLE, values, "Word_id = ?", new String[]{String.valueOf(word.id)});
		
		return (count == 0) ? false : true;
	}

	/**
	 * Unlike removeBookmarks, matches on the same four fields that duplicateBookmark uses rather
	 * than on Word_id, and returns true if at least one row was deleted.
	 */
	public boolean removeBookmark(DictWordField word) {
		long table = this.getWritableDatabase().delete(BOOKMARK_TABLE, "data = ? AND dataLang = ? AND transLang = ? AND searchEngine = ?",
				new String[]{String.valueOf(word.data), String.valueOf(word.dataLang), String.valueOf(word.transLang), String.valueOf(word.searchEngine)});
		if (table == 0) {
			return false;
		}
		return true;
	}

	public int removeBookmarks(ArrayList<DictWordField> wordList) {
		int deletedCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The transaction commits all the deletes together. The count covers only words that
		// deleted at least one row, so a Word_id with no row adds nothing.
		db.beginTransaction();
		
		for (int i = 0; i < wordList.size(); i++) {
			int table = db.delete(BOOKMARK_TABLE, "Word_id = ?", new String[]{String.valueOf(wordList.get(i).id)});
			if (table != 0) {
				deletedCount++;
			}
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();	
		return deletedCount;
	}

	public ArrayList<DictWordField> getAllBookmarks(int order, boolean isASC) {
		// An empty key becomes the pattern "%" in searchBookmark, which matches every row whose
		// data or trans is non-null.
		return searchBookmark("", order, isASC);
	}

	public void removeAllBookmarks() {
		this.getWritableDatabase().delete(BOOKMARK_TABLE, null, null);
	}

	public ArrayList<DictWordField> searchBookmark(String key, int order, boolean sort) {
		String queryOrder = "";
		
		switch (order) {
			case ORDOR_BY_ALPHABET:
				queryOrder = "ORDER BY data COLLATE NOCASE";
				break;
			case ORDOR_BY_CREATE_TIME:
				queryOrder = "ORDER BY createTime";	
				break;
			case ORDOR_BY_LAST_USED_TIME:
				queryOrder = "ORDER BY lastUsedTime";
				break;
		}

		// The key works as a prefix. For example, "ca" becomes "ca%" and matches "cat" or "Cat" in
		// data or trans, because SQLite LIKE ignores ASCII case by default. A % or _ inside the
		// key also acts as a wildcard.
		key = key + '%';
		log("key = " + key);
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = "SELECT * FROM bookmark WHERE data like ? or trans like ? " + queryOrder;
		Cursor cursor = db.rawQuery(selection,new String[]{key,key});
		
		cursor.moveToFirst();
		int i = 0;
		ArrayList<DictWordField> wordList = new ArrayList<DictWordField>();
		// Reads exactly getCount() rows by counting i, so an empty result gives an empty list.
		// Indices follow CREATE_BOOKMARK_SQL, and word.id comes from Word_id.
		while(true) {
			if (cursor.getCount() == i) {
				break;
			}

			DictWordField word = new DictWordField();
			word.id = cursor.getString(1);
			word.data = cursor.getString(2);
			word.dataLang = cursor.getString(3);
			word.trans = cursor.getString(4);
			word.transLang = cursor.getString(6);
			word.searchEngine = cursor.getString(5);
			word.webContent = cursor.getString(7);
			word.useLocalTTS = cursor.getInt(8);
			word.createTime = cursor.getString(9);
			word.lastUsedTime = cursor.getString(10);
			wordList.add(word);
			
			cursor.moveToNext();
			i++;
		}
		
		cursor.close();

		// With sort false the list is reversed, so rows read as a, b, c come back as c, b, a,
		// turning the ascending ORDER BY into descending. The reversed copy is written back into
		// wordList, so the same list object is returned either way.
		if (!sort) {
			ArrayList<DictWordField> returnWordList = new ArrayList<DictWordField>();
			for (int j = wordList.size() - 1; j >= 0; j--) {
				returnWordList.add(wordList.get(j));
			}

			wordList.clear();

			Iterator<DictWordField> iterator = returnWordList.iterator();
			while (iterator.hasNext()) {
				wordList.add(iterator.next());
			}

			returnWordList.clear();
		}

		return wordList;
	}

	public ArrayList<HistoryWordField> searchHistory(String key, boolean sort) {
		// History always sorts by createTime, which is stored as VARCHAR, so the order is the text
		// order of those strings; sort false reverses it as in searchBookmark.
		String queryOrder = "ORDER BY createTime";
		
		key = key + '%';
		String selection = "SELECT * FROM history WHERE data like ? or trans like ? " + queryOrder;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selection, new String[]{key,key});
		
		cursor.moveToFirst();
		int i = 0;
		ArrayList<HistoryWordField> wordList = new ArrayList<HistoryWordField>();
		
		while (true){
			if(cursor.getCount() == i) {
				break;
			}
			
			HistoryWordField word = new HistoryWordField();
			word.id = cursor.getString(1);
			word.data = cursor.getString(2);
			word.dataLang = cursor.getString(3);
			word.trans = cursor.getString(4);
			word.transLang = cursor.getString(6);
			word.searchEngine = cursor.getString(5);
			word.webContent = cursor.getString(7);
			word.useLocalTTS = cursor.getInt(8);
			word.createTime = cursor.getString(9);
			// The history table has no lastUsedTime column, so it is filled from createTime for
			// callers that read it.
			word.lastUsedTime = word.createTime;
			word.isBookmark = cursor.getInt(10);
			
			wordList.add(word);
			
			cursor.moveToNext();
			i++;
		}
		
		cursor.close();
		
		if (!sort) {
			ArrayList<HistoryWordField> returnWordList = new ArrayList<HistoryWordField>();
			for (int j = wordList.size() -1; j >= 0; j--) { 
				returnWordList.add(wordList.get(j));
			}
			
			wordList.clear();

			Iterator<HistoryWordField> iterator = returnWordList.iterator();
			while (iterator.hasNext()) {
				wordList.add(iterator.next());
			}
			
			returnWordList.clear();
		}
		
		return wordList;
	}
	
	// Strips a leading or trailing quote, otherwise turns quotes into LIKE wildcards
	private String replaceSingleQuote(String key) {
		if (key.indexOf("'") == 0 || key.indexOf("'") == key.length() -1) {
			key = key.replace("'", "");
		} else if (key.contains("'")) {
			key = key.replace("'", "%");
		}
		return key;
	}

	public boolean addHistory(HistoryWordField word) {
		// Besides the null checks, a translation that contains the internet-disabled message is
		// refused, so such results are never stored.
		if (word == null || word.trans == null || word.trans.contains(mContext.getString(R.string.msg_internet_disable_title))) {
			return false;
		}
		
		ArrayList<HistoryWordField> duplicateHistoryArray = duplicateHistory(word);
		
		if (duplicateHistoryArray.size() != 0) {
			String dictTitle;
			dictTitle = mContext.getResources().getString(R.string.msg_engine_dict_title);
			
			// As in addBookmark, only the newest match is merged; its isBookmark value is kept,
			// because it is not copied from word.
			HistoryWordField duplicateHistory = duplicateHistoryArray.get(0);
			
			if (word.trans != null && word.trans.length() != 0) {
				duplicateHistory.trans = word.trans;
			}
			
			if (word.webContent.indexOf(dictTitle) != -1) {
				duplicateHistory.webContent = word.webContent;
			}
			
			duplicateHistory.createTime = word.createTime;
			
			// updateHistory repeats the duplicate lookup and writes by that row's Word_id.
			return updateHistory(duplicateHistory);
		}
		
		// Drop the oldest entry once the history exceeds the limit
		ArrayList<HistoryWordField> allHistoryArray = getAllHistoryWords();
		// getAllHistoryWords sorts newest first, so the last element is the oldest. Rows are
		// removed only when more than 500 exist: at 500 nothing is removed and the insert makes
		// 501, then each later add removes one entry and inserts one. With distinct Word_id values
		// this holds the table at 501.
		if(allHistoryArray.size() > LIMITED_COUNT) {
			removeHistory(allHistoryArray.get(allHistoryArray.size() - 1));
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Word_id", word.id);
		values.put("data", word.data);
		values.put("dataLang", word.dataLang);
		values.put("trans", word.trans);
		values.put("transLang", word.transLang);
		values.put("searchEngine", word.searchEngine);
		values.put("webContent", word.webContent);
		values.put("useLocalTTS", word.useLocalTTS);
		values.put("createTime", word.createTime);
		values.put("isBookmark", word.isBookmark);
		
		long id = db.insert(HISTORY_TABLE, null, values);
		if (id != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes every history row with this Word_id and returns how many rows were removed.
	 */
	public int removeHistory(HistoryWordField word) {
		return this.getWritableDatabase().delete(HISTORY_TABLE, "Word_id = ?", new String[]{String.valueOf(word.id)});
	}

	/**
	 * All deletes run in one transaction; the result counts entries that deleted at least one row.
	 */
	public int removeHistories(ArrayList<HistoryWordField> histories) {
		int deletedCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();

		for (HistoryWordField word : histories) {
			int table = db.delete(HISTORY_TABLE, "Word_id = ?", new String[]{String.valueOf(word.id)});
			if (table != 0) {
				deletedCount++;
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return deletedCount;
	}

	public void removeAllHistories() {
		this.getWritableDatabase().delete(HISTORY_TABLE, null, null);
	}

	public ArrayList<HistoryWordField> getAllHistoryWords() {
		ArrayList<HistoryWordField> wordList = new ArrayList<HistoryWordField>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Reads through HISTORY_ARGS, so indices follow that array rather than the table; the list
		// comes newest first by the text order of createTime.
		Cursor cursor = db.query(HISTORY_TABLE, HISTORY_ARGS, null, null, null, null,"createTime DESC", null);
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			HistoryWordField word = new HistoryWordField();
			word.id = cursor.getString(0);
			word.data = cursor.getString(1);
			word.dataLang = cursor.getString(2);
			word.trans = cursor.getString(3);
			word.transLang = cursor.getString(4);
			word.searchEngine = cursor.getString(5);
			word.webContent = cursor.getString(6);
			word.useLocalTTS = cursor.getInt(7);
			word.createTime = cursor.getString(8);
			word.isBookmark = cursor.getInt(9);
			wordList.add(word);
			cursor.moveToNext();
		}
		cursor.close();
		return wordList;
	}

	public boolean updateHistory(HistoryWordField word) {
		// The caller's id is replaced by the newest stored match's Word_id, so a word with the
		// same data, dataLang, transLang and searchEngine updates that row. With no match, word.id
		// is used as given. Returns false when no row has the final Word_id.
		ArrayList<HistoryWordField> array = duplicateHistory(word);
		if (array.size() > 0) {
			word.id = array.get(0).id;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("data", word.data);
		values.put("dataLang", word.dataLang);
		values.put("trans", word.trans);
		values.put("transLang", word.transLang);
		values.put("searchEngine", word.searchEngine);
		values.put("webContent", word.webContent);
		values.put("useLocalTTS", word.useLocalTTS);
		values.put("createTime", word.createTime);
		values.put("isBookmark", word.isBookmark);
		int count = db.update(HISTORY_TABLE, values, "Word_id = ?", new String[]{String.valueOf(word.id)});

		if(count == 0) {
			return false;
		}
		
		return true;
	}

	/**
	 * Clears the isBookmark flag on history rows that have each entry's Word_id, in one
	 * transaction; false is stored as 0 and no history row is deleted. Returns how many entries
	 * updated at least one row.
	 */
	public int removeBookmarkTag(ArrayList<DictWordField> bookmarkList) {
		int deletedCount = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.beginTransaction();
		Iterator<DictWordField> iterator = bookmarkList.iterator();
		while (iterator.hasNext()) {
			DictWordField word = iterator.next();
			ContentValues values = new ContentValues();
			values.put("isBookmark", false);
			int count = db.update(HISTORY_TABLE, values, "Word_id = ?", new String[]{String.valueOf(word.id)});
			
			if (count != 0) {
				deletedCount++;
			}
		}	
		db.setTransactionSuccessful();		
		db.endTransaction();
		
		return deletedCount;
	}
	
	
	/**
	 * Finds bookmarks whose data, dataLang, transLang and searchEngine all equal the word's,
	 * newest first; an empty list means no match, and each result carries Word_id as its id.
	 */
	public ArrayList<DictWordField> duplicateBookmark(DictWordField word) {
		String data = word.data;
		
		SQLiteDatabase db = this.getReadableDatabase();	
		Cursor cursor = db.query(BOOKMARK_TABLE, BOOKMARK_ARGS, "data = ? AND dataLang = ? AND transLang = ? AND searchEngine = ?",
				new String[]{String.valueOf(data), String.valueOf(word.dataLang), String.valueOf(word.transLang), String.valueOf(word.searchEngine)},
				null, null, "createTime DESC", null);
		cursor.moveToFirst();
		ArrayList<DictWordField> duplicateBookmarkArray = new ArrayList<DictWordField>();
		for (int i = 0; i < cursor.getCount(); i++) {
			HistoryWordField duplicateBookmark = new HistoryWordField();
			duplicateBookmark.id = cursor.getString(0);
			duplicateBookmark.data = cursor.getString(1);
			duplicateBookmark.dataLang = cursor.getString(2);
			duplicateBookmark.trans = cursor.getString(3);
			duplicateBookmark.transLang = cursor.getString(4);
			duplicateBookmark.searchEngine = cursor.getString(5);
			duplicateBookmark.webContent = cursor.getString(6);
			duplicateBookmark.useLocalTTS = cursor.getInt(7);
			duplicateBookmark.createTime = cursor.getString(8);
			duplicateBookmark.lastUsedTime = cursor.getString(9);
			duplicateBookmarkArray.add(duplicateBookmark);
			cursor.moveToNext();
		}
		
		cursor.close();
	
		return duplicateBookmarkArray;
	}

	/**
	 * History counterpart of duplicateBookmark, with the same four-field match and newest-first
	 * order; each result also carries isBookmark.
	 */
	public ArrayList<HistoryWordField> duplicateHistory(HistoryWordField word) {
		String data = word.data;
		
		SQLiteDatabase db = this.getReadableDatabase();	
		Cursor cursor = db.query(HISTORY_TABLE, HISTORY_ARGS, "data = ? AND dataLang = ? AND transLang = ? AND searchEngine = ?",
				new String[]{String.valueOf(data), String.valueOf(word.dataLang), String.valueOf(word.transLang), String.valueOf(word.searchEngine)},
				null, null, "createTime DESC", null);
		cursor.moveToFirst();
		ArrayList<HistoryWordField> duplicateHistoryArray = new ArrayList<HistoryWordField>();
		for (int i = 0; i < cursor.getCount(); i++) {
			HistoryWordField duplicateHistory = new HistoryWordField();
			duplicateHistory.id = cursor.getString(0);
			duplicateHistory.data = cursor.getString(1);
			duplicateHistory.dataLang = cursor.getString(2);
			duplicateHistory.trans = cursor.getString(3);
			duplicateHistory.transLang = cursor.getString(4);
			duplicateHistory.searchEngine = cursor.getString(5);
			duplicateHistory.webContent = cursor.getString(6);
			duplicateHistory.useLocalTTS = cursor.getInt(7);
			duplicateHistory.createTime = cursor.getString(8);
			duplicateHistory.isBookmark = cursor.getInt(9);
			duplicateHistoryArray.add(duplicateHistory);
			cursor.moveToNext();
		}
		
		cursor.close();
	
		return duplicateHistoryArray;
	}

	/**
	 * Returns false when the copy failed, so the backup does not go on with an incomplete copy.
	 */
	public static boolean copyDBTo(Context context, String path) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Copies the file at DATABASE_PATH byte for byte into path in 1 KB chunks, creating or
			// truncating the target; a missing source or any I/O error returns false.
			inputStream = new FileInputStream(new File(DATABASE_PATH));
			File file = new File(path);
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			byte[] b = new byte[1024];
			int len;
			while((len = inputStream.read(b)) > 0) {
				outputStream.write(b,0,len);
			}
			
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// These closes cover the exception paths; closing a file stream a second time after
			// the explicit closes has no effect.
			FileUtility.closeQuietly(outputStream);
			FileUtility.closeQuietly(inputStream);
		}
		return false;
	}
	
	/**
	 * Returns false when the restore failed. The copy is written beside the database file and
	 * replaces it only once complete, so a failure midway leaves the database as it was.
	 */
	public static boolean restoreDBFrom(Context context, String path) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// The target path is built from the package name, and the copy is written to a sibling
		// file with a -restore suffix.
		File database = new File("/data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME);
		File file = new File(database.getPath() + "-restore");
		try {
			inputStream = new FileInputStream(new File(path));
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			byte[] b = new byte[1024];
			int len;
			while((len = inputStream.read(b)) > 0) {
				outputStream.write(b,0,len);
			}
			
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			// The result is whatever renameTo reports; the temporary file replaces the database
			// only if the rename succeeds.
			return file.renameTo(database);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtility.closeQuietly(outputStream);
			FileUtility.closeQuietly(inputStream);
		}
		// Reached only after an exception: the partial temporary file is deleted and the database
		// file is left as it was.
		file.delete();
		return false;
	}
	
	private static void log(String Str) {
	}
}
