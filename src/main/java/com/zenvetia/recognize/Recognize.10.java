package com.zenvetia.recognize;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;

/**
 * Recognize activity. Maps the selected recognition language to its OCR mode
 * and ID, splits long text into pieces at sentence punctuation, starts
 * translation of the first pending text, and maps a translated language name
 * back to an OCR mode.
 */
public class Recognize extends Activity {

    private int mOCRMode;
    private String mRecognizeLanguage;
    private ArrayList<String> mTempText;
    private int mWhichApp;
    private String mRecognizeID;
    private int mRecognizeMode;
    // Recognize parameter.
    private boolean mIsFirst;
    private boolean mIsBrowseMode;


    /**
     * Set Recognize language according to the recognize mode.
     */
    private void setRecognizeLanguage() {
        Log.i("Hank20211028", "setRecognizeLanguage mRecognizeMode=" + mRecognizeMode);
        Log.i("Hank20211028", "setRecognizeLanguage mIsBrowseMode=" + mIsBrowseMode);
        Log.i("Hank20211028", "setRecognizeLanguage mIsFirst=" + mIsFirst);
        // An mRecognizeMode with no case, such as 31 to 36, leaves mOCRMode, mRecognizeID and
        // mRecognizeLanguage unchanged from before.
        switch (mRecognizeMode) {
            case 0:
                mOCRMode = 262145;
                mRecognizeID = "zh-TW";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_traditional);
                break;
            case 1:
                mOCRMode = 262146;
                mRecognizeID = "zh-CN";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_ch);
                break;
            // This case shares "zh-TW" with case 0, but it sets a different OCR mode and display
            // name.
            case 2:
                mOCRMode = 393217;
                mRecognizeID = "zh-TW";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_chinese_cantonese);
                break;
            case 3:
                mOCRMode = 5;
                mRecognizeID = "en";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_english);
                break;
            case 4:
                mOCRMode = 262147;
                mRecognizeID = "ja";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_japan);
                break;
            case 5:
                mOCRMode = 262148;
                mRecognizeID = "ko";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_korea);
                break;
            case 6:
                mOCRMode = 27;
                mRecognizeID = "id";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_indonesia);
                break;
            case 7:
                mOCRMode = 6;
                mRecognizeID = "fr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_french);
                break;
            case 8:
                mOCRMode = 7;
                mRecognizeID = "de";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_german);
                break;
            case 9:
                mOCRMode = 9;
                mRecognizeID = "it";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_italy);
                break;
            case 10:
                mOCRMode = 10;
                mRecognizeID = "es";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_spain);
                break;
            case 11:
                mOCRMode = 12;
                mRecognizeID = "pt";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_portugal);
                break;
            case 12:
                mOCRMode = 8;
                mRecognizeID = "nl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_netherlands);
                break;
            case 13:
                mOCRMode = 22;
                mRecognizeID = "cs";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_czech);
                break;
            case 14:
                mOCRMode = 14;
                mRecognizeID = "da";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_denmark);
                break;
            case 15:
                mOCRMode = 15;
                mRecognizeID = "fi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_finland);
                break;
            case 16:
                mOCRMode = 19;
                mRecognizeID = "hu";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_hungary);
                break;
            case 17:
                mOCRMode = 13;
                mRecognizeID = "no";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_norway);
                break;
            case 18:
                mOCRMode = 18;
                mRecognizeID = "pl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_poland);
                break;
            case 19:
                mOCRMode = 21;
                mRecognizeID = "ro";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_romania);
                break;
            case 20:
                mOCRMode = 17;
                mRecognizeID = "ru";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_russian);
                break;
            case 21:
                mOCRMode = 23;
                mRecognizeID = "sk";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_slovakia);
                break;
            case 22:
                mOCRMode = 11;
                mRecognizeID = "sv";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_sweden);
                break;
            case 23:
                mOCRMode = 28;
                mRecognizeID = "ar";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_arabic);
                break;
            case 24:
                mOCRMode = 25;
                mRecognizeID = "el";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_Greek);
                break;
            case 25:
                mOCRMode = 30;
                mRecognizeID = "vi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_recog_Vietnam);
                break;
            // From here on, the display names come from the Trans_Lang strings rather than the
            // recog strings.
            case 26:
                mOCRMode = 16;
                mRecognizeID = "tr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Turkish);
                break;
            case 27:
                mOCRMode = 20;
                mRecognizeID = "sl";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Slovenian);
                break;
            case 28:
                mOCRMode = 24;
                mRecognizeID = "hr";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Croatian);
                break;
            case 29:
                mOCRMode = 32;
                mRecognizeID = "th";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Thai);
                break;
            case 30:
                mOCRMode = 31;
                mRecognizeID = "ms";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Malay);
                break;

            case 37:
                mOCRMode = 33;
                mRecognizeID = "hi";
                mRecognizeLanguage = getString(R.string.recogaar_Lang_Trans_Lang_Hindi);
                break;
        }

    }

    /**
     * Divide the input string to several pieces according to the specific length.
     *
     * @param str    Input string.
     * @param length Division length.
     * @return String list for output;
     */
    private ArrayList<String> divideString(final String str, final int length) {

        // This counts chars, not bytes, so `length` is a char count too.
        final int bytelen = str.length();
        final ArrayList<String> strlist = new ArrayList<String>();

        // Separator.
        final int SEP_N_TRANS = 0;
        final int SEP_TEXT = 1;
        int sep_type = SEP_N_TRANS;
        String[] sep_list = null;
        // At least two pieces.
        if (bytelen > length) {

            // Divide setting.
            if (mWhichApp == 3) {
                // When mWhichApp is 3, modes 1, 2 and 18 use the full punctuation list. Every
                // other app uses it for modes 1, 2 and 3. All remaining modes split only at '.'.
                if (mOCRMode == 1 || mOCRMode == 2 || mOCRMode == 18) {
                    sep_type = SEP_N_TRANS;
                    // Each mark appears in both its full-width and its ASCII form, so either kind
                    // of text can be cut.
                    sep_list = new String[]{"。", ".", "；", ";", "！", "!", "？", "?", "，", ","};
                } else {
                    sep_type = SEP_TEXT;
                    sep_list = new String[]{"."};
                }
            } else {
                if (mOCRMode == 1 ||
                        mOCRMode == 2 || mOCRMode == 3) {
                    sep_type = SEP_N_TRANS;
                    sep_list = new String[]{"。", ".", "；", ";", "！", "!", "？", "?", "，", ","};
                } else {
                    sep_type = SEP_TEXT;
                    sep_list = new String[]{"."};
                }
            }

            // Start to parse the string.
            int lastpos = 0;
            int s = -1;
            int e = -1;
            String substr = "";
            while (lastpos < bytelen) {

                /***************************************************
                 * Setup s and e value.
                /***************************************************/
                // The remaining text is longer than the division length.
                if (length < (bytelen - lastpos + 1)) {
                    // This branch runs while the remaining text is at least `length` chars, equal
                    // included. A remainder of exactly `length` is still cut here, so a final
                    // piece can end at a separator or space before the end.
                    s = lastpos;
                    e = lastpos + length;

                    // Searching for the position according to the divide
                    // scheme.
                    int lastspacepos = e;
                    int sentencepos = e;
                    // Scan the window backward from e - 1 down to s. Index e itself is never
                    // tested, so sentencepos == e and lastspacepos == e mean "nothing found".
                    for (int i = e - 1; i >= s; i--) {

                        final char ch = str.charAt(i);

                        // Try to find the first sentence token.
                        for (int j = 0; j < sep_list.length; j++) {
                            // Only the first char of each entry is compared. Every separator must
                            // therefore be a single char.
                            if (ch == sep_list[j].charAt(0)) {
                                sentencepos = i;
                                break;
                            }
                        }

                        // If already find the sentence last position
                        // then break the checking loop.
                        if (sentencepos != e) {
                            // Only SEP_N_TRANS stops at the first separator found from the end.
                            // With SEP_TEXT the scan goes on down to s, and each further '.'
                            // overwrites sentencepos with a smaller index.
                            if (sep_type == SEP_N_TRANS) {
                                break;
                            }
                        }

                        // Record the first space position meanwhile.
                        if (lastspacepos == e && ch == ' ') {
                            // Keeps the rightmost space in the window. It is used only when no
                            // separator was found.
                            lastspacepos = i;
                        }
                    }

                    // If can't find any char then use the last
                    // space position.
                    if (sentencepos == e) {
                        s = lastpos;
                        e = lastspacepos;
                        // No space either: cut at the division length.
                        if (lastspacepos == s + length && length > 0) {
                            // With no space either, lastspacepos is still s + length, so stepping
                            // back one gives a piece of exactly `length` chars. For "abcdefghijkl"
                            // with length 5 the pieces are "abcde", "fghij" and "kl". When length
                            // is 0 there is no step back, and each piece is one char.
                            e--;
                        }

                        // The end index is e + 1, so the piece keeps the char at e. A cut at a
                        // space leaves the space at the end of this piece.
                        substr = str.substring(s, e - s + 1 + s);
                        lastpos = e + 1;

                    } else {
                        s = lastpos;
                        e = sentencepos;

                        // The separator stays at the end of this piece. For "Hi there. Yes ok"
                        // with length 10 and SEP_TEXT, the pieces are "Hi there." and " Yes ok",
                        // so the next piece keeps its leading space.
                        substr = str.substring(s, e - s + 1 + s);
                        lastpos = e + 1;
                    }

                }
                // The length is not enough.
                else {
                    s = lastpos;
                    // This is just bytelen, so the last piece runs to the end of the string.
                    e = bytelen - lastpos + lastpos;

                    substr = str.substring(s, e);
                    // Moving past bytelen ends the loop after this final piece.
                    lastpos = bytelen + 1;
                }

                // Add the output.
                if (substr != null) {
                    strlist.add(substr);
                }

            }
        }
        // Only need one piece.
        else {

            // Just add the origin string.
            strlist.add(str);
        }

        return strlist;
    }

    /**
     * Do translation now.
     */
    private void doTranslation() {
        // A null or empty list does nothing. Only the first entry is sent, and it is not removed
        // here.
        if (mTempText != null && mTempText.size() > 0) {
            Log.i("Hank20210621", "doTranslation=" + mTempText.size());
            translationRecognizeContent(mTempText.get(0));
        }
    }

    /**
     * Set the OCR mode according to the translation language name.
     */
    private void TranslationStringSwitchToRecognizeString(String language) {
        // The match is against resource strings, so the incoming name must equal the text
        // getString returns for the current resources. A name with no match leaves mOCRMode
        // unchanged. A null language throws NullPointerException.
        if (language.equals(getString(R.string.recogaar_Lang_recog_chinese_traditional))) {
            // With mWhichApp 0 this gives the same mode as case 2 of setRecognizeLanguage. Any
            // other app gets the mode of case 0.
            if (mWhichApp == 0)
                mOCRMode = 393217;
            else
                mOCRMode = 262145;
        } else if (language.equals(getString(R.string.recogaar_Lang_recog_chinese_ch))) {
            mOCRMode = 262146;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_English))) {
            mOCRMode = 5;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Japanese))) {
            mOCRMode = 262147;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Korean))) {
            mOCRMode = 262148;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Indonesian))) {
            mOCRMode = 27;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_French))) {
            mOCRMode = 6;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_German))) {
            mOCRMode = 7;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Italian))) {
            mOCRMode = 9;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Spanish))) {
            mOCRMode = 10;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Portuguese))) {
            mOCRMode = 12;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Dutch))) {
            mOCRMode = 8;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Czech))) {
            mOCRMode = 22;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Danish))) {
            mOCRMode = 14;
        } else if (language.equals(getString(R.string.recogaar_Lang_recog_finland))) {
            mOCRMode = 15;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hungarian))) {
            mOCRMode = 19;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Norwegian))) {
            mOCRMode = 13;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Polish))) {
            mOCRMode = 18;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Romanian))) {
            mOCRMode = 21;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Russian))) {
            mOCRMode = 17;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovak))) {
            mOCRMode = 23;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Swedish))) {
            mOCRMode = 11;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Arabic))) {
            mOCRMode = 28;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Greek))) {
            mOCRMode = 25;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese))) {
            mOCRMode = 30;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Turkish))) {
            mOCRMode = 16;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Slovenian))) {
            mOCRMode = 20;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Croatian))) {
            mOCRMode = 24;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Thai))) {
            mOCRMode = 32;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Malay))) {
            mOCRMode = 31;
        } else if (language.equals(getString(R.string.recogaar_Lang_Trans_Lang_Hindi))) {
            mOCRMode = 33;
        }
    }


}
