package com.zenvetia.recognize;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Activity that also hosts static language helpers. setTranslationLanguage and translationContent
 * take a Context, so they can be called without an instance of this activity.
 */
public class Recognize extends Activity{
	private String mTranslationLanguage;
	private String mRecognizeLanguage;
	
	private static EngineManager mTranslateEngineManager;

	/**
	 * Maps the recognition language in mRecognizeLanguage to the translation language name stored
	 * in mTranslationLanguage. Horizontal and vertical variants of one script map to the same
	 * name. When nothing matches, mTranslationLanguage keeps its previous value. A null
	 * mRecognizeLanguage throws before any branch is tried.
	 */
	private void recognizeStringSwitchToTranslationString() {
		if( mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional)) ||
		    mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal)) ||
		    mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical)) ) {
			// This stores the recognition resource string itself rather than a Trans_Lang string.
			// setTranslationLanguage compares against this same resource for "zh-TW", so the two
			// must stay the same string.
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_vertical)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal)) ) {
			// Like the traditional branch, this stores the recognition resource, which
			// setTranslationLanguage matches for "zh-CN".
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_ch);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_horizontal)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_chinese_cantonese_vertical)) ) {
			// Cantonese has no translation entry of its own, so it is translated as traditional
			// Chinese and later resolves to "zh-TW".
			mTranslationLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_english))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_English);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_horizontal)) ||
				   mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_japan_vertical)) ) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Japanese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_korea))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Korean);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_indonesia))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Indonesian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_french))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_French);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_german))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_German);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_italy))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Italian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_spain))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Spanish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_portugal))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Portuguese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_netherlands))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Dutch);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_czech))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Czech);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_denmark))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Danish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_finland))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Finnish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_hungary))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hungarian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_norway))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Norwegian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_poland))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Polish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_romania))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Romanian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_russian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Russian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_slovakia))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovak);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_sweden))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Swedish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_arabic))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Arabic);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_Greek))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Greek);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_recog_Vietnam))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Thai);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Malay);
		} else if (mRecognizeLanguage.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
			mTranslationLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
		}
	}

	/**
	 * set translation language
	 * @param aTransLang translation language display name
	 * @return language code, "en" when the name is not known
	 */
	public static String setTranslationLanguage(Context context, int aWhichEngine, String aTransLang) {
		// This default is returned when no display name matches. An unknown or empty name
		// therefore translates into English rather than failing.
		String lang = "en";

		if (aTransLang.equals(context.getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
			lang = "zh-TW";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_recog_chinese_ch))) {
			lang = "zh-CN";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
			lang = "ja";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
			lang = "ko";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_English))) {
			lang = "en";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Afrikaans))) {
			lang = "af";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Albanian))) {
			lang = "sq";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Arabic))) {
			lang = "ar";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Armenian))) {
			lang = "hy";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani))) {
			lang = "az";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Basque))) {
			lang = "eu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian))) {
			lang = "be";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian))) {
			lang = "bg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Catalan))) {
			lang = "ca";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
			lang = "hr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Czech))) {
			lang = "cs";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Estonian))) {
			lang = "et";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Filipino))) {
			lang = "tl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Galician))) {
			lang = "gl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Georgian))) {
			lang = "ka";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Greek))) {
			lang = "el";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole))) {
			lang = "ht";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew))) {
			// Hebrew is sent with the older code "iw", not "he".
			lang = "iw";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
			lang = "hi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian))) {
			lang = "hu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic))) {
			lang = "is";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian))) {
			lang = "id";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Irish))) {
			lang = "ga";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Latin))) {
			lang = "la";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Latvian))) {
			lang = "lv";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian))) {
			lang = "lt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian))) {
			lang = "mk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
			lang = "ms";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_French))) {
			lang = "fr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_German))) {
			lang = "de";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Dutch))) {
			lang = "nl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Italian))) {
			lang = "it";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Spanish))) {
			lang = "es";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Swedish))) {
			lang = "sv";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese))) {
			lang = "pt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian))) {
			lang = "no";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Danish))) {
			lang = "da";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Finnish))) {
			lang = "fi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Maltese))) {
			lang = "mt";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Persian))) {
			lang = "fa";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Polish))) {
			lang = "pl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Romanian))) {
			lang = "ro";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Russian))) {
			lang = "ru";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Serbian))) {
			lang = "sr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Slovak))) {
			lang = "sk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
			lang = "sl";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Swahili))) {
			lang = "sw";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
			lang = "th";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
			lang = "tr";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian))) {
			lang = "uk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Urdu))) {
			lang = "ur";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese))) {
			lang = "vi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Welsh))) {
			lang = "cy";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Yiddish))) {
			lang = "yi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Interlingua))) {
			lang = "eo";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Javanese))) {
			// This is the only branch that depends on the engine. Engine 6, the one
			// translationContent routes through doTranslateBaidu, gets "jav". Every other engine
			// value gets "jw".
			if (aWhichEngine == 6) {
				lang = "jav";
			} else {
				lang = "jw";
			}
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Khmer))) {
			lang = "km";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Lao))) {
			lang = "lo";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian))) {
			lang = "bs";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano))) {
			// Some codes are three letters ("ceb", "hmn", "jav"). Callers must not assume
			// two-letter codes.
			lang = "ceb";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hmong))) {
			lang = "hmn";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Maori))) {
			lang = "mi";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese))) {
			lang = "ne";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Igbo))) {
			lang = "ig";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda))) {
			lang = "su";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Chichewa))) {
			lang = "ny";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Isizulu))) {
			lang = "zu";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Kazakh))) {
			lang = "kk";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Panjabi))) {
			lang = "pa";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek))) {
			lang = "uz";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Somali))) {
			lang = "so";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Malagasy))) {
			lang = "mg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Tajik))) {
			lang = "tg";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Sesotho))) {
			lang = "st";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian))) {
			lang = "mn";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Hausa))) {
			lang = "ha";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Myanmar))) {
			lang = "my";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala))) {
			lang = "si";
		} else if(aTransLang.equals(context.getString(R.string.recogaar_Lang_Trans_Lang_Yoruba))) {
			lang = "yo";
		}

		return lang;
	}
	
	/**
	 * Sends aSrcContent for translation. Results are delivered through aHandler, not returned.
	 * Only engine 6 does any work: any other aWhichEngine value, or null or empty content, returns
	 * without touching the handler, so the caller gets no reply.
	 */
	public static void translationContent(Context context, int aWhichEngine, String aSrcLang, String aTranLang, String aSrcContent, Handler aHandler) {
		// The manager is static and created lazily on the first call with that caller's context.
		// Later calls reuse it and ignore their own context.
		if (mTranslateEngineManager == null) {
			mTranslateEngineManager = new EngineManager(context, true);
		}

		Log.i("Trace20210705", "translationContent=" + aSrcContent);
		// Null and empty content are both skipped here, so the engine is never asked to translate
		// nothing.
		if (aSrcContent != null && !aSrcContent.equals("")) {
			Log.i("Trace20210705", "aWhichEngine=" + aWhichEngine);
			if (aWhichEngine == 6) {
				// The shared manager keeps only one handler. Setting it on each call means the
				// most recent caller receives the reply. It must be set before doTranslateBaidu so
				// the reply for this request reaches this handler.
				mTranslateEngineManager.setHandler(aHandler);
				Log.i("Trace20210705", "doTranslateBaidu aSrcLang=" + aSrcLang);
				Log.i("Trace20210705", "doTranslateBaidu aTranLang=" + aTranLang);
				// The engine number is passed again as 6, matching the check above.
				mTranslateEngineManager.doTranslateBaidu(aSrcContent, aSrcLang, aTranLang, 6, 0, false);
			}
		}
	}
}
