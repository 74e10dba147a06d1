/*
 * Lists the bookmarked word entries and, on a tap, either toggles the row's checkbox in edit mode
 * or loads the full record by UUID and shows it through showDict. It drives the same LoadTask,
 * SearchTask and SortTask flow as the sentence list, with its own type string and search mode. A
 * change reported while mViewIsShown is false only sets mDataSetChanged, which onResume turns into
 * one reload. Instance state is saved and restored under keys equal to the field names, so both
 * methods must stay in step.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.SimpleDictWordField;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos;
import com.zenvetia.wps.go.main.utility.DictUtility;

public class WordBookmarkFragment  extends BaseBookmarkFragment {

    private static final String TAG = "WordBookmarkFragment";

    @Override
    public void initFragment (Handler mBookmarkFragmentHandler)
    {
        super.initFragment(mBookmarkFragmentHandler);

        // The word list uses search mode 0; the value is saved and restored with the other fields.
        mSearchMechanism = 0;
        // A new monitor object is created on every initFragment call.
        wait_bookmark_update = new Object();
        // Type string from protobuf enum value 1; it is also set in onCreate, so it is in place
        // whichever of the two runs first.
        mType = BookmarkProtos.Bookmarks.Item.Type.valueOf(1).name();

        itemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before the early return, so every tap updates the stored position and
                // category.
                mBackupCurrentListViewPos = position;
                mBackupCurrentCategory = mCategory;
                // Rows whose Boolean tag is true are ignored; every row view needs a Boolean tag
                // for this unboxing.
                Boolean tag = (Boolean) view.getTag();
                if( tag )
                    return;

                Holder hold = new Holder();
                hold.mCheckBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                // In edit mode a tap only flips the checkbox.
                if( mBoolInEditMode ){
                    if( hold.mCheckBox.isChecked() )
                        hold.mCheckBox.setChecked(false);
                    else
                        hold.mCheckBox.setChecked(true);
                } else {
                    // The checkbox tag holds the list item; its UUID is used to query the full
                    // record directly through mDbHelper.
                    SimpleDictWordField item = (SimpleDictWordField) hold.mCheckBox.getTag();
                    DictWordField r = mDbHelper.queryBookMarkByUUID(item.mBookMarkUUID);
                    // Web content is blanked when DictUtility rejects it or when the record's
                    // engine matches one fixed name, compared without regard to case, so showDict
                    // receives an empty string in those cases.
                    if( DictUtility.isInValidWebContent(r.mWebContent)
                              || "dreye".equalsIgnoreCase(r.mSearchEngine) )
                        r.mWebContent = "";
                    // Opens the full record; the second argument is always true from this list.
                    showDict(r, true);
                }
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in initFragment, with the same value.
        mType = BookmarkProtos.Bookmarks.Item.Type.valueOf(1).name();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation reloads the list from the database through ReloadFromDB.
        ReloadFromDB(dataSetChangedListener, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the one reload deferred by notifyDataSetChanged while the fragment was not shown,
        // then clears the flag.
        if( mDataSetChanged ){
            new LoadTask(mActivity, mType, mCategory, null).execute();
            mDataSetChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared so that later change notifications are deferred.
        mViewIsShown = false;
    }

    @Override
    public void notifyDataSetChanged () {
        // When shown, the list reloads now and the pending flag is cleared; otherwise only the
        // flag is set.
        if( mViewIsShown ) {
            mDataSetChanged = false;
            new LoadTask(mActivity, mType, mCategory, null).execute();
        } else
            mDataSetChanged = true;
    }

    @Override
    public void Refresh (OnDataSetChangedListener dataSetChangedListener)
    {
        // Redraws the list without reloading; postInvalidate is also allowed off the UI thread.
        mListView.postInvalidate();
    }

    @Override
    public void FindRecords (String search_string)
    {
        // No listener is passed, so nothing is notified when the search ends.
        new SearchTask(mActivity, search_string, null).execute();
    }

    @Override
    public void FindRecords (final String query, final OnDataSetChangedListener dataSetChangedListener)
    {
        new SearchTask(mActivity, query, dataSetChangedListener).execute();
    }

    @Override
    public void PromptListItemToFirst(SimpleDictWordField item) {
        // remove depends on item equality; an item not in the list is still inserted at index 0.
        mBookmarks.remove(item);
        mBookmarks.add(0, item);
        if( adp != null )
            adp.notifyDataSetChanged();
    }

    @Override
    public void PromptListItemToLast(SimpleDictWordField item) {
        // Moves the item to the end; the adapter is notified only once it exists.
        mBookmarks.remove(item);
        mBookmarks.add(item);
        if( adp != null )
            adp.notifyDataSetChanged();
    }

    @Override
    public void SortBookmark (Context context, String mOrderBy, int mOrderIndex, OnDataSetChangedListener dataSetChangedListener)
    {
        // The sort uses the given context and this fragment's type.
        new SortTask(context, mType, mOrderBy, mOrderIndex, dataSetChangedListener).execute();
    }

    @Override
    public void ReloadFromDB (OnDataSetChangedListener dataSetChangedListener, boolean getFirstTen)
    {
        // mBookmarks is null until LoadTask finishes.
        mBookmarks = null;
        new LoadTask(mActivity, mType, mCategory, dataSetChangedListener).execute();
    }

    @Override
    public void MySaveInstanceState(Bundle outState)
    {
        super.MySaveInstanceState(outState);

        // Keys match the field names that MyRestoreSavedInstance reads back.
        outState.putInt("mCurrentSortType", mCurrentSortType);
        outState.putInt("mCurrentSortIndex", mCurrentSortIndex);
        outState.putInt("mSearchMechanism", mSearchMechanism);
        outState.putInt("mBackupCurrentListViewPos", mBackupCurrentListViewPos);
        outState.putInt("mVersion", mVersion);
        outState.putInt("mLoadOffset", mLoadOffset);
        outState.putInt("mLoadCount", mLoadCount);
        outState.putBundle("mCheckStatusBundle",mCheckStatusBundle);
        outState.putBoolean("mSortByAlphabetOnAscend",mSortByAlphabetOnAscend);
        outState.putBoolean("mSortByDateOnAscend",mSortByDateOnAscend);
        outState.putBoolean("mSortByRatingOnAscend",mSortByRatingOnAscend);
        outState.putBoolean("mCurrentSortOnAscend",mCurrentSortOnAscend);
        outState.putBoolean("mViewIsShown",mViewIsShown);
        outState.putBoolean("mDataSetChanged",mDataSetChanged);
        outState.putBoolean("mBoolInEditMode",mBoolInEditMode);
        outState.putString("mType",mType);
        outState.putString("mCategory",mCategory);
        outState.putString("mSearchString",mSearchString);
        outState.putString("mBackupCurrentCategory",mBackupCurrentCategory);
    }

    @Override
    protected void MyRestoreSavedInstance (Bundle savedInstanceState)
    {
        // A null bundle leaves all fields, including the base-class ones, unchanged.
        if (savedInstanceState == null) {
            return;
        }

        super.MyRestoreSavedInstance(savedInstanceState);

        // Absent keys yield 0, false or null, which replace the current values.
        mCurrentSortType = savedInstanceState.getInt("mCurrentSortType");
        mCurrentSortIndex = savedInstanceState.getInt("mCurrentSortIndex");
        mSearchMechanism = savedInstanceState.getInt("mSearchMechanism");
        mBackupCurrentListViewPos = savedInstanceState.getInt("mBackupCurrentListViewPos");
        mVersion = savedInstanceState.getInt("mVersion");
        mLoadOffset = savedInstanceState.getInt("mLoadOffset");
        mLoadCount = savedInstanceState.getInt("mLoadCount");
        mCheckStatusBundle = savedInstanceState.getBundle("mCheckStatusBundle");
        mSortByAlphabetOnAscend = savedInstanceState.getBoolean("mSortByAlphabetOnAscend");
        mSortByDateOnAscend = savedInstanceState.getBoolean("mSortByDateOnAscend");
        mSortByRatingOnAscend = savedInstanceState.getBoolean("mSortByRatingOnAscend");
        mCurrentSortOnAscend = savedInstanceState.getBoolean("mCurrentSortOnAscend");
        mViewIsShown = savedInstanceState.getBoolean("mViewIsShown");
        mDataSetChanged = savedInstanceState.getBoolean("mDataSetChanged");
        mBoolInEditMode = savedInstanceState.getBoolean("mBoolInEditMode");
        mType = savedInstanceState.getString("mType");
        mCategory = savedInstanceState.getString("mCategory");
        mSearchString = savedInstanceState.getString("mSearchString");
        mBackupCurrentCategory = savedInstanceState.getString("mBackupCurrentCategory");
    }
}
