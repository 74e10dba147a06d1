package com.zenvetia.wps.go.main.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zenvetia.wps.go.R;

import java.util.Iterator;

/**
 * Handler and result code are fixed at construction; all other state lives in fields that setters
 * and page callbacks overwrite, so one instance carries the settings of the query in progress.
 */
public class MyJavaScriptInterface {
    private static final String TAG = "PP_MyJSInterface";
    /**
     * Because DEBUG is a compile-time false constant, log() and the if (DEBUG) blocks print
     * nothing, though callers still build the concatenated message strings they pass to log().
     */
    private static final boolean DEBUG = false; // 預設是false

    /**
     * May be null; every sending path checks it first, so with no handler the callbacks only
     * update mHasContent.
     */
    private Handler mHandler = null;

    /**
     * Compared by equalsIgnoreCase in showHTML2 and in the key selection of
     * baiduContentWithoutAppBar2, and by contains in the extraction branches, against codes such
     * as "zh", "en", "jp", "kor", "ara" and "ru"; the empty default matches none of them, so the
     * generic branches apply.
     */
    private String mSrcLanguage = "";
    private String mDestLanguage = "";
    /**
     * Keyword handed back to page script by replaceInput; empty until setInput is called.
     */
    private String mInputSrc = "";

    /**
     * 1 when the last callback produced content, 0 otherwise; written by every extraction method
     * and sent as Message.arg1, so between calls it only reflects the most recent one.
     */
    private int mHasContent = 0;
    /**
     * Message what and arg1 sent instead of mWhat and mHasContent when baiduContent2,
     * baiduContentWithoutAppBar2 or baiduContentSugItems end without a result; both stay 0 until
     * setRetryLabels, showHTML2 or baiduContentSugItems assigns them.
     */
    private int mRetryMsg = 0;
    private int mRetryFlag = 0;
    /**
     * Message what for results; set only by the constructor.
     */
    private int mWhat;

    /**
     * Read only by showHTML2, where true turns a Chinese-language page with the middle app bar
     * from both results (2) into dictionary only (1), and allows the translation-only code for a
     * Chinese and English pair.
     */
    private boolean mBoolNoDict = false;

    /**
     * handler may be null; what is reused as the success code for every result message that is not
     * a retry, phonetics or page-check message.
     */
    public MyJavaScriptInterface(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    public void setLanguage(String src, String des) {
        mSrcLanguage = src;
        mDestLanguage = des;
    }

    /**
     * The values apply to the next retry message; showHTML2 and baiduContentSugItems also
     * overwrite them.
     */
    public void setRetryLabels(int aMsg, int aFlag) {
        mRetryMsg = aMsg;
        mRetryFlag = aFlag;
    }

    /**
     * Stored only for replaceInput; the keyword checks in the extraction methods compare against
     * the aInputSource argument the page passes instead.
     */
    public void setInput(String aKeyword) {
        mInputSrc = aKeyword;
    }

    public void setNoDict(boolean aNo) {
        mBoolNoDict = aNo;
    }

    private void log(String msg){
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Forwards the page text untouched: arg1 is 1 for a non-empty string and 0 for null or empty,
     * and obj is the string itself, so a null argument arrives as a null obj.
     */
    @JavascriptInterface
    public void getTranslate(String aHTMLString) {
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        } else {
            mHasContent = 1;
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            msg.obj = aHTMLString;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Lets page script read the keyword stored by setInput, returning "" if none was set.
     */
    @JavascriptInterface
    public String replaceInput() {
        return mInputSrc;
    }

    /**
     * Sets the flag the same way getTranslate does but sends nothing, and every extraction method
     * assigns the flag again before it is sent.
     */
    @JavascriptInterface
    public void hasContent(String aHTMLString) {
        mHasContent = 1;
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        }
    }

    /**
     * Sends phonetics under R.id.get_phonetics only for non-empty text; null or empty input sends
     * nothing and mHasContent is left alone.
     */
    @JavascriptInterface
    public void getPhonetics(String aPhonetics) {
        if (aPhonetics != null && aPhonetics.length() > 0) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = R.id.get_phonetics;
                msg.obj = aPhonetics;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Pulls two fragments from the page: the short translation from the translatein section and
     * the dictionary block from the displayed translateout section. Any missing marker leaves that
     * fragment "", yet mHasContent stays 1 for every non-empty page, so the handler may get two
     * empty strings; a null or empty page is forwarded as obj with arg1 0.
     */
    @JavascriptInterface
    public void baiduContent(String aHTMLString) {
        String dictionaryContext = "";
        String translateContext = "";

        mHasContent = 1;
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        } else {
            String sugItemString = "";
            String sugDiv = "<div class=\"extend-title j-extendTitle extend-style\">";
            sugItemString = findHtmlContextByTag(aHTMLString, sugDiv, "</div>", false);
            // 翻譯結果 -----------------------
            String translateSuggest = "<section class=\"translatein j-translatein\">";
            // Only the text up to the first </section> is searched below, so markers after that
            // point are out of reach.
            sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);

            // 抓取翻譯結果
            if (sugItemString != null && sugItemString.length() > 0) {
                String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                if (transString != null && transString.length() > 0) {
                    subSugString = "<p class=\"trans-content\">";
                    // Narrows the div content to the paragraph text; if the div was not found
                    // transString stays "" and so does the translation.
                    transString = findHtmlContextByTag(transString, subSugString, "</p>", false);
                }
                translateContext = transString;
            }

            // 查字典的結果 -----------------------
            translateSuggest = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
            sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);
            if (sugItemString != null && sugItemString.length() > 0) {
                String subSugString = "<div class=\"extend-content j-extendContent\">";
                // true makes the end the last </div> of the section text instead of the first, so
                // nested divs inside extend-content stay whole; the section was already cut at its
                // first </section>, which bounds that search.
                String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", true);
                if (transString != null && transString.length() > 0) {
                    sugItemString = transString;

                    String tmp1 = "<div class=\"show-allst\">";
                    String tmp2 = "</div>";
                    // removeTag drops only the first show-allst block, from its opening tag
                    // through the first </div> after it, so a nested div inside it would end the
                    // cut early.
                    transString = removeTag(sugItemString, tmp1, tmp2);

                    tmp1 = "<div class=\"show-all\">";
                    tmp2 = "</div>";
                    transString = removeTag(transString, tmp1, tmp2);

                    // Turns every hidden list item into a visible one, since replaceTag replaces
                    // all literal occurrences.
                    transString = replaceTag(transString, "<li style=\"display: none;\">", "<li>");

                    sugItemString = transString;
                    dictionaryContext = sugItemString;
                }
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            // obj is String[] {translation, dictionary} on success and the raw page string
            // otherwise.
            if (mHasContent == 1) {
                msg.obj = new String[] { translateContext, dictionaryContext };
            } else {
                msg.obj = aHTMLString;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Like baiduContent, but extraction only starts when the page shows a copy button, the
     * transoper block and a stored query from SearchEngineManager.mBaiduQueryResult is picked;
     * aInputSource must be non-null once those page checks pass. The outcome decides the message:
     * content with arg1 1, an empty obj with arg1 0 when a query was picked but content failed, or
     * the retry labels when none was picked.
     */
    @JavascriptInterface
    public void baiduContent2(String aHTMLString, String aInputSource) {
        String dictionaryContext = "";
        String translateContext = "";
        // Stays null unless the loop below picks a query; its state after the loop decides between
        // the empty message and the retry message.
        SearchEngineManager.BaiduQueryResult foundQuery = null;

        mHasContent = 1;
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        } else {
            String sugItemString = "";

            String sugDiv = "<div class=\"extend-title j-extendTitle extend-style\">";
            sugItemString = findHtmlContextByTag(aHTMLString, sugDiv, "</div>", false);

            // A fontS concise-trans div marks a whole-sentence translation, which switches the
            // markers used below.
            boolean isSentence = aHTMLString.contains("<div class=\"j-concise-trans concise-trans fontS\">");
            // && binds tighter than ||, so this is (isSentence && (fontS copy link || plain copy
            // link)) || plain copy link: a plain copy link alone is enough, while the fontS copy
            // link counts only in sentence mode.
            boolean isGo = isSentence
                    && (aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>")
                    || aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))
                    || aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>");

            // 翻譯結果出現複製按鈕時才擷取內容
            if (isGo) {
                // 翻譯結果 -----------------------
                String translateSuggest = "<section class=\"translatein j-translatein\">";
                sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);

                if (sugItemString != null && sugItemString.length() > 0) {
                    // An index of 0 is treated like not found, because the test below is
                    // beginIndex > 0.
                    int beginIndex = aHTMLString.indexOf("<div class=\"transoper\" id=\"j-transoper\">");

                    log("翻譯內容已經鎖定");

                    if (beginIndex > 0) {
                        // aInputSource must not be null. Unescaping &amp; and &quot; lets the
                        // page's escaped text match the stored keyword, which is compared trimmed
                        // and ignoring case.
                        aInputSource = aInputSource.replace("&amp;", "&").replace("&quot;", "\"").trim();

                        // 記住最後一筆關鍵字相符的查詢；找到目標語系時直接採用目前這筆
                        Iterator<SearchEngineManager.BaiduQueryResult> iterator = SearchEngineManager.mBaiduQueryResult.iterator();
                        // key3 and key4 do not depend on the query, so their indexes come out the
                        // same on every pass; only key5, built from query.aDesLang, differs. The
                        // break can therefore take a query whose keyword does not match, and
                        // without a language hit foundQuery is null only if no keyword matched.
                        while (iterator.hasNext()) {
                            SearchEngineManager.BaiduQueryResult query = iterator.next();
                            // Starts from the previous pass's choice, so a non-matching query
                            // keeps the earlier keyword match.
                            SearchEngineManager.BaiduQueryResult matchedQuery = foundQuery;
                            if (query.aKeyWord != null && query.aKeyWord.trim().equalsIgnoreCase(aInputSource)) {
                                matchedQuery = query;
                            }

                            String key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";

                            // 40 is the length of the transoper marker found above, so the search
                            // begins just after that opening tag.
                            int key3Index = aHTMLString.indexOf(key3, beginIndex + 40);

                            // In sentence mode the shorter prefix matches a concise-trans div
                            // whatever classes follow, such as the fontS variant.
                            if (isSentence) {
                                key3 = "<div class=\"j-concise-trans concise-trans";
                                key3Index = aHTMLString.indexOf(key3, beginIndex + 40);
                            }

                            if (key3Index > 0) {
                                log("找到翻譯節區");
                                String key4 = "<a class=\"sound-btn\"";
                                int key4Index = aHTMLString.indexOf(key4, key3Index + key3.length());

                                if (isSentence) {
                                    key4 = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
                                    key4Index = aHTMLString.indexOf(key4, key3Index + key3.length());
                                }

                                if (key4Index > 0) {
                                    log("找到翻譯結果的節區");
                                    // %1s only sets a minimum width of one, so a non-empty code is
                                    // inserted as is: aDesLang "en" gives data-langs="en">. A null
                                    // code becomes "null" and an empty one a single space.
                                    String key5 = String.format("data-langs=\"%1s\">", query.aDesLang);
                                    int key5Index = aHTMLString.indexOf(key5, key4Index + key4.length());

                                    if (key5Index > 0) {
                                        log("找到目標語系, aDesLang = " + query.aDesLang);
                                        mHasContent = 1;
                                        foundQuery = query;
                                        break;
                                    }
                                    log("找不到翻譯內容發音按鈕的節區裡的目標語系");
                                    // Cleared here; a later query that breaks out with a
                                    // language match sets mHasContent back to 1.
                                    mHasContent = 0;
                                } else {
                                    log("找不到翻譯內容發音按鈕的節區");
                                    mHasContent = 0;
                                }
                            } else {
                                log("找不到翻譯內容的節區");
                                mHasContent = 0;
                            }

                            foundQuery = matchedQuery;
                        }

                        if (DEBUG) {
                            Log.d(TAG, "foundQuery? " + foundQuery);
                        }

                        // If mHasContent is already 0 here because the last pass missed the
                        // language, this extraction still runs but its text is not sent; the
                        // message carries an empty obj instead.
                        if (foundQuery != null) {
                            if (isSentence) {
                                String subSugString = "<div class=\"j-concise-trans concise-trans";

                                // The marker has no closing quote or bracket, so the result begins
                                // with the rest of the class attribute, for example ' fontS">',
                                // and runs to the section's last </div>.
                                translateContext = findHtmlContextByTag(sugItemString, subSugString, "</div>", true);

                                if (translateContext != null && !translateContext.isEmpty()) {
                                    subSugString = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
                                    String key = "\" data-langs=";

                                    // Takes the value of the sound button's data-sound attribute:
                                    // for data-sound="Hi &amp; bye" data-langs= the text is "Hi
                                    // &amp; bye", which the next step turns into "Hi & bye".
                                    translateContext = findHtmlContextByTag(translateContext, subSugString, key, false);

                                    if (translateContext != null) {
                                        translateContext = translateContext.replace("&amp;", "&").replace("&quot;", "\"");
                                    }

                                    log("整句翻譯結果 = " + translateContext);
                                    // Both array slots carry the same sentence text in this mode.
                                    dictionaryContext = translateContext;
                                } else {
                                    mHasContent = 0;
                                }

                            } else {

                                // transString may be "", which just makes the next search return
                                // "" as well.
                                String transString = findHtmlContextByTag(sugItemString, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                                translateContext = findHtmlContextByTag(transString, "<p class=\"trans-content\">", "</p>", false);
                                log("一般翻譯結果 = " + translateContext);

                                translateSuggest = "<section class=\"translateout j-transOut\" style=\"display: block;\">";
                                // Repeats the dictionary steps of baiduContent, then trims the
                                // block further for display.
                                sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);

                                String subSugString = "<div class=\"extend-content j-extendContent\">";
                                // If the section is absent this is "", and every cleanup step
                                // below then returns "" too.
                                String query = findHtmlContextByTag(sugItemString, subSugString, "</div>", true);

                                String tmp1 = "<div class=\"show-allst\">";
                                String tmp2 = "</div>";
                                query = removeTag(query, tmp1, tmp2);

                                tmp1 = "<div class=\"show-all\">";
                                tmp2 = "</div>";
                                query = removeTag(query, tmp1, tmp2);

                                query = replaceTag(query, "<li style=\"display: none;\">", "<li>");
                                // Removes every numbered label, markers included: "x
                                // <label>2.</label> y" becomes "xy".
                                query = removeTagRepeat(query, "  <label>", ".</label> ");

                                subSugString = "<div class=\"st-head\">";
                                tmp1 = "</div>";
                                // Drops only the first st-head header block.
                                query = removeTag(query, subSugString, tmp1);

                                subSugString = "<span class=\"part-name\">";
                                tmp1 = "</span>";
                                // Every part-of-speech span is padded and set in bold, as the
                                // helper's own documentation shows.
                                query = addSpaceForAttributesRepeat(query, subSugString, tmp1);

                                dictionaryContext = query;
                                log("查字典結果 = " + dictionaryContext);
                            }
                        } else {
                            mHasContent = 0;
                        }
                    } else {
                        mHasContent = 0;
                    }
                } else {
                    mHasContent = 0;
                }
            } else {
                mHasContent = 0;
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            log("baiduContent, mHasContent = " + mHasContent);
            if (mHasContent == 1) {
                // Every "width: 0px" in the dictionary markup becomes "width: 50px"; the
                // translation text is left as is.
                if (dictionaryContext != null && dictionaryContext.contains("width: 0px")) {
                    dictionaryContext = dictionaryContext.replace("width: 0px", "width: 50px");
                }

                log("baiduContent, 翻譯結果 = " + translateContext);
                log("baiduContent, 字典結果 = " + dictionaryContext);

                msg.obj = new String[] { translateContext, dictionaryContext };
            } else if (foundQuery != null){
                msg.obj = "";
            } else {
                // No query was picked: the message goes out under the retry labels with a null
                // obj, so the receiver sees the classification last recorded by showHTML2,
                // setRetryLabels or baiduContentSugItems.
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Translation-only extraction with no keyword or language-match checks; the inner markup
     * depends on mDestLanguage matched with contains, so "ara" picks the right-to-left paragraph
     * and "jp" or "kor" picks the first phonetic output span. mHasContent stays 1 for every
     * non-empty page even if the text came out "", and the translation fills both array slots.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar(String aHTMLString) {
        String translateContext = "";
        mHasContent = 1;
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        } else {
            String sugItemString = "";

            // 翻譯結果 -----------------------
            String translateSuggest = "<section class=\"translatein j-translatein\">";
            sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);

            // 抓取翻譯結果
            if (sugItemString != null && sugItemString.length() > 0) {
                if (mDestLanguage.contains("ara")) {
                    String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                    String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                    if (transString != null && transString.length() > 0) {
                        subSugString = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                        transString = findHtmlContextByTag(transString, subSugString, "</p>", false);
                    }
                    translateContext = transString;
                } else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                    String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                    String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                    if (transString != null && transString.length() > 0) {
                        subSugString = "<span class=\"phonetic-output-cnt\">";
                        transString = findHtmlContextByTag(transString, subSugString, "</span>", false);
                    }
                    translateContext = transString;
                } else {
                    String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                    String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);

                    // 找不到時改用 concise-padding 的節區
                    if (transString.equals("")) {
                        subSugString = "<div class=\"j-concise-trans concise-trans concise-padding\">";
                        transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                    }

                    if (transString != null && transString.length() > 0) {
                        subSugString = "<p class=\"trans-content\">";
                        transString = findHtmlContextByTag(transString, subSugString, "</p>", false);
                    }

                    translateContext = transString;
                }
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                msg.obj = new String[] { translateContext, translateContext };
            } else {
                msg.obj = aHTMLString;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same flow as baiduContent2, but with language-specific markers and a plain keyword check:
     * the loop stops at the first query whose trimmed keyword equals aInputSource ignoring case,
     * provided the translation marker exists. aInputSource must be non-null once the page passes
     * the copy-button and transoper checks. An empty final translation always turns into a retry
     * message.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar2(String aHTMLString, String aInputSource) {
        String dictionaryContext = "";
        String translateContext = "";
        String key3;
        int key3Index;

        SearchEngineManager.BaiduQueryResult foundQuery = null;

        mHasContent = 1;
        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
        } else {
            String sugDiv = "<div class=\"sug-wrap j-sug\">";
            String sugText = findHtmlContextByTag(aHTMLString, sugDiv, "</div>", false);
            log("建議詞組的內容為 : " + sugText);

            String sugItemString = "";
            sugDiv = "<div class=\"extend-title j-extendTitle extend-style\">";
            sugItemString = findHtmlContextByTag(aHTMLString, sugDiv, "</div>", false);

            boolean isSentence = aHTMLString.contains("<div class=\"j-concise-trans concise-trans fontS\">");
            boolean isGo = isSentence
                    && (aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>")
                    || aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))
                    || aHTMLString.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>");


            if (isGo) {
                // 翻譯結果 -----------------------
                String translateSuggest = "<section class=\"translatein j-translatein\">";
                sugItemString = findHtmlContextByTag(aHTMLString, translateSuggest, "</section>", false);

                if (sugItemString != null && sugItemString.length() > 0) {
                    int beginIndex = aHTMLString.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    log("翻譯內容已經鎖定, beginIndex = " + beginIndex);

                    // As in baiduContent2, an index of 0 counts as missing and clears the flag.
                    if (beginIndex > 0) {
                        aInputSource = aInputSource.replace("&amp;", "&").replace("&quot;", "\"").trim();

                        Iterator<SearchEngineManager.BaiduQueryResult> iterator = SearchEngineManager.mBaiduQueryResult.iterator();
                        while (iterator.hasNext()) {
                            SearchEngineManager.BaiduQueryResult query = iterator.next();

                            // key3 depends only on the stored languages and isSentence, not on the
                            // query, so every pass finds the same key3Index and the loop in effect
                            // only compares keywords.
                            if (mDestLanguage.equalsIgnoreCase("ara")) {
                                if (isSentence) {
                                    if (mSrcLanguage.equalsIgnoreCase("jp") && mDestLanguage.equalsIgnoreCase("ru")) {
                                        key3 = "<div class=\"j-concise-trans concise-trans fontS concise-padding\"><p class=\"trans-content\"";
                                    } else {
                                        key3 = "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"";
                                    }
                                } else {
                                    key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";
                                }
                            } else if (mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) {
                                key3 = "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">";
                            } else {
                                if (mSrcLanguage.equalsIgnoreCase("jp") && mDestLanguage.equalsIgnoreCase("ru")) {
                                    key3 = "<div class=\"j-concise-trans concise-trans fontS concise-padding\"><p class=\"trans-content\"";
                                } else {
                                    key3 = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
                                }
                            }

                            // Key 1
                            key3Index = aHTMLString.indexOf(key3, beginIndex + 40);
                            // In sentence mode the language-specific key3 is replaced by the bare
                            // concise-trans prefix, so the choice made above only matters for word
                            // lookups.
                            if (isSentence) {
                                // Key 2
                                key3 = "<div class=\"j-concise-trans concise-trans";
                                if (mDestLanguage.equalsIgnoreCase("ara")) {
                                    key3Index = aHTMLString.indexOf(key3, beginIndex + 40);
                                } else {
                                    key3Index = aHTMLString.indexOf(key3, beginIndex + 40);
                                }
                            }

                            log("翻譯內容已經鎖定, 是整句翻譯嗎? = " + isSentence);
                            log("翻譯內容已經鎖定, key3Index = " + key3Index);
                            log("翻譯內容已經鎖定, Key3 = " + key3);

                            // Since key3Index is the same on every pass, a missing marker means no
                            // pass can match, the loop ends with foundQuery null and the retry
                            // message follows.
                            if (key3Index > 0) {
                                log("字串是否相等? " + (query.aKeyWord != null && query.aKeyWord.trim().equalsIgnoreCase(aInputSource)));
                                if (query.aKeyWord != null && query.aKeyWord.trim().equalsIgnoreCase(aInputSource)) {
                                    foundQuery = query;
                                    break;
                                }
                            } else {
                                // A cleared flag is not restored if a later query matches.
                                mHasContent = 0;
                            }
                        }

                        log("foundQuery? " + foundQuery);

                        if (foundQuery != null) {
                            if (isSentence) {
                                String subSugString = "<div class=\"j-concise-trans concise-trans";

                                // As in baiduContent2, the unclosed marker makes the text start
                                // inside the div's class attribute and run to the section's last
                                // </div>.
                                translateContext = findHtmlContextByTag(sugItemString, subSugString, "</div>", true);

                                if (translateContext != null && !translateContext.isEmpty()) {
                                    String key = "";
                                    // The sentence text comes from the right-to-left paragraph for
                                    // "ara", from the data-sound attribute for "zh", "jp" and
                                    // "kor", and from the plain trans-content paragraph otherwise;
                                    // each miss yields "".
                                    if (mDestLanguage.equalsIgnoreCase("ara")) {
                                        subSugString = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                                        key = "</p>";
                                        translateContext = findHtmlContextByTag(translateContext, subSugString, key, false);
                                    } else if (mDestLanguage.equalsIgnoreCase("zh") || mDestLanguage.equalsIgnoreCase("jp")
                                            || mDestLanguage.equalsIgnoreCase("kor")) {
                                        key = "\" data-langs=";
                                        subSugString = "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"";
                                        translateContext = findHtmlContextByTag(translateContext, subSugString, key, false);
                                    } else {
                                        // for all other languages
                                        subSugString = "<p class=\"trans-content\">";
                                        key = "</p>";
                                        translateContext = findHtmlContextByTag(translateContext, subSugString, key, false);
                                    }

                                    if (translateContext != null) {
                                        translateContext = translateContext.replace("&amp;", "&").replace("&quot;", "\"");
                                    }

                                    log("整句翻譯結果 = " + translateContext);
                                    // Both slots carry the same sentence text.
                                    dictionaryContext = translateContext;
                                } else {
                                    mHasContent = 0;
                                }
                            } else {
                                if (mDestLanguage.contains("ara")) {
                                    String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                                    String query = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                                    if (query != null && query.length() > 0) {
                                        subSugString = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                                        query = findHtmlContextByTag(query, subSugString, "</p>", false);
                                    }
                                    translateContext = query;
                                    dictionaryContext = translateContext;
                                } else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                                    // 日文(jp)與韓文(kor)逐項串接拼音輸出內容
                                    translateContext = parseHtmlContentForTranslation(mDestLanguage, sugItemString);

                                    if (DEBUG) {
                                        Log.d(TAG, "-------------------------------");
                                        Log.d(TAG, "langCode = " + foundQuery.aDesLang);
                                        Log.d(TAG, "aInputSource = " + aInputSource);
                                        Log.d(TAG, "translateContext = " + translateContext);
                                    }
                                } else {
                                    String subSugString = "<div class=\"j-concise-trans concise-trans\">";
                                    String transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);

                                    // 找不到時改用 concise-padding 的節區
                                    if (transString.equals("")) {
                                        subSugString = "<div class=\"j-concise-trans concise-trans concise-padding\">";
                                        transString = findHtmlContextByTag(sugItemString, subSugString, "</div>", false);
                                    }

                                    if (transString != null && transString.length() > 0) {
                                        subSugString = "<p class=\"trans-content\">";
                                        transString = findHtmlContextByTag(transString, subSugString, "</p>", false);
                                    }

                                    translateContext = transString;
                                    // Both slots carry the translation, since word lookups here
                                    // read no dictionary block.
                                    dictionaryContext = translateContext;
                                }
                            }
                        } else {
                            mHasContent = 0;
                        }
                    } else {
                        mHasContent = 0;
                    }
                } else {
                    mHasContent = 0;
                }
            } else {
                mHasContent = 0;
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            log("baiduContentWithoutAppBar, mHasContent = " + mHasContent);
            log("baiduContentWithoutAppBar, translateContext = " + translateContext);
            log("baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);

            // An empty translation clears both the flag and the chosen query, so the else branch
            // below replaces what and arg1 with the retry labels even though arg1 was already set
            // above.
            if (translateContext == null || translateContext.isEmpty()) {
                mHasContent = 0;
                foundQuery = null;
            }

            if (mHasContent == 1) {
                log("baiduContentWithoutAppBar, translateContext = " + translateContext);
                log("baiduContentWithoutAppBar, dictionaryContext = " + dictionaryContext);

                msg.obj = new String[] { translateContext, dictionaryContext };
            } else if (foundQuery != null){
                msg.obj = "";
            } else {
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Concatenates the text of every phonetic-output-cnt span that follows a phonetic-output-item
     * div, with no separator, resuming after each </span>: two items holding "A" and "B" give
     * "AB". It stops at the first missing div, span or closing tag, treats a match at index 0 as
     * missing, and returns "" when nothing is found.
     */
    private String parseHtmlContentForTranslation(String aDestLang, String aHtmlStr) {
        int beginIndex = 0;
        int endIndex = 0;
        int beginTagIndex = 0;

        String contentResult = "";

        String startString = "";
        String endString = "";
        String tagString = "";

        while (true) {
            tagString = "<div class=\"phonetic-output-item\">";
            beginIndex = aHtmlStr.indexOf(tagString, beginTagIndex);
            if (beginIndex > 0) {
                beginIndex += tagString.length();
            } else {
                break;
            }


            startString = "<span class=\"phonetic-output-cnt\">";
            endString = "</span>";

            beginIndex = aHtmlStr.indexOf(startString, beginIndex);
            if (beginIndex > 0) {
                beginIndex += startString.length();
            } else {
                break;
            }

            endIndex = aHtmlStr.indexOf(endString, beginIndex);
            if (endIndex > 0) {
                String content = aHtmlStr.substring(beginIndex, endIndex);
                contentResult += content;


                log("Result = " + contentResult);
            } else {
                break;
            }

            // The next search starts after this item's </span>, so each span is read once;
            // reaching the end of the string stops the loop.
            beginTagIndex = endIndex + endString.length();
            if (beginTagIndex >= aHtmlStr.length()) {
                break;
            }
        }

        return contentResult;
    }

    /**
     * Classifies the page by which container class text it contains and sends the code as arg1
     * under R.id.check_html_results; unlike showHTML2 it ignores languages and leaves the retry
     * labels untouched. html must be non-null.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        log("showHTML");
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_results;

            if (html.contains("fanyi-sfr-container with-middle-app-bar") && html.contains("fanyi-sfr-container")) {
                msg.arg1 = 2;
            } else if (html.contains("fanyi-sfr-container with-middle-app-bar")) {
                msg.arg1 = 1;
            } else if (html.contains("fanyi-sfr-container")) {
                msg.arg1 = 0;
            } else {
                msg.arg1 = -1;
            }

            mHandler.sendMessage(msg);
        }
    }


    /**
     * Decides which results the page should yield: 2 for both translation and dictionary, 1 for
     * dictionary only, 0 for translation only, -1 for nothing yet. For example, "en" to "zh" with
     * the dictionary allowed and the middle-app-bar container gives 2, the same page after
     * setNoDict(true) gives 1, and a page with only the plain container and the dictionary allowed
     * gives -1; pairs without "zh" always give 0. aInputSource is only logged.
     */
    @JavascriptInterface
    public void showHTML2(String html, String aInputSource) {

        log("ShowHTML2, aInputSource = " + aInputSource);

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_results;

            if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && !mBoolNoDict
                    && html.contains("fanyi-sfr-container with-middle-app-bar")
                    && html.contains("fanyi-sfr-container")) {
                // 必須同時取得翻譯與字典結果
                log("必須同時取得翻譯與字典結果");
                msg.arg1 = 2;
            } else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && html.contains("fanyi-sfr-container with-middle-app-bar")) {
                // 只需取得字典結果
                log("只需取得字典結果");
                msg.arg1 = 1;
            } else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh"))
                    && (mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en"))
                    && mBoolNoDict
                    && html.contains("fanyi-sfr-container")) {
                // 只需取得翻譯結果
                log("只需取得翻譯結果");
                msg.arg1 = 0;
            } else if (((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en"))
                    || (mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh") && html.contains("fanyi-sfr-container")))) {
                log("甚麼都還沒有拿到");
                msg.arg1 = -1;
            } else {
                // 只需取得翻譯結果
                log("只需取得翻譯結果");
                msg.arg1 = 0;
            }
            // Recording the code here means a later empty result from baiduContent2 or
            // baiduContentWithoutAppBar2 sends this same classification again under
            // R.id.check_html_results.
            setRetryLabels(msg.what, msg.arg1);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the first entry of the visible suggestion list and sends its meaning text in both
     * array slots. A null, empty, hidden or empty suggestion box sets the retry labels to
     * R.id.check_html_results with flag 3 before failing; misses further in leave the labels as
     * they were, so the message goes out under whatever labels were last recorded.
     */
    @JavascriptInterface
    public void baiduContentSugItems(String aHTMLString, String aInputSource) {
        mHasContent = 1;

        log("baiduContentSugItems, aHtml = " + aHTMLString);
        log("baiduContentSugItems, aInputSource = " + aInputSource);

        String result1 = "";
        String result2 = "";

        if (aHTMLString == null || aHTMLString.length() == 0) {
            mHasContent = 0;
            mRetryMsg = R.id.check_html_results;
            mRetryFlag = 3;
        } else {
            String divString = "<div class=\"sug-wrap j-sug\">";
            String sugText = findHtmlContextByTag(aHTMLString, divString, "</div>", false);

            // A box whose text contains "display: none" is treated as hidden.
            if (sugText == null || sugText.contains("display: none") || sugText.isEmpty()) {
                mHasContent = 0;
                mRetryMsg = R.id.check_html_results;
                mRetryFlag = 3;
            } else {
                String sugItemString = "";
                // Requires this exact inline style string; any other style text makes the lookup
                // miss and the flag drop to 0.
                divString = "<div class=\"sug-wrap j-sug\" style=\"display: block; transform-origin: 0px 0px 0px; opacity: 1; transform: scale(1, 1);\">";
                sugItemString = findHtmlContextByTag(aHTMLString, divString, "</div>", false);

                if (sugItemString != null && sugItemString.length() > 0) {
                    divString = "<div class=\"sug-box\"> <a href=\"";
                    String tmpString = " </a></div>";
                    // Cuts the first suggestion box from its anchor start to " </a></div>", so
                    // later boxes are ignored.
                    sugItemString = findHtmlContextByTag(sugItemString, divString, tmpString, false);

                    if (sugItemString != null && sugItemString.length() > 0) {
                        String spanString = "<span class=\"sug-word\">";
                        String tmpString2 = "</span>";
                        findHtmlContextByTag(sugItemString, spanString, tmpString2, false);
                        spanString = "<span class=\"sug-mean\">";
                        tmpString2 = "</span>";
                        result2 = findHtmlContextByTag(sugItemString, spanString, tmpString2, false);
                        result1 = result2;
                    } else {
                        mHasContent = 0;
                    }
                } else {
                    mHasContent = 0;
                }
            }
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                msg.obj = new String[] { result1, result2 };
            } else {
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the text strictly between the first aTagString1 and the first (aFrom false) or last
     * (aFrom true) aTagString2 found from that opening marker onward, both markers excluded. For
     * "x<p>ab</p>c</p>" with "<p>" and "</p>", false gives "ab" and true gives "ab</p>c". A
     * missing opening marker gives "", aSrcStr must be non-null, and the result is never null.
     */
    private String findHtmlContextByTag(String aSrcStr, String aTagString1, String aTagString2, boolean aFrom)
    {
        String sugItemString = "";

        int beginIndex = aSrcStr.indexOf(aTagString1);
        if (beginIndex != -1)
        {
            String temp = aSrcStr.substring(beginIndex);
            int endIndex = -1;

            // The search starts at the opening marker itself, so a closing marker found inside the
            // opening marker's own text yields an index below its length, which the check below
            // rejects.
            if (!aFrom) {
                endIndex = temp.indexOf(aTagString2);
            } else {
                endIndex = temp.lastIndexOf(aTagString2);
            }

            // Without a closing tag after the opening tag, "" is returned.
            if (endIndex >= aTagString1.length())
                sugItemString = temp.substring(aTagString1.length(), endIndex);
        }

        return sugItemString;
    }

    /**
     * Cuts out the first open_tag and the first close_tag after it, both included, and returns
     * body unchanged when either is missing: "a<div class=\"show-all\">x</div>b" becomes "ab".
     * body must be non-null.
     */
    private String removeTag(String body, String open_tag, String close_tag) {
        int head = body.indexOf(open_tag);
        if (head != -1) {
            int tail = body.indexOf(close_tag, head + open_tag.length());
            if (tail != -1) {
                String one = String.valueOf(body.substring(0, head).toCharArray());
                String second = String.valueOf(body.substring(tail + close_tag.length()).toCharArray());
                body = one + second;
            }
        }
        return body;
    }

    /**
     * Wraps the inner text of each open/close pair in bold with non-breaking spaces, for example
     * "<span class=\"part-name\">n.</span>" becomes "<span
     * class=\"part-name\"><strong>&nbsp;n.&nbsp;</strong></span>".
     */
    private String addSpaceForAttributesRepeat(String body, String open_tag, String close_tag) {
        String original = body;
        // Each pass searches from here, and the index is moved past the span just wrapped, so the
        // loop walks forward and stops at the first open_tag with no close_tag after it.
        int lastFoundIndex = 0;
        do {
            int head = body.indexOf(open_tag, lastFoundIndex);
            if (head != -1) {
                int tail = body.indexOf(close_tag, head + open_tag.length());
                if (tail != -1) {
                    String one = String.valueOf(body.substring(0, head).toCharArray());
                    String second = String.valueOf(body.substring(tail + close_tag.length()).toCharArray());

                    String third = body.substring(head+ open_tag.length(), tail);
                    body = one +
                            open_tag + "<strong>&nbsp;" + third + "&nbsp;</strong>" + close_tag + second;

                    // Moves the search start past the markup just inserted, so the same span is
                    // not wrapped again; "<strong>&nbsp;&nbsp;</strong>" is 29 characters.
                    lastFoundIndex = tail + close_tag.length() +
                            third.length() + "<strong>&nbsp;&nbsp;</strong>".length();
                    continue;
                }
            }
            // Wrapping always lengthens the text, so the loop ends here rather than through its
            // condition.
            break;
        } while (body != null && !body.equalsIgnoreCase(original));
        if (body == null) {
            return original;
        }
        return body;
    }

    /**
     * Removes open_tag through close_tag pairs one at a time, always searching from the start,
     * until none is left; each removal shortens the text, so the comparison with the previous pass
     * keeps the loop going and the break ends it. body must be non-null.
     */
    private String removeTagRepeat(String body, String open_tag, String close_tag) {
        String original = "";

        do {
            original = body;

            int head = body.indexOf(open_tag);
            if (head != -1) {
                int tail = body.indexOf(close_tag, head + open_tag.length());
                if (tail != -1) {
                    String one = String.valueOf(body.substring(0, head).toCharArray());
                    String second = String.valueOf(body.substring(tail + close_tag.length()).toCharArray());
                    body = one + second;
                    continue;
                }
            }

            break;
        } while (body != null && !body.equalsIgnoreCase(original));

        if (body == null)
            return original;

        return body;
    }


    /**
     * Replaces every literal occurrence, not a pattern; source must be non-null.
     */
    private String replaceTag(String source, String oldPattern, String newPattern) {
        return source.replace(oldPattern, newPattern);
    }

}
