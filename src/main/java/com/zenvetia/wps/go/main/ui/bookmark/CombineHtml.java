/*
 * Reads a packaged asset file and returns its whole text as one String through a static helper;
 * the instance only keeps a Context.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class CombineHtml {
    private Context mContext;

    public CombineHtml(Context context)
    {
        mContext = context;
    }

    /**
     * Reads in 64K-character chunks until end of stream; if an error occurs, it returns whatever
     * was read before it, or an empty string.
     */
    public static String loadHtmlAsset( String filename, Context context )
    {
        AssetManager assets = context.getAssets();
        BufferedReader reader = null;
        String buffer = "";
        try
        {
            reader = new BufferedReader( new InputStreamReader( assets.open( filename ) ) );

            // do reading, usually loop until end of file reading
            char[] cbuf = new char[65536];
            int len = reader.read(cbuf);
            while(len != -1)
            {
                // Only the first len characters are new; the rest of cbuf may still hold
                // characters from an earlier, longer read.
                String sbuf = new String(cbuf);
                buffer = buffer + new String(sbuf.substring(0, len).toCharArray());
                len = reader.read(cbuf);
            }

            reader.close();

        }

        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        catch( Exception e )
        {
            e.printStackTrace();
        }

        return buffer;
    }
}
