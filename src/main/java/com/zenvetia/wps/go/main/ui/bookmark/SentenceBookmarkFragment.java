/*
 * Lists the bookmarked sentence entries and, on a tap, either toggles the row's checkbox in edit
 * mode or opens the Recognize activity with the stored text, translation, language and engine.
 * Loading, searching and sorting run through LoadTask, SearchTask and SortTask started from here,
 * with the results going into the shared mBookmarks list and adapter. Reloads are deferred while
 * the fragment is paused: notifyDataSetChanged loads at once only when mViewIsShown is true,
 * otherwise it sets mDataSetChanged, and onResume consumes that flag. MySaveInstanceState and
 * MyRestoreSavedInstance write and read the same set of fields under keys equal to the field
 * names.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeContentComponent;
import com.zenvetia.recognize.RecognizeContentPref;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.SimpleDictWordField;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.utility.StringUtility;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos;

public class SentenceBookmarkFragment extends BaseBookmarkFragment{

    private static final String TAG = "SentenceFragment";
    @Override
    public void initFragment (Handler mBookmarkFragmentHandler)
    {
        super.initFragment(mBookmarkFragmentHandler);

        // Search mode for this fragment; the word fragment uses 0 instead, and the value is saved
        // and restored with the instance state.
        mSearchMechanism = 1;
        // The name of protobuf enum value 2 becomes the type string that LoadTask and SortTask
        // filter on, and it is also persisted under "mType".
        mType = BookmarkProtos.Bookmarks.Item.Type.valueOf(2).name();

        // Shared click handler for list rows; it branches on edit mode to select or to open the
        // entry.
        itemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and category are recorded before the early return below, so every tap
                // updates them, including taps on rows that are then ignored.
                mBackupCurrentListViewPos = position;
                mBackupCurrentCategory = mCategory;
                // Rows whose Boolean tag is true are skipped; each row view must carry a Boolean
                // tag, or this unboxing fails.
                Boolean tag = (Boolean) view.getTag();
                if( tag )
                    return;

                // Holder is used here only to reach the row's checkbox.
                Holder hold = new Holder();
                hold.mCheckBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                // In edit mode a tap only flips the checkbox state and opens nothing.
                if( mBoolInEditMode ){
                    if( hold.mCheckBox.isChecked() )
                        hold.mCheckBox.setChecked(false);
                    else
                        hold.mCheckBox.setChecked(true);
                } else {
                    // The checkbox tag carries the list item; only its UUID is used, to fetch the
                    // full record through getRecord.
                    SimpleDictWordField item = (SimpleDictWordField) hold.mCheckBox.getTag();
                    DictWordField record = getRecord(item.mBookMarkUUID);
                    // Starts at 2 and becomes 3 only on the app-variant-1 branch; it is passed to
                    // RecognizeContentPref as-is.
                    int engine = 2;
                    int LangID;
                    int EngineID ;
                    // App variant 1 maps the language string with getGoKernelLangIDByLangStr
                    // (second argument false), other variants use getKernelLangIDByLangStr; the
                    // engine ID lookup by name is the same in both branches.
                    if( Const.getWhichApp() == 1 ) {
                        LangID = RecogLangManager.getGoKernelLangIDByLangStr(record.mDataLang, false);
                        EngineID = Settings.queryRecogEngineIDByName(record.mSearchEngine);
                        engine = 3;
                    } else {
                        LangID = RecogLangManager.getKernelLangIDByLangStr(record.mDataLang);
                        EngineID = Settings.queryRecogEngineIDByName(record.mSearchEngine);
                    }


                    //@formatter:off
                    RecognizeContentComponent recognizeContent =
                        new RecognizeContentComponent( record.mData,
                                                       record.mTrans,
                                                       LangID,
                                                       record.mTransLang,
                                                       EngineID,
                                                       0) ;
                    // Packs the storage directories, the content built above, the engine and
                    // language IDs and the app's layout resources into one object; it goes into
                    // the Bundle with putSerializable, so it must be Serializable.
                    RecognizeContentPref recognizeContentPref =
                        new RecognizeContentPref( true,
                                                  true,
                                                  Const.ROOT_DIR,
                                                  "scan_image",
                                                  Const.SCAN_IMAGE_DIR,
                                                  recognizeContent,
                                                  EngineID,
                                                  engine,
                                                  R.layout.recognize_version_two_layout,
                                                  R.layout.go_actionbar_layout,
                                                  R.layout.aar_ocr_language_layout,
                                                  R.layout.aar_ocr_language_actionbar_layout,
                                                  0,
                                                  0,
                                                  0,
                                                  0,
                                                  0,
                                                  0,
                                                  0,
                                                  LangID,
                                                  record.mTransLang,
                                                  2,
                                                  false,
                                                  true) ;
                    //@formatter:on

                    recognizeContentPref.setDialogModeToSystemDefalut(true);
                    // The select mode and dialog mode are set after construction, so they are not
                    // among the constructor arguments above.
                    recognizeContentPref.setSelectMode(2);
                    // Carries the record's UUID along with the preferences.
                    recognizeContentPref.setBookmarkUUID(record.mBookMarkUUID);

                    // The preferences travel under the "RECOGNIZE" key, which the receiving
                    // activity must read with the same name.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("RECOGNIZE", recognizeContentPref);
                    boolean isNewFirmware = false;
                    // The firmware versions are compared part by part as numbers. Only firmware
                    // above "V9.9.99" sets the flag.
                    if (StringUtility.compareFirmwareVersion(AppSharePreference.getInstance(getActivity()).getDeviceFirmware(), "V9.9.99") > 0)
                        isNewFirmware = true;
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Besides the bundle, two plain boolean extras are sent: bookmarking is always
                    // enabled, and LANG_HOR_VER carries the firmware check result.
                    intent.putExtra("ENABLE_BOOKMARK", true);
                    intent.putExtra("LANG_HOR_VER", isNewFirmware);
                    intent.setClass(SentenceBookmarkFragment.this.getActivity(), Recognize.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an existing Recognize instance in the task
                    // has the activities above it cleared and receives this intent through
                    // onNewIntent instead of being recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started through the host activity, so the result with request code 9876
                    // reaches the activity's onActivityResult, not this fragment's.
                    mActivity.startActivityForResult(intent, 9876);
                }
            }
        };
    }

    @Override
    public void MySaveInstanceState (Bundle outState)
    {
        super.MySaveInstanceState(outState);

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
        // With no bundle nothing is restored, not even the base-class state; the defaults from
        // initFragment stay.
        if (savedInstanceState == null) {
            return;
        }

        super.MyRestoreSavedInstance(savedInstanceState);

        // Missing keys come back as 0, false or null from Bundle getters, which would overwrite
        // the current field values.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every time the activity is created the list is rebuilt from the database through
        // ReloadFromDB.
        ReloadFromDB(dataSetChangedListener, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before the check, so notifyDataSetChanged calls made from now on load at
        // once instead of deferring.
        mViewIsShown = true;
        if( mDataSetChanged ){
            new LoadTask(mActivity, mType, mCategory, null).execute();
            mDataSetChanged = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared so that change notifications arriving while paused are deferred until onResume.
        mViewIsShown = false;
    }

    @Override
    public void notifyDataSetChanged () {
        // Example: a change while paused sets mDataSetChanged to true, and the next onResume runs
        // one LoadTask and clears the flag.
        if( mViewIsShown ) {
            mDataSetChanged = false;
            new LoadTask(mActivity, mType, mCategory, null).execute();
        } else
            mDataSetChanged = true;
    }

    @Override
    public void Refresh(OnDataSetChangedListener dataSetChangedListener) {
            // Only redraws the list; the data is not reloaded. postInvalidate may be called off
            // the UI thread.
            mListView.postInvalidate();
    }

    @Override
    public void FindRecords(String search_string) {
        // Searches without a listener, so no callback runs when the search finishes.
        new SearchTask(mActivity, search_string, null).execute();
    }

    @Override
    public void FindRecords(final String query, final OnDataSetChangedListener dataSetChangedListener) {
        new SearchTask(mActivity,query, dataSetChangedListener).execute();
    }

    @Override
    public void PromptListItemToFirst (SimpleDictWordField item)
    {
        // remove relies on SimpleDictWordField equality; if the item is not found, it is still
        // inserted, at index 0.
        mBookmarks.remove(item);
        mBookmarks.add(0, item);
        // The list is reordered even when no adapter exists yet; only the redraw is skipped.
        if( adp != null )
            adp.notifyDataSetChanged();
    }

    @Override
    public void PromptListItemToLast (SimpleDictWordField item) {
        // Same as above, but the item is appended at the end of the list.
        mBookmarks.remove(item);
        mBookmarks.add(item);
        if( adp != null )
            adp.notifyDataSetChanged();
    }

    @Override
    public void SortBookmark (Context context, String orderBy, int orderIndex, OnDataSetChangedListener dataSetChangedListener)
    {
        // Sorting uses the context passed in rather than mActivity, together with this fragment's
        // type.
        new SortTask(context, mType, orderBy, orderIndex, dataSetChangedListener).execute();
    }

    @Override
    public void ReloadFromDB (OnDataSetChangedListener dataSetChangedListener, boolean getFirstTen)
    {
        // The old list is dropped before the asynchronous load, so code reading mBookmarks until
        // LoadTask finishes sees null.
        mBookmarks = null;
        new LoadTask(mActivity, mType, mCategory, dataSetChangedListener).execute();
    }
}
