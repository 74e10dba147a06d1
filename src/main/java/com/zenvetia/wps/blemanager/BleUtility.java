package com.zenvetia.wps.blemanager;

import android.app.ActivityManager;
import android.content.Context;

public class BleUtility {
    /**
     * @param aClassName fully qualified class name of the service
     * @return true when a service of that class is running
     */
    public static boolean isServiceRunning(Context aContext, String aClassName) {
        ActivityManager manager = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && aClassName.equals(info.service.getClassName()))
                return true;
        }
        return false;
    }
}
