/*
 * Base fragment that shows one type of bookmark in a sectioned list backed by a shared PPSQLite
 * helper, with checkbox selection, category moves and single-record updates. onAttach inflates the
 * root view and onActivityCreated gets the database helper and builds the IndexAdapter, so
 * database methods depend on that order. LoadTask, SortTask and SearchTask clear the list in
 * onPreExecute, fill mBookmarks off the UI thread, and then reattach the adapter and notify a
 * listener in onPostExecute. buildLocalSectionList turns mBookmarks into row maps, and
 * IndexAdapter.buildIndexList adds header rows grouped by first letter, creation date or rating
 * for fast scrolling. Check state is kept per bookmark UUID in a Bundle.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvetia.dictionaryaar.VersionManage;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.DictWordFieldComparator;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.SimpleDictWordField;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.SearchQueryActivity;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos;
import com.zenvetia.wps.go.main.ui.bookmark.model.ChtEngDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngChtDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngJapDict;
import com.zenvetia.wps.go.main.utility.DictUtility;
import com.zenvetia.wps.go.main.utility.EnglishComparator;
import com.zenvetia.wps.go.main.utility.ParserUtility;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class BaseBookmarkFragment extends Fragment {
    private static final String TAG = "BaseBookmarkFragment";
    /**
     * Header key for rows whose text does not begin with an ASCII letter; getListViewIndex puts
     * them in one trailing section under this key.
     */
    private static final String SECTION_OTHERS = "#";
    public static final int MAX_BOOKMARK_LOAD_COUNT = 500;

    /**
     * Values for mSearchMechanism, which SortTask and SearchTask pass unchanged to
     * searchBookmarkByTypeCategory2 as the matching mode.
     */
    public final static int SEARCH_PREFIX = 0;
    public final static int SEARCH_CONTAINS = 1;
    /**
     * Set through initFragment; LoadTask and SortTask send empty message 18 before loading and 19
     * after it. When it is null, no messages are sent.
     */
    protected Handler mHandler;

    /**
     * Type name passed to every bookmark query and appended to the saved-state keys; LoadTask
     * compares it with "Sentence" to choose which sort preference to read.
     */
    protected String mType = BookmarkProtos.Bookmarks.Item.Type.UNSPECIFIED_TYPE.name();
    /**
     * Current category filter. When it is empty, AddRecord accepts any record and ReloadRecord
     * never drops a record for its tags.
     */
    protected String mCategory = "";
    public Object wait_bookmark_update = null;
    /**
     * Search text used by SortTask's query; SearchTask keeps its own copy and does not write this
     * field.
     */
    protected String mSearchString = "";

    /**
     * Sort code shared by the tasks, the in-memory sort and the adapter: 0 alphabet, 1 date
     * descending, 2 date ascending, 4 rating descending. With -1 or 3,
     * SortRecordsInCurrentSortingMechanism leaves the order alone and buildIndexList uses the
     * alphabet sections.
     */
    protected int mCurrentSortType = -1;
    protected int mCurrentSortIndex = -1;
    protected boolean mSortByAlphabetOnAscend = true;
    protected boolean mSortByDateOnAscend = false;
    protected boolean mSortByRatingOnAscend = false;
    /**
     * Direction flag that the tasks copy from the per-kind flag above and pass to the database
     * query together with mCurrentSortType.
     */
    protected boolean mCurrentSortOnAscend = true;
    /**
     * Records currently shown; it stays null until a task or subclass loads it. LoadTask and
     * SearchTask replace the list, while ClearListView, SortTask and the record methods change it
     * in place. Row maps find their record through the "Position" index into this list.
     */
    protected ArrayList<SimpleDictWordField> mBookmarks = null;
    /**
     * One map per shown record, built by buildLocalSectionList. mList_with_Section holds the same
     * map objects plus header maps keyed "Section", and it is what the adapter displays.
     */
    protected ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    protected ArrayList<HashMap<String, String>> mList_with_Section = new ArrayList<HashMap<String, String>>();
    protected SpecialListView mListView = null;
    /**
     * Static, so it is shared by every instance. It is assigned in onActivityCreated, so methods
     * that use it directly need that call to have happened.
     */
    protected static PPSQLite mDbHelper = null;
    protected TextView mNoDataTextView = null;
    protected LinearLayout ll = null;
    /**
     * Both flags are static and shared by all instances. Edit mode makes showDict and
     * QueryOnlineAndShowDict return at once, and in getView it swaps the detail icon for the
     * checkbox.
     */
    protected static boolean mViewIsShown = false;
    protected static boolean mBoolInEditMode = false;

    protected IndexAdapter adp = null;
    protected Activity mActivity = null;
    protected boolean mDataSetChanged = false;

    protected int mSearchMechanism = SEARCH_PREFIX;

    /**
     * Check state keyed by bookmark UUID. Only true values are stored and unchecked items are
     * removed, so getBoolean's default false means unchecked.
     */
    protected Bundle mCheckStatusBundle = new Bundle();

    protected OnDataSetChangedListener dataSetChangedListener = null;

    /**
     * Position and category read back from the fragment arguments by restoreState; a missing
     * category resets both to -1 and "".
     */
    protected int mBackupCurrentListViewPos = -1;
    protected String mBackupCurrentCategory = "";
    /**
     * Only written to and read from the instance-state bundle in this class.
     */
    private int time_divider = 1;


    protected int mVersion = 0;
    /**
     * Offset and count passed to searchBookmarkByTypeCategory2 by SortTask and SearchTask; the -1
     * defaults go through unchanged.
     */
    protected int mLoadOffset = -1;
    protected int mLoadCount = -1;
    /**
     * Attached to the list view in onActivityCreated, so it has to be assigned before that call to
     * take effect.
     */
    protected AdapterView.OnItemClickListener itemListener = null;
    /**
     * Used to sort in memory by trimmed text, ignoring case, after the database returns an
     * alphabet-sorted load.
     */
    protected Comparator<SimpleDictWordField> mSimpleWordAlphabetsComparatorAsc = new SimpleAlphabetsSortAsc();

    /**
     * Hands saving to an overridable hook after the framework has written its own state.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		MySaveInstanceState(outState);
	}

    /**
     * A subclass that overrides this hook keeps time_divider only if it also calls this version.
     */
    protected void MySaveInstanceState(Bundle outState) {

		outState.putInt("time_divider", time_divider);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			MyRestoreSavedInstance(savedInstanceState);
		}

	}

    protected void MyRestoreSavedInstance(Bundle savedInstanceState) {

		// Bundle.getInt returns 0 when the key is absent.
		time_divider = savedInstanceState.getInt("time_divider");
	}
    
    /**
     * Prints a stack trace when the category equals the literal tested below, but still stores the
     * value.
     */
    public void setSpecifiedCategory(String category){
    	if("全部".equalsIgnoreCase(category)){
    		new Exception("設置的時候就出現問題, 類別不可以為漢字").printStackTrace();
    	}
    	
    	mCategory = category;
    }

    public void setOnDataSetChangedListener(OnDataSetChangedListener listener) {
        dataSetChangedListener = listener;
    }

    /**
     * Stores the handler that the load and sort tasks message; call it before starting a task so
     * those messages are sent.
     */
    public void initFragment(Handler handler) {
        mHandler = handler;
    }

    /**
     * Removes one category from every bookmark of mType that carries it and rewrites each record's
     * comma-separated tag string. A record left with no tags gets defaultCategory.
     */
    public void removeCategory(String category, String defaultCategory) {
        int itemCount = mDbHelper.queryBookmarkCount(mType, category);
        int MAX_RECORDS = 500;
        // Pass count rounds up by one: 1200 matches gives 1200 / 500 + 1 = 3 passes, and 0 matches
        // still gives one pass that reads nothing.
        int times = (itemCount / MAX_RECORDS) + 1;
        ArrayList<SimpleDictWordField> fields = null;
        for (int i = 0; i < times; i++) {
            // Always read from the start: processed records leave this category
            fields = mDbHelper.getAllBookmarksByTypeCategory(mType, category, mCurrentSortType,
                    false, 0, MAX_RECORDS);
            for (SimpleDictWordField fld : fields) {
                String uuid = fld.mBookMarkUUID;
                String categories = mDbHelper.queryBookmarkCategory(uuid);
                // A quick substring test comes first; the split below compares each
                // comma-separated name exactly, ignoring case.
                if (categories.contains(category)) {
                    String newCategories = "";
                    // Rebuilds the list without the removed name: tags "news,Work" with category
                    // "work" become "news".
                    for (String cate : categories.split(",")) {
                        if (!cate.equalsIgnoreCase(category)) {
                            if (!newCategories.isEmpty()) {
                                newCategories += ",";
                            }
                            newCategories += cate;
                        }
                    }
                    // Tags "work" alone with category "work" leave an empty string, so the record
                    // takes defaultCategory instead of having no category.
                    if (newCategories.isEmpty()) {
                        newCategories += defaultCategory;
                    }
                    // The batch holds the reduced SimpleDictWordField type, so the full record is
                    // read again by UUID before it is written back.
                    DictWordField fieldNew = mDbHelper.queryBookMarkByUUID(uuid);

                    fieldNew.mTags = newCategories;
                    mDbHelper.updateBookmark(fieldNew, false);
                }

            }
        }
    }

    /**
     * Static setter: the flag is shared by every instance of this class.
     */
    public static void setViewIsShow(boolean isShown) {
        mViewIsShown = isShown;
    }

    public abstract void Refresh(OnDataSetChangedListener listener);

    /**
     * Passes an empty category to the database count instead of mCategory; the method below counts
     * the list that is loaded in memory.
     */
    public int getBookmarkCount() {
        return mDbHelper.queryBookmarkCount(mType, "");
    }

    /**
     * Returns 0 before any load, when mBookmarks is still null.
     */
    public int getCurrentCategoryBookmarkCount() {
    	int ret = 0;
    	if(mBookmarks!=null)
            ret = mBookmarks.size();
    	return ret;
    }

    public abstract void notifyDataSetChanged();

    public static void setInEditMode(boolean inEditMode) {
        mBoolInEditMode = inEditMode;
    }

    /**
     * Inflates the fragment's root layout once per attach and keeps it in ll, which onCreateView
     * returns every time; it also stores the activity and its application version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll = (LinearLayout) inflater.inflate(R.layout.menu_new_bookmark, null);
        mActivity = activity;
        mVersion = VersionManage.getApplicationVersion(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onAttach rather than inflating again, and refreshes an
        // existing adapter so a recreated view shows the current rows.
        if (adp != null) {
            adp.notifyDataSetChanged();
        }
        return ll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the static helper shared by all instances; the database methods of this class
        // depend on this line having run.
        mDbHelper = PPSQLite.getInstance(mActivity);

        mNoDataTextView = (TextView) ll.findViewById(R.id.no_bookmark_textview);
        mListView = (SpecialListView) ll.findViewById(R.id.bookmark_listview);

        if (mListView != null) {
            // On a first creation mBookmarks is still null, so this only clears the row lists and
            // the adapter starts empty until a task fills it.
            buildLocalSectionList(mBookmarks);
            // The adapter holds references to the same mList, mList_with_Section and mBookmarks
            // objects, so later in-place changes to them reach it.
            adp = new IndexAdapter(getActivity(), R.layout.menu_bookmark_item, R.layout.menu_bookmark_item_section, mList, mList_with_Section, mBookmarks);
            mListView.setAdapter(adp);
            mListView.setOnItemClickListener(itemListener);

            // Fast scroll is turned on only when rows exist; refreshListView turns it on again
            // after later loads.
            if (mList.size() > 0) {
                mListView.setFastScrollEnabled(true);
            } else {
                if (adp != null) {
                    adp.notifyDataSetChanged();
                }
            }
            mListView.postInvalidate();
        }

        // Runs last, after the list exists, to read the backed-up category and position from the
        // arguments.
        restoreStateFromArguments();


    }

    /**
     * Builds the extras for SearchQueryActivity from a stored bookmark and starts it for a result
     * with code 9876. Does nothing in edit mode.
     */
    protected void showDict(DictWordField field, boolean bFromExternal) {
        if (mBoolInEditMode) return;

        // Show the corresponding function for this item
        Intent intent = new Intent();
        intent.putExtra("id", field.mBookMarkUUID);
        intent.putExtra("tablename", "tbBookMarker");
        intent.putExtra("word", field.mData);
        intent.putExtra("wordtran", field.mTrans);
        intent.putExtra("src", field.mDataLang);
        intent.putExtra("target", field.mTransLang);
        intent.putExtra("searchEngine", field.mSearchEngine);
        // For the "scanpen" engine (any case) the stored web content is parsed by target language:
        // "en" uses the ChtEng parser, Chinese variants use EngCht, and "ja" uses JapEng. Any
        // other target language sets no "html" extra at all.
        if (field.mSearchEngine != null && field.mSearchEngine.compareToIgnoreCase("scanpen") == 0) {
            if (field.mTransLang.equalsIgnoreCase("en")) {
                ChtEngDict structData = ParserUtility.doChtEngDictParser(field.mWebContent);
                intent.putExtra("html", ParserUtility.doChtEngConvertHtml(field.mData, structData));
            } else if (field.mTransLang.equalsIgnoreCase("zh-CN") || field.mTransLang.equalsIgnoreCase("zh-TW") || field.mTransLang.equalsIgnoreCase("zh-HK")) {
                EngChtDict structData = ParserUtility.doEngChtDictParser(field.mWebContent);
                intent.putExtra("html", ParserUtility.doEngChtConvertHtml(mActivity, structData));
            } else if (field.mTransLang.equalsIgnoreCase("ja")) {
                EngJapDict structData = ParserUtility.doJapEngDictParser(field.mWebContent);
                intent.putExtra("html", ParserUtility.doJapEngConvertHtml(field.mData, structData));
            }
        } else {
            // Other engines pass the stored web content through unchanged as the page to show.
            intent.putExtra("html", field.mWebContent);
        }

        intent.putExtra("searchResult", field.mWebContent);
        // The whole record also goes in the intent, next to the separate fields above.
        intent.putExtra("Record", field);
        intent.putExtra("BlockSearchBar", true);

        intent.setClass(getActivity(), SearchQueryActivity.class);
        // Single-top plus clear-top reuses a SearchQueryActivity that is already on the back stack
        // and closes the activities above it, instead of starting another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivityForResult(intent, 9876);
    }

    /**
     * Starts a fresh online search for the word's text and language pair. The engine extra is
     * always "google" and the action is ACTION_WEB_SEARCH; edit mode blocks it as in showDict.
     */
    protected void QueryOnlineAndShowDict(DictWordField field, boolean buttonToSave) {
        if (mBoolInEditMode) return;

        Intent intent = new Intent();
        intent.putExtra("word", field.mData);
        intent.putExtra("src", field.mDataLang);
        intent.putExtra("target", field.mTransLang);
        intent.putExtra("searchEngine", "google");

        intent.setAction(Intent.ACTION_WEB_SEARCH);
        intent.setClass(getActivity(), SearchQueryActivity.class);
        getActivity().startActivityForResult(intent, 9876);
    }

    /**
     * Shows a dialog that cannot be cancelled, naming the dictionaries from
     * DictUtility.prepareDictName. The online button appears only when canOnlineSearch is true;
     * that button builds a query record and calls QueryOnlineAndShowDict.
     */
    protected void showUnSupportedDictDialog(final Context aContext, final DictWordField aWord, boolean canOnlineSearch) {
        String msg = getString(R.string.msg_unsupported_dict);
        String[] nameList = DictUtility.prepareDictName(aContext, aWord);

        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setCancelable(false);

        if (canOnlineSearch) {
            builder.setMessage(String.format(msg, nameList[0], nameList[1]));
        } else {
            // Without online search the message is cut after its first ASCII or CJK full stop:
            // "Dict %s is missing. Use %s online?" becomes "Dict %s is missing." and is formatted
            // with only the first name.
            int i = msg.indexOf(".");
            if (i < 0) {
                i = msg.indexOf("。");
            }

            // A stop at index 0 or no stop at all keeps the full two-argument message.
            if (i > 0) {
                builder.setMessage(String.format(msg.substring(0, i + 1), nameList[0]));
            } else {
                builder.setMessage(String.format(msg, nameList[0], nameList[1]));
            }
        }

        builder.setNegativeButton(R.string.Menu_action_Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int e) {
                dialog.dismiss();
            }
        });

        if (canOnlineSearch) {
            builder.setPositiveButton(R.string.msg_use_online_dictionary, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int e) {
                    dialog.dismiss();

                    DictWordField wordNew = new DictWordField();
                    // Settings is created before the static read and released after it; every
                    // Settings read in this class follows that pattern.
                    Settings.getInstance(mActivity, PreferenceManager.getDefaultSharedPreferences(mActivity));
                    wordNew.mSearchEngine = Settings.getRecogEngine(aContext);
                    Settings.releaseInstance();

                    wordNew.mTransLang = aWord.mTransLang;
                    wordNew.mDataLang = aWord.mDataLang;
                    wordNew.mData = aWord.mData;
                    // Only language pair and text are copied from the word; the empty dictionary
                    // name keeps the new record free of a local dictionary.
                    wordNew.mDictDB = "";
                    QueryOnlineAndShowDict(wordNew, false);
                }
            });
        }

        builder.create().show();
    }

    /**
     * Posts to the UI thread, so it can be called from task callbacks or background code. It shows
     * either the list or the "no data" text, depending on whether mBookmarks has records.
     */
    protected void refreshListView() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mListView != null)
                    mListView.setFastScrollEnabled(true);
                // An empty or null list also drops every stored check state, so no stale selection
                // remains.
                if (mBookmarks == null || mBookmarks.size() == 0) {
                    if (mCheckStatusBundle != null)
                        mCheckStatusBundle.clear();
                    if (mListView != null)
                        mListView.setVisibility(View.GONE);
                    if (mNoDataTextView != null)
                        mNoDataTextView.setVisibility(View.VISIBLE);
                } else {

                    if (mListView != null)
                        mListView.setVisibility(View.VISIBLE);
                    if (mNoDataTextView != null)
                        mNoDataTextView.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Null fields are ignored. Unchecking removes the key instead of storing false, so the bundle
     * holds only checked UUIDs.
     */
    protected void updateCheckStatusList(SimpleDictWordField field, boolean isChecked) {
        if (field == null) {
            return;
        }

        if (isChecked) {
            mCheckStatusBundle.putBoolean(field.mBookMarkUUID, isChecked);
        } else {
            mCheckStatusBundle.remove(field.mBookMarkUUID);
        }
    }

    /**
     * A null field, or a UUID that was never checked, reads as false.
     */
    protected boolean queryCheckStatusList(SimpleDictWordField field) {
        if (field == null) {
            return false;
        }

        return mCheckStatusBundle.getBoolean(field.mBookMarkUUID);
    }

    /**
     * Returns checked records in the order of mBookmarks. Unlike getCheckedWordsCount, it expects
     * mBookmarks to be non-null.
     */
    public ArrayList<SimpleDictWordField> getCheckedWords() {
        ArrayList<SimpleDictWordField> checkedWords = new ArrayList<SimpleDictWordField>();
        for (SimpleDictWordField word : mBookmarks) {
            if (mCheckStatusBundle.getBoolean(word.mBookMarkUUID)) {
                checkedWords.add(word);
            }
        }
        return checkedWords;
    }

    /**
     * Counts matches against the loaded list only, so a checked UUID whose record is no longer in
     * mBookmarks is not counted. A null or empty list gives 0.
     */
    public int getCheckedWordsCount() {
        int count = 0;

        if (mBookmarks != null && !mBookmarks.isEmpty()) {
            for (SimpleDictWordField word : mBookmarks) {
                if (mCheckStatusBundle.getBoolean(word.mBookMarkUUID)) {
                    ++count;
                }
            }
        }
        return count;
    }

    public ArrayList<String> getCheckedWordsUUIDList() {
        ArrayList<String> checkedWordsUUID = new ArrayList<String>();
        for (SimpleDictWordField word : mBookmarks) {
            if (mCheckStatusBundle.getBoolean(word.mBookMarkUUID)) {
                checkedWordsUUID.add(word.mBookMarkUUID);
            }
        }
        return checkedWordsUUID;
    }

    /**
     * Deletes the bookmark rows and then their tag rows; an empty list makes no database calls.
     */
    protected void removeWordsFromDB(ArrayList<SimpleDictWordField> removeWordList) {
        if (removeWordList.size() == 0) {
            return;
        }

        mDbHelper.removeBookmarks(removeWordList);
        mDbHelper.removeBookmarkTag(removeWordList);
    }

    /**
     * Reattaches the adapter that ClearListView detached, refreshes it, then sets list versus
     * empty-text visibility. Called from task onPostExecute, which runs on the UI thread.
     */
    private void PrepareListView() {

        if (mListView != null)
            mListView.setAdapter(adp);
        if (adp != null) {
            adp.notifyDataSetChanged();
        }
        if (mListView != null)
            mListView.invalidate();

        refreshListView();
    }

    /**
     * Clears mBookmarks in place and rebuilds the empty row and index lists on the calling thread.
     * Detaching the adapter is posted to the UI thread, so it can happen after this method
     * returns.
     */
    private void ClearListView() {
        if (mBookmarks != null) {
            mBookmarks.clear();

            buildLocalSectionList(mBookmarks);
            if (adp != null) {
                adp.buildIndexList();
                adp.notifyDataSetChanged();
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mListView != null) {
                    mListView.setAdapter(null);
                    mListView.invalidate();
                }
            }
        });
    }

    public abstract void FindRecords(String aValueToSearch);

    public abstract void FindRecords(String aValueToSearch, OnDataSetChangedListener listener);

    /**
     * Rebuilds mList and mList_with_Section from the given records, with one map of display
     * strings per record. Both lists end up empty for a null or empty input. Header rows are added
     * later by IndexAdapter.buildIndexList.
     */
    protected void buildLocalSectionList(ArrayList<SimpleDictWordField> pDictWordFieldList) {
        mList.clear();
        mList_with_Section.clear();
        if (pDictWordFieldList == null) {
            return;
        }

        if (pDictWordFieldList.size() == 0) {
            return;
        }

        // The firmware versions are compared part by part as numbers. Only a firmware above
        // "V9.9.99" selects the new language codes.
        final int sort = StringUtility.compareFirmwareVersion(AppSharePreference.getInstance(getActivity()).getDeviceFirmware(), "V9.9.99");
        boolean useNewLangCode = false;
        if (sort > 0) {
            useNewLangCode = true;
        }

        // The index i keeps counting over null entries, so "Position" stays the record's index in
        // the source list even when some entries are skipped.
        for (int i = 0; i < pDictWordFieldList.size(); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            SimpleDictWordField field = pDictWordFieldList.get(i);
            if (field != null) {
                final String langSrc = StringUtility.convertLangCodeToXMLString(getActivity(), field.mDataLang, useNewLangCode);
                final String langDst = StringUtility.convertLangCodeToXMLString(getActivity(), field.mTransLang, useNewLangCode);
                final String engName = StringUtility.convertDictNameToXMLString(getActivity(), field.mSearchEngine);
                // Appends " - name" only when a local dictionary name exists, giving for example
                // "Engine - MyDict" in the searchEngine column.
                final String dbName = (field.mDictDB != null && !field.mDictDB.isEmpty()) ? " - " + field.mDictDB : "";

                // A null rating is stored back into the record as "", so map values and the record
                // agree.
                if (field.mRating == null) {
                    field.mRating = "";
                }
                item.put("langs", langSrc + " > " + langDst);
                item.put("data", field.mData);
                item.put("trans", field.mTrans);
                item.put("searchEngine", engName + dbName);
                item.put("createdTime", field.mCreateTime);
                item.put("rating", field.mRating);
                // Links the row back to its record; getView parses it to fetch the record from
                // mBookmarks even after rows have been reordered into sections.
                item.put("Position", Integer.toString(i));
                mList.add(item);
                mList_with_Section.add(item);
            }
        }
    }

    /**
     * Marks every loaded record checked. invalidateViews runs on the calling thread, so call it
     * from the UI thread.
     */
    public void checkAllWords() {
        mCheckStatusBundle.clear();
        for (SimpleDictWordField word : mBookmarks) {
            mCheckStatusBundle.putBoolean(word.mBookMarkUUID, true);
        }
        if (mListView != null)
            mListView.invalidateViews();
    }

    /**
     * Drops all check state and posts a redraw, so unlike checkAllWords it can be called off the
     * UI thread.
     */
    public void cancelAllWords() {
        mCheckStatusBundle.clear();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mListView != null)
                    mListView.invalidateViews();
            }
        });
    }

    /**
     * Callback for RemoveCheckedWords; when it is given, it is called instead of the fragment's
     * data-set listener.
     */
    public interface BookmarkFragmentOnCompleteListener {
        void onOperationComplete(BaseBookmarkFragment fragment);
    }

    /**
     * Deletes the checked records from the database, removes them from mBookmarks by UUID
     * (ignoring case), rebuilds rows and index, and notifies. The adapter refresh is posted to the
     * UI thread while the list rebuild runs on the caller's thread.
     */
    public void RemoveCheckedWords(BaseBookmarkFragment aCaller, BookmarkFragmentOnCompleteListener listener) {
        ArrayList<SimpleDictWordField> removedWord = getCheckedWords();
        removeWordsFromDB(removedWord);

        SimpleDictWordField tmp = null;
        for (SimpleDictWordField word : removedWord) {
            tmp = null;
            for (int j = 0; j < mBookmarks.size(); j++) {
                tmp = mBookmarks.get(j);
                if (tmp.mBookMarkUUID.equalsIgnoreCase(word.mBookMarkUUID)) {
                    break;
                }
            }

            if (tmp != null) {
                mBookmarks.remove(tmp);
            }
        }

        buildLocalSectionList(mBookmarks);
        if (adp != null) {
            adp.buildIndexList();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adp.notifyDataSetChanged();
                }
            });
        }

        refreshListView();

        // Exactly one callback fires: the given listener if present, otherwise the fragment's
        // data-set listener.
        if (listener != null) {
            listener.onOperationComplete(aCaller);
        } else if (dataSetChangedListener != null) {
            dataSetChangedListener.onDataSetChanged(this);
        }

    }

    /**
     * The all-zero UUID is stored as an empty category before loading. The task uses
     * getActivity(), so the fragment must be attached.
     */
    public void LoadBookmarkByCategory(final String aCategory, OnDataSetChangedListener listener) {
        // The all-zero UUID stands for "uncategorized"
        if ("00000000000000000000000000000000".equalsIgnoreCase(aCategory)) {
            mCategory = "";
        } else {
            mCategory = aCategory;
        }
        LoadTask task = new LoadTask(getActivity(), mType, mCategory, listener);
        task.execute();
    }

    /**
     * Replaces the tags of each checked record with aTag, keeps only records whose new tags still
     * include the current category, and reloads through ReloadFromDB without sorting. Returns the
     * number of records written; a null or empty tag returns 0 and changes nothing.
     */
    public int MoveBookmarkByCategory(final String aTag, OnDataSetChangedListener listener) {
        if (aTag == null || aTag.isEmpty()) {
            return 0;
        }
        int updatedCount = 0;

        ArrayList<SimpleDictWordField> checkedWords = getCheckedWords();

        SimpleDictWordField wordNew = null;
        int idx_old = -1;
        for (int i = 0; i < checkedWords.size(); i++) {
            wordNew = checkedWords.get(i);

            idx_old = -1;
            // The record is matched by text, both languages, translation and engine, ignoring
            // case, rather than by UUID; a checked record with no match is skipped and not
            // counted.
            for (int j = 0; j < mBookmarks.size(); j++) {
                SimpleDictWordField field = mBookmarks.get(j);
                if (field.mData.equalsIgnoreCase(wordNew.mData) && field.mDataLang.equalsIgnoreCase(wordNew.mDataLang) && field.mTransLang.equalsIgnoreCase(wordNew.mTransLang)
                        && field.mTrans.equalsIgnoreCase(wordNew.mTrans) && field.mSearchEngine.equalsIgnoreCase(wordNew.mSearchEngine)) {
                    idx_old = j;
                    break;
                }
            }

            if (idx_old >= 0) {
                mBookmarks.remove(idx_old);
            } else {
                continue;
            }

            DictWordField field = mDbHelper.queryBookMarkByUUID(wordNew.mBookMarkUUID);
            field.mTags = aTag;// to replace tags by delete all
            // Substring test: moving to "Work" while viewing "Work" keeps the record at its old
            // index, and moving it elsewhere leaves it out. With an empty current category the
            // test is always true.
            if (field.mTags.contains(mCategory)) {
                mBookmarks.add(idx_old, wordNew);
            }

            mDbHelper.updateBookmark(field, false);
            ++updatedCount;
        }

        // The caller's listener takes priority; otherwise the fragment's data-set listener gets
        // the reload result.
        ReloadFromDB(listener != null ? listener : dataSetChangedListener, true);
        return updatedCount;
    }

    public abstract void SortBookmark(final Context aContext, final String aType, final int aSortType, OnDataSetChangedListener listener);

    public abstract void ReloadFromDB(OnDataSetChangedListener listener, boolean skipSort);

    /**
     * Reads a saved view-state bundle stored in the arguments under a key suffixed with mType, so
     * fragments of different types do not share it. Returns true only when such a bundle was found
     * and applied.
     */
    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        if (b == null)
            return false;

        savedState = b.getBundle("internalSavedViewState_"+ mType);
        if (savedState != null) {
            // We have saved state
            // Restore state immediately
            restoreState();
            return true;
        }

        return false;
    }

    private Bundle savedState = null;

    /**
     * A missing category string means no usable backup, so the position is reset to -1 together
     * with the category.
     */
    private void restoreState() {
        if (savedState != null) {
            mBackupCurrentCategory = savedState.getString("mBackupCurrentCategory_"+ mType);
            mBackupCurrentListViewPos = savedState.getInt("mBackupCurrentListViewPos_"+ mType);
            if (mBackupCurrentCategory == null) {
                mBackupCurrentListViewPos = -1;
                mBackupCurrentCategory = ""; // reset and avoid wrong status
            }
        }
    }


    /**
     * Only ASCII letters count, so a word starting with a digit, accented letter or CJK character
     * goes to the "#" section.
     */
    public boolean isAlphabets(char c) {
        if (c >= 'a' && c <= 'z') return true;
        if (c >= 'A' && c <= 'Z') return true;
        return false;
    }

    /**
     * Appends and then sorts the whole list. For sort codes with no comparator (-1, 3) the new
     * record stays at the end.
     */
    protected void InsertRecordInCurrentSortingMechanism(ArrayList<SimpleDictWordField> fields, SimpleDictWordField field) {
        fields.add(field);
        SortRecordsInCurrentSortingMechanism(fields);
    }

    /**
     * Applies the comparator for the current sort code; other codes leave the list as it is.
     */
    protected void SortRecordsInCurrentSortingMechanism(ArrayList<SimpleDictWordField> fields) {
        if (mCurrentSortType == 0) {// Alphabets
            Collections.sort(fields, DictWordFieldComparator.SIMPLE_NAME_ALPHABET_ASC);
        } else if (mCurrentSortType == 1) {// Date Desc
            Collections.sort(fields, DictWordFieldComparator.SIMPLE_CREATED_TIME_DESC);
        } else if (mCurrentSortType == 2) {// Date ASC
            Collections.sort(fields, DictWordFieldComparator.SIMPLE_CREATED_TIME_ASC);
        } else if (mCurrentSortType == 4) {// Rating Desc
            Collections.sort(fields, DictWordFieldComparator.SIMPLE_RATING_DESC);
        }
    }

    /**
     * Adds the bookmark with this UUID to the shown list when it fits the current category. The
     * listener fires on every path, including early returns for a missing activity, an empty UUID
     * or an unknown record.
     */
    public void AddRecord(String aRecordUUID, OnDataSetChangedListener listener) {
        if (mActivity == null || aRecordUUID == null || aRecordUUID.isEmpty()) {
            if (listener != null) {
                listener.onDataSetChanged(this);
            }
            return;
        }

        PPSQLite sqlite = PPSQLite.getInstance(mActivity);
        DictWordField newRecord = sqlite.queryBookMarkByUUID(aRecordUUID);

        if (newRecord == null) {
            if (listener != null) {
                listener.onDataSetChanged(this);
            }
            return;
        }

        // Accepted when no category is set, when the category is the all-zero UUID, or when the
        // record's tag string contains the category as a substring.
        if (mCategory.isEmpty() || "00000000000000000000000000000000".equalsIgnoreCase(mCategory) || newRecord.mTags.indexOf(mCategory) >= 0) {
            SimpleDictWordField simpleRecord = new SimpleDictWordField(newRecord);

            // Inserts into mBookmarks in current sort order, then rebuilds rows and sections so
            // headers and the fast-scroll index match the new list.
            InsertRecordInCurrentSortingMechanism(mBookmarks, simpleRecord);
            buildLocalSectionList(mBookmarks);
            if (adp != null) {
                adp.buildIndexList();
                adp.notifyDataSetChanged();
            }

            refreshListView();
        }

        if (listener != null) {
            listener.onDataSetChanged(this);
        }
    }

    /**
     * Re-reads one bookmark by UUID and updates, re-sorts or drops its shown copy. The row lists
     * and index are rebuilt only when a shown field changed or the record was dropped; the
     * listener fires on every path.
     */
    public void ReloadRecord(String aRecordUUID, OnDataSetChangedListener listener) {
        if (mBookmarks == null || mActivity == null || aRecordUUID == null || aRecordUUID.isEmpty()) {
            if (listener != null) {
                listener.onDataSetChanged(this);
            }
            return;
        }

        PPSQLite sqlite = PPSQLite.getInstance(mActivity);
        DictWordField newRecord = sqlite.queryBookMarkByUUID(aRecordUUID);

        if (newRecord == null) {
            if (listener != null) {
                listener.onDataSetChanged(this);
            }
            return;
        }

        boolean bNeedRebuildIndexList = false;
        // A drop is needed only when a real category is set (not empty, not the all-zero UUID) and
        // the record's tags are null or lack it.
        boolean bNeedRemoveRecord = (newRecord.mTags == null || !newRecord.mTags.contains(mCategory)) && (mCategory != null && !mCategory.isEmpty() && !mCategory.equalsIgnoreCase("00000000000000000000000000000000"));

        int aIndex = 0;

        SimpleDictWordField simpleRecord = null;
        for (aIndex = 0; aIndex < mBookmarks.size(); aIndex++) {
            simpleRecord = mBookmarks.get(aIndex);
            if (aRecordUUID.equalsIgnoreCase(simpleRecord.mBookMarkUUID)) {
                // Any difference in creation time, text, dictionary, translation, languages,
                // engine or rating means rows must be rebuilt; a null field in the shown copy also
                // counts as a change.
                bNeedRebuildIndexList = !simpleRecord.mCreateTime.equalsIgnoreCase(newRecord.mCreateTime);

                if (simpleRecord.mData == null || !simpleRecord.mData.equalsIgnoreCase(newRecord.mData)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mDictDB == null || !simpleRecord.mDictDB.equalsIgnoreCase(newRecord.mDictDB)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mTrans == null || !simpleRecord.mTrans.equalsIgnoreCase(newRecord.mTrans)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mDataLang == null || !simpleRecord.mDataLang.equalsIgnoreCase(newRecord.mDataLang)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mTransLang == null || !simpleRecord.mTransLang.equalsIgnoreCase(newRecord.mTransLang)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mSearchEngine == null || !simpleRecord.mSearchEngine.equalsIgnoreCase(newRecord.mSearchEngine)) {
                    bNeedRebuildIndexList = true;
                }

                if (simpleRecord.mRating == null || !simpleRecord.mRating.equalsIgnoreCase(newRecord.mRating)) {
                    bNeedRebuildIndexList = true;
                }

                // A record that is about to be dropped is not updated, since it leaves the list
                // anyway.
                if (!bNeedRemoveRecord) {
                    simpleRecord.copyValueFrom(newRecord);
                }
                break;
            }
        }

        // aIndex below size means the loop hit its break; a UUID that is not shown leaves aIndex
        // equal to size.
        if (aIndex < mBookmarks.size()) {
            if (bNeedRemoveRecord) {
                mBookmarks.remove(aIndex);
                bNeedRebuildIndexList = true;
            } else {
                mBookmarks.set(aIndex, simpleRecord);
                // The list is re-sorted even when nothing changed, but rows are rebuilt only if a
                // field differed.
                SortRecordsInCurrentSortingMechanism(mBookmarks);
            }
        } else {
            // A record that was not in the list is not added here; AddRecord does that.
            bNeedRebuildIndexList = false;
        }

        if (bNeedRebuildIndexList) {
            buildLocalSectionList(mBookmarks);

            if (adp != null) {
                adp.buildIndexList();
                adp.notifyDataSetChanged();

                refreshListView();
            }
        }

        if (listener != null) {
            listener.onDataSetChanged(this);
        }
    }

    /**
     * Reads straight from the database without touching the shown list; returns null for a missing
     * activity or an empty UUID.
     */
    public DictWordField getRecord(String aRecordUUID) {
        if (mActivity == null || aRecordUUID == null || aRecordUUID.isEmpty()) {
            return null;
        }

        return mDbHelper.queryBookMarkByUUID(aRecordUUID);
    }

    /**
     * Removes the shown copy with this UUID (ignoring case) and always rebuilds rows and index;
     * the database is not touched here.
     */
    public void RemoveRecord(String aRecordUUID, OnDataSetChangedListener listener) {
        if (mActivity == null || aRecordUUID == null || aRecordUUID.isEmpty()) {
            if (listener != null) {
                listener.onDataSetChanged(this);
            }
            return;
        }

        SimpleDictWordField tmp = null;
        int index = 0;
        for (index = 0; index < mBookmarks.size(); index++) {
            tmp = mBookmarks.get(index);
            if (aRecordUUID.equalsIgnoreCase(tmp.mBookMarkUUID)) {
                break;
            }
        }

        // Removal happens only when the loop stopped on a match; otherwise mBookmarks is left as
        // it was.
        if (index < mBookmarks.size()) {
            mBookmarks.remove(tmp);
        }

        buildLocalSectionList(mBookmarks);
        if (adp != null) {
            adp.buildIndexList();
            adp.notifyDataSetChanged();
            refreshListView();
        }

        if (listener != null) {
            listener.onDataSetChanged(this);
        }
    }

    /**
     * The base factory returns null and creates no fragment.
     */
    public static BaseBookmarkFragment newInstance() {
        return null;
    }

    public abstract void PromptListItemToFirst(SimpleDictWordField field);

    public abstract void PromptListItemToLast(SimpleDictWordField field);

    // interface as delegate
    public interface OnDataSetChangedListener {
        /**
         * Called with the fragment whose data changed once a load, sort, search or record update
         * has finished.
         */
        public void onDataSetChanged(BaseBookmarkFragment aFromObj);
    }

    /**
     * Orders newest first by mCreateTime parsed as a long: lhs "200" and rhs "100" give 100, which
     * flips to -1, so lhs comes first.
     */
    public class SimpleDateSortDesc implements Comparator<SimpleDictWordField> {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            long ret = Long.parseLong(lhs.mCreateTime) - Long.parseLong(rhs.mCreateTime);
            if (ret < 0) {
                ret = 1;
            } else if (ret > 0) {
                ret = -1;
            }
            return (int) ret;
        }

    }

    /**
     * Oldest first: the sign of the time difference is passed on as 1, 0 or -1.
     */
    public class SimpleDateSortAsc implements Comparator<SimpleDictWordField> {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            long ret = Long.parseLong(lhs.mCreateTime) - Long.parseLong(rhs.mCreateTime);
            if (ret > 0) {
                ret = 1;
            } else if (ret < 0) {
                ret = -1;
            }
            return (int) ret;
        }
    }

    /**
     * Reverse of the ascending text order: trimmed text, ignoring case, with the result's sign
     * flipped.
     */
    public class SimpleAlphabetsSortDesc implements Comparator<SimpleDictWordField> {

        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
        	int ret = lhs.mData.trim().compareToIgnoreCase(rhs.mData.trim());
            if (ret < 0) {
                ret = 1;
            } else if (ret > 0) {
                ret = -1;
            }
            return ret;
        }
    }

    /**
     * Leading and trailing spaces are ignored, so " apple" sorts as "apple", before "Banana"
     * regardless of case.
     */
    public class SimpleAlphabetsSortAsc implements Comparator<SimpleDictWordField> {

        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
            return lhs.mData.trim().compareToIgnoreCase(rhs.mData.trim());
        }
    }
    
    /**
     * mRating must name a Rating constant, because Enum.valueOf throws for any other string; the
     * order follows the constants' numbers.
     */
    public class SimpleRatingSortAsc implements Comparator<SimpleDictWordField> {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
        	int alhs = BookmarkProtos.Bookmarks.Item.Rating.valueOf(lhs.mRating).getNumber();
        	int arhs = BookmarkProtos.Bookmarks.Item.Rating.valueOf(rhs.mRating).getNumber();

        	return alhs-arhs;
        }
    }
    
    /**
     * Same numbers as the ascending comparator, with the sign flipped so higher numbers come
     * first.
     */
    public class SimpleRatingSortDesc implements Comparator<SimpleDictWordField> {
        @Override
        public int compare(SimpleDictWordField lhs, SimpleDictWordField rhs) {
        	int alhs = BookmarkProtos.Bookmarks.Item.Rating.valueOf(lhs.mRating).getNumber();
        	int arhs = BookmarkProtos.Bookmarks.Item.Rating.valueOf(rhs.mRating).getNumber();
        	int ret= alhs-arhs;
            if (ret < 0) {
                ret = 1;
            } else if (ret > 0) {
                ret = -1;
            }
            return ret;
        }
    }

    /**
     * Loads the current type and category with a new sort code and the current search settings,
     * appending results to mBookmarks. The base class defines it for subclasses to run.
     */
    class SortTask extends AsyncTask<Object, Object, Object> {
        private int mSortType = -1;
        private String mType = "";
        private String mCategory = "";
        private Context mContext;
        private OnDataSetChangedListener mListener = null;

        public SortTask(Context context, String aType, String aCategory, int aSortType, OnDataSetChangedListener listener) {
            mContext = context;
            mSortType = aSortType;
            mType = aType;
            mCategory = aCategory;
            mListener = listener;
        }

        /**
         * Runs on the UI thread before the background step: announces the load through the handler
         * and empties the shown list.
         */
        protected void onPreExecute() {
            if (mHandler != null)
                mHandler.sendEmptyMessage(18);

            ClearListView();
        }

        /**
         * The sort code decides the stored sort state for the adapter and later in-memory sorts;
         * code 3 or an unknown code keeps the previous state but is still passed into the query
         * below.
         */
        protected Object doInBackground(Object... params) {
            int aSortType = mSortType;
            if (aSortType == 0) {// ALPHABETS
                mCurrentSortType = 0;
                mSortByAlphabetOnAscend = false;
                mCurrentSortOnAscend = mSortByAlphabetOnAscend;
            } else if (aSortType == 1) {// TIME_DESC
                mCurrentSortType = 1;
                mSortByDateOnAscend = true;
                mCurrentSortOnAscend = mSortByDateOnAscend;
            } else if (aSortType == 2) {// TIME_ASC
                mCurrentSortType = 2;
                mSortByDateOnAscend = false;
                mCurrentSortOnAscend = mSortByDateOnAscend;
            } else if (aSortType == 4) {// RATING_DESC
                mCurrentSortType = 4;
                mSortByRatingOnAscend = true;
                mCurrentSortOnAscend = mSortByRatingOnAscend;
            }
            ArrayList<SimpleDictWordField> result = mDbHelper.searchBookmarkByTypeCategory2(mSearchString, mType, mCategory, mCurrentSortType, mCurrentSortOnAscend, mSearchMechanism, mLoadOffset,
                    mLoadCount);

            // Alphabet results are sorted again in memory by trimmed, case-insensitive text, so
            // the order does not depend on how the database orders text.
            if (mSortType == 0){
                Collections.sort(result, mSimpleWordAlphabetsComparatorAsc);
            }

            // Results are appended to the list that ClearListView emptied, so the adapter keeps
            // the same list object.
            for (SimpleDictWordField field : result) {
                mBookmarks.add(field);
            }
            result.clear();

            // Rows and section index are rebuilt in the background; PrepareListView shows them on
            // the UI thread afterwards.
            buildLocalSectionList(mBookmarks);
            if (adp != null) {
                adp.buildIndexList();
            }

            return null;
        }

        /**
         * Reattaches and refreshes the list before notifying, so listeners see the new rows; the
         * caller's listener takes priority over the fragment's.
         */
        protected void onPostExecute(Object result) {
            PrepareListView();

            if (mListener != null) {
                mListener.onDataSetChanged(BaseBookmarkFragment.this);
            } else if (dataSetChangedListener != null) {
                dataSetChangedListener.onDataSetChanged(BaseBookmarkFragment.this);
            }

            if (mHandler != null) {
                Log.i("Dev202110119","MSG_HIDE_PROGRESSDLG b");
                mHandler.sendEmptyMessage(19);
            }
        }
    }

    /**
     * Loads every bookmark of the given type and category using the stored sort preference,
     * replacing mBookmarks. Started by LoadBookmarkByCategory.
     */
    class LoadTask extends AsyncTask<Object, Integer, ArrayList<SimpleDictWordField>> {
        private String mType = "";
        private String mCategory = "";
        private Context mContext;
        private OnDataSetChangedListener mListener = null;

        public LoadTask(Context context, String aType, String aCategory, OnDataSetChangedListener aListener) {
            mContext = context;
            mType = aType;
            mCategory = aCategory;
            // Like setSpecifiedCategory, prints a stack trace for this literal category and
            // continues.
            if("全部".equalsIgnoreCase(mCategory)){
        		new Exception("類別不可為漢字").printStackTrace();
        	}
            mListener = aListener;
        }

        protected void onPreExecute() {
            if (mHandler != null)
                mHandler.sendEmptyMessage(18);

            ClearListView();
        }

        /**
         * Sentence bookmarks and word bookmarks have separate sort preferences, chosen by
         * comparing mType with "Sentence".
         */
        protected ArrayList<SimpleDictWordField> doInBackground(Object... params) {
            int sortType = 0;
            if ("Sentence".equalsIgnoreCase(mType)) {
                Settings.getInstance(mActivity, PreferenceManager.getDefaultSharedPreferences(mActivity));
                sortType = Settings.getSentenceBookmarkSortPref(mContext);
                Settings.releaseInstance();
            } else {
                Settings.getInstance(mActivity, PreferenceManager.getDefaultSharedPreferences(mActivity));
                sortType = Settings.getWordBookmarkSortPref(mContext);
                Settings.releaseInstance();
            }

            // Maps the preference to the sort state as SortTask does; codes other than 0, 1, 2 and
            // 4 keep the previous state.
            if (sortType == 0) {// ALPHABETS
                mCurrentSortType = 0;
                mSortByAlphabetOnAscend = false;
                mCurrentSortOnAscend = mSortByAlphabetOnAscend;
            } else if (sortType == 1) {// TIME_DESC
                mCurrentSortType = 1;
                mSortByDateOnAscend = true;
                mCurrentSortOnAscend = mSortByDateOnAscend;
            } else if (sortType == 2) {// TIME_ASC
                mCurrentSortType = 2;
                mSortByDateOnAscend = false;
                mCurrentSortOnAscend = mSortByDateOnAscend;
            } else if (sortType == 4) {// RATING_DESC
                mCurrentSortType = 4;
                mSortByRatingOnAscend = true;
                mCurrentSortOnAscend = mSortByRatingOnAscend;
            }

            // Records the raw preference value, including codes that the branches above ignore.
            mCurrentSortIndex = sortType;
            ArrayList<SimpleDictWordField> bookmarks = mDbHelper.getAllBookmarksByTypeCategory(mType, mCategory, mCurrentSortType, mCurrentSortOnAscend);
            if (sortType == 0) {
                Collections.sort(bookmarks, mSimpleWordAlphabetsComparatorAsc);
            }
            
            // Replaces the list object, so the adapter picks it up only through buildIndexList,
            // which rereads the outer field.
            mBookmarks = bookmarks;

            // Without an adapter, nothing is built here; onActivityCreated builds the rows when it
            // creates the adapter.
            if (adp != null) {
                buildLocalSectionList(mBookmarks);
                adp.buildIndexList();
            }

            return bookmarks;
        }

        /**
         * Shows the rows, then calls back either the caller's listener or, when none was given,
         * the fragment's data-set listener.
         */
        protected void onPostExecute(ArrayList<SimpleDictWordField> result) {

            PrepareListView();
            if (null == mListener) {
                if (dataSetChangedListener != null) {
                    dataSetChangedListener.onDataSetChanged(BaseBookmarkFragment.this);
                }
            } else if (null != mListener) {
                mListener.onDataSetChanged(BaseBookmarkFragment.this);
            }

            if (mHandler != null) {
                mHandler.sendEmptyMessage(19);
            }
        }
    }

    /**
     * Runs a text search over the current type and category with the current sort state and
     * replaces mBookmarks with the results. Unlike the other tasks it sends no handler messages
     * and does not fall back to the fragment's listener.
     */
    class SearchTask extends AsyncTask<Object, Object, ArrayList<SimpleDictWordField>> {
        private String mSearchString = "";
        private Context mContext;
        private OnDataSetChangedListener mListener = null;

        public SearchTask(Context context, String value, OnDataSetChangedListener listener) {
            mContext = context;
            mSearchString = value;
            mListener = listener;
        }

        protected void onPreExecute() {
            ClearListView();
        }

        protected ArrayList<SimpleDictWordField> doInBackground(Object... params) {
            mBookmarks = mDbHelper.searchBookmarkByTypeCategory2(mSearchString, mType, mCategory, mCurrentSortType, mCurrentSortOnAscend, mSearchMechanism, mLoadOffset, mLoadCount);
            buildLocalSectionList(mBookmarks);
            if (adp != null) {
                adp.buildIndexList();
            }

            return mBookmarks;
        }

        protected void onPostExecute(ArrayList<SimpleDictWordField> result) {

            PrepareListView();
            if (null != mListener) {
                mListener.onDataSetChanged(BaseBookmarkFragment.this);
            }
        }
    }

    // List adapter with section headers and a section index for fast scrolling
    class IndexAdapter extends ArrayAdapter implements SectionIndexer {
        /**
         * Section titles in indexer order, read by getSections, getPositionForSection and
         * getView's header rows.
         */
        private String[] mSections;
        /**
         * One map per sort kind from section key to the row index just after its header;
         * mCurrentIndexer points at the one used by the last build, and the constructor starts it
         * on the alphabet map.
         */
        private LinkedHashMap<String, Integer> mAlphaIndexer = new LinkedHashMap<String, Integer>();
        private LinkedHashMap<String, Integer> mTimeIndexer = new LinkedHashMap<String, Integer>();
        private LinkedHashMap<String, Integer> mRatingIndexer = new LinkedHashMap<String, Integer>();
        private LinkedHashMap<String, Integer> mCurrentIndexer = null;
        /**
         * mData holds item rows only; mData_with_Section adds header maps and defines every
         * position this adapter reports.
         */
        private ArrayList<HashMap<String, String>> mData;
        private ArrayList<HashMap<String, String>> mData_with_Section;
        private ArrayList<SimpleDictWordField> mBookmarks;
        private Context mContext;
        private int mLayoutResourceID;
        private int mSectionLayoutResourceID;

        /**
         * ArrayAdapter gets the item-only list, but getCount, getItem and getPosition are
         * overridden to use the list with headers, so header rows count as positions.
         */
        public IndexAdapter(Context context, int layoutResourceItem, int layoutResourceSection, ArrayList<HashMap<String, String>> data, ArrayList<HashMap<String, String>> data_with_Section, ArrayList<SimpleDictWordField> bookmarks) {
            super(context, layoutResourceItem, data);
            mContext = context;
            mLayoutResourceID = layoutResourceItem;
            mSectionLayoutResourceID = layoutResourceSection;
            mData = data;
            mData_with_Section = data_with_Section;
            mBookmarks = bookmarks;
            mCurrentIndexer = mAlphaIndexer;
        }

        /**
         * Swaps the list references; the next buildIndexList points them back at the fragment's
         * lists.
         */
        public void setData(ArrayList<HashMap<String, String>> data, ArrayList<HashMap<String, String>> data_with_Section, ArrayList<SimpleDictWordField> bookmarks) {
            mData = data;
            mData_with_Section = data_with_Section;
            mBookmarks = bookmarks;
        }

        /**
         * Points the adapter at the fragment's current lists, copies the item rows into
         * mList_with_Section, and rebuilds the headers with a fresh indexer for the current sort
         * kind. It must run after buildLocalSectionList, because it reads mList.
         */
        public void buildIndexList() {
            mBookmarks = BaseBookmarkFragment.this.mBookmarks;
            mData = mList;
            mList_with_Section.clear();

            if (mData != null && mBookmarks != null) {
                for (HashMap<String, String> item : mData) {
                    mList_with_Section.add(item);
                }
                mData_with_Section = mList_with_Section;

                if (mCurrentSortType == 1 || mCurrentSortType == 2) {
                	mTimeIndexer = new LinkedHashMap<String, Integer>();
                    getListViewIndex(mData, mData_with_Section);
                } else if (mCurrentSortType == 4){
                	mRatingIndexer = new LinkedHashMap<String, Integer>();
                	getListViewIndex(mData, mData_with_Section);
                } else {
                	mAlphaIndexer = new LinkedHashMap<String, Integer>();
                	getListViewIndex(mData, mData_with_Section);
                }
            }
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Inserts header maps into aListDataWithSection, fills the current indexer with each
         * header's first item position, and rewrites aListInfo in section order with items sorted
         * within each section. Takes no action on empty input. Callers ignore the returned string.
         */
        private String getListViewIndex(ArrayList<HashMap<String, String>> aListInfo, ArrayList<HashMap<String, String>> aListDataWithSection) {

            if (aListInfo == null || aListInfo.isEmpty()) {
                return null;
            }

            String listIndex = "";
            HashMap<String, String> itemInfo = new HashMap<String, String>();
            ArrayList<String> ListIndex = new ArrayList<String>();

            // Date sections: one header per calendar day of the creation time, in the order the
            // days first appear in the list.
            if (mCurrentSortType == 1 || mCurrentSortType == 2) {
                final String SECTION_KEY = "Section";

                for (int i = 0, offset = 0; i < aListInfo.size(); i++) {
                    itemInfo = aListInfo.get(i);
                    long createTime = Long.parseLong(itemInfo.get("createdTime"));
                    // createdTime is read as epoch milliseconds and formatted in the device time
                    // zone, so two records on the same local day share one header.
                    final String createDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime));

                    if (!ListIndex.contains(createDate)) {
                        ListIndex.add(createDate);
                        HashMap<String, String> sectionItem = new HashMap<String, String>();
                        sectionItem.put(SECTION_KEY, createDate.toString());
                        // aListDataWithSection was just copied from the items, so it holds no
                        // headers yet and this check does not block the first insert.
                        if (!aListDataWithSection.contains(sectionItem)) {
                        	aListDataWithSection.add(i + offset, sectionItem);
                        }
                        ++offset;
                    }
                    if (!mTimeIndexer.containsKey(createDate)) {
                    	// The value counts the headers inserted so far: with days D1, D1, D2 the
                    	// map becomes D1→1 and D2→4, each pointing just past its header.
                    	mTimeIndexer.put(createDate, i + offset);
                    }
                }

                //Take "DateList" as the "Section header"
                for (String index : ListIndex) {
                    listIndex += index;
                }
                mCurrentIndexer = mTimeIndexer;
            } else if (mCurrentSortType == 4){
            	final String SECTION_KEY = "Section";
            	final String RATING_KEY = "rating";
            	// Rating sections: unrated rows are moved to the end, then a header is inserted at
            	// each new rating value.
            	String rating_name_No_Rating = BookmarkProtos.Bookmarks.Item.Rating.UNSPECIFIED_RATING.name();
            	
            	// Items without a rating are moved behind the rated ones
            	ArrayList<HashMap<String, String>> ratingNo = new ArrayList<HashMap<String, String>>();
            	for (int i = 0; i < aListInfo.size(); i++) {
            		HashMap<String, String> rating = aListInfo.get(i);
            		String value = rating.get(RATING_KEY);
            		if (value == null || value.isEmpty()) {
            			break;
            		}
                    
                    // Removing the current element shifts the rest left, so i is stepped back to
                    // look at the same index again.
                    if (value.equalsIgnoreCase(rating_name_No_Rating)) {
                    	aListInfo.remove(rating);
            			ratingNo.add(rating);
                    	--i;
            		}
            	}
            	for (int i = 0; i < ratingNo.size(); i++) {
            		HashMap<String, String> rating = ratingNo.get(i);
                    String value = rating.get(RATING_KEY);
            		if (value == null || value.isEmpty()) {
            			break;
            		}
                	aListInfo.add(rating);
            	}
            	ratingNo.clear();
            	
            	// The row list is rebuilt from the reordered items before any header is inserted.
            	aListDataWithSection.clear();
            	for (int i = 0; i < aListInfo.size(); i++) {
            		aListDataWithSection.add(aListInfo.get(i));
            	}
            	for (int i = 0, offset = 0; i < aListInfo.size(); i++) {
                    itemInfo = aListInfo.get(i);
                    String createDate = itemInfo.get(RATING_KEY);
                    if(createDate == null){
                    	createDate = "";
                    }
                    if (!ListIndex.contains(createDate)) {
                        ListIndex.add(createDate);
                        HashMap<String, String> sectionItem = new HashMap<String, String>();
                        sectionItem.put(SECTION_KEY, createDate.toString());
                        // Header positions count earlier headers through offset: ratings R5, R5,
                        // R3 produce headers at 0 and 3, with the indexer mapping R5→1 and R3→4.
                        aListDataWithSection.add(i + offset, sectionItem);
                        ++offset;
                    }
                    if (!mRatingIndexer.containsKey(createDate)) {
                    	mRatingIndexer.put(createDate, i + offset);
                    }
                }

                //Take "RATING" as the "Section header"
                for (String index : ListIndex) {
                    listIndex += " " + index;
                }
                mCurrentIndexer = mRatingIndexer;
            } else { //Alphabet (sort by alphabet) as default

                // Items not starting with an English letter are moved behind the others
                ArrayList<HashMap<String, String>> behindSection = new ArrayList<HashMap<String, String>>();
                // Alphabet sections: rows whose first character is not an ASCII letter are moved
                // behind the others, keeping their relative order, so the "#" header comes last.
                for (int i = 0; i < aListInfo.size(); i++) {
                    itemInfo = aListInfo.get(i);
                    final String value = itemInfo.get("data");
                    if (value == null || value.isEmpty()) {
                        break;
                    }

                    String firstLetter = value.substring(0, 1).toUpperCase(Locale.ROOT);
                    if (!isAlphabets(firstLetter.charAt(0))) {
                        aListInfo.remove(itemInfo);
                        behindSection.add(itemInfo);
                        --i;
                    }
                }

                for (int i = 0; i < behindSection.size(); i++) {
                    HashMap<String, String> theSection = behindSection.get(i);
                    final String value = theSection.get("data");
                    if (value == null || value.isEmpty()) {
                        break;
                    }
                    aListInfo.add(theSection);
                }
                behindSection.clear();

                // The row list is rebuilt from the reordered items before any header is inserted.
                aListDataWithSection.clear();
                for (int i = 0; i < aListInfo.size(); i++) {
                    aListDataWithSection.add(aListInfo.get(i));
                }

                final String SECTION_KEY = "Section";
                // Sorted items "apple", "avocado", "Banana", "1up" give rows [A, apple, avocado,
                // B, Banana, #, 1up] with the indexer mapping A→1, B→4, #→6.
                for (int i = 0, offset = 0; i < aListInfo.size(); i++) {
                    itemInfo = aListInfo.get(i);
                    final String value = itemInfo.get("data");
                    if (value == null || value.isEmpty()) {
                        break;
                    }

                    String firstLetter;
                    firstLetter = value.substring(0, 1).toUpperCase(Locale.ROOT);
                    if (!isAlphabets(firstLetter.charAt(0))) {
                        firstLetter = SECTION_OTHERS;
                    }

                    if (!ListIndex.contains(firstLetter)) {
                        ListIndex.add(firstLetter);
                        HashMap<String, String> sectionItem = new HashMap<String, String>();
                        sectionItem.put(SECTION_KEY, firstLetter.toString());
                        aListDataWithSection.add(i + offset, sectionItem);
                        ++offset;
                    }
                    if (!mAlphaIndexer.containsKey(firstLetter)) {
                        mAlphaIndexer.put(firstLetter, i + offset);
                    }
                }

                //Take the first letters as the "Section header"
                String sectionLetters = "";
                for (String index : ListIndex) {
                    sectionLetters += index;
                }

                if (mSortByAlphabetOnAscend) {
                    for (int i = 0; i < sectionLetters.length(); i++) {
                        Character ch = sectionLetters.charAt(i);
                        listIndex = ch.toString() + listIndex;

                        int index = mAlphaIndexer.remove(ch.toString());
                        mAlphaIndexer.put(ch.toString(), index);
                    }
                }
                mCurrentIndexer = mAlphaIndexer;
                // The returned string is the section letters in order, for example "AB#".
                listIndex = sectionLetters;
            }

            //Convert Hash list to string array
            Set<String> indexKeys = mCurrentIndexer.keySet();
            // The section title list follows the indexer's insertion order, which is the order the
            // headers appear in.
            ArrayList<String> sectionList = new ArrayList<String>(indexKeys);
            Set<Map.Entry<String, Integer>> setIndexer = mCurrentIndexer.entrySet();
            Object[] indexList = setIndexer.toArray();
            int sectionCount = setIndexer.size();
            ArrayList<HashMap<String, String>> temp_list = new ArrayList<HashMap<String, String>>();

            // The item list is rebuilt in section order
            aListInfo.clear();
            // For each section, the items between its header and the next header are sorted with
            // EnglishComparator and written back in place, and aListInfo is refilled in that final
            // order.
            for (int i = 0; i < sectionCount; i++) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) indexList[i];
                int startItemIndex = entry.getValue().intValue();

                //Check Section headers
                int amount = 0;
                // Counts item rows up to the next header or the end: with start 1 and the next
                // header at 3, amount is 2.
                for (int j = startItemIndex; j < aListDataWithSection.size(); j++) {
                    HashMap<String, String> theSection = aListDataWithSection.get(j);
                    if (theSection.containsKey("Section")) {
                        break;
                    }
                    ++amount;
                }

                temp_list.clear();
                //Cut the List for each section
                for (int j = 0; j < amount; j++) {
                    HashMap<String, String> theSection = aListDataWithSection.get(j + startItemIndex);
                    temp_list.add(theSection);
                }

                //Sort the list by section
                Collections.sort(temp_list, new EnglishComparator());

                //Put data back to original list
                for (int j = 0; j < amount; j++) {
                    // Writing into aListInfo keeps it in display order without headers, matching
                    // the item rows of aListDataWithSection.
                    HashMap<String, String> theSection = temp_list.get(j);
                    aListDataWithSection.set(j + startItemIndex, theSection);
                    aListInfo.add(theSection);
                }
            }


            //Convert Hash-list to string array
            mSections = new String[sectionList.size()];
            sectionList.toArray(mSections);

            return listIndex;
        }

        /**
         * Returns the section whose header sits at this position, found by checking whether the
         * section's first item comes right after it: with A→1, position 0 returns 0. Returns -1
         * for item rows.
         */
        public int IsSectionStart(int aItemIndex) {
            Set<Map.Entry<String, Integer>> setIndexer = mCurrentIndexer.entrySet();
            Object[] indexList = setIndexer.toArray();
            int sectionCount = setIndexer.size();
            for (int i = 0; i < sectionCount; i++) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) indexList[i];
                int startItemIndex = entry.getValue().intValue();
                if (startItemIndex == aItemIndex + 1) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
        	if (mData_with_Section == null || position >= mData_with_Section.size()) {
                return null;
            }
        	return mData_with_Section.get(position);
        }
            

        @Override
        public int getCount() {
        	if (mData_with_Section == null) {
                return 0;
            } else {
                return mData_with_Section.size();
            }
        }

        @Override
        public int getPosition(Object item) {
        	if (mData_with_Section == null) {
                return -1;
            } else {
                return mData_with_Section.indexOf(item);
            }
        }

        /**
         * Inflates a new row on every call without reusing convertView. A map keyed "Section"
         * becomes a header row and any other map an item row; the row's Boolean tag records which
         * one was built.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View row = null;
        	
			HashMap<String, String> itemInfo = null;
			// A failed lookup is logged and leaves itemInfo null, so an item layout is inflated
			// for that position.
			try {
				itemInfo = mData_with_Section.get(position);
			} catch (Exception ex) {
				PPLog.releaseLog(TAG, ex.getMessage(), ex);
			}
			
        	LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        	Holder holder = null; 
            if (itemInfo != null && itemInfo.get("Section") != null) {
            	row = inflater.inflate(mSectionLayoutResourceID, parent, false);
            	
            	holder = new Holder();
                holder.mSectionLayout = (LinearLayout)row;
                holder.mSectionLayout.setVisibility(View.VISIBLE);
                holder.mSectionTitle = (TextView) holder.mSectionLayout.findViewById(R.id.section_title_textview);
                holder.mSectionRatingBar = (RatingBar) holder.mSectionLayout.findViewById(R.id.section_title_ratingbar);
                
                holder.mFLSectionTitle = (FrameLayout) holder.mSectionLayout.findViewById(R.id.fl_date_alphabets);
                holder.mFLSectionRatingBar = (FrameLayout) holder.mSectionLayout.findViewById(R.id.fl_rating_bar);
                
            	row.setTag(true);
	        } else {
	        	row = inflater.inflate(mLayoutResourceID, parent, false);
	        	
	        	holder = new Holder();
	        	
	        	holder.mDataContainerRelativeLayout = (RelativeLayout) row.findViewById(R.id.linearlayout_data_container);
	        	holder.mCheckBoxLayout = (FrameLayout) row.findViewById(R.id.item_checkbox_layout);
	            holder.mCheckBox = (CheckBox) row.findViewById(R.id.item_checkbox);
	        	holder.mDictText = (TextView) row.findViewById(R.id.item_dict);
	        	holder.mLangsText = (TextView) row.findViewById(R.id.item_langs);
	        	holder.mDataText = (TextView) row.findViewById(R.id.item_data);
	        	holder.mTransText = (TextView) row.findViewById(R.id.item_trans);
	
	        	holder.mFLImageView_show_detail = (FrameLayout) row.findViewById(R.id.fl_ImageView_show_detail);
	            
	        	row.setTag(false);
            }

            Boolean isSection = (Boolean) row.getTag();
            int section_index = IsSectionStart(position);
            if (!isSection || section_index < 0) {
            	
            	// In edit mode the detail icon becomes INVISIBLE instead of GONE, so it keeps its
            	// space while the checkbox is shown.
            	if (!mBoolInEditMode) {
            		holder.mCheckBoxLayout.setVisibility(View.GONE);
            		holder.mFLImageView_show_detail.setVisibility(View.VISIBLE);
            	} else {
            		holder.mFLImageView_show_detail.setVisibility(View.INVISIBLE);
            		holder.mCheckBoxLayout.setVisibility(View.VISIBLE);
            	}
            	row.requestLayout();

                boolean showTransLangInfo;
                // The show-translation-info setting is read again for every row, so a change
                // applies on the next redraw.
                Settings.getInstance(mActivity, PreferenceManager.getDefaultSharedPreferences(mActivity));
                showTransLangInfo = Settings.getShowTransLangInfo(mActivity);
                Settings.releaseInstance();

                if (itemInfo != null && showTransLangInfo) {
                    holder.mDictText.setText(itemInfo.get("searchEngine"));
                } else {
                    holder.mDictText.setText("");
                }
            	holder.mLangsText.setText(itemInfo.get("langs"));
            	holder.mDataText.setText(itemInfo.get("data"));
            	holder.mTransText.setText(itemInfo.get("trans"));
            	// "Position" is the record's index in mBookmarks from buildLocalSectionList, which
            	// stays valid after the section reordering.
            	holder.mBookmarkIndex = Integer.parseInt(itemInfo.get("Position"));

            	SimpleDictWordField tmpField = null;
            	// An index outside mBookmarks leaves the checkbox without a record; such a
            	// checkbox reads as unchecked and ignores changes.
            	if ((mBookmarks != null) && (holder.mBookmarkIndex> -1)
                        && (holder.mBookmarkIndex< mBookmarks.size())) {
            		tmpField = mBookmarks.get(holder.mBookmarkIndex);
                }

            	// The record travels in the checkbox tag, so the listener below updates the record
            	// for this row and not a captured position.
            	holder.mCheckBox.setTag(tmpField);
                holder.mCheckBox.setChecked(queryCheckStatusList(tmpField));
            	// The state is set before the listener is attached, so restoring the saved state
            	// does not write back into the bundle.
            	holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        //Save the check status for the item when it is changed
                        SimpleDictWordField tmpField = (SimpleDictWordField) arg0.getTag();
                        updateCheckStatusList(tmpField, isChecked);
                    }
            	});
            	
            } else { //if any section begins from the one on above
            	
            	// Sorts other than rating show the section text; rating sort shows a star bar
            	// instead.
            	if(mCurrentSortType != 4) {
	            	holder.mFLSectionTitle.setVisibility(View.VISIBLE);
	            	holder.mFLSectionRatingBar.setVisibility(View.GONE);
	            	holder.mSectionTitle.setText(mSections[section_index]);
            	} else {
            		holder.mFLSectionTitle.setVisibility(View.GONE);
	            	holder.mFLSectionRatingBar.setVisibility(View.VISIBLE);
	            	int nStarNumber = 0;
            		String ratingTxt = mSections[section_index];
            		// Rating keys "R1" to "R5" (any case) give 1 to 5 stars, and the bar is sized
            		// to that count so every star is filled; any other key hides the bar.
            		if("R5".equalsIgnoreCase(ratingTxt)){
            			nStarNumber = 5;
            		}else if("R4".equalsIgnoreCase(ratingTxt)){
            			nStarNumber = 4;
            		}else if("R3".equalsIgnoreCase(ratingTxt)){
            			nStarNumber = 3;
            		}else if("R2".equalsIgnoreCase(ratingTxt)){
            			nStarNumber = 2;
            		}else if("R1".equalsIgnoreCase(ratingTxt)){
            			nStarNumber = 1;
            		}
            		if(nStarNumber != 0){
            			holder.mSectionRatingBar.setNumStars(nStarNumber);
            			holder.mSectionRatingBar.setMax(nStarNumber);
            		}else {
            			holder.mFLSectionRatingBar.setVisibility(View.GONE);
            		}
            		holder.mSectionRatingBar.setRating(nStarNumber);
            		holder.mSectionRatingBar.setIsIndicator(true);
	            	
            	}
            }

            return row;
        }

        /**
         * Titles are in the same order as the section numbers used by the two methods below.
         */
        @Override
        public Object[] getSections() {
            return mSections;
        }

        @Override
        public int getPositionForSection(int section) {

            if (mSections == null || mSections.length <= section) {
                return -1;
            }

            return mCurrentIndexer.get(mSections[section]);
        }

        /**
         * Finds the section whose range holds the position by comparing its start with the next
         * section's start. With starts A→1, B→4, #→6, location 4 returns 1 and location 7 returns
         * 2.
         */
        @Override
        public int getSectionForPosition(int location) {

            Set<Map.Entry<String, Integer>> setIndexer = mCurrentIndexer.entrySet();
            Object[] indexList = setIndexer.toArray();
            int count = setIndexer.size();
            int sectionIndex = 0;
            for (sectionIndex = 0; sectionIndex < count; sectionIndex++) {
                Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) indexList[sectionIndex];
                int startItemIndex = entry.getValue().intValue();

                if (sectionIndex < count - 1 && startItemIndex <= location) {
                    Map.Entry<String, Integer> entry2 = (Map.Entry<String, Integer>) indexList[sectionIndex + 1];
                    int startItemIndex2 = entry2.getValue().intValue();
                    if (startItemIndex2 > location) {
                        break;
                    }
                } else if ((sectionIndex == count - 1) && (startItemIndex <= location)) {
                    break;
                } else if ((sectionIndex == 0) && (location < startItemIndex)) {
                    break;
                }
            }
            return sectionIndex;
        }
    }

    /**
     * Views of one inflated row; header rows fill only the section fields and item rows only the
     * others, so getView reads only the fields of the row type it built.
     */
    class Holder {
        public RelativeLayout mDataContainerRelativeLayout;
        public FrameLayout mCheckBoxLayout;
        public CheckBox mCheckBox;
        public TextView mDictText;
        public TextView mLangsText;
        public TextView mDataText;
        public TextView mTransText;
        public LinearLayout mSectionLayout;
        public TextView mSectionTitle;
        public RatingBar mSectionRatingBar;
        public int mBookmarkIndex;
        
        public FrameLayout mFLSectionTitle;
        public FrameLayout mFLSectionRatingBar;
        
        public FrameLayout mFLImageView_show_detail;
    }

}
