/*
 * Receives page HTML handed back from JavaScript in a WebView, sorts the page layout into a few
 * codes, pulls a translation string and optional dictionary HTML out of it with plain substring
 * searches, and reports each outcome to a Handler as a Message. Callers set the languages, input
 * text and retry labels through the setters; the @JavascriptInterface methods are the entry points
 * for page script. The mHasContent field carries the success flag between calls, so getTranslate
 * reports what hasContent set before it. showHTML2 stores its layout code as the retry labels that
 * baiduContent2 and baiduContentWithoutAppBar2 send when matching or extraction fails. Matching a
 * page to the user's query uses the keyword list in EngineManager.mBaiduQueryResult, and LogToFile
 * appends text lines to a file on external storage.
 */
package com.zenvetia.recognize;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaiduJavaScriptInterface {
    /**
     * 1 after the last content check passed, 0 otherwise; each baiduContent* method resets it to 1
     * on entry, and getTranslate reports whatever hasContent or an earlier method left here.
     */
    private int mHasContent = 0;
    /**
     * These two replace Message.what and arg1 when the *2 content methods find no matching query;
     * showHTML2 overwrites both with its own message id and layout code.
     */
    private int mRetryMsg = 0;
    private int mRetryFlag = 0;
    private String mSrcLanguage = "";
    private String mDestLanguage = "";
    private String mInputSrc = "";
    /**
     * Every result is posted through this handler; when it is null the content methods still
     * parse, but nothing is sent.
     */
    private Handler mHandler = null;
    private int mWhat = 0;

    /**
     * Public and non-final, evaluated once when the class loads; LogToFile appends ".txt" to it,
     * so reassigning it redirects later log writes.
     */
    public static String LogFilePrefix = Environment.getExternalStorageDirectory() + "/aaaaa";

    public BaiduJavaScriptInterface(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    /**
     * showHTML2 also calls this with its own id and layout code, so the most recent showHTML2
     * result replaces values set here.
     */
    public void setRetryLabels(int msg, int flag) {
        mRetryMsg = msg;
        mRetryFlag = flag;
    }

    public void setLanguage(String srcLang, String destLang) {
        mSrcLanguage = srcLang;
        mDestLanguage = destLang;
    }

    /**
     * The stored text is what replaceInput returns to the page script.
     */
    public void setInput(String inputStr){
        mInputSrc = inputStr;
    }

    // 如果沒字典回來
    private boolean mBoolNoDict = false;

    /**
     * When true, showHTML2 never reports code 2 and, for a zh/en pair, falls back to code 0.
     */
    public void setNoDict(boolean flag) {
        mBoolNoDict = flag;
    }

    /**
     * Callable from page script; returns the text last passed to setInput, or the initial empty
     * string if setInput was never called.
     */
    @JavascriptInterface
    public String replaceInput(){
        return mInputSrc;
    }
    public String getDestLanguage()
    {
        return mDestLanguage;
    }

    public String getSrcLanguage()
    {
        return mSrcLanguage;
    }

    /**
     * Appends str plus CRLF to LogFilePrefix + ".txt", creating the file and at most one missing
     * parent directory level with mkdir. If the parent path exists but is not a directory, nothing
     * is written; I/O failures are printed and logged, never thrown.
     */
    public static void LogToFile(String str)
    {
        String fn = LogFilePrefix + ".txt";
        File pathFile = new File(fn);
        String file_path = pathFile.getParent();

        if (file_path != null && !file_path.isEmpty()) {
            File oFile = new File(file_path);
            // Proceeds only when the parent is missing, so it can be created next, or already is a
            // directory.
            if (false == oFile.exists() || oFile.isDirectory()) {
                // check if folder has been created
                if (oFile.exists() || oFile.mkdir()) {
                    try {
                        if (!pathFile.exists()) {
                            if (!pathFile.createNewFile())
                                return;
                        }
                        // Opened in append mode, so each call adds a line rather than replacing
                        // the file; getBytes encodes with the platform default charset.
                        FileOutputStream fos = new FileOutputStream(pathFile, true);
                        try {
                            String lineFeed = "\r\n";
                            fos.write((str + lineFeed).getBytes());
                            fos.flush();
                        } finally {
                            // Closing in finally releases the stream even when write or flush
                            // throws; that exception then reaches the catch blocks below.
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.d("Tess20210602", "找不到檔案, " + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("Tess20210602", "IO 錯誤, " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Only clears mHasContent for null or empty input and never sets it to 1, so a success is
     * reported only if hasContent (or a content method) left the flag at 1 before this call.
     */
    @JavascriptInterface
    public void getTranslate(String ret) {
        if ((ret == null) || (ret.length() == 0)) {
            // not valid
            mHasContent = 0;
        }
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            // The text is attached only on success; on failure obj stays null and arg1 is 0.
            if (mHasContent == 1) {
                msg.obj = ret;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sets the flag that getTranslate reports next: 1 for a non-empty string, 0 for null or empty.
     */
    @JavascriptInterface
    public void hasContent(String ret) {
        mHasContent = 1;
        if ((ret == null) || (ret.length() == 0)) {
            // not valid
            mHasContent = 0;
        }
    }

    /**
     * Succeeds only if the page has a copy button, a translatein section, the transoper marker and
     * a stored query whose keyword equals inInput. Success sends what=mWhat, arg1=1 and
     * obj={translation, dictionary}; a matched query whose extraction failed sends arg1=0 and
     * obj=""; anything else sends the retry labels. inInput must be non-null once the marker
     * checks pass, because it is dereferenced.
     */
    @JavascriptInterface
    public void baiduContent2(String ret, String inInput) {
        mHasContent = 1;
        String dictStr = "";
        String ret2 = "";

        EngineManager.BaiduQueryResult matchedQuery = null;

        if ((ret == null) || (ret.length() == 0)) {
            // not valid
            mHasContent = 0;
        } else {
            findHtmlContextByTag(ret, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            // The fontS variant of the concise div marks the alternative layout, which changes the
            // markers used below.
            boolean bFancyHtml = false;
            if (ret.contains("<div class=\"j-concise-trans concise-trans fontS\">"))
                bFancyHtml = true;

            // A page counts only if it has the plain copy button or, in the fontS layout, the
            // fontS copy button; otherwise arg1 ends up 0.
            if (!ret.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>") &&
                !(bFancyHtml && ret.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>"))) {
                mHasContent = 0;
            }

            if (mHasContent == 1) {
                // check if first word is equal to inInput
                //<section class="translatein j-translatein">
                final String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);
                if ((null == translatein) || (translatein.isEmpty())) {
                    mHasContent = 0;
                } else {
                    // Only a positive index counts as found; an index of 0 takes the else branch
                    // like a miss.
                    int firstWordSection = ret.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    if (firstWordSection > 0) {
                        // The input is decoded for &amp; and &quot; and trimmed so it lines up
                        // with the trimmed stored keyword.
                        inInput = inInput.replace("&amp;", "&");
                        inInput = inInput.replace("&quot;", "\"");
                        inInput = inInput.trim();
                        // The title-key search does not depend on the entry, so this loop picks
                        // the first stored query whose trimmed keyword equals the decoded input,
                        // ignoring case. When the title key is absent, no entry can match and matchedQuery
                        // stays null.
                        for (EngineManager.BaiduQueryResult queryResult: EngineManager.mBaiduQueryResult) {
                            // 40 is the length of the transoper opening tag, so the title-key
                            // search starts right after it.
                            int firstWord = firstWordSection + 40;
                            // compare inInput
                            if (firstWord > 0) {
                                // In the fontS layout the shorter prefix matches the concise div
                                // whatever classes follow "concise-trans".
                                String engTitleKey = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
                                if (bFancyHtml) {
                                    engTitleKey = "<div class=\"j-concise-trans concise-trans";
                                }

                                firstWord = ret.indexOf(engTitleKey, firstWord);
                                if (firstWord > 0) {
                                    if (queryResult.aKeyWord != null) {
                                        String kw = queryResult.aKeyWord.trim();
                                        if (kw.equalsIgnoreCase(inInput)) {
                                            matchedQuery = queryResult;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    // A missing title key clears the flag, and the loop goes on
                                    // over the remaining queries with the same miss each time.
                                    mHasContent = 0;
                                }
                            }
                        }

                        if (null != matchedQuery) {
                            // find right section
                            if (!bFancyHtml) {
                                //<div class="j-concise-trans concise-trans">
                                String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                                final String conciseTrans = "<p class=\"trans-content\">";
                                String endMark = "</p>";
                                ret2 = findHtmlContextByTag(conciseHtml, conciseTrans, endMark, false);

                                // <section class="translateout j-transOut" style="display: block;">
                                String translateout = findHtmlContextByTag(ret, "<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false);

                                // <div class="extend-content j-extendContent">xxxxx</div>
                                dictStr = findHtmlContextByTag(translateout, "<div class=\"extend-content j-extendContent\">", "</div>", true);

                                // Removes only the first show-allst block and then the first
                                // show-all block; later occurrences stay in the HTML.
                                dictStr = removeTag(dictStr, "<div class=\"show-allst\">", "</div>");
                                dictStr = removeTag(dictStr, "<div class=\"show-all\">", "</div>");

                                // default: <li style="display: none;"> ==> <li>
                                dictStr = replaceTag(dictStr, "<li style=\"display: none;\">", "<li>");
                            }
                            else {
                                // <div class="j-concise-trans concise-trans fontS"><p class="trans-content">xxxxx</p></div>
                                final String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans", "</div>", true);
                                // conciseHtml runs up to the last </div> of the section because bLast was
                                // set, so nested divs stay inside it.
                                if ((null == conciseHtml) || (conciseHtml.isEmpty())) {
                                    // An empty fontS concise block leaves ret2 and dictStr empty
                                    // and reports failure; since matchedQuery is set, the receiver
                                    // gets obj "" rather than the retry labels.
                                    mHasContent = 0;
                                } else {
                                    // In this layout the translation is the data-sound attribute
                                    // value, with &amp; and &quot; decoded after extraction.
                                    ret2 = findHtmlContextByTag(conciseHtml, "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"", "\" data-langs=", false);
                                    // findHtmlContextByTag returns "" rather than null on a miss,
                                    // so ret2 can be empty here while mHasContent stays 1 and an
                                    // empty pair is sent.
                                    if (null != ret2)
                                    {
                                        ret2 = ret2.replace("&amp;", "&");
                                        ret2 = ret2.replace("&quot;", "\"");
                                    }
                                }

                                // The fontS layout has no separate dictionary block here, so the
                                // translation text also fills the dictionary slot.
                                dictStr = ret2;
                            }

                            Log.i("Tess20210602", "translateContext: " + ret2);
                            Log.i("Tess20210602", "dictionaryContext: " + dictStr);
                        }
                        else  {
                            // No stored keyword equals the decoded input, so the retry branch
                            // below is taken.
                            mHasContent = 0;
                        }

                    } else {
                        // A transoper marker that is missing or at index 0 also ends in the retry
                        // branch.
                        mHasContent = 0;
                    }
                }
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                // Every "width: 0px" in the dictionary HTML becomes "width: 50px", for example
                // style="width: 0px" turns into style="width: 50px"; a null dictStr is passed
                // through unchanged.
                final String dStr = (dictStr != null && dictStr.contains("width: 0px") ? dictStr.replace("width: 0px", "width: 50px") : dictStr);
                msg.obj = new String[]{ret2, dStr};
            }
            else if (matchedQuery != null) {
                // A query matched but extraction failed: what stays mWhat, arg1 is 0 and the
                // payload is an empty string.
                msg.obj = "";
            }
            else {
                // Nothing matched: what and arg1 become the retry labels from setRetryLabels or
                // showHTML2, and obj stays null.
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same checks and message rules as baiduContent2, but the markers depend on mDestLanguage
     * (ara, jp, kor, zh), and an empty extracted translation also forces the retry message. The
     * dictionary slot holds the translation itself, except on the non-fontS jp/kor path, where it
     * stays empty.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar2(String ret, String inInput) {
        Log.i("Tess20210602", "baidu ContentWithoutAppBar2=" + inInput);
        mHasContent = 1;
        String dictStr = "";
        String ret2 = "";

        EngineManager.BaiduQueryResult matchedQuery = null;

        if ((ret == null) || (ret.length() == 0)) {
            // not valid
            mHasContent = 0;
        } else {
            //<div class="sug-wrap j-sug" style="">
            findHtmlContextByTag(ret, "<div class=\"sug-wrap j-sug\">", "</div>", false);

            findHtmlContextByTag(ret, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            boolean bFancyHtml = false;
            if (ret.contains("<div class=\"j-concise-trans concise-trans fontS\">"))
                bFancyHtml = true;

            if (!ret.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>") &&
                    !(bFancyHtml && ret.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>"))) {
                mHasContent = 0;
            }

            if (mHasContent == 1) {
                // check if first word is equal to inInput
                //<section class="translatein j-translatein">
                final String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);
                if ((null == translatein) || (translatein.isEmpty())) {
                    mHasContent = 0;
                } else {
                    int firstWordSection = ret.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    if (firstWordSection > 0) {
                        // Decoding and trimming line inInput up with the trimmed stored keywords,
                        // as in baiduContent2.
                        inInput = inInput.replace("&amp;", "&");
                        inInput = inInput.replace("&quot;", "\"");
                        inInput = inInput.trim();
                        for (EngineManager.BaiduQueryResult queryResult: EngineManager.mBaiduQueryResult) {
                            // The search starts just past the 40-character transoper tag, as in
                            // baiduContent2.
                            int firstWord = firstWordSection + 40;
                            // compare inInput
                            if (firstWord > 0) {
                                // For ara the key stops before the closing '>' so a styled
                                // trans-content paragraph still matches; jp and kor expect the
                                // phonetic-output chain; other languages need the plain paragraph
                                // tag.
                                String engTitleKey = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";

                                if (mDestLanguage.equalsIgnoreCase("ara")) {
                                    engTitleKey = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"";
                                    if (bFancyHtml) {
                                        engTitleKey = "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"";
                                    }
                                }
                                else {
                                    if (mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) {
                                        engTitleKey = "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">";
                                    }
                                    else {
                                        engTitleKey = "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">";
                                    }
                                }

                                // In the fontS layout this generic concise-div prefix replaces
                                // whatever key the language chose above.
                                if (bFancyHtml) {
                                    engTitleKey = "<div class=\"j-concise-trans concise-trans";
                                }

                                firstWord = ret.indexOf(engTitleKey, firstWord);
                                if (firstWord > 0) {
                                    if (queryResult.aKeyWord != null) {
                                        String kw = queryResult.aKeyWord.trim();
                                        if (kw.equalsIgnoreCase(inInput)) {
                                            matchedQuery = queryResult;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    // As in baiduContent2, a missing title key clears the flag
                                    // while the loop continues.
                                    mHasContent = 0;
                                }
                            }
                        }

                        if (null != matchedQuery) {
                            // find right section
                            if (!bFancyHtml) {

                                // These branches use case-sensitive substring tests on
                                // mDestLanguage rather than equalsIgnoreCase.
                                if (mDestLanguage.contains("ara")) {
                                    //<div class="j-concise-trans concise-trans">
                                    String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                                    // The ara translation sits in a right-to-left styled
                                    // paragraph, so this exact opening tag must match.
                                    final String conciseTrans = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                                    String endMark = "</p>";
                                    ret2 = findHtmlContextByTag(conciseHtml, conciseTrans, endMark, false);
                                    dictStr = ret2;
                                }
                                else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                                    // Joins the text of every phonetic-output-cnt span; dictStr
                                    // stays empty on this path.
                                    ret2 = parseHtmlContentForTranslation(mDestLanguage, translatein);
                                } else {
                                    //<div class="j-concise-trans concise-trans">
                                    String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                                    // Falls back to the concise-padding variant of the div when
                                    // the first marker yields nothing; conciseHtml is never null,
                                    // because a miss returns "".
                                    if (conciseHtml.equals(""))
                                        conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false);

                                    final String conciseTrans = "<p class=\"trans-content\">";
                                    String endMark = "</p>";
                                    ret2 = findHtmlContextByTag(conciseHtml, conciseTrans, endMark, false);
                                    dictStr = ret2;
                                }
                            }
                            else {
                                // <div class="j-concise-trans concise-trans fontS"><p class="trans-content">xxxxx</p></div>
                                final String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans", "</div>", true);
                                if ((null == conciseHtml) || (conciseHtml.isEmpty())) {
                                    mHasContent = 0;
                                } else {
                                    // ara reads the styled paragraph; zh, jp and kor read the
                                    // data-sound attribute value; every other destination reads
                                    // the plain trans-content paragraph.
                                    if (mDestLanguage.equalsIgnoreCase("ara")) {
                                        ret2 = findHtmlContextByTag(conciseHtml, "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">", "</p>", false);
                                    }
                                    else {
                                        if ((!mDestLanguage.equalsIgnoreCase("zh")) &&
                                            (!mDestLanguage.equalsIgnoreCase("jp")) &&
                                                (!mDestLanguage.equalsIgnoreCase("kor")))
                                            ret2 = findHtmlContextByTag(conciseHtml, "<p class=\"trans-content\">", "</p>", false);
                                        else {
                                            ret2 = findHtmlContextByTag(conciseHtml, "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"", "\" data-langs=", false);
                                        }
                                    }

                                    // Decodes &amp; and &quot; in the extracted text, as in
                                    // baiduContent2.
                                    if(null != ret2) {
                                        ret2 = ret2.replace("&amp;", "&");
                                        ret2 = ret2.replace("&quot;", "\"");
                                    }
                                }

                                dictStr = ret2;
                            }

                            Log.i("Tess20210602", "translateContext1: " + ret2);
                            Log.i("Tess20210602", "dictionaryContext1: " + dictStr);
                        }
                        else  {
                            mHasContent = 0;
                        }

                    } else {
                        mHasContent = 0;
                    }
                }
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            // nothing extracted: send the retry message instead
            if ((ret2 == null) || (ret2.isEmpty())) {
                // Clearing matchedQuery too routes the message to the retry branch, which
                // overwrites the arg1 set above. For example, a matched query with ret2 "" sends
                // mRetryMsg and mRetryFlag, not obj "".
                mHasContent = 0;
                matchedQuery = null;
            }
            if (mHasContent == 1) {
                msg.obj = new String[]{ret2, dictStr};
            }
            else if (matchedQuery != null) {
                msg.obj = "";
            }
            else {
                msg.what = mRetryMsg;
                msg.arg1 = mRetryFlag;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * For each phonetic-output-item div, from left to right, takes the next phonetic-output-cnt
     * span and appends its text, stopping when a marker or the closing tag is missing or the end
     * is reached. For example, two items with spans "a" and "b" give "ab", and a section with no
     * items gives "".
     */
    private String parseHtmlContentForTranslation(String destLanguage, String translatein)
    {
        String result = "";
        Log.i("Tess20210602", "parseHtmlContentForTranslation=" + translatein);

        int findPos = 0, findPosStart, findPosEnd;
        while(true) {
            findPosStart = translatein.indexOf("<div class=\"phonetic-output-item\">", findPos);
            if (findPosStart > 0) {
                // 34 is the length of the item opening tag, so the span search starts after it.
                findPosStart += 34;
                findPosStart = translatein.indexOf("<span class=\"phonetic-output-cnt\">", findPosStart);
                if (findPosStart > 0) {
                    // The span opening tag is also 34 characters long, so findPosStart now points
                    // at the span text.
                    findPosStart += 34;
                    findPosEnd =  translatein.indexOf("</span>", findPosStart);
                    if (findPosEnd > 0) {
                        String nStr = translatein.substring(findPosStart, findPosEnd);
                        result += nStr;
                        Log.d("Tess20210602", "Reuslt = " + result);
                        // 7 skips "</span>", so the next item search starts after this span.
                        findPos = findPosEnd + 7;
                        if (findPos < translatein.length())
                            continue;
                    };
                }
            }
            break;
        };


        return result;
    }

    /**
     * Posts what=R.id.check_html_result with arg1 set to 2 (info box plus dictionary), 1 (info box
     * plus encyclopedia dictionary), 0 (info box only) or -1 (none), chosen from the container
     * classes and the language pair. The same pair is stored as the retry labels, so a later
     * failed *2 extraction re-sends this code.
     */
    @JavascriptInterface
    public void showHTML2(String html, String inInput) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_result;
            // Example: dest "zh", src "en" and setNoDict(false) with the app-bar container give 2;
            // the same pair with only the plain container fails every branch and gives -1.
            if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) && (!mBoolNoDict) &&
                    html.contains("fanyi-sfr-container with-middle-app-bar") && html.contains("fanyi-sfr-container")) {
                msg.arg1 = 2;//資訊框＋辭典
            } else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) && (mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en")) && (mBoolNoDict)  &&
                    html.contains("fanyi-sfr-container")) {
                // With a zh/en pair and setNoDict(true), any page with the container is reported
                // as info box only, even if it has the app bar.
                msg.arg1 = 0;//資訊框
            } else if (!((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en")) || (mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh"))) && html.contains("fanyi-sfr-container")){
                // Any pair other than zh/en or en/zh gets 0 whenever the container is present,
                // unless the first branch already matched.
                msg.arg1 = 0;//資訊框
            } else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) && html.contains("fanyi-sfr-container with-middle-app-bar")) {
                msg.arg1 = 1;//資訊框＋百科字典
            } else {
                msg.arg1 = -1;//沒有資訊框
            }
            setRetryLabels(msg.what, msg.arg1);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the text after the first occurrence of tag up to the next (bLast false) or last
     * (bLast true) occurrence of key, excluding both markers; returns "" if either marker is
     * missing or the chosen key starts inside the tag. Example: html "x<p>hi</p><p>yo</p>", tag
     * "<p>", key "</p>" give "hi" with bLast false and "hi</p><p>yo" with bLast true. html must be
     * non-null.
     */
    private String findHtmlContextByTag(String html, String tag, String key, boolean bLast) {
        String strTag = tag;
        String key_end = key;
        String rtn = "";
        int key_start = html.indexOf(strTag);
        if (key_start != -1) {
            String strIndexOf = html.substring(key_start);//取完整Html，並得到指定起始文字之後的文字數組
            int key_end1;
            if (!bLast)
                key_end1 = strIndexOf.indexOf(key_end);
            else
                key_end1 = strIndexOf.lastIndexOf(key_end);
            // An end index before the end of tag would make the substring's begin exceed its end,
            // so such a match yields "".
            if (key_end1 >= strTag.length())
                rtn = strIndexOf.substring(strTag.length(), key_end1);
        }
        return rtn;
    }

    /**
     * Removes the first run from tag through the first key after it, markers included; if either
     * marker is missing, html is returned unchanged. Example: "a<b>x</b>c" with "<b>" and "</b>"
     * becomes "ac".
     */
    private String removeTag(String html, String tag, String key) {
        String strTag = tag;
        String key_end = key;
        String strHTML = html;
        int key_start = strHTML.indexOf(strTag);
        if (key_start != -1) {
            // The key search starts after the tag, so a key that overlaps the tag text is not
            // taken.
            int key_end1 = strHTML.indexOf(key_end, key_start + strTag.length());
            if (key_end1 != -1) {
                String head = strHTML.substring(0, key_start);
                String tail = strHTML.substring(key_end1 + key_end.length());
                strHTML = String.valueOf(head.toCharArray()) + String.valueOf(tail.toCharArray());
            }
        }
        return strHTML;
    }


    /**
     * Runs no copy-button, transoper or keyword checks, so any non-empty page counts as success
     * even if every extracted string is empty. On null or empty input the message carries obj =
     * ret instead of the string pair.
     */
    @JavascriptInterface
    public void baiduContent(String ret) {
        Log.i("Tess20210602", "baiduContent=" + ret);
        mHasContent = 1;

        String translateContext = "";
        String dictionaryContext = "";

        if ((ret == null) || (ret.length() == 0)) {
            // not valid
            mHasContent = 0;
        }
        else {
            findHtmlContextByTag(ret, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            //<section class="translatein j-translatein">
            String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);
            //<div class="j-concise-trans concise-trans">
            String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

            //<p class="trans-content">
            String conciseTrans = "<p class=\"trans-content\">";
            String endMark = "</p>";
            translateContext = findHtmlContextByTag(conciseHtml, conciseTrans, endMark, false);

            //<section class="translateout j-transOut" style="display: block;">
            String extendContent = findHtmlContextByTag(ret, "<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false);

            // bLast true keeps nested divs up to the last </div> of the translateout section.
            dictionaryContext = findHtmlContextByTag(extendContent, "<div class=\"extend-content j-extendContent\">", "</div>", true);

            String showAll = "<div class=\"show-allst\">";
            endMark = "</div>";
            // Strips the first show-allst and show-all blocks and then unhides collapsed list
            // items, the same cleanup baiduContent2 applies.
            dictionaryContext = removeTag(dictionaryContext, showAll, endMark);
            showAll = "<div class=\"show-all\">";
            endMark = "</div>";
            dictionaryContext = removeTag(dictionaryContext, showAll, endMark);

            //default: <li style="display: none;"> ==> <li>
            showAll = "<li style=\"display: none;\">";
            endMark = "<li>";
            dictionaryContext = replaceTag(dictionaryContext, showAll, endMark);
        }

        Log.i("Tess20210602", "baiduContent translateContext=" + translateContext);
        Log.i("Tess20210602", "baiduContent dictionaryContext=" + dictionaryContext);

        if(mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                msg.obj = new String[] {translateContext, dictionaryContext};
            }
            else {
                // On failure the raw page, null or empty, goes back as obj.
                msg.obj = ret;
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Extracts only the translation, choosing markers through case-sensitive substring tests on
     * mDestLanguage, and sends it in both slots of the pair. As in baiduContent, any non-empty
     * page counts as success.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar(String ret) {
        Log.i("Tess20210602", "baiduContentWithoutAppBar=" + ret);
        mHasContent = 1;

        String translateContext = "";
        if ((ret == null) || (ret.length() == 0)) {
            mHasContent = 0;
        } else {
            if (mDestLanguage.contains("ara")) {
                final String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);

                final String conciseTrans = "<div class=\"j-concise-trans concise-trans\">";
                String conciseHtml = findHtmlContextByTag(translatein, conciseTrans, "</div>", false);

                // <p class="trans-content" style="margin-left:25px;margin-right:0;text-align:right;direction:rtl;">
                String  conciseTrans2 = "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">";
                String endMark = "</p>";
                translateContext = findHtmlContextByTag(conciseHtml, conciseTrans2, endMark, false);
            }
            else if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                final String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);

                final String conciseTrans = "<div class=\"j-concise-trans concise-trans\">";
                final String concisePhonetic = "<span class=\"phonetic-output-cnt\">";
                String conciseHtml = findHtmlContextByTag(translatein, conciseTrans, "</div>", false);
                // Takes only the first phonetic-output-cnt span inside the concise div, whereas
                // baiduContentWithoutAppBar2 joins every span through
                // parseHtmlContentForTranslation.
                translateContext = findHtmlContextByTag(conciseHtml, concisePhonetic, "</span>", false);
            }
            else {
                //<section class="translatein j-translatein">
                String translatein = findHtmlContextByTag(ret, "<section class=\"translatein j-translatein\">", "</section>", false);
                //<div class="j-concise-trans concise-trans">
                String conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);

                // Same concise-padding fallback as baiduContentWithoutAppBar2.
                if (conciseHtml.equals(""))
                    conciseHtml = findHtmlContextByTag(translatein, "<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false);

                //<p class="trans-content">
                String conciseTrans = "<p class=\"trans-content\">";
                String endMark = "</p>";
                translateContext = findHtmlContextByTag(conciseHtml, conciseTrans, endMark, false);
            }
        }

        Log.i("Tess20210602", "baiduContentWithoutAppBar translateContext=" + translateContext);
        Log.i("Tess20210602", "baiduContentWithoutAppBar translateContext=" + translateContext);

        if(mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                // The translation fills both the translation and the dictionary slot.
                msg.obj = new String[] {translateContext, translateContext};
            }
            else {
                msg.obj = ret;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Checks layout without language rules and sets no retry labels: a page with the app-bar
     * container gives 2, one with only the plain container gives 0, and one without either gives
     * -1, all posted as what=R.id.check_html_result.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        Log.i("Tess20210602", "showHTML=" +  html);
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_result;
            if (html.contains("fanyi-sfr-container with-middle-app-bar") && html.contains("fanyi-sfr-container")) {
                msg.arg1 = 2;//資訊框＋辭典
            } else if (html.contains("fanyi-sfr-container with-middle-app-bar")) {
                msg.arg1 = 1;//資訊框＋百科字典
            } else if (html.contains("fanyi-sfr-container")) {
                msg.arg1 = 0;//資訊框
            } else {
                msg.arg1 = -1;//沒有資訊框
            }

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Replaces every occurrence of tag with key, not just the first.
     */
    private String replaceTag(String html, String tag, String key) {
        return html.replace(tag, key);
    }
}
