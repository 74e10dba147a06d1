/*
 * Looks up dictionary words that start with a given string through the native OCR SDK and returns
 * them as a string array. getSearchDis first reads the current recognition language from the
 * preference and language managers, marks it as the latest used language, and takes its kernel
 * language ID for the native call. It then decodes the packed reply buffer into strings.
 */
package com.zenvetia.wps.go.main.ui.record;

import android.content.Context;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.ocr.JNIOCRSDK;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class SearchPPCoreDict {
	private Context mContext = null;

	public SearchPPCoreDict(Context aContext) {
		this.mContext = aContext;
	}

	public String[] getSearchDis(String findStr) {
		String lanSetting[] = getLanSetting();

		PreferenceInfoManager mPreferenceInfo = PreferenceInfoManager.getInstance(mContext);
		LanguageSetting.setVersion(1);
		RecogLangManager rlManager = LangManager.getRecogLangManager(mContext, mPreferenceInfo.getEngineMode());
		rlManager.setLatestUsedLang(lanSetting[0]);

		int mKernelLangID = rlManager.getCurKernelLangID();
		short[] prefixBuffer = new short[3000];

		// One slot longer than the input, so the last element stays zero and ends the UTF-16 code
		// units passed to native code.
		short[] tArrayWC = new short[findStr.length() + 1];
		int loop;
		for (loop = 0; loop < findStr.length(); loop++) {
			tArrayWC[loop] = (short) findStr.charAt(loop);
		}

		JNIOCRSDK.GetPrefixString(mKernelLangID, tArrayWC, prefixBuffer, (short) (100));

		// Each entry is a length followed by that many characters
		ArrayList<String> result = new ArrayList<String>();
		loop = 0;
		// Stops at a zero length or at the buffer end; for example, [2,'a','b',1,'c',0] yields
		// "ab" and then "c".
		while (loop < Array.getLength(prefixBuffer) && prefixBuffer[loop] != 0) {
			int numChar = prefixBuffer[loop];
			int j = loop + 1;
			String s = "";

			while (j <= loop + numChar) {
				int strU = prefixBuffer[j];
				char c = (char) strU;
				s = s + c;
				j = j + 1;
			}

			loop = loop + numChar + 1;
			result.add(s);
		}

		String rs[] = new String[result.size()];
		for (loop = 0; loop < result.size(); loop++) {
			rs[loop] = result.get(loop);
		}

		return rs;
	}

	/**
	 * Returns the recognition language and then the first translation language; getSearchDis uses
	 * only the first.
	 */
	private String[] getLanSetting() {
		PreferenceInfoManager mPreferenceInfo = PreferenceInfoManager.getInstance(mContext);
		LanguageSetting.setVersion(1);
		String[] lanSetting = LangManager.getRecogLangSettings(mPreferenceInfo.getEngineMode(), mContext);
		String tran = LangManager.getTransLangSettings(mPreferenceInfo.getEngineMode(), mContext)[0];
		return new String[]{lanSetting[0], tran};
	}
}
