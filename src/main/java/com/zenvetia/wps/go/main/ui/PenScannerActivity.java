/*
 * Runs the main pen-scanning screen. It hosts the home fragment inside a navigation drawer and a
 * bottom bar, and connects one of two pen kinds, stored in AppSharePreference as WPSKind: 1 is a
 * socket pen found by UDP discovery through the static PenService, 0 is a Bluetooth pen driven by
 * BluetoothMain, and -1 means no pen is chosen. Socket events arrive in mSocketListener, which
 * caches data in static fields and posts PEN_STATUS messages to the static mServiceHandler.
 * onResume points that handler at mHandler, which updates the battery icon, the connect button,
 * the file tab and the home fragment. Bluetooth events come in through the ScanCallBack methods
 * instead. Discovery, first-connect cleanup and the chained tips share state through
 * AppSharePreference and a few instance flags, so WPSKind and the saved IP, SN, name and address
 * must stay consistent on every success and failure path.
 */
package com.zenvetia.wps.go.main.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zenvetia.dictionaryaar.language.LangManager;
import com.zenvetia.ppbasicsupport.DateTimeUtil;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeContentComponent;
import com.zenvetia.recognize.RecognizeContentPref;
import com.zenvetia.recognize.SelectionComponent;
import com.zenvetia.tipsmanager.TipsManager;
import com.zenvetia.tipsmanager.TipsWindow;
import com.zenvetia.tipsmanager.enumlib.FocusRegionType;
import com.zenvetia.tipsmanager.targets.ViewTarget;
import com.zenvetia.wddatabaseaar.DictWordField;
import com.zenvetia.wps.blemanager.BluetoothMain;
import com.zenvetia.wps.blemanager.ScanCallBack;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ble.BleDeviceListAdapter;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.socket.defines.penData.ButtonType;
import com.zenvetia.wps.go.main.socket.defines.penData.DeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penData.NotifyData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;
import com.zenvetia.wps.go.main.socket.services.penService.interfaces.SocketListener;
import com.zenvetia.wps.go.main.ui.bookmark.AddBookmarkProcess;
import com.zenvetia.wps.go.main.ui.home.HomeFragment;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.InternetUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;
import com.zenvetia.wps.go.main.utility.PiwikObject;
import com.zenvetia.wps.go.main.utility.StringUtility;
import com.zenvetia.wps.go.main.utility.TimeUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * ScanCallBack is registered with setScanCallBackListener(this) wherever mBluetoothMain is created
 * here, so the scanPen* methods below serve the Bluetooth pen. Socket pen events go through
 * mSocketListener and mHandler instead.
 */
public class PenScannerActivity extends AppCompatActivity implements ScanCallBack {
    /**
     * DEBUG is a compile-time false, so log() writes nothing. The Log.d and Log.i calls made
     * directly elsewhere in this class still write.
     */
    private static final boolean DEBUG = false;
    private static String TAG = "PP_" + PenScannerActivity.class.getSimpleName();
    private static void log(String msg) {
        if(DEBUG) {
            Log.i(TAG, msg);
        }
    }
    private static final int BATTERY_NOTIFICATION_ID = 3000;;
    /**
     * Public request code. onActivityResult matches it and reads SCAN_PEN_KIND from the returned
     * data. A value of 1, which is also the default when the extra is missing, starts socket
     * discovery; any other value starts the Bluetooth scan and pairing.
     */
    public static final int SELECT_PEN_CODE = 3001;
    /**
     * Shared by checkAndRequestPermissions and onRequestPermissionsResult, so the result handler
     * reacts only to the request this class made.
     */
    private static final int PERMISSION_REQUEST_CODE = 1240;
    /**
     * Milliseconds that each socket discovery waits after startUDPSocket. After that it looks at
     * mBleDeviceListAdapter and decides whether to auto-connect, show the device list, or leave
     * things as they are.
     */
    public static final int DELAY_SHOW_PEN_LIST = 6000;
    /**
     * Replaced by SelectionBroadcastReceiver on each broadcast from the SELECTION_CONTENT extra.
     * When the extra is absent it becomes null and the receiver does nothing more.
     */
    private SelectionComponent mSelectionComponent;
    /**
     * Replaced by AddBookmarkBroadcastReceiver from the RECOGNIZE_CONTENT extra. A bookmark is
     * started only when this is non-null.
     */
    private RecognizeContentComponent mRecognizeContentComponent;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Created lazily, only on the Bluetooth paths: WPSKind 0 in onResume, or a non-1 kind from the
     * pen selection result. It stays null for socket pen users, which is why most uses check it
     * first.
     */
    public BluetoothMain mBluetoothMain;
    private ImageView mBatteryIV = null;
    /**
     * Shown whenever no pen is connected and hidden once a connection or a battery value arrives.
     * Its visibility is kept opposite to mBatteryIV in each branch that touches both.
     */
    private TextView mConnectButton = null;
    private boolean mIsPause = false;
    /**
     * The AlertDialog fields here let their show methods check whether a copy is already on screen
     * before showing another, so repeated pen events do not stack duplicate dialogs.
     */
    private AlertDialog mLowBatteryDialog = null;
    private AlertDialog mScanPenConnectErrorDialog = null;
    /**
     * Built on the first showTimeoutNotFoundDialog call and reused after that. Later calls only
     * show it again, so its buttons keep the listeners from that first build.
     */
    private AlertDialog mTimeoutDialog = null;
    private AlertDialog mNotFoundDialog = null;
    /**
     * One slot shared by the Bluetooth disconnect prompt, the socket disconnect notice and the
     * connect-pen prompt. While any of them is showing, the others are skipped rather than
     * stacked. onResume also dismisses whatever it holds before it shows the spinner.
     */
    private AlertDialog mConnectDialog = null;
    /**
     * Spinner shown by showConnectDialog(true) and removed by showConnectDialog(false). Removal
     * also sets the field back to null, so the next show builds a fresh one.
     */
    private ProgressDialog mConnectProgressDialog = null;
    /**
     * Holds the PenService.ScannedDevice entries found by UDP discovery. mUdpHandler's case 20
     * replaces them; the list dialog and the delayed auto-connect read them; onPause, the cancel
     * button and each pick clear them.
     */
    private BleDeviceListAdapter mBleDeviceListAdapter = null;
    /**
     * Built by scanBleDialog and shown again on later discoveries. It is set back to null when
     * onPause or a CONNECT_TIMEOUT dismisses it while showing, so the next discovery rebuilds it.
     */
    private AlertDialog mScanBleDialog;
    /**
     * The socket pen picked in this activity. Most discovery paths reset it to null first. The
     * delayed runnables act only while it is still null, so a device already chosen by mUdpHandler
     * case 10 or by the list dialog stops the auto-connect.
     */
    private PenService.ScannedDevice mSelectedDevice = null;
    /**
     * Set by showDictionaryTips when file tips are still pending and the socket pen is connected.
     * The dictionary tip's finish handler then shows file tips and clears the flag.
     */
    public boolean mIsNextShowFileTips = false;
    /**
     * Set when the first-connect or file tips find text in the home scan field. Whichever tip
     * handler or timeout or error dialog finishes next acts on it and clears it.
     */
    public boolean mIsNextShowDictionaryTips = false;
    /**
     * True from the moment a tips sequence is scheduled until its handler runs, or until no tip
     * window is added.
     */
    public boolean mIsShowingTips;
    private SelectionBroadcastReceiver mSelectionBroadcastReceiver;
    private AddBookmarkBroadcastReceiver mAddBookmarkReceiver;
    /**
     * Acquired in onCreate and released and nulled in onDestroy.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Singleton preference store. WPSKind, the saved IP, SN, device name and address, the scan
     * language, the first-connect flag and the tips flags read throughout this class all live
     * here.
     */
    private AppSharePreference mAppSharePreference;
    public BottomNavigationView mBottomNavigationView;
    /**
     * Static, and created in onCreate only when null, so one connection survives activity
     * recreation. The back key disconnects it and puts a fresh one in its place. onDestroy
     * disconnects it and sets it to null, and the next onCreate builds a fresh one.
     */
    public static PenService mNewPenService;
    /**
     * Static caches written by mSocketListener before it posts. The message objects point at these
     * same lists, so a later callback of the same kind clears and refills the list an earlier
     * message still refers to.
     */
    private static ArrayList<ResourceData> mDataList = new ArrayList<>();
    private static ArrayList<ResourceDetail> mDataDetailList = new ArrayList<>();
    private static DeviceInfo mDeviceInfo = null;

    private static NotifyData mNotifyData = null;
    private static ButtonType mButtonType = null;
    /**
     * Last value from onBattery; it is also sent as arg1 of the BATTERY message.
     */
    private static int mBattery = 0;

    /**
     * Target for every socket event, and callbacks drop their message while it is null. onResume
     * sets it to this activity's mHandler. onDestroy clears it only while it still points at that
     * handler, so an old instance destroyed after a newer one resumed does not erase the newer
     * handler.
     */
    public static Handler mServiceHandler = null;

    /**
     * Static analytics object set in onCreate. Each trace sets a URL path that includes
     * Const.mAppVersion and then calls sendTrace.
     */
    public static PiwikObject mPiwikObj = null;

    /**
     * Returns true without inflating anything, so the action bar gets an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The int values travel as Message.what, and mHandler tests each one against getValue(), so
     * the values must stay distinct. mUdpHandler is a separate handler and uses its own what and
     * arg1 codes.
     */
    public enum PEN_STATUS {
        CONNECT(0),
        CONNECT_FAIL(1),
        DISCONNECT(2),
        RECEIVE(3),
        BATTERY(4),
        RESOURCE_LIST(5),
        DEVICE_INFO(6),
        DELETE_DONE(7),
        RESOURCE_DETAIL(8),
        NOTIFY_UPDATE(9),
        NOTIFY_DATA(10),
        BUTTON(11),
        SET_LANG_DONE(12),
        CONNECT_TIMEOUT(13);

        private int value;

        private PEN_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Passed to each PenService this class creates. Every callback posts its event to
     * mServiceHandler so the UI work happens in mHandler. With no handler set, the event is
     * dropped, though fields such as mBattery and mDeviceInfo are still updated.
     */
    private SocketListener mSocketListener = new SocketListener() {
        @Override
        public void onConnect() {
            Log.d(TAG, "onConnect: ");
            Log.d("PenService", "onConnect: ");
            if (mServiceHandler != null) {
                mServiceHandler.sendEmptyMessage(PEN_STATUS.CONNECT.getValue());
            }
        }

        @Override
        public void onConnectTimeout() {
            Log.d(TAG, "onConnectTimeout: ");
            Log.d("Dbg20210616", "onConnectTimeout: ");
            if (mServiceHandler != null) {
                mServiceHandler.sendEmptyMessage(PEN_STATUS.CONNECT_TIMEOUT.getValue());
            }
        }

        @Override
        public void onConnectFail() {
            Log.d(TAG, "onConnectFail: ");
            Log.d("Dbg20210616", "onConnectFail: ");
            if (mServiceHandler != null) {
                mServiceHandler.sendEmptyMessage(PEN_STATUS.CONNECT_FAIL.getValue());
            }
        }

        @Override
        public void onDisconnect() {
            Log.d(TAG, "onDisconnect: ");
            Log.d("Dbg20210615", "onDisconnect: ");
            if (mServiceHandler != null) {
                mServiceHandler.sendEmptyMessage(PEN_STATUS.DISCONNECT.getValue());
            }
        }

        @Override
        public void onReceive(byte[] wave) {
            Log.d("Dbg20210615", "onReceive: " + wave.length);
            Log.d(TAG, "onReceive: " + wave.length);
            // Writes the audio bytes to a .wav file in Const.TEXT_DIR, named by the current time
            // in milliseconds. onCreate sets that directory. The path, not the bytes, is posted as
            // the RECEIVE message object.
            String wavePath = Const.TEXT_DIR + new Date().getTime() + ".wav";
            Log.d(TAG, "onReceive wavePath: " + wavePath);
            FileUtility.save(wave, wavePath);
            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.RECEIVE.getValue();
                message.obj = wavePath;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onBattery(int battery) {
            // The level is stored in the static mBattery and also sent as arg1, so mHandler needs
            // no cast to read it.
            mBattery = battery;
            Log.d(TAG, "onBattery: " + battery);
            Log.d("Dbg20210615", "onBattery: " + battery);
            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.BATTERY.getValue();
                message.arg1 = mBattery;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onGetResourceList(ResourceType type, ArrayList<ResourceData> dataList) {
            // The static list is cleared and refilled from the incoming list, so the RESOURCE_LIST
            // message carries the shared mDataList rather than the caller's list.
            mDataList.clear();
            Log.d(TAG, "onGetResourceList: " + dataList.size());
            Log.d("CustomAdapter", "onGetResourceList: " + dataList.size());
            for (ResourceData data : dataList) {
                mDataList.add(data);
            }

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.RESOURCE_LIST.getValue();
                message.obj = mDataList;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onDeviceInfo(DeviceInfo info) {
            Log.d("Dbg20210616", "onDeviceInfo: ");
            mDeviceInfo = info;

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.DEVICE_INFO.getValue();
                message.obj = mDeviceInfo;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onSetLangDone() {
            Log.d(TAG, "onSetLangDone: ");

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.SET_LANG_DONE.getValue();
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onDeleteDone() {
            Log.d(TAG, "onDeleteDone: ");

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.DELETE_DONE.getValue();
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onGetResourceDetail(ArrayList<ResourceDetail> dataDetailList) {
            // Same copy pattern as the resource list. An empty incoming list leaves
            // mDataDetailList empty, and the message is still posted.
            mDataDetailList.clear();
            Log.d(TAG, "onGetResourceDetail: " + dataDetailList.size());
            if (dataDetailList != null && dataDetailList.size() > 0) {
                for (ResourceDetail detail : dataDetailList) {
                    mDataDetailList.add(detail);
                }
            }

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.RESOURCE_DETAIL.getValue();
                message.obj = mDataDetailList;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onDeviceNotifyUpdate() {
            Log.d(TAG, "onDeviceNotifyUpdate: ");

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.NOTIFY_UPDATE.getValue();
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onNotifyData(NotifyData data) {
            // The notify data is cached before posting. mHandler hands its language and content to
            // the home fragment.
            mNotifyData = data;
            Log.d(TAG, "onNotifyData: " + data.getContent_language()+", "+data.getContent());

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.NOTIFY_DATA.getValue();
                message.obj = mNotifyData;
                mServiceHandler.sendMessage(message);
            }
        }

        @Override
        public void onButtonClick(ButtonType type) {
            // Stores the button type, sends a SendButton trace when analytics is set up, and posts
            // the type for mHandler to pass to the home fragment.
            mButtonType = type;
            Log.d(TAG, "onButtonClick: " + type.name() + ", "+type.getValue());

            if (mPiwikObj != null) {
                mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/SendButton/To_Buffer");
                mPiwikObj.sendTrace();
            }

            if (mServiceHandler != null) {
                Message message = new Message();
                message.what = PEN_STATUS.BUTTON.getValue();
                message.obj = mButtonType;
                mServiceHandler.sendMessage(message);
            }
        }
    };
    /**
     * Receives UDP discovery results from PenService.startUDPSocket. Only messages with what 1 are
     * handled, and arg1 picks the case: 10 connects at once to the device in obj, 20 hands the
     * found list to the adapter, and 30 shows the timeout dialog and wipes the saved pen.
     */
    private Handler mUdpHandler = new Handler() {
        @Override
        public void handleMessage(Message aMessage) {
            Log.i("Dbg20210618", "mUdpHandler aMessage.what=" + aMessage.what);
            Log.i("Dbg20210618", "mUdpHandler aMessage.arg1=" + aMessage.arg1);
            if (aMessage.what == 1) {
                switch (aMessage.arg1) {
                    case 10:
                        PenService.ScannedDevice device = (PenService.ScannedDevice) aMessage.obj;
                        if (device != null) {
                            mSelectedDevice = device;
                            // Connects using the fixed value 12345, the same value the
                            // clear-record item stores with setGoPenPort. It saves the IP and SN
                            // so the next discovery can pass that SN to startUDPSocket.
                            mNewPenService.connect(device.getDeviceIP(), 12345);
                            mAppSharePreference.setGoPenIP(device.getDeviceIP());
                            mAppSharePreference.setGoPenSN(device.getDeviceSN());
                        }
                        break;
                    case 20:
                        if (aMessage.obj != null) {
                            ArrayList scannedDevice = (ArrayList<PenService.ScannedDevice>) aMessage.obj;
                            // Created here when a device list arrives before any discovery path
                            // has built the adapter.
                            if (mBleDeviceListAdapter == null) {
                                mBleDeviceListAdapter = new BleDeviceListAdapter(PenScannerActivity.this);
                            }
                            if (mBleDeviceListAdapter != null) {
                                mBleDeviceListAdapter.setDevices(scannedDevice);
                            }
                        }
                        break;
                    case 30:
                        // Unlike CONNECT_TIMEOUT in mHandler, this case resets every saved pen
                        // field and sets WPSKind to -1 without checking the first-connect flag.
                        showConnectDialog(false);
                        showTimeoutNotFoundDialog(mAppSharePreference.getWPSKind());
                        mAppSharePreference.setBookmarkDownloadDate(0);
                        mAppSharePreference.setBookmarkDownloadDateDisplay(0);
                        mAppSharePreference.setDeviceAddress("");
                        mAppSharePreference.setDeviceName("");
                        mAppSharePreference.setGoPenIP("");
                        mAppSharePreference.setGoPenSN("");
                        mAppSharePreference.setWPSKind(-1);
                        break;

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Main dispatcher for PEN_STATUS messages from the socket listener. It runs on the main thread
     * because the handler is created while the activity is constructed. homeFragment stays null
     * when the nav host or its child manager is missing, and every use of homeFragment below checks
     * for that.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message aMessage) {
            // The home fragment is looked up again for each message instead of being cached. The
            // first child of the nav host fragment is cast to HomeFragment.
            Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            HomeFragment homeFragment = null;
            if (owlNavHostFragment != null) {
                FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
                if (childFragmentManager != null) {
                    List<Fragment> fragments = childFragmentManager.getFragments();
                    if (fragments != null) {
                        homeFragment = (HomeFragment) fragments.get(0);
                    }
                }
            }

            Log.i("PenService", "handleMessage=" + aMessage.what);
            if (aMessage.what == PEN_STATUS.CONNECT.getValue()) {
                showConnectDialog(false);

                // Marks the pen kind as socket before anything reads it, so the WPSKind test just
                // below takes the socket branch.
                AppSharePreference.getInstance(PenScannerActivity.this).setWPSKind(1);

                Log.i("PenService", "CONNECT getWPSKind=" + mAppSharePreference.getWPSKind());

                if (mAppSharePreference.getWPSKind() == 1) {
                    String baseLang = mAppSharePreference.getScanInputRecogLanguage();
                    int ocrLang = RecogLangManager.getGoKernelLangIDByLangStr(baseLang, true);
                    Log.i("Dbg20210618", "handleMessage baseLang=" + baseLang + ",ocrLang=" + ocrLang);

                    BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                    // A two-item menu means the file tab was removed. Adding it back only at size
                    // 2 keeps it to one copy, and the removals elsewhere test for more than two
                    // items.
                    if (bottomNavigationView.getMenu().size() == 2) {
                        MenuItem item = bottomNavigationView.getMenu().add(0, R.id.navigation_file, 0, getResources().getString(R.string.main_menu_bottom_navigation_file));
                        item.setIcon(R.drawable.main_menu_bottom_navigation_file_selector);

                        showFileTips();
                    }

                    Log.i("PenService", "init ocrLang=" + ocrLang);
                    // The scan language string is turned into the kernel ID through
                    // RecogLangManager and sent with setOcrLang. SET_LANG_DONE, handled below,
                    // then asks for device info, and DEVICE_INFO finishes with PenPulse.
                    mNewPenService.setOcrLang(ocrLang);

                    // The icon and button change here only when the pen was picked in this
                    // activity. Otherwise they keep what onResume set.
                    if (mSelectedDevice != null) {
                        if (mNewPenService.isConnect()) {
                            mBatteryIV.setVisibility(View.VISIBLE);
                            if (homeFragment != null) {
                                homeFragment.setScanImageVisibility(View.VISIBLE);
                            }
                            mConnectButton.setVisibility(View.GONE);
                        } else {
                            mBatteryIV.setVisibility(View.GONE);
                            if (homeFragment != null) {
                                homeFragment.setScanImageVisibility(View.GONE);
                            }
                            mConnectButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mBluetoothMain != null) {
                    if (mBluetoothMain.isDeviceConnected()) {
                        int battery = mBluetoothMain.getBattery();
                        UpdateBatteryInfo(battery);
                        mBatteryIV.setVisibility(View.VISIBLE);

                        if (homeFragment != null) {
                            homeFragment.setScanImageVisibility(View.VISIBLE);
                        }
                        mConnectButton.setVisibility(View.GONE);
                    } else {
                        mBatteryIV.setVisibility(View.GONE);
                        if (homeFragment != null) {
                            homeFragment.setScanImageVisibility(View.GONE);
                        }
                        mConnectButton.setVisibility(View.VISIBLE);
                    }

                    mAppSharePreference.setDeviceName(mBluetoothMain.getDeviceName());
                    mAppSharePreference.setDeviceAddress(mBluetoothMain.getDeviceAddress());
                }

                // Clearing the first-connect flag after a success keeps later timeouts and
                // failures from wiping the saved pen, because those branches reset preferences
                // only while getIsFirstConnect is true.
                mAppSharePreference.setPenExist(true);
                mAppSharePreference.setIsFirstConnect(false);
            } else if (aMessage.what == PEN_STATUS.CONNECT_TIMEOUT.getValue()) {
                // Order on timeout: close the spinner, dismiss and null the device list if it is
                // showing, drop the socket, then show the timeout dialog.
                showConnectDialog(false);
                Log.i("Dbg20210618", "CONNECT_TIMEOUT=" + mScanBleDialog);
                if (mScanBleDialog != null) {
                    if (mScanBleDialog.isShowing()) {
                        mScanBleDialog.dismiss();
                        Log.i("Dbg20210618", "dismiss");
                        mScanBleDialog = null;
                    }
                }

                if (mNewPenService != null) {
                    mNewPenService.disconnect();
                }

                showTimeoutNotFoundDialog(mAppSharePreference.getWPSKind());
                // A pen that never connected is forgotten here. With WPSKind back at -1, the next
                // tap on the connect button goes to showTipDialog. A pen that connected before
                // keeps its saved IP and SN for the next discovery.
                if (mAppSharePreference.getIsFirstConnect() == true) {
                    mAppSharePreference.setBookmarkDownloadDate(0);
                    mAppSharePreference.setBookmarkDownloadDateDisplay(0);
                    mAppSharePreference.setDeviceAddress("");
                    mAppSharePreference.setDeviceName("");
                    mAppSharePreference.setGoPenIP("");
                    mAppSharePreference.setGoPenSN("");
                    mAppSharePreference.setWPSKind(-1);
                }
            } else if (aMessage.what == PEN_STATUS.CONNECT_FAIL.getValue()) {
                try {
                    // The file tab is removed when the socket pen is not connected. The whole
                    // branch sits in a try, so any exception here only prints a stack trace.
                    if (mAppSharePreference.getWPSKind() == 1) {
                        if (mNewPenService.isConnect() == false) {
                            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                            if (bottomNavigationView.getMenu().size() > 2) {
                                bottomNavigationView.getMenu().removeItem(R.id.navigation_file);
                            }
                        }
                    }

                    if (mAppSharePreference.getIsFirstConnect() == true) {
                        mAppSharePreference.setBookmarkDownloadDate(0);
                        mAppSharePreference.setBookmarkDownloadDateDisplay(0);
                        mAppSharePreference.setDeviceAddress("");
                        mAppSharePreference.setDeviceName("");
                        mAppSharePreference.setGoPenIP("");
                        mAppSharePreference.setGoPenSN("");
                        mAppSharePreference.setWPSKind(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (aMessage.what == PEN_STATUS.DISCONNECT.getValue()) {
                Log.i("Dbg20210618", "DISCONNECT");
                if (mAppSharePreference.getWPSKind() == 1) {
                    if (mNewPenService.isConnect() == false) {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                        if (bottomNavigationView.getMenu().size() > 2) {
                            bottomNavigationView.getMenu().removeItem(R.id.navigation_file);
                        }
                    }
                }
                // WPSKind -1 means no pen is chosen, for example after clear record or a failed
                // first connect, and it suppresses the prompt. The icon, scan image and connect
                // button are reset either way.
                if (mAppSharePreference.getWPSKind() != -1) {
                    showDisconnectPenGoDialog();
                }
                mBatteryIV.setVisibility(View.GONE);
                if (homeFragment != null) {
                    homeFragment.setScanImageVisibility(View.GONE);
                    homeFragment.mScanTextET.clearFocus();
                }
                mConnectButton.setVisibility(View.VISIBLE);
            } else if (aMessage.what == PEN_STATUS.RECEIVE.getValue()) {

            } else if (aMessage.what == PEN_STATUS.BATTERY.getValue()) {
                // arg1 carries the level that onBattery received.
                UpdateBatteryInfo(aMessage.arg1);
            } else if (aMessage.what == PEN_STATUS.RESOURCE_LIST.getValue()) {

            } else if (aMessage.what == PEN_STATUS.DEVICE_INFO.getValue()) {
                Log.i("PenService", "DEVICE_INFO");

                DeviceInfo deviceInfo = (DeviceInfo) aMessage.obj;
                if (deviceInfo != null) {
                    // Firmware and model are stored first, so the version check below compares the
                    // value just received, not an older one.
                    mAppSharePreference.setDeviceFirmware(deviceInfo.getFirmware_version());
                    mAppSharePreference.setDeviceName(deviceInfo.getDevice_model());

                    // Compared part by part as numbers, so "v1.0.21" counts as equal to the
                    // limit. Firmware at or below it cannot use "hi" or "zh-HK", and the scan
                    // language falls back to "en".
                    if (StringUtility.compareFirmwareVersion(mAppSharePreference.getDeviceFirmware(), Const.VERSION_21) <= 0) {
                        if (mAppSharePreference.getScanInputRecogLanguage().compareToIgnoreCase("hi") == 0
                                || mAppSharePreference.getScanInputRecogLanguage().compareToIgnoreCase("zh-HK") == 0) {
                            mAppSharePreference.setScanInputRecogLanguage("en");
                        }
                    }

                }

                // The scan field gets focus only after file tips are marked as seen, that is when
                // getIsFileTips is false.
                if (mAppSharePreference.getIsFileTips() == false) {
                    if (homeFragment != null) {
                        homeFragment.mScanTextET.requestFocus();
                    }
                }

                mNewPenService.PenPulse();
            } else if (aMessage.what == PEN_STATUS.SET_LANG_DONE.getValue()) {
                Log.i("PenService", "SET_LANG_DONE");
                // The spinner closes when the pen confirms the language, and the device info
                // request goes out next.
                showConnectDialog(false);
                mNewPenService.getDeviceInfo();
            } else if (aMessage.what == PEN_STATUS.DELETE_DONE.getValue()) {

            } else if (aMessage.what == PEN_STATUS.RESOURCE_DETAIL.getValue()) {

            } else if (aMessage.what == PEN_STATUS.NOTIFY_UPDATE.getValue()) {

            } else if (aMessage.what == PEN_STATUS.NOTIFY_DATA.getValue()) {
                NotifyData data = (NotifyData) aMessage.obj;
                if (data != null) {
                    if (homeFragment != null) {
                        if (mPiwikObj != null) {
                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/OCR/"+mAppSharePreference.getScanInputRecogLanguage()+"/To_Buffer");
                            mPiwikObj.sendTrace();
                        }
                        // Socket pen results arrive as text: handleBitmap gets a null bitmap plus
                        // the language and content, while scanPenImage passes raw image bytes with
                        // null text. With no home fragment, the text is dropped and no OCR trace
                        // is sent.
                        homeFragment.handleBitmap(null, data.getContent_language(), data.getContent());
                    }
                    Log.i(TAG, "NOTIFY_DATA language=" + data.getContent_language() + ",content=" + data.getContent());
                }
            } else if (aMessage.what == PEN_STATUS.BUTTON.getValue()) {
                ButtonType data = (ButtonType) aMessage.obj;
                if (data != null) {
                    Log.i(TAG, "BUTTON name=" + data.name() + ",value=" + data.getValue());
                    if (homeFragment != null) {
                        // true marks the socket pen, and the value carries the button type.
                        // scanPenButton passes false and 0 for the Bluetooth pen.
                        homeFragment.handleScanPenBtn(true, data.getValue());
                    }
                }
            }

        }
    };

    /**
     * Builds and shows the device list for socket discovery. It cannot be dismissed by back or an
     * outside touch, so the user either picks a device or presses cancel.
     */
    private AlertDialog scanBleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_scan_ble_title);
        builder.setAdapter(mBleDeviceListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // First-connect is set before connecting, so a timeout or failure with this new
                // pen clears it from preferences.
                mAppSharePreference.setIsFirstConnect(true);

                mSelectedDevice = mBleDeviceListAdapter.getDevice(which);
                Log.i("Dbg20210511", "scanBleDialog mSelectedDevice=" + mSelectedDevice);
                // Emptying the adapter, together with mSelectedDevice now being set, keeps the
                // pending delayed runnables from auto-connecting or showing the list again.
                mBleDeviceListAdapter.clear();
                mBleDeviceListAdapter.notifyDataSetChanged();
                dialog.dismiss();

                showConnectDialog(true);
                Log.i("Dbg20210511", "scanBleDialog getDeviceIP=" + mSelectedDevice.getDeviceIP());
                mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
            }
        });
        // Cancel resets the bookmark download dates and sets WPSKind to -1 but keeps the saved IP
        // and SN. The list is emptied so stale devices are not shown next time.
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消host下载记录
                AppSharePreference.getInstance(getApplicationContext()).setBookmarkDownloadDate(0);
                AppSharePreference.getInstance(getApplicationContext()).setBookmarkDownloadDateDisplay(0);
                AppSharePreference.getInstance(getApplicationContext()).setWPSKind(-1);

                if (mBleDeviceListAdapter != null) {
                    mBleDeviceListAdapter.clear();
                }
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        // Teardown: the multicast lock is released, the shared handler is cleared if it is ours,
        // the socket is disconnected and the static service nulled so the next onCreate builds a
        // fresh PenService, and both receivers registered in onCreate are unregistered.
        super.onDestroy();

        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }

        Log.i("Dbg20210615", "onDestroy");
        if (mServiceHandler == mHandler) {
            mServiceHandler = null;
        }
        if (mNewPenService != null) {
            mNewPenService.disconnect();
            mNewPenService = null;
        }

        unregisterReceiver(mSelectionBroadcastReceiver);
        unregisterReceiver(mAddBookmarkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key drops the socket connection and replaces the static service with a fresh
        // one before normal back handling, so leaving this screen that way always disconnects
        // the socket pen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mNewPenService != null) {
                mNewPenService.disconnect();
                mNewPenService = new PenService(mSocketListener, true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The multicast lock and PenService come first. The preferences are
        // loaded before initLang reads them. The Const directories are set before onResume can
        // create BluetoothMain with SCAN_IMAGE_DIR. Permissions gate the kernel copy.
        super.onCreate(savedInstanceState);

        // Holding a WifiManager.MulticastLock lets the Wi-Fi stack deliver multicast packets to
        // this app. It is reference counted, so this acquire is balanced by the single release in
        // onDestroy.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wm.createMulticastLock("RavnApplication");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();

        // A service that survives recreation keeps the listener of the instance that built it.
        // That still reaches the new screen, because the listener posts to the static
        // mServiceHandler, which the new instance's onResume points at its own handler.
        if (mNewPenService == null) {
            mNewPenService = new PenService(mSocketListener, true);
        }

        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from inside this app.
        mSelectionBroadcastReceiver = new SelectionBroadcastReceiver();
        IntentFilter selectionIntentFilter = new IntentFilter("BROADCAST_SELECTION_ACTION");
        ContextCompat.registerReceiver(this, mSelectionBroadcastReceiver, selectionIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        mAddBookmarkReceiver = new AddBookmarkBroadcastReceiver();
        IntentFilter addBookmarkIntentFilter = new IntentFilter("BROADCAST_ADD_INTENT");
        ContextCompat.registerReceiver(this, mAddBookmarkReceiver, addBookmarkIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        mAppSharePreference = AppSharePreference.getInstance(this);
        setContentView(R.layout.activity_pen_scanner);

        // initLang must come after mAppSharePreference is assigned, because it reads and writes
        // the translation engine there.
        initLang();
        mBatteryIV = findViewById(R.id.ble_connect_status);
        mBatteryIV.setVisibility(View.GONE);

        mConnectButton = findViewById(R.id.ble_connect_text);
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard of the scan field before any dialog or spinner appears.
                Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                if (owlNavHostFragment != null) {
                    FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
                    List<Fragment> fragments = childFragmentManager.getFragments();
                    HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                    if (homeFragment != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(homeFragment.mScanTextET.getWindowToken(), 0);
                    }
                }

                // The branch follows WPSKind: -1 asks which pen to use, 1 runs socket discovery
                // with the saved SN, and any other value scans for and pairs the Bluetooth pen.
                if (mAppSharePreference.getWPSKind() == -1) {
                    //connect
                    showTipDialog();
                } else if (mAppSharePreference.getWPSKind() == 1) {
                    //connect go
                    mSelectedDevice = null;

                    if (mBleDeviceListAdapter == null) {
                        mBleDeviceListAdapter = new BleDeviceListAdapter(PenScannerActivity.this);
                    }

                    showConnectDialog(true);
                    String penSN = mAppSharePreference.getGoPenSN();
                    // Starts UDP discovery with the saved SN. Results come back to mUdpHandler as
                    // what-1 messages while the delayed check below waits.
                    mNewPenService.startUDPSocket(penSN, mUdpHandler);

                    // After 6000 ms, with nothing picked: exactly one device found connects to it
                    // as a first connect, and two or more open the list dialog. With none found,
                    // nothing happens here. The same decision is repeated in onResume,
                    // onActivityResult, showDisconnectPenDialog and showTipDialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                                mAppSharePreference.setIsFirstConnect(true);

                                mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                                mBleDeviceListAdapter.clear();
                                mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                                mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                                mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
                            } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                                showConnectDialog(false);

                                if (mScanBleDialog == null) {
                                    mScanBleDialog = scanBleDialog();
                                } else {
                                    mScanBleDialog.show();
                                }
                            }
                        }
                    }, DELAY_SHOW_PEN_LIST);
                } else {
                    //connect Ble

                    showConnectDialog(true);

                    if (mBluetoothMain != null) {
                        mBluetoothMain.startScanPenService();
                    }

                    // FutureTask.run() executes PairingCallable on the calling thread, here the
                    // main thread, so connectPen runs before the click handler returns.
                    FutureTask<Void> mPairingTask = new FutureTask<>(new PairingCallable(true));
                    mPairingTask.run();
                }
            }
        });

        mConnectButton.setVisibility(View.VISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_bookmark,
                R.id.nav_setting, R.id.nav_privacy_policy, R.id.nav_feedback, R.id.nav_about)
                .setDrawerLayout(drawer)
                .build();
        // The drawer's top-level destinations come from mAppBarConfiguration, so the up button
        // opens the drawer on those screens.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Setting this listener after setupWithNavController replaces the one NavigationUI
        // installed, so drawer items are handled only by the switch below. Returning false leaves
        // the tapped item unselected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        //stop TTS
                        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                        // Stops the home fragment's speech before any drawer action runs.
                        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
                        List<Fragment> fragments = childFragmentManager.getFragments();
                        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                        if (homeFragment != null) {
                            homeFragment.stopSpeak();
                        }

                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        }
                        switch (item.getItemId()) {
                            case R.id.nav_bookmark:
                                startActivity(new Intent(PenScannerActivity.this, BookmarkActivity.class));
                                break;
                            case R.id.nav_setting:
                                AppSharePreference sp = AppSharePreference.getInstance(PenScannerActivity.this);
                                String name = sp.getDeviceName();
                                String address = sp.getDeviceAddress();
                                String goSN = sp.getGoPenSN();
                                // Settings needs a saved pen. With the name, address and SN all
                                // empty, the connect prompt appears instead.
                                if (name.isEmpty() && address.isEmpty() && goSN.isEmpty()) {
                                    showConnectPenDialog();
                                } else {
                                    startActivity(new Intent(PenScannerActivity.this, SettingsActivity.class));
                                }
                                break;
                            case R.id.nav_clear_record:
                                // Clear record wipes every saved pen field, restores the port
                                // value and the "en" scan language, and sets first-connect again,
                                // so the next pen's first failure will also be wiped.
                                mAppSharePreference.setBookmarkDownloadDate(0);
                                mAppSharePreference.setBookmarkDownloadDateDisplay(0);
                                mAppSharePreference.setDeviceAddress("");
                                mAppSharePreference.setDeviceName("");
                                mAppSharePreference.setWPSKind(-1);
                                mAppSharePreference.setGoPenIP("");
                                mAppSharePreference.setGoPenSN("");
                                mAppSharePreference.setGoPenPort(12345);
                                mAppSharePreference.setScanInputRecogLanguage("en");
                                mAppSharePreference.setIsFirstConnect(true);

                                // The Bluetooth pen is disconnected and auto-connect is turned off
                                // only if it is currently connected. The socket pen is
                                // disconnected whenever the service exists.
                                if (mBluetoothMain != null) {
                                    if (mBluetoothMain.isConnect()) {
                                        mBluetoothMain.disconnectScanPen();
                                        mBluetoothMain.setIsAutoConnect(false);
                                    }
                                }

                                if (mNewPenService != null) {
                                    mNewPenService.disconnect();
                                }

                                mBatteryIV.setVisibility(View.GONE);
                                mConnectButton.setVisibility(View.VISIBLE);

                                String name2 = mAppSharePreference.getDeviceName();
                                String address2 = mAppSharePreference.getDeviceAddress();
                                // Right after the reset, name2 and address2 are empty and WPSKind
                                // is -1, so both halves of this test hold and the file tab is
                                // removed whenever the menu has more than two items.
                                if ((name2.isEmpty() && address2.isEmpty() || mNewPenService.isConnect() == false) &&
                                        (mAppSharePreference.getWPSKind() != 1 || mNewPenService.isConnect() == false)) {
                                    BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                                    if (bottomNavigationView.getMenu().size() > 2) {
                                        bottomNavigationView.getMenu().removeItem(R.id.navigation_file);
                                    }
                                }

                                // The home fragment's language button is refreshed because the
                                // scan language was just reset to "en".
                                if (homeFragment != null) {
                                    homeFragment.updateLangButton();
                                }

                                Toast.makeText(PenScannerActivity.this, R.string.msg_clear_history, Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.nav_help:
                                String helpUrl = "";
                                // The country of the resource locale picks a localized help page,
                                // with English as the fallback. Two- and three-letter forms are
                                // both tested, and "HK" gets the same page as "TW".
                                Locale locale = getResources().getConfiguration().locale;
                                String country = locale.getCountry();
                                if (country.compareToIgnoreCase("CN") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/zh-cn/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("TW") == 0 || country.compareToIgnoreCase("HK") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/zh-tw/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("JA") == 0 || country.compareToIgnoreCase("JP") == 0 || country.compareToIgnoreCase("JAP") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/ja/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("DE") == 0 || country.compareToIgnoreCase("DEU") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/de/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("FR") == 0 || country.compareToIgnoreCase("FRA") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/fr/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("IT") == 0 || country.compareToIgnoreCase("ITA") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/it/articles/4413819744409";
                                } else if (country.compareToIgnoreCase("ES") == 0 || country.compareToIgnoreCase("ESP") == 0) {
                                    helpUrl = "https://helpdesk.example/hc/es/articles/4413819744409";
                                } else {
                                    helpUrl = "https://helpdesk.example/hc/en-us/articles/4413819744409";
                                }
                                // ActivityNotFoundException is caught, so a device with no app for
                                // ACTION_VIEW only prints a stack trace.
                                try {
                                    Intent helpStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                                    startActivity(helpStartIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case R.id.nav_faq:
                                // Uses the same country mapping as the help item, but for the FAQ
                                // landing pages.
                                String faqUrl = "";
                                Locale local = getResources().getConfiguration().locale;
                                String coun = local.getCountry();
                                if (coun.compareToIgnoreCase("CN") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/zh-cn";
                                } else if (coun.compareToIgnoreCase("TW") == 0 || coun.compareToIgnoreCase("HK") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/zh-tw";
                                } else if (coun.compareToIgnoreCase("JA") == 0 || coun.compareToIgnoreCase("JP") == 0 || coun.compareToIgnoreCase("JAP") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/ja";
                                } else if (coun.compareToIgnoreCase("DE") == 0 || coun.compareToIgnoreCase("DEU") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/de";
                                } else if (coun.compareToIgnoreCase("FR") == 0 || coun.compareToIgnoreCase("FRA") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/fr";
                                } else if (coun.compareToIgnoreCase("IT") == 0 || coun.compareToIgnoreCase("ITA") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/it";
                                } else if (coun.compareToIgnoreCase("ES") == 0 || coun.compareToIgnoreCase("ESP") == 0) {
                                    faqUrl = "https://helpdesk.example/hc/es";
                                } else {
                                    faqUrl = "https://helpdesk.example/hc/en-us";
                                }
                                try {
                                    Intent helpStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl));
                                    startActivity(helpStartIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.nav_feedback:
                                InternetUtility.sendAppInfo(PenScannerActivity.this, getContentResolver(), false);
                                break;
                            case R.id.nav_privacy_policy:
                                startActivity(new Intent(PenScannerActivity.this, PrivacyPolicyActivity.class));
                                break;
                            case R.id.nav_about:
                                startActivity(new Intent(PenScannerActivity.this, AboutActivity.class));
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });

        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        // The bottom menu is inflated with the file tab, and it is removed at once unless WPSKind
        // is 1. That leaves the two-item state that the size checks elsewhere read as "no file
        // tab".
        if (mAppSharePreference.getWPSKind() != 1) {
            mBottomNavigationView.getMenu().removeItem(R.id.navigation_file);
        }
        mBottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Stops speech through the fragment's mTtsManager before any bottom tab
                        // action.
                        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
                        List<Fragment> fragments = childFragmentManager.getFragments();
                        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                        if (homeFragment != null) {
                            if (homeFragment.mTtsManager != null) {
                                homeFragment.mTtsManager.stopSpeak();
                            }
                        }
                        switch (item.getItemId()) {
                            case R.id.navigation_file:
                                // FileActivity opens only while the socket pen is connected;
                                // otherwise the connect-pen prompt appears.
                                if (mNewPenService != null && mNewPenService.isConnect()) {
                                    Intent fileIntent = new Intent();
                                    fileIntent.setClass(PenScannerActivity.this, FileActivity.class);
                                    // Request code 2001 is shared with the translate tab, so
                                    // onActivityResult handles both returns the same way and reads
                                    // translation extras whenever data is present.
                                    startActivityForResult(fileIntent, 2001);
                                } else {
                                    showConnectPenDialog();
                                }
                                return true;
                            case R.id.navigation_share:
                                if (homeFragment != null) {
                                    String shareString = homeFragment.mScanTextET.getText().toString();
                                    // Shares the text only when the field is not empty. Otherwise,
                                    // or with no home fragment, a no-text toast is shown. The
                                    // Share trace is sent in every case.
                                    if (shareString.length() > 0) {
                                        StringUtility.shareText(getApplicationContext(), null, homeFragment.mScanTextET.getText().toString());
                                    } else {
                                        Toast.makeText(PenScannerActivity.this, R.string.msg_no_text_hint, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PenScannerActivity.this, R.string.msg_no_text_hint, Toast.LENGTH_SHORT).show();
                                }

                                if (mPiwikObj != null) {
                                    mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/Share/Buffer");
                                    mPiwikObj.sendTrace();
                                }
                                return true;
                            case R.id.navigation_translate:
                                // boomarkExt stays empty when there is no text or no home
                                // fragment, so the trace at the end of this case then ends in
                                // "/Translate/".
                                String boomarkExt = "";
                                if (homeFragment != null) {
                                    String resultText = homeFragment.mScanTextET.getText().toString();
                                    if (resultText.length() > 0) {
                                        int languageEngine = mAppSharePreference.getTranslationEngine();
                                        int recognizeLanguage;
                                        int kernelLang;
                                        String translateLang;
                                        String baseLang = mAppSharePreference.getScanInputRecogLanguage();
                                        // engine 6 is Baidu, otherwise Google
                                        if (languageEngine == 6) {
                                            translateLang = mAppSharePreference.getBaiduTranslateLanguage();
                                            boomarkExt = "Baidu/From_";
                                        } else {
                                            translateLang = mAppSharePreference.getGoogleTranslateLanguage();
                                            boomarkExt = "Google/From_";
                                        }
                                        Log.i("Dbg20210526", "baseLang=" + baseLang);
                                        // getWhichApp() 1 uses the Go kernel ID for the scan
                                        // language with recognize mode 3. Any other app uses the
                                        // standard kernel ID with mode 2.
                                        if (Const.getWhichApp() == 1) {
                                            kernelLang = RecogLangManager.getGoKernelLangIDByLangStr(baseLang, true);
                                            recognizeLanguage = 3;
                                        } else {
                                            kernelLang = RecogLangManager.getKernelLangIDByLangStr(baseLang);
                                            recognizeLanguage = 2;
                                        }

                                        // Example: engine 0, baseLang "en" and translateLang "ja"
                                        // give "Google/From_en/To_ja", which is appended to the
                                        // Translate trace path.
                                        boomarkExt += baseLang + "/To_" + translateLang;

                                        Log.i("Dbg20210526", "ocrLang=" + kernelLang);
                                        // The edited text, the kernel language, the target
                                        // language and the engine go into the component that
                                        // Recognize receives inside RecognizeContentPref.
                                        RecognizeContentComponent recognizeContentComponent = new RecognizeContentComponent(resultText, "", kernelLang, translateLang, languageEngine, 0);
                                        Log.i("Dbg20210526", "languageEngine=" + languageEngine);
                                        Log.i("Dbg20210526", "translateLang=" + translateLang);
                                        Log.i("Dbg20210526", "ocrLang=" + kernelLang);
                                        RecognizeContentPref recognizeContentPref = new RecognizeContentPref(true,
                                                true,
                                                Const.ROOT_DIR,
                                                "scan_image",
                                                Const.SCAN_IMAGE_DIR,
                                                recognizeContentComponent,
                                                languageEngine,
                                                recognizeLanguage,
                                                R.layout.recognize_version_two_layout,
                                                R.layout.go_actionbar_layout, /* Layout resource set. */
                                                R.layout.aar_ocr_language_layout,
                                                R.layout.aar_ocr_language_actionbar_layout, /* Widget resource set. */
                                                0, 0, 0, 0, 0, 0, 0,
                                                kernelLang, translateLang, 2, false, true);
                                        recognizeContentPref.setProviderName(getResources().getString(R.string.wps_file_authorities));
                                        recognizeContentPref.setDialogModeToSystemDefalut(true);
                                        // A fresh 16-character ID is generated for each translate
                                        // launch, so each result can be bookmarked separately.
                                        recognizeContentPref.setBookmarkUUID(StringUtility.getUniqueID(16));

                                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PenScannerActivity.this);
                                        // RecogHKVoice comes from the default shared preferences.
                                        // A missing value reads as 0, which disables the option.
                                        if (pref.getInt("RecogHKVoice", 0) == 1) {
                                            recognizeContentPref.setEnableHKVoice(true);
                                        } else {
                                            recognizeContentPref.setEnableHKVoice(false);
                                        }

                                        if (mPiwikObj != null) {
                                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/TranslateMode");
                                            mPiwikObj.sendTrace();
                                        }

                                        Bundle putBundle3 = new Bundle();
                                        putBundle3.putSerializable("RECOGNIZE", recognizeContentPref);

                                        String userID = mAppSharePreference.getPiwikUserID();
                                        String uniqueID = mPiwikObj.generateUniqueID(16);

                                        // Kernel IDs 1 and 901 with engine 0 get a not-supported
                                        // toast, and Recognize is not started.
                                        if ((kernelLang == 1 || kernelLang == 901) && languageEngine == 0) {
                                            Toast.makeText(PenScannerActivity.this,
                                                    getResources().getString(R.string.Com_lang_not_support_translate),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            String gVersion = mAppSharePreference.getDeviceFirmware();
                                            boolean langHorVer = false;
                                            // Compared part by part as numbers. Only firmware
                                            // above "V9.9.99" sets LANG_HOR_VER.
                                            if (StringUtility.compareFirmwareVersion(gVersion, "V9.9.99") > 0) {
                                                langHorVer = true;
                                            }

                                            // The Recognize activity gets the pref bundle plus the
                                            // analytics IDs and version. Bookmarking from inside
                                            // it is turned off with ENABLE_BOOKMARK false.
                                            Intent fileIntent = new Intent();
                                            fileIntent.putExtras(putBundle3);
                                            fileIntent.putExtra("ENABLE_BOOKMARK", false);
                                            fileIntent.putExtra("PIWIK_USER_ID", userID);
                                            fileIntent.putExtra("PIWIK_UNIQUE_ID", uniqueID);
                                            fileIntent.putExtra("PIWIK_APP_VERSION", Const.mAppVersion);
                                            fileIntent.putExtra("LANG_HOR_VER", langHorVer);
                                            fileIntent.setClass(PenScannerActivity.this, Recognize.class);
                                            startActivityForResult(fileIntent, 2001);
                                        }
                                    } else {
                                        Toast.makeText(PenScannerActivity.this, R.string.msg_no_text_hint, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PenScannerActivity.this, R.string.msg_no_text_hint, Toast.LENGTH_SHORT).show();
                                }

                                if (mPiwikObj != null) {
                                    mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/Translate/" + boomarkExt);
                                    mPiwikObj.sendTrace();
                                }

                                return true;
                        }
                        return false;
                    }
                });

        // All working directories sit under the app's internal files directory, for example
        // ".../files/WorldPenScanGo/text/" for TEXT_DIR. These static paths are read later by
        // onReceive, BluetoothMain and the translate tab.
        Const.ROOT_DIR = getFilesDir().getPath() + File.separator + "WorldPenScanGo" + File.separator;
        Const.SCAN_IMAGE_DIR = Const.ROOT_DIR + "scan_image" + File.separator;
        Const.TEMP_DIR = Const.ROOT_DIR + "temp" + File.separator;
        Const.EXCHANGE_DIR = Const.ROOT_DIR + "exchange" + File.separator;
        Const.TEXT_DIR = Const.ROOT_DIR + "text" + File.separator;

        FileUtility.createDirectory(Const.ROOT_DIR);
        FileUtility.createDirectory(Const.SCAN_IMAGE_DIR);
        FileUtility.createDirectory(Const.TEMP_DIR);
        FileUtility.createDirectory(Const.EXCHANGE_DIR);
        FileUtility.createDirectory(Const.TEXT_DIR);

        // When every permission is already granted, the kernel copy runs now. Otherwise a request
        // goes out, and onRequestPermissionsResult starts the copy once everything is granted.
        boolean retPermissions = checkAndRequestPermissions();
        if (retPermissions == true) {
            // run() executes CopyKernelCallable on the main thread, so onCreate waits until the
            // database and core files are copied.
            FutureTask<Void> copyKernelTask = new FutureTask<>(new CopyKernelCallable());
            copyKernelTask.run();
        }

        mPiwikObj = PiwikObject.getInstance(this);
        if (mPiwikObj != null) {
            PackageInfo packInfo = null;
            try {
                packInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The version name gets a "v" prefix, so "2.1.0" becomes "v2.1.0", and that string
            // appears in every trace path.
            Const.mAppVersion = "v" + packInfo.versionName;

            String userID = mAppSharePreference.getPiwikUserID();
            if (userID != null && userID.length() > 0) {
                mAppSharePreference.setPiwikUserID(userID);
            }

            // A new 16-character unique ID is generated and stored on each onCreate, then set on
            // the analytics object below.
            String uniqueID = mPiwikObj.generateUniqueID(16);
            if (uniqueID != null) {
                mAppSharePreference.setPiwikUniqueID(uniqueID);
            }

            // The WebView's user agent is used as the device info when it is non-empty; otherwise
            // PiwikObject.collectDeviceInfo() supplies it.
            WebView wv = new WebView(this);
            if (wv != null && wv.getSettings() != null &&
                    wv.getSettings().getUserAgentString() != null && wv.getSettings().getUserAgentString().length() > 0) {
                mPiwikObj.setDeviceInfo(wv.getSettings().getUserAgentString());
            } else {
                String deviceInfo = PiwikObject.collectDeviceInfo();
                mPiwikObj.setDeviceInfo(deviceInfo);
            }

            Display display = getWindowManager().getDefaultDisplay();
            if (display != null) {
                Point size = new Point();
                display.getSize(size);
                // The resolution is formatted as width x height, for example "1080x2400".
                String resString = size.x + "x" + size.y;
                mPiwikObj.setRes(resString);
            }

            mPiwikObj.setUserID(userID);
            mPiwikObj.setUniqueID(uniqueID);
            mPiwikObj.setIDSite("11");
            mPiwikObj.setTraceServerAddress("stats.example");
            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/Launch");
            mPiwikObj.sendTrace();
        }

        String currentDate = DateTimeUtil.getCurrentDate("yyyyMMdd");
        String launchDaily = mAppSharePreference.getLaunchDaily();
        // The stored date is compared case-insensitively with today's yyyyMMdd string. A mismatch
        // or an empty value stores today and sends one LaunchDaily trace, so a second launch on
        // the same day sends none.
        if (launchDaily == null || launchDaily.length() == 0 || launchDaily.compareToIgnoreCase(currentDate) != 0) {
            mAppSharePreference.setLaunchDaily(currentDate);
            if (mPiwikObj != null) {
                mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/LaunchDaily");
                mPiwikObj.sendTrace();
            }
        }

        // A BufferMode trace goes out on every onCreate, after the Launch trace above.
        if (mPiwikObj != null) {
            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/BufferMode");
            mPiwikObj.sendTrace();
        }
    }

    private void initLang() {
        Locale sysLocale = Locale.getDefault();
        Locale locale = getResources().getConfiguration().locale;
        String resCountry = locale.getCountry();
        log("resCountry : " + resCountry + " getCountry = " + sysLocale.getCountry()
                + " getLanguage = " + sysLocale.getLanguage());
        log("sysLocale = " + sysLocale.toString());
        // Defaults are written only while the engine is still -1. A resource country containing
        // "CN" picks engine 6 and anything else picks 0. onActivityResult later overwrites the
        // engine with what Recognize returns.
        if (mAppSharePreference.getTranslationEngine() == -1) {
            int translationEngine =
                    resCountry.contains("CN") ? 6 : 0;
            mAppSharePreference.setTranslationEngine(translationEngine);
            String orgin = sysLocale.getLanguage();
            // The Google language and the Baidu recognition ID come from the system language,
            // while the Baidu translation language comes from the resource country, so the system
            // locale and the app locale both matter.
            String googleLang = LangUtility.initLangString(orgin);
            mAppSharePreference.setGoogleTranslateLanguage(googleLang);
            int baiduRecognizeLanguageID = LangUtility.initBaiduLangID(sysLocale.getLanguage());
            mAppSharePreference.setBaiduRecognizeLanguageID(baiduRecognizeLanguageID);
            String baiduTranslateLanguage = LangUtility.initBaiduLangString(resCountry);
            mAppSharePreference.setBaiduTranslateLanguage(baiduTranslateLanguage);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI handles up first, for example by opening the drawer on a top-level screen.
        // The superclass handles it only when NavigationUI returns false.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        Log.i("Dbg20210527a", "onPause");
        // An open device list is abandoned when the activity pauses. WPSKind goes back to -1 and
        // the dialog is dismissed and nulled, so the next onResume does not restart socket
        // discovery.
        if (mScanBleDialog != null) {
            if (mScanBleDialog.isShowing()) {
                //取消host下载记录
                mAppSharePreference.setWPSKind(-1);

                mScanBleDialog.dismiss();
                mScanBleDialog = null;
            }
        }
        if (mBleDeviceListAdapter != null) {
            mBleDeviceListAdapter.clear();
            mBleDeviceListAdapter.notifyDataSetChanged();
        }

        // Lets the home fragment save its current text before the screen leaves the foreground.
        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            homeFragment.autoSave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;

        // Repointed on every resume, so socket events reach this instance, including after
        // recreation, when the static service was built by an earlier one.
        mServiceHandler = mHandler;

        // Reconnecting depends on WPSKind. 0 reconnects the Bluetooth pen when it is not
        // connected. 1 restarts discovery when the socket is down, or restores the file tab when
        // it is up. -1 does nothing here.
        if (mAppSharePreference.getWPSKind() == 0) {
            if (mBluetoothMain == null) {
                mBluetoothMain = BluetoothMain.getInstance(this, getWindow(), Const.SCAN_IMAGE_DIR, "WorldPenScan", false);
                mBluetoothMain.setScanCallBackListener(this);
            }
            if (mBluetoothMain.isConnect() == false) {
                // Any prompt in the shared dialog slot is closed before the spinner appears.
                if (mConnectDialog != null) {
                    mConnectDialog.dismiss();
                }
                showConnectDialog(true);

                mBluetoothMain.startScanPenService();
                FutureTask<Void> mPairingTask = new FutureTask<>(new PairingCallable(true));
                mPairingTask.run();
            }
        } else if (mAppSharePreference.getWPSKind() == 1) {

            if (mNewPenService != null && mNewPenService.isConnect() == false) {
                if (mBleDeviceListAdapter == null) {
                    mBleDeviceListAdapter = new BleDeviceListAdapter(PenScannerActivity.this);
                }

                if (mConnectDialog != null) {
                    mConnectDialog.dismiss();
                }
                showConnectDialog(true);
                String penSN = mAppSharePreference.getGoPenSN();
                mNewPenService.startUDPSocket(penSN, mUdpHandler);

                // Same six-second decision as the connect button: auto-connect to a single device,
                // a list for several, nothing for none.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                            mAppSharePreference.setIsFirstConnect(true);

                            mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                            mBleDeviceListAdapter.clear();
                            mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                            mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                            mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
                        } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                            showConnectDialog(false);

                            if (mScanBleDialog == null) {
                                mScanBleDialog = scanBleDialog();
                            } else {
                                mScanBleDialog.show();
                            }
                        }
                    }
                }, DELAY_SHOW_PEN_LIST);

            } else {
                BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                if (bottomNavigationView.getMenu().size() == 2) {
                    MenuItem item = bottomNavigationView.getMenu().add(0, R.id.navigation_file, 0, getResources().getString(R.string.main_menu_bottom_navigation_file));
                    item.setIcon(R.drawable.main_menu_bottom_navigation_file_selector);
                }
            }
        }

        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        // Java's && binds tighter than ||, so this reads "Bluetooth device connected, or socket
        // connected". Even when a pen is connected, WPSKind -1 shows the disconnected state.
        if (mBluetoothMain != null && mBluetoothMain.isDeviceConnected() || mNewPenService != null && mNewPenService.isConnect()) {
            if (mAppSharePreference.getWPSKind() == -1) {
                if (homeFragment != null) {
                    homeFragment.setScanImageVisibility(View.GONE);
                }
                mBatteryIV.setVisibility(View.GONE);
                mConnectButton.setVisibility(View.VISIBLE);
            } else {
                // Only BluetoothMain is asked for a battery value here. The socket pen's level
                // arrives through BATTERY messages.
                if (mBluetoothMain != null) {
                    int battery = mBluetoothMain.getBattery();
                    UpdateBatteryInfo(battery);
                }

                if (homeFragment != null) {
                    homeFragment.setScanImageVisibility(View.VISIBLE);
                }
                mBatteryIV.setVisibility(View.VISIBLE);
                mConnectButton.setVisibility(View.GONE);
            }
        } else {
            if (homeFragment != null) {
                homeFragment.setScanImageVisibility(View.GONE);
            }
            mBatteryIV.setVisibility(View.GONE);
            mConnectButton.setVisibility(View.VISIBLE);
        }

        AppSharePreference sp = AppSharePreference.getInstance(PenScannerActivity.this);
        String name = sp.getDeviceName();
        String address = sp.getDeviceAddress();
        // The two empty branches keep the file tab. It stays when a saved name or address exists,
        // or WPSKind is 1, and the socket service is absent or connected. Every other case removes
        // it if present.
        if ((name.isEmpty() == false || address.isEmpty() == false) && (mNewPenService == null || mNewPenService.isConnect())) {
        } else if (mAppSharePreference.getWPSKind() == 1 && (mNewPenService == null || mNewPenService.isConnect())) {
        } else {
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
            if (bottomNavigationView.getMenu().size() > 2) {
                bottomNavigationView.getMenu().removeItem(R.id.navigation_file);
            }
        }

        // Once any pen kind is saved, the first-connect tip is marked as done.
        if (mAppSharePreference.getWPSKind() != -1) {
            mAppSharePreference.setIsFirstConnectTips(false);
        }

        boolean retPermissions = checkAndRequestPermissions();
        if (retPermissions == true) {
            // When the window is already visible the tips run now; otherwise they wait one second
            // so the views they point at can appear.
            if (isActivityRunning()) {
                showFirstConnectTips();
            } else {
                //開始進入 or 從背景 or 瀏覽其他頁面 or 從其他app回來
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFirstConnectTips();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            if (data != null) {
                // The engine defaults to 0 when the extra is missing. The returned language is
                // saved under engine 6's preference for engine 6, and under the other preference
                // for any other engine.
                int recognizeEngine =
                        data.getIntExtra("RECOGNIZE_ENGINE", 0);
                mAppSharePreference.setTranslationEngine(recognizeEngine);
                Log.i("Dbg20210526", "Define.Pref.REQUESTCODE=" + recognizeEngine);

                int baiduLanguageID =
                        data.getIntExtra("RECOGNIZE_LANGUAGE", 0);
                String translationLanguage =
                        data.getStringExtra("RECOGNIZE_TRANSLATION");
                if (recognizeEngine == 6) {
                    mAppSharePreference.setBaiduTranslateLanguage(translationLanguage);
                } else {
                    mAppSharePreference.setGoogleTranslateLanguage(translationLanguage);
                }
            }
        } else if (requestCode == SELECT_PEN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing SCAN_PEN_KIND counts as 1, the socket pen.
                    int kind = data.getIntExtra("SCAN_PEN_KIND", 1);
                    if (kind == 1) {
                        AppSharePreference.getInstance(getApplicationContext()).setWPSKind(1);

                        if (mBleDeviceListAdapter == null) {
                            mBleDeviceListAdapter = new BleDeviceListAdapter(PenScannerActivity.this);
                        }

                        // Discovery here resets mSelectedDevice and shows the spinner but does not
                        // set first-connect. Only the single-device auto-connect below sets it.
                        mSelectedDevice = null;
                        showConnectDialog(true);
                        String penSN = AppSharePreference.getInstance(getApplicationContext()).getGoPenSN();
                        mNewPenService.startUDPSocket(penSN, mUdpHandler);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                                    mAppSharePreference.setIsFirstConnect(true);

                                    mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                                    mBleDeviceListAdapter.clear();
                                    mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                                    mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                                    mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
                                } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                                    showConnectDialog(false);

                                    if (mScanBleDialog == null) {
                                        mScanBleDialog = scanBleDialog();
                                    } else {
                                        mScanBleDialog.show();
                                    }
                                }
                            }
                        }, DELAY_SHOW_PEN_LIST);
                    } else {
                        if (mBluetoothMain == null) {
                            mBluetoothMain = BluetoothMain.getInstance(this, getWindow(), Const.SCAN_IMAGE_DIR, "WorldPenScan", false);
                            mBluetoothMain.setScanCallBackListener(this);
                        }

                        // WPSKind 0 is stored before the scan starts, so the Bluetooth status
                        // callbacks that follow see the Bluetooth kind.
                        AppSharePreference.getInstance(getApplicationContext()).setWPSKind(0);
                        showConnectDialog(true);
                        if (mBluetoothMain != null) {
                            mBluetoothMain.startScanPenService();
                        }

                        FutureTask<Void> mPairingTask = new FutureTask<>(new PairingCallable(true));
                        mPairingTask.run();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int deniedCount = 0;
            HashMap<String, Integer> deniedPermissions = new HashMap<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.put(permissions[i], grantResults[i]);
                    deniedCount++;
                }
            }
            // The kernel copy starts only when every requested permission was granted in this
            // result.
            if (deniedCount == 0) {
                FutureTask<Void> copyKernelTask = new FutureTask<>(new CopyKernelCallable());
                copyKernelTask.run();
            } else {
                for (Map.Entry<String, Integer> entry : deniedPermissions.entrySet()) {
                    String permissionName = entry.getKey();
                    int isGranted = entry.getValue();
                    // shouldShowRequestPermissionRationale returns true when the user denied
                    // without choosing not to be asked again, so the dialog offers a retry.
                    // Otherwise the only way back is the app settings. One dialog is shown for
                    // each denied permission, and each negative button finishes the activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                        String rationale = "";
                        switch (permissionName) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                rationale =
                                        getResources().getString(R.string.dialog_msg_permissions_access_location_reason);
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                rationale =
                                        getResources().getString(R.string.dialog_msg_permissions_access_coarse_location_reason);
                                break;
                            case Manifest.permission.READ_EXTERNAL_STORAGE:
                                rationale =
                                        getResources().getString(R.string.dialog_msg_permissions_read_external_reason);
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            // Falls through, so MANAGE_EXTERNAL_STORAGE gets the same message as
                            // write storage.
                            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                                rationale =
                                        getResources().getString(R.string.dialog_msg_permissions_write_external_reason);
                                break;
                            case Manifest.permission.RECORD_AUDIO:
                                rationale =
                                        getResources().getString(R.string.dialog_msg_permissions_record_audio_reason);
                                break;
                            default:
                                break;
                        }
                        // Re-Ask permissions.
                        showDialog("",
                                rationale,
                                getResources().getString(R.string.dialog_position_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkAndRequestPermissions();
                                    }
                                },
                                getResources().getString(R.string.dialog_negative_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, false);
                    } else {
                        // Open settings to change permission.
                        showDialog("", getResources().getString(R.string.dialog_denied_msg),
                                getResources().getString(R.string.dialog_setting_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        // The settings screen is opened in its own task, and this
                                        // activity finishes right after starting it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                },
                                getResources().getString(R.string.dialog_negative_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, false);
                    }
                }
            }
        }

    }

    private AlertDialog showDialog(String title, String message,
                                   String posBtnText, DialogInterface.OnClickListener posOnclickListener,
                                   String negBtnText, DialogInterface.OnClickListener negOnclickListener,
                                   boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(isCancelable);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(posBtnText, posOnclickListener);
        builder.setNegativeButton(negBtnText, negOnclickListener);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    //WPS Pen callback
    @Override
    public void haveMultiScanPen(ArrayList<BluetoothDevice> arrayBluetoothDevices,
                                 ArrayList<Integer> arrayRssis) {
        // A multi-pen notice from BluetoothMain is only logged; no picker is shown.
        log("haveMultiScanPen");
    }

    @Override
    public void scanPenImage(byte[] aBitmapData) {
        log("scanPenImage");
        // Empty or null image data is ignored before any fragment lookup.
        if (aBitmapData == null || aBitmapData.length == 0)
            return;
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            homeFragment.handleBitmap(aBitmapData, null, null);
        }
    }

    @Override
    public void scanPenButton() {
        log("scanPenButton");
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            homeFragment.handleScanPenBtn(false, 0);
        }
    }

    @Override
    public void scanPenUpdateBattery(int aBattery) {
        log("scanPenUpdateBattery=" + aBattery);
        // The Bluetooth level goes straight to UpdateBatteryInfo, which also shows the icon and
        // hides the connect button.
        UpdateBatteryInfo(aBattery);
    }

    @Override
    public void scanPenUpdateFirmware(String aFirmware) {
        log("scanPenUpdateFirmware=" + aFirmware);
        // Firmware is saved only while BluetoothMain reports a connection.
        if (mBluetoothMain != null) {
            if (mBluetoothMain.isConnect()) {
                mAppSharePreference.setDeviceFirmware(aFirmware);
            }
        }
    }

    @Override
    public void scanPenStatus(int aStatus, Intent aIntent) {
        log("scanPenStatus aStatus=" + aStatus);
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        // The status codes follow the log text in each case: 7 connecting, 4 connected, 5
        // disconnected, 6 connect failed, 0 scan finished, 1 not found, 2 timeout, 3 error.
        switch (aStatus) {
            case 7:
                log("scanPenStatus CONNECTING");
                break;
            case 4:
                log("scanPenStatus CONNECT");
                showConnectDialog(false);

                // On connect, the Bluetooth device name and address are saved, and these are what
                // the settings item and the file-tab checks later test.
                if (mBluetoothMain != null) {
                    mAppSharePreference.setDeviceName(mBluetoothMain.getDeviceName());
                    mAppSharePreference.setDeviceAddress(mBluetoothMain.getDeviceAddress());
                    mAppSharePreference.setPenExist(true);
                }

                break;
            case 5:
                log("scanPenStatus DISCONNECT");
                // On disconnect the spinner closes, BluetoothMain is told to disconnect, and any
                // timeout dialog closes. The reconnect prompt appears unless WPSKind is -1.
                showConnectDialog(false);
                if (mBluetoothMain != null) {
                    mBluetoothMain.disconnectScanPen();
                }
                if (mTimeoutDialog != null) {
                    if (mTimeoutDialog.isShowing()) {
                        mTimeoutDialog.dismiss();
                    }
                }

                if (mAppSharePreference.getWPSKind() != -1) {
                    showDisconnectPenDialog();
                }
                mBatteryIV.setVisibility(View.GONE);
                if (homeFragment != null) {
                    homeFragment.setScanImageVisibility(View.GONE);
                }
                mConnectButton.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Only a first connect resets WPSKind on failure; a pen that connected before
                // stays saved.
                if (mAppSharePreference.getIsFirstConnect() == true) {
                    mAppSharePreference.setWPSKind(-1);
                }

                log("scanPenStatus CONNECT_FAIL");
                showConnectDialog(false);
                showConnectErrorDialog();
                break;
            case 0:
                log("scanPenStatus SCAN_FINISH");
                // Scan finished: the first-connect flag is cleared and the spinner stays up while
                // the connection is made.
                mAppSharePreference.setIsFirstConnect(false);

                showConnectDialog(true);

                if (aIntent != null) {
                    Bundle bundle = aIntent.getBundleExtra("DATA");
                    String[] deviceInfo = bundle.getStringArray("DEVICE_INFO");
                    String deviceName = deviceInfo[0];
                    String deviceAddress = deviceInfo[1];
                }
                if (homeFragment != null) {
                    homeFragment.setScanImageVisibility(View.VISIBLE);

                    //此處只有可能是連BLE pen
                    mAppSharePreference.setWPSKind(0);

                    // WPSKind was just set to 0, so the else branch runs, and the file tab is
                    // removed when the menu has more than two items.
                    if (mAppSharePreference.getWPSKind() == 1 &&
                            mNewPenService.isConnect() == true) {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                        if (bottomNavigationView.getMenu().size() == 2) {
                            MenuItem item = bottomNavigationView.getMenu().add(0, R.id.navigation_file, 0, getResources().getString(R.string.main_menu_bottom_navigation_file));
                            item.setIcon(R.drawable.main_menu_bottom_navigation_file_selector);

                            showFileTips();
                        }
                    } else {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
                        if (bottomNavigationView.getMenu().size() > 2) {
                            bottomNavigationView.getMenu().removeItem(R.id.navigation_file);
                        }
                    }
                }
                break;
            case 1:
                log("scanPenStatus SCAN_NOT_FOUND");

                if (mAppSharePreference.getIsFirstConnect() == true) {
                    mAppSharePreference.setWPSKind(-1);
                }

                showConnectDialog(false);
                showBluetoothNotFoundDialog();
                break;
            case 2:
                log("scanPenStatus SCAN_TIMEOUT");
                Log.i("Dbg20210511", "scanPenStatus SCAN_TIMEOUT");
                showConnectDialog(false);
                showTimeoutNotFoundDialog(mAppSharePreference.getWPSKind());
                // A timeout on a first connect clears the bookmark date, the kind, the name, the
                // address, the SN and the IP. The bookmark display date is not reset here.
                if (mAppSharePreference.getIsFirstConnect() == true) {
                    //取消host下载记录
                    mAppSharePreference.setBookmarkDownloadDate(0);

                    mAppSharePreference.setWPSKind(-1);

                    mAppSharePreference.setDeviceName("");
                    mAppSharePreference.setDeviceAddress("");
                    mAppSharePreference.setGoPenSN("");
                    mAppSharePreference.setGoPenIP("");
                }
                break;
            case 3: {
                log("scanPenStatus SCAN_ERROR");

                if (mAppSharePreference.getIsFirstConnect() == true) {
                    mAppSharePreference.setWPSKind(-1);
                }

                showConnectDialog(false);
                if (aIntent != null) {
                    Bundle bundle = aIntent.getBundleExtra("DATA");
                    // Error codes 1, 2 and 3 each get their own message; any other code shows
                    // nothing.
                    int error = bundle.getInt("BLUETOOTH_ERROR_CODE");
                    switch (error) {
                        case 1:
                            showDialog(getString(R.string.main_bluetooth_not_support));
                            break;
                        case 2:
                            showDialog(getString(R.string.main_bluetooth_enable_error));
                            break;
                        case 3:
                            showDialog(getString(R.string.main_bluetooth_not_available));
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
        }
    }

    private AlertDialog showDialog(String message) {
        // A plain message dialog that back or an outside touch can dismiss, with a single done
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    private void showDisconnectPenGoDialog() {
        // The socket pen disconnect notice: it hides the keyboard and offers only a done button,
        // with no reconnect.
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            if (homeFragment.mScanTextET != null) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeFragment.mScanTextET.getWindowToken(), 0);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_disconnect);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.app_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Skipped while another prompt in the shared slot is showing. The button color is set
        // after show(), because getButton returns the button only once the dialog is shown.
        if (mConnectDialog == null || !mConnectDialog.isShowing()) {
            if (mConnectDialog != null) {
                mConnectDialog.dismiss();
            }

            mConnectDialog = builder.create();
            mConnectDialog.show();
            mConnectDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.button_positive_text_color));
        }
    }

    private void showDisconnectPenDialog() {
        Log.i("Dbg20210617", "showDisconnectPenDialog");
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            if (homeFragment.mScanTextET != null) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeFragment.mScanTextET.getWindowToken(), 0);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_disconnect);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // The connect button retries with the saved pen of the current kind.
        builder.setPositiveButton(R.string.Com_connect_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Socket pen: discovery starts with the saved SN, followed by the same
                        // delayed decision as the connect button.
                        if (mAppSharePreference.getWPSKind() == 1) {
                            //GO pen
                            String penSN = AppSharePreference.getInstance(getApplicationContext()).getGoPenSN();
                            mNewPenService.startUDPSocket(penSN, mUdpHandler);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("Dbg20210527a", "postDelayed =" + mSelectedDevice);
                                    if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                                        mAppSharePreference.setIsFirstConnect(true);

                                        mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                                        mBleDeviceListAdapter.clear();
                                        mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                                        mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                                        mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
                                    } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                                        showConnectDialog(false);

                                        if (mScanBleDialog == null) {
                                            mScanBleDialog = scanBleDialog();
                                        } else {
                                            mScanBleDialog.show();
                                        }
                                    }
                                }
                            }, DELAY_SHOW_PEN_LIST);
                        } else if (mAppSharePreference.getWPSKind() == 0) {
                            //Ble pen
                            if (mBluetoothMain == null || (!mBluetoothMain.forgetBluetoothScanPen(PenScannerActivity.this))) {
                                // When BluetoothMain is missing, or cannot forget the paired pen,
                                // a toast is shown instead of connecting.
                                Toast.makeText(PenScannerActivity.this, R.string.msg_scan_pen_open_error_msg, Toast.LENGTH_SHORT).show();
                            } else {
                                mBluetoothMain.connectPen(0);
                            }
                        }

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (mConnectDialog == null || !mConnectDialog.isShowing()) {
            if (mConnectDialog != null) {
                mConnectDialog.dismiss();
            }

            mConnectDialog = builder.create();
            mConnectDialog.show();
            mConnectDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.button_positive_text_color));
            mConnectDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.button_negative_text_color));
        }
    }

    private void showConnectDialog(boolean isShow) {
        // Safe to call repeatedly: showing reuses a live spinner, and hiding does nothing when
        // none exists.
        if (isShow) {
            if (mConnectProgressDialog == null) {
                mConnectProgressDialog = new ProgressDialog(this, R.style.ThemeAlertDialog);
                mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mConnectProgressDialog.setMessage(getString(R.string.dialog_bluetooth_connect));
                mConnectProgressDialog.setCancelable(false);
                mConnectProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.show();
            }
        } else {
            if (mConnectProgressDialog != null) {
                if (mConnectProgressDialog.isShowing()) {
                    mConnectProgressDialog.dismiss();
                }
                mConnectProgressDialog = null;
            }
        }
    }

    public void showTipDialog() {
        // When getWhichApp() is 1, the user is asked first and the socket path runs on confirm.
        // For any other app, the Bluetooth scan starts right away with WPSKind 0.
        if (Const.getWhichApp() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(R.layout.dialog_select_pen_tip);
            builder.setPositiveButton(R.string.Com_connect_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // WPSKind 1 is stored before discovery, so CONNECT and the other messages take
                    // the socket branches.
                    mAppSharePreference.setWPSKind(1);

                    if (mBleDeviceListAdapter == null) {
                        mBleDeviceListAdapter = new BleDeviceListAdapter(PenScannerActivity.this);
                    }

                    mSelectedDevice = null;
                    showConnectDialog(true);
                    String penSN = mAppSharePreference.getGoPenSN();
                    mNewPenService.startUDPSocket(penSN, mUdpHandler);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() == 1) {
                                mAppSharePreference.setIsFirstConnect(true);

                                mSelectedDevice = mBleDeviceListAdapter.getDevice(0);
                                mBleDeviceListAdapter.clear();
                                mNewPenService.connect(mSelectedDevice.getDeviceIP(), 12345);

                                mAppSharePreference.setGoPenIP(mSelectedDevice.getDeviceIP());
                                mAppSharePreference.setGoPenSN(mSelectedDevice.getDeviceSN());
                            } else if (mSelectedDevice == null && mBleDeviceListAdapter.getCount() > 0) {
                                showConnectDialog(false);

                                if (mScanBleDialog == null) {
                                    mScanBleDialog = scanBleDialog();
                                } else {
                                    mScanBleDialog.show();
                                }
                            }
                        }
                    }, DELAY_SHOW_PEN_LIST);
                }
            });
            builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog selectPenDia = builder.create();
            selectPenDia.show();
        } else {
            mAppSharePreference.setWPSKind(0);
            showConnectDialog(true);
            if (mBluetoothMain != null) {
                mBluetoothMain.startScanPenService();
            }

            // Runs synchronously through FutureTask.run(), as in the connect button.
            FutureTask<Void> mPairingTask = new FutureTask<>(new PairingCallable(true));
            mPairingTask.run();
        }
    }

    private void showConnectPenDialog() {
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        FragmentManager childFragmentManager = owlNavHostFragment.getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        if (homeFragment != null) {
            if (homeFragment.mScanTextET != null) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeFragment.mScanTextET.getWindowToken(), 0);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_not_connect_to_pen);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Connect closes this prompt and goes through showTipDialog, so the pen kind is chosen the
        // same way as from the connect button.
        builder.setPositiveButton(R.string.Com_connect_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //tip connect
                        showTipDialog();
                    }
                });
        builder.setNegativeButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (mConnectDialog == null || !mConnectDialog.isShowing()) {
            if (mConnectDialog != null) {
                mConnectDialog.dismiss();
            }

            mConnectDialog = builder.create();
            mConnectDialog.show();
            mConnectDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.button_positive_text_color));
            mConnectDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.button_negative_text_color));
        }
    }

    private void showBluetoothNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_none_found);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // A null listener still lets the confirm button close the dialog.
        builder.setPositiveButton(R.string.app_confirm, null);
        if (mNotFoundDialog == null || !mNotFoundDialog.isShowing()) {
            if (mNotFoundDialog != null) {
                mNotFoundDialog.dismiss();
            }

            mNotFoundDialog = builder.create();
            mNotFoundDialog.show();
        }
    }

    private void showTimeoutNotFoundDialog(int wpsKind) {
        // Both pen kinds get the same timeout message.
        String msg = getResources().getString(R.string.msg_scan_pen_go_timeout_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.app_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Deferred dictionary tips run after this dialog closes, and the flag is
                        // cleared so they run once.
                        if (mIsNextShowDictionaryTips) {
                            showDictionaryTips();

                            mIsNextShowDictionaryTips = false;
                        }
                    }
                });

        builder.setNegativeButton(R.string.dialog_button_faq, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String faqUrl = "";
                Locale locale = getResources().getConfiguration().locale;
                String country = locale.getCountry();
                // The FAQ section covers fewer countries than the drawer links: CN, TW or HK, JA,
                // JP or JAP, and English for everyone else.
                if (country.compareToIgnoreCase("CN") == 0) {
                    faqUrl = "https://helpdesk.example/hc/zh-cn/sections/4406347422105";
                } else if (country.compareToIgnoreCase("TW") == 0 || country.compareToIgnoreCase("HK") == 0) {
                    faqUrl = "https://helpdesk.example/hc/zh-tw/sections/4406347422105";
                } else if (country.compareToIgnoreCase("JA") == 0 || country.compareToIgnoreCase("JP") == 0 || country.compareToIgnoreCase("JAP") == 0) {
                    faqUrl = "https://helpdesk.example/hc/ja/sections/4406347422105";
                } else {
                    faqUrl = "https://helpdesk.example/hc/en-us/sections/4406347422105";
                }
                try {
                    Intent helpStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqUrl));
                    startActivity(helpStartIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

                if (mIsNextShowDictionaryTips) {
                    showDictionaryTips();

                    mIsNextShowDictionaryTips = false;
                }
            }
        });

        // A builder is made on each call, but only the first call's builder creates the reused
        // dialog.
        if (mTimeoutDialog == null) {
            mTimeoutDialog = builder.create();
        }
        if (!mTimeoutDialog.isShowing()) {
            mTimeoutDialog.show();
        }
        // The positive button color is set on every call, including when the dialog was already
        // showing.
        mTimeoutDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.button_positive_text_color));
    }

    private void showConnectErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_open_error_msg);
        builder.setPositiveButton(R.string.app_confirm, null);
        builder.setCancelable(false);
        // Deferred dictionary tips are chained from this cancel listener, as in the timeout
        // dialog's buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

                if (mIsNextShowDictionaryTips) {
                    showDictionaryTips();

                    mIsNextShowDictionaryTips = false;
                }
            }
        });

        if (mScanPenConnectErrorDialog == null || !mScanPenConnectErrorDialog.isShowing()) {
            if (mScanPenConnectErrorDialog != null) {
                mScanPenConnectErrorDialog.dismiss();
            }

            mScanPenConnectErrorDialog = builder.create();
            mScanPenConnectErrorDialog.show();
        }
    }

    private void UpdateBatteryInfo(int aBattery) {
        // The icon is shown and the connect button hidden whatever the level is.
        mBatteryIV.setVisibility(View.VISIBLE);
        mConnectButton.setVisibility(View.GONE);
        // Worked cases: 5 shows the empty icon, 30 shows the 25 icon, and 0 or a negative value
        // fails the first test and falls to the 50 icon. 75 shows the 75 icon and 95 the 100 icon.
        if (aBattery > 0 && aBattery < 40) {
            if (aBattery > 0 && aBattery < 10) {
                mBatteryIV.setImageResource(R.drawable.ic_nav_bettery_0);
            } else {
                mBatteryIV.setImageResource(R.drawable.ic_nav_bettery_25);
            }
        } else if (aBattery < 60) {
            mBatteryIV.setImageResource(R.drawable.ic_nav_bettery_50);
        } else if (aBattery < 90) {
            mBatteryIV.setImageResource(R.drawable.ic_nav_bettery_75);
        } else {
            mBatteryIV.setImageResource(R.drawable.ic_nav_bettery_100);
        }
    }

    private void showLowBatteryDlg(String aMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);
        builder.setMessage(aMsg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.app_confirm), null);
        if (mLowBatteryDialog == null || !mLowBatteryDialog.isShowing()) {
            if (mLowBatteryDialog != null) {
                mLowBatteryDialog.dismiss();
            }

            mLowBatteryDialog = builder.create();
            mLowBatteryDialog.show();
        }
    }

    private class CopyKernelCallable implements Callable<Void> {
        public CopyKernelCallable() {
        }

        @Override
        public Void call() throws Exception {
            // Copies the recognition database, then prepares the OCR core files. Both run on the
            // thread that calls run().
            Recognize.copyCoreDatabase(PenScannerActivity.this);
            com.zenvetia.wps.go.main.engine.model.OcrecogModel.initCoreFiles(PenScannerActivity.this);
            return null;
        }
    }

    private boolean checkAndRequestPermissions() {
        // Five permissions are checked. The method returns true only when all are granted;
        // otherwise it requests just the missing ones and returns false.
        List<String> permissionsNeeded = new ArrayList<>();
        permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);

        List<String> permissionsList = new ArrayList<>();
        for (String perm : permissionsNeeded) {
            int result = ContextCompat.checkSelfPermission(this, perm);
            if (result == PackageManager.PERMISSION_GRANTED) { //已經有權限了
                continue;
            }
            permissionsList.add(perm);
        }

        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSION_REQUEST_CODE);

            return false;
        }

        return true;
    }

    private class PairingCallable implements Callable<Void> {
        private boolean mIsFirst = true;

        public PairingCallable(boolean isFirst) {
            mIsFirst = isFirst;
        }

        @Override
        public Void call() throws Exception {
            Log.i("VENDOR_", "PairingCallable");
            // Does nothing when mBluetoothMain has not been created.
            if (mBluetoothMain != null) {
                boolean isPairing = mBluetoothMain.isPairing();
                boolean isConnectFinish = mBluetoothMain.isConnectActionFinish();
                boolean isSupportBluetooth = mBluetoothMain.isBlueToothEnable();
                boolean isAutoConnect = mBluetoothMain.getIsAutoConnect();
                Log.i("VENDOR_", "isPairing: " + isPairing + " isConnectFinish: " + isConnectFinish +
                        " isSupportBluetooth: " + isSupportBluetooth + " isAutoConnect: " + isAutoConnect + " mIsFirst:" + mIsFirst);
                log("isSupportBluetooth: " + isSupportBluetooth + " isPairing: " + isPairing +
                        " isConnectFinish: " + isConnectFinish + " isAutoConnect: " + isAutoConnect + " mIsFirst:" + mIsFirst);
                if (isSupportBluetooth && !isPairing && isConnectFinish && isAutoConnect && mIsFirst) {
                    mBluetoothMain.connectPen(0);
                    if (!mIsFirst) {
                        mBluetoothMain.setIsAutoConnect(false);
                    }
                } else {
                    mBluetoothMain.connectPen(0);
                }
            }

            return null;
        }
    }

    private class SelectionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Dbg20210326", "SelectionBroadcastReceiver getAction=" + intent.getAction());
            if (mPiwikObj != null) {
                mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/PupUpMenu");
                mPiwikObj.sendTrace();
            }
            mSelectionComponent = (SelectionComponent) intent
                    .getSerializableExtra("SELECTION_CONTENT");
            if (mSelectionComponent != null) {
                // 0: look up, 1: copy, 2: share
                switch (mSelectionComponent.mAction) {
                    case 0: {
                        Intent lookupIntent = new Intent();
                        lookupIntent.putExtra("word", mSelectionComponent.mSearchString);
                        // When getWhichApp() is 1, both the source kernel ID and the target code
                        // must be on the Baidu lists. Otherwise a toast is shown and no lookup
                        // starts.
                        if (Const.getWhichApp() == 1) {
                            Log.i("Dbg20210705", "SelectionBroadcastReceiver1 mSourceLanguage=" + mSelectionComponent.mSourceLanguage);
                            Log.i("Dbg20210705", "SelectionBroadcastReceiver1 mTranslateLanguage=" + mSelectionComponent.mTranslateLanguage);
                            if (isSupportLangBaidu(mSelectionComponent.mSourceLanguage) && isSupportLangCodeBaidu(mSelectionComponent.mTranslateLanguage)) {
                                String ocrLang = RecogLangManager.getGoLangStrByKernelLangID(mSelectionComponent.mSourceLanguage);
                                Log.i("Dbg20210705", "SelectionBroadcastReceiver1 ocrLang=" + ocrLang);
                                lookupIntent.putExtra("src", ocrLang);
                            } else {
                                Toast.makeText(PenScannerActivity.this, getResources().getString(R.string.Com_lang_not_support_dictionary), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            String ocrLang = RecogLangManager.getLangStrByKernelLangID(mSelectionComponent.mSourceLanguage);
                            Log.i("Dbg20210705", "SelectionBroadcastReceiver2 ocrLang=" + ocrLang);
                            lookupIntent.putExtra("src", ocrLang);
                        }

                        // The lookup gets the selected word, the source and target languages and
                        // an engine name, and opens SearchQueryActivity as a web search.
                        lookupIntent.putExtra("target", mSelectionComponent.mTranslateLanguage);
                        Log.i("Dbg20210705", "SelectionBroadcastReceiver mTranslateEngine=" + mSelectionComponent.mTranslateEngine);
                        // engine 8 follows the saved preference, engine 6 is Baidu
                        if (mSelectionComponent.mTranslateEngine == 8) {
                            if (mAppSharePreference.getTranslationEngine() == 6) {
                                lookupIntent.putExtra("searchEngine", "baidu");
                            } else {
                                lookupIntent.putExtra("searchEngine", "google");
                            }
                        } else {
                            if (mSelectionComponent.mTranslateEngine == 6) {
                                lookupIntent.putExtra("searchEngine", "baidu");
                            } else {
                                lookupIntent.putExtra("searchEngine", "google");
                            }
                        }
                        Log.i("Dbg20211109", "SelectionBroadcastReceiver mSourceLanguage=" + mSelectionComponent.mSourceLanguage);
                        Log.i("Dbg20211109", "SelectionBroadcastReceiver mTranslateLanguage=" + mSelectionComponent.mTranslateLanguage);
                        lookupIntent.setClass(getApplicationContext(), SearchQueryActivity.class);
                        lookupIntent.setAction(Intent.ACTION_WEB_SEARCH);
                        startActivity(lookupIntent);
                    }
                    break;
                    case 1: {
                        // Plain text is copied with a null label.
                        ClipData clipData = ClipData.newPlainText(null, mSelectionComponent.mSearchString);
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(clipData);
                    }
                    break;
                    case 2: {
                        StringUtility.shareText(getApplicationContext(), null, mSelectionComponent.mSearchString);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    public class AddBookmarkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRecognizeContentComponent = (RecognizeContentComponent) intent
                    .getSerializableExtra("RECOGNIZE_CONTENT");
            if (mRecognizeContentComponent != null) {
                Bundle extras = intent.getExtras();
                String uniqueID = extras.getString("RECOGNIZE_UUID");
                // getWhichApp() 0 uses the standard language names; any other value uses the Go
                // names from the kernel language ID.
                String ocrlang = RecogLangManager.getGoLangStrByKernelLangID(mRecognizeContentComponent.mRecognizeLanguage);
                String ocrLang = "";
                if (Const.getWhichApp() == 0) {
                    ocrLang = RecogLangManager.getLangStrByKernelLangID(mRecognizeContentComponent.mRecognizeLanguage);
                } else {
                    ocrLang = ocrlang;
                }

                DictWordField currentRecord = new DictWordField();
                currentRecord.mCreateTime = TimeUtility.getStandardTimeFormat();
                currentRecord.mLastUsedTime = currentRecord.mCreateTime;
                // The word ID is the string "-1" and the web content and dictionary DB are empty.
                // The text, translation, languages and engine name come from the component, and
                // the ID comes from the RECOGNIZE_UUID extra.
                currentRecord.mWordID = Integer.toString(-1);
                currentRecord.mBookMarkUUID = uniqueID;
                currentRecord.mWebContent = "";
                currentRecord.mDictDB = "";
                currentRecord.mData = mRecognizeContentComponent.mEditRecognize;
                currentRecord.mTrans = mRecognizeContentComponent.mTranslationContent;
                currentRecord.mSearchEngine = LangManager.GetEngineNameByID(mRecognizeContentComponent.mLanguageEngine);
                currentRecord.mDataLang = ocrLang;
                currentRecord.mTransLang = mRecognizeContentComponent.mTranslationLanguage;

                Bundle putBundle = new Bundle();
                putBundle.putString("Word", currentRecord.mData);
                // The record is handed to AddBookmarkProcess as a Sentence bookmark, with the text
                // also passed as Word.
                putBundle.putString("BookmarkType", "Sentence");
                putBundle.putParcelable("Record", currentRecord);
                putBundle.putBoolean("NotifySentenceUI", true);

                Intent addIntent = new Intent();
                addIntent.putExtras(putBundle);
                addIntent.setClass(getApplicationContext(), AddBookmarkProcess.class);
                addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(addIntent);
            }
        }
    }

    public void lockOrientation() {
        // Locks to the sensor version of the current orientation, so the tip windows keep their
        // layout while the device flips within that orientation.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void unlockOrientation() {
    }

    /**
     * Target language codes that the Baidu dictionary lookup accepts. The selection receiver
     * checks these together with the kernel IDs in isSupportLangBaidu.
     */
    private boolean isSupportLangCodeBaidu(String aLangCode) {
        switch (aLangCode) {
            case "zh-CN":
            case "zh-TW":
            case "en":
            case "ja":
            case "ko":
            case "fr":
            case "es":
            case "th":
            case "ar":
            case "ru":
            case "pt":
            case "de":
            case "it":
            case "el":
            case "nl":
            case "pl":
            case "bg":
            case "et":
            case "da":
            case "fi":
            case "ro":
            case "sl":
            case "sv":
            case "hu":
            case "cs":
            case "vi":
                return true;
            default:
                return false;
        }
    }

    /**
     * Hides the keyboard, marks dictionary tips to follow if the scan field holds text, and then
     * shows the first-connect tip on the connect button if it is still pending.
     */
    private void showFirstConnectTips() {
        Fragment owlNavHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (owlNavHostFragment != null) {
            HomeFragment homeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
            if (homeFragment != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeFragment.mScanTextET.getWindowToken(), 0);
            }
        }

        if (mAppSharePreference.getIsDictionaryTips()) {
            Fragment layoutFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            if (layoutFragment != null) {
                FragmentManager fragmentManager = layoutFragment.getChildFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> lists = fragmentManager.getFragments();
                    if (lists != null) {
                        int listSize = lists.size();
                        if (listSize > 0) {
                            HomeFragment homeFragment = (HomeFragment) lists.get(0);
                            if (homeFragment != null) {
                                String text = homeFragment.mScanTextET.getText().toString();
                                if (text != null && text.length() > 0) {
                                    mIsNextShowDictionaryTips = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs only until the tip is tapped, or until onResume marks it done because a pen kind is
        // saved.
        if (mAppSharePreference.getIsFirstConnectTips()) {
            mIsShowingTips = true;

            lockOrientation();

            // Posted with zero delay, so the tip window is built after the current message
            // finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only a tap on the tip, a message whose what equals R.id.click_tips,
                            // marks it done. Any other finish leaves it pending for the next
                            // resume.
                            if (msg.what == R.id.click_tips) {
                                mAppSharePreference.setIsFirstConnectTips(false);
                            }
                            unlockOrientation();

                            mIsShowingTips = false;

                            if (mIsNextShowDictionaryTips) {
                                showDictionaryTips();

                                mIsNextShowDictionaryTips = false;
                            }
                            super.handleMessage(msg);
                        }
                    };
                    TipsManager tipsManager = new TipsManager(handler);
                    String[] titleList = {getString(R.string.tips_first_connect_title)};
                    String[] descriptionList = {getString(R.string.tips_first_connect_content)};
                    int[] viewIdList = {R.id.ble_connect_text};
                    // The arrays hold one entry each, so the loop adds a single tip window.
                    for (int index = 0; index < 1; index++) {
                        TipsWindow tipsWindow = new TipsWindow(PenScannerActivity.this);
                        tipsWindow.setTitle(titleList[index]);
                        tipsWindow.setDescription(descriptionList[index]);
                        tipsWindow.setMainTarget(new ViewTarget(viewIdList[index], PenScannerActivity.this));
                        tipsWindow.setMainTargetVisible(true);
                        tipsWindow.setButtonDismiss(true);
                        tipsWindow.setDrawType(FocusRegionType.CIRCLE);
                        tipsManager.add(tipsWindow);
                    }
                    List<TipsWindow> tipsWindowList = tipsManager.getTipsWindowList();
                    if (tipsWindowList != null && tipsWindowList.size() > 0) {
                        tipsManager.play();
                    } else {
                        unlockOrientation();

                        mIsShowingTips = false;
                    }
                }
            }, 0);
        } else {
            unlockOrientation();
        }
    }

    /**
     * Reports whether the decor view is currently shown; onResume uses this to choose between
     * showing tips now and after a delay.
     */
    private boolean isActivityRunning() {
        if (getWindow() != null && getWindow().getDecorView().getRootView() != null) {
            return getWindow().getDecorView().getRootView().isShown();
        } else {
            return false;
        }
    }

    public void showDictionaryTips() {
        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (owlNavHostFragment != null) {
            HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
            if (owlHomeFragment != null) {
                // From API 26 the keyboard is hidden in a post() to the scan field, so it runs
                // after the field's pending work; older versions hide it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O = 26
                    owlHomeFragment.mScanTextET.post(new Runnable() {
                        @Override
                        public void run() {
                            Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                            if (owlNavHostFragment != null) {
                                HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
                                if (owlHomeFragment != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                                    imm.hideSoftInputFromInputMethod(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                                }
                            }
                        }
                    });
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                    imm.hideSoftInputFromInputMethod(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                }
            }
        }

        // Pending file tips with a connected socket pen take precedence: the flag makes file tips
        // come next, and the dictionary tip is not shown now.
        if (mAppSharePreference.getIsFileTips() && mNewPenService.isConnect()) {
            mIsNextShowFileTips = true;
        } else if (mAppSharePreference.getIsDictionaryTips()) {
            mIsShowingTips = true;

            lockOrientation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // A tap marks dictionary tips done, then any deferred file tips run
                            // and their flag is cleared.
                            if (msg.what == R.id.click_tips) {
                                mAppSharePreference.setIsDictionaryTips(false);
                            }
                            unlockOrientation();

                            mIsShowingTips = false;

                            if (mIsNextShowFileTips) {
                                showFileTips();

                                mIsNextShowFileTips = false;
                            }
                            super.handleMessage(msg);
                        }
                    };
                    TipsManager tipsManager = new TipsManager(handler);
                    String[] titleList = {getString(R.string.tips_dictionary_title)};
                    String[] descriptionList = {getString(R.string.tips_dictionary_content)};
                    int[] viewIdList = {R.id.scan_text};
                    for (int index = 0; index < 1; index++) {
                        TipsWindow tipsWindow = new TipsWindow(PenScannerActivity.this);
                        tipsWindow.setTitle(titleList[index]);
                        tipsWindow.setDescription(descriptionList[index]);
                        tipsWindow.setMainTarget(new ViewTarget(viewIdList[index], PenScannerActivity.this));
                        tipsWindow.setMainTargetVisible(true);
                        tipsWindow.setButtonDismiss(true);
                        tipsWindow.setDrawType(FocusRegionType.ROUND_RECT);
                        tipsManager.add(tipsWindow);
                    }
                    List<TipsWindow> tipsWindowList = tipsManager.getTipsWindowList();
                    if (tipsWindowList != null && tipsWindowList.size() > 0) {
                        tipsManager.play();
                    } else {
                        unlockOrientation();

                        mIsShowingTips = false;
                    }
                }
            }, 50);
        } else {
            unlockOrientation();
        }
    }

    private void showFileTips() {
        // Marks dictionary tips to follow when text is present, then shows the file tip on the
        // bottom file tab if it is still pending, hiding the keyboard first.
        Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        if (mAppSharePreference.getIsDictionaryTips()) {
            if (owlNavHostFragment != null) {
                HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);

                String text = owlHomeFragment.mScanTextET.getText().toString();
                if (text != null && text.length() > 0) {
                    mIsNextShowDictionaryTips = true;
                }
            }
        }
        if (mAppSharePreference.getIsFileTips()) {
            if (owlNavHostFragment != null) {
                HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
                if (owlHomeFragment != null) {
                    // Focus is cleared so the keyboard does not come back over the tip.
                    owlHomeFragment.mScanTextET.clearFocus();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O = 26
                        owlHomeFragment.mScanTextET.post(new Runnable() {
                            @Override
                            public void run() {
                                Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                                if (owlNavHostFragment != null) {
                                    HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
                                    if (owlHomeFragment != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                                        imm.hideSoftInputFromInputMethod(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                                    }
                                }
                            }
                        });
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                        imm.hideSoftInputFromInputMethod(owlHomeFragment.mScanTextET.getWindowToken(), 0);
                    }
                }
            }

            mIsShowingTips = true;

            lockOrientation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // A tap marks file tips done and sets mIsShowDictionaryTips on the
                            // home fragment.
                            if (msg.what == R.id.click_tips) {
                                mAppSharePreference.setIsFileTips(false);

                                Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                                HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
                                owlHomeFragment.mIsShowDictionaryTips = true;
                            }
                            unlockOrientation();

                            mIsShowingTips = false;

                            // When dictionary tips were deferred, the scan field is given its own
                            // current text again and the flag is cleared.
                            if (mIsNextShowDictionaryTips) {
                                Fragment owlNavHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                                HomeFragment owlHomeFragment = (HomeFragment) owlNavHostFragment.getChildFragmentManager().getFragments().get(0);
                                owlHomeFragment.mScanTextET.setText(owlHomeFragment.mScanTextET.getText());
                                Log.i("Dbg20211008", "showFileTips mScanTextET=" + owlHomeFragment.mScanTextET.getText());
                                mIsNextShowDictionaryTips = false;
                            }
                            super.handleMessage(msg);
                        }
                    };
                    TipsManager tipsManager = new TipsManager(handler);
                    String[] titleList = {getString(R.string.tips_file_title)};
                    String[] descriptionList = {getString(R.string.tips_file_content)};
                    int[] viewIdList = {R.id.navigation_file};
                    for (int index = 0; index < 1; index++) {
                        TipsWindow tipsWindow = new TipsWindow(PenScannerActivity.this);
                        tipsWindow.setTitle(titleList[index]);
                        tipsWindow.setDescription(descriptionList[index]);
                        tipsWindow.setMainTarget(new ViewTarget(viewIdList[index], PenScannerActivity.this));
                        tipsWindow.setMainTargetVisible(true);
                        tipsWindow.setButtonDismiss(true);
                        tipsWindow.setDrawType(FocusRegionType.CIRCLE);
                        tipsManager.add(tipsWindow);
                    }
                    List<TipsWindow> tipsWindowList = tipsManager.getTipsWindowList();
                    if (tipsWindowList != null && tipsWindowList.size() > 0) {
                        tipsManager.play();
                    } else {
                        unlockOrientation();

                        mIsShowingTips = false;
                    }
                }
            }, 50);
        } else {
            unlockOrientation();
        }
    }

    // kernel language IDs that the Baidu dictionary lookup supports
    private boolean isSupportLangBaidu(int aLangID) {
        // Kernel language IDs accepted by the Baidu lookup, used only by the selection receiver
        // when getWhichApp() is 1. An ID must pass here and its target code in
        // isSupportLangCodeBaidu before a lookup starts.
        switch (aLangID) {
            case 0:
            case 2:
            case 3:
            case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            case 16: case 17: case 18: case 19: case 20: case 21: case 22:
            case 24:
            case 25:
            case 30:
            case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41: case 42:
            case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 50: case 51:
            case 59:
            case 61:
            case 63:
            case 64:
            case 66:
            case 67:
            case 71: case 72: case 73: case 74: case 75: case 76: case 77:
            case 78: case 79: case 80: case 81: case 82: case 83: case 84:
            case 87:
            case 89:
            case 90:
            case 91:
            case 94:
            case 138:
            case 139:
            case 140:
            case 900:
            case 902:
            case 918:
                return true;
            default:
                return false;
        }
    }
}
