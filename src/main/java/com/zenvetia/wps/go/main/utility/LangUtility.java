/*
 * Converts language and region identifiers between the different forms the app works with: display
 * names from string resources, integer ids for an OCR engine and other numeric tables,
 * java.util.Locale objects, GoogleLanguageID_ resource strings, and two-letter region codes taken
 * from a time zone id. Every method is static and the class has no fields, so no call depends on
 * an earlier one; only GetLangString builds on another method here, getCurrentLang. The codes come
 * in three shapes: bare codes such as "en", Chinese codes with a region such as "zh-TW", and
 * Chinese or Japanese codes with an orientation suffix, written "-Ver"/"-Hor" in some methods and
 * "-ver" in others, which removeVerHor can strip. Methods match in different ways (exact equals,
 * forward indexOf/contains, reversed contains, case-insensitive compare), so the same input string
 * can resolve differently from one method to the next.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.wps.go.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static conversion methods and no state; each method reads just its arguments, the
 * default Locale or TimeZone, or the Context/Resources passed in.
 */
public class LangUtility {
    /**
     * Builds a fresh map on every call and reads each display name through context.getString, so
     * the names follow that context's current resources; the final lookup is an exact,
     * case-sensitive HashMap.get, so an id with a capital "-Ver" suffix, such as "zh-TW-Ver", is
     * not found and yields null.
     */
    public static String convertLandIDToString(Context context, String langID) {
        // Keys are language codes; values are the display strings from the string resources,
        // filled in one put per code.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Chinese and Japanese come in pairs: the bare or region code names the horizontal variant
        // and the same code with a lowercase "-ver" suffix names the vertical one, e.g. "ja" and
        // "ja-ver".
        hashMap.put("zh-TW", context.getString(R.string.Lang_recog_chinese_traditional_horizontal));
        hashMap.put("zh-CN", context.getString(R.string.Lang_recog_chinese_ch_horizontal));
        hashMap.put("ja", context.getString(R.string.Lang_recog_japan_horizontal));
        hashMap.put("zh-TW-ver", context.getString(R.string.Lang_recog_chinese_traditional_vertical));
        hashMap.put("zh-CN-ver", context.getString(R.string.Lang_recog_chinese_ch_vertical));
        hashMap.put("ja-ver", context.getString(R.string.Lang_recog_japan_vertical));
        // From here the keys are plain two- or three-letter codes such as "ko" or "ceb", each
        // matched whole, never by prefix.
        hashMap.put("ko", context.getString(R.string.Lang_Trans_Lang_Korean));
        hashMap.put("en", context.getString(R.string.Lang_Trans_Lang_English));
        hashMap.put("fr", context.getString(R.string.Lang_Trans_Lang_French));
        hashMap.put("de", context.getString(R.string.Lang_Recog_Lang_German));
        hashMap.put("nl", context.getString(R.string.Lang_Trans_Lang_Dutch));
        hashMap.put("it", context.getString(R.string.Lang_Trans_Lang_Italian));
        hashMap.put("es", context.getString(R.string.Lang_Trans_Lang_Spanish));
        hashMap.put("sv", context.getString(R.string.Lang_Trans_Lang_Swedish));
        hashMap.put("pt", context.getString(R.string.Lang_Trans_Lang_Portuguese));
        hashMap.put("no", context.getString(R.string.Lang_Trans_Lang_Norwegian));
        hashMap.put("da", context.getString(R.string.Lang_Trans_Lang_Danish));
        hashMap.put("fi", context.getString(R.string.Lang_Trans_Lang_Finnish));
        hashMap.put("af", context.getString(R.string.Lang_Trans_Lang_Afrikaans));
        hashMap.put("sq", context.getString(R.string.Lang_Trans_Lang_Albanian));
        hashMap.put("ar", context.getString(R.string.Lang_Trans_Lang_Arabic));
        hashMap.put("hy", context.getString(R.string.Lang_Trans_Lang_Armenian));
        hashMap.put("eu", context.getString(R.string.Lang_Trans_Lang_Basque));
        hashMap.put("az", context.getString(R.string.Lang_Trans_Lang_Azerbaijani));
        hashMap.put("be", context.getString(R.string.Lang_Trans_Lang_Belarusian));
        hashMap.put("bg", context.getString(R.string.Lang_Trans_Lang_Bulgarian));
        hashMap.put("ca", context.getString(R.string.Lang_Trans_Lang_Catalan));
        hashMap.put("hr", context.getString(R.string.Lang_Trans_Lang_Croatian));
        hashMap.put("cs", context.getString(R.string.Lang_Trans_Lang_Czech));
        hashMap.put("et", context.getString(R.string.Lang_Trans_Lang_Estonian));
        hashMap.put("tl", context.getString(R.string.Lang_Trans_Lang_Filipino));
        hashMap.put("gl", context.getString(R.string.Lang_Trans_Lang_Galician));
        hashMap.put("ka", context.getString(R.string.Lang_Trans_Lang_Georgian));
        hashMap.put("el", context.getString(R.string.Lang_Trans_Lang_Greek));
        hashMap.put("ht", context.getString(R.string.Lang_Trans_Lang_HaitianCreole));
        hashMap.put("iw", context.getString(R.string.Lang_Trans_Lang_Hebrew));
        hashMap.put("hi", context.getString(R.string.Lang_Trans_Lang_Hindi));
        hashMap.put("hu", context.getString(R.string.Lang_Trans_Lang_Hungarian));
        hashMap.put("is", context.getString(R.string.Lang_Trans_Lang_Icelandic));
        hashMap.put("id", context.getString(R.string.Lang_Trans_Lang_Indonesian));
        hashMap.put("ga", context.getString(R.string.Lang_Trans_Lang_Irish));
        hashMap.put("la", context.getString(R.string.Lang_Trans_Lang_Latin));
        hashMap.put("lv", context.getString(R.string.Lang_Trans_Lang_Latvian));
        hashMap.put("lt", context.getString(R.string.Lang_Trans_Lang_Lithuanian));
        hashMap.put("mk", context.getString(R.string.Lang_Trans_Lang_Macedonian));
        hashMap.put("ms", context.getString(R.string.Lang_Trans_Lang_Malay));
        hashMap.put("mt", context.getString(R.string.Lang_Trans_Lang_Maltese));
        hashMap.put("fa", context.getString(R.string.Lang_Trans_Lang_Persian));
        hashMap.put("pl", context.getString(R.string.Lang_Trans_Lang_Polish));
        hashMap.put("ro", context.getString(R.string.Lang_Trans_Lang_Romanian));
        hashMap.put("ru", context.getString(R.string.Lang_Trans_Lang_Russian));
        hashMap.put("sr", context.getString(R.string.Lang_Trans_Lang_Serbian));
        hashMap.put("sk", context.getString(R.string.Lang_Trans_Lang_Slovak));
        hashMap.put("sl", context.getString(R.string.Lang_Trans_Lang_Slovenian));
        hashMap.put("sw", context.getString(R.string.Lang_Trans_Lang_Swahili));
        hashMap.put("th", context.getString(R.string.Lang_Trans_Lang_Thai));
        hashMap.put("tr", context.getString(R.string.Lang_Trans_Lang_Turkish));
        hashMap.put("uk", context.getString(R.string.Lang_Trans_Lang_Ukrainian));
        hashMap.put("ur", context.getString(R.string.Lang_Trans_Lang_Urdu));
        hashMap.put("vi", context.getString(R.string.Lang_Trans_Lang_Vietnamese));
        hashMap.put("cy", context.getString(R.string.Lang_Trans_Lang_Welsh));
        hashMap.put("yi", context.getString(R.string.Lang_Trans_Lang_Yiddish));
        // HashMap.put replaces the value of a key that is already present, so when a code is put
        // twice the later put decides the result; "eo" and "km" are both put again further down.
        hashMap.put("eo", context.getString(R.string.Lang_Trans_Lang_Interlingua));
        hashMap.put("jw", context.getString(R.string.Lang_Trans_Lang_Javanese));
        hashMap.put("km", context.getString(R.string.Lang_Trans_Lang_Khmer));
        hashMap.put("lo", context.getString(R.string.Lang_Trans_Lang_Lao));
        hashMap.put("bs", context.getString(R.string.Lang_Trans_Lang_Bosnian));
        hashMap.put("ceb", context.getString(R.string.Lang_Trans_Lang_Cebuano));
        hashMap.put("hmn", context.getString(R.string.Lang_Trans_Lang_Hmong));
        hashMap.put("mi", context.getString(R.string.Lang_Trans_Lang_Maori));
        hashMap.put("ne", context.getString(R.string.Lang_Trans_Lang_Nepalese));
        hashMap.put("ig", context.getString(R.string.Lang_Trans_Lang_Igbo));
        hashMap.put("su", context.getString(R.string.Lang_Trans_Lang_Basa_Sunda));
        hashMap.put("ny", context.getString(R.string.Lang_Trans_Lang_Chichewa));
        hashMap.put("zu", context.getString(R.string.Lang_Trans_Lang_Isizulu));
        hashMap.put("kk", context.getString(R.string.Lang_Trans_Lang_Kazakh));
        hashMap.put("pa", context.getString(R.string.Lang_Trans_Lang_Panjabi));
        hashMap.put("uz", context.getString(R.string.Lang_Trans_Lang_Uzbek));
        hashMap.put("so", context.getString(R.string.Lang_Trans_Lang_Somali));
        hashMap.put("mg", context.getString(R.string.Lang_Trans_Lang_Malagasy));
        hashMap.put("tg", context.getString(R.string.Lang_Trans_Lang_Tajik));
        hashMap.put("st", context.getString(R.string.Lang_Trans_Lang_Sesotho));
        hashMap.put("mn", context.getString(R.string.Lang_Trans_Lang_Mogolian));
        hashMap.put("ha", context.getString(R.string.Lang_Trans_Lang_Hausa));
        hashMap.put("my", context.getString(R.string.Lang_Trans_Lang_Myanmar));
        hashMap.put("si", context.getString(R.string.Lang_Trans_Lang_Sinhala));
        hashMap.put("yo", context.getString(R.string.Lang_Trans_Lang_Yoruba));
        hashMap.put("ta", context.getString(R.string.Lang_Trans_Lang_Tamil));

        // These puts repeat "ro", "eo" and "km" from above; the final values are the Romanian
        // resource again, the Esperanto resource for "eo" and the Cambodia resource for "km".
        hashMap.put("ro", context.getString(R.string.Lang_Trans_Lang_Romanian));
        hashMap.put("co", context.getString(R.string.Lang_Trans_Lang_Corsican));
        hashMap.put("eo", context.getString(R.string.Lang_Trans_Lang_Esperanto));
        hashMap.put("ps", context.getString(R.string.Lang_Trans_Lang_Pashto));
        hashMap.put("am", context.getString(R.string.Lang_Trans_Lang_Amharic));
        hashMap.put("bn", context.getString(R.string.Lang_Trans_Lang_Bengali));
        hashMap.put("fy", context.getString(R.string.Lang_Trans_Lang_Frysk));
        hashMap.put("gu", context.getString(R.string.Lang_Trans_Lang_Gujarati));
        hashMap.put("ug", context.getString(R.string.Lang_Trans_Lang_Uygur));
        hashMap.put("km", context.getString(R.string.Lang_Trans_Lang_Cambodia));
        // Cantonese uses the region key "zh-HK", and its vertical variant again takes the
        // lowercase "-ver" suffix, like the other Chinese and Japanese keys.
        hashMap.put("zh-HK", context.getString(R.string.Lang_recog_chinese_cantonese_horizontal));
        hashMap.put("zh-HK-ver", context.getString(R.string.Lang_recog_chinese_cantonese_vertical));
        // HashMap.get returns null for any id that is not a key, a null langID included, so
        // callers receive null rather than an exception for unknown input.
        return hashMap.get(langID);
    }

    // Maps a language code to the OCR engine's recognition language ID
    public static int convertToOCRLang(String strLangID) {
        // Starts at 0, which is also the result for any code the tests below do not match;
        // strLangID must not be null, because indexOf and equals are called on it.
        int iLangID = 0;
        // The first three tests use indexOf, so they match the code anywhere in the string:
        // "zh-TW" and "zh-TW-Ver" both give 65537, "ja-Ver" gives 65539. Because these run first,
        // any string that contains "ja" takes the Japanese value before the exact tests are
        // reached.
        if (strLangID.indexOf("zh-TW") != -1) {
            iLangID = 65537;
        } else if (strLangID.indexOf("zh-CN") != -1) {
            iLangID = 65538;
        } else if (strLangID.indexOf("ja") != -1) {
            iLangID = 65539;
        } else if (strLangID.equals("ko")) {
            iLangID = 4;
        } else if (strLangID.equals("en")) {
            iLangID = 5;
        } else if (strLangID.equals("fr")) {
            iLangID = 6;
        } else if (strLangID.equals("de")) {
            iLangID = 7;
        } else if (strLangID.equals("it")) {
            iLangID = 9;
        } else if (strLangID.equals("es")) {
            iLangID = 10;
        } else if (strLangID.equals("pt")) {
            iLangID = 12;
        } else if (strLangID.equals("no")) {
            iLangID = 13;
        } else if (strLangID.equals("cs")) {
            iLangID = 22;
        } else if (strLangID.equals("fi")) {
            iLangID = 15;
        } else if (strLangID.equals("sv")) {
            iLangID = 11;
        } else if (strLangID.equals("nl")) {
            iLangID = 8;
        } else if (strLangID.equals("da")) {
            iLangID = 14;
        } else if (strLangID.equals("hu")) {
            iLangID = 19;
        } else if (strLangID.equals("hr")) {
            iLangID = 24;
        } else if (strLangID.equals("pl")) {
            iLangID = 18;
        } else if (strLangID.equals("ro")) {
            iLangID = 21;
        } else if (strLangID.equals("sk")) {
            iLangID = 23;
        } else if (strLangID.equals("sl")) {
            iLangID = 20;
        } else if (strLangID.equals("ru")) {
            iLangID = 17;
        } else if (strLangID.equals("id")) {
            iLangID = 27;
        } else if (strLangID.equals("ar")) {
            iLangID = 28;
        } else if (strLangID.equals("vi")) {
            iLangID = 30;
        } else if (strLangID.equals("el")) {
            iLangID = 25;
        } else if (strLangID.equals("tr")) {
            iLangID = 16;
        } else if (strLangID.equals("th")) {
            iLangID = 32;
        } else if (strLangID.equals("ms")) {
            iLangID = 31;
        } else if (strLangID.equals("hi")) {
            iLangID = 33;
        } else
            iLangID = 0;

        // The values are not in the order of the tests: "nl" gives 8, "sv" 11, "fi" 15 and "hi"
        // 33, so a new code has to be checked against the whole list, not the neighbouring branch.
        return iLangID;
    }

    /**
     * Reduces the default locale, as formatted by getCurrentLang, to one of a fixed set of codes;
     * Chinese keeps its region ("zh-TW", "zh-HK", "zh-CN") and any other language not listed
     * becomes "en".
     */
    public static String GetLangString() {
        // getCurrentLang adds a region only for Chinese, so a zh_TW default yields "zh-TW" while
        // pt_BR yields plain "pt", which then matches its own branch below.
        String country = getCurrentLang();

        String sCurrentLanguage = new String("");
        // Comparisons are exact: a zh_SG default yields "zh-SG", which no branch matches, so the
        // method returns "en"; an unlisted language such as "uk" also returns "en".
        if(country.equals("zh-TW"))  // Chinese traditional
            sCurrentLanguage = "zh-TW";
        else if(country.equals("zh-HK"))  // Chinese Cantonese
            sCurrentLanguage = "zh-HK";
        else if(country.equals("zh-CN"))  // Chine simple chinese
            sCurrentLanguage = "zh-CN";
        else if(country.equals("ja"))  // Japan impl
            sCurrentLanguage = "ja";
        else if(country.equals("fr"))  // French
            sCurrentLanguage = "fr";
        else if(country.equals("de"))	// German
            sCurrentLanguage = "de";
        else if(country.equals("it"))	// Italian
            sCurrentLanguage = "it";
        else if(country.equals("es"))	// Spain
            sCurrentLanguage = "es";
        else if(country.equals("pt"))	// Portuguese
            sCurrentLanguage = "pt";
        else if(country.equals("nl"))	// Holland
            sCurrentLanguage = "nl";
        else if(country.equals("ko"))	// Korean impl
            sCurrentLanguage = "ko";
        else if(country.equals("sv"))	// Sweden
            sCurrentLanguage = "sv";
        else if(country.equals("no"))	// Norwegian
            sCurrentLanguage = "no";
        else if(country.equals("da"))	// Danish
            sCurrentLanguage = "da";
        else if(country.equals("fi"))	// Finnish
            sCurrentLanguage = "fi";
        else if(country.equals("cs"))	// Czech
            sCurrentLanguage = "cs";
        else if(country.equals("hu"))	// Hungary
            sCurrentLanguage = "hu";
        else if(country.equals("pl"))	// Polish
            sCurrentLanguage = "pl";
        else if(country.equals("ro"))	// Romanian
            sCurrentLanguage = "ro";
        else if(country.equals("sk"))	// Slovakian
            sCurrentLanguage = "sk";
        else if(country.equals("id"))	// Indonesian
            sCurrentLanguage = "id";
        else if(country.equals("ru"))	// Russian
            sCurrentLanguage = "ru";
        else if(country.equals("ar"))	// Arabic
            sCurrentLanguage = "ar";
        else if(country.equals("vi"))	// Vietnamese
            sCurrentLanguage = "vi";
        else if(country.equals("hr"))	// Croatia
            sCurrentLanguage = "hr";
        else if(country.equals("sl"))	// Slovenian
            sCurrentLanguage = "sl";
        else if(country.equals("el"))	// Greek
            sCurrentLanguage = "el";
        else if(country.equals("tr"))	// Turkey
            sCurrentLanguage = "tr";
        else if(country.equals("th"))	// Thai
            sCurrentLanguage = "th";
        else if(country.equals("ms"))	// Malay
            sCurrentLanguage = "ms";
        else if(country.equals("hi"))	// Hindi
            sCurrentLanguage = "hi";
        else
            sCurrentLanguage = "en";      // English impl

        // Each branch assigns a string literal, so the result is never null: it is either a listed
        // code or "en".
        return sCurrentLanguage;
    }

    /*
    ko:	      Korea
    de:	      Germany
    zh-CN-Ver:	 China Simple Ver
    zh-CN:	 China Simple Hor
    zh-TW-Ver:	 China Traditional Ver
    zh-TW:	 China Traditional Hor
    ja-Ver:	 Japan Ver
    ja:	 Japan Hor
    fr:	      France
    it:	      Italy
    nl:	      Holland
    */
    static public Locale convertToLocale(String lang) {

        // The Locale built from the whole input string is the fallback for codes not tested below,
        // e.g. "ru" returns a Locale for "ru"; an unlisted suffixed string such as "ko-Ver" keeps
        // the suffix as part of the language.
        Locale loc = new Locale(lang);

        // Every Chinese and Japanese form, whether it has "-Ver", "-Hor" or no suffix, becomes a
        // locale with a country: the zh-TW forms TAIWAN, the zh-CN forms CHINA, the ja forms
        // JAPAN. Matching is exact and case-sensitive, so a lowercase "-ver" form goes to the
        // fallback.
        if (lang.equals("zh-TW-Ver")) {
            loc = Locale.TAIWAN;
        } else if (lang.equals("zh-TW-Hor")) {
            loc = Locale.TAIWAN;
        } else if (lang.equals("zh-TW")) {
            loc = Locale.TAIWAN;
        } else if (lang.equals("zh-CN-Ver")) {
            loc = Locale.CHINA;
        } else if (lang.equals("zh-CN-Hor")) {
            loc = Locale.CHINA;
        } else if (lang.equals("zh-CN")) {
            loc = Locale.CHINA;
        } else if (lang.equals("ja-Ver")) {
            loc = Locale.JAPAN;
        } else if (lang.equals("ja-Hor")) {
            loc = Locale.JAPAN;
        } else if (lang.equals("ja")) {
            loc = Locale.JAPAN;

        } else if (lang.equals("ko")){
            // Korean and French become country-bearing locales (KOREA, FRANCE), while "en", "de"
            // and "it" become the language-only constants ENGLISH, GERMAN and ITALIAN.
            loc = Locale.KOREA;
        } else if (lang.equals("en")){
            loc = Locale.ENGLISH;
        } else if (lang.equals("fr")){
            loc = Locale.FRANCE;
        } else if (lang.equals("de")){
            loc = Locale.GERMAN;
        } else if (lang.equals("it")){
            loc = Locale.ITALIAN;
        } else if (lang.equals("es")){
            // These branches build a new Locale equal to the fallback already held in loc, so "es"
            // through "nl" yield the same language-only locale the fallback would.
            loc = new Locale("es");
        } else if (lang.equals("pt")){
            loc = new Locale("pt");
        } else if (lang.equals("no")){
            loc = new Locale("no");
        } else if (lang.equals("fi")){
            loc = new Locale("fi");
        } else if (lang.equals("cs")){
            loc = new Locale("cs");
        } else if (lang.equals("sv")){
            loc = new Locale("sv");
        } else if (lang.equals("nl")){
            loc = new Locale("nl");
        }
        // The result is never null: it is either one of the constants or the Locale created from
        // the input.
        return loc;
    }

    /**
     * Derives a region code from the device's default time zone id; the id is split on "/" so that
     * "Asia/Taipei" becomes ["Asia", "Taipei"], the first part chooses the branch and the second
     * part is read only for Asia zones.
     */
    public static String convertIDToCode() {
        // TimeZone.getDefault reflects the device setting at the time of the call, so the result
        // can change if the user changes the zone.
        String ID = TimeZone.getDefault().getID();
        String[] tempTimeZone;
        tempTimeZone = ID.split("/");

        // Ids made of a single part are tested first: "ROC" gives "TW", "Hongkong" "HK", "PRC"
        // "CN", "Singapore" "SG". These tests use contains, so any first part that holds these
        // letters matches.
        if (tempTimeZone[0].contains("ROC")) {
            return "TW";
        }
        else if (tempTimeZone[0].contains("Hongkong")) {
            return "HK";
        }
        else if (tempTimeZone[0].contains("PRC")) {
            return "CN";
        }
        else if (tempTimeZone[0].contains("Singapore")) {
            return "SG";
        }
        else if (tempTimeZone[0].contains("Asia")) {
            if (tempTimeZone[1].contains("Taipei")) {
                return "TW";
            }
            else if (tempTimeZone[1].contains("Hong_Kong")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Macao")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Macau")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Choibalsan")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Chongqing")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Harbin")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Shanghai")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Singapore")) {
                return "SG";
            }
            else if (tempTimeZone[1].contains("Kuala_Lumpur")) {
                return "SG";
            }

        }
        else if (tempTimeZone[0].contains("America")) {
            return "US";
        }
        else if (tempTimeZone[0].contains("US")) {
            return "US";
        }
        else if (tempTimeZone[0].contains("Canada")) {
            return "US";
        }

        // Unmatched ids are returned whole, so the result is not always two letters:
        // "Europe/Paris" comes back as "Europe/Paris", and "Asia/Tokyo" passes through the Asia
        // block unmatched and also comes back unchanged.
        return ID;
    }

    /**
     * Builds the language string the other methods compare against: only Chinese is joined to its
     * country with "-", so zh_CN gives "zh-CN" and en_US gives "en".
     */
    public static String getCurrentLang() {
        //Locale getDefaults getLanguage 這個只會告訴您語系語言還有大寫,小寫的英文字(比如"en","fr","zh)
        String lang= Locale.getDefault().getLanguage();
        //getCountry 這個會回傳國別或地區(比如"US","PT","TW"...等等)
        if (lang.equalsIgnoreCase("zh"))
            lang+= "-" +Locale.getDefault().getCountry();  // use zh-TW instead of zh
        // GetLangString depends on this "zh-XX" form to tell the Chinese variants apart.
        return lang;
    }

    /**
     * Applies the same checks as the no-argument overload to an id the caller supplies, so a zone
     * other than the default can be classified; ID must not be null, since split is called on it.
     */
    public static String convertIDToCode(String ID) {
        String[] tempTimeZone;
        tempTimeZone = ID.split("/");

        // As in the no-argument form, these single-part ids are matched with contains on the first
        // part before any other test.
        if (tempTimeZone[0].contains("ROC")) {
            return "TW";
        }
        else if (tempTimeZone[0].contains("Hongkong")) {
            return "HK";
        }
        else if (tempTimeZone[0].contains("PRC")) {
            return "CN";
        }
        else if (tempTimeZone[0].contains("Singapore")) {
            return "SG";
        }
        else if (tempTimeZone[0].contains("Asia")) {
            // Here too, a first part containing "Asia" with no second part makes tempTimeZone[1]
            // throw ArrayIndexOutOfBoundsException.
            if (tempTimeZone[1].contains("Taipei")) {
                return "TW";
            }
            else if (tempTimeZone[1].contains("Hong_Kong")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Macao")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Macau")) {
                return "HK";
            }
            else if (tempTimeZone[1].contains("Choibalsan")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Chongqing")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Harbin")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Shanghai")) {
                return "CN";
            }
            else if (tempTimeZone[1].contains("Singapore")) {
                return "SG";
            }
            else if (tempTimeZone[1].contains("Kuala_Lumpur")) {
                return "SG";
            }

        }
        else if (tempTimeZone[0].contains("America")) {
            return "US";
        }
        else if (tempTimeZone[0].contains("US")) {
            return "US";
        }
        else if (tempTimeZone[0].contains("Canada")) {
            return "US";
        }

        // An unmatched id, e.g. "Europe/Berlin", is returned exactly as passed in.
        return ID;
    }

    /**
     * Picks a GoogleLanguageID_ resource string for the device default locale using Locale.equals,
     * which compares language, country, variant, script and extensions, so only exact locale
     * matches take a branch and everything else gets the English resource.
     */
    public static String getLocalLanguageMapGoogleLanguage(Context ctx) {
        Locale loc = Locale.getDefault(); // 取得客戶端的語系
        String tableName = "";
        // Strings are read from the given context's Resources, so they follow that context's
        // configuration.
        Resources res = ctx.getResources();
        // TRADITIONAL_CHINESE is the same zh_TW locale as TAIWAN; a zh_HK default equals neither
        // and, matching nothing further down, ends up with the English resource.
        if (loc.equals(Locale.TAIWAN) || loc.equals(Locale.TRADITIONAL_CHINESE)) {
            tableName = res.getString(R.string.GoogleLanguageID_ChineseTraditional);
        }
        else if (loc.equals(Locale.CHINA) || loc.equals(Locale.CHINESE) || loc.equals(Locale.SIMPLIFIED_CHINESE) || loc.equals(Locale.PRC) || loc.toString().equals("zh_CN_#Hans")) {
            tableName = res.getString(R.string.GoogleLanguageID_ChineseSimplified);
        }
        else if (loc.equals(Locale.CANADA) || loc.equals(Locale.CANADA_FRENCH) || loc.equals(Locale.ENGLISH) || loc.equals(Locale.UK) || loc.equals(Locale.US)) {
            tableName = res.getString(R.string.GoogleLanguageID_English);
        }
        else if (loc.equals(Locale.FRANCE) || loc.equals(Locale.FRENCH)) {
            // FRENCH is language-only and FRANCE is fr_FR, so other French locales such as fr_BE
            // match neither and get the English resource.
            tableName = res.getString(R.string.GoogleLanguageID_French);
        }
        else if (loc.equals(Locale.GERMANY) || loc.equals(Locale.GERMAN)) {
            tableName = res.getString(R.string.GoogleLanguageID_German);
        }
        else if (loc.equals(Locale.ITALY) || loc.equals(Locale.ITALIAN)) {
            tableName = res.getString(R.string.GoogleLanguageID_Italian);
        }
        else if (loc.equals(Locale.JAPAN) || loc.equals(Locale.JAPANESE)) {
            tableName = res.getString(R.string.GoogleLanguageID_Japanese);
        }
        else if (loc.equals(Locale.KOREA) || loc.equals(Locale.KOREAN)) {
            tableName = res.getString(R.string.GoogleLanguageID_Korean);
        }
        else if (loc.equals(Locale.JAPAN) || loc.equals(Locale.JAPANESE)) {
            tableName = res.getString(R.string.GoogleLanguageID_Japanese);
        }
        else {
            // Any locale not matched above, e.g. es_ES, gets the English resource.
            tableName = res.getString(R.string.GoogleLanguageID_English);
        }
        return tableName;
    }

    /**
     * Maps the recognition language currently selected in aRecogLangManager, read as an
     * abbreviation string, to a language id; Chinese and Japanese are tested with their
     * "-Hor"/"-Ver" forms and the rest as bare codes.
     */
    public static String getRecogLanguageMapWikiLanguage(Context ctx, RecogLangManager aRecogLangManager) {
        Resources res = ctx.getResources();
        String tableName = "";
        // The abbreviation is read once; curLang must not be null, because equals is called on it
        // in every test.
        String curLang = aRecogLangManager.getCurSelectLangAbbreviation();
        // All four Chinese orientation forms, simplified and traditional alike, collapse to the
        // literal "zh" rather than a resource string.
        if (curLang.equals("zh-CN-Hor") || curLang.equals("zh-CN-Ver")|| curLang.equals("zh-TW-Hor") || curLang.equals("zh-TW-Ver")) {
            tableName = "zh";
        }
        else if (curLang.equals("ja-Hor") || curLang.equals("ja-Ver")) {
            // Japanese, in either orientation, and the bare codes below each take the matching
            // GoogleLanguageID_ resource.
            tableName = res.getString(R.string.GoogleLanguageID_Japanese);
        }
        else if (curLang.equals("ko")) {
            tableName = res.getString(R.string.GoogleLanguageID_Korean);
        }
        else if (curLang.equals("en")) {
            tableName = res.getString(R.string.GoogleLanguageID_English);
        }
        else if (curLang.equals("fr")) {
            tableName = res.getString(R.string.GoogleLanguageID_French);
        }
        else if (curLang.equals("de")) {
            tableName = res.getString(R.string.GoogleLanguageID_German);
        }
        else if (curLang.equals("nl")) {
            tableName = res.getString(R.string.GoogleLanguageID_Dutch);
        }
        else if (curLang.equals("it")) {
            tableName = res.getString(R.string.GoogleLanguageID_Italian);
        }
        else if (curLang.equals("es")) {
            tableName = res.getString(R.string.GoogleLanguageID_Spanish);
        }
        else if (curLang.equals("sv")) {
            tableName = res.getString(R.string.GoogleLanguageID_Swedish);
        }
        else if (curLang.equals("pt")) {
            tableName = res.getString(R.string.GoogleLanguageID_Portuguese);
        }
        else if (curLang.equals("no")) {
            tableName = res.getString(R.string.GoogleLanguageID_Norwegian);
        }
        else if (curLang.equals("da")) {
            tableName = res.getString(R.string.GoogleLanguageID_Danish);
        }
        else if (curLang.equals("fi")) {
            tableName = res.getString(R.string.GoogleLanguageID_Finnish);
        }
        else if (curLang.equals("pl")) {
            tableName = res.getString(R.string.GoogleLanguageID_Polish);
        }
        else if (curLang.equals("ru")) {
            tableName = res.getString(R.string.GoogleLanguageID_Russian);
        }
        else if (curLang.equals("cs")) {
            tableName = res.getString(R.string.GoogleLanguageID_Czech);
        }
        else if (curLang.equals("hu")) {
            tableName = res.getString(R.string.GoogleLanguageID_Hungarian);
        }
        else if (curLang.equals("ro")) {
            tableName = res.getString(R.string.GoogleLanguageID_Romanian);
        }
        else if (curLang.equals("sk")) {
            tableName = res.getString(R.string.GoogleLanguageID_Slovak);
        }
        else if (curLang.equals("hr")) {
            tableName = res.getString(R.string.GoogleLanguageID_Croatian);
        }
        else if (curLang.equals("sl")) {
            tableName = res.getString(R.string.GoogleLanguageID_Slovenian);
        }
        else if (curLang.equals("id")) {
            tableName = res.getString(R.string.GoogleLanguageID_Indonesian);
        }
        else if (curLang.equals("ar")) {
            tableName = res.getString(R.string.GoogleLanguageID_Arabic);
        }
        else if (curLang.equals("vi")) {
            tableName = res.getString(R.string.GoogleLanguageID_Vietnamese);
        }
        else if (curLang.equals("el")) {
            tableName = res.getString(R.string.GoogleLanguageID_Greek);
        }
        else if (curLang.equals("tr")) {
            tableName = res.getString(R.string.GoogleLanguageID_Turkish);
        }
        else if (curLang.equals("th")) {
            tableName = res.getString(R.string.GoogleLanguageID_Thai);
        }
        else if (curLang.equals("ms")) {
            tableName = res.getString(R.string.GoogleLanguageID_Malay);
        }
        else if (curLang.equals("ps")) {
            tableName = res.getString(R.string.GoogleLanguageID_Pashto);
        }
        else if (curLang.equals("ta")) {
            tableName = res.getString(R.string.GoogleLanguageID_Tamil);
        }
        else if (curLang.equals("zh-HK")) {
            tableName = res.getString(R.string.GoogleLanguageID_Cantonse);
        }
        else if (curLang.equals("ca")) {
            tableName = res.getString(R.string.GoogleLanguageID_Catalan);
        }
        else if (curLang.equals("eu")) {
            tableName = res.getString(R.string.GoogleLanguageID_Basque);
        }
        else if (curLang.equals("tl")) {
            tableName = res.getString(R.string.GoogleLanguageID_Filipino);
        }
        else if (curLang.equals("gl")) {
            tableName = res.getString(R.string.GoogleLanguageID_Galician);
        }
        else if (curLang.equals("is")) {
            tableName = res.getString(R.string.GoogleLanguageID_Icelandic);
        }
        else if (curLang.equals("lt")) {
            tableName = res.getString(R.string.GoogleLanguageID_Lithuanian);
        }
        else if (curLang.equals("vi")) {
            tableName = res.getString(R.string.GoogleLanguageID_Vietnamese);
        }
        else if (curLang.equals("bg")) {
            tableName = res.getString(R.string.GoogleLanguageID_Bulgarian);
        }
        else if (curLang.equals("sr")) {
            tableName = res.getString(R.string.GoogleLanguageID_Serbian);
        }
        else if (curLang.equals("uk")) {
            tableName = res.getString(R.string.GoogleLanguageID_Ukrainian);
        }
        else if (curLang.equals("hi")) {
            tableName = res.getString(R.string.GoogleLanguageID_Hindi);
        }
        else if (curLang.equals("bs")) {
            tableName = res.getString(R.string.GoogleLanguageID_Bosnian);
        }
        else if (curLang.equals("et")) {
            tableName = res.getString(R.string.GoogleLanguageID_Estonian);
        }
        else if (curLang.equals("sq")) {
            tableName = res.getString(R.string.GoogleLanguageID_Albanian);
        }
        else if (curLang.equals("az")) {
            tableName = res.getString(R.string.GoogleLanguageID_Azerbaijani);
        }
        else if (curLang.equals("be")) {
            tableName = res.getString(R.string.GoogleLanguageID_Belarusian);
        }
        else if (curLang.equals("ceb")) {
            tableName = res.getString(R.string.GoogleLanguageID_Cebuano);
        }
        else if (curLang.equals("co")) {
            tableName = res.getString(R.string.GoogleLanguageID_Corsican);
        }
        else if (curLang.equals("eo")) {
            tableName = res.getString(R.string.GoogleLanguageID_Esperanto);
        }
        else if (curLang.equals("ht")) {
            tableName = res.getString(R.string.GoogleLanguageID_HaitianCreole);
        }
        else if (curLang.equals("ne")) {
            tableName = res.getString(R.string.GoogleLanguageID_Nepalese);
        }
        else if (curLang.equals("jw")) {
            tableName = res.getString(R.string.GoogleLanguageID_Javanese);
        }
        else if (curLang.equals("lv")) {
            tableName = res.getString(R.string.GoogleLanguageID_Latvian);
        }
        else if (curLang.equals("sw")) {
            tableName = res.getString(R.string.GoogleLanguageID_Swahili);
        }
        else if (curLang.equals("uz")) {
            tableName = res.getString(R.string.GoogleLanguageID_Uzbek);
        }
        else if (curLang.equals("mk")) {
            tableName = res.getString(R.string.GoogleLanguageID_Macedonian);
        }
        else {
            // Any other abbreviation, e.g. "ur", which no branch tests, gets the English resource.
            tableName = res.getString(R.string.GoogleLanguageID_English);
        }
        return tableName;
    }

    /**
     * Returns a two-element array: index 0 is the source converted to a GoogleLanguageID_ resource
     * string and index 1 is aTarget as passed in; both inputs are logged at info level first.
     */
    public static String[] getGoogleTranLangSrcDest(Resources res, String aSource, String aTarget) {
        Log.i("LangUtility", "getGoogleTranLangSrcDest aSource=" + aSource);
        Log.i("LangUtility", "getGoogleTranLangSrcDest aTarget=" + aTarget);
        // New array slots start as null, so a source that no branch matches leaves langSrcDest[0]
        // null and the caller receives {null, aTarget}.
        String[] langSrcDest = new String[2];

        // Source tests are exact and case-sensitive: traditional and simplified Chinese and
        // Japanese accept "-Ver" or no suffix, Cantonese accepts lowercase "-ver" or none, and a
        // "-Hor" source matches no branch, leaving index 0 null.
        if (aSource.equals("zh-TW-Ver") ||
            aSource.equals("zh-TW")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_ChineseTraditional);
        } else if (aSource.equals("zh-HK-ver") ||
                   aSource.equals("zh-HK")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Cantonse);
        } else if (aSource.equals("zh-CN-Ver") ||
                   aSource.equals("zh-CN")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_ChineseSimplified);
        } else if (aSource.equals("ja-Ver") ||
                   aSource.equals("ja")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Japanese);
        } else if (aSource.equals("ko")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Korean);
        } else if (aSource.equals("en")) {
            // The bare codes from here on map one-to-one to the GoogleLanguageID_ resource of the
            // same language.
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_English);
        } else if (aSource.equals("fr")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_French);
        } else if (aSource.equals("de")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_German);
        } else if (aSource.equals("nl")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Dutch);
        } else if (aSource.equals("it")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Italian);
        } else if (aSource.equals("es")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Spanish);
        } else if (aSource.equals("sv")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Swedish);
        } else if (aSource.equals("pt")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Portuguese);
        } else if (aSource.equals("no")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Norwegian);
        } else if (aSource.equals("da")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Danish);
        } else if (aSource.equals("fi")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Finnish);
        } else if (aSource.equals("pl")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Polish);
        } else if (aSource.equals("ru")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Russian);
        } else if (aSource.equals("cs")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Czech);
        } else if (aSource.equals("hu")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Hungarian);
        } else if (aSource.equals("ro")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Romanian);
        } else if (aSource.equals("sk")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Slovak);
        } else if (aSource.equals("hr")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Croatian);
        } else if (aSource.equals("sl")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Slovenian);
        } else if (aSource.equals("id")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Indonesian);
        } else if (aSource.equals("ar")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Arabic);
        } else if (aSource.equals("el")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Greek);
        } else if (aSource.equals("tr")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Turkish);
        } else if (aSource.equals("th")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Thai);
        } else if (aSource.equals("ms")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Malay);
        } else if (aSource.equals("ps")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Pashto);
        } else if (aSource.equals("ta")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Tamil);
        } else if (aSource.equals("zh-HK")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Cantonse);
        } else if (aSource.equals("ca")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Catalan);
        } else if (aSource.equals("eu")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Basque);
        } else if (aSource.equals("tl")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Filipino);
        } else if (aSource.equals("gl")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Galician);
        } else if (aSource.equals("is")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Icelandic);
        } else if (aSource.equals("lt")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Lithuanian);
        } else if (aSource.equals("vi")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Vietnamese);
        } else if (aSource.equals("bg")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Bulgarian);
        } else if (aSource.equals("sr")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Serbian);
        } else if (aSource.equals("uk")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Ukrainian);
        } else if (aSource.equals("hi")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Hindi);
        } else if (aSource.equals("bs")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Bosnian);
        } else if (aSource.equals("et")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Estonian);
        } else if (aSource.equals("sq")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Albanian);
        } else if (aSource.equals("az")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Azerbaijani);
        } else if (aSource.equals("be")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Belarusian);
        } else if (aSource.equals("ceb")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Cebuano);
        } else if (aSource.equals("co")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Corsican);
        } else if (aSource.equals("eo")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Esperanto);
        } else if (aSource.equals("ht")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_HaitianCreole);
        } else if (aSource.equals("ne")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Nepalese);
        } else if (aSource.equals("jw")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Javanese);
        } else if (aSource.equals("lv")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Latvian);
        } else if (aSource.equals("sw")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Swahili);
        } else if (aSource.equals("uz")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Uzbek);
        } else if (aSource.equals("mk")) {
            langSrcDest[0] =  res.getString(R.string.GoogleLanguageID_Macedonian);
        }

        // aTarget is stored without conversion, so ("ja-Ver", "en") yields {Japanese resource,
        // "en"}.
        langSrcDest[1] = aTarget;

        return langSrcDest;
    }

    /**
     * Strips an orientation suffix: "zh-TW-Hor" gives "zh-TW" and "ja-Ver" gives "ja"; "-Hor" is
     * looked for before "-Ver". Matching is case-sensitive, so a lowercase "-ver" such as in
     * "ja-ver" is left in place.
     */
    public static String removeVerHor(String currentLang) {
        String sNewLang = null;
        int iIdx = 0;
        if (currentLang.contains("-Hor")) {
            // lastIndexOf cuts at the last occurrence and everything from there on is dropped,
            // including text after the suffix: "ja-Ver-x" gives "ja".
            iIdx = currentLang.lastIndexOf("-Hor");
            sNewLang = currentLang.substring(0, iIdx);
        } else if (currentLang.contains("-Ver")) {
            iIdx = currentLang.lastIndexOf("-Ver");
            sNewLang = currentLang.substring(0, iIdx);
        }
        // Input with neither suffix, e.g. "en", is returned as the same object; currentLang must
        // not be null, because contains is called on it.
        if (sNewLang != null)
            return sNewLang;
        return currentLang;
    }

    /**
     * Maps a bare language code to a number with compareToIgnoreCase, so "EN", "En" and "en" all
     * give 3; the code must have no region or suffix, so "zh-TW" is not equal to "zh" and gets the
     * default.
     */
    public static int getCommandLang(String sCurrentLanguage) {
        // Unmatched codes also return 3, so English and unknown input share a value: "ar", which
        // no branch lists, returns 3 just as "en" does. A null argument throws
        // NullPointerException at this first comparison.
        if(sCurrentLanguage.compareToIgnoreCase("en") == 0) //English
            return 3;
        else if (sCurrentLanguage.compareToIgnoreCase("zh") == 0) { //Chinese
            // Only "zh" returns 0; the Chinese region variants are not told apart here.
            return 0;
        } else if(sCurrentLanguage.compareToIgnoreCase("da") == 0) //Danish
            return 10;
        else if(sCurrentLanguage.compareToIgnoreCase("de") == 0) //German
            return 11;
        else if(sCurrentLanguage.compareToIgnoreCase("es") == 0) //Spain
            return 12;
        else if(sCurrentLanguage.compareToIgnoreCase("fi") == 0) //Finnish
            return 14;
        else if(sCurrentLanguage.compareToIgnoreCase("fr") == 0) //French
            return 16;
        else if(sCurrentLanguage.compareToIgnoreCase("it") == 0) //Italian
            return 17;
        else if(sCurrentLanguage.compareToIgnoreCase("ja") == 0) //Japanese
            return 18;
        else if(sCurrentLanguage.compareToIgnoreCase("ko") == 0) // Korean
            return 19;
        else if(sCurrentLanguage.compareToIgnoreCase("nl") == 0) //Holland
            return 20;
        else if(sCurrentLanguage.compareToIgnoreCase("pl") == 0) //Poland
            return 21;
        else if(sCurrentLanguage.compareToIgnoreCase("pt") == 0) //Portuguese
            return 23;
        else if(sCurrentLanguage.compareToIgnoreCase("ru") == 0) //Russian
            return 24;
        else if(sCurrentLanguage.compareToIgnoreCase("sv") == 0) //Sweden
            return 25;
        else if(sCurrentLanguage.compareToIgnoreCase("af") == 0) //Afrikaans
            return 26;
        else if(sCurrentLanguage.compareToIgnoreCase("id") == 0) //Indonesian
            return 27;
        else if(sCurrentLanguage.compareToIgnoreCase("ca") == 0) //Catalan
            return 29;
        else if(sCurrentLanguage.compareToIgnoreCase("cs") == 0) //Czech
            return 30;
        else if(sCurrentLanguage.compareToIgnoreCase("eu") == 0) //Basque
            return 52;
        else if(sCurrentLanguage.compareToIgnoreCase("tl") == 0) //Tagalog
            return 53;
        else if(sCurrentLanguage.compareToIgnoreCase("gl") == 0) //Galician
            return 54;
        else if(sCurrentLanguage.compareToIgnoreCase("hr") == 0) //Croatian
            return 55;
        else if(sCurrentLanguage.compareToIgnoreCase("is") == 0) //Icelandic
            return 57;
        else if(sCurrentLanguage.compareToIgnoreCase("lt") == 0) //Lithuanian
            return 58;
        else if(sCurrentLanguage.compareToIgnoreCase("hu") == 0) //Hungarian
            return 59;
        else if(sCurrentLanguage.compareToIgnoreCase("no") == 0) //Norwegian
            return 60;
        else if(sCurrentLanguage.compareToIgnoreCase("ro") == 0) //Romanian
            return 61;
        else if(sCurrentLanguage.compareToIgnoreCase("sk") == 0) //Slovak
            return 62;
        else if(sCurrentLanguage.compareToIgnoreCase("sl") == 0) //Slovenian
            return 63;
        else if(sCurrentLanguage.compareToIgnoreCase("vi") == 0) //Vietnamese
            return 64;
        else if(sCurrentLanguage.compareToIgnoreCase("tr") == 0) //Turkish
            return 65;
        else if(sCurrentLanguage.compareToIgnoreCase("el") == 0) //Greek
            return 66;
        else if(sCurrentLanguage.compareToIgnoreCase("bg") == 0) //Bulgarian
            return 67;
        else if(sCurrentLanguage.compareToIgnoreCase("sr") == 0) //Serbian
            return 68;
        else if(sCurrentLanguage.compareToIgnoreCase("uk") == 0) //Ukrainian
            return 69;
        else if(sCurrentLanguage.compareToIgnoreCase("hi") == 0) //Hindi
            return 86;
        else if(sCurrentLanguage.compareToIgnoreCase("bs") == 0) //Bosnian
            return 93;
        else if(sCurrentLanguage.compareToIgnoreCase("et") == 0) //Estonian
            return 94;
        else if(sCurrentLanguage.compareToIgnoreCase("sq") == 0) //Albanian
            return 95;
        else if(sCurrentLanguage.compareToIgnoreCase("az") == 0) //Azerbaijani
            return 98;
        else if(sCurrentLanguage.compareToIgnoreCase("be") == 0) //Belarusian
            return 99;
        else if(sCurrentLanguage.compareToIgnoreCase("ceb") == 0) //Cebuano
            return 101;
        else if(sCurrentLanguage.compareToIgnoreCase("co") == 0) //Corsican
            return 102;
        else if(sCurrentLanguage.compareToIgnoreCase("eo") == 0) //Esperanto
            return 103;
        else if(sCurrentLanguage.compareToIgnoreCase("ht") == 0) //HaitianCreole
            return 107;
        else if(sCurrentLanguage.compareToIgnoreCase("ne") == 0) //Nepalese
            return 111;
        else if(sCurrentLanguage.compareToIgnoreCase("si") == 0) //Sinhala
            return 112;
        else if(sCurrentLanguage.compareToIgnoreCase("jw") == 0) //Javanese
            return 120;
        else if(sCurrentLanguage.compareToIgnoreCase("sw") == 0) //Swahili
            return 124;
        else if(sCurrentLanguage.compareToIgnoreCase("mn") == 0) //Mongolia
            return 131;
        else if(sCurrentLanguage.compareToIgnoreCase("ur") == 0) //Urdu
            return 132;
        else if(sCurrentLanguage.compareToIgnoreCase("ms") == 0) //Malay
            return 150;
        else if(sCurrentLanguage.compareToIgnoreCase("uz") == 0) //Uzbek
            return 152;
        else if(sCurrentLanguage.compareToIgnoreCase("mk") == 0) //Macedon
            return 155;
        else if(sCurrentLanguage.compareToIgnoreCase("mr") == 0) //Marathi
            return 156;
        else
            return 3;  // default
    }

    /**
     * The tests are written reversed, "zh-TW".contains(lang), so a branch matches when lang is a
     * substring of the candidate code: "zh" and "TW" both return 0, while a longer string such as
     * "zh-TW-Ver" matches nothing and returns 3.
     */
    public static int initBaiduLangID(String lang)
    {
        // Order decides partial input, since the first candidate that contains lang wins: "h"
        // returns 0 from "zh-TW" before "hu" or "hi" are tried, and "e" returns 8 from "de". A
        // null lang throws NullPointerException from String.contains.
        if ("zh-TW".contains(lang))
            return 0;
        else if ("zh-CN".contains(lang))
            return 1;
        else if ("ja".contains(lang))
            return 4;
        else if ("ko".contains(lang))
            return 5;
        else if("fr".contains(lang))
            return 7;
        else if("de".contains(lang))
            return 8;
        else if("it".contains(lang))
            return 9;
        else if ("es".contains(lang))
            return 10;
        else if ("pt".contains(lang))
            return 11;
        else if("no".contains(lang))
            return 17;
        else if("fi".contains(lang))
            return 15;
        else if("cs".contains(lang))
            return 13;
        else if("sv".contains(lang))
            return 22;
        else if ("ar".contains(lang))
            return 23;
        else if ("id".contains(lang))
            return 6;
        else if ("nl".contains(lang))
            return 12;
        else if ("da".contains(lang))
            return 14;
        else if ("hu".contains(lang))
            return 16;
        else if ("pl".contains(lang))
            return 18;
        else if ("ro".contains(lang))
            return 19;
        else if ("ru".contains(lang))
            return 20;
        else if ("sk".contains(lang))
            return 21;
        else if ("el".contains(lang))
            return 24;
        else if ("vi".contains(lang))
            return 25;
        else if ("tr".contains(lang))
            return 26;
        else if ("sl".contains(lang))
            return 27;
        else if ("hr".contains(lang))
            return 28;
        else if ("th".contains(lang))
            return 29;
        else if ("ms".contains(lang))
            return 30;
        else if ("hi".contains(lang))
            return 37;
        else if("en".contains(lang))
            return 10;
        else
            return 3;
    }

    /**
     * Tests the same candidates in the same order as initBaiduLangID, so an input lands on the
     * corresponding branch in both: "ko" gives "ko" here and 5 there, and input matching nothing
     * gives "en" here and 3 there.
     */
    public static String initBaiduLangString(String lang)
    {
        // A partial input resolves to the first candidate that contains it, so "CN" returns
        // "zh-CN" and "j" returns "ja".
        if ("zh-TW".contains(lang))
            return "zh-TW";
        else if ("zh-CN".contains(lang))
            return "zh-CN";
        else if ("ja".contains(lang))
            return "ja";
        else if ("ko".contains(lang))
            return "ko";
        else if("fr".contains(lang))
            return "fr";
        else if("de".contains(lang))
            return "de";
        else if("it".contains(lang))
            return "it";
        else if("es".contains(lang))
            return "es";
        else if ("pt".contains(lang))
            return "pt";
        else if("no".contains(lang))
            return "no";
        else if("fi".contains(lang))
            return "fi";
        else if("cs".contains(lang))
            return "cs";
        else if("sv".contains(lang))
            return "sv";
        else if ("ar".contains(lang))
            return "ar";
        else if ("id".contains(lang))
            return "id";
        else if ("nl".contains(lang))
            return "nl";
        else if ("da".contains(lang))
            return "da";
        else if ("hu".contains(lang))
            return "hu";
        else if ("pl".contains(lang))
            return "pl";
        else if ("ro".contains(lang))
            return "ro";
        else if ("ru".contains(lang))
            return "ru";
        else if ("sk".contains(lang))
            return "sk";
        else if ("el".contains(lang))
            return "el";
        else if ("vi".contains(lang))
            return "vi";
        else if ("tr".contains(lang))
            return "tr";
        else if ("sl".contains(lang))
            return "sl";
        else if ("hr".contains(lang))
            return "hr";
        else if ("th".contains(lang))
            return "th";
        else if ("ms".contains(lang))
            return "ms";
        else if ("hi".contains(lang))
            return "hi";
        else if("en".contains(lang))
            return "es";
        else
            return "en";
    }

    /**
     * Uses the same reversed-contains lookup over a longer candidate list, returning the first
     * candidate code that contains lang, or "en" when none does; e.g. "k" gives "ko", "hm" gives
     * "hmn" and "ce" gives "ceb".
     */
    public static String initLangString(String lang)
    {
        // A one-letter input resolves to the earliest candidate that holds that letter, so "z"
        // returns "zh-TW" and "a" returns "ja"; a full tag with a suffix such as "zh-TW-ver" is
        // contained in no candidate and returns "en". A null lang throws NullPointerException.
        if ("zh-TW".contains(lang))
            return "zh-TW";
        else if ("zh-CN".contains(lang))
            return "zh-CN";
        else if ("ja".contains(lang))
            return "ja";
        else if ("ko".contains(lang))
            return "ko";
        else if ("fr".contains(lang))
            return "fr";
        else if ("de".contains(lang))
            return "de";
        else if ("it".contains(lang))
            return "it";
        else if ("es".contains(lang))
            return "es";
        else if ("pt".contains(lang))
            return "pt";
        else if ("no".contains(lang))
            return "no";
        else if ("fi".contains(lang))
            return "fi";
        else if ("cs".contains(lang))
            return "cs";
        else if ("sv".contains(lang))
            return "sv";
        else if ("af".contains(lang))
            return "af";
        else if ("sq".contains(lang))
            return "sq";
        else if ("ar".contains(lang))
            return "ar";
        else if ("hy".contains(lang))
            return "hy";
        else if ("az".contains(lang))
            return "az";
        else if ("eu".contains(lang))
            return "eu";
        else if ("be".contains(lang))
            return "be";
        else if ("bn".contains(lang))
            return "bn";
        else if ("bg".contains(lang))
            return "bg";
        else if ("ca".contains(lang))
            return "ca";
        else if ("hr".contains(lang))
            return "hr";
        else if ("da".contains(lang))
            return "da";
        else if ("nl".contains(lang))
            return "nl";
        else if ("et".contains(lang))
            return "et";
        else if ("tl".contains(lang))
            return "tl";
        else if ("gl".contains(lang))
            return "gl";
        else if ("ka".contains(lang))
            return "ka";
        else if ("el".contains(lang))
            return "el";
        else if ("gu".contains(lang))
            return "gu";
        else if ("ht".contains(lang))
            return "ht";
        else if ("iw".contains(lang))
            return "iw";
        else if ("hi".contains(lang))
            return "hi";
        else if ("hu".contains(lang))
            return "hu";
        else if ("is".contains(lang))
            return "is";
        else if ("id".contains(lang))
            return "id";
        else if ("ga".contains(lang))
            return "ga";
        else if ("kn".contains(lang))
            return "kn";
        else if("la".contains(lang))
            return "la";
        else if ("lv".contains(lang))
            return "lv";
        else if ("lt".contains(lang))
            return "lt";
        else if ("mk".contains(lang))
            return "mk";
        else if ("ms".contains(lang))
            return "ms";
        else if ("ml".contains(lang))
            return "ml";
        else if ("mt".contains(lang))
            return "mt";
        else if ("mr".contains(lang))
            return "mr";
        else if ("fa".contains(lang))
            return "fa";
        else if ("pl".contains(lang))
            return "pl";
        else if ("ro".contains(lang))
            return "ro";
        else if ("ru".contains(lang))
            return "ru";
        else if ("sr".contains(lang))
            return "sr";
        else if ("sk".contains(lang))
            return "sk";
        else if ("sl".contains(lang))
            return "sl";
        else if ("sw".contains(lang))
            return "sw";
        else if ("ta".contains(lang))
            return "ta";
        else if ("te".contains(lang))
            return "te";
        else if ("th".contains(lang))
            return "th";
        else if ("tr".contains(lang))
            return "tr";
        else if ("uk".contains(lang))
            return "uk";
        else if ("ur".contains(lang))
            return "ur";
        else if ("vi".contains(lang))
            return "vi";
        else if ("cy".contains(lang))
            return "cy";
        else if ("yi".contains(lang))
            return "yi";
        else if ("eo".contains(lang))
            return "eo";
        else if ("jw".contains(lang))
            return "jw";
        else if ("km".contains(lang))
            return "km";
        else if ("lo".contains(lang))
            return "lo";
        else if ("bs".contains(lang))
            return "bs";
        else if ("ceb".contains(lang))
            return "ceb";
        else if ("hmn".contains(lang))
            return "hmn";
        else if ("mi".contains(lang))
            return "mi";
        else if ("ne".contains(lang))
            return "ne";
        else if ("ig".contains(lang))
            return "ig";
        else if ("su".contains(lang))
            return "su";
        else if ("ny".contains(lang))
            return "ny";
        else if ("zu".contains(lang))
            return "zu";
        else if ("kk".contains(lang))
            return "kk";
        else if ("pa".contains(lang))
            return "pa";
        else if ("uz".contains(lang))
            return "uz";
        else if ("so".contains(lang))
            return "so";
        else if ("mg".contains(lang))
            return "mg";
        else if ("tg".contains(lang))
            return "tg";
        else if ("st".contains(lang))
            return "st";
        else if ("mn".contains(lang))
            return "mn";
        else if ("ha".contains(lang))
            return "ha";
        else if ("my".contains(lang))
            return "my";
        else if ("si".contains(lang))
            return "si";
        else if ("yo".contains(lang))
            return "yo";

        else if ("en".contains(lang))
            return "es";
        else
            return "en";
    }

    /**
     * Turns a small status number in the range -2 to 2 into a fixed label for logging; any other
     * value, such as 3 or -3, gives the "err: Should not happen!" text.
     */
    public static String getStringResult(int anResult) {
        String sResult = null;
        // Higher values carry longer labels: 2 names language, country and variant, 1 language and
        // country, 0 the language only; the negative values name missing data (-1) and an
        // unsupported language (-2).
        switch (anResult) {
            case 2:
                sResult = "LANG_COUNTRY_VAR_AVAILABLE";
                break;
            case 1:
                sResult = "LANG_COUNTRY_AVAILABLE";
                break;
            case 0:
                sResult = "LANG_AVAILABLE";
                break;
            case -1:
                sResult = "LANG_MISSING_DATA";
                break;
            case -2:
                sResult = "LANG_NOT_SUPPORTED";
                break;
            default:
                sResult = "err: Should not happen!";
                break;
        }
        // Every case, default included, assigns a literal, so the returned label is never null.
        return sResult;
    }
}
