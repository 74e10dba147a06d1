/*
 * Translates a block of recognized text piece by piece and hands the joined result to a caller's
 * Handler. divideTranslation cuts the text into pieces of about 500 characters, preferring to end
 * on punctuation or a space, and queues them in mTempText. Each piece goes either to the Baidu
 * path of EngineManager, whose answer comes back as a message to the internal handler, or to
 * EngineManager.doTranslate on a worker thread, whose answer is posted back to the UI thread.
 * Every answer is appended to mTranslateContent, and attachTranslationContent then signals the
 * internal handler to drop the finished head piece and start the next. Once the queue is empty,
 * the whole text goes to the caller under the id given to setHandler, so setHandler and the
 * language setters belong before divideTranslation.
 */
package com.zenvetia.recognize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class RecognizeTransfer {
    /**
     * Same object as mActivity; used for resources, preferences, connectivity checks and toasts.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Obtained with the engine id given to the constructor; in this class it is only stopped or
     * closed by the Release methods.
     */
    private TtsManager mTtsManager;
    /**
     * A value of 6 routes pieces to the Baidu path; any other value uses doTranslate on a worker
     * thread and is passed to it. It is read when each piece starts, so setEngineMode during a run
     * affects the remaining pieces.
     */
    private int mWhichEngine;
    /**
     * Only the value 3 changes which OCR modes split on the full punctuation set in divideString.
     */
    private int mWhichApp = -1;
    /**
     * Queue of pieces still to translate; index 0 is the piece in flight and is removed only after
     * its answer has been appended.
     */
    private ArrayList<String> mTempText;

    private EngineManager mEngineManager;
    private SharedPreferences mPreferences = null;

    private final static String TAG = "RecognizeTAG";

    /**
     * Receives one message per completed run, with what set to mResultId and obj set to the joined
     * translation.
     */
    private Handler mCallerHandler;
    /**
     * Drives every step of the chain; it is also handed to EngineManager so Baidu answers arrive
     * here.
     */
    private Handler mRecognizeTransferHandler;

    private int mResultId;

    /**
     * Answer of the latest piece, cleared before the next step is requested.
     */
    private String mTempTextForTrans;

    /**
     * Counts divideTranslation calls; a worker answer is used only if this still equals the value
     * captured when its piece started, so answers from a replaced run are dropped.
     */
    private int mRunId;



    /**
     * Recognition language as a kernel language ID: it is converted to a language string for the
     * engines and, in divideString, selects the split symbols.
     */
    private int mOCRMode;
    private String mTranslationID = "";                     //目標翻譯語系ID
    /**
     * Reset to empty by divideTranslation; each piece's answer is appended in piece order, and the
     * whole string is what the caller receives.
     */
    private String mTranslateContent = "";                  //翻譯結果

    private String mRecognizeLanguage = "";
    private String mRecognizeID = "";
    private String mTranslationLanguage = "";

    private RecognizeTransferParameter mRecognizeTransferParameter;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Build this on a
     * thread with a Looper, normally the UI thread, because the internal Handler created in init
     * binds to the constructing thread's looper.
     */
    public RecognizeTransfer(Context aContext, int aEngineID) {
        mContext = aContext;
        mActivity = (Activity) aContext;
        mWhichEngine = aEngineID;
        init();
    }

    /**
     * Drops the queue, preference and engine references, stops speech if it is playing, closes the
     * TTS manager and drops the internal handler. A worker answer still arriving afterwards is
     * appended, but no next step is sent because the internal handler reference is then null.
     */
    public void Release() {
        if (mTempText != null)
            mTempText = null;
        if (mPreferences != null)
            mPreferences = null;
        if (mEngineManager != null)
            mEngineManager = null;
        if (mTtsManager != null) {
            if (mTtsManager.isSpeaking()) {
                mTtsManager.stop();
            }
            mTtsManager.close();
            mTtsManager = null;
        }

        if (mRecognizeTransferHandler != null)
            mRecognizeTransferHandler = null;
    }

    /**
     * Same as Release except that the TTS manager is stopped if it is speaking but not closed;
     * only its reference is dropped.
     */
    public void Release1() {
        if (mTempText != null)
            mTempText = null;
        if (mPreferences != null)
            mPreferences = null;
        if (mEngineManager != null)
            mEngineManager = null;
        if (mTtsManager != null) {
            if (mTtsManager.isSpeaking()) {
                mTtsManager.stop();
            }
            mTtsManager = null;
        }

        if (mRecognizeTransferHandler != null)
            mRecognizeTransferHandler = null;
    }

    /**
     * Same as Release except that the TTS manager is closed without first stopping speech.
     */
    public void Release2() {
        if (mTempText != null)
            mTempText = null;
        if (mPreferences != null)
            mPreferences = null;
        if (mEngineManager != null)
            mEngineManager = null;
        if (mTtsManager != null) {

            mTtsManager.close();
            mTtsManager = null;
        }

        if (mRecognizeTransferHandler != null)
            mRecognizeTransferHandler = null;
    }

    /**
     * Order matters: the queue must exist before any message can arrive, and the internal handler
     * must exist before it is handed to EngineManager, or a null handler would be passed.
     */
    private void init() {

        mTempText = new ArrayList<String>();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        mEngineManager = new EngineManager(mContext);

        if (mTtsManager == null) {
            mTtsManager = TtsManager.getInstance(mContext, mWhichEngine);
        }

        // Two message ids are handled: recognize_do_translation is the next-step signal from
        // attachTranslationContent, and search_baidu_result carries a Baidu answer from
        // EngineManager.
        mRecognizeTransferHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == R.id.recognize_do_translation) {
                    if (mTempText != null && mTempText.size() > 0) {

                        // Removing the head first means doTranslation starts the piece after the
                        // one just answered.
                        mTempText.remove(0);
                        doTranslation();

                    }

                    // Checked after doTranslation, so removing the last piece starts nothing and
                    // sends the result in the same dispatch. Example: with two pieces, the first
                    // step leaves one piece and starts it; the second step empties the list and
                    // sends mTranslateContent. It also fires when a piece started here finds no
                    // connection and clears the queue, so the caller then gets the text joined so
                    // far.
                    if (mTempText != null && mTempText.isEmpty()) {
                        Message msg2 = new Message();
                        msg2.what = mResultId;
                        msg2.obj = mTranslateContent;
                        if (mCallerHandler != null) {
                            mCallerHandler.sendMessage(msg2);
                        }
                    }
                } else if (msg.what == R.id.search_baidu_result) {
                    // Element 0 of the String[] in msg.obj is taken as this piece's answer,
                    // appended, and the next step is requested.
                    String[] aResultPair;
                    aResultPair = (String[]) msg.obj;
                    mTempTextForTrans = aResultPair[0];
                    mTranslateContent += mTempTextForTrans;
                    attachTranslationContent();
                }

                super.handleMessage(msg);
            }
        };

        if (mEngineManager != null) {
            mEngineManager.setHandler(mRecognizeTransferHandler);
        }
    }

    /**
     * The caller handler must be set before a run finishes; if it is null when the queue empties,
     * the result goes nowhere.
     */
    public void setHandler(Handler aCallerHandler, int aResultId) {
        mCallerHandler = aCallerHandler;
        mResultId = aResultId;
    }

    /**
     * Starts a new run: replaces the queue with fresh pieces of about 500 characters, clears the
     * joined result and bumps mRunId so late worker answers from the previous run are ignored. The
     * input must be non-null, since divideString reads its length.
     */
    public void divideTranslation(String aInputString) {

        Log.i("Trace20210621", "divideTranslation=" + aInputString);
        mTempText.clear();
        mTempText = divideString(aInputString, 500);
        mTranslateContent = "";
        mRunId++;

        doTranslation();
    }

    /**
     * Starts only the head piece; the rest wait until its answer returns through
     * attachTranslationContent and the internal handler, so pieces are translated one at a time
     * and appended in order.
     */
    private void doTranslation() {
        if (mTempText != null && mTempText.size() > 0) {

            Log.i("Trace20210621", "doTranslation2=" + mTempText.size());

            translationRecognizeContent(mTempText.get(0));
        }
    }

    /**
     * Picks the engine for one piece. Without a connection, the queue is cleared and a toast
     * shown; at the start of a run that ends it with no message to the caller, while later in a
     * run the internal handler finds the empty queue and sends the partial result.
     */
    private void translationRecognizeContent(String aRecogContent) {

        Log.i("Trace20210621", "translationRecognizeContent2=" + aRecogContent);

        // A null or empty piece requests no answer, so the chain does not advance from here; a run
        // whose whole input is empty stops at this point.
        if (aRecogContent == null || aRecogContent.equals("")) {

            return;
        }

        if (Utility.checkInternetConnection(mContext)) {

            Log.d(TAG, "aRecogContent: " + aRecogContent);

            // Both the source language, derived from mOCRMode, and the target ID are converted to
            // Baidu language IDs; the answer arrives later as a search_baidu_result message.
            if (mWhichEngine == 6) {
                String recognizeLang = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                String generalLang = RecogLangManager.getCurBaiduSearchLangStringId(mContext,recognizeLang);

                String generalTrans = TranslateLangManager.getCurBaiduSearchLangStringId(mContext,mTranslationID);


                Log.d(TAG, "generalLang: " + generalLang);
                Log.d(TAG, "generalTrans: " + generalTrans);
                searchBaidu(aRecogContent, generalLang, generalTrans);
            } else {

                // doTranslate runs off the UI thread. Its result is appended on the UI thread,
                // and only while the run that started it is still the current one.
                final int aRunId = mRunId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String mTranslateID="";
                        String recognizeLang = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                        String googleLang = RecogLangManager.getCurGoogleSearchLangStringId(mContext,recognizeLang);

                        // The target ID is read on the worker thread when it runs, so a target
                        // change made after the piece was started is still picked up.
                        mTranslateID = mTranslationID;

                        final String aTranslated;
                        // Without an engine manager the piece contributes an empty answer, and the
                        // chain still moves on.
                        if (mEngineManager != null){
                            aTranslated= mEngineManager.doTranslate(aRecogContent, googleLang,mTranslateID,mWhichEngine);
                        }else{
                            aTranslated = "";
                        }
                        // Shared fields are written only on the UI thread, here and in the
                        // internal handler.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (aRunId != mRunId) {
                                    return;
                                }
                                mTempTextForTrans = aTranslated;
                                mTranslateContent += mTempTextForTrans;
                                Log.d(TAG, "mTempTextForTrans: " + mTempTextForTrans);
                                attachTranslationContent();
                            }
                        });

                    }
                }).start();

            }
        } else {

            mTempText.clear();
            Toast.makeText(
                    mContext,
                    mContext.getText(R.string.Net_network_failed_alert_dlg_message),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requests the next step through a message rather than a direct call, so the head removal
     * happens in its own dispatch after the current one returns. runOnUiThread runs the block at
     * once when already on the UI thread, which is where both callers run when the object was
     * built on that thread.
     */
    private void attachTranslationContent() {


        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                // A null result stops the chain here; an empty one still moves on to the next
                // piece.
                if (mTranslateContent == null) {

                } else {

                    // Cleared so the next piece starts with no leftover answer.
                    mTempTextForTrans = "";

                    Message msg = new Message();
                    msg.what = R.id.recognize_do_translation;
                    if (mRecognizeTransferHandler != null) {
                        mRecognizeTransferHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Passes the piece, both language IDs, the engine id, the number of queued pieces and a flag
     * to EngineManager; nothing is returned here, since the answer comes back to the internal
     * handler.
     */
    private void searchBaidu(String aInputString, String preLang, String afterLang) {

        Log.i("Trace20210528", "searchBaidu11111");

        if (mEngineManager != null) {
            mEngineManager.doTranslateBaidu(aInputString, preLang,
                    afterLang, mWhichEngine, mTempText.size(), true);
        }

    }

    /**
     * Text no longer than aDivideLen stays one piece, even when empty. Longer text is walked
     * window by window: each window of aDivideLen characters is cut after a split symbol, else
     * after its last space, else one character past its end.
     */
    private ArrayList<String> divideString(String aInputString, int aDivideLen) {
        String OneSentence;
        int currentIndex = 0;
        int i = 0;
        int theLastSpace;
        boolean isSymbol = false;
        int charactersNumber = aInputString.length();
        ArrayList<String> mTempString = new ArrayList<String>();

        if (charactersNumber > aDivideLen) {

            // The full set of Chinese and ASCII punctuation, with isSymbol true, applies when
            // mWhichApp is 3 and the mode is 1, 2 or 18, or otherwise when the mode is 1, 2 or 3;
            // every other case splits only on '.'.
            String[] symbols;

            if (mWhichApp == 3) {
                if (mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 18) {
                    symbols = new String[]{"。", ".", "；", ";", "！", "!",
                            "？", "?", "，", ","};
                    isSymbol = true;
                } else {
                    symbols = new String[]{"."};
                    isSymbol = false;
                }
            } else {

                if (mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 3) {
                    symbols = new String[]{"。", ".", "；", ";", "！", "!",
                            "？", "?", "，", ","};
                    isSymbol = true;
                } else {
                    symbols = new String[]{"."};
                    isSymbol = false;
                }

            }

            // Each pass advances currentIndex by at least one character, so the loop ends and no
            // piece of long text is empty.
            while (currentIndex < charactersNumber) {

                // True when at least aDivideLen characters remain, so chunkEnd never passes the
                // text length.
                if (aDivideLen < (charactersNumber - currentIndex) + 1) {
                    int chunkEnd = currentIndex + aDivideLen;
                    int aSymbolIndex = chunkEnd;
                    theLastSpace = chunkEnd;

                    // Scan backwards from the chunk end for a split symbol and the last space
                    for (i = chunkEnd - 1; i >= currentIndex; i--) {
                        char aChr = aInputString.charAt(i);

                        for (int j = 0; j < symbols.length; j++) {
                            if (aChr == symbols[j].charAt(0)) {
                                aSymbolIndex = i;
                                break;
                            }
                        }
                        // With isSymbol true the scan stops at the rightmost symbol in the window.
                        // With only '.' it keeps going, so aSymbolIndex ends at the leftmost '.'.
                        // Example: window [0,500) with periods at 120 and 450 cuts after 120 in
                        // the single-period case, but after 450 with the full set.
                        if (aSymbolIndex != chunkEnd && isSymbol) {
                            break;
                        }

                        // Keeps only the rightmost space of the window; it is used just when no
                        // symbol was found.
                        if (theLastSpace == chunkEnd && aChr == (char)32) {

                            theLastSpace = i;
                        }
                    }
                    if (aSymbolIndex == chunkEnd)//找不到分割符號準則
                    {
                        // The end index reduces to theLastSpace + 1, so the space stays at the end
                        // of this piece. When no space was found either, theLastSpace is still
                        // chunkEnd and the piece takes one more character, if the text has one.
                        OneSentence = aInputString.substring(currentIndex,
                                Math.min(theLastSpace  - currentIndex + 1 + currentIndex, charactersNumber));
                        currentIndex=theLastSpace +1;
                    } else {
                        // The piece ends with the symbol itself. Example: 1200 characters whose
                        // first window has its rightmost '。' at 480 give the piece [0,481), and
                        // the next window starts at 481.
                        OneSentence = aInputString.substring(currentIndex,
                                aSymbolIndex  - currentIndex + 1 + currentIndex);
                        currentIndex=aSymbolIndex +1;
                    }

                } else {
                    // Fewer than aDivideLen characters remain: the rest becomes the last piece,
                    // and currentIndex is set past the end to leave the loop.
                    OneSentence = aInputString.substring(currentIndex,
                            charactersNumber - currentIndex + currentIndex);
                    currentIndex=charactersNumber+1;

                }
                if (OneSentence != null)
                    mTempString.add(OneSentence);
            }
        } else {
            mTempString.add(aInputString);
        }
        return mTempString;
    }

    public int getRecognizeLanguageID() {

        return mOCRMode;
    }

    public String getRecognizeID() {

        return mRecognizeID;
    }


    /**
     * Changes only the routing and engine id for pieces started afterwards; the TTS manager keeps
     * the engine id given to the constructor.
     */
    public void setEngineMode(int aEngineMode) {
        mWhichEngine = aEngineMode;
    }

    public int getEngineMode() {
        return mWhichEngine;
    }

    /**
     * Sets the target code passed to the engines as is, with no mapping from a display name.
     */
    public void setTranslationLanguageID(String aTranslationID) {
        mTranslationID = aTranslationID;
    }

    public String getTranslationLanguageID() {
        return mTranslationID;
    }

    /**
     * Maps a localized language display name to the target code by comparing it with string
     * resources in order; the first match wins, and a name that matches none leaves the current
     * target unchanged. The argument must be non-null. Vertical Chinese and Japanese variants get
     * a -Ver suffix, while horizontal ones map to the same code as the plain name.
     */
    public void setTranslationLanguage(String aTranslong) {

        if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            mTranslationID = "zh-TW";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical))) {
            mTranslationID = "zh-TW-Ver";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal))) {
            mTranslationID = "zh-TW";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            mTranslationID = "zh-CN";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical))) {
            mTranslationID = "zh-CN-Ver";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal))) {
            mTranslationID = "zh-CN";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
            mTranslationID = "ja";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_japan_vertical))) {
            mTranslationID = "ja-Ver";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_recog_japan_horizontal))) {
            mTranslationID = "ja";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
            mTranslationID = "ko";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_English))) {
            mTranslationID = "en";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Afrikaans))) {
            mTranslationID = "af";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Albanian))) {
            mTranslationID = "sq";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Arabic))) {
            mTranslationID = "ar";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Armenian))) {
            mTranslationID = "hy";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani))) {
            mTranslationID = "az";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basque))) {
            mTranslationID = "eu";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian))) {
            mTranslationID = "be";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian))) {
            mTranslationID = "bg";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Catalan))) {
            mTranslationID = "ca";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
            mTranslationID = "hr";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Czech))) {
            mTranslationID = "cs";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Estonian))) {
            mTranslationID = "et";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Filipino))) {
            mTranslationID = "tl";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Galician))) {
            mTranslationID = "gl";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Georgian))) {
            mTranslationID = "ka";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Greek))) {
            mTranslationID = "el";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole))) {
            mTranslationID = "ht";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew))) {
            mTranslationID = "iw";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
            mTranslationID = "hi";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian))) {
            mTranslationID = "hu";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic))) {
            mTranslationID = "is";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian))) {
            mTranslationID = "id";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Irish))) {
            mTranslationID = "ga";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Latin))) {
            mTranslationID = "la";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Latvian))) {
            mTranslationID = "lv";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian))) {
            mTranslationID = "lt";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian))) {
            mTranslationID = "mk";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
            mTranslationID = "ms";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_French))) {
            mTranslationID = "fr";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_German))) {
            mTranslationID = "de";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Dutch))) {
            mTranslationID = "nl";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Italian))) {
            mTranslationID = "it";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Spanish))) {
            mTranslationID = "es";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swedish))) {
            mTranslationID = "sv";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese))) {
            mTranslationID = "pt";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian))) {
            mTranslationID = "no";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Danish))) {
            mTranslationID = "da";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Finnish))) {
            mTranslationID = "fi";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Maltese))) {
            mTranslationID = "mt";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Persian))) {
            mTranslationID = "fa";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish))) {
            mTranslationID = "pl";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Romanian))) {
            mTranslationID = "ro";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian))) {
            mTranslationID = "ru";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Serbian))) {
            mTranslationID = "sr";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak))) {
            mTranslationID = "sk";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
            mTranslationID = "sl";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swahili))) {
            mTranslationID = "sw";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
            mTranslationID = "th";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
            mTranslationID = "tr";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian))) {
            mTranslationID = "uk";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Urdu))) {
            mTranslationID = "ur";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese))) {
            mTranslationID = "vi";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Welsh))) {
            mTranslationID = "cy";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Yiddish))) {
            mTranslationID = "yi";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Interlingua))) {
            mTranslationID = "eo";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Javanese))) {
            mTranslationID = "jw";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Khmer))) {
            mTranslationID = "km";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lao))) {
            mTranslationID = "lo";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian))) {
            mTranslationID = "bs";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano))) {
            mTranslationID = "ceb";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hmong))) {
            mTranslationID = "hmn";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Maori))) {
            mTranslationID = "mi";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese))) {
            mTranslationID = "ne";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Igbo))) {
            mTranslationID = "ig";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda))) {
            mTranslationID = "su";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Chichewa))) {
            mTranslationID = "ny";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Isizulu))) {
            mTranslationID = "zu";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Kazakh))) {
            mTranslationID = "kk";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Panjabi))) {
            mTranslationID = "pa";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek))) {
            mTranslationID = "uz";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Somali))) {
            mTranslationID = "so";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malagasy))) {
            mTranslationID = "mg";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Tajik))) {
            mTranslationID = "tg";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Sesotho))) {
            mTranslationID = "st";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian))) {
            mTranslationID = "mn";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hausa))) {
            mTranslationID = "ha";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Myanmar))) {
            mTranslationID = "my";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala))) {
            mTranslationID = "si";
        } else if (aTranslong.equals(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Yoruba))) {
            mTranslationID = "yo";
        }
    }


}
