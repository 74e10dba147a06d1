/*
 * Stand-in for the native Japanese/Chinese dictionary library of Transtar, which can't be had
 * here. It looks words up in a small table; the word comes NUL-terminated, the answer is UTF-16LE
 * bytes, as YiXingEngine decodes it. Flag 0x8000 asks Chinese to Japanese; basic mode (0x41)
 * answers the meaning, the full mode (0x70) "@P:reading@E:lines".
 */
package com.transtar;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class JCDictSearch {

	private static final int FLAG_CJ = 0x8000;
	private static final int MODE_BASIC = 0x41;

	/** Japanese word, reading, simplified Chinese meaning. */
	private static final String[][] TABLE = {
			{"本", "ほん", "书"},
			{"水", "みず", "水"},
			{"猫", "ねこ", "猫"},
			{"犬", "いぬ", "狗"},
			{"学校", "がっこう", "学校"},
			{"辞書", "じしょ", "词典"}
	};

	private static String sDir = null;

	/** 0 when the directory holds the Japanese index (jpdict.idx), -1 otherwise. */
	public static int IniDictJC(byte[] dirPath) {
		String dir = new String(dirPath);
		sDir = new File(dir, "jpdict.idx").exists() ? dir : null;
		return sDir != null ? 0 : -1;
	}

	public static void EndDictJC() {
		sDir = null;
	}

	public static byte[] TranslateWordJC(int mode, String word) {
		if (sDir == null || word == null) return null;
		int nul = word.indexOf('\0');
		String w = (nul >= 0 ? word.substring(0, nul) : word).trim();
		boolean cj = (mode & FLAG_CJ) != 0;
		int kind = mode & ~FLAG_CJ;
		for (String[] e : TABLE) {
			String key = cj ? e[2] : e[0];
			if (!key.equals(w)) continue;
			String meaning = cj ? e[0] : e[2];
			String text = kind == MODE_BASIC ? meaning : "@P:" + e[1] + "@E:" + meaning;
			try {
				return text.getBytes("utf-16LE");
			} catch (UnsupportedEncodingException ex) {
				return null;
			}
		}
		return null;
	}
}
