package com.zenvetia.recognize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Recognize extends Activity {


    /**
     * Shared with other classes. attachTranslationContent sends to it without a null check, so it
     * must be set before a translation runs.
     */
    public static Handler staticRecognizeActivityHandler = null;
    public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList = null;
    public static boolean staticIsVerticalWord = false;
    /**
     * Divisor that maps engine coordinates back to the shown image. It starts at 1, which leaves
     * them unscaled.
     */
    public static int mPicScaleSize = 1;

    // Translation edit text here.
    private EditText mTranslationFrameET = null;
    private Bitmap mAnimationBitmap = null;
    // Manager for engine in this apk.
    private EngineManager mEngineManager = null;
    private ProgressDialog mTranslateProgressDialog = null;
    // State for which recognize language.
    private int mOCRMode = 0;
    // State for which app.
    private int mWhichApp = 0;
    // Selected translation engine.
    private int mWhichEngine = 0;
    // Infos for data in ArrayList.
    private short mOcrDAJpegBufferResult[] = null;
    // View for show image center here, include drawing routing.
    private ImageRecognizeView mImageRecognize = null;
    // Text view for show recognize content here.
    private TextView mSourceTV = null;
    // Text view for show translation content here.
    private TextView mTranslationTV = null;
    // Edit text for recognize modify here.
    private EditText mRecogFrameET = null;
    // Translated content collected so far.
    private String mTranslateContent;
    // Temp string for translate content.
    private String mTempTextForTrans;
    // Pieces of the recognize content to translate.
    private ArrayList<String> mTempText;
    // For record recognize directory.
    private String mDirectory;
    // Tts engine here.
    private TtsManager mTtsManager = null;
    // Record the translation ID.
    private String mTranslationID;
    // Record the which language translation want to do.
    private String mTranslationLanguage;
    // Change translate content flag.
    private boolean mIsWantToChangeTrans = false;

    private void translationRecognizeContent(final String aRecogContent) {
        Log.i("Tag20210705", "translationRecognizeContent=" + aRecogContent);
        // Null or empty content starts no translation and leaves the dialog and the views
        // untouched.
        if (aRecogContent == null || aRecogContent.equals(""))
            return;

        if (Utility.checkInternetConnection(this)) {

            mTranslationID = setTranslationLanguage(this, mWhichEngine, mTranslationLanguage);

            // Engine 6 goes through searchBaidu with Baidu language ids. Every other engine uses
            // Google-style language ids on a background thread.
            if (mWhichEngine == 6) {
                String ocrString = null;
                // App 3 uses the Go language strings for the OCR mode. Every other app uses the
                // plain ones.
                if (mWhichApp == 3)
                    ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                else
                    ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                String generalLang = RecogLangManager.getCurBaiduSearchLangStringId(this, ocrString);
                Log.i("Tag20210705", "translationRecognizeContent mTranslationID=" + mTranslationID);
                Log.i("Tag20210705", "translationRecognizeContent ocrString=" + ocrString);
                String generalTrans = TranslateLangManager.getCurBaiduSearchLangStringId(this, mTranslationID);
                Log.i("Tag20210705", "searchBaidu generalTrans=" + generalTrans);
                Log.i("Tag20210705", "searchBaidu generalLang=" + generalLang);
                searchBaidu(aRecogContent, generalLang, generalTrans);
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        String doTranslateContent = null;
                        String ocrString = null;
                        if (mWhichApp == 3)
                            ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                        else
                            ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

                        String generalLang = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, ocrString);
                        String generalTrans = mTranslationID;

                        doTranslateContent = mEngineManager.doTranslate(aRecogContent,
                                generalLang, generalTrans, mWhichEngine);

                        mTempTextForTrans = doTranslateContent;
                        // mTranslateContent must be reset to "" beforehand, as divideTranslation
                        // does. Otherwise Java string concatenation starts the text with "null".
                        mTranslateContent += mTempTextForTrans;
                        // This is called from the worker thread. The view updates are posted to
                        // the UI thread inside it.
                        attachTranslationContent();

                        // The spinner is hidden only when a single piece was queued.
                        if (mTempText.size() == 1)
                            showTranslateDialog(false);
                    }
                }).start();
            }
        } else {
            // Queued pieces are dropped without a connection, so nothing is left pending.
            mTempText.clear();
            Toast.makeText(this, getText(R.string.Net_network_failed_alert_dlg_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showTranslateDialog(boolean aShow) {
        if (aShow) {
            // The dialog is built once and reused until it is dismissed. It cannot be cancelled by
            // back or by an outside touch, so it stays up while translating.
            if (mTranslateProgressDialog == null) {
                mTranslateProgressDialog = new ProgressDialog(this);
                mTranslateProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mTranslateProgressDialog.setMessage(this.getResources()
                        .getString(R.string.Com_image_process_prograss_title));
                mTranslateProgressDialog.setCancelable(false);
                mTranslateProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!mTranslateProgressDialog.isShowing())
                mTranslateProgressDialog.show();
        } else {
            if (mTranslateProgressDialog != null) {
                if (mTranslateProgressDialog.isShowing()) {
                    mTranslateProgressDialog.dismiss();
                }
                // Clearing the reference makes the next show build a fresh dialog.
                mTranslateProgressDialog = null;
            }
        }
    }

    private void searchBaidu(final String aRecogContent, final String aTransOcr, final String aTransTo) {
        Log.i("Tag20210705", "searchBaidu00000");
        // The current piece count and the flag are passed through to the engine manager unchanged.
        mEngineManager.doTranslateBaidu(
                aRecogContent, aTransOcr, aTransTo, mWhichEngine, mTempText.size(), true);
    }

    private void attachTranslationContent() {
        Log.i("Tag20210705", "attachTranslationContent");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty collected text clears both views and sends no message.
                if (mTranslateContent.isEmpty()) {
                    mTranslationTV.setText("");
                    mTranslationFrameET.setText("");
                } else {

                    // The flag is raised before the views change.
                    mIsWantToChangeTrans = true;

                    mTranslationTV.setText(mTranslateContent);
                    mTranslationFrameET.setText(mTranslateContent);

                    mTempTextForTrans = "";
                    // Puts the cursor back at the start after the whole text is replaced.
                    mTranslationFrameET.setSelection(0);

                    // After each non-empty update, the handler receives recognize_do_translation.
                    Message message = new Message();
                    message.what = R.id.recognize_do_translation;
                    staticRecognizeActivityHandler.sendMessage(message); // send message
                }
            }
        });
    }

    private void divideTranslation() {

        String ocrString = null;
        if (mWhichApp == 3)
            ocrString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
        else
            ocrString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);

        String generalTrans = TranslateLangManager.getCurBaiduSearchLangStringId(
                Recognize.this, mTranslationID);

        String recognizeContent = "";
        // Apps 2 and 3 read from the read-only text view. Others read from the editable
        // recognition frame. Newlines become spaces so the text is sent as one run.
        if (mWhichApp == 2 || mWhichApp == 3)
            recognizeContent = mSourceTV.getText().toString().replace('\n', ' ');
        else
            recognizeContent = mRecogFrameET.getText().toString().replace('\n', ' ');

        // When the source and target ids are equal, the text is copied across unchanged and no
        // translation runs.
        if (ocrString.equals(generalTrans)) {
            mTranslationFrameET.setText(recognizeContent);
            mTranslationTV.setText(recognizeContent);
        } else {
            mTempText.clear();
            // The content is split by divideString with 500, and each piece is translated in turn.
            mTempText = divideString(recognizeContent, 500);
            // Reset before any piece is appended, so results from an earlier run are not kept.
            mTranslateContent = "";
            mTranslationFrameET.setText("");
            mTranslationTV.setText("");

            // No translation is started for this mode, app and engine combination.
            if (mOCRMode == 152 && mWhichApp == 3 && mWhichEngine == 6)
                return;

            // Only engine 0 shows the spinner here.
            if (mWhichEngine == 0)
                showTranslateDialog(true);

            doTranslation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the bitmap.
        releaseBitmap();

        //Clear the recognizeforanimation.jpg
        File file = new File(mDirectory + "recognizeforanimation.jpg");
        // mDirectory is joined by plain concatenation, so it must end with a path separator.
        if (file.exists()){
            file.delete();
        }

        // Playback is stopped before the TTS engine is closed.
        stopVoice();

        // The manager is stopped, then closed, then dropped, so it is never reused after close.
        if (mTtsManager != null) {
            mTtsManager.stop();
            mTtsManager.close();

            mTtsManager = null;
        }

        System.gc();
    }

    /**
     * Function: releaseBitmap
     * Description: release jpeg buffer.
     */
    private void releaseBitmap() {
        // The isRecycled check keeps the bitmap from being recycled twice. Nulling it lets a later
        // call skip it.
        if (mAnimationBitmap != null && !mAnimationBitmap.isRecycled()) {
            mAnimationBitmap.recycle();
            mAnimationBitmap = null;
        }

        if (mImageRecognize != null)
            mImageRecognize.uninit();
    }

    /**
     * Function: setCoreRecognizeToMyStruct
     * Description: Collect the JPEG structure information for analysis.
     */
    private void setCoreRecognizeToMyStruct() {
        int i, j, k;
        int x1, y1, x2, y2;
        float charX1, charY1, charX2, charY2;
        int l_nCurrent;
        int l_nNumBlocks, l_nNumCols, l_nFontCols;
        RectF blockRectF, lineRectF, charRectF;
        ArrayList<RectF> lineRectW;
        ArrayList<RectF[]> charRectForLineArrayList;
        ArrayList<Short[]> confidenceList;
        RectF[] rectFList;
        Short[] confidList;

        // The buffer is read sequentially: block count first, then nested block, line and char records.
        l_nCurrent = 1;
        // The buffer is a flat run of shorts. Index 0 holds the block count. Each block has x1,
        // y1, x2, y2 and a line count. Each line has x1, y1, x2, y2 and a char count. Each char
        // has x1, y1, x2, y2 and a confidence. One block with one line of two chars takes 1 + 5 +
        // 5 + 2 * 5 = 21 shorts.
        l_nNumBlocks = mOcrDAJpegBufferResult[0];

        if (staticDocumentRecogInfoArrayList != null)
            staticDocumentRecogInfoArrayList.clear();

        int l_nVertColCount = 0;
        int l_nHorizColCount = 0;
        // Every read advances l_nCurrent, so the records must be consumed in exactly this order. A
        // count that does not match the data shifts every later field.
        for (j = 0; j < l_nNumBlocks; ++j) {
            // Block and line coordinates use integer division and truncate. A value of 301 at
            // scale 2 gives 150 here but 150.5 for a char. mPicScaleSize must not be 0.
            x1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            y1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            x2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            y2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
            blockRectF = new RectF(x1, y1, x2, y2);

            // Line rectangles of this block.
            lineRectW = new ArrayList<RectF>();
            charRectForLineArrayList = new ArrayList<RectF[]>();
            confidenceList = new ArrayList<Short[]>();

            l_nNumCols = mOcrDAJpegBufferResult[l_nCurrent++];
            for (i = 0; i < l_nNumCols; ++i) {
                x1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                y1 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                x2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                y2 = mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                lineRectF = new RectF(x1, y1, x2, y2);
                // A line that is taller than it is wide counts as a vertical column.
                if (lineRectF.right - lineRectF.left < lineRectF.bottom - lineRectF.top)
                    ++l_nVertColCount;
                else
                    ++l_nHorizColCount;
                lineRectW.add(lineRectF);

                l_nFontCols = mOcrDAJpegBufferResult[l_nCurrent++];
                rectFList = new RectF[l_nFontCols];
                confidList = new Short[l_nFontCols];
                for (k = 0; k < l_nFontCols; ++k) {
                    // Char coordinates are cast to float first, so they keep the fraction that
                    // block and line rectangles lose.
                    charX1 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charY1 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charX2 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charY2 = (float) mOcrDAJpegBufferResult[l_nCurrent++] / mPicScaleSize;
                    charRectF = new RectF(charX1, charY1, charX2, charY2);
                    rectFList[k] = charRectF;

                    confidList[k] = mOcrDAJpegBufferResult[l_nCurrent++]; // Confidence value
                }
                charRectForLineArrayList.add(rectFList);
                confidenceList.add(confidList);
            }

            // Generate data container.
            DocumentRecogInfo recogInfo = new DocumentRecogInfo(blockRectF, lineRectW,
                    charRectForLineArrayList, confidenceList);
            // The shared list must already exist. The null check above guards only the clear.
            staticDocumentRecogInfoArrayList.add(recogInfo);
        }
        // Vertical text wins only by strict majority, so a tie stays horizontal. This method only
        // sets the flag to true and never resets it.
        if (l_nVertColCount > l_nHorizColCount)
            staticIsVerticalWord = true;
    }

    /**
     * Function: copyCoreDatabase
     * Description: Copy the core database to specific directory.
     *
     * @return boolean: The file is copied complete.
     */
    public static boolean copyCoreDatabase(final Context context) {
        boolean noErrorValue = false;
        int fileTotalSize = FileManagement(context, false);
        File sd = Environment.getDataDirectory();
        StatFs statFs = new StatFs(sd.getPath());
        int avaliableblockcount = statFs.getAvailableBlocks();
        int blocksize = statFs.getBlockSize();

        // With blocks of 1 KB or more the comparison is done in MB. For example, 100000 free
        // blocks of 4096 bytes give 97 * 4 = 388. Files totalling 150,000,000 bytes give 143 + 1 =
        // 144, rounded up.
        if (blocksize / 1024 >= 1) {
            avaliableblockcount = avaliableblockcount / 1024;
            blocksize = blocksize / 1024;
            fileTotalSize = (fileTotalSize / 1024) / 1024;
            fileTotalSize++;
        } else {
            avaliableblockcount = avaliableblockcount / 1024;
            fileTotalSize = fileTotalSize / 1024;
        }

        // Dividing before multiplying keeps this product within int range on large volumes.
        int availableSpace = avaliableblockcount * blocksize;
        if (availableSpace >= fileTotalSize) {
            // The second pass, with copyAction true, does the actual copying. It runs only after
            // the size check passes.
            FileManagement(context, true);
            noErrorValue = true;
        } else
            noErrorValue = false;

        return noErrorValue;
    }

    /**
     * Function: FileManagement
     * Description: According the parameter that decision to do what, including check and copy action.
     *
     * @return the size of total database file (Bytes).
     */
    private static int FileManagement(final Context context, final Boolean copyAction) {
        // With copyAction false each call only adds up sizes, so the check pass writes nothing.
        // Unused resource slots are passed as -1.
        int totalSize = 0;

        // Giec.
        totalSize += Utility.Copyto(context, R.raw.kocr_0, R.raw.kocr_1, R.raw.kocr_2,
                -1, -1, "kocr", copyAction); // Check kocr
        totalSize += Utility.Copyto(context, R.raw.cocr_sim_0, R.raw.cocr_sim_1, R.raw.cocr_sim_2,
                -1, -1, "cocr_sim", copyAction); // Check cocr_sim
        totalSize += Utility.Copyto(context, R.raw.cocr_trad_0, R.raw.cocr_trad_1,
                R.raw.cocr_trad_2, R.raw.cocr_trad_3, R.raw.cocr_trad_4, "cocr_trad",
                copyAction); // Check cocr_trad
        // Bphrase
        totalSize += Utility.Copyto(context, R.raw.bphrase1_big, -1, -1,
                -1, -1, "bphrase1.big", copyAction); // Check bphrase1.big
        totalSize += Utility.Copyto(context, R.raw.bphrase1_gbk, -1, -1,
                -1, -1, "bphrase1.gbk", copyAction); // Check bphrase1.gbk
        totalSize += Utility.Copyto(context, R.raw.bphrase1_jap, -1, -1,
                -1, -1, "bphrase1.jap", copyAction); // Check bphrase1.jap
        totalSize += Utility.Copyto(context, R.raw.bphrase1_ksc, -1, -1,
                -1, -1, "bphrase1.ksc", copyAction); // Check bphrase1.ksc
        // Dictionary
        totalSize += Utility.Copyto(context, R.raw.dict_ar, -1, -1,
                -1, -1, "dict_ar.dat", copyAction); // Check dict_ar.dat
        totalSize += Utility.Copyto(context, R.raw.dict_cz, -1, -1,
                -1, -1, "dict_cz.dat", copyAction); // Check dict_cz.dat
        totalSize += Utility.Copyto(context, R.raw.dict_dk, -1, -1,
                -1, -1, "dict_dk.dat", copyAction); // Check dict_dk.dat
        totalSize += Utility.Copyto(context, R.raw.dict_dut, -1, -1,
                -1, -1, "dict_dut.dat", copyAction); // Check dict_dut.dat
        totalSize += Utility.Copyto(context, R.raw.dict_eng_0, R.raw.dict_eng_1,
                -1, -1, -1, "dict_eng.dat", copyAction); // Check dict_eng.dat
        totalSize += Utility.Copyto(context, R.raw.dict_fi, -1, -1,
                -1, -1, "dict_fi.dat", copyAction); // Check dict_fi.dat
        totalSize += Utility.Copyto(context, R.raw.dict_fr, -1, -1,
                -1, -1, "dict_fr.dat", copyAction); // Check dict_fr.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ger_0, R.raw.dict_ger_1,
                -1, -1, -1, "dict_ger.dat", copyAction); // Check dict_ger.dat
        totalSize += Utility.Copyto(context, R.raw.dict_gr, -1, -1,
                -1, -1, "dict_gr.dat", copyAction); // Check dict_gr.dat
        totalSize += Utility.Copyto(context, R.raw.dict_hu, -1, -1,
                -1, -1, "dict_hu.dat", copyAction); // Check dict_hu.dat
        totalSize += Utility.Copyto(context, R.raw.dict_id, -1, -1,
                -1, -1, "dict_id.dat", copyAction); // Check dict_id.dat
        totalSize += Utility.Copyto(context, R.raw.dict_in_0, R.raw.dict_in_1,
                -1, -1, -1, "dict_in.dat", copyAction); // Check dict_in.dat
        totalSize += Utility.Copyto(context, R.raw.dict_it, -1, -1,
                -1, -1, "dict_it.dat", copyAction); // Check dict_it.dat
        totalSize += Utility.Copyto(context, R.raw.dict_no, -1, -1,
                -1, -1, "dict_no.dat", copyAction); // Check dict_no.dat
        totalSize += Utility.Copyto(context, R.raw.dict_po, -1, -1,
                -1, -1, "dict_po.dat", copyAction); // Check dict_po.dat
        totalSize += Utility.Copyto(context, R.raw.dict_pt, -1, -1,
                -1, -1, "dict_pt.dat", copyAction); // Check dict_pt.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ro, -1, -1,
                -1, -1, "dict_ro.dat", copyAction); // Check dict_ro.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ru, -1, -1,
                -1, -1, "dict_ru.dat", copyAction); // Check dict_ru.dat
        totalSize += Utility.Copyto(context, R.raw.dict_sk, -1, -1,
                -1, -1, "dict_sk.dat", copyAction); // Check dict_sk.dat
        totalSize += Utility.Copyto(context, R.raw.dict_sp, -1, -1,
                -1, -1, "dict_sp.dat", copyAction); // Check dict_sp.dat
        totalSize += Utility.Copyto(context, R.raw.dict_swe, -1, -1,
                -1, -1, "dict_swe.dat", copyAction); // Check dict_swe.dat
        totalSize += Utility.Copyto(context, R.raw.dict_tky, -1, -1,
                -1, -1, "dict_tky.dat", copyAction); // Check dict_tky.dat
        totalSize += Utility.Copyto(context, R.raw.dict_vn, -1, -1,
                -1, -1, "dict_vn.dat", copyAction); // Check dict_vn.dat
        // Fphrase
        totalSize += Utility.Copyto(context, R.raw.fphrase1_big, -1, -1,
                -1, -1, "fphrase1.big", copyAction); // Check fphrase1.big
        totalSize += Utility.Copyto(context, R.raw.fphrase1_gbk, -1, -1,
                -1, -1, "fphrase1.gbk", copyAction); // Check fphrase1.gbk
        // Jocr
        totalSize += Utility.Copyto(context, R.raw.jocr, -1, -1,
                -1, -1, "jocr", copyAction); // Check jocr
        // Ksc
        totalSize += Utility.Copyto(context, R.raw.ksc_grammar, -1, -1,
                -1, -1, "ksc_grammar.dat", copyAction); // Check ksc_grammar.dat
        totalSize += Utility.Copyto(context, R.raw.ksc_rootword, -1, -1,
                -1, -1, "ksc_rootword.dat", copyAction); // Check ksc_rootword.dat
        // Phrase
        totalSize += Utility.Copyto(context, R.raw.phbig30, -1, -1,
                -1, -1, "phbig30.dat", copyAction); // Check phbig30.dat
        totalSize += Utility.Copyto(context, R.raw.phgbk30, -1, -1,
                -1, -1, "phgbk30.dat", copyAction); // Check phgbk30.dat
        totalSize += Utility.Copyto(context, R.raw.phjis30, -1, -1,
                -1, -1, "phjis30.dat", copyAction); // Check phjis30.dat
        totalSize += Utility.Copyto(context, R.raw.phksc30, -1, -1,
                -1, -1, "phksc30.dat", copyAction); // Check phksc30.dat
        // Rootword
        totalSize += Utility.Copyto(context, R.raw.rootword_fi, -1, -1,
                -1, -1, "rootword_fi.dat", copyAction); // Check rootword_fi.dat
        totalSize += Utility.Copyto(context, R.raw.rootword_ger, -1, -1,
                -1, -1, "rootword_ger.dat", copyAction); // Check rootword_ger.dat
        totalSize += Utility.Copyto(context, R.raw.rootword_swe, -1, -1,
                -1, -1, "rootword_swe.dat", copyAction); // Check rootword_swe.dat
        // Tab
        totalSize += Utility.Copyto(context, R.raw.tab_b5, -1, -1,
                -1, -1, "tab_b5.dat", copyAction); // Check tab_b5.dat
        totalSize += Utility.Copyto(context, R.raw.tab_gb, -1, -1,
                -1, -1, "tab_gb.dat", copyAction); // Check tab_gb.dat
        totalSize += Utility.Copyto(context, R.raw.tab_jp, -1, -1,
                -1, -1, "tab_jp.dat", copyAction); // Check tab_jp.dat
        totalSize += Utility.Copyto(context, R.raw.tab_ks, -1, -1,
                -1, -1, "tab_ks.dat", copyAction); // Check tab_ks.dat
        totalSize += Utility.Copyto(context, R.raw.dict_ar, -1, -1,
                -1, -1, "dict_ar.datt", copyAction); // Check dict_ar.datt
        totalSize += Utility.Copyto(context, R.raw.dict_th, -1, -1,
                -1, -1, "dict_th.dat", copyAction); // Check dict_th.dat
        totalSize += Utility.Copyto(context, R.raw.dict_my, -1, -1,
                -1, -1, "dict_my.dat", copyAction); // Check dict_my.dat

        return totalSize;
    }

}
