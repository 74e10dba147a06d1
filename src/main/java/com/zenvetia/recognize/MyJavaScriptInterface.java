/*
 * Bridges a WebView page's script to the app. Methods marked @JavascriptInterface receive page
 * HTML and cut translation and dictionary fragments out of it by plain string search between fixed
 * start and end markers. Each result is posted as a Message to the Handler given at construction.
 * The setters must run before the page calls back, because the parsers read the stored languages,
 * the no-dictionary flag and the retry labels. mHasContent is shared state: hasContent sets it and
 * getTranslate reads it, while each content parser first sets it to 1 and clears it to 0 on a
 * failed step. showHTML2 classifies the page layout and stores that code as the retry labels that
 * the keyword-matching parsers send when they find nothing.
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
import java.util.Iterator;

public class MyJavaScriptInterface {
    /**
     * Public and mutable. LogToFile appends ".txt" to it on every call, so assigning a new value
     * redirects all later log lines.
     */
    public static String LogFilePrefix = Environment.getExternalStorageDirectory() + "/aaaaa";
    /**
     * 1 when the last parse, or the last hasContent call, found content, and 0 otherwise. It
     * travels to the handler as arg1 of the result message.
     */
    private int mHasContent = 0;
    /**
     * Replacement what and arg1 sent by baiduContent2 and baiduContentWithoutAppBar2 when they end
     * with no content and no matched query. Both stay 0 until setRetryLabels or showHTML2 runs.
     */
    private int mRetryMsg = 0;
    private int mRetryFlag = 0;
    /**
     * Read only by showHTML2, where it decides between layout codes 2 and 0.
     */
    private boolean mBoolNoDict = false;
    private String mSrcLanguage = "";
    private String mDestLanguage = "";
    /**
     * Handed back to page script through replaceInput.
     */
    private String mInputSrc = "";
    private Handler mHandler = null;
    /**
     * Message.what used for every content result, as opposed to the layout checks, which use
     * R.id.check_html_result.
     */
    private int mWhat;

    /**
     * The handler may be null. Every sender checks for this and then drops its result without a
     * message.
     */
    public MyJavaScriptInterface(Handler handler, int what)
    {
        mHandler = handler;
        mWhat = what;
    }

    /**
     * showHTML2 calls this with its own what and layout code, so a later retry message repeats the
     * last layout classification.
     */
    public void setRetryLabels(int msg, int flag)
    {
        mRetryMsg = msg;
        mRetryFlag = flag;
    }

    public void setLanguage(String srcLanguage, String destLanguage)
    {
        mSrcLanguage = srcLanguage;
        mDestLanguage = destLanguage;
    }

    public void setInput(String aInputSrc)
    {
        mInputSrc = aInputSrc;
    }

    public void setNoDict(boolean boolNoDict)
    {
        this.mBoolNoDict = boolNoDict;
    }

    /**
     * Lets page script read the text stored by setInput. It returns "" until setInput is called.
     */
    @JavascriptInterface
    public String replaceInput()
    {
        return mInputSrc;
    }

    public String getDestLanguage() {
        return mDestLanguage;
    }

    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    /**
     * Appends logMessage plus CRLF to LogFilePrefix + ".txt", with bytes in the platform default
     * charset. It creates only the last missing folder level, because it uses mkdir rather than
     * mkdirs. It returns without output when the parent path is a plain file, or when the folder
     * or file cannot be created. FileNotFoundException and IOException are printed and logged,
     * never thrown to the caller.
     */
    public static void LogToFile(String logMessage)
    {
        String logFilePath = LogFilePrefix + ".txt";
        File logFile = new File(logFilePath);
        String logFolderPath = logFile.getParent();
        // A path with no parent skips logging entirely.
        if (null != logFolderPath && logFolderPath.isEmpty() == false)
        {
            File logFolder = new File(logFolderPath);
            if (logFolder.exists() && logFolder.isDirectory() == false)
            {
                return;
            }
            if (logFolder.exists() == false && logFolder.mkdir() == false)
            {
                return;
            }
            try
            {
                if (logFile.exists() == false && logFile.createNewFile() == false)
                {
                    return;
                }
                // The second argument opens the stream in append mode, so earlier lines are kept.
                FileOutputStream fout = new FileOutputStream(logFile, true);
                try
                {
                    String log = logMessage + "\r\n";
                    byte[] contentInBytes = log.getBytes();
                    fout.write(contentInBytes);
                    fout.flush();
                }
                finally
                {
                    // Closing in finally releases the stream even when write or flush fails. A
                    // failure inside close itself reaches the IOException handler below.
                    fout.close();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                Log.d("TransLog", "找不到檔案, " + e.getMessage());
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.d("TransLog", "IO 錯誤, " + e.getMessage());
            }
        }
    }

    /**
     * Depends on hasContent having run first. Empty or null html forces the flag to 0. Non-empty
     * html keeps whatever hasContent left, and the HTML is attached as obj only when that value is
     * 1.
     */
    @JavascriptInterface
    public void getTranslate(String html) {
        if (html == null || html.length() == 0) {
            mHasContent = 0;
        }
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1)
                msg.obj = html;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Only records whether the page reported something. The value is consumed by the next
     * getTranslate call.
     */
    @JavascriptInterface
    public void hasContent(String s) {
        mHasContent = 1;
        if (s == null || s.length() == 0)
            mHasContent = 0;

    }

    /**
     * Parses a result page for keyWord, and every gate must pass before content is extracted: a
     * copy button, a non-empty translate-in section, the transoper marker past index 0, and a
     * stored query whose keyword equals keyWord after entity decoding and trimming, ignoring case.
     * One-line pages yield the data-sound attribute text in both result slots. Other pages yield
     * the trans-content paragraph, plus the cleaned extend-content block as dictionary HTML.
     */
    @JavascriptInterface
    public void baiduContent2(String s, String keyWord)
    {
        String aBaiduOutput = "";
        String aHtmlSG = "";
        EngineManager.BaiduQueryResult aQS = null;
        mHasContent = 1;
        if (s == null || s.length() == 0 )
        {
            mHasContent = 0;
        }
        else
        {
            findHtmlContextByTag(s, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            // aOneline marks the compact layout with the fontS concise block. It changes both the
            // marker search in the loop and the extraction after the match.
            boolean aOneline = s.contains("<div class=\"j-concise-trans concise-trans fontS\">");
            // The fontS-copybtn link counts only together with the fontS concise block. The plain
            // copy-btn link passes on its own, as the next test shows.
            boolean aPassStage1 = s.contains("<div class=\"j-concise-trans concise-trans fontS\">") &&
                    (s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>") ||
                            s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"));
            if (s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))
                aPassStage1 = true;

            if (aPassStage1)
            {
                String aPanelConnect = findHtmlContextByTag(s, "<section class=\"translatein j-translatein\">", "</section>", false);
                if (null == aPanelConnect || aPanelConnect.isEmpty())
                {
                    mHasContent = 0;
                }
                else
                {
                    // 某些資料 translatein 並不是對應輸入的詞，要再找到對應的
                    int aFixPos = s.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    // indexOf returns -1 when the marker is absent, and a marker at index 0 is
                    // treated as absent too.
                    if (aFixPos > 0) {
                        // keyWord must be non-null here, or replace throws. Example: "a &amp; b "
                        // becomes "a & b".
                        String aTaregtInput = keyWord.replace("&amp;", "&").replace("&quot;", "\"").trim();

                        // Reads the shared query list in iteration order and stops at the first
                        // item whose keyword matches. Items are read but not removed.
                        Iterator<EngineManager.BaiduQueryResult> aQSIter = EngineManager.mBaiduQueryResult.iterator();
                        while (aQSIter.hasNext()) {
                            EngineManager.BaiduQueryResult aItem = aQSIter.next();
                            // 非單字輸入的translatein，固定位置是在transoper之後40個字元
                            int pos = aFixPos + 40;//非單字 固定位置
                            // The search starts 40 characters past transoper and does not depend
                            // on aItem. Either every pass reaches the keyword comparison, or none
                            // does and the loop ends with aQS null.
                            int tmp = s.indexOf("<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">", pos);
                            if (aOneline) {
                                tmp = s.indexOf("<div class=\"j-concise-trans concise-trans", pos);//單題重複單字校正
                            }

                            // A tmp of 0 counts as not found, the same as -1.
                            if (tmp > 0) {
                                if ((null != aItem.aKeyWord) && (aItem.aKeyWord.trim().equalsIgnoreCase(aTaregtInput))) {
                                    aQS = aItem;
                                    break;
                                }
                            }
                            else
                            {
                                mHasContent = 0;
                            }
                        }

                        // Without a match, aQS stays null and mHasContent drops to 0, so the retry
                        // labels are sent below.
                        if (null != aQS) {
                            if (aOneline) {
                                // With last set to true, the slice runs to the final </div> in the
                                // panel, so divs nested inside the concise block stay whole.
                                aPanelConnect = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans", "</div>", true);
                                if (null == aPanelConnect || aPanelConnect.isEmpty()) {
                                    aBaiduOutput = aPanelConnect;
                                    aHtmlSG = "";
                                    mHasContent = 0;
                                } else {
                                    // Takes the value of the data-sound attribute up to the
                                    // data-langs attribute, then decodes &amp; and &quot; in it.
                                    aBaiduOutput = findHtmlContextByTag(aPanelConnect, "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"", "\" data-langs=", false);
                                    if (null != aBaiduOutput)
                                        aBaiduOutput = aBaiduOutput.replace("&amp;", "&").replace("&quot;", "\"");
                                    aHtmlSG = aBaiduOutput;
                                }
                            } else {
                                aPanelConnect = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                                aBaiduOutput = findHtmlContextByTag(aPanelConnect, "<p class=\"trans-content\">", "</p>", false);
                                // Dictionary HTML is the extend-content block, inside the visible
                                // translate-out section, taken up to its last </div>. The
                                // show-allst and show-all blocks are then removed, and hidden list
                                // items are made visible.
                                aHtmlSG = findHtmlContextByTag(findHtmlContextByTag(s, "<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false), "<div class=\"extend-content j-extendContent\">", "</div>", true);
                                // Each removeTag call drops only the first occurrence of its
                                // block.
                                aHtmlSG = removeTag(aHtmlSG, "<div class=\"show-allst\">", "</div>");
                                aHtmlSG = removeTag(aHtmlSG, "<div class=\"show-all\">", "</div>");
                                aHtmlSG = replaceTag(aHtmlSG, "<li style=\"display: none;\">", "<li>");
                            }

                            Log.i("TransLog", "translateContext: " + aBaiduOutput);
                            Log.i("TransLog", "dictionaryContext: " + aHtmlSG);
                        }
                        else
                        {
                            mHasContent = 0;
                        }
                    }
                    else
                    {
                        mHasContent = 0;
                    }
                }
            }
            else
            {
                mHasContent = 0;
            }
        }

        // There are three outcomes. Content sends {translation, dictionary} with arg1 1. A matched
        // query without content sends "" with arg1 0. Anything else keeps no obj, and what and
        // arg1 are replaced by the retry labels.
        if (mHandler != null) {
            Message msgMess = new Message();
            msgMess.what = mWhat;
            msgMess.arg1 = mHasContent;
            if (mHasContent == 1) {
                // String.replace rewrites every zero-width style in the dictionary HTML, not only
                // the first.
                if (aHtmlSG != null && aHtmlSG.contains("width: 0px"))
                    aHtmlSG = aHtmlSG.replace("width: 0px", "width: 50px");

                msgMess.obj = new String[]{aBaiduOutput, aHtmlSG};
            }
            else if (null != aQS)
                msgMess.obj = "";
            else
            {
                msgMess.what = mRetryMsg;
                msgMess.arg1 = mRetryFlag;
            }
            mHandler.sendMessage(msgMess);
        }
    }

    /**
     * Uses the same gates and keyword match as baiduContent2, but the marker and the extraction
     * depend on mDestLanguage. For "ara" it takes the right-to-left trans-content paragraph; for
     * "jp" and "kor", phonetic items; for other targets, the plain trans-content paragraph. Both
     * result slots carry the translation, except on jp or kor multi-line pages, where the second
     * slot is "".
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar2(String s, String keyWord)
    {
        Log.i("TransLog", "baiduContentWithoutAppBar2=" + keyWord);
        String aBaiduOutput = "";
        String aHtmlSFR = "";
        EngineManager.BaiduQueryResult aQS = null;
        mHasContent = 1;
        if (s == null || s.length() == 0 )
        {
            mHasContent = 0;
        }
        else
        {
            findHtmlContextByTag(s, "<div class=\"sug-wrap j-sug\">", "</div>", false);//你想查的是不是
            findHtmlContextByTag(s, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);

            boolean aOneline = s.contains("<div class=\"j-concise-trans concise-trans fontS\">");
            boolean aPassStage1 = s.contains("<div class=\"j-concise-trans concise-trans fontS\">") &&
                    (s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn fontS-copybtn\"></a>") ||
                            s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"));
            if (s.contains("<a href=\"javascript:void(0)\" class=\"copy-btn\"></a>"))
                aPassStage1 = true;
            if (aPassStage1)
            {
                String aPanelConnect = findHtmlContextByTag(s, "<section class=\"translatein j-translatein\">", "</section>", false);
                if (null == aPanelConnect || aPanelConnect.isEmpty())
                {
                    mHasContent = 0;
                }
                else
                {
                    // 某些資料 translatein 並不是對應輸入的詞，要再找到對應的
                    int aFixPos = s.indexOf("<div class=\"transoper\" id=\"j-transoper\">");
                    if (aFixPos > 0) {
                        String aTaregtInput = keyWord.replace("&amp;", "&").replace("&quot;", "\"").trim();

                        Iterator<EngineManager.BaiduQueryResult> aQSIter = EngineManager.mBaiduQueryResult.iterator();
                        while (aQSIter.hasNext()) {
                            EngineManager.BaiduQueryResult aItem = aQSIter.next();
                            // 非單字輸入的translatein，固定位置是在transoper之後40個字元
                            String pp1 = (mDestLanguage.equalsIgnoreCase("ara")) ?
                                            (aOneline ? "<div class=\"j-concise-trans concise-trans fontS\"><p class=\"trans-content\"" :
                                            "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\"") :
                                            ((mDestLanguage.equalsIgnoreCase("jp") || mDestLanguage.equalsIgnoreCase("kor")) ?
                                                    "<div class=\"j-concise-trans concise-trans\"><div class=\"phonetic-output\"><div class=\"phonetic-output-item\"><em class=\"phonetic-output-pinyin\">" :
                                                    "<div class=\"j-concise-trans concise-trans\"><p class=\"trans-content\">");

                            // pp1, chosen above, depends on the destination. For ara it depends on
                            // aOneline, jp and kor expect the phonetic-output pinyin layout, and
                            // any other target uses the plain trans-content paragraph. The same
                            // 40-character offset past transoper applies to all of them.
                            int pos = aFixPos + 40;//非單字 固定位置
                            int tmp = s.indexOf(pp1, pos);
                            // One-line pages replace the pp1 search with the shared concise-trans
                            // prefix, which matches both the fontS and the plain variants.
                            if (aOneline) {
                                tmp = s.indexOf("<div class=\"j-concise-trans concise-trans", pos);//單題重複單字校正
                            }
                            // A miss clears the flag and skips the keyword test for this item
                            // through continue. A later item can still match, which leaves aQS set
                            // with mHasContent 0.
                            if (tmp <= 0) {
                                mHasContent = 0;
                                continue;
                            }

                            if ((null != aItem.aKeyWord) && (aItem.aKeyWord.trim().equalsIgnoreCase(aTaregtInput))) {
                                aQS = aItem;
                                break;
                            }
                        }

                        if (null != aQS) {
                            if (aOneline) {
                                // With last set to true, the slice runs to the final </div> in the
                                // panel.
                                aBaiduOutput = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans", "</div>", true);
                                if (null == aBaiduOutput || aBaiduOutput.isEmpty()) {
                                    aHtmlSFR = "";
                                    mHasContent = 0;
                                } else {
                                    // On one-line pages, ara takes the right-to-left paragraph,
                                    // and zh, jp and kor take the data-sound attribute. All other
                                    // targets take the plain trans-content paragraph. These tests
                                    // compare whole codes, ignoring case.
                                    if (mDestLanguage.equalsIgnoreCase("ara"))
                                        aBaiduOutput = findHtmlContextByTag(aBaiduOutput, "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">", "</p>", false);
                                    else if (!mDestLanguage.equalsIgnoreCase("zh") && !mDestLanguage.equalsIgnoreCase("jp") && !mDestLanguage.equalsIgnoreCase("kor"))
                                        aBaiduOutput = findHtmlContextByTag(aBaiduOutput, "<p class=\"trans-content\">", "</p>", false);
                                    else
                                        aBaiduOutput = findHtmlContextByTag(aBaiduOutput, "<a class=\"sound-btn fontS-soundbtn\" data-sound=\"", "\" data-langs=", false);
                                    if (null != aBaiduOutput)
                                        aBaiduOutput = aBaiduOutput.replace("&amp;", "&").replace("&quot;", "\"");
                                    aHtmlSFR = aBaiduOutput;
                                }
                            } else {
                                // These tests use contains on the raw code, so case matters and
                                // any code that includes "ara", "jp" or "kor" takes that branch.
                                if (mDestLanguage.contains("ara")) {
                                    aPanelConnect = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                                    aBaiduOutput = findHtmlContextByTag(aPanelConnect, "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">", "</p>", false);
                                    aHtmlSFR = aBaiduOutput;
                                } else {
                                    if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                                        // Joins every phonetic item's text, so a multi-part
                                        // reading arrives as one string.
                                        aBaiduOutput = parseHtmlContentForTranslation(mDestLanguage, aPanelConnect);
                                        aHtmlSFR = "";
                                    } else {
                                        String aConcise = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                                        // Falls back to the concise-padding variant of the block
                                        // when the plain one is absent. findHtmlContextByTag never
                                        // returns null, so equals is safe here.
                                        if (aConcise.equals("")) {
                                            aConcise = findHtmlContextByTag(aPanelConnect, "<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false);
                                        }
                                        aBaiduOutput = findHtmlContextByTag(aConcise, "<p class=\"trans-content\">", "</p>", false);
                                        aHtmlSFR = aBaiduOutput;
                                    }
                                }
                            }

                            Log.i("TransLog", "translateContext1: " + aBaiduOutput);
                            Log.i("TransLog", "dictionaryContext1: " + aHtmlSFR);
                        }
                        else
                        {
                            mHasContent = 0;
                        }
                    }
                    else
                    {
                        mHasContent = 0;
                    }
                }
            }
            else
            {
                mHasContent = 0;
            }
        }
        if (mHandler != null) {
            Message msgMess = new Message();
            msgMess.what = mWhat;
            msgMess.arg1 = mHasContent;

            // An empty translation always leads to the retry message, even after a keyword match,
            // because aQS is cleared here. The arg1 set above is then overwritten by the retry
            // flag.
            if(null==aBaiduOutput || aBaiduOutput.isEmpty()) {
               mHasContent = 0;
               aQS = null;
            }
            if (mHasContent == 1)
                msgMess.obj = new String[]{aBaiduOutput, aHtmlSFR};
            else if (null != aQS)
                msgMess.obj = "";
            else {
                msgMess.what = mRetryMsg;
                msgMess.arg1 = mRetryFlag;
            }
            mHandler.sendMessage(msgMess);
        }
    }
    /**
     * Scans left to right and concatenates, with no separator, the text of each
     * phonetic-output-cnt span that follows a phonetic-output-item div. The +34 offsets are the
     * lengths of the two opening markers, and +7 is the length of "</span>". The loop stops at the
     * first missing marker, and a marker at index 0 also counts as missing. Example: items with
     * spans "a" and "b" give "ab", while a single item gives just its text.
     */
    private String parseHtmlContentForTranslation(String destLauguage, String input) {
        // 依序串接每個 phonetic-output-item 中 phonetic-output-cnt 的內容
        Log.i("TransLog", "parseHtmlContentForTranslation=" + input);
        String Reuslt = "";
        String Translation = "";
        boolean StartToParser = true;
        int startpos = 0 ;
        do {
            int pos = input.indexOf("<div class=\"phonetic-output-item\">", startpos);
            if (pos <= 0) {
                StartToParser = false;
                break;
            }
            pos = pos +34;
            int pos2 = input.indexOf("<span class=\"phonetic-output-cnt\">", pos);
            if (pos2 <= 0)  {
                StartToParser = false;
                break;
            }
            pos2 = pos2 +34;
            int pos3 = input.indexOf("</span>", pos2);
            if (pos3 <= 0)  {
                StartToParser = false;
                break;
            }
            Translation = input.substring(pos2, pos3);
            Reuslt = Reuslt + Translation ;
            Log.d("TransLog", "Reuslt = " + Reuslt );
            startpos = pos3 + 7;
            // Stops once the cursor reaches the end, so the next indexOf does not start past the
            // input.
            if (startpos >= input.length()) {
                StartToParser = false;
                break;
            }
        } while (StartToParser);
        return Reuslt;
    }

    /**
     * Classifies the page into an arg1 code, testing in this order. It gives 2 for zh on either
     * side with the dictionary enabled and the with-middle-app-bar container present. It gives 0
     * for a zh/en pair with no dictionary and any sfr container, and 0 for any pair other than
     * zh-en in either direction with an sfr container. It gives 1 for zh on either side with the
     * app-bar container, and -1 otherwise. html must be non-null.
     */
    @JavascriptInterface
    public void showHTML2(String html, String keyWord) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_result;
            if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) && (!mBoolNoDict) &&
                    html.contains("fanyi-sfr-container with-middle-app-bar") && html.contains("fanyi-sfr-container"))
                msg.arg1 = 2;
            else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) &&
                    (mDestLanguage.equalsIgnoreCase("en") || mSrcLanguage.equalsIgnoreCase("en")) && (mBoolNoDict) &&
                    html.contains("fanyi-sfr-container"))
                msg.arg1 = 0;
            else if (!((mDestLanguage.equalsIgnoreCase("zh") && mSrcLanguage.equalsIgnoreCase("en")) ||
                    (mDestLanguage.equalsIgnoreCase("en") && mSrcLanguage.equalsIgnoreCase("zh"))) &&
                            (html.contains("fanyi-sfr-container")))
                msg.arg1 = 0;
            else if ((mDestLanguage.equalsIgnoreCase("zh") || mSrcLanguage.equalsIgnoreCase("zh")) &&
                    html.contains("fanyi-sfr-container with-middle-app-bar"))
                msg.arg1 = 1;
            else
                msg.arg1 = -1;

            // Stores this classification so that a later empty parse sends it again as the retry
            // message.
            setRetryLabels(msg.what, msg.arg1);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the text between the end of the first preTag and the first (or, with last, the
     * final) postTag, or "" when preTag is absent. postTag is searched from the start of preTag,
     * and "" is returned too when it does not lie at least preTag.length() past it. Example: "x<p>a</p><p>b</p>" with "<p>" and
     * "</p>" gives "a", and with last gives "a</p><p>b".
     */
    private String findHtmlContextByTag(String html, String preTag, String postTag, boolean last) {
        String str = "";
        // html must be non-null. Since this method never returns null, its results can be fed
        // straight back into it, as the callers do.
        int idx = html.indexOf(preTag);
        if (idx != -1) {
            str = html.substring(idx);
            if (last)
                idx = str.lastIndexOf(postTag);
            else
                idx = str.indexOf(postTag);
            str = idx >= preTag.length() ? str.substring(preTag.length(), idx) : "";
        }
        return str;
    }


    /**
     * Cuts the first preTag and everything through the first postTag after it, with both markers
     * included. Nested postTags are not counted. If either marker is missing, html is returned
     * unchanged. Example: "a<b>x</b>c" with "<b>" and "</b>" gives start 1, pos 5, and result
     * "ac".
     */
    private String removeTag(String html, String preTag, String postTag) {
        int start = html.indexOf(preTag);
        if (start != -1) {
            int pos = html.indexOf(postTag,  start + preTag.length());
            if (pos != -1) {
                return String.valueOf(html.substring(0,start).toCharArray()) +  String.valueOf(html.substring(pos + postTag.length()).toCharArray());
            }
        }
        return html;
    }

    /**
     * Extracts without any keyword or layout check. It takes the trans-content paragraph of the
     * first concise block in the translate-in section, and the cleaned extend-content block as
     * dictionary HTML. mHasContent ends at 0 only for null or empty html, so pages missing the
     * markers still send 1 with empty strings. On 0, the raw html goes in obj.
     */
    @JavascriptInterface
    public void baiduContent(String html) {
        Log.i("TransLog", "baiduContent=" + html);
        mHasContent = 1;
        String translateContext = "";
        String dictionaryContext = "";
        if (html == null || html.length() == 0) {
            mHasContent = 0;
        } else {
            findHtmlContextByTag(html, "<div class=\"extend-title j-extendTitle extend-style\">", "</div>", false);
            translateContext = findHtmlContextByTag(html, "<section class=\"translatein j-translatein\">", "</section>", false);
            translateContext = findHtmlContextByTag(translateContext, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
            translateContext = findHtmlContextByTag(translateContext, "<p class=\"trans-content\">", "</p>", false);
            String translateOut = html;
            translateOut = findHtmlContextByTag(translateOut, "<section class=\"translateout j-transOut\" style=\"display: block;\">", "</section>", false);
            translateOut = findHtmlContextByTag(translateOut, "<div class=\"extend-content j-extendContent\">", "</div>", true);
            translateOut = removeTag(translateOut, "<div class=\"show-allst\">", "</div>");
            translateOut = removeTag(translateOut, "<div class=\"show-all\">", "</div>");
            translateOut = replaceTag(translateOut, "<li style=\"display: none;\">", "<li>");
            dictionaryContext = translateOut;
        }
        Log.i("TransLog", "baiduContent translateContext=" + translateContext);
        Log.i("TransLog", "baiduContent dictionaryContext=" + dictionaryContext);
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                msg.obj = new String[]{translateContext, dictionaryContext};
            } else {
                msg.obj = html;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Works like baiduContent, but chooses the paragraph by mDestLanguage using contains. For ara
     * it takes the right-to-left paragraph, for jp or kor the first phonetic-output-cnt span, and
     * for others trans-content with the concise-padding fallback. The same text fills both slots
     * of the result array.
     */
    @JavascriptInterface
    public void baiduContentWithoutAppBar(String html) {
        Log.i("TransLog", "baiduContentWithoutAppBar=" + html);
        mHasContent = 1;
        String translateContext = "";
        if (html == null || html.length() == 0) {
            mHasContent = 0;
        } else {
            if (mDestLanguage.contains("ara")) {
                translateContext = findHtmlContextByTag(html, "<section class=\"translatein j-translatein\">", "</section>", false);
                translateContext = findHtmlContextByTag(translateContext, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                translateContext = findHtmlContextByTag(translateContext, "<p class=\"trans-content\" style=\"margin-left:25px;margin-right:0;text-align:right;direction:rtl;\">", "</p>", false);
            } else {
                if (mDestLanguage.contains("jp") || mDestLanguage.contains("kor")) {
                    translateContext = findHtmlContextByTag(html, "<section class=\"translatein j-translatein\">", "</section>", false);
                    translateContext = findHtmlContextByTag(translateContext, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                    // Takes only the first span, whereas parseHtmlContentForTranslation joins
                    // every phonetic item.
                    translateContext = findHtmlContextByTag(translateContext, "<span class=\"phonetic-output-cnt\">", "</span>", false);
                } else {
                    String translateIn = findHtmlContextByTag(html, "<section class=\"translatein j-translatein\">", "</section>", false);
                    translateContext = findHtmlContextByTag(translateIn, "<div class=\"j-concise-trans concise-trans\">", "</div>", false);
                    // findHtmlContextByTag returns "" rather than null when the plain block is
                    // absent, so this equality test is what triggers the padded fallback.
                    if (translateContext.equals("")) {
                        translateContext = findHtmlContextByTag(translateIn, "<div class=\"j-concise-trans concise-trans concise-padding\">", "</div>", false);
                    }
                    translateContext = findHtmlContextByTag(translateContext, "<p class=\"trans-content\">", "</p>", false);
                }
            }
        }
        Log.i("TransLog", "baiduContentWithoutAppBar translateContext=" + translateContext);
        Log.i("TransLog", "baiduContentWithoutAppBar translateContext=" + translateContext);
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = mWhat;
            msg.arg1 = mHasContent;
            if (mHasContent == 1) {
                msg.obj = new String[]{translateContext, translateContext};
            } else {
                msg.obj = html;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Classifies by container class alone, ignoring the languages. A page containing the
     * with-middle-app-bar container also contains fanyi-sfr-container, so it gets 2. 0 means only
     * the plain container is present, and -1 means neither is. Unlike showHTML2, it leaves the
     * retry labels untouched. html must be non-null.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        Log.i("TransLog", "showHTML=" + html);
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = R.id.check_html_result;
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
     * Replaces every occurrence of original, unlike removeTag, which handles only the first.
     */
    private String replaceTag(String html, String original, String replace) {
        html = html.replace(original, replace);
        return html;
    }

}
