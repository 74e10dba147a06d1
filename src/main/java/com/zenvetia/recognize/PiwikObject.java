/*
 * Holds the parameters of a single tracking hit in one shared instance and sends them as one HTTPS
 * GET whose query string carries them, with the device info as User-Agent. Callers fill every
 * value through the setters, then call sendTrace, which checks that all seven are non-empty. If
 * they are, it starts a background task that builds the URL from the fields and sends it. If not,
 * it shows a toast and sends nothing. Values stay in the fields between calls, so later hits reuse
 * them until replaced. The response body is only logged, and failures are printed and dropped.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class PiwikObject {

    private String mDeviceInfo;
    private String mRes;
    private String mURL;
    private String mUserID;
    private String mUniqueID;
    private String mIDSite;
    private String mServerAddress;
    /**
     * Milliseconds; applied separately as the connect timeout and as the read timeout.
     */
    private final int NETWORK_CONNECT_TIMEOUT = 15000;
    private final String TAG = "PiwikObject";
    /**
     * Fixed at "1" and sent on every request as rec and apiv; no method changes them.
     */
    private String mRec = "1";
    private String mApiv = "1";
    /**
     * Both are static. mInstance is created once, and mContext is replaced on every getInstance
     * call.
     */
    private static PiwikObject mInstance = null;
    private static Context mContext = null;

    private PiwikObject(Context context) {
        init(context);
    }

    /**
     * Only the first call constructs the instance. Later calls return that same object but still
     * swap in the new context, so the toast in sendTrace uses whichever context was passed most
     * recently.
     */
    public static PiwikObject getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new PiwikObject(context);
        }
        return mInstance;
    }

    public void setDeviceInfo(final String info){
        this.mDeviceInfo = info;
    }
    public void setRes(final String info){
        this.mRes = info;
    }
    public void setURL(final String info){
        this.mURL = info;
        try {
            // Form encoding, so for example "a b/c" is stored as "a+b%2Fc"; the plain assignment
            // above is what remains if this throws.
            this.mURL = URLEncoder.encode(info, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * The user ID, like the URL, is URL-encoded here (UTF-8, form encoding). If encoding throws,
     * the raw value stays. The other setters store their values as given.
     */
    public void setUserID(final String info){
        this.mUserID = info;
        try {
            this.mUserID = URLEncoder.encode(info, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void setUniqueID(final String info){
        this.mUniqueID = info;
    }
    public void setIDSite(final String info){
        this.mIDSite = info;
    }
    public void setTraceServerAddress(final String info){
        this.mServerAddress = info;
    }


    /**
     * The returned flags are indexed 0 server address, 1 unique ID, 2 user ID, 3 URL, 4 site ID, 5
     * res, 6 device info, so the caller can tell which setter was skipped. The send is
     * asynchronous, so an all-false result means a request was started, not that it was delivered.
     */
    public boolean[] sendTrace() {

        // each entry is true when the matching required parameter is missing
        boolean[] empty = new boolean[7];

        if (null == mServerAddress || mServerAddress.isEmpty()) {
            empty[0] = true;
        }
        if (null == mUniqueID || mUniqueID.isEmpty()) {
            empty[1] = true;
        }
        if (null == mUserID || mUserID.isEmpty()) {
            empty[2] = true;
        }
        if (null == mURL || mURL.isEmpty()) {
            empty[3] = true;
        }
        if (null == mIDSite || mIDSite.isEmpty()) {
            empty[4] = true;
        }
        if (null == mRes || mRes.isEmpty()) {
            empty[5] = true;
        }
        if (null == mDeviceInfo || mDeviceInfo.isEmpty()) {
            empty[6] = true;
        }

        // A single true flag is enough to block the send.
        boolean hasParemeterNotSet = false;
        for (boolean item : empty) {
            if (item) {
                hasParemeterNotSet = true;
                break;
            }
        }
        if (!hasParemeterNotSet) {
            // A fresh task is made on each call because an AsyncTask instance can be executed only
            // once.
            SendInfoAsyncTask task = new SendInfoAsyncTask();
            task.execute();
        } else {
            Toast.makeText(mContext, "has parameter not filled in", Toast.LENGTH_SHORT).show();
        }
        return empty;
    }

    /**
     * Runs sendTraceContent off the main thread; the result is always "ok" whatever happened, and
     * the other hooks do nothing.
     */
    private class SendInfoAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            sendTraceContent();
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private void init(Context context) {
    }

    /**
     * For example, release "13" and model "X1" give "Mozilla/5.0 (Android 13; X1)", a value meant
     * for setDeviceInfo.
     */
    public static String collectDeviceInfo() {
        return String.format("Mozilla/5.0 (Android %s; %s)", Build.VERSION.RELEASE, Build.MODEL);
    }

    /**
     * A random version-4 UUID in its 36-character text form.
     */
    public String generateUserID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Picks len characters uniformly from the 62 letters and digits. A len of 16 gives a
     * 16-character string, while a len of 0 gives an empty string, which sendTrace would report as
     * missing. A negative len makes the StringBuilder constructor throw.
     */
    public String generateUniqueID(int len) {
        String charset = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(charset.charAt(random.nextInt(charset.length())));
        return sb.toString();
    }

    private void sendTraceContent() {
        // Values other than uid and url are put into the query exactly as set, so anything they contain
        // goes into the URL unchanged.
        String urlString = "https://" + mServerAddress + "/p.php?idsite=" + mIDSite + "&rec=" + mRec + "&apiv=" + mApiv
            + "&uid=" + mUserID + "&res=" + mRes + "&_id=" + mUniqueID + "&url=" + mURL;
        Log.d(TAG, "a urlstring: " + urlString);
        HttpsURLConnection httpsURLConnection = null;
        try {
            URL url = new URL(urlString);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            if (null != httpsURLConnection) {
                httpsURLConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
                httpsURLConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);

                httpsURLConnection.setRequestMethod("GET");
                httpsURLConnection.setRequestProperty("User-Agent", mDeviceInfo);
                httpsURLConnection.connect();
                // For an HTTP error status getInputStream throws an IOException, which lands in
                // the catch blocks below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                StringBuffer stringBuilder = new StringBuffer();
                String line = null;
                // Lines are joined with no separator, so line breaks in the response are lost in
                // the log.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                Log.d(TAG, "html: " + stringBuilder.toString());
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions, so the connection is always
            // released.
            if (null != httpsURLConnection) {
                httpsURLConnection.disconnect();
            }
        }
    }
}
