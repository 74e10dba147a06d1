/*
 * Static helpers around the native OCR engine check for or delete its data files, reorient
 * scan-pen bitmaps, run recognition, and turn the result buffer into strings, character boxes and
 * word boxes. The result is a flat short array of five-short records (code unit, left, top, right,
 * bottom), and a zero code unit marks an empty slot. getWordRect splits the text at symbols for
 * most languages and by longest dictionary match for Chinese, Japanese and Thai. The shared static
 * context must be set by initCoreFiles, isCoreFilesExist or removeCoreFiles before any file helper
 * or getRecogResult runs.
 */
package com.zenvetia.wps.go.main.engine.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.zenvetia.ocr.JNIOCRSDK;
import com.zenvetia.utility.raw2bmp.raw2bmp;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.utility.ImageUtility;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OcrecogModel {
    /**
     * Language codes passed as lang to the native recognizer and to isStringInDict. getWordRect
     * segments only the traditional and simplified Chinese, Japanese and Thai codes by dictionary,
     * and getRecogResult swaps the traditional Chinese code when device is 1.
     */
    public static final int LANG_CZECH              =   22;
    public static final int LANG_JAP                =   65539;
    public static final int LANG_KOREAN             =   4;
    public static final int LANG_ENGLISH            =   5;
    public static final int LANG_FRENCH             =   6;
    public static final int LANG_GERMAN             =   7;
    public static final int LANG_DUTCH              =   8;
    public static final int LANG_SPANISH            =   10;
    public static final int LANG_ITALIAN            =   9;
    public static final int LANG_SWEDEN             =   11;
    public static final int LANG_PORTUGUESE         =   12;
    public static final int LANG_NORWEGIAN          =   13;
    public static final int LANG_DANISH             =   14;
    public static final int LANG_FINNISH            =   15;
    public static final int LANG_TURKISH            =   16;
    public static final int LANG_RUSSIAN            =   17;
    public static final int LANG_POLISH             =   18;
    public static final int LANG_HUNGARIAN          =   19;
    public static final int LANG_TRAD_CHINESE       =   65537;
    public static final int LANG_SIMP_CHINESE       =   65538;
    public static final int LANG_SLOVENIAN           =   20;
    public static final int LANG_ROMANIANN           =   21;
    public static final int LANG_SLOVAK             =   23;
    public static final int LANG_CROATIAN           =   24;
    public static final int LANG_GREEK              =   25;
    public static final int LANG_ARABIC             =   28;
    public static final int LANG_VIETNAM            =   30;
    public static final int LANG_MALAY              =   31;
    public static final int LANG_THAI               =   32;
    public static final int LANG_INDONESIAN         =   27;
    public static final int LANG_HINDI              =   33;

    /**
     * Overwritten by every getRecogResult call with the native return code, so negative failure
     * codes land here too. It becomes 0 when the package lookup fails and recognition is skipped.
     */
    public static int mOrient                       =   1;
    /**
     * Length of each buffer getRecogResult allocates, also passed to the engine as that buffer's
     * capacity.
     */
    private static int mResultSize                    =   2048;
    /**
     * Shared by all static methods here. removeFile, isFileExist and getRecogResult dereference
     * it, so one of the three setter methods has to run first, and each setter call replaces the
     * previous context.
     */
    private static Context mContext;
    /**
     * Longest candidate, in characters, that the dictionary segmentation in getWordRect tries at
     * each position before shrinking.
     */
    private static final int MAX_OFFSET = 7;
    private static final String TAG = "PP_OcrecogModel";
    /**
     * With this false, log neither builds nor writes any message.
     */
    private static final boolean DEBUG = false;

    /**
     * Stores the context on every call but initializes the native engine only when
     * Const.getWhichApp() returns 1. The engine receives the data directory path with a trailing
     * slash, as bytes in the platform default charset.
     */
    public static void initCoreFiles(Context context) {
        mContext = context;
        if (Const.getWhichApp() == 1) {
            JNIOCRSDK.Init((mContext.getApplicationInfo().dataDir + "/").getBytes());
        }
    }

    /**
     * Uses non-short-circuit &= so every file is checked, and the result is true only when each
     * listed file exists directly in the app data directory. Also replaces the shared context.
     */
    public static boolean isCoreFilesExist(Context context) {
        boolean result = true;
        mContext = context;
        result &= isFileExist("kocr");
        result &= isFileExist("cocr_sim");
        result &= isFileExist("cocr_trad");
        result &= isFileExist("bphrase1.big");
        result &= isFileExist("bphrase1.gbk");
        result &= isFileExist("bphrase1.jap");
        result &= isFileExist("bphrase1.ksc");
        result &= isFileExist("dict_cz.dat");
        result &= isFileExist("dict_dk.dat");
        result &= isFileExist("dict_dut.dat");
        result &= isFileExist("dict_eng.dat");
        result &= isFileExist("dict_fi.dat");
        result &= isFileExist("dict_fr.dat");
        result &= isFileExist("dict_ger.dat");
        result &= isFileExist("dict_hu.dat");
        result &= isFileExist("dict_id.dat");
        result &= isFileExist("dict_it.dat");
        result &= isFileExist("dict_no.dat");
        result &= isFileExist("dict_po.dat");
        result &= isFileExist("dict_pt.dat");
        result &= isFileExist("dict_ro.dat");
        result &= isFileExist("dict_ru.dat");
        result &= isFileExist("dict_sk.dat");
        result &= isFileExist("dict_sp.dat");
        result &= isFileExist("dict_swe.dat");
        result &= isFileExist("dict_ar.dat");
        result &= isFileExist("dict_vn.dat");
        result &= isFileExist("dict_gr.dat");
        result &= isFileExist("dict_tky.dat");
        result &= isFileExist("dict_th.dat");
        result &= isFileExist("dict_my.dat");
        result &= isFileExist("dict_in.dat");
        result &= isFileExist("fphrase1.big");
        result &= isFileExist("fphrase1.gbk");
        result &= isFileExist("jocr");
        result &= isFileExist("ksc_grammar.dat");
        result &= isFileExist("ksc_rootword.dat");
        result &= isFileExist("phbig30.dat");
        result &= isFileExist("phgbk30.dat");
        result &= isFileExist("phjis30.dat");
        result &= isFileExist("phksc30.dat");
        result &= isFileExist("rootword_fi.dat");
        result &= isFileExist("rootword_ger.dat");
        result &= isFileExist("rootword_swe.dat");
        result &= isFileExist("tab_b5.dat");
        result &= isFileExist("tab_gb.dat");
        result &= isFileExist("tab_jp.dat");
        result &= isFileExist("tab_ks.dat");

        return result;
    }

    /**
     * Attempts every deletion even after one fails, because &= does not short-circuit. Returns
     * false if any delete fails, and that includes a file already absent, since File.delete
     * reports false when nothing was removed.
     */
    public static boolean removeCoreFiles(Context context) {
        boolean result = true;
        mContext = context;
        result &= removeFile("kocr");
        result &= removeFile("cocr_sim");
        result &= removeFile("cocr_trad");
        result &= removeFile("bphrase1.big");
        result &= removeFile("bphrase1.gbk");
        result &= removeFile("bphrase1.jap");
        result &= removeFile("bphrase1.ksc");
        result &= removeFile("dict_cz.dat");
        result &= removeFile("dict_dk.dat");
        result &= removeFile("dict_dut.dat");
        result &= removeFile("dict_eng.dat");
        result &= removeFile("dict_fi.dat");
        result &= removeFile("dict_fr.dat");
        result &= removeFile("dict_ger.dat");
        result &= removeFile("dict_hu.dat");
        result &= removeFile("dict_id.dat");
        result &= removeFile("dict_it.dat");
        result &= removeFile("dict_no.dat");
        result &= removeFile("dict_po.dat");
        result &= removeFile("dict_pt.dat");
        result &= removeFile("dict_ro.dat");
        result &= removeFile("dict_ru.dat");
        result &= removeFile("dict_sk.dat");
        result &= removeFile("dict_sp.dat");
        result &= removeFile("dict_swe.dat");
        result &= removeFile("dict_ar.dat");
        result &= removeFile("dict_vn.dat");
        result &= removeFile("dict_gr.dat");
        result &= removeFile("dict_tky.dat");
        result &= removeFile("dict_th.dat");
        result &= removeFile("dict_my.dat");
        result &= removeFile("dict_in.dat");
        result &= removeFile("fphrase1.big");
        result &= removeFile("fphrase1.gbk");
        result &= removeFile("jocr");
        result &= removeFile("ksc_grammar.dat");
        result &= removeFile("ksc_rootword.dat");
        result &= removeFile("phbig30.dat");
        result &= removeFile("phgbk30.dat");
        result &= removeFile("phjis30.dat");
        result &= removeFile("phksc30.dat");
        result &= removeFile("rootword_fi.dat");
        result &= removeFile("rootword_ger.dat");
        result &= removeFile("rootword_swe.dat");
        result &= removeFile("tab_b5.dat");
        result &= removeFile("tab_gb.dat");
        result &= removeFile("tab_jp.dat");
        result &= removeFile("tab_ks.dat");

        return result;
    }

    /**
     * Builds the path from the shared context's data directory, so mContext must already be set.
     */
    private static boolean removeFile(String name) {
        File f = new File(mContext.getApplicationInfo().dataDir + "/" + name);
        return f.delete();
    }

    /**
     * Same path rule as removeFile; a directory of that name also counts as existing.
     */
    private static boolean isFileExist(String name) {
        File f = new File(mContext.getApplicationInfo().dataDir + "/" + name);
        return f.exists();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// JNI Methods

    public static byte[] FixBitmapForNewPen(byte[] rawData, int device, int hand, String penModel) {
        // Reorients a raw bitmap for scan-pen models by hand mode. Mode 1 rotates 270 degrees then
        // applies PP_MirrorBitmap with mode 1, 2 rotates 90, 3 rotates 90 then mirrors the same
        // way, and any other value rotates 270. When penModel lacks "SCANPEN", the input array
        // itself comes back unchanged; penModel must be non-null.
        byte [] bitmapData = rawData;

        if (penModel.contains("SCANPEN")) {
            if (hand == 1) {   //左手模式
                log("左手橫書");
                ///////////////////////////////01Rotate & Mirror
                bitmapData = raw2bmp.PP_RotateBitmap(270, bitmapData);
                bitmapData = raw2bmp.PP_MirrorBitmap(bitmapData, 1);
            }
            else if (hand ==2) {
                log("左手橫書,由右至左");
                bitmapData = raw2bmp.PP_RotateBitmap(90, bitmapData);
            }
            else if (hand ==3) {
                ///////////////////////////////02Rotate & Mirror
                bitmapData = raw2bmp.PP_RotateBitmap(90, bitmapData);
                bitmapData = raw2bmp.PP_MirrorBitmap(bitmapData, 1);
            }
            else { //右手模式
                ///////////////////////////////00Rotate & Mirror
                log("右手橫書");
                bitmapData = raw2bmp.PP_RotateBitmap(270, bitmapData);
            }
        }
        return bitmapData;
    }

    /**
     * Runs native recognition into a fresh buffer and returns it when the native code is zero or
     * above, or null when it is negative. The left-to-right flag is 1 only for hand 0. The app's
     * first signing certificate, as its character string in bytes, goes to the engine too.
     */
    public static short[] getRecogResult(byte[] data, int lang, int imageType, int hand, int device) {
        short [] result = new short[mResultSize];
        int returnCode = 0;
        boolean param3;
        if (hand == 0)
        {
            param3 = true;  //從左往右辨
        }
        else
        {
            param3 = false;
        }

        //decide language
        if ((lang == 65537)&&(device == 1))
        {//繁中切換為繁手
            lang = 0x00030001;
        }

        try {
            // If the package lookup throws, the native call never runs: returnCode stays 0, so the
            // all-zero buffer is returned as a success and mOrient becomes 0.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // The engine fills result in place; signatures[0] requires the package to report at
            // least one signature.
            returnCode= JNIOCRSDK.PPSE_DoRecognize_Pack_BMP(data, lang, imageType, param3?1:0, (short[]) result, mResultSize,
                    null, null, signatures[0].toCharsString().getBytes());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mOrient = returnCode;
        if (returnCode >= 0) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Builds one Rect per non-empty record and drops the characters themselves. Left moves 6
     * pixels left and right 3 pixels left, so left 100 and right 120 give 94 to 117; top and
     * bottom are copied as they are.
     */
    public static ArrayList<Rect> getCharsAndRects(short[] unicodes) {
        ArrayList<Rect> rects = new ArrayList<Rect>();
        for (int i = 0; i < unicodes.length; i=i+5)
        {
            if (unicodes[i] != 0) { //skip empty result slots
                Rect rect = new android.graphics.Rect();
                int v = 6;  //向左縮小目標矩型
                rect.left = unicodes[i+1]-v;
                rect.top = unicodes[i+2];
                rect.right = unicodes[i+3]-v+3;
                rect.bottom = unicodes[i+4];

                rects.add(rect);
            }
        }
        return rects;
    }

    /**
     * Translates each map's "rect" into relaRect's coordinates, mutating the RectF objects in
     * place, then hands the list to ImageUtility.resizeRects. With relaRect at left 50, top 20, a
     * rect of 60,30,80,40 becomes 10,10,30,20. Every "rect" value must be a RectF.
     */
    public static ArrayList<HashMap<String, Object>> getNewRects(RectF relaRect, ArrayList<HashMap<String, Object>> rects) {
        for (int i = 0; i < rects.size(); i++) {
            ((RectF)rects.get(i).get("rect")).left -= relaRect.left;
            ((RectF)rects.get(i).get("rect")).right -= relaRect.left;
            ((RectF)rects.get(i).get("rect")).top -= relaRect.top;
            ((RectF)rects.get(i).get("rect")).bottom -= relaRect.top;
        }
        return ImageUtility.resizeRects(relaRect, rects);
    }

    /**
     * Turns a recognition buffer into word entries, each a map holding a "word" string and a
     * "rect" RectF. The first loop keeps sentence and rects index-aligned, so rects.get(k) is the
     * box of sentence.charAt(k), and both segmentation paths rely on that to union boxes by
     * character range.
     */
    public static ArrayList<HashMap<String, Object>> getWordRect(short[] unicodes, int imageLang, int uiLang, int realHeight) {
        ArrayList<HashMap<String, Object>> rets = new ArrayList<HashMap<String, Object>>();
        ArrayList<RectF> rects = new ArrayList<RectF>();
        String sentence = "";
        for (int i = 0; i < unicodes.length; i=i+5) {
            if (unicodes[i] != 0) { //一般字元
                sentence = sentence + (char)unicodes[i];
                RectF rectF = new RectF();
                // Each box is widened by 3 on both sides, and abs keeps left, top and right
                // non-negative: a left of 1 becomes 2, not -2.
                int v = 3;
                rectF.left = Math.abs(unicodes[i+1]-v);
                rectF.top = Math.abs(unicodes[i+2]);
                rectF.right = Math.abs(unicodes[i+3]+v);
                rectF.bottom = unicodes[i+4];
                rects.add(rectF);
                log("char=" + (char)unicodes[i] + ",left=" + rectF.left + ",right=, " + rectF.right);
            }
        }

        log("sentence = " + sentence);

        /////////////////////////Change Lang
        int pp_Lang = -1;
        // Chinese, Japanese and Thai keep their code in pp_Lang and continue to dictionary
        // segmentation below. Every other language is split at symbols in the default branch and
        // returns there, without the uiLang rotation or the height clamping.
        switch (imageLang) {
            case OcrecogModel.LANG_TRAD_CHINESE:
                pp_Lang = OcrecogModel.LANG_TRAD_CHINESE;
                break;
            case OcrecogModel.LANG_SIMP_CHINESE:
                pp_Lang = OcrecogModel.LANG_SIMP_CHINESE;
                break;
            case OcrecogModel.LANG_JAP:
                pp_Lang = OcrecogModel.LANG_JAP;
                break;
            case OcrecogModel.LANG_THAI:
                pp_Lang = LANG_THAI;
                break;
            default: {
                // other languages: split words at symbols, no dictionary lookup
                int start = 0;
                int end = 0;
                while (start < sentence.length()) {
                    if (end == sentence.length() || StringUtility.isSymbol(sentence.charAt(end))) {
                        if (start != end) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("word", new String(sentence.subSequence(start, end).toString().toCharArray()));
                            // newRectF is the first character's own RectF, so widening it also
                            // changes that element of rects. The result is the smallest box
                            // covering every character in the span.
                            RectF newRectF = rects.get(start);
                            for (int j = start + 1; j < end; j++) { //組合矩型
                                if (rects.get(j).top < newRectF.top) {
                                    newRectF.top = rects.get(j).top;
                                }
                                if (rects.get(j).bottom > newRectF.bottom) {
                                    newRectF.bottom = rects.get(j).bottom;
                                }
                                if (rects.get(j).left < newRectF.left) {
                                    newRectF.left = rects.get(j).left;
                                }
                                if (rects.get(j).right > newRectF.right) {
                                    newRectF.right = rects.get(j).right;
                                }
                            }
                            map.put("rect", newRectF);
                            rets.add(map);
                            // end steps past the symbol before start catches up, so the next word
                            // begins after it.
                            end++;
                            start = end;
                            continue;
                        }
                        start++;
                    }
                    end++;
                }
                return rets;
            }
        }

        // Greedy longest match: from each non-symbol position, the next offset characters are
        // checked against the dictionary, and each miss shrinks the candidate by one. For "ABCD"
        // with only "ABC" in the dictionary, "ABCD" misses, "ABC" matches and becomes a word, and
        // i moves to 3 for "D".
        int i=0;
        int offset = MAX_OFFSET; //一次檢查 n個字元
        loop1:while (i < sentence.length()) {
            // Symbols never become entries; the cursor just steps over them.
            if (StringUtility.isSymbol(sentence.charAt(i))) {
                i=i+1;
            } else {
                // Clipping keeps subSequence inside the text. The shortened offset persists until
                // a word is emitted and is then reset to MAX_OFFSET.
                if ((i+offset) >= sentence.length()) {
                    offset = sentence.length()-i;
                }
                short [] srcShorts = StringUtility.convertStringToShorts(sentence.subSequence(i, i + offset).toString());
                short [] dstShorts = new short[srcShorts.length];
                // Only a return of 1 counts as a match; any other value is treated as a miss.
                int returnCode = JNIOCRSDK.isStringInDict(pp_Lang, srcShorts, dstShorts);
                log("returnCode = " + returnCode);
                if (returnCode == 1) {  //found in dictionary
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String newWord = new String(sentence.subSequence(i, i + offset).toString().toCharArray());

                    // The native round trip through UTF-32 rebuilds the matched text; when it
                    // fails, the empty result leaves the original substring in place.
                    String finalWord = ConvertToSurrogateStr(newWord);
                    if (!finalWord.isEmpty())
                        newWord =finalWord;

                    map.put("word", newWord);
                    RectF newRectF = rects.get(i);
                    // Union of the boxes of characters i through i+offset-1, built inside the
                    // first character's RectF.
                    for (int j = i + 1; j < i+offset; j++) { //組合矩型
                        if (rects.get(j).top < newRectF.top) {
                            newRectF.top = rects.get(j).top;
                        }
                        if (rects.get(j).bottom > newRectF.bottom) {
                            newRectF.bottom = rects.get(j).bottom;
                        }
                        if (rects.get(j).left < newRectF.left) {
                            newRectF.left = rects.get(j).left;
                        }
                        if (rects.get(j).right > newRectF.right) {
                            newRectF.right = rects.get(j).right;
                        }
                    }
                    // For uiLang 1033 the union box is moved into the rotated frame before
                    // clamping. rotateRect returns a new RectF, so the element in rects keeps its
                    // unrotated values.
                    if (uiLang == 1033) {
                        //rotate rects
                        newRectF = rotateRect(newRectF, realHeight);
                    }
                    //Constrain Rect
                    if (newRectF.top < 0) newRectF.top = 0;
                    // With the top clamp just above, this runs after any rotation, so the final
                    // box keeps top at or above 0 and bottom at or below realHeight; left and
                    // right are not clamped.
                    if (newRectF.bottom > realHeight) {
                        newRectF.bottom = realHeight;
                    }
                    map.put("rect", newRectF);
                    i = i + offset;
                    offset = MAX_OFFSET; //重置 offset
                    rets.add(map);
                } else { //not in dict or string.length == 1
                    // A miss with offset above 1 retries the same i with one character fewer, and
                    // continue restarts the loop without moving i.
                    if (offset > 1) {
                        offset--;
                        continue loop1;
                    }
                    else {
                        // At length 1, a character missing from the dictionary still becomes its
                        // own word with its own box. Scanning then resumes at the next character
                        // with a full offset.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        String newWord = new String(sentence.subSequence(i, i + offset).toString().toCharArray());
                        if(!StringUtility.isSymbol(newWord.charAt(0))) {
                            map.put("word", newWord);
                            RectF newRectF = rects.get(i);
                            if (uiLang == 1033) {
                                //rotate rects
                                newRectF = rotateRect(newRectF, realHeight);
                            }
                            //Constrain Rect
                            if (newRectF.top < 0) newRectF.top = 0;
                            if (newRectF.bottom > realHeight) {
                                newRectF.bottom = realHeight;
                            }
                            map.put("rect", newRectF);
                            rets.add(map);
                        }
                        i++;
                        offset = MAX_OFFSET;
                    }
                }
            }
        }
        return rets;
    }
    
    /**
     * Swaps axes for a frame of height h: the old vertical span becomes the horizontal one, and
     * the old horizontal span, flipped against h, becomes the vertical one. With h 100, a rect of
     * left 10, top 20, right 30, bottom 40 gives left 20, top 70, right 40, bottom 90. The input
     * RectF is not changed.
     */
    private static RectF rotateRect(RectF rect, int h) {
        RectF newRect = new RectF();
        newRect.left = rect.top;
        newRect.right = rect.bottom;
        newRect.top = h-rect.right;
        newRect.bottom = h-rect.left;

        return newRect;
    }

    /**
     * Round-trips a word through the native converters, from UTF-16 units to UTF-32, where status
     * 0 means success, and back to UTF-16 with surrogate pairs, where status above 0 means
     * success. Any failure yields the empty string, which getWordRect reads as keep the original
     * word.
     */
    public static String ConvertToSurrogateStr(String word)
    {
        int status = 0;
        log("############ ConvertToSurrogateStr : word = " + word);
        int strLen = word.length();

        short[] utf16LE = new short[strLen];
        for(int i=0; i< strLen; i++)
        {
            utf16LE[i] = (short)word.charAt(i);
        }
        int[] utf32_BE = new int[strLen];
        status = JNIOCRSDK.PPHWRConvertUTF16_2_UTF32( utf16LE, utf32_BE, strLen );
        String finalStr = "";
        log("############ ConvertToSurrogateStr : 轉換為 UTF32, status = " + status);
        if( status == 0 )
        {
            // Two units per character plus one extra pair, so even an all-surrogate result leaves
            // a zero unit that stops the copy loop below.
            short[] utf16BE = new short[(strLen+1)*2]; //拆成2個character
            for(int i=0; i<(strLen+1)*2; i++)
            {
                utf16BE[i] = 0;
            }
            char utf16BE2[] = new char[(strLen+1)*2]; //拆成2個character
            status = JNIOCRSDK.PPHWRUTF32_2_Surrogate ( utf32_BE, utf16BE, strLen ); //轉換為 Surrogate  (BE)
            log("############ ConvertToSurrogateStr : 轉換為 Surrogate,  status2 = " + status);
            if( status > 0 )
            {
                int sourIndex = 0;
                int starInvalid = 0;
                int endInvalid =   0;
                // Stops at the first zero unit, so a zero inside the converted text cuts the
                // result short.
                while(utf16BE[sourIndex]!=0)    {
                    utf16BE2[sourIndex] = (char)utf16BE[sourIndex];
                    // A high surrogate unit (0xD800 to 0xDBFF) is copied together with the next
                    // unit, keeping surrogate pairs whole.
                    if(utf16BE2[sourIndex] >= 0xD800 && utf16BE2[sourIndex] <= 0xDBFF)
                        utf16BE2[++sourIndex] = (char)utf16BE[sourIndex];
                    sourIndex++;
                }

                // With both offsets at 0, this copies exactly the sourIndex units collected above.
                finalStr = String.copyValueOf(utf16BE2,starInvalid,sourIndex-endInvalid);

                log("############ ConvertToSurrogateStr : Surrogate Format : origin word  = " + word);
                log("############ ConvertToSurrogateStr : Surrogate Format : final result = " + finalStr);
            }
        }
        log("############ ConvertToSurrogateStr : result = " + finalStr);
        return finalStr;
    }

    /**
     * Returns the smallest box enclosing all rects, grown inside rects.get(0), so the first list
     * element is modified and returned. Only left is clamped to 0 and right to imgWidth, and an
     * empty list throws IndexOutOfBoundsException.
     */
    public static RectF getImageRect(ArrayList<RectF> rects, int imgWidth) {
        RectF imgRect = rects.get(0);

        for (int i = 1; i < rects.size(); i++) {
            if (imgRect.top > rects.get(i).top) {
                imgRect.top = rects.get(i).top;
            }
            if (imgRect.bottom < rects.get(i).bottom) {
                imgRect.bottom = rects.get(i).bottom;
            }
            if (imgRect.left > rects.get(i).left) {
                imgRect.left = rects.get(i).left;
            }
            if (imgRect.right < rects.get(i).right) {
                imgRect.right = rects.get(i).right;
            }
        }

        if (imgRect.left < 0) imgRect.left = 0;
        if (imgRect.right > imgWidth) {
            imgRect.right = imgWidth;
        }

        return imgRect;
    }

    /**
     * Concatenates the code units of the non-empty records in order, giving the same sentence
     * getWordRect builds before segmenting.
     */
    public static String getRecogStrings(short[] unicodes) {
        String sentence = "";
        for (int i = 0; i < unicodes.length; i=i+5)
        {
            if (unicodes[i] != 0) { //一般字元
                sentence = sentence + (char)unicodes[i];
            }
        }
        return sentence;
    }

    /**
     * Prefixes the message with the method name read from stack frame 3; with DEBUG false nothing
     * is built or written.
     */
    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, "[" + Thread.currentThread().getStackTrace()[3].getMethodName() + "()] " + message);
        }
    }
}
