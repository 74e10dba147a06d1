/*
 * Subclasses supply the language check, word and sentence translation, and dictionary HTML. This
 * base class loads HTML templates from the app assets and builds a result page from them. init
 * must run first, because it stores the Context used for every asset read and for the no-result
 * string. combineHtmls reloads any template that close has cleared, strips the placeholders from
 * the header, and formats the dictionary body with mDictTitle and the chosen text. It then appends
 * the footer.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zenvetia.dictionaryaar.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public abstract class BaseEngine {
    private static final String TAG = "BaseEngine";
    private static final boolean DEBUG = false;

    protected Context mContext;
    protected String mOcrLang;
    protected String mTransLang;
    protected String mHeaderPath;
    protected String mDictBodyPath;
    private String mBodyPath = "Body.html";
    private String mFootPath = "Footer.html";
    private String mHeaderHtml;
    private String mDictBodyHtml;
    private String mBodyHtml;
    private String mFootHtml;
    protected String mFooterString;
    /**
     * Passed as the first argument to the body template. It is never assigned in this class, so
     * String.format prints "null" unless a subclass sets it.
     */
    protected String mDictTitle;

    public abstract boolean isSupportLang(String aSrc, String aDest);
    public abstract String doTranslate(String word);
    public abstract String doSentenceTranslate(String sentence);
    public abstract String getDictHtml(String word);

    protected String combineHtmls(String srcString, String ttsString, String message) {
        // A template is reloaded only while its cache is null, as it is after close. init never
        // sets mFooterString, so that field is first loaded here.
        if(mBodyHtml == null) {
            mBodyHtml = initFile(mBodyPath);
        }
        if(mFooterString == null) {
            mFooterString = initFile(mFootPath);
        }
        if(mDictBodyHtml == null) {
            mDictBodyHtml = initFile(mDictBodyPath);
        }
        if(mHeaderHtml == null) {
            mHeaderHtml = initFile(mHeaderPath);
        }
        if(mFootHtml == null) {
            mFootHtml = initFile(mFootPath);
        }
        log("******** mHeaderHtml = " + mHeaderHtml);
        // The converted placeholders are removed, not filled, because the header is appended
        // without formatting. The stripped text is stored back, so later calls start from the
        // cleaned header.
        mHeaderHtml = mHeaderHtml.replaceAll("%s", "");
        log("******** replaced mHeaderHtml = " + mHeaderHtml);

        String result = ttsString;
        String footer = mFootHtml;

        // A non-empty message takes precedence. With message "" and ttsString "hello" the result
        // is "hello". If both are empty, the result is the localized no-result text in
        // parentheses.
        if(message != null && message.length() != 0) {
            result = message;
        } else if(result == null || result.length() == 0) {
            result = "(" + mContext.getString(R.string.Com_translation_no_result) + ")";
        }

        // The body template needs two %s placeholders, one for the title and one for the result.
        // With only one, the result is silently dropped. With a third, String.format throws.
        String bodyHtml = String.format(mDictBodyHtml, mDictTitle, result);

        StringBuilder builder = new StringBuilder();
        builder.append(mHeaderHtml).append(bodyHtml).append(footer);

        return new String(builder);
    }

    protected void initFile() {
        mHeaderHtml = initFile(mHeaderPath);
        mDictBodyHtml = initFile(mDictBodyPath);
        mBodyHtml = initFile(mBodyPath);
        mFootHtml = initFile(mFootPath);
    }

    /**
     * Reads the whole asset, up to 64K chars at a time, using the platform default charset. If a
     * read fails, the method returns whatever was read so far, possibly an empty string. Only a
     * missing file prints a stack trace.
     */
    private String initFile(String path) {
        AssetManager am = mContext.getAssets();
        String str = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(am.open(path));
            BufferedReader bufReader = new BufferedReader(inputReader);

            char[] buffer = new char[64*1024];
            int len = 0;
            while((len = bufReader.read(buffer)) != -1) {
                String temp = new String(buffer);
                // Only the first len chars come from this read. The rest of the buffer may still
                // hold chars from an earlier, longer read.
                String temp2 = temp.substring(0, len);
                temp2 = new String(temp2.toCharArray());
                str = str + temp2;
            }
            bufReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {}
        // Asset templates use "%@" placeholders; convert them for String.format
        str = str.replaceAll("%@", "%s");
        return str;
    }

    /**
     * This must run before any other call, because all templates and localized strings are read
     * through the stored Context.
     */
    public void init(Context context, String srcLang, String destLang) {
        mContext = context;
        mOcrLang = srcLang;
        mTransLang = destLang;
        mHeaderPath = "Header.html";
        mDictBodyPath = "Body_dictionary.html";
        initFile();
    }

    public boolean isConsistLang(String aSrc, String aDest) {
        Log.d("20180910joshLogaaa", "BaseEngine isConsistLang() aSrc : " + aSrc + " aDest: " + aDest);
        // Both codes must match exactly. A null aSrc throws, while a null stored language simply
        // makes the method return false.
        if(aSrc.equals(mOcrLang) && aDest.equals(mTransLang)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the cached templates so that combineHtmls reloads them. mFooterString and the
     * language settings are kept.
     */
    public void close() {
        mHeaderHtml = null;
        mDictBodyHtml = null;
        mBodyHtml = null;
        mFootHtml = null;
    }

    private void log(String string) {
        // DEBUG is a constant false, so this method logs nothing.
        if(DEBUG) {
            if(string != null) {
                Log.d(TAG, string);
            } else {
                Log.d(TAG, "null");
            }
        }
    }
}
