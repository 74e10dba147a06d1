/*
 * Static helpers for text. They turn a string into a zero-terminated short array, replace
 * full-width punctuation with ASCII, classify punctuation characters, send text to another app
 * through a send intent, build a random hex ID ending in a checksum, map dictionary names and
 * language codes to localized strings from app resources, and compare version strings by number.
 * The methods share no state: each uses only its arguments, the resources of the Context it is
 * given and, for the ID, the clock and a SecureRandom. getUniqueID relies on byteToHex and
 * toHexChar to write each byte as two lowercase hex digits.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.content.Intent;

import com.zenvetia.wps.go.R;

import java.security.SecureRandom;
import java.util.Date;

public class StringUtility {

	private static final String TAG = "PP_StringUtility";
	private static final boolean DEBUG = false;

	private static void log(String msg) {
	}

	/**
	 * Copies each UTF-16 char of str into a short and adds a 0 terminator, so the array is one
	 * longer than the string; "AB" gives {65, 66, 0}. Chars above 0x7FFF come out as negative
	 * shorts, and a null str throws NullPointerException.
	 */
	public static short[] convertStringToShorts(String str) {
		final int size = str.length();
		short[] buf = new short[size + 1];
		for (int i = 0; i < size; i++)
			buf[i] = new Short((short) str.charAt(i));
		buf[size] = 0;

		return buf;
	}

	/**
	 * Maps the full-width comma, colon, semicolon, full stop, ideographic full stop and
	 * parentheses to their ASCII forms and leaves all other text as it is; "（a，b）" becomes
	 * "(a,b)". replaceAll takes regular expressions, but each pattern here is a single character
	 * with no regex meaning, so it is matched literally; a new pattern such as "." or "(" would
	 * need quoting.
	 */
	public static String replaceSymbol(String str) {
		return str.replaceAll("，", ",").replaceAll("：", ":").replaceAll("；", ";")
				.replaceAll("．", ".").replaceAll("。", ".").replaceAll("（", "(")
				.replaceAll("）", ")");
	}

	/**
	 * Returns true for six listed full-width and CJK comma, stop and mark characters, and for
	 * space and printable ASCII punctuation other than the apostrophe; letters, digits, control
	 * characters and other non-ASCII characters give false.
	 */
	public static boolean isSymbol(char c) {
		if (c == 0x002C || c == 0xFF0C || c == 0x3002 || c == 0x3001 || c == 0xFF01
				|| c == 0xFF1F) {
			return true;
		}
		else if (0x27 == c) {
			return false;
		}
		else if (0x20 <= c && c <= 0x2F) {
			return true;
		}
		else if (0x3A <= c && c <= 0x40) {
			return true;
		}
		else if (0x5B <= c && c <= 0x60) {
			return true;
		}
		else if (0x7B <= c && c <= 0x7E) {
			return true;
		}

		return false;
	}

	/*
	 * Sends plain text, with an optional subject, to an app that accepts it.
	 */
	public static void shareText(Context context, String subject, String text) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// FLAG_ACTIVITY_NEW_TASK lets this be called with a Context that is not an Activity, such
		// as an application context, which Android otherwise refuses when starting an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/plain");
		// A null or empty subject leaves EXTRA_SUBJECT unset; the text is added whatever its
		// value.
		if (subject != null && subject.length() > 0) {
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// If no installed app accepts text/plain, startActivity throws ActivityNotFoundException,
		// and this method does not catch it.
		context.startActivity(intent);
	}

	/**
	 * Builds nUstSize bytes and writes them as 2 * nUstSize lowercase hex digits: two bytes from
	 * the current millisecond time, nUstSize - 4 bytes from a SecureRandom seeded with that time,
	 * and two final bytes from the signed sum of all earlier bytes. These fields stay apart only
	 * when nUstSize is at least 4. Below 2, the first store throws ArrayIndexOutOfBoundsException.
	 */
	public static String getUniqueID(int nUstSize) {
		long lTime = new Date().getTime();
		SecureRandom random = new SecureRandom();
		random.setSeed(lTime);
		byte[] aby = new byte[nUstSize];

		// Both remainders lie in 0..254 because the time is positive; narrowing to byte wraps
		// values above 127, so 200 becomes -56.
		aby[0] = (byte) (((lTime >> 8) % 255));
		aby[1] = (byte) ((lTime) % 255);

		// Fills indexes 2 through nUstSize - 3. Java's % keeps the sign of nextLong(), so each
		// value lies in -254..254 before it is narrowed to a byte.
		for (int i = 0; i < nUstSize - 4; i++)
			aby[i + 2] = (byte) (random.nextLong() % 255);

		// The sum adds bytes as signed values, so it can be negative. For nSum = 300, (300 >> 8) %
		// 255 = 1 and 300 % 255 = 45, so the last two bytes are 0x01 and 0x2d and the ID ends in
		// "012d".
		int nSum = 0;
		for (int i = 0; i < nUstSize - 2; i++)
			nSum += aby[i];

		aby[nUstSize - 2] = (byte) ((nSum >> 8) % 255);
		aby[nUstSize - 1] = (byte) ((nSum) % 255);

		String id = "";

		// Each byte adds exactly two characters, so an 8-byte ID is 16 hex digits long.
		for (int i = 0; i < nUstSize; i++)
			id += byteToHex(aby[i]);

		return id;
	}

	/**
	 * b is sign-extended to int before the shift, but the 0x0F mask keeps only the four needed
	 * bits. For b = -1 (0xFF), the high nibble is 0x0FFFFFFF & 0x0F = 15, so the result is "ff".
	 */
	private static String byteToHex(byte b) {

		return new StringBuffer().append(toHexChar((b >>> 4) & 0x0F))
		        .append(toHexChar(b & 0x0F)).toString();
	}

	/**
	 * Gives '0'–'9' for 0–9 and 'a'–'f' for 10–15; the masks in byteToHex keep its input within
	 * 0..15.
	 */
	private static char toHexChar(int value) {
		char charVal = '\0';

		if ((value >= 0) && (value <= 9))
			charVal = (char) (value + '0');
		else
			charVal = (char) (value - 10 + 'a');

		return charVal;
	}

	/**
	 * Matches name, ignoring case, against six known names, each tied to a fixed index 0–5 of the
	 * Com_dictionary_list array, so that resource's order must stay in step with these indexes.
	 * Two spellings share index 3. An unmatched name returns an empty string, and a null name
	 * throws NullPointerException after the array is loaded.
	 */
	public static String convertDictNameToXMLString(Context context, String name) {
		String[] dict_list = context.getResources().getStringArray(R.array.Com_dictionary_list);

		if (name.equalsIgnoreCase("google")) {
			return dict_list[0];
		}
		else if (name.equalsIgnoreCase("zenvetia")) {
			return dict_list[1];
		}
		else if (name.equalsIgnoreCase("collins")) {
			return dict_list[2];
		}
		else if (name.equalsIgnoreCase("Dr.eye") || name.equalsIgnoreCase("dreye")) {
			return dict_list[3];
		}
		else if (name.equalsIgnoreCase("baidu")) {
			return dict_list[4];
		}
		else if (name.equalsIgnoreCase("scanpen")) {
			return dict_list[5];
		}
		else {
			// Shouldn't be here
			return "";
		}
	}

	/**
	 * A chain of case-insensitive comparisons returns on the first match, so a code's earliest
	 * branch alone decides the result; "en", for instance, returns Lang_Recog_Lang_English from
	 * the upper part of the chain. An unknown code returns an empty string, and a null code throws
	 * NullPointerException.
	 */
	public static String convertLangCodeToXMLString(Context context, String langCode,
	        boolean bIsHorizontal) {
		// For the Chinese and Japanese codes, bIsHorizontal picks the label: "zh-TW" with true
		// gives the _Hor string, and with false the plain one.
		if (langCode.equalsIgnoreCase("zh-TW")) {
			return bIsHorizontal ? context
			        .getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor) : context
			        .getString(R.string.Lang_Recog_Lang_Traditional_Chinese);
		}
		else if (langCode.equalsIgnoreCase("zh-TW-Ver")) {
			// The "-Ver" codes give the _Ver label when bIsHorizontal is true and the plain label
			// when it is false.
			return bIsHorizontal ? context
			        .getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver) : context
			        .getString(R.string.Lang_Recog_Lang_Traditional_Chinese);
		}
		else if (langCode.equalsIgnoreCase("zh-CN")) {
			return bIsHorizontal ? context
			        .getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor) : context
			        .getString(R.string.Lang_Recog_Lang_Simplified_Chinese);
		}
		else if (langCode.equalsIgnoreCase("zh-CN-Ver")) {
			return bIsHorizontal ? context
			        .getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver) : context
			        .getString(R.string.Lang_Recog_Lang_Simplified_Chinese);
		}
		else if (langCode.equalsIgnoreCase("ja")) {
			return bIsHorizontal ? context.getString(R.string.Lang_Recog_Lang_Japanese_Hor)
			        : context.getString(R.string.Lang_Recog_Lang_Japanese);
		}
		else if (langCode.equalsIgnoreCase("ja-Ver")) {
			return bIsHorizontal ? context.getString(R.string.Lang_Recog_Lang_Japanese_Ver)
			        : context.getString(R.string.Lang_Recog_Lang_Japanese);
		}
		else if (langCode.equalsIgnoreCase("ko")) {
			// Until the zh-HK codes at the end, bIsHorizontal is ignored and each code maps to a
			// single string.
			return context.getString(R.string.Lang_Recog_Lang_Korean);
		}
		else if (langCode.equalsIgnoreCase("en")) {
			return context.getString(R.string.Lang_Recog_Lang_English);
		}
		else if (langCode.equalsIgnoreCase("fr")) {
			return context.getString(R.string.Lang_Recog_Lang_French);
		}
		else if (langCode.equalsIgnoreCase("de")) {
			return context.getString(R.string.Lang_Recog_Lang_German);
		}
		else if (langCode.equalsIgnoreCase("it")) {
			return context.getString(R.string.Lang_Recog_Lang_Italian);
		}
		else if (langCode.equalsIgnoreCase("es")) {
			return context.getString(R.string.Lang_Recog_Lang_Spanish);
		}
		else if (langCode.equalsIgnoreCase("pt")) {
			return context.getString(R.string.Lang_Recog_Lang_Portuguese);
		}
		else if (langCode.equalsIgnoreCase("no")) {
			return context.getString(R.string.Lang_Recog_Lang_Norwegian);
		}
		else if (langCode.equalsIgnoreCase("fi")) {
			return context.getString(R.string.Lang_Recog_Lang_Finnish);
		}
		else if (langCode.equalsIgnoreCase("cs")) {
			// From this branch on, the strings come from the Lang_Trans_ resource names instead of
			// Lang_Recog_.
			return context.getString(R.string.Lang_Trans_Lang_Czech);
		}
		else if (langCode.equalsIgnoreCase("sv")) {
			return context.getString(R.string.Lang_Trans_Lang_Swedish);
		}
		else if (langCode.equalsIgnoreCase("nl")) {
			return context.getString(R.string.Lang_Trans_Lang_Dutch);
		}
		else if (langCode.equalsIgnoreCase("da")) {
			return context.getString(R.string.Lang_Trans_Lang_Danish);
		}
		else if (langCode.equalsIgnoreCase("hu")) {
			return context.getString(R.string.Lang_Trans_Lang_Hungarian);
		}
		else if (langCode.equalsIgnoreCase("hr")) {
			return context.getString(R.string.Lang_Trans_Lang_Croatian);
		}
		else if (langCode.equalsIgnoreCase("pl")) {
			return context.getString(R.string.Lang_Trans_Lang_Polish);
		}
		else if (langCode.equalsIgnoreCase("ro")) {
			return context.getString(R.string.Lang_Trans_Lang_Romanian);
		}
		else if (langCode.equalsIgnoreCase("sk")) {
			return context.getString(R.string.Lang_Trans_Lang_Slovak);
		}
		else if (langCode.equalsIgnoreCase("sl")) {
			return context.getString(R.string.Lang_Trans_Lang_Slovenian);
		}
		else if (langCode.equalsIgnoreCase("ru")) {
			return context.getString(R.string.Lang_Trans_Lang_Russian);
		}
		else if (langCode.equalsIgnoreCase("id")) {
			return context.getString(R.string.Lang_Trans_Lang_Indonesian);
		}
		else if (langCode.equalsIgnoreCase("ar")) {
			return context.getString(R.string.Lang_Trans_Lang_Arabic);
		}
		else if (langCode.equalsIgnoreCase("vi")) {
			return context.getString(R.string.Lang_Trans_Lang_Vietnamese);
		}
		else if (langCode.equalsIgnoreCase("el")) {
			return context.getString(R.string.Lang_Trans_Lang_Greek);
		}
		else if (langCode.equalsIgnoreCase("tr")) {
			return context.getString(R.string.Lang_Trans_Lang_Turkish);
		}
		else if (langCode.equalsIgnoreCase("af")) {
			return context.getString(R.string.Lang_Trans_Lang_Afrikaans);
		}
		else if (langCode.equalsIgnoreCase("sq")) {
			return context.getString(R.string.Lang_Trans_Lang_Albanian);
		}
		else if (langCode.equalsIgnoreCase("ar")) {
			return context.getString(R.string.Lang_Trans_Lang_Arabic);
		}
		else if (langCode.equalsIgnoreCase("hy")) {
			return context.getString(R.string.Lang_Trans_Lang_Armenian);
		}
		else if (langCode.equalsIgnoreCase("az")) {
			return context.getString(R.string.Lang_Trans_Lang_Azerbaijani);
		}
		else if (langCode.equalsIgnoreCase("eu")) {
			return context.getString(R.string.Lang_Trans_Lang_Basque);
		}
		else if (langCode.equalsIgnoreCase("be")) {
			return context.getString(R.string.Lang_Trans_Lang_Belarusian);
		}
		else if (langCode.equalsIgnoreCase("bg")) {
			return context.getString(R.string.Lang_Trans_Lang_Bulgarian);
		}
		else if (langCode.equalsIgnoreCase("ca")) {
			return context.getString(R.string.Lang_Trans_Lang_Catalan);
		}
		else if (langCode.equalsIgnoreCase("zh-TW")) {
			return context.getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
		}
		else if (langCode.equalsIgnoreCase("zh-CN")) {
			return context.getString(R.string.Lang_Trans_Lang_Simplified_Chinese);
		}
		else if (langCode.equalsIgnoreCase("hr")) {
			return context.getString(R.string.Lang_Trans_Lang_Croatian);
		}
		else if (langCode.equalsIgnoreCase("cs")) {
			return context.getString(R.string.Lang_Trans_Lang_Czech);
		}
		else if (langCode.equalsIgnoreCase("da")) {
			return context.getString(R.string.Lang_Trans_Lang_Danish);
		}
		else if (langCode.equalsIgnoreCase("nl")) {
			return context.getString(R.string.Lang_Trans_Lang_Dutch);
		}
		else if (langCode.equalsIgnoreCase("en")) {
			return context.getString(R.string.Lang_Trans_Lang_English);
		}
		else if (langCode.equalsIgnoreCase("et")) {
			return context.getString(R.string.Lang_Trans_Lang_Estonian);
		}
		else if (langCode.equalsIgnoreCase("tl")) {
			return context.getString(R.string.Lang_Trans_Lang_Filipino);
		}
		else if (langCode.equalsIgnoreCase("gl")) {
			return context.getString(R.string.Lang_Trans_Lang_Galician);
		}
		else if (langCode.equalsIgnoreCase("ka")) {
			return context.getString(R.string.Lang_Trans_Lang_Georgian);
		}
		else if (langCode.equalsIgnoreCase("el")) {
			return context.getString(R.string.Lang_Trans_Lang_Greek);
		}
		else if (langCode.equalsIgnoreCase("ht")) {
			return context.getString(R.string.Lang_Trans_Lang_HaitianCreole);
		}
		else if (langCode.equalsIgnoreCase("iw")) {
			return context.getString(R.string.Lang_Trans_Lang_Hebrew);
		}
		else if (langCode.equalsIgnoreCase("hi")) {
			return context.getString(R.string.Lang_Trans_Lang_Hindi);
		}
		else if (langCode.equalsIgnoreCase("hu")) {
			return context.getString(R.string.Lang_Trans_Lang_Hungarian);
		}
		else if (langCode.equalsIgnoreCase("is")) {
			return context.getString(R.string.Lang_Trans_Lang_Icelandic);
		}
		else if (langCode.equalsIgnoreCase("id")) {
			return context.getString(R.string.Lang_Trans_Lang_Indonesian);
		}
		else if (langCode.equalsIgnoreCase("ga")) {
			return context.getString(R.string.Lang_Trans_Lang_Irish);
		}
		else if (langCode.equalsIgnoreCase("ja")) {
			return context.getString(R.string.Lang_Trans_Lang_Japanese);
		}
		else if (langCode.equalsIgnoreCase("ko")) {
			return context.getString(R.string.Lang_Trans_Lang_Korean);
		}
		else if (langCode.equalsIgnoreCase("la")) {
			return context.getString(R.string.Lang_Trans_Lang_Latin);
		}
		else if (langCode.equalsIgnoreCase("lv")) {
			return context.getString(R.string.Lang_Trans_Lang_Latvian);
		}
		else if (langCode.equalsIgnoreCase("lt")) {
			return context.getString(R.string.Lang_Trans_Lang_Lithuanian);
		}
		else if (langCode.equalsIgnoreCase("mk")) {
			return context.getString(R.string.Lang_Trans_Lang_Macedonian);
		}
		else if (langCode.equalsIgnoreCase("ms")) {
			return context.getString(R.string.Lang_Trans_Lang_Malay);
		}
		else if (langCode.equalsIgnoreCase("mt")) {
			return context.getString(R.string.Lang_Trans_Lang_Maltese);
		}
		else if (langCode.equalsIgnoreCase("fa")) {
			return context.getString(R.string.Lang_Trans_Lang_Persian);
		}
		else if (langCode.equalsIgnoreCase("pl")) {
			return context.getString(R.string.Lang_Trans_Lang_Polish);
		}
		else if (langCode.equalsIgnoreCase("ro")) {
			return context.getString(R.string.Lang_Trans_Lang_Romanian);
		}
		else if (langCode.equalsIgnoreCase("ru")) {
			return context.getString(R.string.Lang_Trans_Lang_Russian);
		}
		else if (langCode.equalsIgnoreCase("sr")) {
			return context.getString(R.string.Lang_Trans_Lang_Serbian);
		}
		else if (langCode.equalsIgnoreCase("sk")) {
			return context.getString(R.string.Lang_Trans_Lang_Slovak);
		}
		else if (langCode.equalsIgnoreCase("sl")) {
			return context.getString(R.string.Lang_Trans_Lang_Slovenian);
		}
		else if (langCode.equalsIgnoreCase("sw")) {
			return context.getString(R.string.Lang_Trans_Lang_Swahili);
		}
		else if (langCode.equalsIgnoreCase("th")) {
			return context.getString(R.string.Lang_Trans_Lang_Thai);
		}
		else if (langCode.equalsIgnoreCase("tr")) {
			return context.getString(R.string.Lang_Trans_Lang_Turkish);
		}
		else if (langCode.equalsIgnoreCase("uk")) {
			return context.getString(R.string.Lang_Trans_Lang_Ukrainian);
		}
		else if (langCode.equalsIgnoreCase("ur")) {
			return context.getString(R.string.Lang_Trans_Lang_Urdu);
		}
		else if (langCode.equalsIgnoreCase("vi")) {
			return context.getString(R.string.Lang_Trans_Lang_Vietnamese);
		}
		else if (langCode.equalsIgnoreCase("cy")) {
			return context.getString(R.string.Lang_Trans_Lang_Welsh);
		}
		else if (langCode.equalsIgnoreCase("yi")) {
			return context.getString(R.string.Lang_Trans_Lang_Yiddish);
		}
		else if (langCode.equalsIgnoreCase("eo")) {
			return context.getString(R.string.Lang_Trans_Lang_Esperanto);
		}
		else if (langCode.equalsIgnoreCase("jw")) {
			return context.getString(R.string.Lang_Trans_Lang_Javanese);
		}
		else if (langCode.equalsIgnoreCase("km")) {
			return context.getString(R.string.Lang_Trans_Lang_Khmer);
		}
		else if (langCode.equalsIgnoreCase("lo")) {
			return context.getString(R.string.Lang_Trans_Lang_Lao);
		}
		else if (langCode.equalsIgnoreCase("bs")) {
			return context.getString(R.string.Lang_Trans_Lang_Bosnian);
		}
		else if (langCode.equalsIgnoreCase("ceb")) {
			return context.getString(R.string.Lang_Trans_Lang_Cebuano);
		}
		else if (langCode.equalsIgnoreCase("hmn")) {
			return context.getString(R.string.Lang_Trans_Lang_Hmong);
		}
		else if (langCode.equalsIgnoreCase("mi")) {
			return context.getString(R.string.Lang_Trans_Lang_Maori);
		}
		else if (langCode.equalsIgnoreCase("ne")) {
			return context.getString(R.string.Lang_Trans_Lang_Nepalese);
		}
		else if (langCode.equalsIgnoreCase("ig")) {
			return context.getString(R.string.Lang_Trans_Lang_Igbo);
		}
		else if (langCode.equalsIgnoreCase("su")) {
			return context.getString(R.string.Lang_Trans_Lang_Basa_Sunda);
		}
		else if (langCode.equalsIgnoreCase("ny")) {
			return context.getString(R.string.Lang_Trans_Lang_Chichewa);
		}
		else if (langCode.equalsIgnoreCase("zu")) {
			return context.getString(R.string.Lang_Trans_Lang_Isizulu);
		}
		else if (langCode.equalsIgnoreCase("kk")) {
			return context.getString(R.string.Lang_Trans_Lang_Kazakh);
		}
		else if (langCode.equalsIgnoreCase("pa")) {
			return context.getString(R.string.Lang_Trans_Lang_Panjabi);
		}
		else if (langCode.equalsIgnoreCase("uz")) {
			return context.getString(R.string.Lang_Trans_Lang_Uzbek);
		}
		else if (langCode.equalsIgnoreCase("so")) {
			return context.getString(R.string.Lang_Trans_Lang_Somali);
		}
		else if (langCode.equalsIgnoreCase("mg")) {
			return context.getString(R.string.Lang_Trans_Lang_Malagasy);
		}
		else if (langCode.equalsIgnoreCase("tg")) {
			return context.getString(R.string.Lang_Trans_Lang_Tajik);
		}
		else if (langCode.equalsIgnoreCase("st")) {
			return context.getString(R.string.Lang_Trans_Lang_Sesotho);
		}
		else if (langCode.equalsIgnoreCase("mn")) {
			return context.getString(R.string.Lang_Trans_Lang_Mogolian);
		}
		else if (langCode.equalsIgnoreCase("ha")) {
			return context.getString(R.string.Lang_Trans_Lang_Hausa);
		}
		else if (langCode.equalsIgnoreCase("my")) {
			return context.getString(R.string.Lang_Trans_Lang_Myanmar);
		}
		else if (langCode.equalsIgnoreCase("si")) {
			return context.getString(R.string.Lang_Trans_Lang_Sinhala);
		}
		else if (langCode.equalsIgnoreCase("yo")) {
			return context.getString(R.string.Lang_Trans_Lang_Yoruba);
		}
		else if (langCode.equalsIgnoreCase("ta")) {
			return context.getString(R.string.Lang_Trans_Lang_Tamil);
		}
		else if (langCode.equalsIgnoreCase("ro")) {
			return context.getString(R.string.Lang_Trans_Lang_Romanian);
		}
		else if (langCode.equalsIgnoreCase("co")) {
			return context.getString(R.string.Lang_Trans_Lang_Corsican);
		}
		else if (langCode.equalsIgnoreCase("eo")) {
			return context.getString(R.string.Lang_Trans_Lang_Esperanto);
		}
		else if (langCode.equalsIgnoreCase("ps")) {
			return context.getString(R.string.Lang_Trans_Lang_Pashto);
		}
		else if (langCode.equalsIgnoreCase("am")) {
			return context.getString(R.string.Lang_Trans_Lang_Amharic);
		}
		else if (langCode.equalsIgnoreCase("bn")) {
			return context.getString(R.string.Lang_Trans_Lang_Bengali);
		}
		else if (langCode.equalsIgnoreCase("fy")) {
			return context.getString(R.string.Lang_Trans_Lang_Frysk);
		}
		else if (langCode.equalsIgnoreCase("gu")) {
			return context.getString(R.string.Lang_Trans_Lang_Gujarati);
		}
		else if (langCode.equalsIgnoreCase("ug")) {
			return context.getString(R.string.Lang_Trans_Lang_Uygur);
		}
		else if (langCode.equalsIgnoreCase("km")) {
			return context.getString(R.string.Lang_Trans_Lang_Cambodia);
		}
		else if (langCode.equalsIgnoreCase("ms")) {
			return context.getString(R.string.Lang_Trans_Lang_Malay);
		}
		else if (langCode.equalsIgnoreCase("tl")) {
			return context.getString(R.string.Lang_Trans_Lang_Filipino);
		}
		else if (langCode.equalsIgnoreCase("zh-HK")) {
			// Follows the same flag rule as the other Chinese codes: with true, "zh-HK" gives the
			// horizontal label and "zh-HK-ver" the vertical one; with false, both give the plain
			// Cantonese label.
			return bIsHorizontal ? context.getString(R.string.Lang_recog_chinese_cantonese_horizontal)
					: context.getString(R.string.Lang_recog_chinese_cantonese);
		}
		else if (langCode.equalsIgnoreCase("zh-HK-ver")) {
			return bIsHorizontal ? context.getString(R.string.Lang_recog_chinese_cantonese_vertical)
					: context.getString(R.string.Lang_recog_chinese_cantonese);
		}

		// Shouldn't be here
		return "";
	}

	/**
	 * Compares two firmware versions such as "V1.0.21" part by part, each run of digits read as a
	 * number, so "V1.0.100" is above "V1.0.21" and "V10.0.0" above "V9.9.99". Returns
	 * a negative number, zero or a positive number as aVersion is below, equal to or above
	 * bVersion.
	 */
	public static int compareFirmwareVersion(String aVersion, String bVersion) {
		// Splitting on runs of non-digits turns "V1.0.21" into ["", "1", "0", "21"]. A leading
		// letter leaves an empty first part, which is read as 0 on both sides, and split drops
		// empty parts at the end.
		String[] aParts = aVersion.split("\\D+");
		String[] bParts = bVersion.split("\\D+");
		// A version with fewer parts is padded with zeros, so "V1.0" equals "V1.0.0". For
		// "V1.0.100" against "V1.0.21", the parts first differ at index 3, where 100 > 21 gives a
		// positive result.
		for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
			// A digit run too long for a long makes Long.parseLong throw NumberFormatException,
			// which is not caught here.
			long aValue = (i < aParts.length && !aParts[i].isEmpty()) ? Long.parseLong(aParts[i]) : 0;
			long bValue = (i < bParts.length && !bParts[i].isEmpty()) ? Long.parseLong(bParts[i]) : 0;
			if (aValue != bValue) {
				return Long.compare(aValue, bValue);
			}
		}
		return 0;
	}
}
