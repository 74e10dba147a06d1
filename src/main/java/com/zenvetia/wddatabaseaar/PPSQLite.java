/*
 * Keeps bookmarks, lookup history and categories in one SQLite database behind a single
 * process-wide helper. Queries are built from shared column lists and bound "?" arguments. Cursor
 * rows are read by fixed index into DictWordField, SimpleDictWordField or CategoryField, and
 * writes go through ContentValues built from those same objects. Every data method reaches the
 * database through db(), so none of them depends on ppopenDB; ppopenDB and close only set what
 * IsDBOpen reports. History rows are keyed by word, languages, engine and dictionary, and they
 * point to a bookmark through bookmark_uuid. Bookmarks point to categories through comma-joined
 * tags, and multi-row writes that broadcast do so only after their transaction has ended.
 */
package com.zenvetia.wddatabaseaar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's bookmark, history and category store, shared through getInstance.
 * <p>
 * Category IDs: Utility.getUniqueIDFromInteger(0, 16) is the virtual "All" category and (1, 16)
 * "Unfiled"; both rows exist from the first start. A bookmark's tags are its category IDs joined
 * with ",". Sort types: 0 word A-Z, 1 newest first, 2 oldest first, 4 highest rating first (the
 * bookmark lists) and 0, 1, 2 the same way on the last use (history); the order comes from the type.
 * <p>
 * Changes made with notify set are announced with LocalBroadcastManager (the ACTION_ constants).
 * Every call opens the database when needed, whatever close() was called before.
 */
public class PPSQLite extends SQLiteOpenHelper {

    public static final String DB_NAME = "wddatabase.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file and calls
     * onUpgrade when this one is higher; onCreate runs only when the file is new.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_BOOKMARK = "tbBookMarker";
    public static final String TABLE_HISTORY = "tbHistory";
    public static final String TABLE_CATEGORY = "tbBookMarkCategories";

    public static final String ACTION_BOOKMARK_DATABASE_CHANGED = "LocalBroadCast_BOOKMARK_Database_Changed";
    public static final String ACTION_BOOKMARK_RECORD_CHANGED = "LocalBroadCast_Bookmark_Record_Changed";
    public static final String ACTION_BOOKMARK_RECORD_ADDED = "LocalBroadCast_Bookmark_Record_Added";
    public static final String ACTION_BOOKMARK_RECORD_REMOVED = "LocalBroadCast_Bookmark_Record_Removed";
    public static final String ACTION_CATEGORY_DATABASE_CHANGED = "LocalBroadCast_CATEGORY_Database_Changed";
    public static final String ACTION_CATEGORY_RECORD_ADD = "LocalBroadCast_CATEGORY_Record_Add";
    public static final String ACTION_CATEGORY_RECORD_REMOVED = "LocalBroadCast_CATEGORY_Record_Removed";
    public static final String ACTION_HISTORY_DATABASE_CHANGED = "LocalBroadCast_History_Database_Changed";
    public static final String ACTION_HISTORY_RECORD_CHANGED = "LocalBroadCast_History_Record_Changed";

    public static final String EXTRA_BOOKMARK_ID = "BOOKMARK_CHANGED_RECORD_ID";
    public static final String EXTRA_BOOKMARK_TYPE = "BOOKMARK_CHANGED_RECORD_TYPE";
    /** "類別的UUID": the removed category's ID. */
    public static final String EXTRA_CATEGORY_UUID = "\u985e\u5225\u7684UUID";
    public static final String EXTRA_HISTORY_ID = "HISTORY_CHANGED_RECORD_ID";

    /**
     * Both IDs are compared ignoring case in typeCategoryWhere and removeCategory. They equal the
     * category_uuid values that onCreate inserts for i = 0 and i = 1.
     */
    private static final String ALL_CATEGORY = Utility.getUniqueIDFromInteger(0, 16);
    private static final String UNFILED_CATEGORY = Utility.getUniqueIDFromInteger(1, 16);

    /** The columns read into a DictWordField, in readField's order. */
    private static final String BOOKMARK_COLUMNS = "bookmark_uuid, history_uuid, word, word_lang, trans, trans_lang, search_engine, "
            + "web_content, create_time, last_used_time, rating, tags, dict_db, type, word_id, use_local_tts";
    /**
     * The two NULL columns take the places of rating and tags, which tbHistory does not have, so
     * readField can read either list by the same indexes and gets null for those two fields.
     */
    private static final String HISTORY_COLUMNS = "bookmark_uuid, history_uuid, word, word_lang, trans, trans_lang, search_engine, "
            + "web_content, create_time, last_used_time, NULL, NULL, dict_db, type, word_id, use_local_tts";
    /**
     * Must keep readSimple's index order: 0 bookmark_uuid through 8 create_time.
     */
    private static final String SIMPLE_COLUMNS = "bookmark_uuid, word, word_lang, trans, trans_lang, search_engine, dict_db, rating, create_time";
    /** Same word, languages, engine and dictionary. */
    private static final String KEY_WHERE = "word = ? AND IFNULL(word_lang, '') = ? COLLATE NOCASE AND IFNULL(trans_lang, '') = ? COLLATE NOCASE"
            + " AND IFNULL(search_engine, '') = ? COLLATE NOCASE AND IFNULL(dict_db, '') = ?";
    /**
     * Turns the rating text into a star count inside SQL. GLOB matches only 'R' followed by
     * exactly one digit from 1 to 5, case-sensitively: 'R4' gives 4, while NULL, '', 'R0', 'r4'
     * and 'R10' all give 0.
     */
    private static final String RATING_STARS = "(CASE WHEN rating GLOB 'R[1-5]' THEN CAST(substr(rating, 2) AS INTEGER) ELSE 0 END)";

    private static PPSQLite sInstance = null;

    private final Context mContext;
    private SQLiteDatabase mDB = null;

    private PPSQLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * If the caller's application context differs from the one the stored helper was made with,
     * the old connection is closed before a new helper replaces it; otherwise every caller shares
     * one instance.
     */
    public static synchronized PPSQLite getInstance(Context context) {
        // Falls back on the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.closeConnection();
            }
            sInstance = new PPSQLite(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (bookmark_uuid TEXT PRIMARY KEY, history_uuid TEXT, word TEXT, word_lang TEXT,"
                + " trans TEXT, trans_lang TEXT, search_engine TEXT, web_content TEXT, create_time INTEGER, last_used_time INTEGER,"
                + " rating TEXT, tags TEXT, dict_db TEXT, type TEXT, word_id TEXT, use_local_tts INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (history_uuid TEXT PRIMARY KEY, bookmark_uuid TEXT, word TEXT, word_lang TEXT,"
                + " trans TEXT, trans_lang TEXT, search_engine TEXT, web_content TEXT, create_time INTEGER, last_used_time INTEGER,"
                + " dict_db TEXT, type TEXT DEFAULT 'WORD', word_id TEXT, use_local_tts INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (category_uuid TEXT PRIMARY KEY, name TEXT, category_order INTEGER, modify_time TEXT)");
        db.execSQL("CREATE INDEX idx_bookmark_word ON " + TABLE_BOOKMARK + " (word)");
        db.execSQL("CREATE INDEX idx_history_word ON " + TABLE_HISTORY + " (word)");
        // Inserts the All row (i = 0) and the Unfiled row (i = 1), with category_order 0 and 1 and
        // their names taken from Const.DEFAULT_CATEGORY by the same index.
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("category_uuid", Utility.getUniqueIDFromInteger(i, 16));
            values.put("name", Const.DEFAULT_CATEGORY[i]);
            values.put("category_order", i);
            values.put("modify_time", Utility.getStandardTimeFormat());
            db.insert(TABLE_CATEGORY, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only records the handle that IsDBOpen checks. The data methods open the database through
     * db() whether or not this has run.
     */
    public synchronized void ppopenDB() {
        mDB = getWritableDatabase();
    }

    /**
     * Marks the store closed for IsDBOpen until the next ppopenDB. The connection stays: screens
     * close the shared instance while tasks of other screens still read it.
     */
    @Override
    public synchronized void close() {
        mDB = null;
    }

    /**
     * Really closes the helper's connection; only getInstance calls it, when the instance is
     * replaced.
     */
    private synchronized void closeConnection() {
        super.close();
        mDB = null;
    }

    public synchronized boolean IsDBOpen() {
        return mDB != null && mDB.isOpen();
    }

    /**
     * getWritableDatabase returns the open connection, or opens the file (running onCreate the
     * first time), so a call made after close() still works.
     */
    private SQLiteDatabase db() {
        return getWritableDatabase();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * A null or empty type is sent as "WORD", the same default the history table gives its type
     * column.
     */
    private void sendBookmarkRecord(String action, String uuid, String type) {
        send(new Intent(action).putExtra(EXTRA_BOOKMARK_ID, uuid)
                .putExtra(EXTRA_BOOKMARK_TYPE, type == null || type.isEmpty() ? "WORD" : type));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Takes either a number as text (" 42 " trims to 42) or a string for
     * Utility.parseStandardDate. Null or blank text gives null, so bookmarkValues leaves that time
     * column out.
     */
    private static Long toTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return Utility.parseStandardDate(time);
        }
    }

    /**
     * Keeps NULL as null rather than reading a number from it, so a missing time stays missing in
     * the returned field.
     */
    private static String timeText(Cursor c, int index) {
        return c.isNull(index) ? null : Long.toString(c.getLong(index));
    }

    /**
     * The indexes follow BOOKMARK_COLUMNS and HISTORY_COLUMNS, so reordering either list means
     * changing this method too.
     */
    private static DictWordField readField(Cursor c) {
        DictWordField f = new DictWordField();
        f.mBookMarkUUID = c.getString(0);
        f.mHistoryUUID = c.getString(1);
        f.mData = c.getString(2);
        f.mDataLang = c.getString(3);
        f.mTrans = c.getString(4);
        f.mTransLang = c.getString(5);
        f.mSearchEngine = c.getString(6);
        f.mWebContent = c.getString(7);
        f.mCreateTime = timeText(c, 8);
        f.mLastUsedTime = timeText(c, 9);
        f.mRating = c.getString(10);
        f.mTags = c.getString(11);
        f.mDictDB = c.getString(12);
        f.mType = c.getString(13);
        f.mWordID = c.getString(14);
        f.mUseLocalTTS = c.getInt(15);
        return f;
    }

    private static SimpleDictWordField readSimple(Cursor c) {
        SimpleDictWordField f = new SimpleDictWordField();
        f.mBookMarkUUID = c.getString(0);
        f.mData = c.getString(1);
        f.mDataLang = c.getString(2);
        f.mTrans = c.getString(3);
        f.mTransLang = c.getString(4);
        f.mSearchEngine = c.getString(5);
        f.mDictDB = c.getString(6);
        f.mRating = c.getString(7);
        f.mCreateTime = timeText(c, 8);
        return f;
    }

    /**
     * The cursor is closed in finally, including when reading a row throws.
     */
    private ArrayList<DictWordField> queryFields(String sql, String... args) {
        ArrayList<DictWordField> list = new ArrayList<DictWordField>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(readField(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Takes a List because callers append an argument each time they add a "?" to the WHERE
     * clause.
     */
    private ArrayList<SimpleDictWordField> querySimple(String sql, List<String> args) {
        ArrayList<SimpleDictWordField> list = new ArrayList<SimpleDictWordField>();
        Cursor c = db().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                list.add(readSimple(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Nulls become "" to match the IFNULL(..., '') sides of KEY_WHERE. The word column has no
     * IFNULL, so a null word matches only rows whose word is '' and never a NULL word.
     */
    private static String[] keyArgs(String data, String dataLang, String transLang, String engine, String dictDB) {
        return new String[]{nullToEmpty(data), nullToEmpty(dataLang), nullToEmpty(transLang), nullToEmpty(engine), nullToEmpty(dictDB)};
    }

    // ---------------------------------------------------------------- bookmarks

    /**
     * The type ("" for any) and category ("" or the All ID for any) filter, appending its values.
     */
    private static String typeCategoryWhere(String type, String category, List<String> args) {
        // Starting from "1" lets every condition be appended with " AND ".
        StringBuilder where = new StringBuilder("1");
        if (type != null && !type.isEmpty()) {
            where.append(" AND type = ? COLLATE NOCASE");
            args.add(type);
        }
        // The stored tags are wrapped in commas so that LIKE matches whole IDs. Tags "a,b" become
        // ",a,b,", which the pattern "%,b,%" matches, while a category "a" does not match a tag
        // "ab".
        if (category != null && !category.isEmpty() && !category.equalsIgnoreCase(ALL_CATEGORY)) {
            where.append(" AND (',' || IFNULL(tags, '') || ',') LIKE ?");
            args.add("%," + category + ",%");
        }
        return where.toString();
    }

    /**
     * Type 1 and every unknown value use the default newest-first order. For type 0, words equal
     * ignoring case are ordered case-sensitively and then newest first.
     */
    private static String bookmarkOrder(int sortType) {
        switch (sortType) {
            case 0:
                return "word COLLATE NOCASE ASC, word ASC, create_time DESC";
            case 2:
                return "create_time ASC";
            case 4:
                return RATING_STARS + " DESC, create_time DESC";
            default:
                return "create_time DESC";
        }
    }

    /**
     * offset below 0 starts at the first row and count below 0 takes every row.
     */
    private static String page(int offset, int count, List<String> args) {
        // SQLite treats LIMIT -1 as no limit. The LIMIT argument must be added before the OFFSET
        // one because "?" placeholders bind in order: offset 20 and count 10 append "10" and then
        // "20".
        args.add(Integer.toString(count < 0 ? -1 : count));
        args.add(Integer.toString(offset < 0 ? 0 : offset));
        return " LIMIT ? OFFSET ?";
    }

    public int getBookmarkCount() {
        // Counts every bookmark, with no type or category filter.
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE_BOOKMARK);
    }

    public int queryBookmarkCount(String type, String category) {
        ArrayList<String> args = new ArrayList<String>();
        String where = typeCategoryWhere(type, category, args);
        // Uses the same filter as the list queries, so it equals the unpaged length of
        // getAllBookmarksByTypeCategory with the same type and category.
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + TABLE_BOOKMARK + " WHERE " + where,
                args.toArray(new String[0]));
    }

    public ArrayList<SimpleDictWordField> getAllBookmarksByTypeCategory(String type, String category, int sortType, boolean sortFlag) {
        return getAllBookmarksByTypeCategory(type, category, sortType, sortFlag, -1, -1);
    }

    public ArrayList<SimpleDictWordField> getAllBookmarksByTypeCategory(String type, String category, int sortType, boolean sortFlag,
                                                                        int offset, int count) {
        // An empty text adds no word filter, so mechanism 0 has no effect here.
        return searchBookmarkByTypeCategory2("", type, category, sortType, sortFlag, 0, offset, count);
    }

    /**
     * Bookmarks whose word starts with (mechanism 0) or contains (1) text; an empty text takes all.
     */
    public ArrayList<SimpleDictWordField> searchBookmarkByTypeCategory2(String text, String type, String category, int sortType,
                                                                       boolean sortFlag, int mechanism, int offset, int count) {
        ArrayList<String> args = new ArrayList<String>();
        String where = typeCategoryWhere(type, category, args);
        if (text != null && !text.isEmpty()) {
            // Backslashes are escaped first so that the backslashes added for % and _ are not
            // doubled. With mechanism 1, "a_b" becomes the pattern "%a\_b%", in which _ is
            // literal; SQLite's LIKE also ignores ASCII case.
            String escaped = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            where += " AND word LIKE ? ESCAPE '\\'";
            args.add((mechanism == 1 ? "%" : "") + escaped + "%");
        }
        // page is appended last because its two arguments must follow all the WHERE arguments.
        String sql = "SELECT " + SIMPLE_COLUMNS + " FROM " + TABLE_BOOKMARK + " WHERE " + where
                + " ORDER BY " + bookmarkOrder(sortType) + page(offset, count, args);
        return querySimple(sql, args);
    }

    public ArrayList<DictWordField> getBookmarkRecord(String data, String dataLang, String transLang, String engine, String dictDB,
                                                      String type) {
        // Copied into an ArrayList because Arrays.asList has a fixed size and the type argument
        // may still be appended.
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(keyArgs(data, dataLang, transLang, engine, dictDB)));
        String where = KEY_WHERE;
        if (type != null && !type.isEmpty()) {
            where += " AND type = ? COLLATE NOCASE";
            args.add(type);
        }
        return queryFields("SELECT " + BOOKMARK_COLUMNS + " FROM " + TABLE_BOOKMARK + " WHERE " + where + " ORDER BY create_time DESC",
                args.toArray(new String[0]));
    }

    public ArrayList<SimpleDictWordField> getSimpleBookmarkRecord(String data, String dataLang, String transLang, String engine,
                                                                  String dictDB) {
        // Same key match as getBookmarkRecord, but with no type filter and no ORDER BY.
        return querySimple("SELECT " + SIMPLE_COLUMNS + " FROM " + TABLE_BOOKMARK + " WHERE " + KEY_WHERE,
                Arrays.asList(keyArgs(data, dataLang, transLang, engine, dictDB)));
    }

    public boolean isInBookmark(String data, String dataLang, String transLang, String engine, String dictDB, String type) {
        return !getBookmarkRecord(data, dataLang, transLang, engine, dictDB, type).isEmpty();
    }

    public boolean isInBookmarkByWord(String word) {
        // Matches the word exactly and case-sensitively, with no language, engine or dictionary
        // condition.
        return DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + TABLE_BOOKMARK + " WHERE word = ?", new String[]{nullToEmpty(word)}) > 0;
    }

    public DictWordField queryBookMarkByUUID(String uuid) {
        ArrayList<DictWordField> list = queryFields("SELECT " + BOOKMARK_COLUMNS + " FROM " + TABLE_BOOKMARK + " WHERE bookmark_uuid = ?",
                nullToEmpty(uuid));
        // bookmark_uuid is the primary key, so at most one row comes back.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The bookmark's tags, "" when it has none or does not exist.
     */
    public String queryBookmarkCategory(String uuid) {
        DictWordField f = queryBookMarkByUUID(uuid);
        return f == null || f.mTags == null ? "" : f.mTags;
    }

    /**
     * [0] word language, [1] translation language, [2] word, [3] translation, [4] engine, [5] web
     * content, [6] type, [7] rating, [8] tags, [9] word ID, [10] bookmark ID, [11] dictionary;
     * all null when there is no such bookmark.
     */
    public String[] queryBookMarkForGoogleSearch(String bookmarkUUID) {
        // Slots stay null unless a bookmark is found.
        String[] ret = new String[12];
        DictWordField f = queryBookMarkByUUID(bookmarkUUID);
        if (f != null) {
            fillCommon(ret, f);
            ret[10] = f.mBookMarkUUID;
            ret[11] = f.mDictDB;
        }
        return ret;
    }

    private static void fillCommon(String[] ret, DictWordField f) {
        ret[0] = f.mDataLang;
        ret[1] = f.mTransLang;
        ret[2] = f.mData;
        ret[3] = f.mTrans;
        ret[4] = f.mSearchEngine;
        ret[5] = f.mWebContent;
        ret[6] = f.mType;
        ret[7] = f.mRating;
        ret[8] = f.mTags;
        ret[9] = f.mWordID;
    }

    /**
     * The bookmarks matching selection (on column word) as words and bookmark IDs.
     */
    public HistoryDBData queryBookMark(String selection, String[] selectionArgs) {
        return queryWords(TABLE_BOOKMARK, "bookmark_uuid", selection, selectionArgs);
    }

    private HistoryDBData queryWords(String table, String idColumn, String selection, String[] selectionArgs) {
        HistoryDBData result = new HistoryDBData();
        // selection and selectionArgs go straight into the query, and the rows are ordered by word
        // ignoring case.
        Cursor c = db().query(table, new String[]{"word", idColumn}, selection, selectionArgs, null, null, "word COLLATE NOCASE");
        try {
            while (c.moveToNext()) {
                result.add(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Only non-null strings are put, so an update keeps the stored values of null fields.
     * bookmark_uuid is never included; callers that insert add it themselves.
     */
    private static ContentValues bookmarkValues(DictWordField f) {
        ContentValues v = new ContentValues();
        putIfSet(v, "history_uuid", f.mHistoryUUID);
        putIfSet(v, "word", f.mData);
        putIfSet(v, "word_lang", f.mDataLang);
        putIfSet(v, "trans", f.mTrans);
        putIfSet(v, "trans_lang", f.mTransLang);
        putIfSet(v, "search_engine", f.mSearchEngine);
        putIfSet(v, "web_content", f.mWebContent);
        putIfSet(v, "rating", f.mRating);
        putIfSet(v, "tags", f.mTags);
        putIfSet(v, "dict_db", f.mDictDB);
        putIfSet(v, "type", f.mType);
        putIfSet(v, "word_id", f.mWordID);
        // A time is written only when toTime can parse it, so an update leaves an unparsable or
        // missing time column as stored.
        if (toTime(f.mCreateTime) != null) {
            v.put("create_time", toTime(f.mCreateTime));
        }
        if (toTime(f.mLastUsedTime) != null) {
            v.put("last_used_time", toTime(f.mLastUsedTime));
        }
        // Put unconditionally, so every update through these values overwrites use_local_tts with
        // the field's value.
        v.put("use_local_tts", f.mUseLocalTTS);
        return v;
    }

    private static void putIfSet(ContentValues v, String column, String value) {
        if (value != null) {
            v.put(column, value);
        }
    }

    /**
     * Adds the bookmark, or updates the one with the same ID (keeping its creation time). A null or
     * empty ID gets a new one. notify sends ACTION_BOOKMARK_RECORD_ADDED or _CHANGED.
     */
    public void addBookMarkToDB(String dataLang, String transLang, String engine, String data, String trans, String webContent,
                                String type, String rating, String tags, long createTime, String wordID, String bookmarkUUID,
                                String dictDB, boolean notify) {
        DictWordField f = new DictWordField();
        f.mDataLang = dataLang;
        f.mTransLang = transLang;
        f.mSearchEngine = engine;
        f.mData = data;
        f.mTrans = trans;
        f.mWebContent = webContent;
        f.mType = type;
        f.mRating = rating;
        f.mTags = tags;
        // createTime is used as the last-use time. f.mCreateTime stays null, so an update does not
        // touch create_time.
        f.mLastUsedTime = Long.toString(createTime);
        f.mWordID = wordID;
        f.mDictDB = dictDB;
        f.mBookMarkUUID = bookmarkUUID == null || bookmarkUUID.isEmpty()
                ? Utility.ConfirmedUniqueID(mContext, null, TABLE_BOOKMARK) : bookmarkUUID;
        // This check decides between update and insert, and also which action is broadcast.
        boolean exists = queryBookMarkByUUID(f.mBookMarkUUID) != null;
        ContentValues v = bookmarkValues(f);
        if (exists) {
            db().update(TABLE_BOOKMARK, v, "bookmark_uuid = ?", new String[]{f.mBookMarkUUID});
        } else {
            v.put("bookmark_uuid", f.mBookMarkUUID);
            // Only a new row takes createTime as its creation time.
            v.put("create_time", createTime);
            db().insert(TABLE_BOOKMARK, null, v);
        }
        if (notify) {
            sendBookmarkRecord(exists ? ACTION_BOOKMARK_RECORD_CHANGED : ACTION_BOOKMARK_RECORD_ADDED, f.mBookMarkUUID, type);
        }
    }

    /**
     * Writes every record in one transaction; a record whose ID is already stored replaces that
     * row. notifyEach sends ACTION_BOOKMARK_RECORD_ADDED per record, notifyDatabase one
     * ACTION_BOOKMARK_DATABASE_CHANGED at the end.
     */
    public void addBookmarksToDB(ArrayList<DictWordField> records, boolean notifyEach, boolean notifyDatabase) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (DictWordField f : records) {
                if (f.mBookMarkUUID == null || f.mBookMarkUUID.isEmpty()) {
                    f.mBookMarkUUID = Utility.ConfirmedUniqueID(mContext, null, TABLE_BOOKMARK);
                }
                ContentValues v = bookmarkValues(f);
                v.put("bookmark_uuid", f.mBookMarkUUID);
                // A missing or unparsable creation time becomes the current time.
                if (!v.containsKey("create_time")) {
                    v.put("create_time", System.currentTimeMillis());
                }
                // CONFLICT_REPLACE deletes the old row and inserts a new one, so columns not in v
                // take NULL or their defaults instead of keeping the stored values.
                db.insertWithOnConflict(TABLE_BOOKMARK, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If any record throws before this line, endTransaction rolls back every record of the
            // batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Every record is announced as added, replaced rows included, and only after the commit.
        if (notifyEach) {
            for (DictWordField f : records) {
                sendBookmarkRecord(ACTION_BOOKMARK_RECORD_ADDED, f.mBookMarkUUID, f.mType);
            }
        }
        if (notifyDatabase) {
            send(new Intent(ACTION_BOOKMARK_DATABASE_CHANGED));
        }
    }

    /**
     * Updates the bookmark with field.mBookMarkUUID; null fields keep their stored values.
     * notify sends ACTION_BOOKMARK_RECORD_CHANGED.
     */
    public void updateBookmark(DictWordField field, boolean notify) {
        if (field == null || field.mBookMarkUUID == null) {
            return;
        }
        // rows is 0 when no bookmark has this ID, and then nothing is broadcast.
        int rows = db().update(TABLE_BOOKMARK, bookmarkValues(field), "bookmark_uuid = ?", new String[]{field.mBookMarkUUID});
        if (notify && rows > 0) {
            // The row is read back so that the broadcast carries the stored type even when
            // field.mType is null.
            DictWordField stored = queryBookMarkByUUID(field.mBookMarkUUID);
            sendBookmarkRecord(ACTION_BOOKMARK_RECORD_CHANGED, field.mBookMarkUUID, stored.mType);
        }
    }

    /**
     * Deletes all the given records in one transaction and sends no broadcast; history rows keep
     * their bookmark_uuid.
     */
    public void removeBookmarks(ArrayList<SimpleDictWordField> records) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (SimpleDictWordField f : records) {
                db.delete(TABLE_BOOKMARK, "bookmark_uuid = ?", new String[]{nullToEmpty(f.mBookMarkUUID)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the category links (tags) of the given bookmarks.
     */
    public void removeBookmarkTag(ArrayList<SimpleDictWordField> records) {
        ContentValues v = new ContentValues();
        // Tags become "", not the Unfiled ID, so such a bookmark matches no category filter other
        // than All or an empty category.
        v.put("tags", "");
        for (SimpleDictWordField f : records) {
            db().update(TABLE_BOOKMARK, v, "bookmark_uuid = ?", new String[]{nullToEmpty(f.mBookMarkUUID)});
        }
    }

    /**
     * The bookmark's row in queryBookMarkForGoogleSearch's layout, or null when the ID is unused.
     */
    public String[] findDuplicateBookmarkID(String uuid) {
        String[] row = queryBookMarkForGoogleSearch(uuid);
        // row[10] holds the bookmark ID and is filled only when a bookmark was found.
        return row[10] == null ? null : row;
    }

    // ---------------------------------------------------------------- history

    private static String historyOrder(int sortType) {
        // Orders by last use; type 1, type 4 and every unknown value fall to newest first.
        switch (sortType) {
            case 0:
                return "word COLLATE NOCASE ASC, word ASC, last_used_time DESC";
            case 2:
                return "last_used_time ASC";
            default:
                return "last_used_time DESC";
        }
    }

    public ArrayList<DictWordField> getAllHistories(int sortType, boolean sortFlag) {
        // Returns every history row, unfiltered.
        return queryFields("SELECT " + HISTORY_COLUMNS + " FROM " + TABLE_HISTORY + " ORDER BY " + historyOrder(sortType));
    }

    public ArrayList<DictWordField> queryHistoryResultList(String data, String dataLang, String transLang, String engine, String dictDB) {
        // The most recently used matching row comes first, and writeHistory updates that one.
        return queryFields("SELECT " + HISTORY_COLUMNS + " FROM " + TABLE_HISTORY + " WHERE " + KEY_WHERE + " ORDER BY last_used_time DESC",
                keyArgs(data, dataLang, transLang, engine, dictDB));
    }

    public DictWordField queryHistoryRecordById(String historyUUID) {
        ArrayList<DictWordField> list = queryFields("SELECT " + HISTORY_COLUMNS + " FROM " + TABLE_HISTORY + " WHERE history_uuid = ?",
                nullToEmpty(historyUUID));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * mode 0: the latest history row of the word key; mode 1: the row with ID key. Layout as
     * queryBookMarkForGoogleSearch for [0] to [9], then [10] history ID, [11] bookmark ID, [12]
     * dictionary, [13] and [14] unused; all null when there is no such row.
     */
    public String[] queryHistoryResultForGoogleSearchFromDB(int mode, String key) {
        String[] ret = new String[15];
        // Mode 0 matches the word alone, exactly; every other mode matches the history ID. LIMIT 1
        // keeps the most recently used row.
        ArrayList<DictWordField> list = queryFields("SELECT " + HISTORY_COLUMNS + " FROM " + TABLE_HISTORY
                + (mode == 0 ? " WHERE word = ?" : " WHERE history_uuid = ?") + " ORDER BY last_used_time DESC LIMIT 1", nullToEmpty(key));
        if (!list.isEmpty()) {
            DictWordField f = list.get(0);
            fillCommon(ret, f);
            ret[10] = f.mHistoryUUID;
            ret[11] = f.mBookMarkUUID;
            ret[12] = f.mDictDB;
        }
        return ret;
    }

    /**
     * The history rows matching selection (on column word) as words and history IDs.
     */
    public HistoryDBData queryHistoryResultFromDB(String selection, String[] selectionArgs) {
        return queryWords(TABLE_HISTORY, "history_uuid", selection, selectionArgs);
    }

    public void addHistoryResultToDB(String dataLang, String transLang, String engine, String data, String trans, String webContent,
                                     long lastUsedTime, String dictDB) {
        writeHistory(dataLang, transLang, engine, data, trans, webContent, lastUsedTime, dictDB, false);
    }

    /**
     * As addHistoryResultToDB, and an existing row also takes lastUsedTime.
     */
    public void addHistoryResultToDBUpdateTime(String dataLang, String transLang, String engine, String data, String trans,
                                               String webContent, long lastUsedTime, String dictDB) {
        writeHistory(dataLang, transLang, engine, data, trans, webContent, lastUsedTime, dictDB, true);
    }

    /**
     * One row per word, languages, engine and dictionary: a new lookup adds it, a repeated one
     * refreshes its translation and content.
     */
    private void writeHistory(String dataLang, String transLang, String engine, String data, String trans, String webContent,
                              long lastUsedTime, String dictDB, boolean updateTime) {
        // Translation and web content are written both when a row is updated and when one is
        // inserted.
        ContentValues v = new ContentValues();
        v.put("trans", trans);
        v.put("web_content", webContent);
        ArrayList<DictWordField> existing = queryHistoryResultList(data, dataLang, transLang, engine, dictDB);
        if (!existing.isEmpty()) {
            // Without updateTime, a repeated lookup keeps its old last-use time, so its place in
            // the history order does not change.
            if (updateTime) {
                v.put("last_used_time", lastUsedTime);
            }
            db().update(TABLE_HISTORY, v, "history_uuid = ?", new String[]{existing.get(0).mHistoryUUID});
        } else {
            v.put("history_uuid", Utility.ConfirmedUniqueID(mContext, null, TABLE_HISTORY));
            v.put("word", data);
            v.put("word_lang", dataLang);
            v.put("trans_lang", transLang);
            v.put("search_engine", engine);
            v.put("dict_db", dictDB);
            // A new row starts with its creation time equal to its last-use time.
            v.put("create_time", lastUsedTime);
            v.put("last_used_time", lastUsedTime);
            db().insert(TABLE_HISTORY, null, v);
        }
        // Sent on both paths, with no extra data.
        send(new Intent(ACTION_HISTORY_DATABASE_CHANGED));
    }

    /**
     * Updates the content of the history row with ID historyUUID and of the rows linked to
     * bookmarkUUID.
     */
    public void updateHistoryRecordContent(String historyUUID, String bookmarkUUID, String data, String dataLang, String trans,
                                           String transLang, String engine, String webContent, String dictDB) {
        ContentValues v = new ContentValues();
        v.put("word", data);
        v.put("word_lang", dataLang);
        v.put("trans", trans);
        v.put("trans_lang", transLang);
        v.put("search_engine", engine);
        v.put("web_content", webContent);
        v.put("dict_db", dictDB);
        // Updates the row with this ID and also every history row linked to the bookmark. A null
        // ID becomes "" and so matches only rows whose column is ''.
        int rows = db().update(TABLE_HISTORY, v, "history_uuid = ? OR bookmark_uuid = ?", new String[]{nullToEmpty(historyUUID), nullToEmpty(bookmarkUUID)});
        if (rows > 0) {
            send(new Intent(ACTION_HISTORY_DATABASE_CHANGED));
        }
    }

    public void assignHistoryBookmarkID(String historyUUID, String bookmarkUUID) {
        assignHistoryBookmarkID(historyUUID, bookmarkUUID, false);
    }

    /**
     * Links the history row to the bookmark; notify sends ACTION_HISTORY_RECORD_CHANGED.
     */
    public void assignHistoryBookmarkID(String historyUUID, String bookmarkUUID, boolean notify) {
        ContentValues v = new ContentValues();
        v.put("bookmark_uuid", bookmarkUUID);
        int rows = db().update(TABLE_HISTORY, v, "history_uuid = ?", new String[]{nullToEmpty(historyUUID)});
        if (notify && rows > 0) {
            send(new Intent(ACTION_HISTORY_RECORD_CHANGED).putExtra(EXTRA_HISTORY_ID, historyUUID));
        }
    }

    public void removeHistoryBookmarkID(String historyUUID) {
        ContentValues v = new ContentValues();
        // Unlinks the history row without sending a broadcast.
        v.putNull("bookmark_uuid");
        db().update(TABLE_HISTORY, v, "history_uuid = ?", new String[]{nullToEmpty(historyUUID)});
    }

    public void clearHistoryResultDB() {
        // Empties the history table; bookmarks are not touched.
        db().delete(TABLE_HISTORY, null, null);
        send(new Intent(ACTION_HISTORY_DATABASE_CHANGED));
    }

    /**
     * The history row in queryHistoryResultForGoogleSearchFromDB's layout, or null when the ID is
     * unused.
     */
    public String[] findDuplicateHistoryID(String uuid) {
        String[] row = queryHistoryResultForGoogleSearchFromDB(1, uuid);
        // row[10] holds the history ID and is filled only when a row was found.
        return row[10] == null ? null : row;
    }

    // ---------------------------------------------------------------- categories

    private static CategoryField readCategory(Cursor c) {
        CategoryField f = new CategoryField();
        f.mCategoryUUID = c.getString(0);
        f.mCategoryName = c.getString(1);
        f.mCategoryOrder = c.getInt(2);
        f.mCategoryModifyTime = c.getString(3);
        return f;
    }

    /**
     * Every category, the virtual All one included, by their order.
     */
    public ArrayList<CategoryField> getAllCategories() {
        ArrayList<CategoryField> list = new ArrayList<CategoryField>();
        Cursor c = db().rawQuery("SELECT category_uuid, name, category_order, modify_time FROM " + TABLE_CATEGORY
                + " ORDER BY category_order, name COLLATE NOCASE", null);
        try {
            while (c.moveToNext()) {
                list.add(readCategory(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public CategoryField getCategory(String uuid) {
        Cursor c = db().rawQuery("SELECT category_uuid, name, category_order, modify_time FROM " + TABLE_CATEGORY
                + " WHERE category_uuid = ?", new String[]{nullToEmpty(uuid)});
        try {
            return c.moveToFirst() ? readCategory(c) : null;
        } finally {
            c.close();
        }
    }

    private static ContentValues categoryValues(CategoryField f) {
        ContentValues v = new ContentValues();
        v.put("name", f.mCategoryName);
        v.put("category_order", f.mCategoryOrder);
        // A null modify time becomes the current time, so updates refresh it only when the field
        // carries none.
        v.put("modify_time", f.mCategoryModifyTime != null ? f.mCategoryModifyTime : Utility.getStandardTimeFormat());
        return v;
    }

    public void addCategory(CategoryField field) {
        addCategory(field, false);
    }

    /**
     * Adds the category (a missing ID is made); notify sends ACTION_CATEGORY_RECORD_ADD.
     */
    public void addCategory(CategoryField field, boolean notify) {
        if (field.mCategoryUUID == null || field.mCategoryUUID.isEmpty()) {
            field.mCategoryUUID = Utility.ConfirmedUniqueID(mContext, null, TABLE_CATEGORY);
        }
        ContentValues v = categoryValues(field);
        v.put("category_uuid", field.mCategoryUUID);
        // CONFLICT_REPLACE overwrites an existing category that has the same ID instead of
        // failing.
        db().insertWithOnConflict(TABLE_CATEGORY, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (notify) {
            send(new Intent(ACTION_CATEGORY_RECORD_ADD));
        }
    }

    /**
     * Stores the name, order and modify time; notify sends ACTION_CATEGORY_DATABASE_CHANGED.
     */
    public void updateCategory(CategoryField field, boolean notify) {
        // The broadcast is sent whether or not a row matched.
        db().update(TABLE_CATEGORY, categoryValues(field), "category_uuid = ?", new String[]{nullToEmpty(field.mCategoryUUID)});
        if (notify) {
            send(new Intent(ACTION_CATEGORY_DATABASE_CHANGED));
        }
    }

    public void updateCategories(ArrayList<CategoryField> fields, boolean notify) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (CategoryField field : fields) {
                db.update(TABLE_CATEGORY, categoryValues(field), "category_uuid = ?", new String[]{nullToEmpty(field.mCategoryUUID)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (notify) {
            send(new Intent(ACTION_CATEGORY_DATABASE_CHANGED));
        }
    }

    /**
     * Deletes a category and drops it from the tags of its bookmarks; a bookmark left without a
     * category falls back to Unfiled. The two default categories stay. notify sends
     * ACTION_CATEGORY_RECORD_REMOVED with the ID in EXTRA_CATEGORY_UUID.
     */
    public void removeCategory(CategoryField field, boolean notify) {
        String uuid = field.mCategoryUUID;
        // The two default categories are matched ignoring case and are never deleted.
        if (uuid == null || uuid.equalsIgnoreCase(ALL_CATEGORY) || uuid.equalsIgnoreCase(UNFILED_CATEGORY)) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE_CATEGORY, "category_uuid = ?", new String[]{uuid});
            // Uses the same comma wrapping as typeCategoryWhere to find the bookmarks that carry
            // the deleted ID, inside the same transaction as the delete.
            Cursor c = db.rawQuery("SELECT bookmark_uuid, tags FROM " + TABLE_BOOKMARK + " WHERE (',' || IFNULL(tags, '') || ',') LIKE ?",
                    new String[]{"%," + uuid + ",%"});
            try {
                while (c.moveToNext()) {
                    StringBuilder tags = new StringBuilder();
                    // Keeps every other non-empty tag. With ID X, tags "a,X,b" become "a,b", and
                    // tags "X" leave nothing, so the bookmark gets the Unfiled ID.
                    for (String tag : c.getString(1).split(",")) {
                        if (!tag.isEmpty() && !tag.equalsIgnoreCase(uuid)) {
                            tags.append(tags.length() > 0 ? "," : "").append(tag);
                        }
                    }
                    ContentValues v = new ContentValues();
                    v.put("tags", tags.length() > 0 ? tags.toString() : UNFILED_CATEGORY);
                    db.update(TABLE_BOOKMARK, v, "bookmark_uuid = ?", new String[]{c.getString(0)});
                }
            } finally {
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (notify) {
            send(new Intent(ACTION_CATEGORY_RECORD_REMOVED).putExtra(EXTRA_CATEGORY_UUID, uuid));
        }
    }

    // ---------------------------------------------------------------- tables

    private static String knownTable(String table) {
        // Maps the name to one of the three constants, ignoring case, so only those constants are
        // put into SQL text.
        for (String t : new String[]{TABLE_BOOKMARK, TABLE_HISTORY, TABLE_CATEGORY}) {
            if (t.equalsIgnoreCase(table)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Whether the table (one of the three) has any row.
     */
    public boolean IsDataInTable(String table) {
        String t = knownTable(table);
        return t != null && DatabaseUtils.queryNumEntries(db(), t) > 0;
    }

    /**
     * Whether a row of the table (one of the three) has the ID.
     */
    boolean isIDInTable(String table, String id) {
        String t = knownTable(table);
        if (t == null) {
            return false;
        }
        // Picks the table's own primary key column for the ID match.
        String column = t.equals(TABLE_BOOKMARK) ? "bookmark_uuid" : t.equals(TABLE_HISTORY) ? "history_uuid" : "category_uuid";
        return DatabaseUtils.queryNumEntries(db(), t, column + " = ?", new String[]{id}) > 0;
    }
}
