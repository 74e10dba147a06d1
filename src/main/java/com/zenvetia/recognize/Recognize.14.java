package com.zenvetia.recognize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/*
 * Recognize activity. The background tasks below clean up, share, save and
 * speak recognition results.
 */
public class Recognize extends Activity
{

    private String mImageID;
    private String mRecognizeContent;

    private boolean mIsTranslationVoice;
    private String mTranslateContent;

    private String mTranslationID;

    private int mOCRMode;

    public static Handler staticRecognizeActivityHandler;

    private boolean mIsBrowseMode;

    private ProgressDialog mImageProcessDialog;


    private String mShareFilePath;

    private String mDirectory;
    private TtsManager mTtsManager;
    private boolean mIsHKVoice;

    private int mWhichApp;
    private int mWhichEngine;
    private int mLiteCounter;


    private String mRecognizeLanguage;
    private String mTranslationLanguage;

    private RecognizeContentComponent mRecognizeContentComponentObject;
    private ArrayList<String> mForVoiceCuttingText;

    /**
     * Speaks each entry of mForVoiceCuttingText in order, removing it only once the engine has
     * stopped, so the list is empty when the task ends.
     */
    class VoiceAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(Void... params)
        {
            if(mForVoiceCuttingText.size() > 0)
            {
                // Speak the first piece once, then wait until it finishes before moving on.
                boolean temp = true;
                boolean temp1 = false;

                // This loop polls isSpeaking() without sleeping, so the background thread keeps
                // spinning for as long as each piece plays.
                while(mForVoiceCuttingText.size() > 0)
                {

                    String tempContent = mForVoiceCuttingText.get(0);

                    // When temp is true, the head of the list has not yet been passed to doSpeak.
                    // It is cleared right after the call, so each piece is spoken once.
                    if (temp)
                    {
                        //Speak core recognize result.
                        if (!mIsTranslationVoice)
                        {
                            boolean temp4 = false;
                            String ttsLang = "";
                            String langString;
                            // An mWhichApp of 3 maps mOCRMode through the Go table. Every other
                            // value uses the default table.
                            if(mWhichApp == 3)
                            {
                                langString = RecogLangManager.getGoLangStrByKernelLangID(mOCRMode);
                            }
                            else
                            {
                                langString = RecogLangManager.getLangStrByKernelLangID(mOCRMode);
                            }

                            // An mWhichEngine of 6 takes the Baidu language id and passes false to
                            // doSpeak. Any other engine takes the Google id and passes true.
                            if( mWhichEngine == 6)
                            {
                                temp4 = false;
                                ttsLang = RecogLangManager.getCurBaiduSearchLangStringId(Recognize.this, langString);
                            }
                            else
                            {
                                temp4 = true;
                                ttsLang = RecogLangManager.getCurGoogleSearchLangStringId(Recognize.this, langString);
                            }


                            if (mTtsManager != null)
                            {
                                mTtsManager.doSpeak(tempContent, ttsLang, Recognize.this, true, temp4, mIsHKVoice);
                            }
                        }

                        //Speak translation result.
                        else
                        {
                            boolean temp4 = false;
                            String ttsLang = "";

                            // Translation speech uses the language of mTranslationID, not the OCR
                            // mode.
                            if(mWhichEngine == 6)
                            {
                                temp4 = false;
                                ttsLang = TranslateLangManager.getCurBaiduSearchLangStringId(Recognize.this, mTranslationID);
                            }
                            else
                            {
                                temp4 = true;
                                ttsLang = TranslateLangManager.getCurGoogleSearchLangStringId(Recognize.this, mTranslationID);
                            }


                            if (mTtsManager != null)
                            {
                                mTtsManager.doSpeak(tempContent, ttsLang, Recognize.this, true, temp4, mIsHKVoice);
                            }
                        }

                        temp = false;
                    }


                    if ((mTtsManager != null) && mTtsManager.isSpeaking())
                    {
                        temp1 = true;
                    }

                    Log.i("Dev20210621", "doInBackground isSpeaking=" + temp1);
                    Log.i("Dev20210621", "doInBackground mTtsManager.isSpeaking()="+mTtsManager.isSpeaking());

                    if(!mTtsManager.isSpeaking())
                    {
                        mTtsManager.stopMedia();

                        Log.i("Dev20210621", "doInBackground mForVoiceCuttingText.size()="+mForVoiceCuttingText.size());

                        // The head is dropped only after the current piece has finished. Setting
                        // temp again makes the next pass speak the new head.
                        if(mForVoiceCuttingText.size() > 0)
                        {
                            mForVoiceCuttingText.remove(0);
                            temp = true;
                            temp1 = false;
                        }

                    }
                }

            }

            // The result is always "ok", so stopVoice runs once the list has drained, including
            // when it was empty from the start.
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.i("Dev20210621", "onPostExecute result="+result);

            if (result.equals("ok"))
            {
                stopVoice();
            }

        }
    }

    class CleanRecognizeFilesAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // mDirectory is joined without a separator, so it must end with one. For example,
            // "dir/" plus "42" gives "dir/42.dat".
            File deleteActFile = new File(mDirectory + mImageID + ".dat");
            if (deleteActFile.exists()) {
                deleteActFile.delete();
            }
            // The result is "ok" even when the file is missing or the delete fails, so the finish
            // message is always sent.
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }
        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_clean_recognize_finish;

                // staticRecognizeActivityHandler must be set before any of these tasks finish.
                // onPostExecute runs on the UI thread and calls it directly.
                staticRecognizeActivityHandler.sendMessage(msg);

            }
        }

    }


    class ShareRecognizeAsyncTask extends AsyncTask< Void, Integer, String>
    {
        private String mFilePath;

        /**
         * The path stays "" until the file name is built. A failure before that point sends "" to
         * the handler.
         */
        public ShareRecognizeAsyncTask()
        {
            mFilePath = "";
        }

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                String userTitle = "";
                String translateTitle = "";

                userTitle = getString( R.string.Com_export_recog_pup ) + " ( " + mRecognizeLanguage + " ) :\n";
                translateTitle = getString( R.string.Com_translation ) + " ( " + mTranslationLanguage + " ) :\n";

                // Write recognize content file.
                String userRecognizeContent = mRecognizeContent.trim() + "\n";
                // A null content string throws here and is caught below, so the handler receives
                // "" as the path.
                String userTranslateContent = mTranslateContent.trim() + "\n";

                // The timestamp suffix keeps repeated shares from overwriting each other. It gives
                // a name like prefix_yyyyMMdd_HHmmss.txt.
                mFilePath = mShareFilePath + "_" + Utility.getCurrentTimeString( "yyyyMMdd_HHmmss" ) + ".txt";
                FileOutputStream shareRecognizeContentStream = new FileOutputStream(mFilePath);

                // Language titles are written only in browse mode with a non-empty translation.
                // Otherwise the file holds just the trimmed recognition text.
                if (!mTranslateContent.equals("")&&mIsBrowseMode)
                {
                    userRecognizeContent= userTitle+userRecognizeContent;
                    userTranslateContent=translateTitle+userTranslateContent;
                    // getBytes() uses the platform default charset.
                    shareRecognizeContentStream.write(userRecognizeContent.getBytes());
                    shareRecognizeContentStream.write(userTranslateContent.getBytes());

                }
                else
                {
                    shareRecognizeContentStream.write(userRecognizeContent.getBytes());
                }

                shareRecognizeContentStream.close();
            }
            catch(Exception e1)
            {
                // Errors are swallowed and "ok" is still returned. The handler may then get a path
                // to a file that is partly written.
                e1.printStackTrace();
            }

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_share_recognize_finish;
                msg.obj = mFilePath;

                staticRecognizeActivityHandler.sendMessage(msg);

            }

        }

    }

    class SaveRecognizeFilesAsyncTask extends AsyncTask< Void, Integer, String>
    {

        protected void onPreExecute()
        {
            mImageProcessDialog = new ProgressDialog(Recognize.this);
            mImageProcessDialog.setMessage(getString( R.string.Com_image_process_prograss_title ));
            mImageProcessDialog.setCancelable(false);
            mImageProcessDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            mImageProcessDialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // This runs on the background thread before the snapshot below. The component records
            // the field values as they stand after saveCoreRecognize returns.
            saveCoreRecognize();

            RecognizeContentComponent temp = new RecognizeContentComponent(
                    mRecognizeContent,
                    mTranslateContent,

                    mOCRMode,

                    mTranslationID,
                    mWhichEngine,
                    mLiteCounter);

            mRecognizeContentComponentObject = temp;

            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }
        @Override
        protected void onPostExecute(String result)
        {
            if (result.equals("ok"))
            {
                Message msg = new Message();
                msg.what = R.id.recognize_save_recognize_finish;

                staticRecognizeActivityHandler.sendMessage(msg);
            }
        }

    }


}
