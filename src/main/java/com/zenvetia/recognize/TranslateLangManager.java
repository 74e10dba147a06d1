/*
 * Builds the table of translation languages for the language screen, and converts a translation id
 * into the id a Google or Baidu search takes. initOnline fills the inherited id-to-label map and
 * order list through put, which resolves each label with the inherited context. It then moves the
 * English entry to the head of the order list. The instance helper reads the current selection
 * from BasicLangManager. The two static converters need no instance: they handle null, empty and
 * "jav" ids themselves and pass every other id to RecogLangManager.
 */
package com.zenvetia.recognize;

import android.content.Context;

/**
 * The translation languages: ids are the language codes Recognize.setTranslationLanguage gives
 * (Google's codes), labels are the names the language screen lists.
 */
public class TranslateLangManager extends BasicLangManager {

    /**
     * put resolves labels through the inherited mContext, so the context given here must be able
     * to load string resources before initOnline runs.
     */
    public TranslateLangManager(Context context) {
        super(context);
    }

    /**
     * Rebuilds the id-to-label map and the order list, in the order of the table below, English
     * first.
     */
    @Override
    public void initOnline() {
        // Both collections are emptied first so that a repeated call rebuilds them. Without this,
        // the order list would gain a second copy of every id, while the map would only overwrite
        // its labels.
        mLangStringSet.clear();
        mCurListIdOrder.clear();
        // Each row pairs a translation id with its label string. The order of the calls is the
        // order of the list, except for the English entry moved below.
        put("zh-TW", R.string.recogaar_Lang_recog_chinese_traditional);
        put("zh-CN", R.string.recogaar_Lang_recog_chinese_ch);
        put("ja", R.string.recogaar_Lang_Trans_Lang_Japanese);
        put("ko", R.string.recogaar_Lang_Trans_Lang_Korean);
        put("en", R.string.recogaar_Lang_Trans_Lang_English);
        put("af", R.string.recogaar_Lang_Trans_Lang_Afrikaans);
        put("sq", R.string.recogaar_Lang_Trans_Lang_Albanian);
        put("ar", R.string.recogaar_Lang_Trans_Lang_Arabic);
        put("hy", R.string.recogaar_Lang_Trans_Lang_Armenian);
        put("az", R.string.recogaar_Lang_Trans_Lang_Azerbaijani);
        put("eu", R.string.recogaar_Lang_Trans_Lang_Basque);
        put("be", R.string.recogaar_Lang_Trans_Lang_Belarusian);
        put("bg", R.string.recogaar_Lang_Trans_Lang_Bulgarian);
        put("ca", R.string.recogaar_Lang_Trans_Lang_Catalan);
        put("hr", R.string.recogaar_Lang_Trans_Lang_Croatian);
        put("cs", R.string.recogaar_Lang_Trans_Lang_Czech);
        put("et", R.string.recogaar_Lang_Trans_Lang_Estonian);
        put("tl", R.string.recogaar_Lang_Trans_Lang_Filipino);
        put("gl", R.string.recogaar_Lang_Trans_Lang_Galician);
        put("ka", R.string.recogaar_Lang_Trans_Lang_Georgian);
        put("el", R.string.recogaar_Lang_Trans_Lang_Greek);
        put("ht", R.string.recogaar_Lang_Trans_Lang_HaitianCreole);
        // Hebrew is "iw" and Javanese, further down, is "jw", as Google's translation codes write
        // them. Baidu's own "jav" is handled by the converters instead.
        put("iw", R.string.recogaar_Lang_Trans_Lang_Hebrew);
        put("hi", R.string.recogaar_Lang_Trans_Lang_Hindi);
        put("hu", R.string.recogaar_Lang_Trans_Lang_Hungarian);
        put("is", R.string.recogaar_Lang_Trans_Lang_Icelandic);
        put("id", R.string.recogaar_Lang_Trans_Lang_Indonesian);
        put("ga", R.string.recogaar_Lang_Trans_Lang_Irish);
        put("la", R.string.recogaar_Lang_Trans_Lang_Latin);
        put("lv", R.string.recogaar_Lang_Trans_Lang_Latvian);
        put("lt", R.string.recogaar_Lang_Trans_Lang_Lithuanian);
        put("mk", R.string.recogaar_Lang_Trans_Lang_Macedonian);
        put("ms", R.string.recogaar_Lang_Trans_Lang_Malay);
        put("fr", R.string.recogaar_Lang_Trans_Lang_French);
        put("de", R.string.recogaar_Lang_Trans_Lang_German);
        put("nl", R.string.recogaar_Lang_Trans_Lang_Dutch);
        put("it", R.string.recogaar_Lang_Trans_Lang_Italian);
        put("es", R.string.recogaar_Lang_Trans_Lang_Spanish);
        put("sv", R.string.recogaar_Lang_Trans_Lang_Swedish);
        put("pt", R.string.recogaar_Lang_Trans_Lang_Portuguese);
        put("no", R.string.recogaar_Lang_Trans_Lang_Norwegian);
        put("da", R.string.recogaar_Lang_Trans_Lang_Danish);
        put("fi", R.string.recogaar_Lang_Trans_Lang_Finnish);
        put("mt", R.string.recogaar_Lang_Trans_Lang_Maltese);
        put("fa", R.string.recogaar_Lang_Trans_Lang_Persian);
        put("pl", R.string.recogaar_Lang_Trans_Lang_Polish);
        put("ro", R.string.recogaar_Lang_Trans_Lang_Romanian);
        put("ru", R.string.recogaar_Lang_Trans_Lang_Russian);
        put("sr", R.string.recogaar_Lang_Trans_Lang_Serbian);
        put("sk", R.string.recogaar_Lang_Trans_Lang_Slovak);
        put("sl", R.string.recogaar_Lang_Trans_Lang_Slovenian);
        put("sw", R.string.recogaar_Lang_Trans_Lang_Swahili);
        put("th", R.string.recogaar_Lang_Trans_Lang_Thai);
        put("tr", R.string.recogaar_Lang_Trans_Lang_Turkish);
        put("uk", R.string.recogaar_Lang_Trans_Lang_Ukrainian);
        put("ur", R.string.recogaar_Lang_Trans_Lang_Urdu);
        put("vi", R.string.recogaar_Lang_Trans_Lang_Vietnamese);
        put("cy", R.string.recogaar_Lang_Trans_Lang_Welsh);
        put("yi", R.string.recogaar_Lang_Trans_Lang_Yiddish);
        put("eo", R.string.recogaar_Lang_Trans_Lang_Interlingua);
        put("jw", R.string.recogaar_Lang_Trans_Lang_Javanese);
        put("km", R.string.recogaar_Lang_Trans_Lang_Khmer);
        put("lo", R.string.recogaar_Lang_Trans_Lang_Lao);
        put("bs", R.string.recogaar_Lang_Trans_Lang_Bosnian);
        put("ceb", R.string.recogaar_Lang_Trans_Lang_Cebuano);
        put("hmn", R.string.recogaar_Lang_Trans_Lang_Hmong);
        put("mi", R.string.recogaar_Lang_Trans_Lang_Maori);
        put("ne", R.string.recogaar_Lang_Trans_Lang_Nepalese);
        put("ig", R.string.recogaar_Lang_Trans_Lang_Igbo);
        put("su", R.string.recogaar_Lang_Trans_Lang_Basa_Sunda);
        put("ny", R.string.recogaar_Lang_Trans_Lang_Chichewa);
        put("zu", R.string.recogaar_Lang_Trans_Lang_Isizulu);
        put("kk", R.string.recogaar_Lang_Trans_Lang_Kazakh);
        put("pa", R.string.recogaar_Lang_Trans_Lang_Panjabi);
        put("uz", R.string.recogaar_Lang_Trans_Lang_Uzbek);
        put("so", R.string.recogaar_Lang_Trans_Lang_Somali);
        put("mg", R.string.recogaar_Lang_Trans_Lang_Malagasy);
        put("tg", R.string.recogaar_Lang_Trans_Lang_Tajik);
        put("st", R.string.recogaar_Lang_Trans_Lang_Sesotho);
        put("mn", R.string.recogaar_Lang_Trans_Lang_Mogolian);
        put("ha", R.string.recogaar_Lang_Trans_Lang_Hausa);
        put("my", R.string.recogaar_Lang_Trans_Lang_Myanmar);
        put("si", R.string.recogaar_Lang_Trans_Lang_Sinhala);
        // After the last row is added, the English id is removed from wherever it sits and pushed
        // to the head, so the list starts with it and then follows the table's rows in order.
        // Removing it first keeps an id already in the list from appearing twice.
        put("yo", R.string.recogaar_Lang_Trans_Lang_Yoruba);        mCurListIdOrder.remove(BASIC_LANG_POOL_ENGLISH);
        mCurListIdOrder.addFirst(BASIC_LANG_POOL_ENGLISH);
    }

    /**
     * Labels are looked up once, here, so they follow the context's locale at build time. After a
     * locale change, initOnline must run again to relabel the list.
     */
    private void put(String langId, int labelId) {
        mLangStringSet.put(langId, mContext.getString(labelId));
        mCurListIdOrder.addLast(langId);
    }

    @Override
    public void setLatestUsedBasicLang(String langStr) {
        // Recording a basic language is delegated to setLatestUsedLang, so for translation
        // languages it goes wherever the latest used language is kept.
        setLatestUsedLang(langStr);
    }

    /**
     * Converts the language currently selected in this manager, using the static rules below.
     */
    public String getCurGoogleSearchLangStringId() {
        return getCurGoogleSearchLangStringId(mContext, getCurSelectLang());
    }

    /**
     * The Google language id of a translation id. Ids with a GoogleLanguageID resource are mapped
     * as RecogLangManager maps them, Baidu's "jav" becomes Google's Javanese id, and any other id
     * is already Google's code and is returned as given. A null or empty id gives "auto".
     */
    public static String getCurGoogleSearchLangStringId(Context context, String langID) {
        // Null and empty ids are answered with "auto" before any lookup, so the equals calls below
        // never see null.
        if (langID == null || langID.isEmpty())
            return "auto";
        // "jav" is checked before RecogLangManager, so Baidu's code always becomes the Google
        // Javanese string resource, whatever RecogLangManager would do with it.
        if (langID.equals("jav"))
            return context.getString(R.string.GoogleLanguageID_Javanese);
        // An id that RecogLangManager reports as mappable is converted by it. Any other id falls
        // through and comes back unchanged.
        if (RecogLangManager.checkGoogleSearchLangStringId(langID))
            return RecogLangManager.getCurGoogleSearchLangStringId(context, langID);
        return langID;
    }

    /**
     * The id a Baidu search takes for a translation id, in the same Google-style codes that
     * WebDict.MappingLangForBaidu maps on; ids RecogLangManager does not map are returned as given.
     */
    public static String getCurBaiduSearchLangStringId(Context context, String langID) {
        if (langID == null || langID.isEmpty())
            return "auto";
        if (langID.equals("jav"))
            return context.getString(R.string.GoogleLanguageID_Javanese);
        // An "auto" answer from RecogLangManager is treated as no mapping and replaced by the id
        // itself, so an unmapped "yo" comes back as "yo". A null or empty id still gets "auto"
        // from the first check.
        String id = RecogLangManager.getCurBaiduSearchLangStringId(context, langID);
        return id.equals("auto") ? langID : id;
    }
}
