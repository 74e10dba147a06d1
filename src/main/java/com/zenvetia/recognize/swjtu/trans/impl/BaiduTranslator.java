/*
 * Implements one Querier translator over Baidu's web translation endpoint. query builds a GET URL
 * from the two LANG codes, the URL-encoded text and the token, sends it with the optional cookie,
 * reads the whole body and hands it to parse. parse turns the JSON answer into plain text. Each
 * failure, from empty text through I/O errors to an unusable answer, ends as null, which
 * Querier.execute drops from its results.
 */
package com.zenvetia.recognize.swjtu.trans.impl;

import android.content.Context;
import android.util.Log;

import com.zenvetia.recognize.swjtu.lang.LANG;
import com.zenvetia.recognize.swjtu.querier.Querier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Baidu translation request: sends the text with the page's cookie and token to
 * fanyi.baidu.com/v2transapi and reads the translated paragraphs from trans_result.data[].dst.
 */
public class BaiduTranslator implements Querier.Translator<String, LANG, LANG> {
    private static final String TAG = "BaiduTranslator";
    private static final String URL_TRANS = "https://fanyi.baidu.com/v2transapi";
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds, so a request can
     * wait 15 s to connect and 15 s on each read.
     */
    private static final int TIMEOUT = 15000;

    private final Context mContext;
    private final String mCookie;
    private final String mToken;

    public BaiduTranslator(Context context, String cookie, String token) {
        mContext = context;
        mCookie = cookie;
        mToken = token;
    }

    /**
     * Returns the translation, paragraphs joined by "\n", or null when the request fails or the
     * answer holds no translation.
     */
    @Override
    public String query(LANG from, LANG to, String text) {
        // Empty text returns before any network use.
        if (text == null || text.isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // The text and the token are both URL-encoded as UTF-8, and a null token is sent as an
            // empty token parameter.
            String url = URL_TRANS + "?from=" + from.getCode() + "&to=" + to.getCode()
                    + "&query=" + URLEncoder.encode(text, "UTF-8")
                    + "&transtype=translang&simple_means_flag=3&domain=common"
                    + "&token=" + URLEncoder.encode(mToken == null ? "" : mToken, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            if (mCookie != null) {
                conn.setRequestProperty("Cookie", mCookie);
            }

            StringBuilder json = new StringBuilder();
            // Lines are joined without separators, which is enough for parsing JSON.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            return parse(json.toString());
        } catch (IOException e) {
            Log.i(TAG, "query failed: " + e);
            return null;
        } finally {
            // The connection is released on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Example: {"trans_result":{"data":[{"dst":"a"},{"dst":"b"}]}} gives "a\nb". An entry without
     * dst adds "". A missing trans_result or an empty data array gives null, and malformed JSON or
     * a non-object entry ends in the catch with null.
     */
    static String parse(String json) {
        try {
            JSONObject top = new JSONObject(json);
            JSONObject transResult = top.optJSONObject("trans_result");
            if (transResult == null) {
                return null;
            }
            JSONArray data = transResult.optJSONArray("data");
            if (data == null || data.length() == 0) {
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < data.length(); i++) {
                if (i > 0) {
                    result.append("\n");
                }
                result.append(data.getJSONObject(i).optString("dst"));
            }
            return result.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
