/*
 * Stand-in for the native English/Chinese dictionary library of Transtar, which can't be had here.
 * It looks words up in a small table (English to simplified Chinese and back), taking and giving
 * GB2312 bytes as YiXingEngine does. Basic mode (0x41) answers "word:meaning"; the other modes
 * answer "word@P:pronunciation@E:lines", the pronunciation in the library's letter code.
 */
package com.transtar;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ECDictSearch {

	private static final int MODE_BASIC = 0x41;

	/** English word, pronunciation (letter code), part of speech, simplified Chinese meaning. */
	private static final String[][] TABLE = {
			{"apple", "Xpl", "n.", "苹果"},
			{"book", "buk", "n.", "书；书籍"},
			{"cat", "kXt", "n.", "猫"},
			{"dictionary", "dikFZnZri", "n.", "词典；字典"},
			{"dog", "dOg", "n.", "狗"},
			{"pen", "pEn", "n.", "钢笔；笔"},
			{"school", "sku:l", "n.", "学校"},
			{"water", "wO:tZ", "n.", "水"},
			{"word", "wZ:d", "n.", "单词；词"},
			{"read", "ri:d", "v.", "读；阅读"},
			{"write", "rait", "v.", "写"}
	};

	private static String sDir = null;

	/** 0 when the directory holds a key file (ecdict.key or cedict.key), -1 otherwise. */
	public static int IniDict(byte[] dirPath) {
		String dir = new String(dirPath);
		if (new File(dir, "ecdict.key").exists() || new File(dir, "cedict.key").exists()) {
			sDir = dir;
			return 0;
		}
		sDir = null;
		return -1;
	}

	public static void EndDict() {
		sDir = null;
	}

	/** The entry for an English word or a Chinese meaning in GB2312, or null when none or not initialised. */
	public static byte[] TranslateWord(int mode, byte[] gb2312Word) {
		if (sDir == null || gb2312Word == null) return null;
		try {
			String word = new String(gb2312Word, "gb2312").trim();
			for (String[] e : TABLE) {
				boolean english = e[0].equalsIgnoreCase(word);
				boolean chinese = !english && e[3].replace('；', ';').matches("(.*;)?" + java.util.regex.Pattern.quote(word) + "(;.*)?");
				if (!english && !chinese) continue;
				String text;
				if (mode == MODE_BASIC) {
					text = english ? e[0] + ":" + e[3] : word + ":" + e[0];
				} else if (english) {
					text = e[0] + "@P:" + e[1] + "@E:" + e[2] + " " + e[3];
				} else {
					text = word + "@P:" + "@E:" + e[2] + " " + e[0];
				}
				return text.getBytes("gb2312");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
