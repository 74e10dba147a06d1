/*
 * Serves search suggestions from three sources, chosen by URI path: saved history, bookmarks and
 * the native kernel dictionary. A static UriMatcher maps each path to a code that both getType and
 * query switch on. query turns the typed text into a prefix range, reads matching rows from the
 * shared database helper or from SearchPPCoreDict, and returns them in a MatrixCursor whose
 * columns use the SearchManager suggestion names. insert, update and delete change nothing and
 * return null or 0.
 */
package com.zenvetia.wps.go.main.ui.record;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenvetia.wddatabaseaar.HistoryDBData;
import com.zenvetia.wddatabaseaar.PPSQLite;

public class TranContentProvider extends ContentProvider {
	public static String AUTHORITY = "com.zenvetia.wps.go.main.ui.record.TranContentProvider";
	public static final String KERNEL_DIC_MIME_TYPE = "KernelDic";
	public static final String HISTORY_MIME_TYPE = "History";
	public static final String BOOKMARK_MIME_TYPE = "BookMark";
	/**
	 * Created lazily on the first query, since onCreate does no setup.
	 */
	private PPSQLite mDBHelper = null;
	// UriMatcher stuff
	private static final int SEARCH_HISTORY = 0;
	private static final int SEARCH_BOOKMARK = 1;
	private static final int SEARCH_KERNEL_DIC = 2;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/search");

	/**
	 * Built once when the class loads; any URI it does not know gives NO_MATCH.
	 */
	private static final UriMatcher mURIMatcher = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for Search suggestion queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(AUTHORITY, "history/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_HISTORY);
		matcher.addURI(AUTHORITY, "bookmark/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_BOOKMARK);
		matcher.addURI(AUTHORITY, "kerneldic/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_KERNEL_DIC);

		return matcher;
	}

	@Override
	public String getType(Uri uri) {
		// Use the UriMatcher to see what kind of query we have
		switch (mURIMatcher.match(uri)) {
			case SEARCH_HISTORY:
				return TranContentProvider.HISTORY_MIME_TYPE;
			case SEARCH_BOOKMARK:
				return TranContentProvider.BOOKMARK_MIME_TYPE;
			case SEARCH_KERNEL_DIC:
				return TranContentProvider.KERNEL_DIC_MIME_TYPE;
			default:
				// Any URI other than the three suggestion paths is rejected instead of being given
				// a type.
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * The search text is the first item of the selectionArgs array.
	 * Returns a cursor of search suggestions.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		if (mDBHelper == null) {
			mDBHelper = PPSQLite.getInstance(getContext());
		}

		// selectionArgs must hold the search text at index 0; a null or empty array throws here.
		String argu = selectionArgs[0];
		if (argu.length() == 0) {
			// Empty text yields no cursor at all rather than an empty one.
			return null;
		} else {
			// Prefix range: argu <= word < argu with its last character incremented
			char tLastWord = argu.charAt(argu.length() - 1);
			tLastWord = (char) (tLastWord + 1);
			// For "cat" the arguments become "cat" and "cau", so word >= cat and word < cau
			// matches every word that starts with cat.
			String[] newSelectionArgs = {argu, argu.substring(0, argu.length() - 1) + tLastWord};

			// History and bookmark rows put the table name in suggest_intent_query and the row ID
			// in suggest_intent_data, and are opened with ACTION_VIEW.
			MatrixCursor result = new MatrixCursor(new String[]{"_id", "suggest_text_1", "suggest_intent_query", "suggest_intent_data", "suggest_intent_action",});

			switch (mURIMatcher.match(uri)) {
				case SEARCH_HISTORY:
					HistoryDBData historyResult = mDBHelper.queryHistoryResultFromDB("word >= ? and word < ? ", newSelectionArgs);
					if (historyResult.getKey().size() > 0) {
						for (int i = 0; i < historyResult.getKey().size(); i++) {
							// put it in the cursor
							final MatrixCursor.RowBuilder builder = result.newRow();
							// _id is the row's position within this result, starting at 0.
							builder.add(i);
							builder.add(historyResult.getKey().get(i));
							builder.add("tbHistory");
							builder.add(historyResult.getID().get(i));
							builder.add(Intent.ACTION_VIEW);
						}
					}
					break;
				case SEARCH_BOOKMARK:
					HistoryDBData bookmarkResult = mDBHelper.queryBookMark("word >= ? and word < ? ", newSelectionArgs);
					if (bookmarkResult.getKey().size() > 0) {
						for (int i = 0; i < bookmarkResult.getKey().size(); i++) {
							// put it in the cursor
							final MatrixCursor.RowBuilder builder = result.newRow();
							builder.add(i);
							builder.add(bookmarkResult.getKey().get(i));
							builder.add("tbBookMarker");
							builder.add(bookmarkResult.getID().get(i));
							builder.add(Intent.ACTION_VIEW);
						}
					}
					break;
				case SEARCH_KERNEL_DIC:
					// Dictionary rows have no data column, so the cursor is rebuilt with four
					// columns; each word is both the shown text and the query, and is sent with
					// ACTION_SEARCH.
					result = new MatrixCursor(new String[]{"_id", "suggest_text_1", "suggest_intent_query", "suggest_intent_action",});

					SearchPPCoreDict DStmp = new SearchPPCoreDict(getContext());
					String[] searchResult = DStmp.getSearchDis(argu);
					int index = 0;
					for (int i = 0; i < searchResult.length; i++) {
						final MatrixCursor.RowBuilder builder = result.newRow();
						builder.add(index++);
						builder.add(searchResult[i]);
						builder.add(searchResult[i]);
						builder.add(Intent.ACTION_SEARCH);
					}
					break;
				default:
					// An unmatched URI falls through to the empty cursor created above.
					break;
			}
			return result;
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

}
