/*
 * Lists the text excerpts and voice recordings stored on a connected pen in two swipeable tabs,
 * and lets the user insert, share or delete the checked ones. Requests go out through the pen
 * service imported from PenScannerActivity. Replies come back as messages to mHandler, which
 * onCreate installs as the shared service handler. mAction and mTabIndex record which request is
 * pending, so each reply can be finished the right way. Discovery and reconnection run through
 * mUdpHandler and a set of connect, device-picker, timeout and disconnect dialogs. Downloaded
 * content is written to temporary files for a share chooser or a preview screen, and
 * onActivityResult deletes those files afterwards.
 */
package com.zenvetia.wps.go.main.ui;

import static com.zenvetia.wps.go.main.ui.PenScannerActivity.mNewPenService;
import static com.zenvetia.wps.go.main.ui.PenScannerActivity.mPiwikObj;
import static com.zenvetia.wps.go.main.ui.PenScannerActivity.mServiceHandler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zenvetia.recognize.RecogLangManager;
import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.ble.BleDeviceListAdapter;
import com.zenvetia.wps.go.main.define.AppSharePreference;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.socket.services.penService.PenService;
import com.zenvetia.wps.go.main.socket.services.socketService.data.ProgressData;
import com.zenvetia.wps.go.main.ui.file.CustomAdapter;
import com.zenvetia.wps.go.main.ui.file.FileFragment;
import com.zenvetia.wps.go.main.ui.file.VoiceFragment;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.StringUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FileActivity extends AppCompatActivity {
    private static final String TAG = "FileActivity";

    /**
     * Codes for the pending operation stored in mAction. The RESOURCE_DETAIL branch of mHandler
     * switches on this value to decide whether fetched details become a preview file or shared
     * files. Failure and disconnect replies reset it to ACTION_NONE.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_ADD = 1;
    private static final int ACTION_SHARE = 2;
    private static final int ACTION_DELETE = 3;

    /**
     * Intent extra key under which the preview file path is passed to PreviewActivity.
     */
    public static final String SCAN_CONTENT = "SCAN_CONTENT";
    private final String PREVIEW_FILE_NAME = "preview_content.txt";
    /**
     * Page count reported by MyAdapter. It must match the two fragments added to mFragmentList in
     * onCreate, because getItem indexes that list directly.
     */
    private static final int NUM_ITEMS = 2;
    /**
     * Request code for the preview screen. For this code, onActivityResult deletes the preview
     * file and finishes the activity when the result is RESULT_OK.
     */
    public static final int PREVIEW_CODE = 1001;
    /**
     * Request code for the share chooser. Any result that is not PREVIEW_CODE falls into the
     * cleanup branch of onActivityResult, which deletes every path in mFileList.
     */
    private static final int SHARE_DONE = 1000;

    /**
     * Selected page: 0 for excerpts (FileFragment) and 1 for recordings (VoiceFragment). It is set
     * in onPageSelected and read by the handler branches to choose the resource type and the
     * target fragment.
     */
    private int mTabIndex = 0;
    private int mAction = ACTION_NONE;

    private BleDeviceListAdapter mBleDeviceListAdapter;
    /**
     * Select-all state is kept separately for each tab, so the check mark does not carry across
     * pages. Each flag is reset to false when its page is selected.
     */
    private boolean mIsSelectedAllFile = false;
    private boolean mIsSelectedAllVideo = false;

    /**
     * Shared wait dialog with a horizontal bar. It is created in onCreate before any reply can
     * arrive, and dismissed by the pen reply that ends the pending request.
     */
    private ProgressDialog mWaitProgressDialog = null;

    private List<Fragment> mFragmentList  = new ArrayList<>();
    /**
     * mUriList holds the content URIs for the chooser, and mFileList holds the matching local
     * paths to delete afterwards. mWaveList and mWaveIDList hold, index for index, the target path
     * and resource id of each recording still to download.
     */
    private ArrayList<Parcelable> mUriList = new ArrayList<Parcelable>();
    private ArrayList<String> mFileList = new ArrayList<String>();
    private ArrayList<String> mWaveList = new ArrayList<String>();
    private ArrayList<String> mWaveIDList = new ArrayList<String>();
    /**
     * Position in mWaveList and mWaveIDList of the recording currently being downloaded during a
     * share.
     */
    private int mIndex = 0;
    /**
     * The device picker, the disconnect prompt and the timeout prompt are kept in fields so they
     * can be reused or dismissed later.
     */
    private AlertDialog mScanBleDialog, mConnectDialog, mTimeoutDialog;
    private ProgressDialog mConnectProgressDialog = null;

    /**
     * Receives select-all feedback posted through getUIHandler. What 0 clears and what 1 sets the
     * current tab's flag, and both swap the btn_check icon. What -1 clears the flag only when it
     * was set, so the icon changes only on a real change.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message aMessage) {
            switch (aMessage.what){
                case 0:
                    if (mTabIndex == 0) {
                        mIsSelectedAllFile = false;
                        ImageButton imageButton = findViewById(R.id.btn_check);
                        imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                    } else {
                        mIsSelectedAllVideo = false;
                        ImageButton imageButton = findViewById(R.id.btn_check);
                        imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                    }
                    break;
                case 1:
                    if (mTabIndex == 0) {
                        mIsSelectedAllFile = true;
                        ImageButton imageButton = findViewById(R.id.btn_check);
                        imageButton.setImageResource(R.drawable.action_bar_check_selector);
                    } else {
                        mIsSelectedAllVideo = true;
                        ImageButton imageButton = findViewById(R.id.btn_check);
                        imageButton.setImageResource(R.drawable.action_bar_check_selector);
                    }

                    break;
                case -1:
                    if (mTabIndex == 0) {
                        if (mIsSelectedAllFile) {
                            mIsSelectedAllFile = false;
                            ImageButton imageButton = findViewById(R.id.btn_check);
                            imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                        }
                    } else {
                        if (mIsSelectedAllVideo) {
                            mIsSelectedAllVideo = false;
                            ImageButton imageButton = findViewById(R.id.btn_check);
                            imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Dismisses the picker and drops the reference only when the picker is showing. A hidden
     * picker therefore stays cached for reuse by the delayed discovery checks.
     */
    private void hideScanBleDialog() {
        if (mScanBleDialog !=null && mScanBleDialog.isShowing()) {
            mScanBleDialog.dismiss();
            mScanBleDialog = null;
        }
    }

    /**
     * Canonicalizes both paths, which resolves '..' segments and links, and accepts the target
     * only when it lies strictly below the base. For example, base /x/temp with target
     * /x/temp/../a resolves to /x/a and returns false. The base itself also returns false, because
     * the separator is required. An IOException during resolution yields false, so callers skip
     * that entry.
     */
    private static boolean isInsideDir(String aDir, String aPath) {
        try {
            String aBase = new File(aDir).getCanonicalPath();
            String aTarget = new File(aPath).getCanonicalPath();
            return aTarget.startsWith(aBase + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Set true on CONNECT, so that only the first BATTERY message after a connection triggers a
     * resource list request. onCreate sets it false because onCreate issues its own request.
     */
    private boolean mIsFirstConnect = true;

    /**
     * When the pen is not connected, this closes any disconnect prompt, starts discovery and shows
     * the connect spinner. Nothing happens here while a connection is up.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("Dev20211111", "onResume isConnect=" + mNewPenService.isConnect());
        if (!mNewPenService.isConnect()) {
            if (mConnectDialog != null) {
                if (mConnectDialog.isShowing()) {
                    mConnectDialog.dismiss();
                }
            }

            if (mBleDeviceListAdapter == null) {
                mBleDeviceListAdapter = new BleDeviceListAdapter(this);
            }

            // Despite the variable name, the stored SN is what gets passed to startUDPSocket.
            // Discovery results arrive at mUdpHandler, whose case 20 fills mBleDeviceListAdapter.
            String aIP = AppSharePreference.getInstance(this).getGoPenSN();
            mNewPenService.startUDPSocket(aIP, mUdpHandler);
            showConnectDialog();

            // Give the discovery time to collect devices before picking one
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 6000 ms, exactly one found device means connecting to it directly and
                    // saving its IP and SN. Two or more devices open the picker instead. With
                    // none, the spinner stays up until mUdpHandler reports a result.
                    if (mBleDeviceListAdapter.getCount() == 1) {
                        AppSharePreference.getInstance(FileActivity.this).setIsFirstConnect(true);
                        final PenService.ScannedDevice aDevice = mBleDeviceListAdapter.getDevice(0);
                        mBleDeviceListAdapter.clear();

                        mNewPenService.connect(aDevice.getDeviceIP(), 12345);
                        AppSharePreference.getInstance(FileActivity.this).setGoPenIP(aDevice.getDeviceIP());
                        AppSharePreference.getInstance(FileActivity.this).setGoPenSN(aDevice.getDeviceSN());
                    } else if(mBleDeviceListAdapter.getCount() > 0) {
                        hideConnectDialog();
                        if (mScanBleDialog == null) {
                            mScanBleDialog = scanBleDialog();
                        } else {
                            mScanBleDialog.show();
                        }
                    }
                }
            }, 6000);
        }
    }

    /**
     * Routes every pen service reply for this screen, keyed by PEN_STATUS value. onCreate installs
     * it as the shared mServiceHandler, and the field initializer guarantees it exists before that
     * assignment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("PenService", "aMessage.what=" + msg.what);

            // A successful connection re-arms mIsFirstConnect and pushes the saved recognition
            // language to the pen. The OCR code is derived from the language string by
            // RecogLangManager.
            if (msg.what == PenScannerActivity.PEN_STATUS.CONNECT.getValue()) {
                mIsFirstConnect = true;
                hideScanBleDialog();

                int aOCRLangCode = RecogLangManager.getGoKernelLangIDByLangStr(AppSharePreference.getInstance(FileActivity.this).getScanInputRecogLanguage(), false);
                mNewPenService.setOcrLang(aOCRLangCode);
            } else if (msg.what == PenScannerActivity.PEN_STATUS.CONNECT_FAIL.getValue()) {
                hideScanBleDialog();
                hideConnectDialog();
                mAction = ACTION_NONE;

                if (mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.DISCONNECT.getValue()) {
                hideScanBleDialog();
                hideConnectDialog();
                mAction = ACTION_NONE;

                if (mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }

                showDisconnectPenDialog();
            } else if (msg.what == PenScannerActivity.PEN_STATUS.CONNECT_TIMEOUT.getValue()) {
                hideScanBleDialog();
                hideConnectDialog();

                if (mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }

                if (mNewPenService != null) {
                    mNewPenService.disconnect();
                }

                showDisconnectPenDialog();
            } else if (msg.what == PenScannerActivity.PEN_STATUS.RECEIVE.getValue()) {

                // One recording has arrived: the file named in msg.obj is renamed to the path
                // prepared for index mIndex, then registered for sharing. For three recordings
                // this runs three times. The first two passes request the ids at indexes 1 and 2
                // in turn, and the third opens the chooser.
                String aPath = mWaveList.get(mIndex);
                String aFileName = (String) msg.obj;
                FileUtility.rename(aFileName, aPath);

                File aFile = new File(aPath);
                Uri aUri = FileProvider.getUriForFile(getApplicationContext(),
                        getResources().getString(R.string.wps_file_authorities), aFile);

                mUriList.add(aUri);
                mFileList.add(aPath);

                // Only recording shares chain further downloads. In other cases a received file is
                // only added to the share lists.
                if (mAction == ACTION_SHARE && mTabIndex == 1) {
                    if (mIndex < mWaveIDList.size() - 1) {
                        mIndex++;

                        String aResourceId = mWaveIDList.get(mIndex);
                        mNewPenService.getVideoResource(aResourceId);
                    } else {
                        if (mWaitProgressDialog.isShowing()) {
                            mWaitProgressDialog.dismiss();
                        }

                        // All recordings and their transcripts are offered at once through
                        // ACTION_SEND_MULTIPLE. The SHARE_DONE result later deletes them.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("application/txt");
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                        startActivityForResult(Intent.createChooser(shareIntent, null), SHARE_DONE);

                        mAction = ACTION_NONE;
                    }
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.BATTERY.getValue()) {
                // Treated as the first sign of a live connection. The list for the current tab is
                // fetched once, and later battery reports are ignored until the next CONNECT.
                if (mIsFirstConnect) {
                    mIsFirstConnect = false;

                    if (mTabIndex == 0) {
                        mNewPenService.getResourceList(0, ResourceType.EXCERPT);
                    } else {
                        mNewPenService.getResourceList(0, ResourceType.VIDEO);
                    }
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.RESOURCE_LIST.getValue()) {
                // The list reply ends the wait started in onCreate or onPageSelected. A null list
                // leaves the fragments unchanged, but the dialog is still dismissed.
                if (mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }

                ArrayList aResourceList = (ArrayList) msg.obj;

                if (aResourceList == null) {
                    return;
                } else {
                    // The data goes to the fragment of the tab that is current when the reply
                    // arrives, not when the request was sent.
                    if (mTabIndex == 0) {
                        FileFragment fileFragment = (FileFragment) mFragmentList.get(0);
                        fileFragment.setData(aResourceList);
                    } else {
                        VoiceFragment voiceFragment = (VoiceFragment) mFragmentList.get(1);
                        voiceFragment.setData(aResourceList);
                    }

                    // New data arrives unchecked, so the select-all icon is reset to match.
                    ImageButton imageButton = findViewById(R.id.btn_check);
                    imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.DEVICE_INFO.getValue()) {

            } else if (msg.what == PenScannerActivity.PEN_STATUS.DELETE_DONE.getValue()) {

                // After a deletion, the current tab's list is requested again. That RESOURCE_LIST
                // reply repaints the fragment.
                if (mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }

                if (mTabIndex == 0) {
                    mNewPenService.getResourceList(0, ResourceType.EXCERPT);
                } else {
                    mNewPenService.getResourceList(0, ResourceType.VIDEO);
                }

                ImageButton imageButton = (ImageButton) findViewById(R.id.btn_check);
                imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
            } else if (msg.what == PenScannerActivity.PEN_STATUS.RESOURCE_DETAIL.getValue()) {
                // Each details reply starts a fresh batch. URIs, paths and queued recordings from
                // an earlier share are dropped here.
                mUriList.clear();
                mFileList.clear();
                mWaveList.clear();
                mWaveIDList.clear();

                ArrayList<ResourceDetail> aDetailList = (ArrayList<ResourceDetail>) msg.obj;
                if (aDetailList == null) {
                    return;
                } else {
                    // Iterates a shallow copy of the list received in msg.obj.
                    ArrayList<ResourceDetail> objs =  (ArrayList<ResourceDetail>) aDetailList.clone();
                    Log.d("Dev20211111", "objs.size()=" + objs.size());
                    for (ResourceDetail ptr : objs) {
                        // For ACTION_ADD, each detail is written to the preview file. For
                        // ACTION_SHARE, each becomes a temporary file. Any other action leaves the
                        // entry unused.
                        switch (mAction) {
                            case ACTION_ADD:
                                try {
                                    String content = "";
                                    String path = Const.TEXT_DIR + PREVIEW_FILE_NAME;
                                    File file = new File(path);

                                    // If the preview file already has content, only this entry's
                                    // content is committed. Otherwise a header is written first,
                                    // made of the OCR language label, the language name, a colon
                                    // and a newline, followed by the content.
                                    if (file.length() > 0) {
                                        content = ptr.getContent();
                                        FileUtility.commitToFile(path, content);
                                    } else {
                                        String recogLang = AppSharePreference.getInstance(FileActivity.this).getScanInputRecogLanguage();
                                        final String currentFirmware = AppSharePreference.getInstance(FileActivity.this).getDeviceFirmware();
                                        // Firmware versions are compared part by part as
                                        // numbers. This choice only changes the second argument
                                        // passed to convertLangCodeToXMLString.
                                        if (StringUtility.compareFirmwareVersion(currentFirmware, "V9.9.99") > 0) {
                                            content =  FileActivity.this.getString(R.string.ocr_lang) + " " +
                                                    StringUtility.convertLangCodeToXMLString(FileActivity.this,
                                                    recogLang, true) + ":\n" + ptr.getContent();
                                        } else {
                                            content =  FileActivity.this.getString(R.string.ocr_lang) + " " +
                                                    StringUtility.convertLangCodeToXMLString(FileActivity.this,
                                                    recogLang, false) + ":\n" + ptr.getContent();
                                        }
                                        FileUtility.commitToFile(path, content);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                break;
                            case ACTION_SHARE:
                                // Excerpts with null or empty content are skipped. The others are
                                // saved under their own filename in TEMP_DIR.
                                if (mTabIndex == 0) {
                                    if (ptr.getContent() != null && ptr.getContent().length() > 0) {

                                        String aPath = Const.TEMP_DIR + ptr.getFilename();
                                        // Filenames come from the pen, so the resolved path must
                                        // stay inside TEMP_DIR. The break leaves only the switch,
                                        // so an escaping name skips just this entry.
                                        if (!isInsideDir(Const.TEMP_DIR, aPath)) {
                                            break;
                                        }

                                        FileUtility.save(ptr.getContent(), aPath);

                                        File aFile = new File(aPath);
                                        Uri aUri = FileProvider.getUriForFile(getApplicationContext(),
                                                getResources().getString(R.string.wps_file_authorities), aFile);

                                        mUriList.add(aUri);
                                        mFileList.add(aPath);
                                    }
                                } else {
                                    // Recordings are first checked on their raw filename. An
                                    // escaping name therefore neither saves a transcript nor
                                    // queues a download.
                                    if (!isInsideDir(Const.TEMP_DIR, Const.TEMP_DIR + ptr.getFilename())) {
                                        break;
                                    }

                                    if (ptr.getContent() != null && ptr.getContent().length() > 0) {

                                        Log.d("Dev20211111", "getFilename=" + ptr.getFilename());
                                        // The transcript path is the recording name with every
                                        // .wav removed, plus .txt. For example, rec01.wav becomes
                                        // TEMP_DIR/rec01.txt. This path is checked again because
                                        // the rewritten name differs from the one checked above.
                                        String aText = ptr.getFilename().replace(".wav", "");

                                        String aPath = Const.TEMP_DIR + aText + ".txt";
                                        if (!isInsideDir(Const.TEMP_DIR, aPath)) {
                                            break;
                                        }
                                        Log.d("Dev20211111", "filePath=" + aPath);

                                        FileUtility.save(ptr.getContent(), aPath);

                                        File aFile = new File(aPath);
                                        Uri aUri = FileProvider.getUriForFile(getApplicationContext(),
                                                getResources().getString(R.string.wps_file_authorities), aFile);

                                        mUriList.add(aUri);
                                        mFileList.add(aPath);
                                    }

                                    // Each recording is queued even when it has no transcript.
                                    // mWaveList and mWaveIDList grow together, so index mIndex
                                    // addresses the same recording in both.
                                    String aPath = Const.TEMP_DIR + ptr.getFilename();
                                    Log.d("Dev20211111", "wavePath=" + aPath);
                                    Log.d("Dev20211111", "ptr.getId()=" + ptr.getId());

                                    mWaveList.add(aPath);
                                    mWaveIDList.add(ptr.getId());
                                }
                                break;
                        }
                    }

                    // Recording shares continue asynchronously. Only the first download is
                    // requested here, the RECEIVE branch chains the rest, and the wait dialog
                    // stays open meanwhile. Every other case ends the wait now.
                    if (mAction == ACTION_SHARE && mTabIndex == 1) {
                        String aResourceId = mWaveIDList.get(mIndex);
                        mNewPenService.getVideoResource(aResourceId);
                    } else {
                        if (mWaitProgressDialog.isShowing()) {
                            mWaitProgressDialog.dismiss();
                        }
                    }

                    // Excerpt shares are complete after the loop, so the chooser opens
                    // immediately. Recording shares open it from the RECEIVE branch instead.
                    if (mAction == ACTION_SHARE) {
                        if (mTabIndex == 0) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("application/txt");
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUriList);
                            startActivityForResult(Intent.createChooser(shareIntent, null), SHARE_DONE);

                            mAction = ACTION_NONE;
                        }
                    } else if (mAction == ACTION_ADD) {
                        // The preview opens only if the preview text and the auto-stored text
                        // together stay under 5000 characters. For example, 3200 plus 1900 gives
                        // 5100, so the preview file is deleted and a limit message is shown
                        // instead. A null load counts as zero.
                        mAction = ACTION_NONE;

                        String path = Const.TEXT_DIR + PREVIEW_FILE_NAME;
                        String content = FileUtility.onLoad(FileActivity.this, path);

                        int aSize = 0;

                        if (content != null) {
                            aSize += content.length();
                        }

                        String aAutoStorePath = Const.TEXT_DIR + "auto_store.txt";
                        String aStoreContent = FileUtility.onLoad(FileActivity.this, aAutoStorePath);

                        if (aStoreContent != null) {
                            aSize += aStoreContent.length();
                        }

                        if (aSize < 5000) {
                            Intent intent=new Intent();
                            intent.putExtra(SCAN_CONTENT, path);
                            intent.setClass(FileActivity.this, PreviewActivity.class);

                            startActivityForResult(intent, PREVIEW_CODE);
                        } else {
                            FileUtility.deleteFile(path);

                            Toast.makeText(FileActivity.this, getString(R.string.msg_preview_words_limit), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (msg.what == PenScannerActivity.PEN_STATUS.SET_LANG_DONE.getValue()) {
                // Once the pen confirms the language, the wait dialog reopens at zero, the connect
                // spinner closes and PenPulse is sent.
                if (!mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.setProgress(0);
                    mWaitProgressDialog.show();
                }
                hideConnectDialog();
                mNewPenService.PenPulse();
            } else if (msg.what == PenScannerActivity.PEN_STATUS.NOTIFY_UPDATE.getValue()) {
                Log.i(TAG, "NOTIFY_UPDATE");
            } else if (msg.what == PenScannerActivity.PEN_STATUS.NOTIFY_DATA.getValue()) {
                Log.i(TAG, "NOTIFY_DATA");
            } else if (msg.what == PenScannerActivity.PEN_STATUS.BUTTON.getValue()) {

            }
        }
    };

    /**
     * Creates the non-cancelable spinner on first use and shows it only if it is hidden, so
     * repeated calls never stack dialogs.
     */
    private void showConnectDialog() {
        if (mConnectProgressDialog == null) {
            mConnectProgressDialog = new ProgressDialog(this,R.style.ThemeAlertDialog);
            mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mConnectProgressDialog.setMessage(getString(R.string.dialog_bluetooth_connect));
            mConnectProgressDialog.setCancelable(false);
            mConnectProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (!mConnectProgressDialog.isShowing()) {
            mConnectProgressDialog.show();
        }
    }

    /**
     * Drops the reference after dismissing, so the next showConnectDialog builds a new dialog.
     */
    private void hideConnectDialog() {
        if (mConnectProgressDialog != null) {
            if (mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.dismiss();
            }
            mConnectProgressDialog = null;
        }
    }


    /**
     * Builds and shows the device picker over mBleDeviceListAdapter. Callers cache the returned
     * dialog in mScanBleDialog.
     */
    private AlertDialog scanBleDialog() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false);
        aBuilder.setTitle(R.string.dialog_scan_ble_title);
        aBuilder.setAdapter(mBleDeviceListAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dif, int arg1) {
                // Picking a row marks the next connect as a first connect, empties the adapter,
                // and connects to the chosen device. Its IP and SN are saved for later discovery.
                AppSharePreference.getInstance(FileActivity.this).setIsFirstConnect(true);
                final PenService.ScannedDevice aDevice = mBleDeviceListAdapter.getDevice(arg1);

                dif.dismiss();
                mBleDeviceListAdapter.clear();
                mBleDeviceListAdapter.notifyDataSetChanged();

                showConnectDialog();

                mNewPenService.connect(aDevice.getDeviceIP(), 12345);
                AppSharePreference.getInstance(FileActivity.this).setGoPenIP(aDevice.getDeviceIP());
                AppSharePreference.getInstance(FileActivity.this).setGoPenSN(aDevice.getDeviceSN());
            }
        });

        aBuilder.setNegativeButton(R.string.app_cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Cancelling forgets the stored pen. The bookmark dates, kind, address,
                        // name, IP and SN are all reset before the screen closes.
                        AppSharePreference.getInstance(
                                getApplicationContext()).setBookmarkDownloadDate(0);
                        AppSharePreference.getInstance(
                                getApplicationContext()).setBookmarkDownloadDateDisplay(0);
                        AppSharePreference.getInstance(
                                getApplicationContext()).setWPSKind(-1);

                        if (mBleDeviceListAdapter != null) {
                            mBleDeviceListAdapter.clear();
                        }

                        AppSharePreference.getInstance(getApplicationContext()).setDeviceAddress("");
                        AppSharePreference.getInstance(getApplicationContext()).setDeviceName("");
                        AppSharePreference.getInstance(getApplicationContext()).setGoPenIP("");
                        AppSharePreference.getInstance(getApplicationContext()).setGoPenSN("");

                        arg0.dismiss();
                        finish();
                    }
                });

        AlertDialog aDialog = aBuilder.create();
        aDialog.show();

        return aDialog;
    }

    /**
     * Shown when discovery times out. The dialog is built once and then reused, so the listeners
     * from the first build stay in effect.
     */
    private void showTimeoutNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_go_timeout_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.app_reconnect, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Reconnect repeats the discovery from onResume: it starts UDP with the
                        // stored SN, shows the spinner, and after 6000 ms chooses between
                        // auto-connect and the picker.
                        if (mBleDeviceListAdapter == null) {
                            mBleDeviceListAdapter = new BleDeviceListAdapter(FileActivity.this);
                        }

                        String aIP = AppSharePreference.getInstance(FileActivity.this).getGoPenSN();
                        mNewPenService.startUDPSocket(aIP, mUdpHandler);

                        showConnectDialog();

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBleDeviceListAdapter.getCount() == 1) {
                                    AppSharePreference.getInstance(FileActivity.this).setIsFirstConnect(true);
                                    final PenService.ScannedDevice aDevice = mBleDeviceListAdapter.getDevice(0);
                                    mBleDeviceListAdapter.clear();

                                    mNewPenService.connect(aDevice.getDeviceIP(), 12345);
                                    AppSharePreference.getInstance(FileActivity.this).setGoPenIP(aDevice.getDeviceIP());
                                    AppSharePreference.getInstance(FileActivity.this).setGoPenSN(aDevice.getDeviceSN());
                                } else if(mBleDeviceListAdapter.getCount() > 0) {
                                    hideConnectDialog();

                                    if (mScanBleDialog == null) {
                                        mScanBleDialog = scanBleDialog();
                                    } else {
                                        mScanBleDialog.show();
                                    }
                                }
                            }
                        }, 6000);
                    }
                });

        builder.setNegativeButton(R.string.dialog_button_faq, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Chooses a help page from the country of the configured locale. There is
                        // one page for CN, one shared by TW and HK, one for the Japan codes, and
                        // an English default. A missing viewer activity is only logged.
                        Locale aLocal = getResources().getConfiguration().locale;
                        String aCountry = aLocal.getCountry();

                        String aURL;
                        if (aCountry.compareToIgnoreCase("CN") == 0) {
                            aURL = "https://support.example/hc/zh-cn/sections/4406347422105";
                        } else if (aCountry.compareToIgnoreCase("TW") == 0 || aCountry.compareToIgnoreCase("HK") == 0) {
                            aURL = "https://support.example/hc/zh-tw/sections/4406347422105";
                        } else if (aCountry.compareToIgnoreCase("JA") == 0 || aCountry.compareToIgnoreCase("JP") == 0 || aCountry.compareToIgnoreCase("JAP") == 0) {
                            aURL = "https://support.example/hc/ja/sections/4406347422105";
                        } else {
                            aURL = "https://support.example/hc/en-us/sections/4406347422105";
                        }

                        try {
                            Intent aFAQIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aURL));
                            startActivity(aFAQIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The screen closes whether or not the page opened.
                        arg0.dismiss();
                        finish();
                    }
                });

        builder.setNeutralButton(R.string.app_cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        finish();
                    }
                });

        if (mTimeoutDialog == null) {
            mTimeoutDialog = builder.create();
        }

        if (!mTimeoutDialog.isShowing()) {
            mTimeoutDialog.show();
        }

        // Button colors are applied after show, because an AlertDialog creates its buttons only
        // when it is shown.
        mTimeoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
        mTimeoutDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.button_positive_text_color));
        mTimeoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
    }

    /**
     * Handles discovery results only for what 1. Arg1 10 connects to a single reported device, 20
     * refreshes the picker's device list, 30 handles a timeout, and 40 clears the saved SN.
     */
    private Handler mUdpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 10:
                        hideConnectDialog();

                        PenService.ScannedDevice aScannedDevice = (PenService.ScannedDevice) msg.obj;

                        if (aScannedDevice != null) {
                            mNewPenService.connect(aScannedDevice.getDeviceIP(), 12345);

                            AppSharePreference.getInstance(FileActivity.this).setGoPenIP(aScannedDevice.getDeviceIP());
                            AppSharePreference.getInstance(FileActivity.this).setGoPenSN(aScannedDevice.getDeviceSN());
                        }

                        break;
                    case 20:
                        if (msg.obj != null) {
                            ArrayList<PenService.ScannedDevice> aDeviceList = (ArrayList<PenService.ScannedDevice>) msg.obj;
                            mBleDeviceListAdapter.setDevices(aDeviceList);
                        }

                        break;
                    case 30:
                        hideConnectDialog();
                        mNewPenService.disconnect();

                        showTimeoutNotFoundDialog();

                        // On a first connect, the saved IP and SN are cleared as well.
                        if (AppSharePreference.getInstance(FileActivity.this).getIsFirstConnect()) {
                            AppSharePreference.getInstance(FileActivity.this).setGoPenIP("");
                            AppSharePreference.getInstance(FileActivity.this).setGoPenSN("");
                        }

                        break;
                    case 40:
                        AppSharePreference.getInstance(FileActivity.this).setGoPenSN("");
                        break;
                }
            }
        }
    };

    /**
     * Receives download progress while sharing. ActionOperatorCallable installs it on the service
     * before calling getResource.
     */
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message aMessage) {
            if (aMessage.what == 1) {
                switch (aMessage.arg1) {
                    case 50:
                        ProgressData aData = (ProgressData) aMessage.obj;
                        // readSize is cast to float before dividing, so the ratio is not
                        // truncated: 512 of 2048 gives 25.0, shown as 25. A totalSize of zero
                        // gives a float infinity or NaN, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        float aPercent = (float) aData.readSize / aData.totalSize * 100f;

                        if (mWaitProgressDialog != null) {
                            mWaitProgressDialog.setProgress((int) aPercent);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Offers to reconnect or leave after a disconnect or timeout.
     */
    private void showDisconnectPenDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_scan_pen_disconnect);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.Com_connect_button, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Reconnect disconnects the service first, then restarts discovery in the
                        // same way as onResume.
                        arg0.dismiss();

                        mNewPenService.disconnect();

                        if (mBleDeviceListAdapter == null) {
                            mBleDeviceListAdapter = new BleDeviceListAdapter(FileActivity.this);
                        }

                        String aIP = AppSharePreference.getInstance(FileActivity.this).getGoPenSN();
                        mNewPenService.startUDPSocket(aIP, mUdpHandler);

                        showConnectDialog();

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBleDeviceListAdapter.getCount() == 1) {
                                    AppSharePreference.getInstance(FileActivity.this).setIsFirstConnect(true);
                                    final PenService.ScannedDevice aDevice = mBleDeviceListAdapter.getDevice(0);
                                    mBleDeviceListAdapter.clear();

                                    mNewPenService.connect(aDevice.getDeviceIP(), 12345);
                                    AppSharePreference.getInstance(FileActivity.this).setGoPenIP(aDevice.getDeviceIP());
                                    AppSharePreference.getInstance(FileActivity.this).setGoPenSN(aDevice.getDeviceSN());
                                } else if(mBleDeviceListAdapter.getCount() > 0) {
                                    hideConnectDialog();

                                    if (mScanBleDialog == null) {
                                        mScanBleDialog = scanBleDialog();
                                    } else {
                                        mScanBleDialog.show();
                                    }
                                }
                            }
                        }, 6000);
                    }
                });
        builder.setNegativeButton(R.string.app_cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        finish();
                    }
                });

        // A new dialog is built only when none is showing, so repeated events show a single
        // prompt. An existing hidden dialog is dismissed and replaced.
        if (mConnectDialog == null || ! mConnectDialog.isShowing()) {
            if (mConnectDialog != null) {
                mConnectDialog.dismiss();
            }

            mConnectDialog = builder.create();
            mConnectDialog.show();

            mConnectDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
            mConnectDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A preview result deletes the preview file and closes this screen on RESULT_OK. Every
        // other request code, including SHARE_DONE, deletes each shared temporary file and empties
        // the share lists.
        if (requestCode == PREVIEW_CODE) {
            String path = Const.TEXT_DIR + PREVIEW_FILE_NAME;
            FileUtility.deleteFile(path);

            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            for (String path : mFileList) {
                FileUtility.deleteFile(path);
            }

            mUriList.clear();
            mFileList.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // The directory paths in Const are set first, because later steps and handlers build file
        // paths from TEXT_DIR and TEMP_DIR. They all live under the app's private files directory.
        Const.ROOT_DIR = this.getFilesDir().getPath() + File.separator + "WorldPenScanGo" + File.separator;
        Const.SCAN_IMAGE_DIR = Const.ROOT_DIR + "scan_image" + File.separator;
        Const.TEMP_DIR = Const.ROOT_DIR + "temp" + File.separator;
        Const.EXCHANGE_DIR = Const.ROOT_DIR + "exchange" + File.separator;
        Const.TEXT_DIR = Const.ROOT_DIR + "text" + File.separator;

        if (mWaitProgressDialog == null) {
            mWaitProgressDialog = new ProgressDialog(this,R.style.ThemeAlertDialog);
            mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mWaitProgressDialog.setMessage(getString(R.string.dialog_waiting));
            mWaitProgressDialog.setCancelable(false);
            mWaitProgressDialog.setCanceledOnTouchOutside(false);
        }

        // The wait dialog stays up until the first RESOURCE_LIST reply.
        if (!mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.setProgress(0);
            mWaitProgressDialog.show();
        }

        // Fragment order matters: index 0 holds excerpts and index 1 recordings, matching
        // mTabIndex and MyAdapter.getItem.
        FileFragment fileFragment = new FileFragment();
        mFragmentList.add(fileFragment);

        VoiceFragment voiceFragment = new VoiceFragment();
        mFragmentList.add(voiceFragment);

        initView();
        // Removes any leftover preview file, so an insert starts with the header branch in
        // RESOURCE_DETAIL.
        FileUtility.deleteFile(Const.TEXT_DIR + PREVIEW_FILE_NAME);

        mIsFirstConnect = false;
        // From here on, pen replies go to mHandler. The excerpt list is requested directly below,
        // which is why mIsFirstConnect is set false just above.
        mServiceHandler = mHandler;

        mNewPenService.getResourceList(0, ResourceType.EXCERPT);
        Log.d("Dev20211111", "getResourceList Start");
        Log.d("CustomAdapter", "ResourceType.EXCERPT 111111");
    }

    /**
     * Gives other components a way to post select-all feedback to mUIHandler.
     */
    public Handler getUIHandler()   {
        return mUIHandler;
    }

    /**
     * Wires the back button, select-all, the bottom actions, the tabs and the pager. The tab and
     * pager listeners select each other, so either control keeps both in sync.
     */
    private void initView() {
        LinearLayout btnBack = findViewById(R.id.ll_app_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileActivity.this.finish();
            }
        });

        LinearLayout btnSelectAll = findViewById(R.id.ll_btn_check_options);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles only the current tab's flag and fragment, then updates the
                // single shared icon.
                if (mTabIndex == 0) {
                    mIsSelectedAllFile = !mIsSelectedAllFile;
                    FileFragment fileFragment = (FileFragment) mFragmentList.get(0);
                    fileFragment.setSelectedAll(mIsSelectedAllFile);

                    ImageButton imageButton = findViewById(R.id.btn_check);

                    if (mIsSelectedAllFile) {
                        imageButton.setImageResource(R.drawable.action_bar_check_selector);
                    } else {
                        imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                    }
                } else {
                    mIsSelectedAllVideo = !mIsSelectedAllVideo;
                    VoiceFragment voiceFragment = (VoiceFragment) mFragmentList.get(1);
                    voiceFragment.setSelectedAll(mIsSelectedAllVideo);

                    ImageButton imageButton = findViewById(R.id.btn_check);

                    if (mIsSelectedAllVideo) {
                        imageButton.setImageResource(R.drawable.action_bar_check_selector);
                    } else {
                        imageButton.setImageResource(R.drawable.action_bar_uncheck_selector);
                    }
                }
            }
        });

        BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The action proceeds only when the current fragment has at least one checked
                // item. Otherwise a toast is shown.
                boolean isEmpty = true;
                ArrayList<CustomAdapter.CustomData> aData;

                if (mTabIndex == 0) {
                    FileFragment fileFragment = (FileFragment) mFragmentList.get(0);
                    aData = fileFragment.getSelectedData();
                } else {
                    VoiceFragment voiceFragment = (VoiceFragment) mFragmentList.get(1);
                    aData = voiceFragment.getSelectedData();
                }

                for (CustomAdapter.CustomData ptr : aData) {
                    if (ptr.mIsChecked) {
                        isEmpty = false;
                        break;
                    }
                }

                if(aData == null || aData.size() == 0 || isEmpty) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_selected_file), Toast.LENGTH_SHORT).show();
                } else {
                    if (!mWaitProgressDialog.isShowing()) {
                        mWaitProgressDialog.setProgress(0);
                        mWaitProgressDialog.show();
                    }

                    // A usage trace tagged by the current tab is sent before the action runs, but
                    // only when the tracking object exists.
                    if (mPiwikObj !=null ) {
                        if (mTabIndex == 0) {
                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/InsertFile/Excerpt");
                        } else {
                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/InsertFile/Record");
                        }

                        mPiwikObj.sendTrace();
                    }

                    // FutureTask.run executes the callable synchronously on this thread, so
                    // mAction and mIndex are set before the listener returns. Returning false
                    // keeps the pressed item from showing as selected.
                    FutureTask<Void> future = new FutureTask<>(new ActionOperatorCallable(item.getItemId(), aData));
                    future.run();
                }

                return false;
            }
        });

        TabLayout tabs = findViewById(R.id.tab_layout);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks only move the pager. The pager's onPageSelected then does the
                // loading.
                ViewPager vp = findViewById(R.id.viewPager);
                int index = tab.getPosition();
                vp.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Every page change reopens the wait dialog, reloads that page's list and resets
                // its select-all flag.
                if (!mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.setProgress(0);
                    mWaitProgressDialog.show();
                }

                mTabIndex = position;
                tabs.getTabAt(position).select();

                if (position == 0) {
                    mIsSelectedAllFile = false;
                    mNewPenService.getResourceList(0, ResourceType.EXCERPT);
                    Log.d("CustomAdapter", "ResourceType.EXCERPT");

                    BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                    // The insert item exists only on the excerpt page. It is added when page 0 is
                    // selected and removed when page 1 is selected.
                    MenuItem item = navigationView.getMenu().add(Menu.NONE, R.id.navigation_file, Menu.NONE, getResources().getString(R.string.file_bottom_bar_add_title));
                    item.setIcon(R.drawable.main_menu_bottom_navigation_add_selector);
                } else {
                    mIsSelectedAllVideo = false;
                    mNewPenService.getResourceList(0, ResourceType.VIDEO);
                    Log.d("CustomAdapter", "ResourceType.VIDEO");
                    BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                    navigationView.getMenu().removeItem(R.id.navigation_file);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resource ids chosen for deletion. The list is filled before the confirmation dialog opens,
     * so the positive button sends exactly the items that were checked at that moment.
     */
    private ArrayList<String> mDeleteFiles = new ArrayList<String>();
    private void showAskDeleteFileDialog(ArrayList<CustomAdapter.CustomData> data) {
        // Closes the wait dialog opened by the bottom bar, so the confirmation can be answered.
        if (mWaitProgressDialog.isShowing()) {
            mWaitProgressDialog.dismiss();
        }

        if (mDeleteFiles != null) {
            mDeleteFiles.clear();
        }

        for (CustomAdapter.CustomData ptr : data) {
            if (ptr.mIsChecked) {
                mDeleteFiles.add(ptr.mResourceData.getId());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeAlertDialog);
        builder.setMessage(R.string.msg_ask_delete_file);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.app_delete, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();

                        // The deletion runs on the pen, and its DELETE_DONE reply refreshes the
                        // list. Cancel sends nothing and leaves mAction unchanged.
                        mNewPenService.deleteResource(mDeleteFiles);
                    }
                });
        builder.setNegativeButton(R.string.app_cancel, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

        AlertDialog tempDialog = builder.create();
        tempDialog.show();

        tempDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_positive_text_color));
        tempDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.button_negative_text_color));
    }

    /**
     * Serves the two prebuilt fragments from mFragmentList by page index.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }

    /**
     * Turns the pressed bottom item and the checked rows into a pen request. It sets mIndex and
     * mAction first, so the replies that reach mHandler know what to finish.
     */
    private class ActionOperatorCallable implements Callable<Void> {
        private int mActionType;
        private ArrayList<CustomAdapter.CustomData> mData;

        public ActionOperatorCallable(int actionType, ArrayList<CustomAdapter.CustomData> data) {
            mActionType = actionType;
            mData = data;
        }

        @Override
        public Void call() throws Exception {
            ArrayList<com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData> aRequestResourceList;
            com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData aRequestResourceData;

            switch (mActionType) {
                // Insert requests every checked row as an excerpt. The RESOURCE_DETAIL reply then
                // writes them into the preview file.
                case R.id.navigation_file:
                    mIndex = 0;
                    mAction = ACTION_ADD;
                    aRequestResourceList = new ArrayList<>();

                    for (CustomAdapter.CustomData ptr : mData)  {
                        if (ptr.mIsChecked) {

                            aRequestResourceData = new com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData();
                            aRequestResourceData.setId(ptr.mResourceData.getId());
                            aRequestResourceData.setResourceType(ResourceType.EXCERPT);
                            aRequestResourceList.add(aRequestResourceData);
                        }
                    }

                    mNewPenService.getResource(aRequestResourceList);
                    break;
                case R.id.navigation_share:

                    // isVideo is captured now for the trace. Each row's type comes from its name:
                    // any name containing .txt is requested as an excerpt, and the rest as
                    // recordings.
                    boolean isVideo = mTabIndex == 1;
                    mIndex = 0;
                    mAction = ACTION_SHARE;
                    aRequestResourceList = new ArrayList<>();

                    for (CustomAdapter.CustomData ptr : mData) {
                        if (ptr.mIsChecked) {

                            aRequestResourceData = new com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData();
                            aRequestResourceData.setId(ptr.mResourceData.getId());

                            if (ptr.mResourceData.getFile_name().contains(".txt")) {
                                aRequestResourceData.setResourceType(ResourceType.EXCERPT);
                            } else {
                                aRequestResourceData.setResourceType(ResourceType.VIDEO);
                            }

                            aRequestResourceList.add(aRequestResourceData);
                        }
                    }

                    // The progress handler is installed before the request, so download progress
                    // reaches the wait dialog's bar.
                    mNewPenService.setProgressHandler(mProgressHandler);
                    mNewPenService.getResource(aRequestResourceList);

                    Log.d("Dev20211111", "sendTrace Start");
                    // The share trace is sent only when at least one row was requested.
                    if (mPiwikObj !=null && aRequestResourceList.size() > 0) {
                        if (!isVideo) {
                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/Share/Excerpt");
                        } else {
                            mPiwikObj.setURL("https://WPSGo/Android/" + Const.mAppVersion + "/Share/Record");
                        }

                        mPiwikObj.sendTrace();
                    }
                    Log.d("Dev20211111", "sendTrace End");
                    break;
                // Delete only asks for confirmation here. The actual request is sent from the
                // dialog's positive button.
                case R.id.navigation_delete:
                    mIndex = 0;
                    mAction = ACTION_DELETE;

                    showAskDeleteFileDialog(mData);
                    break;
            }

            return null;
        }
    }
}
