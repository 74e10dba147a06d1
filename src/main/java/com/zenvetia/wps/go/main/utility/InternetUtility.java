/*
 * Gathers connectivity state and device diagnostics and hands them to a feedback email.
 * checkInternetConnection is the shared network test, and showNoInternetMsg uses it to decide
 * whether to warn the user. getCurrentSsid reads the name of the connected Wi-Fi network.
 * getAppInfo builds a multi-line report from build fields, storage sizes, display metrics, network
 * flags, stored preferences and search-engine languages. sendAppInfo passes that report as the
 * email body, first through the log collector and otherwise through a mail intent; getAppInfo, and
 * so sendAppInfo, casts the context to Activity without a check.
 */
package com.zenvetia.wps.go.main.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.define.Global;
import com.zenvetia.wps.go.main.manager.SearchEngineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InternetUtility
{
    /**
     * A function - to check network connection
     *
     * @return Network is well or not
     */
    public static boolean checkInternetConnection(Context sActivity)
    {
		ConnectivityManager sConMgr = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network means there is no default network, and it is tested first so the
		// short-circuit never calls isAvailable or isConnected on null; each test queries
		// getActiveNetworkInfo again.
		if (sConMgr.getActiveNetworkInfo() == null || !sConMgr.getActiveNetworkInfo().isAvailable() || !sConMgr.getActiveNetworkInfo().isConnected())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
    
    /**
     * Returns null when Wi-Fi is not connected or the reported SSID is empty; otherwise returns
     * the network name without its quote characters.
     */
    public static String getCurrentSsid(Context sActivity) 
	{

		ConnectivityManager sConnManager = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo sWifiNetworkInfo = sConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (sWifiNetworkInfo.isConnected()) 
		{
			WifiManager sWifiManager = (WifiManager) sActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo sWifiInfo = sWifiManager.getConnectionInfo();
			
			if(sWifiInfo != null && !TextUtils.isEmpty(sWifiInfo.getSSID()))
			{
				// replace removes every double-quote character in the name, not only the
				// surrounding pair.
				return sWifiInfo.getSSID().replace("\"", "");
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	} 

	/**
	 * Show no internet access alert dialog
	 * @param sMainView view
	 * @param sContext context
     *
	 * @return true if the network is connected, false if the alert was shown
	 */
	public static boolean showNoInternetMsg(Context sContext, View sMainView) {
        // When connected, the method returns true at once and shows no UI.
        if (!InternetUtility.checkInternetConnection(sContext)) {

            Activity activity;
            // Only an Activity can be checked for finishing below and handed to DialogUtility, so
            // any other context leaves activity null.
            if (sContext instanceof Activity) {
                activity = (Activity) sContext;
            } else {
                activity = null;
            }

            // The plain AlertDialog is used when there is no view, no activity, or the view is not
            // activated; otherwise the custom no-title layout is shown through DialogUtility.
            if (sMainView == null || activity == null || !sMainView.isActivated()) {
                AlertDialog.Builder sAlt = new AlertDialog.Builder(sContext);
                sAlt.setCancelable(false);
                sAlt.setTitle(sContext.getResources().getString(R.string.Net_network_failed_alert_dlg_title));
                sAlt.setMessage(sContext.getResources().getString(R.string.Net_network_failed_alert_dlg_message));
                sAlt.setPositiveButton(sContext.getResources().getString(R.string.Menu_alert_dlg_button_ok), null);

                // Showing a dialog needs a live activity window, so with a non-activity context or
                // a finishing activity the builder is dropped unshown, yet false is still
                // returned.
                if (activity != null && !activity.isFinishing()) {
                    sAlt.show();
                }
            } else {
                if (sContext instanceof Activity) {
                    // A single-entry array, so the custom dialog gets only the OK button label.
                    String[] sBtnString = {sContext.getResources().getString(R.string.Menu_alert_dlg_button_ok)};
                    DialogUtility.UniqueDialogInterface((Activity) sContext, R.layout.basic_dialog_layout_no_title,
                            sMainView, null, sContext.getResources().getString(R.string.Net_network_failed_alert_dlg_message), sBtnString, null);
                }
            }
            // False tells the caller the network is down, whether or not a dialog could actually
            // be displayed.
            return false;
        }
        return true;
    }
    
	/**
	 * Returns newline-separated "label = value" lines; sContext must be an Activity because the
	 * window manager is reached through a cast, and sContentResolver is only used for the
	 * finish-activities check.
	 */
	public static String getAppInfo(Context sContext, ContentResolver sContentResolver)
	{
		final String SDK = Build.VERSION.SDK;
		final String TAG = Build.MODEL;
		final String VERSION_RELEASE = Build.VERSION.RELEASE;
		/*
		 * Manufacturer fields
		 */
		final String BRAND = Build.MANUFACTURER;
		/*
		 * BT Paired Device List
		 */
		ArrayList<String> sBTPairedDeviceList = new ArrayList<String>();
        /*
		 * SearchEngine
		 */
        SearchEngineManager sSearchEngineManager = SearchEngineManager.getInstance(sContext, null);
        // The result is read as [0] for the OCR language and [1] for the translation language, so
        // it must hold at least two entries.
        String[] sCurrentLang = sSearchEngineManager.getCurrentLang(0);
        /*
		 * Free Space Field
		 */
        /*
		 * SD Card Free Space
		 */
        double sSDCardFreeSpace = FileUtility.getSDCardAvailSize();
        /* 
		 * Device Space
		 */
		double sDeviceSpace = FileUtility.getDeviceSpaceAvailSize();
		
		/*
		 * Internet State
		 */
        NetworkInfo[] info = ((ConnectivityManager)(sContext.getSystemService(Context.CONNECTIVITY_SERVICE))).getAllNetworkInfo();
        boolean sWifiConnected = false;
        boolean sMobileConnected = false;
        
        // Any connected network whose type name is WIFI or MOBILE, compared case-insensitively,
        // sets its flag; networks of other types are ignored.
        for(NetworkInfo networkInfo : info) 
		{
		    if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) 
		    {
		        if (networkInfo.isConnected()) sWifiConnected = true;
		    }
		    if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) 
		    {
		        if (networkInfo.isConnected()) sMobileConnected = true;
		    }
		}
                
        // The metrics are filled from the default display and supply both the dpi values and the
        // pixel sizes used for the diagonal.
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity)sContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);    
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;

        // screen display
        Display dispDefault = ((Activity)sContext).getWindowManager().getDefaultDisplay();
        // Width and height come from the Display itself and are reported next to the metrics
        // values.
        int width  = dispDefault.getWidth();
        int height = dispDefault.getHeight();
        
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        
        // The diagonal uses Pythagoras on the physical sides, and dividing by the float dpi keeps
        // fractions: 1080 px at 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, so sqrt(7.29 +
        // 23.04) gives about 5.51 inches.
        double x = Math.pow(widthPixels/metrics.xdpi,2);
        double y = Math.pow(heightPixels/metrics.ydpi,2);
        double screenInches = Math.sqrt(x+y);

        /* show firmware */
        String firmwareString = "";
        // With no stored firmware, only the label is written.
        if(AppSharePreference.getInstance(sContext).getDeviceFirmware() != null)
        {
            firmwareString = "Firmware: " + AppSharePreference.getInstance(sContext).getDeviceFirmware();
        }
        else
        {
            firmwareString = "Firmware: ";
        }

        /* show OCR/HKSCS option */
        int recogHKPreference =  AppSharePreference.getInstance(sContext).getRecogHK();

        int imageQuality =  AppSharePreference.getInstance(sContext).getScanImageQuality();

        /* Show Bookmark sort preference */
        int sortPreference =  AppSharePreference.getInstance(sContext).getBookmarkSort();

        /* Show handedness setting */
        int leftHandPreference = AppSharePreference.getInstance(sContext).getHandedness();

		// Each stored preference integer is used directly as an index into a string-array
		// resource, so it must lie within that array or the lookup throws.
		String sAppInfo = "HandednessSetting = " + sContext.getResources().getStringArray(R.array.settings_handedness_list)[leftHandPreference] + "\n"
				+ "BookmarkSortSetting = " + sContext.getResources().getStringArray(R.array.settings_sort_list)[sortPreference] + "\n"
				+ "OCR HKSCS = " + recogHKPreference + "\n"
                + "ScanImage Quality = " + sContext.getResources().getStringArray(R.array.settings_image_quality_list)[imageQuality] + "\n"
				+ "paired Device Name = " + AppSharePreference.getInstance(sContext).getDeviceName() + "\n"
                + "paired Device Address = " + AppSharePreference.getInstance(sContext).getDeviceAddress() + "\n"
                + firmwareString + "\n"
                + "Kernel = " + Global.OCR_KERNEL + "\n\n"
				+ "SD Card Free Space = " + sSDCardFreeSpace + " MB\n"
                + "Device Free Space = " + sDeviceSpace + " MB\n"
				+ "OS version: " + SDK + "\n"
				+ "OS Release: " + VERSION_RELEASE + "\n"
				+ "model: " + TAG + "\n"
				+ "manufacturer: " + BRAND + "\n"
				+ "screenInches: " + screenInches + "\n"
				+ "screenWidth: " + width + "\n"
				+ "screenHeight: " + height + "\n"
				+ "xdpi: " + xdpi + "\n"
				+ "ydpi: " + ydpi + "\n"
                + "isAlwaysFinishActivitiesOptionEnabled: " + FileUtility.isAlwaysFinishActivitiesOptionEnabled(sContentResolver) + "\n"
				+ "Internet 3G: " + sMobileConnected + "\n"
				+ "Internet wifi: " + sWifiConnected + "\n"
				/*
		 	 	 * SearchEngine
		 	 	 */
				+ "OrcLang: " + sCurrentLang[0] + "\n"
				+ "TransLang: " + sCurrentLang[1] + "\n"
				/*
		 	 	 * Paired Bluetooth Device
		 	 	 */
                + "Bluetooth Status: " + "\n";

        // Adds one line per list entry, numbered from 0.
        for(int i = 0; i < sBTPairedDeviceList.size(); i++)
        {
        	sAppInfo += "Paired Bt Device " + i + " : " + sBTPairedDeviceList.get(i) + "\n";
        }
        
		return sAppInfo;
	}

	/**
	 * True when at least one activity resolves the intent, which lets callers skip startActivity
	 * when nothing could handle it.
	 */
	private static boolean isIntentAvailable(Context sContext, Intent intent)
	{
		final PackageManager packageManager = sContext.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}
	
	/**
	 * Builds the report and a subject of app label, version and time, then sends it. Without a
	 * screenshot request the log collector is tried first, and when that returns false a mail
	 * intent is started. That intent is first limited to one mail package and then opened to any
	 * handler.
	 */
	public static void sendAppInfo(Context sContext, ContentResolver sContentResolver, boolean sIsCaptureScreenshot)
	{
		String sAppInfo = InternetUtility.getAppInfo(sContext, sContentResolver);

		// The screenshot bitmap is attached only when this file exists and a capture was
		// requested.
		File f = new File(Const.TEMP_DIR + "WorldPenScan.bmp");

		LogCollector collector = new LogCollector(sContext);
		// The log is collected before sendLogFile below uses the same collector.
		collector.collect();

		PackageInfo sPackageInfo = null;
		ApplicationInfo sApplicationInfo = null;
        try {
            sPackageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            sApplicationInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException sE) {
            sE.printStackTrace();
        }

        String sVersionCode = Integer.toString(sPackageInfo.versionCode);
        String sVersionName = sPackageInfo.versionName;
        // For example, versionName 1.2 and versionCode 5 give "1.2.<build time>.5".
        String sVersion = sVersionName + "." + TimeUtility.getBuildTime() + "." + sVersionCode;

		String sAppName = (String) sContext.getPackageManager().getApplicationLabel(sApplicationInfo);

		// The hh pattern is a 12-hour clock with no am/pm marker.
		String sTime = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(System.currentTimeMillis()));

		String sSubjectTitle = sAppName + " " + sVersion + " " + sTime;
		
    	/*
		 * Send to the contact us address
		 */
		String sToEmailStr = sContext.getString(R.string.com_contact_us_email);
    	// Spaces become underscores and colons and hyphens are removed, so the log file name holds
    	// only digits and one underscore before ".txt".
    	String sFileName = sTime.replace(" ", "_").replace(":", "").replace("-", "");
		String sLogFilePath =  Const.TEMP_DIR + sFileName + ".txt";

		String sPreface = "Preface\nPreface line 2";
		boolean sResult = false;
        // With a screenshot request the log-file route is skipped, sResult stays false, and the
        // mail intent below is always used.
        if(!sIsCaptureScreenshot)
        {
			sResult = collector.sendLogFile(sToEmailStr, sSubjectTitle, sAppInfo, sPreface, sLogFilePath);
        }

    	if(!sResult)
    	{
			/*
			 * Send to Google Mail
			 */
			Intent sFeedbackEmail = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL expects an array of addresses, hence the one-element array.
			sFeedbackEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{sToEmailStr});
			sFeedbackEmail.putExtra(Intent.EXTRA_SUBJECT, sSubjectTitle);
			sFeedbackEmail.putExtra(Intent.EXTRA_TEXT, sAppInfo);
			// The intent is first limited to this single package; the fallback below clears it.
			sFeedbackEmail.setPackage("com.google.android.gm");
			sFeedbackEmail.setType("*/*");

			if (f.exists() && sIsCaptureScreenshot)
			{
				sFeedbackEmail.setType("image/*");

				// FileProvider turns the file into a content URI under the app's authority, which
				// needs the file to sit in a path that provider declares.
				sFeedbackEmail.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						sContext,
						"com.zenvetia.wps.go.provider",
						f));
			}

			if (isIntentAvailable(sContext, sFeedbackEmail))
			{
				// createChooser with a null title lets the system pick its default chooser title.
				sContext.startActivity(Intent.createChooser(sFeedbackEmail,null));
			}
			else
			{
				/*
				 * Send to Default Mail
				 */
				sFeedbackEmail.setPackage(null);
				// If no app resolves it here either, nothing is sent and the user sees no message.
				if (isIntentAvailable(sContext, sFeedbackEmail))
				{
					sContext.startActivity(Intent.createChooser(sFeedbackEmail, null));
				}
        	}
    	}
    }
}
