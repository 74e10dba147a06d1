/*
 * Drives a Bluetooth LE scanning pen through a BluetoothLeDataConnectActive connection held in
 * mCPen, and reports results as local broadcasts. Requests wait in the mWaitingCmd queue, and the
 * onTimeRun runnable on a shared Handler sends one of them at a time. The library callback passes
 * each reply to processTransferredResult, which decodes it according to mCmdCode and reschedules
 * onTimeRun. On connect, the scan mode, battery and version reads are queued. A scanner-status
 * change queues a status read, and each image entry in that reply becomes a memory read whose
 * bytes are saved raw, decoded to BMP and announced.
 */
package com.zenvetia.wps.blemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavia.libble.BluetoothLeDataConnectActive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Used as one instance from getInstance. Connection flags, scan settings and the last image live
 * in static fields, while the command queue and the runnables belong to the instance.
 */
public class TrendScanPen {
    /**
     * Selectors accepted by setScanParam; any other value is rejected with -1.
     */
    public static final int HIGH_IMAGE_QUALITY = 1;
    public static final int FAIR_IMAGE_QUALITY = 0;

    /**
     * Internal request ids passed to broadcast, which maps each one to the integer "code" extra
     * actually sent; for example, REQUEST_BUTTON_DOWN goes out as code 11.
     */
    public static final int REQUEST_BUTTON_DOWN = 1000 + 3;
    public static final int REQUEST_HANDLE_BITMAP = 1000 + 0;
    public static final int REQUEST_CONNECT = 1000 + 1;    //when CPen connect is succeed, send this
    public static final int REQUEST_DISCONNECT = 1000 + 2;
    public static final int REQUEST_UPDATE_BATTERY = 1000 + 7;
    public static final int REQUEST_UPDATE_FIRMWARE = 1000 + 8;

    private static final String TAG = "ZENVETIA_TrendScanPen";
    private static final boolean DEBUG = false;

    // 定義所有指令狀態
    private static final int BLE_ERROR_NO_ERROR = 0;
    /**
     * Compared with the state and error bytes at indexes 2 and 3 of a scanner status reply. An
     * error byte of BLE_ERROR_NO_ERROR or BLE_ERROR_BUFFER_FULL still lets the reply's sections be
     * processed.
     */
    private static final int BLE_SCANNER_READY = 1;
    private static final int BLE_SCANNER_SCANNING = 2;
    private static final int BLE_ERROR_BUFFER_FULL = 3;

    /**
     * Command ids stored in mCmdCode when onTimeRun issues a command. processTransferredResult
     * switches on the same ids to decode the reply, so a new command needs a case in both
     * switches.
     */
    private static final int BLE_CMD_READ_MEMORY = 0x01;
    private static final int BLE_READ_VID = 0x02;
    private static final int BLE_READ_PID = 0x03;
    private static final int BLE_READ_SERIAL_NUMBERS = 0x04;
    private static final int BLE_READ_VERSION = 0x05;
    private static final int BLE_READ_BUTTON_STATUS = 0x06;
    private static final int BLE_BATTERY_STATUS = 0x07;
    private static final int BLE_READ_SCANNER_STATUS = 0x08;
    private static final int BLE_READ_SCAN_IMAGE_INFO = 0x09;
    private static final int BLE_WRITE_EOP = 0x0A;
    private static final int BLE_WRITE_SCAN_MODE = 0x0B;
    private static final int BLE_WRITE_ASSIGN_FILE_AREA = 0x0C;
    private static final int BLE_CMD_NO_RESPOND = 0x0E;

    /**
     * Section types in a scanner status reply. Image sections become queued memory reads, and
     * button sections become button-down broadcasts.
     */
    private static final int BLE_INTERRUPT_IMAGE = 0x01;
    private static final int BLE_INTERRUPT_BUTTON = 0x02;

    /**
     * Holds the last error or transfer status reported by the callback or by ErrorProcess.
     */
    private static int mStatusCode = 0;

    /**
     * Delay in milliseconds between a handled reply and the next queued command. After a
     * no-respond reply the pump waits fifty times this, 5000 ms.
     */
    private static final int cmd_delay_time = 100;


    /**
     * Set by the connected callback and cleared on disconnect or by ErrorProcess. close and the
     * battery timer both check it.
     */
    private static boolean mIsConnect = false;
    /**
     * Bytes of the last decoded BMP file, or null after clearScanData or a failed decode.
     */
    private static byte[] mScanData = null;
    private static TrendScanPen mInstance = null;
    private static Context mContext = null;
    /**
     * Makes close send the disconnect request once per connection; both connect methods reset it
     * to false.
     */
    public boolean mTerminate = false;
    /**
     * Set by close while a disconnect is pending. While it is true both connect methods refuse to
     * start a new connection; the disconnected callback clears it.
     */
    private static boolean mCloseCalled = false;
    /**
     * close waits until this is true; the memory-read branch of processTransferredResult sets it.
     */
    private static boolean mImageSent = true;
    private static boolean mIsScanning = false;
    private static boolean mIsButtonDown = false;
    /**
     * Scan mode byte sent with Write_Scan_Mode on each connect, paired with mDecodeDpi, which is
     * passed to the raw decoder. The defaults match FAIR_IMAGE_QUALITY.
     */
    private static byte mScanParam = (byte) 0x10;
    private static int mDecodeDpi = 300;
    /**
     * Millisecond timestamps used only in the timing logs. StartTime is taken when a memory read
     * is issued.
     */
    private static long StartTime = 0;
    private static long EndTime = 0;
    /**
     * Height from the image entry of the memory read in progress. A read-memory reply is decoded
     * only when this is non-zero.
     */
    private static int mImageHeight = 0;
    private static BluetoothLeDataConnectActive mCPen = null;
    /**
     * Id of the command most recently sent by onTimeRun, which tells processTransferredResult how
     * to read ReceiveDataBuffer.
     */
    private static int mCmdCode = 0;
    private static short mPID = 0;
    private static short mVID = 0;
    /**
     * Address passed to the last connect call and cleared by close; periodReconnect connects to
     * it.
     */
    private static String mDeviceAddress = "";

    /**
     * FIFO of commands waiting to be sent. Producers append to it and onTimeRun removes from index
     * 0.
     */
    private ArrayList<WaitingCmd> mWaitingCmd = new ArrayList<>();
    private BluetoothMain mBluetoothMain = BluetoothMain.getInstance() ;

    /**
     * Pairs a command id with its Bundle arguments: Address, Size, EOP and Height for a memory
     * read, SCAN_MODE for the mode write, or null when the command takes none.
     */
    static class WaitingCmd {
        private int cmd = 0;
        private Bundle data = null;

        public WaitingCmd(int aCmd, Bundle aData) {
            cmd = aCmd;
            data = aData;
        }

        public int getCmd() {
            return cmd;
        }

        public Bundle getData() {
            return data;
        }
    }

    private TrendScanPen() {

    }

    /**
     * Maps the selector to a scan mode byte and a decode DPI: HIGH gives 0x50 at 600 dpi, FAIR
     * gives 0x10 at 300 dpi. The mode is written to the pen only in the connected callback, so a
     * change while connected closes the link and the new value takes effect on the next connect.
     * Choosing the mode already set returns 0 and leaves the connection alone.
     */
    public int setScanParam(int aType) {
        log("setScanQualityParam : 設置掃描影像品質參數 selection = " + aType);

        byte Param_new;
        int DPI_new;

        switch (aType) {
            case HIGH_IMAGE_QUALITY:
                Param_new = (byte) 0x50;
                DPI_new = 600;
                break;
            case FAIR_IMAGE_QUALITY:
                Param_new = (byte) 0x10;
                DPI_new = 300;
                break;
            default:
                return -1;
        }

        log("setScanQualityParam : mScanParam = 0x" + Integer.toHexString(mScanParam));
        log("setScanQualityParam : Param_new = 0x" + Integer.toHexString(Param_new));

        if (mScanParam != Param_new) {
            mScanParam = Param_new;
            mDecodeDpi = DPI_new;

            if (isConnect()) {
                close();
            }

        }

        return 0;
    }

    /**
     * Stores the Context used by broadcast and by new connection objects; both connect methods
     * return false until this has run. connect(Handler, String) casts it to Activity, so that
     * overload needs an Activity here.
     */
    public static void init(Context aContext) {
        log("init");
        mContext = aContext;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TrendScanPen getInstance() {
        log("getInstance");

        if (mInstance == null) {
            mInstance = new TrendScanPen();
        }

        return mInstance;
    }

    /**
     * Logs only when DEBUG is true. DEBUG is false here, so these calls do nothing; a null message
     * would be logged as the text "null".
     */
    private static void log(String msg) {
        if (DEBUG) {
            if (msg == null) {
                Log.i(TAG, "null");
            } else
                Log.i(TAG, msg);
        }
    }

    public static boolean isConnect() {
        boolean isConnected = mIsConnect;
        log("mIsConnect, ?" + mIsConnect);

        return isConnected;
    }

    /**
     * Returns the stored array itself. It is set after a successful decode and cleared at the
     * start of the next image's decode.
     */
    public static byte[] getScanData() {
        return mScanData;
    }

    public static void clearScanData() {
        mScanData = null;
    }


    /**
     * Reads the whole file into a buffer sized from File.length(), using a single read call. A
     * missing file prints the exception and returns null; an IOException after allocation returns
     * the allocated buffer.
     */
    public static byte[] readBMP(String aFile) {
        File bmpFile = null;
        byte[] buffer = null;

        try {
            bmpFile = new File(aFile);
            InputStream is = new FileInputStream(bmpFile);
            int size = (int) bmpFile.length();
            buffer = new byte[size];

            is.read(buffer);
            is.close();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }

        return buffer;
    }

    /**
     * Writes the raw image bytes to the directory and name from getImageParameter with a ".raw"
     * suffix, replacing any existing file, and returns that path. Unless external storage is
     * mounted, nothing is written and an empty path is returned. The returned string joins
     * directory and name directly, while File treats them as parent and child, so both name the
     * same file only when the directory string ends with a separator.
     */
    private String saveRaw(byte[] aRawData) {
        FileOutputStream fos = null;
        String path = "";

        String storageState = Environment.getExternalStorageState();
        String fileDirectory = mBluetoothMain.getImageParameter()[0];
        String fileName = mBluetoothMain.getImageParameter()[1];

        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            path = fileDirectory + fileName + ".raw";
            try {
                File rawFile = new File(fileDirectory, fileName + ".raw");

                if (rawFile.exists()) {
                    rawFile.delete();
                }

                // A failed open or write only prints the exception; the path is returned either
                // way.
                fos = new FileOutputStream(rawFile);
                fos.write(aRawData);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * Handles the reply to the command in mCmdCode, read from mCPen.ReceiveDataBuffer. Most cases
     * only check the length and log. The VID, PID, battery, version, scanner status and memory
     * cases change state or broadcast. Every path ends by rescheduling onTimeRun, so each reply
     * releases the next queued command.
     */
    private void processTransferredResult() {
        // Cancels any pending pump tick, so only the one posted at the end of this method remains.
        mTrendScanPenHandler.removeCallbacks(onTimeRun);

        log("BLE transfer finish");
        log("total_data_length = " + mCPen.cbTotalDataLength);
        log("current_transfered = " + mCPen.cbCurrentTransByte);

        byte[] dataBuffer = mCPen.ReceiveDataBuffer;

        boolean reset = false;

        // Reply data starts at index 2. Two-byte fields put the high byte first, as makeShort
        // expects.
        switch (mCmdCode) {
            case BLE_READ_VID: {                //0x02
                // A VID reply needs at least four bytes. A shorter or missing reply is only
                // logged, and mVID keeps its previous value.
                if (dataBuffer != null && dataBuffer.length >= 4) {
                    log("Read VID returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));

                    // For example, bytes 0x12 and 0x34 at indexes 2 and 3 give VID 0x1234.
                    mVID = makeShort(dataBuffer[2], dataBuffer[3]);
                    log("VID = " + Integer.toHexString(mVID));

                } else {
                    log("Read VID Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }
                break;
            }
            case BLE_READ_PID: {                //0x03
                if (dataBuffer != null && dataBuffer.length >= 4) {
                    log("Read PID returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));

                    mPID = makeShort(dataBuffer[2], dataBuffer[3]);
                    log("PID = " + Integer.toHexString(mPID));
                } else {
                    log("Read PID Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }
                break;
            }
            case BLE_READ_SERIAL_NUMBERS: {    //0x04
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Read Serial Number returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                }
                break;
            }
            case BLE_WRITE_ASSIGN_FILE_AREA: {    //0x0C
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Write Assign file area returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                }
                break;
            }
            case BLE_WRITE_SCAN_MODE: {            //0x0B
                // Requires at least two bytes, so once this passes both inner length checks always
                // hold.
                if (dataBuffer != null && dataBuffer.length > 1) {
                    log("WRITE_SCAN_MODE returned");

                    if (dataBuffer.length > 0) {
                        log("data[0] = " + dataBuffer[0]);
                    }

                    if (dataBuffer.length > 1) {
                        log("data[1] = " + dataBuffer[1]);
                    }
                }
                break;
            }
            // A no-respond reply makes the pump wait 5000 ms instead of 100 ms before the next
            // command.
            case BLE_CMD_NO_RESPOND: {            //0x0E
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Command no respond ");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                }
                reset = true;
                break;
            }
            case BLE_READ_SCAN_IMAGE_INFO: {    //0x09
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Read Scan Image Info returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                } else {
                    log("Unsupported command! It should not be here!");
                    log("Read Scan Image Info Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }
                break;
            }
            case BLE_READ_BUTTON_STATUS: {        //0x06
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Read Button Status returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                } else {
                    log("It should not be here! This command is not supported.");

                    log("Read Button Status Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }
                break;
            }
            // Decodes an image only when a memory read set mImageHeight and no close is pending.
            // During a close the bytes are dropped, but mImageSent is still set so close can
            // finish waiting.
            case BLE_CMD_READ_MEMORY: {        // 0x01
                if (dataBuffer != null && dataBuffer.length > 0) {
                    if (mImageHeight != 0) {
                        if (!mCloseCalled) {
                            int decoded_size = -1;
                            // The first two reply bytes are skipped, so a 1002-byte reply yields
                            // 1000 image bytes.
                            int bitmap_size = mCPen.ReceiveDataBuffer.length - 2;
                            long TransferEndTime = System.currentTimeMillis();
                            log("Start Time = " + StartTime + " TransferEndTime = " + TransferEndTime);
                            long transfer_time = TransferEndTime - StartTime;
                            // The rate is kilobytes divided by milliseconds, times 1000; for
                            // example, 102400 bytes in 2000 ms logs 50 Kbytes/sec.
                            log("******** type = 0x" + Integer.toHexString(mScanParam) + " == " + mDecodeDpi + "dpi, bitmap size = " + bitmap_size + "bytes, transfer time = " + transfer_time + " ms, about " + transfer_time/1000  + " sec transfer_rate = " + (((double)(bitmap_size)/1024.0) * 1000.0f / (double)(transfer_time)) + " Kbytes/sec");
                            byte[] raw = new byte[bitmap_size];

                            log(" rawdata = null? " + (raw == null));

                            // skip the two leading bytes of the response
                            for (int i = 0; i < bitmap_size; i++)
                                raw[i] = dataBuffer[i + 2];

                            String raw_path = saveRaw(raw);

                            // Built the same way as the raw path, so it also needs a directory
                            // string that ends with a separator.
                            String bmp_path = mBluetoothMain.getImageParameter()[0] + mBluetoothMain.getImageParameter()[1] + ".bmp";

                            log("mScanParam = " + mScanParam + " mDecodedDpi = " + mDecodeDpi);
                            File oldBmp = new File(bmp_path);

                            if (oldBmp.exists()) {
                                oldBmp.delete();
                            }

                            // Cleared before decoding so that after a failed decode getScanData
                            // returns null rather than the previous image.
                            mScanData = null;
                            // Both paths are passed as byte arrays. A status of 0 counts as
                            // success; only then is the BMP read back and REQUEST_HANDLE_BITMAP
                            // broadcast.
                            int isDecoded = mBluetoothMain.RawDecode(mDecodeDpi, raw_path.getBytes(), bmp_path.getBytes());

                            log("RawDecoded, status = " + isDecoded);

                            if (isDecoded == 0) {
                                mScanData = readBMP(bmp_path);
                                broadcast(REQUEST_HANDLE_BITMAP, null);
                            }

                            EndTime = System.currentTimeMillis();
                            log("Start Time = " + StartTime + " EndTime = " + EndTime);
                            long total_time = EndTime - StartTime;
                            log("******** Total Time = " + total_time + " ms,  about " + total_time / 1000 + " sec");
                            long decoded_time = EndTime - TransferEndTime;

                            if (mScanData != null) {
                                decoded_size = mScanData.length;
                                log("******** decoded_size = " + decoded_size + " decode Total Time = " + decoded_time + " ms,  about " + decoded_time / 1000 + " sec");
                            }

                            // Reset so the next memory read starts its timing from zero.
                            StartTime = 0;
                            EndTime = 0;
                        }

                        mImageSent = true;
                    }
                } else {
                    log("Read Memory Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }

                break;
            }
            // Min, max and current are big-endian shorts at indexes 2 to 7, so values of 0x8000
            // and up become negative. For min 3300, max 4200 and current 3750 the percent is
            // 450*100/900 = 50, and a current of 4300 is clamped to max and gives 100. If max is
            // not above min, or current is below min, the percent stays 0.
            case BLE_BATTERY_STATUS: {
                if (dataBuffer != null && dataBuffer.length >= 8) {
                    log("Read Battery status returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));

                    short battery_min = makeShort(dataBuffer[2], dataBuffer[3]);
                    short battery_max = makeShort(dataBuffer[4], dataBuffer[5]);
                    short battery_cur = makeShort(dataBuffer[6], dataBuffer[7]);

                    log("battery min = " + Integer.toHexString(battery_min) + " max = " + Integer.toHexString(battery_max) + " cur = " + Integer.toHexString(battery_cur));

                    if (battery_cur > battery_max) {
                        battery_cur = battery_max;
                    }

                    int battery_percent = 0;

                    if (battery_max > battery_min && battery_cur >= battery_min) {
                        battery_percent = (battery_cur - battery_min) * 100 / (battery_max - battery_min);
                    }

                    log("battery percent = " + battery_percent);

                    Bundle battery = new Bundle();
                    battery.putInt("Battery", battery_percent);
                    broadcast(REQUEST_UPDATE_BATTERY, battery);

                } else {
                    log("Read Battery Status Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }

                // Schedules the next battery query one hour (60*60*1000 ms) after this reply,
                // whether or not the reply was valid.
                mTrendScanPenHandler.postDelayed(periodGetBatteryStatus, 60 * 60 * 1000);
                break;
            }
            // Needs exactly six bytes. Indexes 2 to 5 become four characters, so bytes
            // '1','0','2','3' give "1023", sent under "FirmWare". The trailing zero char lies
            // outside the copied range.
            case BLE_READ_VERSION: {
                if (dataBuffer != null && dataBuffer.length == 6) {
                    log("Read Version returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));

                    char[] tmp = new char[] {(char) dataBuffer[2], (char) dataBuffer[3], (char) dataBuffer[4], (char) dataBuffer[5], (char) 0x00};
                    String ver = String.copyValueOf(tmp, 0, 4);
                    Bundle bundle = new Bundle();
                    bundle.putString("FirmWare", ver);
                    broadcast(REQUEST_UPDATE_FIRMWARE, bundle);
                } else {
                    log("Read Firmware Version Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }

                break;
            }
            // Accepts only a 69-byte reply. Index 2 is the scanner state, 3 the error code and 4 a
            // sequence id; the section type and count sit at indexes 5 and 6.
            case BLE_READ_SCANNER_STATUS: {
                if (dataBuffer != null && dataBuffer.length == 69) {
                    log("Read Scanner Status returned");

                    byte scanner_state = dataBuffer[2];
                    byte error_code = dataBuffer[3];
                    byte sequence_id = dataBuffer[4];

                    if (scanner_state != BLE_SCANNER_READY) {
                        log("Scanner state error! expected is 1, current state =" + dataBuffer[2]);
                    }

                    if (error_code != BLE_ERROR_NO_ERROR) {
                        log("Scanner report error, error code = " + error_code);
                    }

                    if (error_code == BLE_ERROR_NO_ERROR || error_code == BLE_ERROR_BUFFER_FULL) {
                        int position = 5;
                        // Only one section is read.
                        byte section_count = (byte) (1);
                        int imageCount = 0;
                        int buttonCount = 0;

                        for (int i = 0; i < section_count; i++) {
                            byte interrupt_type = dataBuffer[position + (i * 2)];
                            byte data_count = dataBuffer[position + (i * 2) + 1];

                            switch (interrupt_type) {
                                case BLE_INTERRUPT_IMAGE: {
                                    imageCount += (data_count);
                                    break;
                                }
                                case BLE_INTERRUPT_BUTTON: {
                                    buttonCount += (data_count);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        log("ImageCount = " + imageCount + " Button Count = " + buttonCount);

                        // A button section with no images broadcasts one button-down per counted
                        // press, unless the state byte says the scanner is scanning. data_count is
                        // a signed byte, so a count above 127 adds a negative value and nothing is
                        // sent.
                        if (buttonCount > 0 && imageCount <= 0) {
                            log(" mIsButtonDown = " + mIsButtonDown + " ScannerState = " + scanner_state + " == " + BLE_SCANNER_SCANNING);

                            if (scanner_state != BLE_SCANNER_SCANNING) {
                                for (int i = 0; i < buttonCount; i++)
                                    broadcast(REQUEST_BUTTON_DOWN, null);
                            }
                        } else if (imageCount > 0) {
                            // Image entries start 16 bytes after position, at index 21, and each
                            // takes 12 bytes: 4 of address, 4 of size and 4 of big-endian height.
                            // The loop bound stops at the 69-byte end, so at most four entries are
                            // queued, the fourth ending at index 68.
                            mImageHeight = 0;

                            // each image entry is 12 bytes: address, size, height
                            for (int i = 0; i < imageCount && position + (i * 12) + 11 + 16 < dataBuffer.length; i++) {
                                byte addr[] = new byte[4];
                                byte size[] = new byte[4];

                                addr[0] = dataBuffer[position + (i * 12) + 0 + 16];
                                addr[1] = dataBuffer[position + (i * 12) + 1 + 16];
                                addr[2] = dataBuffer[position + (i * 12) + 2 + 16];
                                addr[3] = dataBuffer[position + (i * 12) + 3 + 16];
                                size[0] = dataBuffer[position + (i * 12) + 4 + 16];
                                size[1] = dataBuffer[position + (i * 12) + 5 + 16];
                                size[2] = dataBuffer[position + (i * 12) + 6 + 16];
                                size[3] = dataBuffer[position + (i * 12) + 7 + 16];
                                // Every queued read carries EOP 1, with its address and size bytes
                                // passed on unchanged.
                                byte eop = 0x01;
                                int height = makeInt32(dataBuffer[position + (i * 12) + 8 + 16], dataBuffer[position + (i * 12) + 9 + 16], dataBuffer[position + (i * 12) + 10 + 16], dataBuffer[position + (i * 12) + 11 + 16]);
                                Bundle data = new Bundle();
                                data.putByteArray("Address", addr);
                                data.putByteArray("Size", size);
                                data.putByte("EOP", eop);
                                data.putInt("Height", height);

                                // Appended behind anything already queued. onTimeRun later sends
                                // each entry as its own Read_Memory.
                                WaitingCmd cmd = new WaitingCmd(BLE_CMD_READ_MEMORY, data);
                                mWaitingCmd.add(cmd);
                                log("image " + i + " : addr = " + makeInt32(addr[0], addr[1], addr[2], addr[3]) + " size = " + makeInt32(size[0], size[1], size[2], size[3]) + " height = " + height);
                            }
                        }
                    }
                } else {
                    log("Read Scanner status Error! data = " + dataBuffer);

                    if (dataBuffer != null) {
                        log("data length = " + dataBuffer + " toString = " + dataBuffer.toString());
                    }
                }
                break;
            }
            case BLE_WRITE_EOP: {        // 0x0A
                if (dataBuffer != null && dataBuffer.length > 0) {
                    log("Write EOP returned");

                    for (int i = 0, n = 0; i < dataBuffer.length; i++, n++)
                        log("data[" + n + "] = " + Integer.toHexString(dataBuffer[i]));
                }

                break;
            }
            default: {
                break;
            }
        }

        // Each handled reply restarts the pump after cmd_delay_time, or after fifty times that
        // when a no-respond reply set reset.
        if (reset) {
            mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time * 50);
        } else {
            mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
        }
    }

    /**
     * Shared handler for the connect error, disconnect error, unknown command, no response and
     * busy statuses. It cancels every scheduled runnable, closes the link, marks it disconnected,
     * keeps the status in mStatusCode and broadcasts REQUEST_DISCONNECT carrying the status under
     * "StatusCode".
     */
    private void ErrorProcess(int Actionstatus) {
        log("ErrorProcess : Actionstatus = " + Actionstatus);
        mTrendScanPenHandler.removeCallbacks(periodReconnect);
        mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
        mTrendScanPenHandler.removeCallbacks(onTimeRun);
        // Cleared before close; close sets it again only if the link is still marked connected.
        mCloseCalled = false;
        this.close();
        // Cleared only after close, because close returns early unless the link is still marked
        // connected.
        mIsConnect = false;
        mStatusCode = Actionstatus;

        Bundle state = new Bundle();
        state.putInt("StatusCode", Actionstatus);
        broadcast(REQUEST_DISCONNECT, state);
    }

    /**
     * Library callback that reports a numeric status; the comments on the cases name what each
     * number reports. Replies reach processTransferredResult through status 5, and statuses 3, 9,
     * 16, 17 and 18 all go through ErrorProcess.
     */
    private BluetoothLeDataConnectActive.BLEDataConnectCallback bleDataConnectCallback = new BluetoothLeDataConnectActive.BLEDataConnectCallback() {
        @Override
        public void BLEDataConnecttatus(int status) {
            switch (status) {
                case 2: {    // connected
                    log("################################ BLE 連線 ... 成功 !!");
                    log("設置掃描影像品質, Param = " + Integer.toHexString(mScanParam) + " dpi = " + mDecodeDpi);

                    // Cancels any pump left from an earlier connection before the start-up
                    // commands are queued.
                    mTrendScanPenHandler.removeCallbacks(onTimeRun);
                    mIsConnect = true;
                    broadcast(REQUEST_CONNECT, null);

                    Bundle data = new Bundle();
                    data.putByte("SCAN_MODE", mScanParam);
                    // Start-up order is scan mode, then battery, then firmware version. The pump
                    // starts 250 ms later, and each reply releases the next command.
                    mWaitingCmd.add(new WaitingCmd(BLE_WRITE_SCAN_MODE, data));
                    mWaitingCmd.add(new WaitingCmd(BLE_BATTERY_STATUS, null));
                    mWaitingCmd.add(new WaitingCmd(BLE_READ_VERSION, null));
                    mTrendScanPenHandler.postDelayed(onTimeRun, 250);

                    break;
                }
                case 3: {    // connect error
                    log("BLE connect fail");
                    ErrorProcess(status);
                    break;
                }
                case 4: {    // disconnected
                    log("BLE disconnect finish");
                    log("################################ BLE 斷線 ... 成功 !!");
                    mTrendScanPenHandler.removeCallbacks(onTimeRun);
                    // The disconnect is announced only if the link was still marked connected.
                    // After ErrorProcess, which already broadcast and cleared the flag, no second
                    // REQUEST_DISCONNECT is sent.
                    if (mIsConnect)
                        broadcast(REQUEST_DISCONNECT, null);
                    mIsConnect = false;
                    // Clearing this lets connect start a new connection again.
                    mCloseCalled = false;
                    break;
                }
                case 5: {    // data received
                    processTransferredResult();
                    break;
                }
                case 6: {    // checksum error
                    // Only the status is recorded; the pump is not restarted here.
                    mStatusCode = status;
                    log("Data transfer checksum failed");
                    break;
                }
                case 7: {    // data transfer error
                    // Logs the progress percent. The pump restarts after cmd_delay_time, so the
                    // remaining queued commands still go out.
                    log("Data transfer error, total is " + mCPen.cbTotalDataLength + " completed = " + mCPen.cbCurrentTransByte + " percent = " + (mCPen.cbCurrentTransByte * 100.0 / mCPen.cbTotalDataLength));

                    mStatusCode = 7;
                    mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
                    break;
                }
                case 8: {    // scanner status changed
                    // Cancels any pending pump tick, queues a scanner status read and restarts the
                    // pump after cmd_delay_time.
                    mTrendScanPenHandler.removeCallbacks(onTimeRun);
                    log("BLE Scan Status Change");
                    mWaitingCmd.add(new WaitingCmd(BLE_READ_SCANNER_STATUS, null));
                    mTrendScanPenHandler.postDelayed(onTimeRun, cmd_delay_time);
                    break;
                }
                case 9: {    // disconnect error
                    log("BLE 斷線錯誤 DISCONNECT ERROR");
                    ErrorProcess(status);
                    break;
                }
                case 16: {
                    log("RECIEVE UNKNOW CMD");
                    ErrorProcess(status);
                    break;
                }
                case 17: {
                    log("CMD NO RSP");
                    ErrorProcess(status);
                    break;
                }
                case 18: {
                    log("BLE CMD BUSY");
                    ErrorProcess(status);
                    break;
                }
                case 19: {
                    log("BLE status command next");
                    break;
                }
                default: {
                    log("BLE unknown status code = " + status);

                    break;
                }
            }
        }
    };

    /**
     * Returns false while a close is pending or before init. When already connected it repeats
     * REQUEST_CONNECT and returns true. Otherwise it builds a new connection with mContext cast to
     * Activity and starts it; exceptions from the connect call are logged and it still returns
     * true.
     */
    public boolean connect(Handler handler, String aDeviceName) {
        log("connect");

        if (mCloseCalled) {
            log("######## AntiConnection Lock");
            return false;
        }

        if (isConnect()) {
            broadcast(REQUEST_CONNECT, null);
            return true;
        }

        if (mContext == null) {
            log("CPen not initialized before connect.");
            return false;
        } else {
            mTerminate = false;
        }

        mCPen = new BluetoothLeDataConnectActive((Activity) mContext);
        mCPen.setDataConnectCallback(bleDataConnectCallback);

        try {
            mDeviceAddress = aDeviceName;
            mCPen.BLEDeviceConnect(aDeviceName);
        } catch (Exception e) {
            e.printStackTrace();
            log("" + e.getMessage());
        }

        return true;
    }

    /**
     * Makes the same checks as the other overload, but passes mContext without a cast and first
     * cancels every scheduled runnable. Exceptions from the connect call propagate to the caller.
     */
    public boolean connect(String aDeviceName) {
        log("connect no handler");

        if (mCloseCalled) {
            log("######## 正在斷線中... 不要在連接了! ");
            return false;
        }

        if (isConnect()) {
            broadcast(REQUEST_CONNECT, null);
            return true;
        }

        if (mContext == null) {
            log("CPen not initialized before connect.");
            return false;
        } else {
            mTerminate = false;
        }

        mTrendScanPenHandler.removeCallbacks(periodReconnect);
        mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
        mTrendScanPenHandler.removeCallbacks(onTimeRun);

        mCPen = new BluetoothLeDataConnectActive(mContext);
        mCPen.setDataConnectCallback(bleDataConnectCallback);

        mDeviceAddress = aDeviceName;
        mCPen.BLEDeviceConnect(aDeviceName);

        return true;
    }

    /**
     * Does nothing when not connected. Otherwise it cancels the scheduled runnables, sets
     * mCloseCalled to block new connects, waits for mImageSent and sends the disconnect once per
     * connection, guarded by mTerminate. mIsConnect stays true until the disconnected callback
     * arrives.
     */
    public void close() {
        if (!isConnect()) {
            return;
        }

        mTrendScanPenHandler.removeCallbacks(periodReconnect);
        mTrendScanPenHandler.removeCallbacks(periodGetBatteryStatus);
        mTrendScanPenHandler.removeCallbacks(onTimeRun);

        mCloseCalled = true;

        log("######## Enable AntiConnection Lock");

        log("TrendPen Try to close, mImageSent = " + mImageSent + " mTerminate = " + mTerminate);

        // Busy loop with an empty body; it ends only once mImageSent is true.
        while (mImageSent == false) {

        }

        log("TrendPen Ready to close, mImageSent = " + mImageSent);

        if (!mTerminate) {

            mTerminate = true;
            mDeviceAddress = "";
            mCPen.BLEDeviceDisConnect();
        }
    }

    /**
     * Created with the no-argument constructor during class initialization, so it posts to the
     * Looper of the thread that first loads this class. All the runnables here share it.
     */
    public static final Handler mTrendScanPenHandler = new Handler();

    /**
     * Sends a local broadcast with this action and an integer "code" extra. Battery and firmware
     * requests merge their Bundle into the extras, so data must not be null for them. A disconnect
     * nests its optional Bundle under "data", and an unknown id is sent without a code.
     */
    private static void broadcast(int aWhat, Bundle data) {
        Intent i = new Intent();
        i.setAction("com.zenvetia.wps.blemanager");
        log("broadcast aWhat=" + aWhat);

        switch (aWhat) {
            case REQUEST_BUTTON_DOWN: {
                i.putExtra("code", 11);
                break;
            }
            case REQUEST_UPDATE_BATTERY: {
                data.putInt("code", 16);
                i.putExtras(data);
                break;
            }
            case REQUEST_UPDATE_FIRMWARE: {
                data.putInt("code", 17);
                i.putExtras(data);
                break;
            }
            case REQUEST_CONNECT: {
                i.putExtra("code", 15);
                break;
            }
            case REQUEST_DISCONNECT: {
                i.putExtra("code", 14);

                if (data != null) {
                    i.putExtra("data", data);
                }
                break;
            }
            case REQUEST_HANDLE_BITMAP: {
                i.putExtra("code", 10);
                break;
            }
            default:
                break;
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    /**
     * Command pump: it removes the oldest queued command, records its id in mCmdCode and calls the
     * matching library method with the Bundle arguments. After sending it does not reschedule
     * itself; the next tick comes from reply handling or a status callback. While the queue is
     * empty it checks again every 500 ms.
     */
    private Runnable onTimeRun = new Runnable() {
        @Override
        public void run() {
            if (!mWaitingCmd.isEmpty()) {
                WaitingCmd cmd = mWaitingCmd.remove(0);
                int cmdCode = cmd.getCmd();
                Bundle data = cmd.getData();
                mCmdCode = cmdCode;

                try {
                    // Exceptions from the library calls, or from a missing Bundle, are printed and
                    // the command is dropped. The pump then waits for a callback to reschedule it.
                    switch (cmdCode) {
                        case BLE_READ_SCANNER_STATUS: {
                            Log.i("ZenveTia", "******** command Read Scanner Status issuing");
                            mCPen.Read_Scanner_Status();
                            break;
                        }
                        case BLE_CMD_READ_MEMORY: {
                            byte[] address = data.getByteArray("Address");
                            byte[] size = data.getByteArray("Size");
                            byte eop = data.getByte("EOP");
                            // The height is stored before the read so the reply handler can tell
                            // an image read is in flight.
                            mImageHeight = data.getInt("Height");
                            log("in runnable, image Height = " + mImageHeight);
                            StartTime = System.currentTimeMillis();
                            mCPen.Read_Memory(address, size, eop);
                            break;
                        }
                        case BLE_READ_BUTTON_STATUS: {
                            mCPen.Read_Button_Status();
                            break;
                        }
                        case BLE_WRITE_EOP: {
                            byte eop = data.getByte("EOP");
                            mCPen.Write_EOP(eop);
                            break;
                        }
                        case BLE_WRITE_SCAN_MODE: {
                            byte mode = data.getByte("SCAN_MODE");

                            log("before calling Write_Scan_Mode, mContext = " + mContext);
                            log("is it a activity? " + (mContext instanceof Activity));
                            log("命令發送佇列 : 設置掃描影像品質, Param = " + Integer.toHexString(mode));
                            mCPen.Write_Scan_Mode(mode);
                            break;
                        }
                        case BLE_BATTERY_STATUS: {
                            mCPen.Read_Battery_Status();
                            break;
                        }
                        case BLE_READ_SERIAL_NUMBERS: {
                            mCPen.Read_Serial_Number();
                            break;
                        }
                        case BLE_READ_PID: {                //0x03
                            mCmdCode = BLE_READ_PID;
                            mCPen.Read_PID();
                            break;
                        }
                        case BLE_READ_VID: {                //0x02
                            mCPen.Read_VID();
                            break;
                        }
                        case BLE_READ_SCAN_IMAGE_INFO: {
                            mCPen.Read_Scan_Image_Info();
                            break;
                        }
                        case BLE_WRITE_ASSIGN_FILE_AREA: {
                            byte area = data.getByte("AREA_NUMBER");
                            mCPen.Write_Assign_File_Area(area);
                            break;
                        }
                        case BLE_READ_VERSION: {
                            mCPen.Read_Version();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mTrendScanPenHandler.postDelayed(this, 500);            // poll again while the queue is empty
            }
        }
    };

    /**
     * Closes a live link first, then connects to mDeviceAddress through connect(String).
     */
    Runnable periodReconnect = new Runnable() {
        public void run() {
            if (isConnect()) {
                log("######## BLE 重新連結嘗試 : 必須先斷開連結 ");
                close();
            }
            log("######## BLE 重新連結嘗試 : 重新連結 ");
            connect(mDeviceAddress);
        }
    };

    /**
     * Posted one hour after each battery reply. It only queues the read, leaving the sending to
     * the pump, and does nothing once disconnected.
     */
    Runnable periodGetBatteryStatus = new Runnable() {
        public void run() {
            if (isConnect()) {
                mWaitingCmd.add(new WaitingCmd(BLE_BATTERY_STATUS, null));
            }
        }
    };

    /**
     * Only logs the call; no scan setting changes.
     */
    public void SetupForCJKScan() {
        log("SetupForCJKScan");
    }

    public void SetupForNonCJKScan() {
        log("SetupForNonCJKScan");
    }

    /**
     * Values from the last VID and PID replies, 0 until one arrives.
     */
    public short getVID() {
        return mVID;
    }

    public short getPID() {
        return mPID;
    }

    /**
     * Builds a big-endian int from four bytes, masking each one to stop sign extension; 0x00,
     * 0x01, 0x02, 0x03 gives 0x00010203, which is 66051.
     */
    private int makeInt32(byte b3, byte b2, byte b1, byte b0) {
        return (int) (((b3 & 0xFF) << 24) + ((b2 & 0xFF) << 16) + ((b1 & 0xFF) << 8) + ((b0 & 0xFF) << 0));
    }

    /**
     * Builds a big-endian short; 0x12, 0x34 gives 0x1234. A high byte of 0x80 or more gives a
     * negative result, so 0xFF, 0xFF gives -1.
     */
    private short makeShort(byte b1, byte b0) {
        return ((short) (((b1 & 0xFF) << 8) + ((b0 & 0xFF) << 0)));
    }
}
