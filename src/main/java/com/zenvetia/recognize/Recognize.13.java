package com.zenvetia.recognize;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.ocr.JNIOCRSDK;
import java.util.ArrayList;

public class Recognize extends Activity
{
  // 1. Definition
  //
  // 1.1 Public
  public static PiwikObject mPiwikObj = null;

  //1.3 Static
  public static Handler staticRecognizeActivityHandler;
  /**
   * Starts at 1; calculateScaleSize raises it to 2 or 4 and never sets it back.
   */
  public static int mPicScaleSize = 1;
  public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;

  private int mOCRMode;
  private int mRecognizeMode;
  private short mOcrDAJpegBufferResult[];
  private int mOcrDAJpegBufferResultSize;
  private boolean mHasCopyCoreDatabase;
  private SharedPreferences mPreferences;
  private TextView mSourceTV;
  private TextView mTranslationTV;

  private ImageRecognizeView mImageRecognize;
  private LinearLayout mTranslationLL;
  private String mPiwikVersion;

  private boolean mHasSettingLanguageForENTRY_RECOGNIZE;
  private String mImageID;
  private boolean mIsWantToChangeRecog;
  private boolean mIsWantToChangeTrans;
  private TextView mRecogActionBarTV;
  private EditText mRecogFrameET;
  private String mRecognizeLanguage;
  private TextView mTranslationActionBarTV;
  private EditText mTranslationFrameET;
  private int mWhichApp;
  private int mWhichEngine;
  private String mTranslationLanguage;
  private String mForTestSignature;
  private String mTranslateContent;
  private String mTranslationID;
  private String mRecognizeID;
  private String mDirectory;
  private int mEntryMode;
  private boolean mIsBrowseMode;
  private boolean mIsEntryBrowseMode;
  private boolean aHasProcess;
  private boolean mIsFirstEntryCallLanguageSetting;
  private boolean mHelpUserSelectAMoreCharBlock;
  private boolean mHasSwitchRecogAndTrans;
  private boolean mHasSaveBookmarks;
  private boolean mIsSaveInstanceState;
  private boolean mHasAddText;

  // Voice buttons for Baidu speech
  private LinearLayout mIdentVoiceBtnLL;
  private LinearLayout mTranslationVoiceBtnLL;
  /**
   * Only ever sets the voice buttons to VISIBLE and never hides them, so any hiding has to happen
   * before this is called. It is called only when the engine is 6, after mTranslationID has been
   * updated.
   */
  private void checkBaiduVoiceLanguage()
  {
    // ## 1.  support recog language
    boolean bingISSupportRecogLanguage = false;
    if(
        mRecognizeMode == 0 ||
            mRecognizeMode == 1 ||
            mRecognizeMode == 2 ||
            mRecognizeMode == 3 ||
            mRecognizeMode == 4 ||
            mRecognizeMode == 5 ||
            mRecognizeMode == 7 ||
            mRecognizeMode == 8 ||
            mRecognizeMode == 10 ||
            mRecognizeMode == 11 ||
            mRecognizeMode == 20 ||
            mRecognizeMode == 23 ||
            mRecognizeMode == 29
    ){
      bingISSupportRecogLanguage = true;
    }
    // ## 2.  support translate language
    boolean bingISSupportTranslateLanguage = false;
    // mTranslationID must already be set by setTranslationLanguage; a null value throws here.
    if(
                                     mTranslationID.equals("zh-TW")||
                                         mTranslationID.equals("zh-CN")||
                                         mTranslationID.equals("ja")||
                                         mTranslationID.equals("ko")||
                                         mTranslationID.equals("en")||
                                         mTranslationID.equals("ar")||
                                         mTranslationID.equals("fr")||
                                         mTranslationID.equals("de")||
                                         mTranslationID.equals("es")||
                                         mTranslationID.equals("pt")||
                                         mTranslationID.equals("ru")||
                                         mTranslationID.equals("th")
                                         ){
      bingISSupportTranslateLanguage = true;
    }
    Log.i("RecognizeVoice","isCanRecogVoice="+bingISSupportRecogLanguage);
    // The recognition voice button shows when the mode is outside the list. Inside the list, it
    // shows only when text was added and the translation pane is visible.
    if(!bingISSupportRecogLanguage){ // Recognize Result
      mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
    }else{

      if(mHasAddText){
          if(  mTranslationLL.getVisibility()==View.VISIBLE){
            mIdentVoiceBtnLL.setVisibility(View.VISIBLE);
          }
      }

    }
    // The translation voice button shows when the language is outside the list and the translation
    // pane is visible. Otherwise it shows whenever text was added.
    if(!bingISSupportTranslateLanguage && mTranslationLL.getVisibility()==View.VISIBLE){ // Voice Icon Translate result
        Log.i("RecognizeVoice","111111111");
        mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);

    }else{

        if( mHasAddText){
          Log.i("RecognizeVoice","0000000000");
          mTranslationVoiceBtnLL.setVisibility(View.VISIBLE);
        }

    }


  }
  ///////////////////////////////////////////////////////////////////
	// Override
  ///////////////////////////////////////////////////////////////////
	// 1- onActivityResult
  ///////////////////////////////////////////////////////////////////
  @Override
  protected void onActivityResult(
                  int aRequestCode,
                  int aResultCode,
                  Intent aData)
  {
    super.onActivityResult(aRequestCode, aResultCode, aData);
    Log.i("RecognizeResult","onActivityResult aRequestCode="+aRequestCode);
    Log.i("RecognizeResult","onActivityResult mOCRMode="+mOCRMode);
    Log.i("RecognizeResult","onActivityResult mWhichApp="+mWhichApp);
    if (aRequestCode == 2000)
    {

      // A result for request 2000 must carry extras with RECOGNIZE_STATUS. Status 0 applies the
      // chosen languages, and status 1 is acted on only at first entry.
      int status = aData.getExtras().getInt("RECOGNIZE_STATUS");
      Log.i("RecognizeResult","onActivityResult aStatus="+status);

      //
      // 1- aStatus
      if (status == 0)
      {
        //
        // 2- Recognize + Translate
        Log.i("RecognizeResult","onActivityResult mEntryMode="+mEntryMode);
        switch (mEntryMode)
        {
          case 2:
          {
            int recogMode = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
            Log.i("RecognizeResult","onActivityResult mWhichEngine="+mWhichEngine);
            // This only shows a warning; the chosen settings are still applied below.
            if (mWhichEngine == 6 && mOCRMode == 152 && mWhichApp == 3) {
              Toast.makeText(this, R.string.Com_lang_not_support_translate, Toast.LENGTH_SHORT).show();
            }

            Log.i("RecognizeResult","onActivityResult mIsBrowseMode="+mIsBrowseMode);
            if (!mIsBrowseMode) {
              if (mTranslationLL.getVisibility() == View.VISIBLE) {
                mTranslationLL.setVisibility(View.GONE);
              }
              Log.i("RecognizeResult","onActivityResult mIsFirstEntryCallLanguageSetting="+mIsFirstEntryCallLanguageSetting);
              // The first time the language settings return, recognition always runs, even if the
              // mode is unchanged. After that, it only runs again when the recognition mode
              // changes.
              if (mIsFirstEntryCallLanguageSetting == false)
              {
                // ##1 set relative arg
                mIsFirstEntryCallLanguageSetting = true;
                mRecognizeMode = recogMode;
                mTranslationLanguage = translationLanguage;
                setRecognizeLanguage();
                this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);
                // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
                for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
                {
                  mOcrDAJpegBufferResult[i] = 0;
                }
                staticDocumentRecogInfoArrayList.clear();
                if(mImageRecognize!=null) {
                  mImageRecognize.setClearCanvas(true);
                  mImageRecognize.resetImageViewMatrix();
                }
                mTranslateContent = "";
                initialRecognizeView();
                // 3-1. start to recognize
                Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
                getRecognizeFilesAsyncTask.execute();
              }
              else if (recogMode != mRecognizeMode)
              {
                // ##1 set relative arg
                mRecognizeMode = recogMode;
                mTranslationLanguage = translationLanguage;
                setRecognizeLanguage();
                this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, mTranslationLanguage);
                // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
                for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
                {
                  mOcrDAJpegBufferResult[i] = 0;
                }
                staticDocumentRecogInfoArrayList.clear();
                if(mImageRecognize!=null){
                  mImageRecognize.setClearCanvas(true);
                  mImageRecognize.resetImageViewMatrix();
                }
                mTranslateContent = "";
                initialRecognizeView();
                // 3-1. start to recognize
                Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
                GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
                getRecognizeFilesAsyncTask.execute();
              }
            }
            else
            {
              // Doesn't need to re-recognize, we just clean translation.
              mTranslateContent="";
              mTranslationFrameET.setText("");
              mTranslationTV.setText(mTranslateContent);
            }

            // When re-recognizing, mTranslationLanguage was already set above, so this only takes
            // effect in browse mode or when the mode is unchanged. mTranslationLanguage must be
            // non-null here.
            if (!mTranslationLanguage.equals(translationLanguage)) {
              mTranslationLanguage = translationLanguage;
              mTranslationID = Recognize.setTranslationLanguage(Recognize.this, mWhichEngine, translationLanguage);
            }
            //
            // ## Debug
            Log.i("RecognizeResult","onActivityResult mTranslationID="+mTranslationID);
            Log.i("RecognizeResult","onActivityResult mRecognizeMode="+mRecognizeMode);
            //
            // Baidu speech
            if(mWhichEngine==6)
            {
              checkBaiduVoiceLanguage();
            }
            setActionBarLanguageSwitchIcon();
            //
            // 4- Divide Recognize And Translation
            divideTranslation();
            mRecogActionBarTV.setText(mRecognizeLanguage);
            mTranslationActionBarTV.setText(mTranslationLanguage);

            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              // For example, a mRecognizeID of "en" and a mTranslationID of "ja" end the tracked
              // path with "/Translate/Google/From_en/To_ja".
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }

            break;
          }
          case 1:  // Speed Recognize -> Call Language Setting.
          {
            int index = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");
            boolean isNeedReRecognize = false;
            if (index != mRecognizeMode)
            {
              // ##1 set relative arg
              mRecognizeMode = index;
              mTranslationLanguage = translationLanguage;
              setRecognizeLanguage();
              this.mTranslationID = Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,mTranslationLanguage);
              // ##2 clear mOcrDAJpegBufferResult && staticDocumentRecogInfoArrayList
              for (int i = 0; i < mOcrDAJpegBufferResult.length; i++)
              {
                mOcrDAJpegBufferResult[i] = 0;
              }
              staticDocumentRecogInfoArrayList.clear();
              if(mImageRecognize!=null) {
                mImageRecognize.setClearCanvas(true);
                mImageRecognize.resetImageViewMatrix();
              }
              mTranslateContent="";
              // 3-1. re-recognize
              Toast.makeText(this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
              GetRecognizeFilesAsyncTask getRecognizeFilesAsyncTask = new GetRecognizeFilesAsyncTask();
              getRecognizeFilesAsyncTask.execute();
              isNeedReRecognize = true;
            }
            else
            {
              if (!mTranslationLanguage.equals(translationLanguage))
              {
                // ##1 set relative arg
                mTranslationLanguage = translationLanguage;
                this.mTranslationID=Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,translationLanguage);
              }
            }
            //
            // Baidu speech
            if(mWhichEngine==6)
            {
              checkBaiduVoiceLanguage();
            }

            setActionBarLanguageSwitchIcon();
            //
            // 4- Divide Recognize And Translation
            divideTranslation();
            mRecogActionBarTV.setText(mRecognizeLanguage);
            mTranslationActionBarTV.setText(mTranslationLanguage);
            //
            // 4- set wether need to translate
            mIsWantToChangeTrans = true;
            this.mHasSettingLanguageForENTRY_RECOGNIZE = false;
            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }
            // Reload the pages only when no new recognition was started
            if(mIsSaveInstanceState && isNeedReRecognize == false)
            {
                              Message btnMsg = new Message();
                              btnMsg.what = R.id.recognize_copy_load_pages;
                              staticRecognizeActivityHandler.sendMessage(btnMsg);
            }


          }
          break;
          // The first entry only stores the languages and calls goBack(4); no recognition is
          // started here.
          case 0: // first Recognize -> Call Language Setting
          {
            int index = aData.getExtras().getInt("RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER");
            String translationLanguage = aData.getExtras().getString("RECOGNIZE_SETTING_TRANS_LANGUAGE");
            //
            // 2- engine
            mWhichEngine = aData.getExtras().getInt("RECOGNIZE_SETTING_ENGINE");

            //
            // ##1 set relative arg
            mRecognizeMode = index;
            mTranslationLanguage = translationLanguage;
            setRecognizeLanguage();
            this.mTranslationID=Recognize.setTranslationLanguage(Recognize.this,mWhichEngine,mTranslationLanguage);
            setActionBarLanguageSwitchIcon();
            goBack(4);

            //
            // 5- send piwik
            if (mPiwikObj != null)
            {
              String url = "Google/From_" + mRecognizeID + "/To_" + mTranslationID;
              if (mWhichEngine == 6)
              {
                url = "Baidu/From_" + mRecognizeID + "/To_" + mTranslationID;
              }

              mPiwikObj.setURL("https://tracker.example/Android/" + mPiwikVersion + "/Translate/" + url);
              mPiwikObj.sendTrace();
            }
          }
            break;
          default:
            break;
        }
      }
      else if (status == 1)
      {
        // Dismissing the settings on the first non-browse entry leaves the screen.
        if (mIsEntryBrowseMode == false && mIsFirstEntryCallLanguageSetting == false)
        {
          mIsFirstEntryCallLanguageSetting = true;
          goBack(2);
        }
      }
    }
  }

  /**
   * Works from pixel count and only ever raises mPicScaleSize. For example, 4000x3000 = 12,000,000
   * gives 4, 2592x1944 = 5,038,848 gives 2, and 1600x1200 = 1,920,000 leaves the value unchanged.
   */
  private void calculateScaleSize(String imagePath)
  {
    int[] imageWH = Utility.getBitmapWH(imagePath);
    if ((imageWH[0] * imageWH[1]) > 7000000)
    {
      mPicScaleSize = 4;
    }
    else if ((imageWH[0] * imageWH[1]) > 3000000)
    {
      mPicScaleSize = 2;
    }
  }

  public boolean getHasCopyDataBase()
  {
    return mPreferences.getBoolean("COPY_DATABASE", false);
  }

  public void setHasCopyDataBase(boolean HasCopyDataBase)
  {
    // apply() writes asynchronously, but getHasCopyDataBase reads the new value at once from the
    // same SharedPreferences object.
    mPreferences.edit().putBoolean("COPY_DATABASE", HasCopyDataBase).apply();
  }

  ///////////////////////////////////////////////////////////////////
  // 7- OnKeyDown
  ///////////////////////////////////////////////////////////////////
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Volume and delete keys are not passed on
    if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                    keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                    keyCode != KeyEvent.KEYCODE_DEL)
    {
      String dataText;
      // Apps 2 and 3 read their text from mSourceTV, and the others from the editable recognition
      // frame.
      if (mWhichApp == 2 ||
                      mWhichApp == 3)
      {
        dataText = mSourceTV.getText().toString();
      }
      else
      {
        dataText = mRecogFrameET.getText().toString();
      }

      switch (mWhichApp)
      {
        case 0:
          // These checks run in order and the first match wins, so reordering changes which dialog
          // appears.
          if (mHasSaveBookmarks == true && dataText.equals("") && !mHasAddText)
          {
            dialogForDeleteRecognizeContent(1, getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                            getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_no));
            return false;
          }
          else if (mHasSaveBookmarks == true && mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true))
          {
            dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                          getString(R.string.Com_update),
                                          getString(R.string.Com_cancel));
            return false;
          }
          else if (mHasSaveBookmarks == true && mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  mIsWantToChangeRecog == false && mIsWantToChangeTrans == false)
          {
            closeRecogTransEditView();
            return false;
          }
          else if (mIsEntryBrowseMode == false && mIsBrowseMode == true &&
                  mTranslationLL.getVisibility() == View.VISIBLE)
          {
            closeRecogTransEditView();
            return false;
          }

          // Recognize need to check recognize and translate text before go back

          if (mIsBrowseMode == true && mIsEntryBrowseMode == true)
          {
            // Both tests are the same empty-string check.
            if (dataText.isEmpty() || dataText.equals(""))
            {
              dialogForCleanRecognizeContent(getString(R.string.Com_recognize_worldictionary_delete_db_bookmark),
                                             getString(R.string.Com_delete_doc_dialog_determine), getString(R.string.Com_cancel));
              return false;
            }
            else if (((mIsWantToChangeRecog == true || mIsWantToChangeTrans == true) && mHasSaveBookmarks == false))
            {
              dialogForSaveRecognizeContent(getString(R.string.Com_recognize_worldictionary_update_db_bookmark),
                                            getString(R.string.Com_update), getString(R.string.Com_cancel));
            }
            else if (((mIsWantToChangeRecog == true || mIsWantToChangeTrans == true) && mHasSaveBookmarks == true))
            {
              stopVoice();
              goBack(2);
            }
            else if (mIsWantToChangeRecog == false && mIsWantToChangeTrans == false)
            {
              stopVoice();
              goBack(2);
            }
          }
          else
          {
            stopVoice();
            goBack(2);
          }
          break;
        case 1:
          if (mIsEntryBrowseMode == true && mIsBrowseMode == true)
          {
            if (dataText.isEmpty() || dataText.equals(""))
            {
              dialogForCleanRecognizeContent(getString(R.string.Menu_clean_recognize_content),
                                             getString(R.string.Com_save), getString(R.string.Com_no));
              return false;
            }
            else if (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true)
            {
              dialogForSaveRecognizeContent("", "", "");
              return false;
            }
          }
          else if (mTranslationLL.getVisibility() == View.GONE && !dataText.equals("") &&
                  (mIsWantToChangeRecog == true || mIsWantToChangeTrans == true))
          {
            dialogForSaveRecognizeContent("", "", "");
            return false;
          }

          // In browse mode the key is always consumed. Otherwise case 1 falls through to the
          // default handling.
          if (mIsBrowseMode == true)
          {
            if (mTranslationLL.getVisibility() == View.VISIBLE)
            {
              if (mImageRecognize != null)
              {
                closeRecogTransEditView();
              }
              else
              {
                stopVoice();
                goBack(2);
              }

              return false;
            }
            else if (mTranslationLL.getVisibility() == View.GONE)
            {
              stopVoice();
              goBack(2);
              return false;
            }
          }
          return super.onKeyDown(keyCode, event);
        default:
          return super.onKeyDown(keyCode, event);
      }
    }

    return false;
  }

  /**
   * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
   * thread.
   */
  class GetRecognizeFilesAsyncTask extends AsyncTask<Void, Integer, String>
  {
    protected void onPreExecute()
    {
      // Set before the progress dialog is shown, so the switch state is already raised while
      // recognition runs.
      mHasSwitchRecogAndTrans = true;
      dialogForShowDAEffect();
    }

    @Override
    protected void onProgressUpdate(final Integer... values)
    {
    }

    @Override
    protected String doInBackground(Void... voids)
    {
      // The database copy runs at most once per stored flag, and the flag is written before the
      // copy starts.
      if (mHasCopyCoreDatabase && getHasCopyDataBase() == false)
      {
        setHasCopyDataBase(true);
        copyCoreDatabase(Recognize.this);
      }
      // get char Engine Version
      char[] engineVersion = new char[128];
      JNIOCRSDK.GetEngineVersion(engineVersion);

      int aResult = -1;
      String imagePath;

      // mDirectory is concatenated directly, so it must end with a separator. For example, "/d/" +
      // "12" gives "/d/12.jpg", or "/d/12_tmp.jpg" once processed.
      if (aHasProcess == false)
      {
        imagePath = mDirectory + mImageID + ".jpg";
      }
      else
      {
        imagePath = mDirectory + mImageID + "_tmp" + ".jpg";
      }

      try
      {
        // Begin recognition by Recognize Lib
        aResult = JNIOCRSDK.OcrDA_FileCallBk(imagePath.getBytes(), mOCRMode, mOcrDAJpegBufferResult,
                                             mOcrDAJpegBufferResultSize, staticRecognizeActivityHandler,
                                             R.id.recognize_core_da_update, mForTestSignature.getBytes());

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // A negative result, or an exception (which leaves aResult at -1), skips
      // setCoreRecognizeToMyStruct but still returns "ok", so onPostExecute always posts the page
      // reload.
      if (aResult >= 0)
      {
        setCoreRecognizeToMyStruct();
      }

      return "ok";
    }

    @Override
    protected void onPostExecute(String result)
    {
      if (result.equals("ok"))
      {
        mHelpUserSelectAMoreCharBlock = true;
        Message btnMsg = new Message();
        btnMsg.what = R.id.recognize_copy_load_pages;
        staticRecognizeActivityHandler.sendMessage(btnMsg);
      }
    }
  }
  /**
   * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'a' to 'f', so 11 gives 'b'. Values outside 0 to
   * 15 give characters that are not hex digits.
   */
  private char toHexChar(int i)
  {
    if ((0 <= i) && (i <= 9))
    {
      return (char) ('0' + i);
    }
    else
    {
      return (char) ('a' + (i - 10));
    }
  }

}
