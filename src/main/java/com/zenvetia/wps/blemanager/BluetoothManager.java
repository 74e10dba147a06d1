/*
 * Keeps one process-wide Bluetooth pen connection state in static fields and drives the search
 * that picks a pen to connect to. doBLESearch starts a BLE scan whose finish callback fills
 * mDiscoveredDevices and the list adapter, then either picks a device at once or posts
 * scanCPenProcessRunnable, which matches the saved pen or falls back to classic discovery through
 * doDiscover. Classic discovery and bonding results arrive through mOldBluetoothDiscoverReceiver,
 * which bonds, unbonds or reports. A chosen name and address are written to AppSharePreference,
 * and outcomes are sent as integer codes to the single ResultReceiver given to setListener.
 * getInstance has to run first, since it sets the context and preference store that the search and
 * save paths use.
 */
package com.zenvetia.wps.blemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import com.bralavia.libble.BluetoothLeScanActive;
import com.zenvetia.wps.go.main.define.AppSharePreference;

import java.util.ArrayList;

/**
 * Only one instance is created, but nearly all state is static, so every caller sees the same
 * device, flags and lists; only the handler, the runnable, the receiver, mIsNeedScanCPEN and
 * mDiscoverRegisteredTo belong to the instance.
 */
public class BluetoothManager {

    private static final String TAG = "ZENVETIA_BluetoothManager";

    /**
     * These are the values of mIsNeedShowDialog and of OpenBluetooth. They overlap the pen model
     * numbers: FIND_CPEN, UNKNOW and 0 are equal, CPen and NONE_FUNDED are 1, and BralaVia_ScanPen
     * and PARING_BEFORE_DEVICE are 2.
     */
    public static final int UNKNOW = 0;
    public static final int NONE_FUNDED = 1;
    public static final int PARING_BEFORE_DEVICE = 2;
    /**
     * HAS_MULTI_DEVICE is also what OpenBluetooth returns for a null context and the starting
     * value of mIsNeedShowDialog.
     */
    public static final int HAS_MULTI_DEVICE = 3;

    /**
     * Saved pen address; an empty string means no pen is saved. checkConnectable loads it from
     * AppSharePreference, and it is written back whenever a pen is chosen, bonded or forgotten.
     */
    protected static String mDeviceAddress = "";
    /**
     * Saved pen name, kept in step with mDeviceAddress. Its content picks branches elsewhere:
     * containing "SCANPEN" selects the BralaVia_ScanPen model in connect and lets
     * checkDeviceConnect search, and containing "WorldPenScan" makes forgetScanPen remove the
     * bond.
     */
    protected static String mDeviceName = "";
    /**
     * Set from the service's connect result and cleared by disconnect and disableBT;
     * checkDeviceConnect treats it as the only sign of an open connection.
     */
    protected static boolean mIsConnected = false;
    protected static boolean mIsConnectFinish = false;
    protected static boolean mIsAutoConnect = true;
    /**
     * True while a search or bonding is under way; doBLESearch, doDiscover and checkConnectable
     * set it, and it is cleared once a device is chosen or the search ends.
     */
    protected static boolean mIsPairing = false;
    /**
     * True only during a user-started BLE search, that is doBLESearch with isAutoConnected false.
     * While it is true on a BLE-capable device, mOldBluetoothDiscoverReceiver ignores every
     * broadcast and checkConnectable starts no new search.
     */
    protected static boolean mIsBLEDiscover = false;
    /**
     * Replaced on every getInstance call; the BLE callback, forgetScanPen and setScanParam use it
     * without a null check, so getInstance must have run before them.
     */
    public static AppSharePreference mPreferenceInfoManager = null;

    private static final boolean DEBUG = false;

    /**
     * Pen model values for mUsedPenModel; in this class only BralaVia_ScanPen has behaviour
     * attached to it.
     */
    public static final int BralaVia_ScanPen = 2;
    public static final int CPen = 1;
    public static final int FIND_CPEN = 0;

    /**
     * Devices found by the current search. The BLE callback adds each device once, the classic
     * receiver adds devices named with "WorldPenScan", and doBLESearch, doDiscover and
     * stopBluetoothScanPen empty it.
     */
    public static ArrayList<BluetoothDevice> mDiscoveredDevices = new ArrayList<>();
    /**
     * RSSI values appended by the BLE callback, one for each device it adds to mDiscoveredDevices.
     */
    public static ArrayList<Integer> mDevicesRSSI = new ArrayList<>();

    private static Context mContext = null;
    /**
     * Passed as the timeout to every startScan call.
     */
    private static final int MAX_SEARCH_TIMEOUT = 3000;

    /**
     * Chooses whether getScanData, clearScanData, setScanParam and isDeviceConnected reach
     * TrendScanPen; connect resets it from the device name.
     */
    protected static int mUsedPenModel = BralaVia_ScanPen;

    /**
     * The device chosen by the current search; doBLESearch resets it to null, and the BLE callback
     * and scanCPenProcessRunnable branch on whether it is still null.
     */
    protected static BluetoothDevice mDevice = null;

    /**
     * Set when classic discovery ends without a usable pen; the BOND_NONE branch of the receiver
     * reads it to keep the saved pen instead of clearing it, then resets it.
     */
    private static boolean mBtPenNotFound = false;
    private static boolean mTryNewPen = false;

    private static BluetoothAdapter mBluetoothAdapter = null;
    private static BluetoothManager mInstance = null;
    /**
     * Result of the last scanCPenProcessRunnable run: FIND_CPEN when classic discovery was
     * started, NONE_FUNDED when nothing was found and no classic search is allowed,
     * PARING_BEFORE_DEVICE when the saved pen was found, HAS_MULTI_DEVICE when devices were found
     * but none matched.
     */
    public static int mIsNeedShowDialog = HAS_MULTI_DEVICE;
    /**
     * The one listener for all result codes; each send checks it for null, so with no listener a
     * search still runs but reports nothing.
     */
    private static ResultReceiver mBluetoothReceiver = null;

    /**
     * Created anew by each doBLESearch call, so stopBluetoothScanPen, selectBLEDevice and the BLE
     * callback work on whichever scanner was made last.
     */
    private static BluetoothLeScanActive mBtLeDiscover = null;

    /**
     * Created on the first BLE search and kept afterwards; its entry count drives the choice made
     * in the BLE callback.
     */
    private static LeDeviceListAdapter mLeDeviceListAdapter = null;

    /**
     * Discards its message, so every log(...) call has no effect; only the Log.i calls in the
     * receiver write output, though log arguments are still evaluated.
     */
    private static void log(String msg) {
    }

    /**
     * Returns the shared instance, creating it on first use. Each call replaces mContext and
     * reloads the preference store, so the most recently passed context is the one isSupportBLE,
     * doBLESearch and the Toast in isBtEnable use.
     */
    protected static BluetoothManager getInstance(Context context) {
        mPreferenceInfoManager = AppSharePreference.getInstance(context);
        if (mInstance == null) {
            mInstance = new BluetoothManager();
        }
        mContext = context;
        return mInstance;
    }

    /**
     * Static so that every new scanner can be given it; it reaches instance work through
     * getInstance(mContext) and intermediate, and it acts only when the scan reports
     * BLE_SCAN_FINISH.
     */
    private final static BluetoothLeScanActive.BLEStatusCallback mBtLeDiscoverCallback = new BluetoothLeScanActive.BLEStatusCallback() {
        @Override
        public void BLEActionStatus(int state) {
            if (state == BluetoothLeScanActive.BLE_SCAN_FINISH) {
                BluetoothDevice device = null;

                // Every found device goes into the list adapter, and into mDiscoveredDevices with
                // its RSSI when not already there; mLeDevices and mRssi are read by the same
                // index, so they must have the same length.
                int size = mBtLeDiscover.mLeDevices.size();
                int rssi = 0;
                for (int i = 0; i < size; i++) {
                    device = mBtLeDiscover.mLeDevices.get(i);
                    rssi = mBtLeDiscover.mRssi.get(i);
                    mLeDeviceListAdapter.addDevice(device, rssi);
                    if (!mDiscoveredDevices.contains(device)) {
                        mDiscoveredDevices.add(device);
                        mDevicesRSSI.add(rssi);
                    }

                    // A device with the saved address wins at once: startScan is called with
                    // false, as stopBluetoothScanPen and selectBLEDevice do, the device is stored
                    // and persisted, and the return skips the remaining entries and every branch
                    // below.
                    if (device.getAddress().equals(mDeviceAddress)) {
                        // 有了 device.getAddress() 與
                        // mDeviceAddress 相同, 就不用再搜尋藍牙裝置了,
                        // 立即進行連線.
                        mBtLeDiscover.startScan("",
                                MAX_SEARCH_TIMEOUT, false);
                        mDevice = device;
                        mIsPairing = false;
                        mIsBLEDiscover = false;
                        mPreferenceInfoManager.setDeviceName(mDeviceName);
                        mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                        if (mBluetoothReceiver != null) {
                            Bundle data = new Bundle();
                            data.putString("DeviceName", mDeviceName);
                            data.putString("DeviceAddress", mDeviceAddress);
                            // Reports -1002 with the name and address; every path that settles on
                            // a device sends the same bundle keys.
                            mBluetoothReceiver.send(-1002,
                                    data);

                        }
                        return;
                    }
                }

                // The branches below act only once the scan has stopped. With no device picked,
                // exactly one entry and no saved name connects to it directly; any other non-empty
                // count, including one entry while a name is saved, posts the runnable and sends
                // -1004; an empty adapter also posts the runnable. Example: count 1 with saved
                // name "" takes the first branch, count 1 with a saved name takes the second.
                if (!mBtLeDiscover.isScanning()
                        && mDevice == null
                        && mDeviceName.isEmpty()
                        && mLeDeviceListAdapter.getCount() == 1) {

                    // 只找到一個裝置, 也還沒連線過 or 記錄過設備 的話立即建立連線
                    log("只找到一個裝置, 立即建立連線");
                    // Name and address are taken from the found device rather than the saved
                    // values, so the first pen found on a fresh install becomes the saved pen.
                    mDevice = mLeDeviceListAdapter.getDevice(0);
                    mDeviceName = mDevice.getName();
                    mDeviceAddress = mDevice.getAddress();

                    mIsPairing = false;
                    mIsBLEDiscover = false;

                    mPreferenceInfoManager.setDeviceName(mDeviceName);
                    mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
                    if (mBluetoothReceiver != null) {
                        Bundle data = new Bundle();
                        data.putString("DeviceName", mDeviceName);
                        data.putString("DeviceAddress", mDeviceAddress);
                        mBluetoothReceiver.send(-1002,
                                data);

                    }
                    log("回調函數只有找到一個裝置, 立即連線並且關閉進度對話盒.");
                } else if (!mBtLeDiscover.isScanning() && mDevice == null
                        && mLeDeviceListAdapter.getCount() != 0) {
                    // 需要使用者確認是否要連接另外一支二代筆.
                    log("需要使用者確認是否要連接另外一支二代筆?");
                    log("mLeDeviceListAdapter.getCount() = " + mLeDeviceListAdapter.getCount());
                    // intermediate posts scanCPenProcessRunnable, which runs after this callback
                    // returns and so sees the filled mDiscoveredDevices.
                    BluetoothManager blueToothManager = getInstance(mContext);
                    intermediate(blueToothManager);

                    if (mBluetoothReceiver != null) {
                        mBluetoothReceiver.send(-1004,
                                Bundle.EMPTY);
                    }
                } else if (!mBtLeDiscover.isScanning() && mDevice == null
                        && mLeDeviceListAdapter.getCount() == 0) {
                    // 一連線之後就會遺忘原來配對過的筆
                    log("一連線之後就會遺忘原來配對過的筆");
                    BluetoothManager blueToothManager = getInstance(mContext);
                    intermediate(blueToothManager);
                    mLeDeviceListAdapter.notifyDataSetChanged();
                } else if (!mBtLeDiscover.isScanning()) {
                    mIsPairing = false;
                    mIsBLEDiscover = false;
                    log("找不到任何二代筆裝置, 而且掃描已經停止, 關閉進度對話盒.");
                }
            }
        }
    };

    /**
     * 讓 static 的回調物件可以呼叫 showLeDevice().
     */
    private static void intermediate(BluetoothManager blueToothManager) {
        blueToothManager.showLeDevice();
    }

    /**
     * Returns the device chosen by the last search, or null while none is chosen.
     */
    protected BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    /**
     * Translates enableBT's code: 0 stays 0, 1 (no adapter) becomes NONE_FUNDED and 2 (enable
     * refused) becomes PARING_BEFORE_DEVICE. The context is only null-checked; a null context
     * returns HAS_MULTI_DEVICE without touching Bluetooth.
     */
    protected int OpenBluetooth(Context context) {
        if (context == null)
            return HAS_MULTI_DEVICE;

        int result = enableBT();

        switch (result) {
            case 0:
                return 0;
            case 1:
                return NONE_FUNDED;
            default:
                return PARING_BEFORE_DEVICE;
        }
    }

    /**
     * Returns 1 when the device has no Bluetooth adapter, 2 when enable() returns false, and 0
     * when the adapter was already on or the enable request was accepted. enable() only begins
     * turning the radio on, so 0 does not promise the adapter is on yet.
     */
    protected int enableBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                return 1;
            }
        }

        // If BT is not on, enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter.enable() == false) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Disconnects before turning the radio off so the service closes its connection first.
     * mIsConnected is cleared even when the adapter was already off, but not when the device has
     * no adapter.
     */
    protected void disableBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                return;
            }
        }
        if (mBluetoothAdapter.isEnabled()  ) {
            if (mIsConnected)
                disconnect();
            mBluetoothAdapter.disable();
        }
        mIsConnected = false;
    }

    protected void setIsConnectFinish(boolean flag) {
        mIsConnectFinish = flag;
    }

    protected void setIsConnect(boolean flag) {
        mIsConnected = flag;
    }

    protected void setIsAutoConnect(boolean flag) {
        mIsAutoConnect = flag;
    }

    protected boolean getIsAutoConnect() {
        return mIsAutoConnect;
    }

    /**
     * Only the BralaVia_ScanPen model has scan data; every other model gives null.
     */
    protected byte[] getScanData() {
        if (mUsedPenModel == BralaVia_ScanPen)
            return TrendScanPen.getScanData();
        else
            return null;
    }

    protected void clearScanData() {
        if (mUsedPenModel == BralaVia_ScanPen) {
            TrendScanPen.clearScanData();
        }
    }

    /**
     * Returns -1 for any model other than BralaVia_ScanPen. The quality is still saved.
     */
    protected int setScanParam(int quality) {
        int result = -1;
        if (mUsedPenModel == BralaVia_ScanPen)
            result = TrendScanPen.getInstance().setScanParam(quality);

        mPreferenceInfoManager.setScanImageQuality(quality);

        return result;
    }

    // 通知 BluetoothManager 會自己先暫停藍牙搜尋裝置的動作.
    protected void stopBluetoothScanPen() {

        // The scanner is checked because only doBLESearch creates it; startScan with false and
        // emptying its lists means a later finish callback has no stale devices to act on.
        if (isSupportBLE() && mBtLeDiscover != // Check BLE Hardware available.
                null) {
            mBtLeDiscover.startScan("SCANPEN", MAX_SEARCH_TIMEOUT, false);
            mBtLeDiscover.mLeDevices.clear();
            mBtLeDiscover.mRssi.clear();
        }

        // mBluetoothAdapter is used without a null check, so enableBT, disableBT or isBtEnable
        // must have set it before this runs.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mDiscoveredDevices.clear();
        mIsPairing = false;
    }

    /**
     * BLE needs API level 18 or later and the FEATURE_BLUETOOTH_LE system feature; without a
     * context the result is false.
     */
    protected boolean isSupportBLE() {
        boolean result = false;
        if (mContext != null && Build.VERSION.SDK_INT >= 18) {
            result = this.mContext
                    .getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE);
        }
        return result;
    }

    /**
     * With BLE, resets all search state and starts a new scan passing "SCANPEN"; the outcome comes
     * back through mBtLeDiscoverCallback. isAutoConnected false marks a user-started search, which
     * makes the classic receiver ignore broadcasts. Without BLE, it runs classic discovery when
     * mIsNeedScanCPEN allows, otherwise it sends -1005 at once.
     */
    protected void doBLESearch(Handler handler, boolean isAutoConnected) {
        if (isSupportBLE()) {
            if (mLeDeviceListAdapter == null) {
                mLeDeviceListAdapter = new LeDeviceListAdapter(mContext);
            }

            mBtLeDiscover = new BluetoothLeScanActive(this.mContext);
            mBtLeDiscover.setActionCallback(mBtLeDiscoverCallback);
            mBtLeDiscover.mLeDevices.clear();
            mBtLeDiscover.mRssi.clear();

            // 為了在 mDiscoveredDevices 找到尚未配單時清除舊的資料
            mDiscoveredDevices.clear();
            // Adapter, lists and mDevice are reset before the scan starts so the finish callback
            // decides only on this scan's results.
            mLeDeviceListAdapter.clear();
            mDevice = null;
            mIsPairing = true;
            mIsBLEDiscover = !isAutoConnected;
            mBtLeDiscover.startScan("SCANPEN", MAX_SEARCH_TIMEOUT, true);
        } else {
            // 為了在 mDiscoveredDevices 找到尚未配單時清除舊的資料
            mDiscoveredDevices.clear();

            mDevice = null;

            if (mIsNeedScanCPEN) {
                doDiscover();
            } else {
                if (mBluetoothReceiver != null) {
                    mBluetoothReceiver.send(-1005,
                            Bundle.EMPTY);
                }
            }
        }
    }

    /**
     * Instance field, true by default; when false, a search that finds nothing ends with a report
     * instead of classic discovery, here and in scanCPenProcessRunnable.
     */
    private boolean mIsNeedScanCPEN = true;

    protected void isNeedScanCPEN(boolean isNeed) {
        mIsNeedScanCPEN = isNeed;
    }

    // 注意：這裡的註冊，需要在 unregisterOldBtReceiver() 中作反註冊的動作
    private Context mDiscoverRegisteredTo = null;

    /**
     * Removes old "WorldPenScan" bonds first so a found pen reaches the receiver unbonded and gets
     * bonded there, then starts classic discovery. Results arrive only if registerOldBtReceiver
     * has registered the receiver.
     */
    protected void doDiscover() {
        mDiscoveredDevices.clear();
        removeBondedDevice();

        mIsPairing = true;
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Blocks the calling thread: for each bonded device whose name contains "WorldPenScan" it
     * calls ClsUtils.removeBond and, when that returns true, polls getBondState until it reads
     * BOND_NONE. An exception for one device is printed and the loop goes on; with Bluetooth off
     * nothing is done.
     */
    private void removeBondedDevice() {
        String name = "";

        if (!this.isBtEnable() ) {
            return;
        }

        for (BluetoothDevice device2 : this.mBluetoothAdapter.getBondedDevices()) {

            name = device2.getName();

            if ((name != null ? name
                    .indexOf("WorldPenScan") : -1) != -1) {
                try {

                    boolean ret = ClsUtils.removeBond(device2.getClass(),
                            device2);

                    if (ret) {

                        // 等待解除配對完成
                        while (true) {
                            int bondstate = device2.getBondState();
                            if (bondstate == BluetoothDevice.BOND_NONE) {
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Forgets the saved pen and returns whether that worked; the cleared name and address reach
     * preferences only on success. A name without "WorldPenScan" just clears the fields and
     * returns true, while a "WorldPenScan" pen is unbonded by matching name and address over up to
     * three passes, each first waiting for the adapter to be on.
     */
    protected boolean forgetScanPen(Context context) {
        boolean isSuccess = true;
        boolean result = false;
        String name = "";
        String macAddress = "";

        if (!this.isBtEnable() || context == null) {
            return false;
        }

        // 如果想要忘記一支筆, 而且這支筆是連線中
        // 必須先斷開!!! 否則無法正常遺忘設備.
        if (this.isDeviceConnected()) {
            this.disconnect();
            this.setIsAutoConnect(true);
        }

        if (this.mDeviceName.contains("WorldPenScan")) {
            isSuccess = false;
            // Trace: in pass one the matching bonded device is found and removeBond returns true,
            // so isSuccess becomes true and the saved fields are cleared; passes two and three
            // match nothing because the saved name is now empty. If removeBond returns false the
            // fields are still cleared, isSuccess stays false and preferences keep the old pen.
            for (int i = 0; i < 3; i++) {
                // 等待藍牙介面打開
                while (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                }
                for (BluetoothDevice device2 : this.mBluetoothAdapter
                        .getBondedDevices()) {

                    name = device2.getName();
                    macAddress = device2.getAddress();
                    if (name.equals(this.getDeviceName())
                            && macAddress.equals(this.getDeviceAddress())) {
                        if (device2.getBondState() == BluetoothDevice.BOND_BONDED) {
                            try {
                                result = ClsUtils.removeBond(
                                        device2.getClass(), device2);
                                if (result) {
                                    while (true) {
                                        int bondstate = device2
                                                .getBondState();
                                        if (bondstate == BluetoothDevice.BOND_NONE) {
                                            break;
                                        }
                                    }
                                }

                                // Once a pass has succeeded isSuccess stays true, and a later
                                // failing pass cannot turn it back.
                                if (isSuccess || result) {
                                    isSuccess = true;
                                } else {
                                    isSuccess = false;
                                }

                                mDevice = null;
                                this.mDeviceAddress = "";
                                this.mDeviceName = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            // Without a "WorldPenScan" name there is no bond to remove here, so clearing the
            // fields is enough and isSuccess stays true.
            mDevice = null;
            this.mDeviceAddress = "";
            this.mDeviceName = "";
        }

        if (isSuccess) {
            mPreferenceInfoManager
                    .setDeviceName(this.mDeviceName);
            mPreferenceInfoManager
                    .setDeviceAddress(this.mDeviceAddress);
        }

        return isSuccess;
    }

    protected boolean isConnected() {
        return mIsConnected;
    }

    protected String getDeviceName() {
        return mDeviceName;
    }

    protected String getDeviceAddress() {
        return mDeviceAddress;
    }

    /**
     * Does nothing while Global.mBtService is null. The model is picked from the name even if
     * connect throws: a name containing "SCANPEN" selects BralaVia_ScanPen, any other FIND_CPEN,
     * which is 0. On a RemoteException mIsConnected keeps its earlier value.
     */
    protected void connect() {
        if (Global.mBtService != null) {
            try {
                mIsConnected = Global.mBtService.connect(mDeviceName,
                        mDeviceAddress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mDeviceName.contains("SCANPEN"))
                mUsedPenModel = BralaVia_ScanPen;
            else
                mUsedPenModel = FIND_CPEN;
        }
    }

    /**
     * Asks the service to close only when a connection is recorded; both flags are cleared
     * whatever happens.
     */
    protected void disconnect() {
        try {
            if (Global.mBtService != null && mIsConnected)
                Global.mBtService.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mIsConnected = false;
        mIsConnectFinish = false;
    }

    protected boolean isConnectFinish() {
        return mIsConnectFinish;
    }

    /**
     * Asks TrendScanPen instead of reading mIsConnected; every model other than BralaVia_ScanPen
     * gives false.
     */
    public boolean isDeviceConnected() {
        boolean result = false;
        if (mUsedPenModel == BralaVia_ScanPen)
            result = TrendScanPen.isConnect();
        else
            result = false;
        return result;
    }

    /**
     * mBtLeDiscover must exist, so a BLE search must have been started first. Both branches store
     * the device as the saved pen, persist it and send -1002; only the second also clears
     * mIsPairing and mIsBLEDiscover. Example: saved "A" at "11", a device "A" at "22" has the same
     * name and another address, so it takes the second branch; a device "B" takes the first.
     */
    protected void selectBLEDevice(BluetoothDevice device) {
        mBtLeDiscover.startScan("", MAX_SEARCH_TIMEOUT, false);
        mHandler.removeCallbacks(null, null);

        if (!mDeviceName.isEmpty()
                && (!mDeviceName.equals(device.getName()) || mDeviceAddress
                .equals(device.getAddress()))) {

            mDeviceName = device.getName();
            mDeviceAddress = device.getAddress();
            mDevice = device;

            mPreferenceInfoManager.setDeviceName(mDeviceName);
            mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
            if (mBluetoothReceiver != null) {
                Bundle data = new Bundle();
                data.putString("DeviceName", mDeviceName);
                data.putString("DeviceAddress", mDeviceAddress);
                mBluetoothReceiver.send(-1002,
                        data);

            }

        } else {
            mDeviceName = device.getName();
            mDeviceAddress = device.getAddress();

            mIsPairing = false;
            mIsBLEDiscover = false;
            mDevice = device;

            mPreferenceInfoManager.setDeviceName(mDeviceName);
            mPreferenceInfoManager.setDeviceAddress(mDeviceAddress);
            if (mBluetoothReceiver != null) {
                Bundle data = new Bundle();
                data.putString("DeviceName", mDeviceName);
                data.putString("DeviceAddress", mDeviceAddress);
                mBluetoothReceiver.send(-1002,
                        data);

            }
        }
    }

    // 交給 scanCPenProcessRunnable 處理搜尋到的設備.
    private void showLeDevice() {
        // A delay of 0 still queues the runnable on mHandler, so the BLE callback that posted it
        // finishes first.
        mHandler.postDelayed(scanCPenProcessRunnable, 0);

        return;
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the instance; that
     * thread needs a Looper, and scanCPenProcessRunnable runs on it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Decides after a BLE scan that picked no device. An empty mDiscoveredDevices leads to classic
     * discovery or a -1000 report whatever the saved name, the first branch covering names without
     * "SCANPEN" and the last one names with it. A non-empty list is searched for an entry equal to
     * both the saved name and address.
     */
    final Runnable scanCPenProcessRunnable = new Runnable() {
        @Override
        public void run() {

            int size = mDiscoveredDevices.size();

            if ((size <= 0)
                    && !mDeviceName.contains("SCANPEN")) {
                log("2 找不到二代筆可以配對, 檢查一代筆");
                log("因為找不到二代筆可以配對, 但是要檢查一代筆, 關閉進度對話盒.");
                log("因為找不到二代筆可以配對, 但是要檢查一代筆, 關閉進度對話盒. mIsNeedShowDialog: "
                        + mIsNeedShowDialog);

                mIsBLEDiscover = false;

                // FIND_CPEN records that classic discovery was started; NONE_FUNDED that the
                // search ends here.
                if (mIsNeedScanCPEN) {
                    doDiscover();
                    mIsNeedShowDialog = FIND_CPEN;
                } else {
                    mIsNeedShowDialog = NONE_FUNDED;
                    if (mBluetoothReceiver != null) {
                        mBluetoothReceiver.send(-1000,
                                Bundle.EMPTY);
                    }
                }
            } else {
                if (size > 0) {
                    // Only an exact match on name and address is picked; with no match mDevice
                    // stays null and no -1002 is sent.
                    mHandler.removeCallbacks(null, null);
                    for (int i = 0; i < size; i++) {
                        BluetoothDevice d = mDiscoveredDevices.get(i);

                        String name = d.getName();
                        String address = d.getAddress();
                        if (name.equals(mDeviceName)
                                && address.equals(mDeviceAddress)) {
                            mDevice = d;
                            mPreferenceInfoManager
                                    .setDeviceName(mDeviceName);
                            mPreferenceInfoManager
                                    .setDeviceAddress(mDeviceAddress);
                            if (mBluetoothReceiver != null) {
                                Bundle data = new Bundle();
                                data.putString("DeviceName", mDeviceName);
                                data.putString("DeviceAddress", mDeviceAddress);
                                if (mBluetoothReceiver != null)
                                    mBluetoothReceiver.send(
                                            -1002,
                                            data);

                            }
                            break;
                        }
                    }

                    mIsPairing = false;
                    mIsBLEDiscover = false;

                    // 做到這裡, 有找到裝置, 但是, BLE的掃描還沒有停止,
                    // BLE掃描完成 的函數可能會再進來.
                    if (mDevice != null) {
                        // doBLESearch reset mDevice to null, so here it is set when the loop found
                        // the saved pen.
                        mIsNeedShowDialog = PARING_BEFORE_DEVICE;
                    } else {
                        mIsNeedShowDialog = HAS_MULTI_DEVICE;
                    }
                    log("不論裝置列表中是否有已經配對的二代筆, 已經搜尋完畢了, 關閉進度對話盒.\u3000mIsNeedShowDialog: "
                            + mIsNeedShowDialog);
                } else {
                    log("找不到掃描筆, mBluetoothReceiver = "
                            + mBluetoothReceiver + " mIsNeedShowDialog: "
                            + mIsNeedShowDialog + " mIsNeedScanCPEN: "
                            + mIsNeedScanCPEN);

                    mIsBLEDiscover = false;

                    // Same fallback as the first branch, for a saved name containing "SCANPEN".
                    if (mIsNeedScanCPEN) {
                        doDiscover();
                        mIsNeedShowDialog = FIND_CPEN;
                    } else {
                        mIsNeedShowDialog = NONE_FUNDED;
                        if (mBluetoothReceiver != null) {
                            mBluetoothReceiver.send(
                                    -1000,
                                    Bundle.EMPTY);
                        }
                    }
                }
            }
        }
    };

    /**
     * Only one listener is kept; a new call replaces the old one, and null silences every report.
     */
    protected void setListener(ResultReceiver listener) {
        mBluetoothReceiver = listener;
    }

    /**
     * Loads the saved pen from preferences, then reports it with -1002 when already connected, or
     * starts an automatic BLE search when not connected, no user search runs and a listener is
     * set. If checkDeviceConnect has just started its own search with isAutoConnected false,
     * mIsBLEDiscover is now true and no second search starts.
     */
    protected void checkConnectable() {
        log("checkConnectable");
        if (this.mContext != null) {
            this.mDeviceName = mPreferenceInfoManager.getDeviceName();
            this.mDeviceAddress = mPreferenceInfoManager
                    .getDeviceAddress();
        }

        if (!this.checkDeviceConnect()) {
            if (!this.isConnected() && !mIsBLEDiscover) {
                if (mBluetoothReceiver != null) {
                    mIsPairing = true;
                    this.doBLESearch(null, true);
                }
            }
        } else {
            log("checkConnectable() 已連線");

            if (mBluetoothReceiver != null) {
                mPreferenceInfoManager
                        .setDeviceName(this.mDeviceName);
                mPreferenceInfoManager
                        .setDeviceAddress(this.mDeviceAddress);
                Bundle data = new Bundle();
                data.putString("DeviceName", this.mDeviceName);
                data.putString("DeviceAddress", this.mDeviceAddress);
                mBluetoothReceiver.send(-1002,
                        data);
            }
        }
    }

    /**
     * Registers the classic discovery receiver for found, bond-change, pairing-request and
     * discovery-finished broadcasts and remembers the context for unregistering; a second call
     * with another context replaces the remembered one.
     */
    protected void registerOldBtReceiver(Context activity) {
        log("registerOldBtReceiver");
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");

        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        activity.registerReceiver(mOldBluetoothDiscoverReceiver, filter);
        mDiscoverRegisteredTo = activity;
    }

    /**
     * Unregisters only when given the context that registered, so a call with any other context
     * does nothing.
     */
    protected void unregisterOldBtReceiver(Context context) {
        if (mDiscoverRegisteredTo != null && mDiscoverRegisteredTo == context) {
            context.unregisterReceiver(mOldBluetoothDiscoverReceiver);
            mDiscoverRegisteredTo = null;
        }
    }

    /**
     * Returns true only when mIsConnected is set; otherwise it may start a BLE search and returns
     * false, so the outcome arrives later through the callbacks. The search starts only with a
     * context, a saved address and a saved name containing "SCANPEN", and is started as
     * doBLESearch(null, false). Example: saved "SCANPEN1" at "AA" starts it; an empty saved name
     * starts nothing.
     */
    protected boolean checkDeviceConnect() {
        if (mBluetoothAdapter != null) {
            log("藍牙介面能力 = "
                    + getBtAdapterCapString(mBluetoothAdapter.getScanMode()));
            log("藍牙介面狀態 = "
                    + getBtAdapterStateString(mBluetoothAdapter.getState()));
        }

        if (this.isConnected()) {
            log("checkDeviceConnect() 已經連線了");
            return true;
        }

        if ((this.isSupportBLE() && mDeviceName.isEmpty())
                || mDeviceName.contains("SCANPEN")) {
            if (this.mContext == null) {
                return false;
            }

            if (!mDeviceName.isEmpty() && !mDeviceAddress.isEmpty()) {
                // 嘗試連線之前, 先搜尋藍牙裝置, 判斷這個裝置到底存不存在.
                if (this.mDeviceName.isEmpty()) {
                    log("checkDeviceConnect() mDeviceName.isEmpty()");
                    // 先檢查 BLE 裝置, 如果沒有對應的裝置, 則檢查一般的裝置.
                    log(" 先檢查 BLE 裝置, 如果沒有對應的裝置, 則檢查一般的裝置");
                    this.doBLESearch(null, true);
                } else {
                    this.doBLESearch(null, false);
                }
            }

        }
        return false;
    }

    /**
     * Fetches and caches the default adapter on first use. With no adapter it shows a Toast, which
     * needs mContext set and a thread with a Looper, and returns false; otherwise it returns
     * whether Bluetooth is on.
     */
    protected boolean isBtEnable() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, "not support bluetooth",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return mBluetoothAdapter.isEnabled();
    }


    protected boolean isPairing() {
        return mIsPairing;
    }

    /**
     * Handles classic discovery and bonding broadcasts. While a user-started BLE search runs on a
     * BLE-capable device every broadcast is ignored, leaving results to the BLE callback.
     */
    private final BroadcastReceiver mOldBluetoothDiscoverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            log("mOldBluetoothDiscoverReceiver isSupportBLE(): " + BluetoothManager.this.isSupportBLE() + " mIsBLEDiscover: " + mIsBLEDiscover);

            // 搜尋的廣播當有支援BLE的部分, 就讓搜到藍芽的回調函數去處理
            if (BluetoothManager.this.isSupportBLE() && mIsBLEDiscover) {
                return;
            }

            // Only devices whose name contains "WorldPenScan" are kept, and discovery is cancelled
            // at the first one, which then brings ACTION_DISCOVERY_FINISHED; devices with no name
            // are dropped.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 找到藍芽裝置
                log("BluetoothDevice.ACTION_FOUND");

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = device.getName();
                String address = device.getAddress();
                Log.i("ZenveTia", "******** found device name = " + name + " address = " + address);

                if (null != name) {
                    if( name.contains( "SCANPEN" ) ) {
                        Log.i( "ZenveTia", "******** 一代筆的掃瞄過程中, 找到二代筆 : name = " + name + " address = " + address );
                    }

                    if (name.indexOf("WorldPenScan") != -1) {
                        mDiscoveredDevices.add(device);
                        mBluetoothAdapter.cancelDiscovery();
                    } else {
                        // 因為這個廣播是會不定時的傳出來, 舊的藍芽裝置找到之後還是會繼續傳一些舊的廣播出來
                        // 所以直接忽略不是二代筆的裝置.
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 舊藍芽搜尋已停止
                log("BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
                int size = mDiscoveredDevices.size();

                mBtPenNotFound = false;

                // With nothing found, -1000 is sent and mBtPenNotFound is set, so a later
                // BOND_NONE broadcast keeps the saved pen.
                if (size == 0) {
                    mIsPairing = false;
                    if (mBluetoothReceiver != null) {
                        mBluetoothReceiver.send(-1000,
                                Bundle.EMPTY);
                    }

                    mBtPenNotFound = true;
                    mDiscoveredDevices.clear();
                    return;
                } else if (size >= 1) {
                    // Only the first entry is handled, and its bond state decides what happens.
                    BluetoothDevice device = mDiscoveredDevices.get(0);
                    String name = device.getName();
                    if (name != null && name.contains("WorldPenScan")) {
                        try {
                            int bondstate = device.getBondState();
                            if (bondstate == BluetoothDevice.BOND_NONE) {

                                log("## BluetoothAdapter.ACTION_DISCOVERY_FINISHED "
                                        + "BondState == BluetoothDevice.BOND_NONE");

                                // Calls ClsUtils.setPin with "1234" and ClsUtils.createBond, then
                                // returns; any bond change that follows arrives as
                                // ACTION_BOND_STATE_CHANGED and is handled below.
                                ClsUtils.setPin(device.getClass(), device,
                                        "1234");
                                ClsUtils.createBond(
                                        device.getClass(), device);
                                return;
                            } else if (bondstate == BluetoothDevice.BOND_BONDED) {
                                log("BluetoothAdapter.ACTION_DISCOVERY_FINISHED "
                                        + "BondState == BluetoothDevice.BOND_BONDED");

                                // An already bonded pen is unbonded, blocking until getBondState
                                // reads BOND_NONE when removeBond returns true, and the search
                                // then ends with -1000.
                                boolean disBonded = false;
                                disBonded = ClsUtils.removeBond(device.getClass(), device);
                                if (disBonded) {
                                    while (true) {
                                        int bondstate2 = device.getBondState();
                                        if (bondstate2 == BluetoothDevice.BOND_NONE) {
                                            break;
                                        }
                                    }
                                }

                                if (mBluetoothReceiver != null) {

                                    mBluetoothReceiver.send(
                                            -1000,
                                            Bundle.EMPTY);
                                }
                                return;
                            } else if (bondstate == BluetoothDevice.BOND_BONDING) {
                                if (mBluetoothReceiver != null) {

                                    mBluetoothReceiver.send(
                                            -1007,
                                            Bundle.EMPTY);
                                }
                                return;
                            }

                        } catch (Exception e) {
                            // Any exception while reading or changing the bond ends the search
                            // with -1000.
                            e.printStackTrace();
                            mIsPairing = false;
                            if (mBluetoothReceiver != null) {
                                mBluetoothReceiver.send(-1000,
                                        Bundle.EMPTY);
                            }
                        }

                    } else {
                        // 一代筆探詢完畢, 取消進度對話盒
                        log("一代筆探詢完畢, 取消進度對話盒");
                        // Reached when the first entry's name is null or lacks "WorldPenScan",
                        // which can happen when the BLE callback filled the list. The log text
                        // reads mBtLeDiscover even though log discards it, so a scanner must exist
                        // here.
                        mIsPairing = false;

                        log("isSupportBLE() = " + isSupportBLE()
                                + " && mBtLeDiscover.isScanning() = "
                                + mBtLeDiscover.isScanning());
                        mBtPenNotFound = true;
                        mDiscoveredDevices.clear();
                        if (mBluetoothReceiver != null) {
                            mBluetoothReceiver.send(
                                    -1000,
                                    Bundle.EMPTY);
                        }
                        return;
                    }
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                    .equals(action)) { // 連接後更新筆的狀態
                log("BluetoothDevice.ACTION_BOND_STATE_CHANGED");
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                log("device name = " + device.getName());
                log("device address = " + device.getAddress());

                // BOND_BONDED saves the device and sends -1002; BOND_NONE sends -1005 and clears
                // the saved pen unless mBtPenNotFound is set, in which case only the flag is
                // reset; other states send -1005; BOND_BONDING waits for the next broadcast.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        mDeviceName = device.getName();
                        mDeviceAddress = device.getAddress();
                        mDevice = device;
                        mPreferenceInfoManager
                                .setDeviceName(mDeviceName);
                        mPreferenceInfoManager
                                .setDeviceAddress(mDeviceAddress);
                        if (mBluetoothReceiver != null) {
                            Bundle data = new Bundle();
                            data.putString("DeviceName",
                                    device.getName());
                            data.putString("DeviceAddress",
                                    device.getAddress());
                            mBluetoothReceiver.send(
                                    -1002, data);

                        }

                        mIsPairing = false;
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // The two checks cover both values of mBtPenNotFound, so with a listener
                        // set -1005 is sent exactly once per BOND_NONE broadcast.
                        if (mBluetoothReceiver != null && !mBtPenNotFound) {
                            mBluetoothReceiver.send(-1005,
                                    Bundle.EMPTY);
                        }

                        if (mBtPenNotFound) {
                            if (mBluetoothReceiver != null) {
                                mBluetoothReceiver.send(-1005,
                                        Bundle.EMPTY);
                            }
                            mBtPenNotFound = false;
                        } else {
                            mDeviceName = "";
                            mDeviceAddress = "";
                            mDevice = null;
                            mPreferenceInfoManager
                                    .setDeviceName(mDeviceName);
                            mPreferenceInfoManager
                                    .setDeviceAddress(mDeviceAddress);
                        }

                        mIsPairing = false;
                        if (mTryNewPen) {
                            mTryNewPen = false;
                        }
                        break;
                    default:
                        mIsPairing = false;

                        if (mBluetoothReceiver != null) {
                            mBluetoothReceiver.send(-1005,
                                    Bundle.EMPTY);
                        }
                        break;
                }

            }

        }
    };

    /**
     * Turns a scan mode into log text; an unknown mode gives "".
     */
    protected String getBtAdapterCapString(int scanMode) {
        switch (scanMode) {
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                return "本裝置可以被探詢, 也可以被連接";
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                return "本裝置不可探詢, 但是可以被連接";
            case BluetoothAdapter.SCAN_MODE_NONE:
                return "藍牙介面關閉?";
            default:
                return "";
        }
    }

    /**
     * Turns an adapter state into log text; any other value gives "".
     */
    protected String getBtAdapterStateString(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                return "藍牙介面已經打開";
            case BluetoothAdapter.STATE_OFF:
                return "藍牙介面已經關閉";
            case BluetoothAdapter.STATE_CONNECTING:
                return "藍牙裝置正在連接?";
            case BluetoothAdapter.STATE_CONNECTED:
                return "藍牙裝置已經連接?";
            case BluetoothAdapter.STATE_DISCONNECTING:
                return "藍牙裝置正在斷線?";
            case BluetoothAdapter.STATE_DISCONNECTED:
                return "藍牙裝置已經斷線?";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "藍牙介面正在關閉";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "藍牙介面正在打開";
        }
        return "";
    }
}
