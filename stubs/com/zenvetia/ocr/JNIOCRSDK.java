/*
 * Stand-in for the native OCR and dictionary kernel (libJNIOCRSDK), which can't be had here.
 * The dictionary calls (isStringInDict, GetPrefixString) look words up in a small word list held
 * below; the UTF-16/UTF-32 conversions do the real conversion. The recognizer calls carry the
 * app's signing certificate as a licence key: that check stays in force, this stand-in accepts no
 * certificate and always answers as a refused licence (LICENSE_REFUSED, a negative code).
 */
package com.zenvetia.ocr;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Locale;

public class JNIOCRSDK {

	/** Answer of every recognizer call: the licence (signing certificate) is refused. */
	public static final int LICENSE_REFUSED = -1;

	private static final String VERSION = "stand-in 1.0";

	/** English word list of the stand-in kernel, sorted. */
	private static final String[] ENGLISH = {
			"apple", "banana", "book", "bookmark", "cat", "computer", "dictionary", "dog", "go",
			"good", "hello", "house", "language", "pen", "read", "run", "scan", "school", "see",
			"sentence", "speak", "study", "teacher", "test", "translate", "water", "word", "world",
			"write"
	};

	/** Irregular forms and their origin word. */
	private static final String[][] IRREGULAR = {
			{"went", "go"}, {"gone", "go"}, {"ran", "run"}, {"saw", "see"}, {"seen", "see"},
			{"wrote", "write"}, {"written", "write"}, {"spoke", "speak"}, {"spoken", "speak"},
			{"better", "good"}, {"best", "good"}
	};

	private static String sDataDir = null;

	public static int Init(byte[] dataDir) {
		sDataDir = dataDir == null ? null : new String(dataDir);
		return 0;
	}

	public static int GetEngineVersion(char[] version) {
		int n = Math.min(version.length - 1, VERSION.length());
		VERSION.getChars(0, n, version, 0);
		version[n] = 0;
		return n;
	}

	public static int PPSE_DoRecognize_Pack_BMP(byte[] bmp, int lang, int imageType, int leftToRight,
			short[] result, int resultSize, Object reserved1, Object reserved2, byte[] signature) {
		return LICENSE_REFUSED;
	}

	public static int OcrDA_FileCallBk(byte[] imagePath, int lang, short[] result, int resultSize,
			Handler handler, int what, byte[] signature) {
		return LICENSE_REFUSED;
	}

	private static boolean isEnglish(int lang) {
		// legacy kernel id 5 and Go kernel id 3 are English
		return lang == 5 || lang == 3;
	}

	private static String readWord(short[] word) {
		StringBuilder sb = new StringBuilder();
		for (short c : word) {
			if (c == 0) break;
			sb.append((char) c);
		}
		return sb.toString();
	}

	private static boolean inList(String w) {
		return java.util.Arrays.binarySearch(ENGLISH, w) >= 0;
	}

	/** The origin (dictionary) form of a word, or null when the word list doesn't hold it. */
	static String originWord(int lang, String word) {
		if (!isEnglish(lang) || word.length() == 0) return null;
		String w = word.toLowerCase(Locale.ENGLISH);
		if (inList(w)) return w;
		for (String[] pair : IRREGULAR) {
			if (pair[0].equals(w)) return pair[1];
		}
		String[][] suffixes = {{"ies", "y"}, {"es", ""}, {"s", ""}, {"ing", ""}, {"ing", "e"},
				{"ed", ""}, {"ed", "e"}, {"er", ""}, {"est", ""}};
		for (String[] s : suffixes) {
			if (w.endsWith(s[0]) && w.length() > s[0].length() + 1) {
				String stem = w.substring(0, w.length() - s[0].length()) + s[1];
				if (inList(stem)) return stem;
				// doubled consonant: running -> run
				if (s[1].isEmpty() && stem.length() > 2
						&& stem.charAt(stem.length() - 1) == stem.charAt(stem.length() - 2)
						&& inList(stem.substring(0, stem.length() - 1))) {
					return stem.substring(0, stem.length() - 1);
				}
			}
		}
		return null;
	}

	/** 1 when the zero-terminated word is in the dictionary; its origin word goes to out, zero-terminated. */
	public static int isStringInDict(int lang, short[] word, short[] out) {
		String origin = originWord(lang, readWord(word));
		if (origin == null) return 0;
		int n = Math.min(origin.length(), out.length - 1);
		for (int i = 0; i < n; i++) out[i] = (short) origin.charAt(i);
		if (n >= 0 && n < out.length) out[n] = 0;
		return 1;
	}

	/** Words starting with the prefix, as {len, chars..., len, chars..., 0}; at most max words. */
	public static int GetPrefixString(int lang, short[] prefix, short[] out, short max) {
		java.util.Arrays.fill(out, (short) 0);
		if (!isEnglish(lang)) return 0;
		String p = readWord(prefix).toLowerCase(Locale.ENGLISH);
		if (p.isEmpty()) return 0;
		ArrayList<String> found = new ArrayList<String>();
		for (String w : ENGLISH) {
			if (w.startsWith(p) && found.size() < max) found.add(w);
		}
		int pos = 0, count = 0;
		for (String w : found) {
			if (pos + w.length() + 1 >= out.length) break;
			out[pos++] = (short) w.length();
			for (int i = 0; i < w.length(); i++) out[pos++] = (short) w.charAt(i);
			count++;
		}
		return count;
	}

	/** UTF-16 code units to code points; 0 on success, -1 on a broken surrogate pair. */
	public static int PPHWRConvertUTF16_2_UTF32(short[] utf16, int[] utf32, int len) {
		int o = 0;
		for (int i = 0; i < len && i < utf16.length; i++) {
			char c = (char) utf16[i];
			if (Character.isHighSurrogate(c)) {
				if (i + 1 >= len || !Character.isLowSurrogate((char) utf16[i + 1])) return -1;
				utf32[o++] = Character.toCodePoint(c, (char) utf16[++i]);
			} else if (Character.isLowSurrogate(c)) {
				return -1;
			} else {
				utf32[o++] = c;
			}
		}
		if (o < utf32.length) utf32[o] = 0;
		return 0;
	}

	/** Code points to UTF-16 (surrogate pairs where needed), zero-terminated; the unit count, or -1. */
	public static int PPHWRUTF32_2_Surrogate(int[] utf32, short[] utf16, int len) {
		int o = 0;
		for (int i = 0; i < len && i < utf32.length && utf32[i] != 0; i++) {
			if (!Character.isValidCodePoint(utf32[i])) return -1;
			char[] units = Character.toChars(utf32[i]);
			if (o + units.length >= utf16.length) return -1;
			for (char u : units) utf16[o++] = (short) u;
		}
		utf16[o] = 0;
		return o;
	}
}
