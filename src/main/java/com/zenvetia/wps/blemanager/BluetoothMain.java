package com.zenvetia.wps.blemanager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvetia.utility.raw2bmp.raw2bmp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bluetooth connect main class.<br>
 * <br>
 * Connect ZenveTia Bluetooth pen.<br>
 */
public class BluetoothMain {

    private static final String TAG = "ZENVETIA_BluetoothMain";
    private static final boolean DEBUG = false;
    /**
     * Static, so the context given to the five-argument getInstance is shared by every caller.
     * init() reads it at construction, so that call must come before the no-argument
     * getInstance().
     */
    private static Context mContext = null;
    private static BluetoothMain mInstance = null;

    /**
     * Default path until getInstance or setImageParameter replaces it. saveBMP appends the name
     * straight onto it, so it must end with a path separator.
     */
    private static String mImagePath ="/sdcard/TestForDemo/";
    private static String mImageName = "ScannerDemo";
    private static boolean mIsFirstOpenApp = false;
    private static boolean mIsNeedScanCPEN = true;

    private int mScanParameter = 0;
    private int mPenBattery = 100;
    private String[] mDeviceInfo = new String[2];
    private boolean mIsConnectActionFinish = true;

    private Intent mBtIntent ;
    private boolean mIsBindedSuccess;

    private boolean mHasRegisterPenBroadcastReceiver = false;

    /**
     * new Handler() binds to the constructing thread's Looper, so BluetoothMain must be created on
     * a thread that has one. The timeout fires on that thread.
     */
    private Handler mHandler = new Handler();

    private BluetoothManager mBtManager = null;

    private ScanCallBack mScanCallBack;

    /**
     * Posted for 60 s by timeOut() and after a -1002 connect attempt. It is cancelled by codes 14
     * and 15, pausePenListener and disconnectScanPen. If it fires, the action counts as finished
     * and status 2 is reported.
     */
    private Runnable timeOutRunnable =new Runnable() {
        public void run() {
            mIsConnectActionFinish = true;
            mScanCallBack.scanPenStatus(2, null);
        }
    };

    public static final int NOT_SUPPORT_BLUETOOTH  = 1;
    public static final int BLUETOOTH_ENABLE_ERROR = 2;
    public static final int ERROR                  = 3;
    public static final int OPEN_BLUETOOTH_SUCCESS = 0;

    public final static int SCAN_QULITY_300 = 0;
    public final static int SCAN_QULITY_600 = 1;

    public BluetoothMain(){
        init();
    }

    /**
     * Get BluetoothMain instance
     * @param aContext application context
     * @param aWindow {@link Window} activity window
     * @param aImagePath scanned image file path
     * @param aImageName scanned image file name
     * @param aIsNeedScanCPEN true: support scan CPEN, false: not support scan CPEN.
     * @return {@link BluetoothMain} instance
     */
    public static BluetoothMain getInstance(Context aContext, Window aWindow, String aImagePath, String aImageName, boolean aIsNeedScanCPEN){
        // These overwrite the statics on every call, even when the instance exists. The manager
        // and the image folder are only set up in init(), so later values do not reach them.
        mContext = aContext;
        mImagePath = aImagePath;
        mImageName = aImageName;
        mIsNeedScanCPEN = aIsNeedScanCPEN;
        if (mInstance == null)
            mInstance = new BluetoothMain();
        return mInstance;
    }

    /**
     * Get BluetoothMain instance
     * @return {@link BluetoothMain} instance
     */
    public static BluetoothMain getInstance(){
        if (mInstance == null)
            mInstance = new BluetoothMain();
        return mInstance;
    }

    /**
     * Get current connecting Bluetooth pen information.
     * @return current Bluetooth pen information
     */
    public BluetoothDevice getBluetoothDevice(){
        return BluetoothManager.mDevice;
    }

    /**
     * Set scan call back listener.
     * @param scanCallBack call back listener
     */
    public void setScanCallBackListener(ScanCallBack scanCallBack){
        mScanCallBack = scanCallBack;
    }

    /**
     * Runs once per instance and uses whatever static context and image path are current at
     * construction.
     */
    private void init(){
        log("BluetoothMain init()");
        mBtManager = BluetoothManager.getInstance(mContext);
        mBtManager.isNeedScanCPEN(mIsNeedScanCPEN);
        // The folder is only created here, so a path set later through setImageParameter is not
        // created. The mkdirs result is not checked.
        String aPath = getImageParameter()[0];
        File folder = new File(aPath);
        if(!folder.exists())
            folder.mkdirs();
    }

    /**
     * Get scan pen battery.
     * @return battery capacity
     */
    public int getBattery(){
        return mPenBattery ;
    }
    
    /**
     * Check is bluetooth connect action finish.
     * @return true: bluetooth connect action finish, false: bluetooth connect action not finish.
     */
    public boolean isConnectActionFinish(){
        return mIsConnectActionFinish;
    }

    /**
     * Check whether bluetooth is connect or not.
     * @return true: connect, false: disconnect
     */
    public boolean isConnect(){
        if (mBtManager != null){
            return mBtManager.isConnectFinish();
        } else {
            return false;
        }
    }

    /**
     * BluetoothManager is connect to Bluetooth pen service?
     * @return true: BluetoothManager is connect to Bluetooth pen service, false: BluetoothManager not is connect to Bluetooth pen service
     */
    public boolean isDeviceConnected() {
        if (mBtManager != null){
            return mBtManager.isDeviceConnected();
        } else {
            return false;
        }
    }
    
    /**
     * Bluetooth pen connect process.
     * @param aAction 0: auto connect,
     *                1: reconnect
     */
    public void connectPen(int aAction){
        log("connectPen aAction="+aAction);
        // Only 0 and 1 are handled. Any other value does nothing and leaves mIsConnectActionFinish
        // unchanged.
        switch (aAction) {
            case 0:
                // Cleared so isConnectActionFinish reports work in progress. Each failure path
                // below sets it back to true. On success it stays false until a receiver result or
                // the timeout sets it.
                mIsConnectActionFinish = false;
                int openBluetoothResult = openBluetooth(mContext);
                log("connectPen status="+openBluetoothResult);
                if (openBluetoothResult != OPEN_BLUETOOTH_SUCCESS){
                    mIsConnectActionFinish = true;
                    // The open error code goes back under "DATA" / "BLUETOOTH_ERROR_CODE" with
                    // status 3. The later disabled-Bluetooth case also uses status 3 but with a
                    // null intent.
                    Bundle aBundle = new Bundle();
                    aBundle.putInt("BLUETOOTH_ERROR_CODE", openBluetoothResult);
                    Intent aMain = new Intent();
                    aMain.putExtra("DATA",  aBundle);
                    mScanCallBack.scanPenStatus(3, aMain);
                } else {
                    // Receivers and listener are set before checkConnectable starts, so the
                    // results it produces have somewhere to go.
                    registerPenBroadcastReceiver();
                    if (mBtManager != null){
                        if(mIsNeedScanCPEN)
                            mBtManager.registerOldBtReceiver(mContext);
                        mBtManager.setListener(mBluetoothReceiver);
                    }
                    boolean mIsConnect = false;
                    if (mBtManager != null)
                        mIsConnect = mBtManager.isDeviceConnected();
                    // Reports the cached level: 100 until a code 16 broadcast updates it.
                    if(mIsConnect)
                        mScanCallBack.scanPenUpdateBattery(mPenBattery);
                    if (!mIsFirstOpenApp)
                        mBtManager.setIsAutoConnect(false);
                    // The adapter can still be off even though OpenBluetooth returned success.
                    if(!mBtManager.isBtEnable()){
                        mIsConnectActionFinish = true;
                        mScanCallBack.scanPenStatus(3, null);
                    }
                    else {
                        mBtManager.checkConnectable();
                    }
                }
                break;
            case 1:
                reconnect();
                break;
        }
    }

    /**
     * Directly connect bluetooth pen.
     */
    public void directConnection(){
        // Same registration as connectPen(0), but it skips opening Bluetooth, the battery report
        // and the enabled check. It does not clear mIsConnectActionFinish.
        log("directConnection");
        registerPenBroadcastReceiver();
        if (mBtManager != null){
            if(mIsNeedScanCPEN)
                mBtManager.registerOldBtReceiver(mContext);
            mBtManager.setListener(mBluetoothReceiver);
            mBtManager.checkConnectable();
        }
    }

    /**
     * Set need auto connect or not.
     * @param newState true: auto connect, false: not auto connect
     */
    public void setIsAutoConnect(boolean newState){
        if (mBtManager != null)
            mBtManager.setIsAutoConnect(newState);
    }

    /**
     * Get whether BluetoothManager needs auto connect or not.
     * @return true: is auto connect, false: not auto connect
     */
    public boolean getIsAutoConnect(){
        if (mBtManager != null)
            return mBtManager.getIsAutoConnect();
        else
            return false;
    }

    /**
     * Check whether bluetooth pen is paired.
     * @return true: is paired, false: not paired
     */
    public boolean isPairing(){
        if (mBtManager != null)
            return mBtManager.isPairing();
        else
            return false;
    }


    /**
     * Check whether system bluetooth is opened.
     * @return true: bluetooth is open, false: bluetooth is not open
     */
    public boolean isBlueToothEnable(){
        if (mBtManager != null)
            return mBtManager.isBtEnable();
        else
            return false;
    }
    
    private void registerPenBroadcastReceiver(){
        // The flag prevents registering the same receiver twice across repeated connect calls. It
        // is cleared on unregister so the next connect registers again.
        if (!mHasRegisterPenBroadcastReceiver){
            mHasRegisterPenBroadcastReceiver = true;
            LocalBroadcastManager aLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            if(aLocalBroadcastManager != null){
                IntentFilter mFilter = new IntentFilter();
                // Only local broadcasts with this action reach mPenBroadcastReceiver.
                mFilter.addAction("com.zenvetia.wps.blemanager");
                aLocalBroadcastManager.registerReceiver(mPenBroadcastReceiver,mFilter);
            }
        }        
    }
    
    private void unregisterPenBroadcastReceiver(){
        mHasRegisterPenBroadcastReceiver = false;
        LocalBroadcastManager aLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        if(aLocalBroadcastManager != null){
            aLocalBroadcastManager.unregisterReceiver(mPenBroadcastReceiver);
        }        
    }

    /**
     * Open system bluetooth.
     * @param context application context
     * @return OPEN_BLUETOOTH_SUCCESS: open system bluetooth success, other value: open system bluetooth fail
     */
    public int openBluetooth(Context context) {
        return mBtManager.OpenBluetooth(context);
    }

    /**
     * Close system bluetooth.
     */
    public void closeBluetooth(){
        if (mBtManager != null)
            mBtManager.disableBT();
    }

    /**
     * Reconnect scan pen.
     */
    public void reconnect(){
        // Drops the current service connection before asking the manager to connect again.
        closeBluetoothPenService();
        if (mBtManager != null)
            mBtManager.connect();
    }

    /**
     * Get default scan pen name.
     * @return default scan pen name
     */
    public String getDeviceName(){
        if (mBtManager != null)
            return mBtManager.getDeviceName();
        else
            return "";
    }

    /**
     * Get current connect scan pen address.
     * @return current connect scan pen address
     */
    public String getDeviceAddress(){
        if (mBtManager != null)
            return mBtManager.getDeviceAddress();
        else
            return "";
    }
    
    /**
     * Enable time out function.
     */
    public void timeOut(){
        if(mHandler != null){
            // 60000 ms = 60 s. Each call posts another copy; removeCallbacks removes all pending
            // copies at once.
            mHandler.postDelayed(timeOutRunnable, 60000);
        }
    }
    
    /**
     * Pause listener when activity is paused.
     */
    public void pausePenListener(){
        // Detaches all listeners like disconnectScanPen does. It only closes the service when the
        // connection has not finished, so an established pen connection survives a pause.
        if(mBtManager != null){
            mBtManager.unregisterOldBtReceiver(mContext);
            mBtManager.setListener(null);
        }
        unregisterPenBroadcastReceiver();
        mHandler.removeCallbacks(timeOutRunnable);
        if(mBtManager != null && !mBtManager.isConnectFinish())
            closeBluetoothPenService();
        Global.mIsAppRunning = false;
    }
    
    /**
     * Disconnect scan pen.
     */
    public void disconnectScanPen(){
        // Listeners are removed before the service is closed, so events from the teardown are not
        // delivered to mScanCallBack.
        if (mBtManager != null)
            mBtManager.setIsAutoConnect(true);
        mIsConnectActionFinish = true;
        // Close default scan pen service.
        if(mBtManager != null){
            mBtManager.unregisterOldBtReceiver(mContext);
            mBtManager.setListener(null);
        }
        unregisterPenBroadcastReceiver();
        mHandler.removeCallbacks(timeOutRunnable);
        closeBluetoothPenService();
        disconnectScanPenService();
    }

    /**
     * close bluetooth pen service.
     */
    private void closeBluetoothPenService(){
        if (mBtManager != null)
            mBtManager.disconnect();
    }

    /**
     * Disconnect scan pen service.
     */
    private void disconnectScanPenService(){
        if (mBtManager != null)
            mBtManager.setIsConnect(false);
        // Built here when startScanPenService never ran, since stopService needs the intent.
        if (mBtIntent == null)
            mBtIntent = new Intent(mContext, BluetoothService.class);
        // Is Service Running?
        if(BleUtility.isServiceRunning(mContext, BluetoothService.PKG_NAME)) {
            // Unbinds only if this object's own bind succeeded. unbindService throws
            // IllegalArgumentException for a connection that is not registered; that is caught and
            // ignored.
            if(mIsBindedSuccess){
                try {
                    mContext.unbindService(Global.mBtServiceConn);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                mIsBindedSuccess = false;
            }
            mContext.stopService(mBtIntent);
        }
    }

    /**
     * Forget the default scan pen.
     * @param aContext application context
     * @return It forget default scan pen or not.
     */
    public boolean forgetBluetoothScanPen(Context aContext){
        boolean mIsForgetScanPen = false;
        if (mBtManager != null)
            mIsForgetScanPen = mBtManager.forgetScanPen(aContext);
        return mIsForgetScanPen;
    }

    /**
     * Start zenvetia scan pen service.
     */
    public void startScanPenService(){
        log("startScanPenService()");

        // Binds only when the service is not already running. Otherwise mIsBindedSuccess keeps its
        // previous value.
        mBtIntent = new Intent(mContext, BluetoothService.class);
        // Is Service Running?
        if(!BleUtility.isServiceRunning(mContext, BluetoothService.PKG_NAME)) {
            log("startScanPenService() isServiceRunning");
            // BIND_AUTO_CREATE creates the service for the bind if it does not exist.
            mIsBindedSuccess = mContext.bindService(mBtIntent, Global.mBtServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Stop bluetooth scan pen.
     */
    public void stopScanPen(){
        if(mBtManager != null)
            mBtManager.stopBluetoothScanPen();
    }

    /**
     * When find multi scan pen, select one of them to connect.
     * @param aDevice selected device
     */
    public void selectBLEDevice(BluetoothDevice aDevice){
        if(mBtManager != null)
            mBtManager.selectBLEDevice(aDevice);
    }

    /**
     * Check ble scan pen is connected or not
     * @return true: connected, false: not connected
     */
    public boolean isConnectBLE(){
        if(mBtManager != null)
            return mBtManager.isConnected();
        return false;
    }

    /**
     * This function can decode raw data.
     *
     * @param aExclude
     *            int, passed to the decoder
     * @param aTmpRaw
     *            byte array, raw data
     * @param aInpBuf
     *            byte array, decoder buffer
     * @return int, decoder result
     */
    public int RawDecode(int aExclude, byte[] aTmpRaw, byte[] aInpBuf) {
        // The first decoder argument is fixed at 2 for every call.
        return raw2bmp.RawDecode(2, aExclude, aTmpRaw, aInpBuf);
    }

    /**
     * Set camera scan image path.
     * @param aImagePath scan image path
     * @param aImageName scan image name
     */
    public void setImageParameter(String aImagePath, String aImageName) {
        mImagePath = aImagePath;
        mImageName = aImageName;
    }

    /**
     * Get camera scan image path.
     * @return camera scan image path
     */
    public String[] getImageParameter() {
        // Returns a fresh array, so changing it does not change the stored path or name.
        String[] mImageParam = new String[2];
        mImageParam[0] = mImagePath;
        mImageParam[1] = mImageName;
        return mImageParam;
    }

    /**
     * Set scan pen settings.
     * @param aHardKey handedness key setting
     * @param aRecogKey recognition hard key setting
     * @param aQuality the image quality, SCAN_QULITY_300 : 300bpi, SCAN_QULITY_600 : 600bpi
     */
    public void setSettingParameter(int aHardKey, int aRecogKey, int aQuality){
        BluetoothManager.mPreferenceInfoManager.setHandedness(aHardKey);
        BluetoothManager.mPreferenceInfoManager.setRecogHK(aRecogKey);
        // Quality is only sent when it differs from the cached value. The cache starts at 0
        // (SCAN_QULITY_300), so a first request for 300 sends nothing. The -1002 and -1001 results
        // overwrite the cache from preferences.
        if(mScanParameter != aQuality){
            mScanParameter = aQuality;
            mBtManager.setScanParam(mScanParameter);
        }
    }

    /**
     * get device handedness key setting
     * @return handedness key setting
     */
    public int getHandednessKey(){
        return BluetoothManager.mPreferenceInfoManager.getHandedness();
    }

    private final BroadcastReceiver mPenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A missing "code" gives -1, which falls to default and is ignored.
            int PenCode = intent.getIntExtra("code", -1);
            switch (PenCode) {
                case 10:
                    // Saved to disk only when non-empty, but the callback receives the array
                    // either way, possibly null or empty. The manager's copy is cleared so the
                    // next scan does not repeat it.
                    byte[] aBytes = mBtManager.getScanData();
                    if(aBytes != null && aBytes.length != 0)
                        saveBMP(aBytes);
                    mBtManager.clearScanData();
                    mScanCallBack.scanPenImage(aBytes);
                    break;
                case 11:
                    mScanCallBack.scanPenButton();
                    break;
                case 14:
                    mIsConnectActionFinish = true;
                    // The service is only closed when one is held in Global.
                    if (Global.mBtService != null) {
                        closeBluetoothPenService();
                        intent.putExtra("code", 14);
                    }
                    if(mHandler != null)
                        mHandler.removeCallbacks(timeOutRunnable);
                    mScanCallBack.scanPenStatus(5, null);
                    break;
                case 15:
                    mIsConnectActionFinish = true;
                    // Marks the connection finished. Battery and firmware broadcasts (16, 17) are
                    // ignored until this happens.
                    mBtManager.setIsConnect(true);
                    mBtManager.setIsConnectFinish(true);
                    // Persisted so later sessions know the last connected pen.
                    BluetoothManager.mPreferenceInfoManager.setDeviceName(mBtManager.getDeviceName());
                    BluetoothManager.mPreferenceInfoManager.setDeviceAddress(mBtManager.getDeviceAddress());
                    if(mHandler != null)
                        mHandler.removeCallbacks(timeOutRunnable);
                    mScanCallBack.scanPenStatus(4, null);
                    break;
                case 16:
                    if( (mBtManager != null) && (mBtManager.isConnectFinish()) ){
                        Bundle extras = intent.getExtras();
                        int aBatteryLifePercentage = extras.getInt("Battery");
                        mPenBattery = aBatteryLifePercentage;
                        mScanCallBack.scanPenUpdateBattery(aBatteryLifePercentage);
                    }
                    break;
                case 17:
                    if( (mBtManager != null) && (mBtManager.isConnectFinish()) ){
                        Bundle extras = intent.getExtras();
                        String aVerString = extras.getString("FirmWare");
                        mScanCallBack.scanPenUpdateFirmware(aVerString);
                        BluetoothManager.mPreferenceInfoManager.setDeviceFirmware(aVerString);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Results are delivered on the looper of the thread that constructed BluetoothMain.
     */
    private ResultReceiver mBluetoothReceiver = new ResultReceiver(new Handler()) {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData){

            switch (resultCode) {
                case -1007:
                    mScanCallBack.scanPenStatus(8, null);
                    break;
                case -1006:
                    mIsConnectActionFinish = true;
                    mScanCallBack.scanPenStatus(6, null);
                    break;
                case -1005:
                case -1000:
                    mIsConnectActionFinish = true;
                    mScanCallBack.scanPenStatus(1, null);
                    break;
                case -1004:
                    // Values 1, 2 and 3 are handled; any other value reports nothing. The field is
                    // then reset to HAS_MULTI_DEVICE, so a following -1004 without a new value
                    // takes the multi-pen branch.
                    switch (BluetoothManager.mIsNeedShowDialog){
                        case BluetoothManager.NONE_FUNDED:
                            mScanCallBack.scanPenStatus(1, null);
                            break;
                        case BluetoothManager.PARING_BEFORE_DEVICE:
                            mIsConnectActionFinish = true;
                            break;
                        case BluetoothManager.HAS_MULTI_DEVICE:
                            mScanCallBack.haveMultiScanPen(BluetoothManager.mDiscoveredDevices, BluetoothManager.mDevicesRSSI);
                            break;
                    }
                    BluetoothManager.mIsNeedShowDialog = BluetoothManager.HAS_MULTI_DEVICE;
                    break;
                case -1003:
                    mIsConnectActionFinish = true;
                    break;
                case -1002:
                    String[] aDeviceInfo = new String[2];
                    // With an empty bundle both entries stay null, and status 0 is still reported.
                    if(!resultData.isEmpty()){
                        aDeviceInfo[0] = resultData.getString("DeviceName");
                        aDeviceInfo[1] = resultData.getString("DeviceAddress");
                    }
                    mDeviceInfo = aDeviceInfo;
                    Bundle data = new Bundle();
                    data.putStringArray("DEVICE_INFO", aDeviceInfo);
                    Intent aIntent = new Intent();
                    aIntent.putExtra("DATA", data);
                    mScanCallBack.scanPenStatus(0, aIntent);
                    // Quality is reloaded from preferences before connecting. Any exception from
                    // the attempt is swallowed, and the check below decides the outcome.
                    if (!mBtManager.isConnected()) {
                        try {
                            mScanCallBack.scanPenStatus(7, null);
                            mScanParameter = BluetoothManager.mPreferenceInfoManager.getScanImageQuality();
                            mBtManager.setScanParam(mScanParameter);
                            mBtManager.connect();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Re-checked after the attempt. If connected, the 60 s timeout is armed; if
                    // not, the action ends with status 6 and the manager disconnects.
                    if(mBtManager.isConnected())
                        mHandler.postDelayed(timeOutRunnable, 60000);
                    else{
                        mIsConnectActionFinish = true;
                        mScanCallBack.scanPenStatus(6, null);
                        mBtManager.disconnect();
                    }
                    break;
                case -1001:
                    // Same connect sequence as -1002, but with no status reports and no timeout.
                    if (!mBtManager.isConnected()) {
                        mScanParameter = BluetoothManager.mPreferenceInfoManager.getScanImageQuality();
                        mBtManager.setScanParam(mScanParameter);
                        mBtManager.connect();
                    }
                    break;
            }
        }
    };

    /**
     * 1.Bluetooth: This function can save raw data to BMP.
     *
     * @param aBytesBMP
     *            Byte array
     * @return Save file name (Full path) when return length great than 0,<br>
     *         otherwise fail to save.
     */
    public String saveBMP(byte[] aBytesBMP) {
        // The write is skipped when external storage is not mounted, and "" is returned.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        String pathname = "";
        if (sdCardExist) {
            try {
                // For example, "/sdcard/TestForDemo/" + "ScannerDemo" + ".bmp" gives
                // "/sdcard/TestForDemo/ScannerDemo.bmp". Each scan overwrites the same file.
                pathname = mImagePath + mImageName + ".bmp";

                File aFile = new File(pathname);
                OutputStream aFileWrite;
                aFileWrite = new FileOutputStream(aFile);
                try {
                    aFileWrite.write(aBytesBMP);
                    aFileWrite.flush();
                } finally {
                    aFileWrite.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pathname = "";
            } catch (IOException e) {
                e.printStackTrace();
                pathname = "";
            }
        }
        // A write failure is printed and "" is returned, so the caller can tell the save
        // failed.
        return pathname;
    }

    /**
     * 2.Bluetooth: This function can save raw data to BMP.
     *
     * @param aFileName
     *            Save name
     * @param aBytesBMP
     *            Byte array
     * @return Save file name (Full path) when return length great than 0,<br>
     *         otherwise fail to save.
     */
    public String saveBMP(byte[] aBytesBMP, String aFileName) {
        String pathname = "";
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());

        if (sdCardExist) {
            // aFileName is used as the full path; mImagePath is not applied. The path is returned
            // only when the write succeeds.
            pathname = aFileName;
            try {

                File aFile = new File(aFileName);
                OutputStream aFileWrite;
                aFileWrite = new FileOutputStream(aFile);
                try {
                    aFileWrite.write(aBytesBMP);
                    aFileWrite.flush();
                } finally {
                    aFileWrite.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pathname = "";
            } catch (IOException e) {
                e.printStackTrace();
                pathname = "";
            }
        }

        return pathname;
    }

    /**
     * This function can fix bitmap for new pen, caused mirror and rotate
     *
     * @param aByteData byte array. BMP data
     * @param aLong unused
     * @param aScreenOrientation screen orientation value
     * @param aPenId pen id
     * @return byte array. Fixed BMP data
     */
    public byte[] fixBitmapForNewPen(byte[] aByteData, int aLong, int aScreenOrientation, String aPenId){
        // Only ids containing "SCANPEN" are transformed; other data is returned as given.
        if(aPenId.contains("SCANPEN")){
            if(aScreenOrientation == 1){
                // For orientation 1 the rotation happens before the mirror, and this order changes
                // the result.
                aByteData = raw2bmp.PP_RotateBitmap(270, aByteData);
                aByteData = raw2bmp.PP_MirrorBitmap(aByteData, 1);
            }else{
                if(aScreenOrientation == 2){
                    aByteData = raw2bmp.PP_RotateBitmap(90, aByteData);
                }else if(aScreenOrientation == 3){
                    aByteData = raw2bmp.PP_RotateBitmap(270, aByteData);
                }else{
                    // Orientation 3 and every unlisted value get the same 270-degree rotation.
                    aByteData = raw2bmp.PP_RotateBitmap(270, aByteData);
                }
            }
        }

        return aByteData;
    }


    /**
     * Empty body, so log calls do nothing, though their string arguments are still built.
     */
    private void log(String aString){
    }
}
