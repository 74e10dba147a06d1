/*
 * Builds localized lists of language names for recognizer types 0 and 6, reading every name from
 * string resources through the stored Context. There are three kinds of list: names the recognizer
 * can read, integer mode numbers that pair with those names by position, and translation target
 * languages. There is also a fourth list of names that can be both recognized and translated. The
 * recognition-name and mode-number getters must be called with the same type and orientation,
 * because entry i of one belongs to entry i of the other. The translatable list is built in the
 * constructor and rebuilt by every getRecognizeLanguage call, and checkWhetherTranslationOrNot
 * tests a name against it by exact text. Any type other than 0 or 6 produces empty lists
 * everywhere.
 */
package com.zenvetia.recognize;

import android.content.Context;

import java.util.ArrayList;

/**
 * Each getter creates a fresh ArrayList, stores it in its field and returns that same object. A
 * list a caller received earlier keeps its old contents after a later call, because the field is
 * pointed at a new list rather than being cleared.
 */
public class LanguageManager{
    public static final String VERSION_HOR_VER = "V9.9.99";



    /**
     * Holds the list last returned by getRecognizeLanguage. It stays null until that method has
     * run at least once.
     */
    private ArrayList<String> mRecogLanguage;
    /**
     * Holds the list last returned by getTranslationLanguage, and is null before the first call.
     * No other method reads it.
     */
    private ArrayList<String> mTransLanguage;
    // Languages that can be both recognized and translated
    private  ArrayList<String> mCanTranslationAndRecogLanguage;


    /**
     * Holds the list last returned by getRecognizeLanguageModeNumber, and is null before the first
     * call. Its length and order match the name list built for the same type and orientation.
     */
    private ArrayList<Integer> mRecogLanguageModeNumber  ;




    /**
     * Source of every displayed name through getString. For type 0 or 6 it must be non-null before
     * any list is built, or the first getString call throws NullPointerException.
     */
    private Context mContext;
    private int mWhichApp = 0;




    /**
     * recogType and isHorizontal choose which translatable set is built right away. Only types 0
     * and 6 fill it; any other value leaves it empty, so every check returns false until a later
     * rebuild.
     */
    public LanguageManager(Context context, int recogType, int whichApp, boolean isHorizontal) {
        // Assigned before the set is built, because setCanTranslationAndRecogLanguage reads
        // mContext for each entry it adds.
        mContext = context;

        mWhichApp = whichApp;


        // Builds the translatable list at construction so checkWhetherTranslationOrNot has a
        // non-null list to scan. Without this call, that method would fail on size() until
        // getRecognizeLanguage had run.
        setCanTranslationAndRecogLanguage(recogType, isHorizontal);
    }

    /**
     * Returns the names shown for choosing a recognition language, in the order the matching
     * mode-number list expects. As a side effect it rebuilds the translatable set for the same
     * type and orientation. Example: for type 0 vertical the list has 74 names; for horizontal it
     * has 78, because Chinese and Japanese are split into horizontal and vertical entries.
     */
    public ArrayList<String> getRecognizeLanguage(int recogType, boolean isHorizontal) {
        // A new list on every call means switching type or orientation never leaves stale entries
        // from an earlier call mixed in.
        mRecogLanguage = new ArrayList<>();

        switch (recogType) { // only recognizer types 0 and 6 have language lists
            // Type 0 has the full set: 78 entries when horizontal and 74 when vertical. These
            // counts equal the lengths of the type 0 branch in getRecognizeLanguageModeNumber.
            case 0:
                // Horizontal adds six Chinese entries at indices 0 to 5, paired with modes 32, 31,
                // 34, 33, 82 and 81. Vertical adds three entries at indices 0 to 2, paired with
                // modes 0, 1 and 2.
                if (isHorizontal) {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_cantonese_horizontal));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_cantonese_vertical));
                } else {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_cantonese));
                }

                // English falls at index 6 when horizontal and index 3 when vertical, and in both
                // cases pairs with mode 3. For example, getRecognizeLanguageModeNumber(0,
                // false).get(3) gives 3.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_english));

                // Japanese becomes two entries when horizontal (modes 36 then 35) and one entry
                // when vertical (mode 4). This is the last point where the two orientations
                // differ, so all later entries sit at the same offset in both.
                if (isHorizontal) {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Japanese_Hor));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Japanese_Ver));
                } else {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan));
                }




                // From here the names pair with consecutive mode numbers starting at 5. Korean
                // gets 5, Indonesian 6 and French 7, continuing through this block to the Sweden
                // entry, which gets 22.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_korea));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_indonesia));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_french));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_german));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_italy));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_spain));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_portugal));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_netherlands));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_czech));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_denmark));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_finland));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_hungary));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_norway));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_poland));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_romania));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_russian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_slovakia));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_sweden));


                // This block continues the pairing from 23 for Arabic through 30 for Malay. The
                // Hindi entry at the end pairs with 37, not 31, because 31 to 36 belong to the
                // horizontal Chinese and Japanese entries.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_arabic));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_Greek));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_Vietnam));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Turkish));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Croatian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malay));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hindi));

                // From Catalan on, names pair with 39 upward in order: Catalan 39, through Persian
                // 49.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Catalan));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basque));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Filipino));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Galician));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Serbian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Persian));

                // Some entries read resources without the recogaar_ prefix. Each still adds
                // exactly one name, so the positional pairing with mode numbers is unchanged.
                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Tamil));

                // Tamil takes 50, and this block takes 51 to 53 in order.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Estonian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Albanian));


                // From Amharic at 54, each following entry takes the next number. The list ends
                // with Pashto at 80, the last value the type 0 mode branch adds.
                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Amharic));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Bengali));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Corsican));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Esperanto));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Frysk));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Georgian));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Gujarati));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Uygur));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lao));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Armenian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Javanese));

                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Cambodia));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Latvian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swahili));

                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Urdu));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian));
                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Marathi));
                mRecogLanguage.add(mContext.getString(R.string.Lang_Trans_Lang_Pashto));


                // Leaving the switch here is needed: without the break, type 0 would fall into
                // case 6 and append that branch's names too. This would make the list longer than
                // its mode-number counterpart.
                break;


            // Type 6 offers a subset: 18 entries when horizontal and 15 when vertical. Each
            // language keeps the same mode number it has under type 0.
            case 6:
                if (isHorizontal) {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_horizontal));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional_vertical));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical));
                } else {
                    // Vertical order here is Simplified then Traditional, the reverse of type 0.
                    // The mode branch matches this by adding 1 before 0, so each pair still lines
                    // up.
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                }

                // English is at index 4 when horizontal and index 2 when vertical, paired with
                // mode 3 either way.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_english));

                if (isHorizontal) {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Japanese_Hor));
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Japanese_Ver));

                } else {
                    mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan));
                }

                // These eleven entries pair in order with 5, 7, 8, 9, 10, 11, 12, 20, 23, 24 and
                // 29. Those are the type 0 numbers for the same languages; Russian keeps 20 and
                // Thai keeps 29.
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_korea));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_french));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_german));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_italy));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_spain));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_portugal));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_netherlands));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_russian));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_arabic));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_Greek));
                mRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));

                break;

            // An unknown type returns an empty list, not null. The translatable set rebuilt below
            // is empty as well.
            default:
                break;

        }

        // Keeps the translatable set in step with the names just returned. Only this method and
        // the constructor refresh it; getRecognizeLanguageModeNumber and getTranslationLanguage
        // leave it unchanged.
        setCanTranslationAndRecogLanguage(recogType, isHorizontal);


        // The caller receives the object stored in mRecogLanguage itself, so changes the caller
        // makes to it are visible through the field until the next call replaces it.
        return mRecogLanguage;
    }



    // Recognizer mode numbers, in the same order as the names from getRecognizeLanguage
    public ArrayList<Integer> getRecognizeLanguageModeNumber(int recogType, boolean isHorizontal) {
        // Rebuilt from scratch each call, like the name list, so its length depends only on this
        // call's arguments.
        mRecogLanguageModeNumber = new ArrayList<>();

        // Each branch must add the same number of values, in the same order, as the matching
        // branch of getRecognizeLanguage. Adding or moving a name there without doing the same
        // here shifts every later pair. The pairing holds only by position.
        switch (recogType) {

            // Type 0 gives 78 values when horizontal and 74 when vertical, matching the name
            // counts.
            case 0:
                if (isHorizontal) {
                    // These pair with horizontal Traditional, vertical Traditional, horizontal
                    // Simplified, vertical Simplified, horizontal Cantonese and vertical
                    // Cantonese, in that order.
                    mRecogLanguageModeNumber.add(32);
                    mRecogLanguageModeNumber.add(31);
                    mRecogLanguageModeNumber.add(34);
                    mRecogLanguageModeNumber.add(33);
                    mRecogLanguageModeNumber.add(82);
                    mRecogLanguageModeNumber.add(81);
                } else {
                    // Vertical uses 0 for Traditional, 1 for Simplified and 2 for Cantonese,
                    // following the name order of the type 0 vertical branch.
                    mRecogLanguageModeNumber.add(0);
                    mRecogLanguageModeNumber.add(1);
                    mRecogLanguageModeNumber.add(2);
                }

                // English is 3 in every branch and orientation.
                mRecogLanguageModeNumber.add(3);

                // 36 pairs with the horizontal Japanese entry and 35 with the vertical one.
                // Vertical mode uses the single value 4.
                if (isHorizontal) {
                    mRecogLanguageModeNumber.add(36);
                    mRecogLanguageModeNumber.add(35);
                } else {
                    mRecogLanguageModeNumber.add(4);
                }

                // Runs 5 to 22 for the eighteen names from Korean to the Sweden entry. The
                // blank-line groups below do not follow the groups in the name list; only the
                // overall sequence matters.
                mRecogLanguageModeNumber.add(5);
                mRecogLanguageModeNumber.add(6);
                mRecogLanguageModeNumber.add(7);
                mRecogLanguageModeNumber.add(8);
                mRecogLanguageModeNumber.add(9);
                mRecogLanguageModeNumber.add(10);
                mRecogLanguageModeNumber.add(11);
                mRecogLanguageModeNumber.add(12);
                mRecogLanguageModeNumber.add(13);
                mRecogLanguageModeNumber.add(14);

                mRecogLanguageModeNumber.add(15);
                mRecogLanguageModeNumber.add(16);
                mRecogLanguageModeNumber.add(17);
                mRecogLanguageModeNumber.add(18);

                mRecogLanguageModeNumber.add(19);
                mRecogLanguageModeNumber.add(20);
                mRecogLanguageModeNumber.add(21);
                mRecogLanguageModeNumber.add(22);

                // 23 to 30 cover Arabic through Malay. Hindi takes the 37 that follows, so the
                // number cannot be worked out by adding an offset to the index.
                mRecogLanguageModeNumber.add(23);
                mRecogLanguageModeNumber.add(24);
                mRecogLanguageModeNumber.add(25);
                mRecogLanguageModeNumber.add(26);
                mRecogLanguageModeNumber.add(27);
                mRecogLanguageModeNumber.add(28);
                mRecogLanguageModeNumber.add(29);
                mRecogLanguageModeNumber.add(30);

                // After 37 for Hindi, the run restarts at 39 for Catalan and goes up by one per
                // name to the end of the branch.
                mRecogLanguageModeNumber.add(37);
                mRecogLanguageModeNumber.add(39);
                mRecogLanguageModeNumber.add(40);
                mRecogLanguageModeNumber.add(41);
                mRecogLanguageModeNumber.add(42);
                mRecogLanguageModeNumber.add(43);
                mRecogLanguageModeNumber.add(44);
                mRecogLanguageModeNumber.add(45);
                mRecogLanguageModeNumber.add(46);
                mRecogLanguageModeNumber.add(47);
                mRecogLanguageModeNumber.add(48);
                mRecogLanguageModeNumber.add(49);

                // 50 pairs with Tamil, 51 with Bosnian, 52 with Estonian and 53 with Albanian.
                // Amharic begins the next group at 54.
                mRecogLanguageModeNumber.add(50);
                mRecogLanguageModeNumber.add(51);
                mRecogLanguageModeNumber.add(52);

                mRecogLanguageModeNumber.add(53);
                mRecogLanguageModeNumber.add(54);
                mRecogLanguageModeNumber.add(55);

                mRecogLanguageModeNumber.add(56);
                mRecogLanguageModeNumber.add(57);
                mRecogLanguageModeNumber.add(58);
                mRecogLanguageModeNumber.add(59);
                mRecogLanguageModeNumber.add(60);
                mRecogLanguageModeNumber.add(61);
                mRecogLanguageModeNumber.add(62);
                mRecogLanguageModeNumber.add(63);
                mRecogLanguageModeNumber.add(64);
                mRecogLanguageModeNumber.add(65);
                mRecogLanguageModeNumber.add(66);
                mRecogLanguageModeNumber.add(67);

                mRecogLanguageModeNumber.add(68);
                mRecogLanguageModeNumber.add(69);
                mRecogLanguageModeNumber.add(70);
                mRecogLanguageModeNumber.add(71);
                mRecogLanguageModeNumber.add(72);
                mRecogLanguageModeNumber.add(73);
                mRecogLanguageModeNumber.add(74);
                mRecogLanguageModeNumber.add(75);

                // The last five values pair with Urdu, Uzbek, Macedonian, Marathi and Pashto,
                // closing the branch at 80.
                mRecogLanguageModeNumber.add(76);
                mRecogLanguageModeNumber.add(77);
                mRecogLanguageModeNumber.add(78);
                mRecogLanguageModeNumber.add(79);
                mRecogLanguageModeNumber.add(80);

                break;
            // Type 6 gives 18 values when horizontal and 15 when vertical, reusing the type 0
            // number for each shared language.
            case 6:
                if (isHorizontal) {
                    mRecogLanguageModeNumber.add(32);
                    mRecogLanguageModeNumber.add(31);
                    mRecogLanguageModeNumber.add(34);
                    mRecogLanguageModeNumber.add(33);
                } else {
                    // 1 comes before 0 because this branch lists Simplified before Traditional.
                    // Example: getRecognizeLanguage(6, false).get(0) is the Simplified name, and
                    // this list's get(0) is 1.
                    mRecogLanguageModeNumber.add(1);
                    mRecogLanguageModeNumber.add(0);
                }
                mRecogLanguageModeNumber.add(3);

                if (isHorizontal) {
                    mRecogLanguageModeNumber.add(36);
                    mRecogLanguageModeNumber.add(35);
                } else {
                    mRecogLanguageModeNumber.add(4);
                }

                // Korean keeps 5, and French follows at 7, because type 6 has no Indonesian entry
                // between them.
                mRecogLanguageModeNumber.add(5);
                mRecogLanguageModeNumber.add(7);
                mRecogLanguageModeNumber.add(8);
                mRecogLanguageModeNumber.add(9);
                mRecogLanguageModeNumber.add(10);
                mRecogLanguageModeNumber.add(11);
                mRecogLanguageModeNumber.add(12);
                // Russian keeps 20, its type 0 value, and follows Netherlands at 12.
                mRecogLanguageModeNumber.add(20);


                // Arabic 23, Greek 24 and Thai 29 complete the branch. The order matches the last
                // three names of the type 6 name branch.
                mRecogLanguageModeNumber.add(23);
                mRecogLanguageModeNumber.add(24);
                mRecogLanguageModeNumber.add(29);

                break;

            // An unknown type returns an empty list, just as the name method does, so both lists
            // still have equal length.
            default:
                break;

        }


        // As with the name list, the field object itself is returned and stays shared until the
        // next call.
        return mRecogLanguageModeNumber;
    }


    /**
     * Replaces the list that checkWhetherTranslationOrNot scans. It is public, so a direct call
     * can set the translatable set for a type or orientation different from the name list last
     * returned.
     */
    public void setCanTranslationAndRecogLanguage(int recogType, boolean isHorizontal){
        // A new list rather than clear(), so an earlier reference to the old set keeps its
        // contents.
        mCanTranslationAndRecogLanguage = new ArrayList<>();


        // Only the entries' text matters later, because the check compares strings. The order
        // within a branch has no effect.
        switch (recogType) {

            // Type 0 fills 34 entries when horizontal and 31 when vertical.
            case 0:
                if (isHorizontal) {
                    // Several entries here use resource IDs that differ from the ones
                    // getRecognizeLanguage uses for the same language. A recognition name counts
                    // as translatable only when its resolved text equals one of these strings
                    // exactly.
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Traditional_Chinese_Hor));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Traditional_Chinese_Ver));
                    // Vertical is listed before horizontal here, unlike the name list. This is
                    // harmless, since only membership is tested.
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal));
                } else {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));
                }

                // Taken from the Trans_ English resource rather than the recog_ one used in the
                // name list, so the match depends on the two resolving to identical text.
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_English));

                // The horizontal and vertical Japanese entries come from resources separate from
                // those in the name list, and are tested by text like the rest.
                if (isHorizontal) {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan_vertical));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan_horizontal));
                } else {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
                }

                // The remaining type 0 entries run from Korean to Hindi, mixing recog_ and Trans_
                // resources.
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_czech));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swedish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Danish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Finnish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Romanian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_arabic));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_Greek));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Turkish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Croatian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malay));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hindi));

                break;


            // Type 6 fills 29 entries when horizontal and 26 when vertical. Its Chinese and
            // Japanese entries use the same resources as type 0.
            case 6:
                if (isHorizontal) {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Traditional_Chinese_Hor));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Recog_Lang_Traditional_Chinese_Ver));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_vertical));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch_horizontal));
                } else {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));
                }

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_English));

                if (isHorizontal) {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan_vertical));
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_japan_horizontal));
                } else {
                    mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
                }


                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_French));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_German));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                // Arabic here comes from the Trans_ resource, while type 0 uses the recog_ one.
                // Only the resolved text decides whether a name matches.
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Arabic));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Greek));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Estonian));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Danish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Finnish));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Czech));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Romanian));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swedish));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian));

                mCanTranslationAndRecogLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));


                break;


            // An unknown type leaves the list empty, so every later check returns false.
            default:
                break;

        }

    }


    /**
     * Reports whether a displayed name is also offered for translation. It scans the set from the
     * last constructor, getRecognizeLanguage or setCanTranslationAndRecogLanguage call and stops
     * at the first equal entry. Comparison is exact and case-sensitive; a null or unknown name
     * returns false. Example: with a type 0 vertical set, passing the text of the Trans_ Korean
     * resource returns true.
     */
    public boolean checkWhetherTranslationOrNot(String str){
        // Stays false when the list is empty or when no entry matches.
        boolean isTranslionOrNot = false;

        // A linear scan, so cost grows with the set size. At most 34 entries are built by the
        // branches shown.
        for(int i = 0 ; i < mCanTranslationAndRecogLanguage.size() ; i++){
            // The call is made on the stored entry, so a null argument gives false rather than an
            // exception. Every entry comes from getString, which never adds null.
            if(mCanTranslationAndRecogLanguage.get(i).equals(str)){
                isTranslionOrNot = true;
                // Stopping at the first match makes duplicate entries harmless, since one match is
                // enough.
                break;
            }
        }

        return isTranslionOrNot;
    }


    /**
     * Returns the languages offered as translation targets for a recognizer type. Orientation
     * plays no part, so each Chinese form appears once. These names are not paired with any mode
     * numbers, and this call does not touch the translatable set.
     */
    public ArrayList<String> getTranslationLanguage(int recogType) {
        // A fresh list per call, as with the other getters.
        mTransLanguage = new ArrayList<>();

        switch (recogType) {
            // Type 0 offers the long list: Traditional and Simplified Chinese, English, Japanese
            // and Korean first, then the rest.
            case 0:
                // Traditional comes before Simplified for type 0, while type 6 below reverses
                // them. Callers that pick by index must use the list for the same type.
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_English));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Japanese));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                // From Albanian onward the order is mostly alphabetical by English name. Later
                // groups are appended after Javanese.
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Albanian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Arabic));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Armenian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Azerbaijani));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basque));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Belarusian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Catalan));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Croatian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Czech));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Estonian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Filipino));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Galician));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Georgian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Greek));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_HaitianCreole));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hebrew));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hindi));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Icelandic));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Indonesian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Irish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Latin));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Latvian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lithuanian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Macedonian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malay));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_French));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_German));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swedish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Norwegian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Danish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Finnish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Maltese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Persian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Romanian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Serbian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovenian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swahili));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Turkish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Ukrainian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Urdu));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Welsh));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Yiddish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Interlingua));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Javanese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Khmer));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Lao));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bosnian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Cebuano));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hmong));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Maori));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Nepalese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Igbo));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Basa_Sunda));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Chichewa));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Isizulu));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Kazakh));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Panjabi));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Uzbek));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Somali));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Malagasy));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Tajik));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Sesotho));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Mogolian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hausa));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Myanmar));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Sinhala));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Yoruba));

                break;
            // Type 6 offers a smaller target set, starting with Simplified Chinese at index 0.
            case 6:
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_ch));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_recog_chinese_traditional));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_English));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Japanese));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Korean));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_French));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_German));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Italian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Spanish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Portuguese));

                // Dutch, Russian and Arabic follow the five western European languages.
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Dutch));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Russian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Arabic));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Greek));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Thai));

                // The Baltic, Nordic and central European targets are grouped here, with
                // Vietnamese added last.
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Estonian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Bulgarian));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Polish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Danish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Finnish));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Czech));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Romanian));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Swedish));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Slovak));
                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Hungarian));

                mTransLanguage.add(mContext.getString(R.string.recogaar_Lang_Trans_Lang_Vietnamese));

                break;

            // An unknown type returns an empty list.
            default:
                break;
        }


        // The caller receives the stored field object, which stays shared until the next call
        // replaces it.
        return mTransLanguage;
    }


}
