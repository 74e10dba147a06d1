package com.zenvetia.wps.go.main.engine;

import android.content.Context;
import android.os.Handler;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.engine.model.zenvetiaOfflineData;

/**
 * The basic offline dictionary: English words with their simplified and traditional Chinese
 * translation, read from PPTranslateData.sqlite by zenvetiaOfflineData.
 */
public class ZenvetiaEngine extends BaseOffLineEngine {

	/** The kernel language id of English, which the data's word forms are looked up in. */
	private static final int KERNEL_LANG_ENGLISH = 5;

	public static String[] getSupportOcrLangs() {
		return new String[]{RECOG_LANG_ENGLISH};
	}

	public static String[] getSupportTransLangs(String ocrLang) {
		return new String[]{TRANS_LANG_TRAD_CHINESE, TRANS_LANG_SIMP_CHINESE};
	}

	@Override
	public void init(Context context, String ocrLang, String transLang) {
		mDictTitle = context.getResources().getStringArray(R.array.lang_dictionary_list)[2];
		mFooterString = "";
		zenvetiaOfflineData.openDB(context);
		super.init(context, ocrLang, transLang);
	}

	@Override
	public void close() {
		zenvetiaOfflineData.closeDB();
		super.close();
	}

	@Override
	public boolean isSupportLang(String ocrLang, String transLang) {
		if (ocrLang == null || transLang == null || !ocrLang.equals(RECOG_LANG_ENGLISH))
			return false;
		for (String lang : getSupportTransLangs(ocrLang)) {
			if (lang.equals(transLang))
				return true;
		}
		return false;
	}

	/** The Chinese translation of an English word (or of its origin form), "" when the data has none. */
	@Override
	public String doTranslate(String word, Handler handler) {
		if (!isSupportLang(mOcrLang, mTransLang) || word.trim().length() == 0)
			return "";
		String result = zenvetiaOfflineData.getOfflinePhrase(word.trim(), KERNEL_LANG_ENGLISH, mTransLang);
		// getOfflinePhrase gives the word itself back when it has no translation
		return result.equals(word.trim()) ? "" : result;
	}

	@Override
	public String doSentenceTranslate(String sentence, Handler handler) {
		return doTranslate(sentence, handler);
	}

	/** The data holds translations only, so the page shows the translation. */
	@Override
	public String getDictHtml(String word) {
		return "";
	}
}
