/*
 * Converts bookmark records (DictWordField) to and from a protobuf Bookmarks file used for
 * exchange. On export, createFile builds one Item per record, turns tag UUIDs into category names
 * and rewrites times, then hands each message to writeFile. When a write listener is given,
 * further batches are pulled from it and appended as separate messages. On import, readFile parses
 * the whole file and rebuilds records, turning tag names back into UUIDs and creating any missing
 * categories. With a read listener, it hands the records over in batches. Both paths share the
 * static metadata and context set by init, so init should run before any export.
 */
package com.zenvetia.wps.go.main.ui.bookmark.exchange;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.main.define.Settings;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks.Item;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks.Item.Builder;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks.Item.Dictionary;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks.Item.Rating;
import com.zenvetia.wps.go.main.ui.bookmark.exchange.BookmarkProtos.Bookmarks.Item.Type;
import com.zenvetia.wps.go.main.utility.CategoryUtility;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;
import com.zenvetia.wps.go.main.utility.TimeUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Has only static members, so the metadata and context cached by init are shared by every export
 * and import in the process.
 */
public class ExchangeFile {

    /**
     * Batch size readFile uses when a read listener is set: once the list reaches this many
     * records it is handed over and cleared. It is public and non-final, so callers can change it
     * between imports.
     */
    public static int MAX_PARTIAL_RECORD_COUNT = 200;

    /*
     * The max exchanged file size allowed is 10 Mega bytes.
     */
    public static long MAX_BOOKMARK_FILE_SIZE = 10*1024*1024;

    /**
     * Built by init from versionName, a dot, the build time and versionCode. For versionName
     * "2.1", build time T and versionCode 7 the result is "2.1.T7".
     */
    private static String mAppVersion;

    private static String mOS;
    private static String mPlatform;
    private static String mAppName;
    /**
     * When this is null, both createFile and readFile use the names in Const.DEFAULT_CATEGORY
     * instead of the user's saved categories.
     */
    private static Context mContext;

    /**
     * Written into the version field of every exported item; readFile never reads it back.
     */
    private static final int VERSION_2 = 100;

    /**
     * Receives imported records in batches, along with the file's total item count and a batch
     * index starting at 0. The list passed in is the same object readFile clears right after the
     * call, so an implementation must copy anything it keeps.
     */
    public interface OnReadPartialDataReadyListener {
        public void onReadPartialDataReady(int totalCount, int index, ArrayList<DictWordField> dictWordFieldList);
    }

    /**
     * Supplies createFile with its next batch after each write; returning null ends the export.
     * createFile always passes 0 for both arguments.
     */
    public interface OnWritePartialDataDoneListener {
        public ArrayList<DictWordField> onWritePartialDataDone(int totalCount, int index);
    }

    /**
     * Caches the app and OS metadata that createFile stamps into every item, plus the context used
     * for settings and database access.
     */
    public static void init(Context context) {
        PackageInfo pInfo = null;
        ApplicationInfo aInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mAppVersion = pInfo.versionName + "." + TimeUtility.getBuildTime() + Integer.toString(pInfo.versionCode);
        mAppName = (String) context.getPackageManager().getApplicationLabel(aInfo);
        // mOS holds the Android release string; mPlatform is a fixed label.
        mOS = android.os.Build.VERSION.RELEASE;
        mPlatform = "Android";

        mContext = context;

    }

    /**
     * Writes the given records as one Bookmarks message, replacing the file. With a listener, it
     * keeps asking for more batches and appends each one until the listener returns null. The
     * result is false if any write failed, although later batches are still attempted. Records are
     * changed in place, because mTransLang is normalized on the caller's objects.
     */
    public static boolean createFile(String filePath, ArrayList<DictWordField> dictWordFieldList, OnWritePartialDataDoneListener onWritePartialDataDoneListener) {
        Bookmarks.Builder bookmarkBuilder = Bookmarks.newBuilder();
        ArrayList<CategoryField> categoryFieldList = null;


        // The category list is needed only to turn tag UUIDs into names; the Settings instance is
        // obtained and released around this single read.
        if (mContext != null) {
            Settings.getInstance(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
            categoryFieldList = Settings.restoreUserDefinedCategory(mContext);
            Settings.releaseInstance();
        } else {
            // Without a context, each default category name gets an ID from
            // Utility.getUniqueIDFromInteger(0, 16), order 0 and the current time.
            categoryFieldList = new ArrayList<CategoryField>();

            CategoryField categoryField = null;
            for (String category : Const.DEFAULT_CATEGORY) {
                categoryField = new CategoryField();
                categoryField.mCategoryUUID = Utility.getUniqueIDFromInteger(0, 16);
                categoryField.mCategoryName = category;
                categoryField.mCategoryOrder = 0;
                categoryField.mCategoryModifyTime = TimeUtility.getStandardTimeFormat();

                categoryFieldList.add(categoryField);
            }
        }

        boolean writeFileSuccessful = true;
        boolean appendToFile = false;

        do {
            Builder builder;
            for (DictWordField dictWordField : dictWordFieldList) {
                // Normalize the country name
                dictWordField.mTransLang = Utility.convertCountryName(dictWordField.mTransLang);

                // Identify gets a fresh random UUID each time, so exporting the same record twice
                // yields different identifiers. mType and mRating must match enum constant names
                // exactly, or valueOf throws.
                builder = Bookmarks.Item.newBuilder()
                .setVersion(VERSION_2)
                .setPlatform(mPlatform)
                .setOS(mOS)
                .setAppVerison(mAppVersion)
                .setAppName(mAppName)
                .setDictionary(convertDictionary(dictWordField.mSearchEngine))
                .setSrcLang(LangUtility.removeVerHor(dictWordField.mDataLang))
                .setDstLang(LangUtility.removeVerHor(dictWordField.mTransLang))
                .setOriginalData(dictWordField.mData)
                .setIdentify(UUID.randomUUID().toString())
                .setType(Type.valueOf(dictWordField.mType))
                .setRating(Rating.valueOf(dictWordField.mRating));

                if (dictWordField.mTrans != null) {
                    builder.setTranslatedData(dictWordField.mTrans);
                }

                if (dictWordField.mWebContent != null) {
                    builder.setDictContent(dictWordField.mWebContent);
                }

                // The creation time is taken to be in standard format already and is converted
                // directly.
                if (dictWordField.mCreateTime != null) {
                    // Convert from standard time format to the format with wrong UTC, since the original format has wrong UTC format!
                    builder.setCreateTime(TimeUtility.generateWrongUTCTimeFromStandardTimeFormat(dictWordField.mCreateTime));
                }

                if (dictWordField.mLastUsedTime != null) {
                    // Convert from standard time format to the format with wrong UTC, since the original format has wrong UTC format!
                    String lastUsedTime = dictWordField.mLastUsedTime;

                    // The last used time may arrive in three shapes. A dash marks the output
                    // format, and e or E marks the wrong-UTC form; anything else is taken as
                    // standard. Each shape is normalized to standard before the final conversion.
                    if (dictWordField.mLastUsedTime.contains("-")) {
                        lastUsedTime = TimeUtility.getStandardTimeFormatFromOutputTimeFormat(dictWordField.mLastUsedTime);
                    } else if (dictWordField.mLastUsedTime.contains("e") || dictWordField.mLastUsedTime.contains("E")) {
                        lastUsedTime = TimeUtility.correctWrongUTCTimeToStandardTimeFormat(dictWordField.mLastUsedTime);
                    }

                    builder.setLastUsedTime(TimeUtility.generateWrongUTCTimeFromStandardTimeFormat(lastUsedTime));
                }
                if (dictWordField.mTags != null) {
                    // mTags holds comma-separated category UUIDs, and each one is replaced by its
                    // category name. For example, "u1,u2" adds two tags holding the names of u1
                    // and u2.
                    String []tags = dictWordField.mTags.split("[,]");
                    int tagsCount = tags.length;

                    for (String tag : tags) {
                        builder.addTags(CategoryUtility.getCategoryNameByUUID(categoryFieldList, tag));
                    }
                }
                // The DictDBName field is always set, to an empty string when the record has none.
                if (dictWordField.mDictDB != null) {
                    builder.setDictDBName(dictWordField.mDictDB);
                } else {
                    builder.setDictDBName("");
                }

                bookmarkBuilder.addItem(builder.build());
            }

            // With a listener, the first batch replaces the file and each later batch is appended
            // as its own serialized Bookmarks message;
            // protobuf parsing merges concatenated messages and joins their repeated items, so
            // readFile sees one item list.
            writeFileSuccessful &= writeFile(bookmarkBuilder.build(), filePath, appendToFile);
            // Clearing the builder means each message carries only its own batch; without it,
            // every append would repeat the earlier items.
            bookmarkBuilder.clear();
            appendToFile = true;

            if (onWritePartialDataDoneListener == null) {
                break;
            }

            // Pulls the next batch only after the current one is on disk; a null return ends the
            // do-while loop.
            dictWordFieldList = onWritePartialDataDoneListener.onWritePartialDataDone(0, 0);
        } while (dictWordFieldList != null);

        return writeFileSuccessful;
    }

    /**
     * Picks a Dictionary by case-insensitive substring, testing in order so the first match wins.
     * "Google Translate" gives GOOGLE, "Dr.Eye" gives DREYE through the "dr.eye" test, and an
     * unmatched name gives NONE.
     */
    private static Dictionary convertDictionary(String dictionary) {
        if (dictionary.toLowerCase().contains("google")) {
            return Dictionary.GOOGLE;
        } else if (dictionary.toLowerCase().contains("baidu")) {
            return Dictionary.BAIDU;
        } else if (dictionary.toLowerCase().contains("bing")) {
            return Dictionary.BING;
        } else if (dictionary.toLowerCase().contains("yahoo")) {
            return Dictionary.YAHOO;
        } else if (dictionary.toLowerCase().contains("zenvetia")) {
            return Dictionary.ZENVETIA;
        } else if (dictionary.toLowerCase().contains("yixing") || dictionary.toLowerCase().contains("transtar")) {
            return Dictionary.YIXING;
        } else if (dictionary.toLowerCase().contains("collins")) {
            return Dictionary.COLLINS;
        } else if (dictionary.toLowerCase().contains("dreye")) {
            return Dictionary.DREYE;
        } else if (dictionary.toLowerCase().contains("dr.eye")) {
            return Dictionary.DREYE;
        } else if (dictionary.toLowerCase().contains("stardict")) {
            return Dictionary.STARDICT;
        } else if (dictionary.toLowerCase().contains("lingoes")) {
            return Dictionary.LINGOES;
        } else {
            return Dictionary.NONE;
        }
    }

    /**
     * Maps an imported Dictionary back to the search-engine string stored in records. Several
     * values share one string: BING and YAHOO come back as "google" and NONE as "stardict". So an
     * import does not always restore the exact engine name that was exported.
     */
    private static String convertDictionary(Dictionary dictionary) {
        if (dictionary == Dictionary.GOOGLE){
            return "google";
        } else if (dictionary == Dictionary.BAIDU) {
            return "baidu";
        } else if (dictionary == Dictionary.BING) {
            return "google";
        } else if (dictionary == Dictionary.YAHOO) {
            return "google";
        } else if (dictionary == Dictionary.ZENVETIA) {
            return "zenvetia";
        } else if (dictionary == Dictionary.YIXING) {
            return "TranStar";
        } else if (dictionary == Dictionary.COLLINS) {
            return "collins";
        } else if (dictionary == Dictionary.DREYE) {
            return "dreye";
        } else if (dictionary == Dictionary.STARDICT || dictionary == Dictionary.NONE) {
            return "stardict";
        } else if (dictionary == Dictionary.LINGOES) {
            return "lingoes";
        } else {
            return "";
        }
    }

    /**
     * Returns the free bytes on the volume holding the Exchange folder under external storage, or
     * 0 if that folder is missing. writeFile checks this figure whatever path it is writing to.
     */
    public static double getAvailableExchangeFileSpace() {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "//Exchange/");
        double totalAvailableFileSpace = 0;

        if (file.exists() && file.isDirectory()) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString() + "//Exchange/");

            double availableDataFileSpace = 0;
            double blockSize = 0;

            // The long-returning StatFs methods exist from API 18; older releases use the int
            // versions. Doing the math in double keeps the product from overflowing: 1,000,000
            // blocks × 4096 bytes = 4,096,000,000, beyond int range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableDataFileSpace = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } else {
                availableDataFileSpace = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
            }

            totalAvailableFileSpace = availableDataFileSpace * blockSize;
        }

        return totalAvailableFileSpace;
    }

    /**
     * Serializes one Bookmarks message to filePath, either replacing the file or appending to it.
     * It returns false unless free space is strictly larger than the serialized size. So when the
     * Exchange folder is absent and space reads as 0, every write fails, even an empty message of
     * size 0.
     */
    public static boolean writeFile(Bookmarks bookmarks, String filePath, boolean append) {
        double totalDataFileSize = bookmarks.getSerializedSize();

        if (getAvailableExchangeFileSpace() <= totalDataFileSize) {
            return false;
        }

        FileOutputStream output = null;
        File file = new File(filePath);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // With append false an existing file is truncated; with true the bytes follow the
            // messages already written, which is how createFile builds a multi-batch file.
            output = new FileOutputStream(file, append);

            bookmarks.writeTo(output);

            // Closing before returning true means a failure while flushing on close is caught and
            // reported as false. The finally block then closes quietly again for the error paths.
            output.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtility.closeQuietly(output);
        }

        return false;
    }

    /**
     * Imports a file into records. It returns null if the file is missing or larger than
     * MAX_BOOKMARK_FILE_SIZE. Without a listener it returns every record. With one, records go out
     * in batches and the returned list is empty. A file that fails to parse yields an empty list
     * and no callbacks.
     */
    public static ArrayList<DictWordField> readFile(String filePath, OnReadPartialDataReadyListener onReadPartialDataReadyListener) {
        File file = new File(filePath);

        if (!file.exists() || file.length() > MAX_BOOKMARK_FILE_SIZE) {
            return null;
        }

        Bookmarks bookmarks = null;

        FileInputStream input = null;

        try {
            input = new FileInputStream(filePath);

            // parseFrom reads the whole stream, and the concatenated messages written by
            // createFile merge into one item list. A malformed file throws an IOException subtype,
            // which leaves bookmarks null.
            bookmarks = Bookmarks.parseFrom(input);

            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtility.closeQuietly(input);
        }

        ArrayList<CategoryField> categoryFieldList = null;

        // Unlike on export, this list grows during the import as unknown tag names become new
        // categories.
        if (mContext != null) {
            Settings.getInstance(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
            categoryFieldList = Settings.restoreUserDefinedCategory(mContext);
            Settings.releaseInstance();
        } else {
            categoryFieldList = new ArrayList<CategoryField>();

            CategoryField categoryField = null;
            for (String category : Const.DEFAULT_CATEGORY) {
                categoryField = new CategoryField();
                categoryField.mCategoryUUID = Utility.getUniqueIDFromInteger(0, 16);
                categoryField.mCategoryName = category;
                categoryField.mCategoryOrder = 0;
                categoryField.mCategoryModifyTime = Utility.getStandardTimeFormat();
                categoryField.mCountedBookmark = 0;

                categoryFieldList.add(categoryField);
            }
        }

        ArrayList<DictWordField> dictWordFieldList = new ArrayList<DictWordField>();

        int numberOfBookmark = 0;
        int partialDataFileIndex = 0;

        if (bookmarks != null) {

            numberOfBookmark = bookmarks.getItemCount();
            for (int i = 0; i < numberOfBookmark; ++i) {
                Item item = bookmarks.getItem(i);
                DictWordField dictWordField = new DictWordField();

                // Each imported record gets a new bookmark ID confirmed against the tbBookMarker
                // table. mWordID keeps the item's identify string, with a fixed fallback when it
                // is empty.
                dictWordField.mBookMarkUUID = Utility.ConfirmedUniqueID(mContext, null, "tbBookMarker");
                dictWordField.mWordID = item.getIdentify();
                if (dictWordField.mWordID == null || dictWordField.mWordID.isEmpty()) {
                    dictWordField.mWordID = Integer.toString(5722691);
                }

                dictWordField.mData = item.getOriginalData();
                // Languages get the same removeVerHor normalization the export applied, after the
                // country name is converted.
                dictWordField.mDataLang = Utility.convertCountryName(item.getSrcLang());
                dictWordField.mDataLang = LangUtility.removeVerHor(dictWordField.mDataLang);
                dictWordField.mTrans = item.getTranslatedData();
                dictWordField.mTransLang = Utility.convertCountryName(item.getDstLang());
                dictWordField.mTransLang = LangUtility.removeVerHor(dictWordField.mTransLang);
                dictWordField.mSearchEngine = convertDictionary(item.getDictionary());
                dictWordField.mWebContent = item.getDictContent();

                // The creation time accepts four shapes. A dash means the output format; e, E or a
                // dot means the wrong-UTC form; anything else is kept as is. A missing time
                // becomes the current time.
                if (item.getCreateTime() != null && item.getCreateTime().length() != 0) {
                    // Convert the format with wrong UTC to standard time format, since the original format has wrong UTC format!
                    String createTime = item.getCreateTime();

                    if (createTime.contains("-")) {
                        dictWordField.mCreateTime = TimeUtility.getStandardTimeFormatFromOutputTimeFormat(createTime);
                    } else if (createTime.contains("e") || createTime.contains("E")) {
                        dictWordField.mCreateTime = TimeUtility.correctWrongUTCTimeToStandardTimeFormat(createTime);
                    } else if (createTime.contains(".") || createTime.contains(".")) {
                        dictWordField.mCreateTime = TimeUtility.correctWrongUTCTimeToStandardTimeFormat(createTime);
                    } else {
                        dictWordField.mCreateTime = createTime;
                    }
                } else {
                    // The creation time of the input bookmark is missing.
                    // So we reset the current time to this field.
                    dictWordField.mCreateTime = TimeUtility.getStandardTimeFormat();
                }

                // A missing last used time copies the already-normalized creation time, so both
                // fields end up equal for such items.
                if (item.getLastUsedTime() != null && item.getLastUsedTime().length() != 0) {
                    // Convert the format with wrong UTC to standard time format, since the original format has wrong UTC format!
                    String lastUsedTime = item.getLastUsedTime();

                    if (lastUsedTime.contains("-")) {
                        dictWordField.mLastUsedTime = TimeUtility.getStandardTimeFormatFromOutputTimeFormat(lastUsedTime);
                    } else if (lastUsedTime.contains("e") || lastUsedTime.contains("E")) {
                        dictWordField.mLastUsedTime = TimeUtility.correctWrongUTCTimeToStandardTimeFormat(lastUsedTime);
                    } else if (lastUsedTime.contains(".") || lastUsedTime.contains(".")) {
                        dictWordField.mLastUsedTime = TimeUtility.correctWrongUTCTimeToStandardTimeFormat(lastUsedTime);
                    } else {
                        dictWordField.mLastUsedTime = item.getLastUsedTime();
                    }
                } else {
                    // The last used time of the input bookmark is missing.
                    // So we fall back to the creation time.
                    dictWordField.mLastUsedTime = dictWordField.mCreateTime;
                }

                dictWordField.mUseLocalTTS = 0;

                // Stores the name() of the parsed enum; the empty check falls back to WORD.
                dictWordField.mType = item.getType().name();
                if (dictWordField.mType == null || dictWordField.mType.isEmpty()) {
                    dictWordField.mType = Type.WORD.name();
                }

                dictWordField.mRating = item.getRating().name();
                if (dictWordField.mRating == null || dictWordField.mRating.isEmpty()) {
                    dictWordField.mRating = Rating.UNSPECIFIED_RATING.name();
                }

                StringBuilder tagBuilder = new StringBuilder("");
                // Each tag is trimmed and empty ones are skipped. Names longer than 500 characters
                // are cut to 500 and trimmed again, so a 600-letter tag keeps its first 500.
                for (String tagName: item.getTagsList()) {
                    if (tagName == null || tagName.trim().isEmpty()) {
                        continue;
                    }
                    tagName = tagName.trim();
                    if (tagName.length() > 500) {
                        tagName = tagName.substring(0, 500).trim();
                    }
                    if (tagName.isEmpty()) {
                        continue;
                    }

                    String tagUUID = null;

                    // A name that is neither a user category nor a default one becomes a new
                    // category, ordered at the current list size: with 3 categories it gets order
                    // 3. It is stored in the database and also added to the local list, so a later
                    // tag with the same name in this file reuses it rather than creating a
                    // duplicate.
                    if (!CategoryUtility.isExistingCategory(categoryFieldList, tagName, 0) && !CategoryUtility.IsDefaultCategory(mContext, tagName)) {
                        CategoryField categoryField = new CategoryField();
                        categoryField.mCategoryUUID = Utility.ConfirmedUniqueID(mContext, null, "tbBookMarkCategories");
                        categoryField.mCategoryName = tagName;
                        categoryField.mCategoryOrder = categoryFieldList.size();
                        categoryField.mCategoryModifyTime = Utility.getStandardTimeFormat();
                        categoryField.mCountedBookmark = 0;

                        categoryFieldList.add(categoryField);

                        PPSQLite.getInstance(mContext).addCategory(categoryField);

                        tagUUID = categoryField.mCategoryUUID;
                    } else if (CategoryUtility.IsDefaultCategory(mContext, tagName)) {
                        tagUUID = CategoryUtility.getDefaultCategoryIDByName(mContext, tagName);
                    } else {
                        tagUUID = CategoryUtility.getCategoryUUIDByName(categoryFieldList, tagName);
                    }

                    if (tagBuilder.length() > 0) {
                        tagBuilder.append(",");
                    }
                    tagBuilder.append(tagUUID);
                }
                // A record with no usable tags gets a fixed default category ID, so mTags is never
                // empty after import.
                if (tagBuilder.length() == 0) {
                    tagBuilder.append("00000000000000000000000000000001");
                }

                dictWordField.mTags = tagBuilder.toString();

                // A missing or null DictDBName is stored as an empty string.
                if (item.hasDictDBName()) {
                    dictWordField.mDictDB = item.getDictDBName();

                    if (dictWordField.mDictDB == null) {
                        dictWordField.mDictDB = "";
                    }
                } else {
                    dictWordField.mDictDB = "";
                }

                dictWordFieldList.add(dictWordField);

                // With a listener, every MAX_PARTIAL_RECORD_COUNT records are handed over and the
                // list is cleared. With the default of 200, 450 items give a batch of 200 at index
                // 0 and 200 at index 1, and the last 50 go out after the loop at index 2.
                // totalCount is always the item count of the whole file.
                if (onReadPartialDataReadyListener != null && dictWordFieldList.size() >= MAX_PARTIAL_RECORD_COUNT) {
                    onReadPartialDataReadyListener.onReadPartialDataReady(numberOfBookmark, partialDataFileIndex, dictWordFieldList);

                    dictWordFieldList.clear();
                    ++partialDataFileIndex;
                }
            }
        }

        // Flushes the last partial batch; clearing it afterwards leaves the returned list empty
        // whenever a listener was given.
        if (dictWordFieldList.size() > 0 && onReadPartialDataReadyListener != null) {
            onReadPartialDataReadyListener.onReadPartialDataReady(numberOfBookmark, partialDataFileIndex, dictWordFieldList);
            dictWordFieldList.clear();
        }

        return dictWordFieldList;
    }

}
