package com.zenvetia.wps.go.main.utility;

import android.text.format.DateFormat;

import com.zenvetia.ppbasicsupport.DateTimeUtil;
import com.zenvetia.wps.go.BuildConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtility {
	/**
	 * "kk" is the 1-24 hour field, so a time five minutes after midnight is written with hour 24,
	 * for example 240509.
	 */
	private static final String DATE_FORMAT_for_EXCHANGED_BOOKMARK = "yyyy-MM-dd-kkmmss";
	private static final String DATE_FORMAT_BOOKMARK_DISPLAY = "yyyy/MM/dd kk:mm:ss";
	private static final String DATE_FORMAT_for_EXCHANGED_BOOKMARK_FILENAME = "yyyyMMdd_kkmmss";
	
	private static final String LOCAL_DATE_FORMAT_for_DISPLAY = "yyyy-MM-dd";

	/**
	 * get build year time
	 * @return the build year, or an empty string on failure
	 */
	public static String getBuildYear() {
		String buildTimeString = "";
		try {
			// getting time of build
			buildTimeString = (String)DateFormat.format("yyyy", BuildConfig.buildTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildTimeString;
	}	
	
	public static String getBuildTime() {
		String buildTimeString = "";
		try {
			// getting time of build
			buildTimeString = (String)DateFormat.format("yyyyMMdd", BuildConfig.buildTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildTimeString;
	}

	/**
	 * To get the standard time format that a client collects.
	 * @return the current Unix time as a string
	 */
	public static String getStandardTimeFormat() {
		long l_time = DateTimeUtil.getCurrentUnixTime();
		return Long.toString(l_time);
	}
	
	/**
	 * To correct the wrong time format, given in seconds, to milliseconds.
	 * @param strUTCTime
	 * @return
	 */
	public static String correctWrongUTCTimeToStandardTimeFormat(String strUTCTime){
		Double UTCTime = Double.valueOf(strUTCTime);
		Long milliseconds = Double.valueOf((UTCTime*1000)).longValue();			
		return Long.toString(new Date(milliseconds).getTime());
	}
	
	/**
	 * To generate the wrong time format, in seconds, from standard time format.	
	 * @param strStandardTime
	 * @return
	 */
	public static String generateWrongUTCTimeFromStandardTimeFormat(String strStandardTime){
		long llStandardTime = 0;
        try
        {
        	// Long.decode also accepts "0x" hex and reads a leading 0 as octal, so "010" counts as
        	// 8 ms. On a parse failure the value stays 0 and "0.0" is returned.
        	llStandardTime = Long.decode(strStandardTime).longValue();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        
        Double d = new Double(llStandardTime);
        // Double.toString switches to exponent form from 10^7 upward: "1500000000000" gives
        // "1.5E9", which Double.valueOf reads back.
        return Double.valueOf(d/1000).toString();
	}
	
	public static String getStandardTimeFormatFromOutputTimeFormat(String strDate){
		String strStandardTimeFormat = "";
		try {
			// Returns "" when strDate cannot be parsed with the yyyy-MM-dd-kkmmss pattern.
			long result = DateTimeUtil.convertStringToUnixTime(strDate, DATE_FORMAT_for_EXCHANGED_BOOKMARK);
			strStandardTimeFormat = Long.toString(result); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strStandardTimeFormat;
	}
	
	public static boolean isSimplifiedEnv(){
		String code = LangUtility.convertIDToCode();
		// Exact, case-sensitive comparison.
		if (code.equals("CN")){
			return true;
		}else{
			return false;
		}
	}
	
	public static long getBookmarkSystemDate(){
		// get time in milliseconds
		return new Date().getTime();
	}
	
	/**
	 * Uses the default locale and time zone. A new SimpleDateFormat is created on each call, so no
	 * instance is shared between threads.
	 */
	public static String getBookmarkDisplayDate(long milli){		
		return new SimpleDateFormat(DATE_FORMAT_BOOKMARK_DISPLAY).format(new Date(milli));
	}
}
