/*
 * Turns JSON dictionary lookup responses into model objects and renders those objects as
 * standalone HTML pages. Three lookup directions share one pattern: a doXxxDictParser method reads
 * a JSON string into an EngJapDict, ChtEngDict or EngChtDict, and the matching doXxxConvertHtml
 * method walks that model to build the page. Every model text inserted into the markup passes
 * through escapeHtml first. Each parser catches JSONException and returns whatever it had filled
 * before the failure, so a converter may receive a partly populated model. isJsonFormat lets a
 * caller check whether a response is a JSON object before parsing it.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.text.TextUtils;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ui.bookmark.model.AudioDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.ChtEngDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.DefDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.DictContent;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngChtDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngJapDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.Example;
import com.zenvetia.wps.go.main.ui.bookmark.model.ExampleDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.JapDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.PhonicDict;
import com.zenvetia.wps.go.main.ui.bookmark.model.Sentence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtility
{
    public ParserUtility()
    {

    }

    /**
     * String.valueOf turns a null field into the text "null" instead of failing, so a missing
     * model value shows up as that word on the page; htmlEncode then escapes characters such as <
     * and & so dictionary text cannot inject markup.
     */
    private static String escapeHtml(String text)
    {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * sw only decides whether a heading is emitted; the heading text itself comes from
     * engJapDict.mKeyword. After that come one paragraph of all pronunciations, then for each
     * JapDict a "pos [def]" paragraph followed by an optional list of example sentences with their
     * translations.
     */
    public static String doJapEngConvertHtml(String sw, EngJapDict engJapDict)
    {
        String html = "<html>\n <head>\n" +
                "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "  </head>\n" +
                "  <body>";

        // With a null sw the page starts with an empty body; otherwise the same head is rebuilt
        // with the h2 keyword appended.
        if (sw != null)
            html = "<html>\n <head>\n" +
                    "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                    "  </head>\n" +
                    "  <body>" + "<h2><strong>" + escapeHtml(engJapDict.mKeyword) + "</strong></h2>\n";

        if (engJapDict.mPhonicArray != null
                && engJapDict.mPhonicArray.size() > 0) {
            html += "<p>";
            for (PhonicDict phonicDict : engJapDict.mPhonicArray) {
                // A named entry renders as "name [phonics]" plus three non-breaking spaces as a
                // separator, e.g. name US and phonics x give "US&nbsp;[x]&nbsp;&nbsp;&nbsp;"; an
                // unnamed entry gets only "[x]" with no separator, so consecutive unnamed entries
                // sit side by side.
                if (phonicDict.mName != null && phonicDict.mName.length() > 0)
                    html += escapeHtml(phonicDict.mName) + "&nbsp;[" + escapeHtml(phonicDict.mPhonics)
                            + "]&nbsp;&nbsp;&nbsp;";
                else
                    html += "[" + escapeHtml(phonicDict.mPhonics) + "]";
            }

            html += "</p>\n";
        }

        if (engJapDict.mDictArray != null && engJapDict.mDictArray.size() > 0)
        {
            for (JapDict japDict : engJapDict.mDictArray)
            {
                html += "<p>";

                html += escapeHtml(japDict.mPos) + "&nbsp;[" + escapeHtml(japDict.mDef) + "]";

                html += "</p>\n";

                // The nested list is written only when the entry has at least one example, so
                // entries without examples produce just their definition paragraph.
                if (japDict.mSentenceArray != null
                        && japDict.mSentenceArray.size() > 0) {
                    html += "<ol>";
                    for (Example example : japDict.mSentenceArray) {
                        html += "<li type=disc><p>";

                        html += "<b>" + escapeHtml(example.mSentence) + "</b><br>" + "<i>\n"
                                + escapeHtml(example.mTranslate) + "</i><br>\n";

                        html += "</li></p>\n";
                    }
                    html += "</ol>";
                }
            }
        }

        html += "</body>\n</html>";

        return html;
    }

    /**
     * Reads "keyword" and "dictionary" as required keys, while "sentenceList" and "pronunciation"
     * are optional. A missing required key throws JSONException, which is caught, so the returned
     * object is never null but may hold only the parts read before the failure.
     */
    public static EngJapDict doJapEngDictParser(String result)
    {
        EngJapDict engJapDict = new EngJapDict();

        try
        {
            JSONObject jsonObject = new JSONObject(result);

            // If "keyword" is absent, parsing stops here and the returned dictionary has no
            // entries or pronunciations.
            engJapDict.mKeyword = jsonObject.getString("keyword");

            JSONArray jsonArray = jsonObject.getJSONArray("dictionary");

            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonTransObect = jsonArray.getJSONObject(i);

                    if (jsonTransObect != null)
                    {
                        JapDict japDict = new JapDict();

                        // "def" and "pos" are required per entry; if either is missing the whole
                        // parse stops, and because the add happens only after the sentences are
                        // read, this half-built entry is dropped.
                        japDict.mDef = jsonTransObect.getString("def");
                        japDict.mPos = jsonTransObect.getString("pos");

                        if (jsonTransObect.has("sentenceList"))
                        {
                            JSONArray jsonSentenceArray = jsonTransObect.getJSONArray("sentenceList");

                            if (jsonSentenceArray != null)
                            {
                                for (int k = 0; k < jsonSentenceArray.length(); k++)
                                {
                                    JSONObject jsonSentenceObect = jsonSentenceArray.getJSONObject(k);

                                    if (jsonSentenceObect != null)
                                    {
                                        Example example = new Example();

                                        example.mSentence = jsonSentenceObect.getString("sentence");
                                        example.mTranslate = jsonSentenceObect.getString("translate");

                                        japDict.mSentenceArray.add(example);
                                    }
                                }
                            }
                        }

                        engJapDict.mDictArray.add(japDict);
                    }
                }
            }

            // Pronunciations are read after the definitions, so a failure in any definition entry
            // also leaves the pronunciation list empty.
            if (jsonObject.has("pronunciation")) {
                JSONArray jsonArray2 = jsonObject.getJSONArray("pronunciation");

                if (jsonArray2 != null) {
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObect = jsonArray2.getJSONObject(j);

                        if (jsonObect != null) {
                            PhonicDict phonicDict = new PhonicDict();

                            // Both keys are optional; an entry without "name" is later rendered in
                            // the bracket-only form by doJapEngConvertHtml.
                            if (jsonObect.has("name"))
                                phonicDict.mName = jsonObect.getString("name");

                            if (jsonObect.has("phonics"))
                                phonicDict.mPhonics = jsonObect.getString("phonics");

                            engJapDict.mPhonicArray.add(phonicDict);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return engJapDict;
    }

    /**
     * Unlike the Japanese variant, the heading text is sw itself rather than a model field. Each
     * DictContent yields a "category [phonogram]" paragraph, then each Sentence yields its
     * explanation paragraph and an ordered list of its examples.
     */
    public static String doChtEngConvertHtml(String sw, ChtEngDict chtEngDict)
    {
        String html = "<html>\n <head>\n" +
                "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "  </head>\n" +
                "  <body>";

        if (sw != null)
            html = "<html>\n <head>\n" +
                    "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                    "  </head>\n" +
                    "  <body>" + "<h2><strong>" + escapeHtml(sw) + "</strong></h2>\n";

        if (chtEngDict.mContentArray != null && chtEngDict.mContentArray.size() > 0)
        {
            for (DictContent dictContent : chtEngDict.mContentArray)
            {
                html += "<p>";

                html += escapeHtml(dictContent.mCategory) + "&nbsp;[" + escapeHtml(dictContent.mPhonogram) + "]";

                html += "</p>\n";

                // Iterated without a null check, so every DictContent must carry non-null sentence
                // and example lists.
                for (Sentence sentence : dictContent.mSentenceArray)
                {
                    html += "<p>";

                    html += escapeHtml(sentence.mExplain);

                    html += "</p>\n";

                    // The list tags are written even when a Sentence has no examples, which
                    // produces an empty ol.
                    html += "<ol>";
                    for (Example example : sentence.mExampleArray)
                    {
                        html += "<li type=disc><p>";

                        html += "<b>" + escapeHtml(example.mSentence) + "</b><br>"
                                + "<i>\n" + escapeHtml(example.mTranslate) + "</i><br>\n";

                        html += "</li></p>\n";
                    }
                    html += "</ol>";
                }
            }
        }

        html += "</body>\n</html>";

        return html;
    }

    /**
     * The key "sentenceList" is used at two levels: under a dictionary entry it holds
     * explanations, and under each explanation it holds example sentences. "category",
     * "phonogram", "explain", "sentence" and "translate" are required; on a JSONException, the
     * entries completed so far are kept and the one in progress is dropped.
     */
    public static ChtEngDict doChtEngDictParser(String result)
    {
        ChtEngDict chtEngDict = new ChtEngDict();

        try
        {
            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = jsonObject.getJSONArray("dictionary");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonDictObject = jsonArray.getJSONObject(i);

                DictContent dict = new DictContent();
                dict.mCategory = jsonDictObject.getString("category");
                dict.mPhonogram = jsonDictObject.getString("phonogram");

                if (jsonDictObject.has("sentenceList"))
                {
                    JSONArray jsonSentenceArray = jsonDictObject.getJSONArray("sentenceList");

                    for (int j = 0; j < jsonSentenceArray.length(); j++)
                    {
                        JSONObject jsonSentenceObect = jsonSentenceArray.getJSONObject(j);
                        Sentence sentence = new Sentence();
                        sentence.mExplain = jsonSentenceObect.getString("explain");

                        if (jsonSentenceObect.has("sentenceList"))
                        {
                            JSONArray jsonExampleArray = jsonSentenceObect.getJSONArray("sentenceList");

                            for (int k = 0; k < jsonExampleArray.length(); k++)
                            {
                                JSONObject jsonExampleObect = jsonExampleArray.getJSONObject(k);
                                Example example = new Example();
                                example.mSentence = jsonExampleObect.getString("sentence");
                                example.mTranslate = jsonExampleObect.getString("translate");

                                sentence.mExampleArray.add(example);
                            }
                        }

                        dict.mSentenceArray.add(sentence);
                    }
                }

                chtEngDict.mContentArray.add(dict);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return chtEngDict;
    }

    /**
     * Unlike the other converters, the heading depends only on engChtDict.mName being non-null.
     * The page lists audio pronunciations in one paragraph, definitions one per line with the part
     * of speech in bold italics, then an example section.
     */
    public static String doEngChtConvertHtml(Context context, EngChtDict engChtDict)
    {
        String html = "<html>\n <head>\n" +
                "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "  </head>\n" +
                "  <body>";

        if (engChtDict.mName != null)
            html = "<html>\n <head>\n" +
                    "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                    "  </head>\n" +
                    "  <body>" + "<h2><strong>" + escapeHtml(engChtDict.mName) + "</strong></h2>\n";

        if (engChtDict.mAudioArray != null && engChtDict.mAudioArray.size() > 0)
        {
            html += "<p>";
            for (AudioDict audioDict : engChtDict.mAudioArray)
            {
                html += escapeHtml(audioDict.mAudioType) + "&nbsp;[" + escapeHtml(audioDict.mPhonics) + "]&nbsp;&nbsp;&nbsp;";
            }

            html += "</p>\n";
        }

        if (engChtDict.mDefArray != null && engChtDict.mDefArray.size() > 0)
        {
            html += "<p>";
            for (DefDict defDict : engChtDict.mDefArray)
            {
                html += "<i><b>" + escapeHtml(defDict.mPos) + "</b></i>" + " " + escapeHtml(defDict.mDef) + "<br>\n";
            }

            html += "</p>\n";
        }

        // This heading is always emitted, even when there are no examples; its label comes from a
        // string resource, so context must be non-null.
        html += "<h3><b>" + context.getResources().getString(R.string.bookmark_example_ch) + ":</b><br></h3>\n";

        if (engChtDict.mExampleArray != null && engChtDict.mExampleArray.size() > 0)
        {
            html += "<ol>";
            for (ExampleDict exampleDict : engChtDict.mExampleArray)
            {
                html += "<li type=disc><p>";

                html += "<b>" + escapeHtml(exampleDict.mSentence) + "</b><br>" + "<i>\n" + escapeHtml(exampleDict.mTranslate)
                        + "</i><br>\n";

                html += "</li></p>\n";
            }
            html += "</ol>";
        }

        html += "</body>\n</html>";

        return html;
    }

    /**
     * Returns true only when the whole string parses as a JSON object, so a JSON array text yields
     * false; each non-JSON input also prints a stack trace.
     */
    public static boolean isJsonFormat(String result)
    {
        boolean isJson = false;
        try
        {
            new JSONObject(result);
            isJson = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return isJson;
    }

    /**
     * All four keys are required and read in a fixed order: "name", "audio", "def", "example". A
     * missing "audio" stops parsing before the definitions and examples, leaving those lists empty
     * while mName keeps its value.
     */
    public static EngChtDict doEngChtDictParser(String result)
    {
        EngChtDict engChtDict = new EngChtDict();

        try
        {
            JSONObject jsonObject = new JSONObject(result);

            engChtDict.mName = jsonObject.getString("name");

            JSONArray jsonAudioArray = jsonObject.getJSONArray("audio");
            for (int i = 0; i < jsonAudioArray.length(); i++)
            {
                JSONObject jsonAudioObect = jsonAudioArray.getJSONObject(i);
                AudioDict audioDict = new AudioDict();

                // The JSON "name" field goes into mAudioType, which the converter prints before
                // the bracketed phonics.
                audioDict.mAudioType = jsonAudioObect.getString("name");
                audioDict.mPhonics = jsonAudioObect.getString("phonics");

                engChtDict.mAudioArray.add(audioDict);
            }

            JSONArray jsonDefArray = jsonObject.getJSONArray("def");
            for (int j = 0; j < jsonDefArray.length(); j++)
            {
                JSONObject jsonDefObect = jsonDefArray.getJSONObject(j);
                DefDict defDict = new DefDict();

                defDict.mDef = jsonDefObect.getString("def");
                defDict.mPos = jsonDefObect.getString("pos");

                engChtDict.mDefArray.add(defDict);
            }

            JSONArray jsonExampleArray = jsonObject.getJSONArray("example");
            for (int k = 0; k < jsonExampleArray.length(); k++)
            {
                JSONObject jsonExampleObect = jsonExampleArray.getJSONObject(k);
                ExampleDict exampleDict = new ExampleDict();

                exampleDict.mSentence = jsonExampleObect.getString("sentence");
                exampleDict.mTranslate = jsonExampleObect.getString("translate");

                engChtDict.mExampleArray.add(exampleDict);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return engChtDict;
    }

}
