/*
 * Sends a single visit-tracking hit to an analytics server over HTTPS. Callers obtain one
 * process-wide instance from getInstance and configure it through the setters. sendTrace then
 * checks that all seven values are set and, if so, runs a GET request from an AsyncTask with those
 * values as query parameters. Helpers build a browser-style User-Agent and random identifiers that
 * callers can pass to the setters. Values stay in the shared instance, so they remain set for
 * later sendTrace calls.
 */
package com.zenvetia.wps.go.main.utility;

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

public class PiwikObject
{
    private static PiwikObject mInstance = null;
    /**
     * Replaced on every getInstance call; sendTrace uses it only to show the missing-parameter
     * toast.
     */
    private static Context mContext = null;


    /**
     * Milliseconds; used as both the connect and the read timeout, so one request can wait up to
     * 15 s for each.
     */
    private final int NETWORK_CONNECT_TIMEOUT = 15000;
    private final String TAG = "PiwikObject";

    //default request parameters
    private String mRec = "1";
    /**
     * Sent unchanged as the rec and apiv query values on every request.
     */
    private String mApiv = "1";


    private String mServerAddress; //The server address of Piwik
    private String mIDSite;   //The ID of the website we're tracking a visit for
    private String mUserID;   //URL-encoded user ID
    private String mUniqueID;    //The unique visitor ID
    private String mDeviceInfo;  //User-Agent of the mobile device
    private String mURL;   //What page the user is visiting
    private String mRes;   //Resolution of the device the visitor is using


    private PiwikObject(Context context) {
        init(context);
    }

    /**
     * Only the first call constructs the instance. Each call still stores its own context, so the
     * toast in sendTrace uses the context from the most recent caller.
     */
    public static PiwikObject getInstance(Context context)
    {
        mContext = context;
        if (mInstance == null)
        {
            mInstance = new PiwikObject(context);
        }

        return mInstance;
    }

    public void setDeviceInfo(String deviceInfo)
    {
        mDeviceInfo = deviceInfo;
    }

    public void setRes(String res)
    {
        mRes = res;
    }

    public void setURL(String url)
    {
        mURL = url;
    }

    /**
     * The value is stored already URL-encoded, so sendTraceContent inserts it into the query
     * without encoding it again; if encoding throws, the raw value is kept.
     */
    public void setUserID(String userID)
    {
        mUserID = userID;

        try {
            mUserID = URLEncoder.encode(mUserID, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setUniqueID(String uniqueID)
    {
        mUniqueID = uniqueID;
    }

    public void setIDSite(String idSite)
    {
        mIDSite = idSite;
    }

    public void setTraceServerAddress(String serverAddress)
    {
        mServerAddress = serverAddress;
    }

    /**
     * Returns one flag per required value, in this order: server, unique ID, user ID, URL, site
     * ID, resolution, device info; a true flag means that value is null or empty. The request
     * starts only when every flag is false, and the method returns without waiting for it. For
     * example, with only mRes unset, index 5 is true, a toast is shown and nothing is sent.
     */
    public boolean[] sendTrace()
    {
        boolean bReturn = false;
        boolean[] checkError = new boolean[7];

        if (mServerAddress == null || mServerAddress.isEmpty())
        {
            checkError[0] = true;
        }

        if (mUniqueID == null || mUniqueID.isEmpty())
        {
            checkError[1] = true;
        }

        if (mUserID == null || mUserID.isEmpty())
        {
            checkError[2] = true;
        }

        if (mURL == null || mURL.isEmpty())
        {
            checkError[3] = true;
        }

        if (mIDSite == null || mIDSite.isEmpty())
        {
            checkError[4] = true;
        }

        if (mRes == null || mRes.isEmpty())
        {
            checkError[5] = true;
        }

        if (mDeviceInfo == null || mDeviceInfo.isEmpty())
        {
            checkError[6] = true;
        }

        for (int i = 0 ; i < checkError.length ; i++)
        {
            if (checkError[i] == true)
            {
                bReturn = true;
                break;
            }
        }

        if (bReturn == false)
        {
            SendInfoAsyncTask sendInfo = new SendInfoAsyncTask();
            sendInfo.execute();
        }
        else
        {
            Toast.makeText(mContext, "has parameter not filled in", Toast.LENGTH_SHORT).show();
        }

        return checkError;
    }

    /**
     * Puts "Android <release>; <model>" in parentheses after a fixed browser token; for example,
     * release 13 and model X1 give "(Android 13; X1)" after that token.
     */
    public static String collectDeviceInfo()
    {
        String sDeviceInfo = "";
        StringBuilder sb = new StringBuilder();
        sb.append("Android");
        sb.append(" ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("; ");
        sb.append(Build.MODEL);


        sDeviceInfo = String.format("Mozilla/5.0 (%s)", sb.toString());

        return sDeviceInfo;
    }

    /**
     * Returns a random 36-character hyphenated UUID string; setUserID's URL encoding leaves its
     * letters, digits and hyphens unchanged.
     */
    public String generateUserID()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * create a random alphanumeric unique ID
     * @param length :length of the unique ID want to create
     * @return the generated ID
     */
    public String generateUniqueID(int length)
    {
        String sUniqueID = "";
        String data = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);

        // Each character is drawn uniformly from the 62 letters and digits. A length of 0 returns
        // an empty string, and a negative length makes the StringBuilder constructor throw
        // NegativeArraySizeException.
        for (int i = 0 ; i < length ; i++)
        {
            sb.append(data.charAt(random.nextInt(data.length())));
        }

        sUniqueID = sb.toString();

        return sUniqueID;
    }



    private void init(Context context)
    {

    }

    /**
     * Runs on the AsyncTask's background thread. Only mURL is encoded here; mUserID was encoded in
     * setUserID, and the other values are inserted as given. The response body is read in full but
     * only logged. Every exception is caught and printed, so a failed send is never reported back
     * to sendTrace's caller.
     */
    private void sendTraceContent()
    {
        String urlstring = "";
        HttpsURLConnection urlConnection = null;

        try
        {
            urlstring = "https://" + mServerAddress + "/p.php?" +
                        "idsite=" + mIDSite +
                        "&rec=" + mRec +
                        "&apiv=" + mApiv +
                        "&uid=" + mUserID +
                        "&res=" + mRes +
                        "&_id=" + mUniqueID +
                        "&url=" + URLEncoder.encode(mURL, StandardCharsets.UTF_8.name());

            Log.d(TAG, "a urlstring: " + urlstring);

            URL url = new URL(urlstring);
            // The cast holds because the address is always built with the https scheme.
            urlConnection = (HttpsURLConnection) url.openConnection();

            if (urlConnection != null)
            {
                urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
                urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);

                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("User-Agent", mDeviceInfo);
                urlConnection.connect();

                // Reading the input stream waits for the response; an error status surfaces here
                // as an IOException, which is caught below.
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection
                        .getInputStream()));
                String inputLine;
                StringBuffer html = new StringBuffer();

                while ((inputLine = in.readLine()) != null)
                {
                    html.append(inputLine);
                }
                in.close();

                Log.d(TAG, "html: " + html.toString());
            }
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both success and failure, so the connection is released even when a timeout
            // or an I/O error occurs.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }


    /**
     * A non-static inner class, so doInBackground can call sendTraceContent on the enclosing
     * instance with its current fields.
     */
    private class SendInfoAsyncTask extends AsyncTask<Void, Integer, String>
    {

        public SendInfoAsyncTask()
        {

        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(Void... arg0)
        {
            // "ok" is returned whether or not the request succeeded.
            String result = "ok";

            sendTraceContent();
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String result)
        {

        }

    }

}
