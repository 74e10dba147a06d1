/*
 * Finds a pen on the local network by listening for UDP text datagrams of the form IP:SN, then
 * talks to it over an OkSocket connection that frames each message as a fixed-length header plus a
 * body. startUDPSocket starts a receive thread and a timer thread, and either one can report the
 * chosen device to the caller's Handler. After connect, every frame goes to mSocketActionAdapter,
 * which decodes it by its header bytes and passes the result to the SocketListener. The first
 * battery reply starts a pulse loop that keeps the link alive and declares it dead when replies
 * stop. The command methods, the adapter and the pulse loop share busy, sequenceNow,
 * mIsExecuteCommand and lastSend, so a new request waits until the previous reply clears busy.
 */
package com.zenvetia.wps.go.main.socket.services.penService;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvetia.wps.go.main.socket.defines.PenDefine;
import com.zenvetia.wps.go.main.socket.defines.PenData;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenDeleteResource;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenDeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenOcrLang;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenPulse;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenResource;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenResourceList;
import com.zenvetia.wps.go.main.socket.defines.penCommand.PenVideoResource;
import com.zenvetia.wps.go.main.socket.defines.penData.ButtonType;
import com.zenvetia.wps.go.main.socket.defines.penData.DeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penData.NotifyData;
import com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;
import com.zenvetia.wps.go.main.socket.defines.penData.VideoFormat;
import com.zenvetia.wps.go.main.socket.services.penService.interfaces.SocketListener;
import com.zenvetia.wps.go.main.socket.services.socketService.ConnectionInfo;
import com.zenvetia.wps.go.main.socket.services.socketService.OkSocket;
import com.zenvetia.wps.go.main.socket.services.socketService.OkSocketOptions;
import com.zenvetia.wps.go.main.socket.services.socketService.abstracts.SocketActionAdapter;
import com.zenvetia.wps.go.main.socket.services.socketService.data.OriginalData;
import com.zenvetia.wps.go.main.socket.services.socketService.data.ProgressData;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IConnectionManager;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IReaderProtocol;
import com.zenvetia.wps.go.main.socket.utils.InverseUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the discovery state and the connection state together. The public command methods are
 * called by the user of this class; replies come back on the socket library's callbacks and the
 * pulse loop runs on its own executor thread.
 */
public class PenService {

    /**
     * Value placed in Message.arg1 when a scan settles on one device; the Message carries that
     * ScannedDevice in obj.
     */
    public static final int FOUND_SELECT_DEVICE = 10;
    /**
     * Every Message sent to either Handler uses this as what; arg1 tells the kind.
     */
    public static final int UDP_MESSAGE = 1;
    public static final int CLIENT_PORT = 12345; // 默认的客户端端口号
    /**
     * arg1 sent when two scan windows pass with no device heard at all.
     */
    public static final int FOUND_TIMEOUT = 30;
    /**
     * arg1 sent once per scan when the first window passes without settling on a device; the
     * selected serial is blanked at the same moment.
     */
    public static final int CLEAR_DATA_TIMEOUT = 40;
    public static final int READ_PROGRESS = 50;
    /**
     * arg1 for each announcement from a device other than the selected one; obj is the
     * de-duplicated list seen so far.
     */
    public static final int FOUND_DEVICE = 20;
    /**
     * Size of the UDP receive buffer; a longer datagram has its extra bytes discarded by
     * DatagramSocket.
     */
    private static final int BUFFER_LENGTH = 1024;
    /**
     * Milliseconds from the start of receiving after which the receive loop quits, measured only
     * when a packet arrives.
     */
    private static final long TIME_OUT = 10000;
    /**
     * Milliseconds used both as the receive loop's clear-data threshold and as the timer thread's
     * second wait.
     */
    private static final long CLEAR_TIME_OUT = 5000;

    /**
     * Number of 100 ms polls a command method makes while waiting for busy to clear, about 1.5 s
     * in all.
     */
    private final static int RETRY_TIMES = 15;
    /**
     * Static, so every instance shares it. It keeps every announcement received, duplicates
     * included; getSingle reduces it to one entry per serial.
     */
    private static ArrayList<ScannedDevice> findDevices = new ArrayList<ScannedDevice>();
    /**
     * Milliseconds of silence after which the pulse loop sends a heartbeat; 2000 by default.
     */
    private int pulseInterval = 1000 * 2;

    private Handler mHandler;
    private Handler mProgressHandler;
    private DatagramSocket client;
    private DatagramPacket receivePacket;
    private Thread clientThread, stopThread;
    private ConnectionInfo info;
    private IConnectionManager manager;
    private SocketListener socketListener;
    private String mSelectedDeviceSN;
    /**
     * Time in milliseconds of the last frame received from the pen or the last pulse sent by the
     * loop; the pulse loop measures silence from it.
     */
    private long lastSend = 0;
    /**
     * True while a request awaits its reply. Command methods refuse or wait while it is set, and
     * most incoming frames clear it.
     */
    private boolean busy = false;
    /**
     * Set when the pulse loop sends a heartbeat and cleared when a battery value comes back; while
     * it stays set, the loop re-sends the pulse each second.
     */
    private boolean mIsPulseBusy = false;
    private boolean autoReconnect;
    private PulseThread pulseThread;
    private ExecutorService executor;
    /**
     * Sequence number of the last command sent; a reply whose header carries the same number
     * clears busy.
     */
    private int sequenceNow = 0;
    /**
     * Counts failed connection attempts since the last connect or success; see
     * onSocketConnectionFailed.
     */
    private int mRetryCount = 0;
    /**
     * Reset on every successful connection so that the first battery reply on that connection
     * starts the pulse loop.
     */
    private boolean mIsFirst = true;
    /**
     * True while a non-pulse command awaits its reply. The pulse loop declares the link dead only
     * when this is false, so a slow command reply is not treated as a lost connection.
     */
    private boolean mIsExecuteCommand = false;
    /**
     * Loop condition of the UDP receive thread; stopUDPSocket and disconnect set it false.
     */
    private boolean isThreadRunning = false;
    /**
     * Remembered from getResourceList, because the list reply is read as "word" entries for WORDS
     * and as "file_name" entries for any other type.
     */
    private ResourceType resourceType;
    /**
     * Backing array of receivePacket, reused for every datagram.
     */
    private byte[] receiveByte = new byte[BUFFER_LENGTH];
    /**
     * Start of the receive loop and arrival time of the latest packet, in milliseconds; their
     * difference drives both timeouts in receiveMessage.
     */
    private long startReceiveTime = 0, lastReceiveTime = 0;
    /**
     * Lets CLEAR_DATA_TIMEOUT be sent once per scan. receiveMessage sets it at start, and either
     * thread clears it when it sends that message.
     */
    boolean mIsClearData = true;
    /**
     * Receives every connection event and decoded frame from the manager registered in connect.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            Log.i("PenService", "onSocketConnectionSuccess");
            mIsFirst = true;
            mRetryCount = 0;
            lastSend = new java.util.Date().getTime();

            if (socketListener != null) {
                socketListener.onConnect();
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            Log.i("PenServiceCommand", "onSocketConnectionFailed mRetryCount=" + mRetryCount);
            mIsExecuteCommand = false;
            busy = false;
            if (mRetryCount >= 2) {
                if (socketListener != null) {
                    manager.setIsConnectionHolder(false);
                    socketListener.onConnectTimeout();
                }
            } else {
                mRetryCount++;
                if (socketListener != null) {
                    socketListener.onConnectFail();
                }
            }
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            Log.i("PenService", "onSocketDisconnection info=" + info.toString());
            if (e != null) {
                Log.i("PenService", "onSocketDisconnection Exception=" + e.getMessage());
            }
            Log.i("PenService", "onSocketDisconnection action=" + action);
            if (socketListener != null) {
                socketListener.onDisconnect();
            }
            mIsExecuteCommand = false;
            Log.i("PenService", "mIsExecuteCommand 7");
            if (manager != null) {
                manager.setIsConnectionHolder(false);
                manager.disconnect();
                stop();
            }
        }

        @Override
        public void onSocketReadRProgressRate(int totalSize, int readSize, int remainSize) {
            if (mProgressHandler != null) {
                ProgressData data = new ProgressData();
                data.totalSize = totalSize;
                data.readSize = readSize;
                data.remainSize = remainSize;
                Message msg = new Message();
                msg.what = UDP_MESSAGE;
                msg.arg1 = READ_PROGRESS;
                msg.obj = data;
                mProgressHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            byte[] headByte = data.getHeadBytes();
            byte[] bodyByte = data.getBodyBytes();
            Log.i("PenService", "onSocketReadResponse=" + (headByte[0] & 0xFF));
            if ((headByte[0] & 0xFF) == 0xaa) {//Command
                // Any reply counts as traffic, so the pulse loop restarts its silence count.
                lastSend = new java.util.Date().getTime();
                // Header bytes 4 to 7 carry the sequence number, decoded by
                // InverseUtil.inverseByteToInt; busy is cleared early when it matches the last
                // command sent, and a shorter header skips this check.
                if (headByte.length >= 8) {

                    byte[] sn = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        sn[i] = headByte[i + 4];
                    }

                    int seqNum = InverseUtil.inverseByteToInt(sn);
                    if (seqNum == sequenceNow)
                        busy = false;
                }
                Log.i("PenService", "onSocketReadResponse1=" + (headByte[1] & 0xFF));
                if ((headByte[1] & 0xFF) == 0x00) {
                    Log.i("PenService", "onSocketReadResponse2=" + (headByte[2] & 0xFF));
                    switch (headByte[2] & 0xFF) {
                        case 0x00:
                            // An acknowledgement with no body: command 19 ends a delete and 20
                            // ends an OCR language change. For a delete the command flag is
                            // cleared only when a listener is present.
                            if ((headByte[3] & 0xFF) == 19) {//DeleteResource
                                if (socketListener != null) {
                                    socketListener.onDeleteDone();
                                    mIsExecuteCommand = false;
                                    Log.i("PenServiceCommand", "mIsExecuteCommand 1");
                                }
                            } else if ((headByte[3] & 0xFF) == 20 && socketListener != null) {//OcrLang
                                socketListener.onSetLangDone();
                                mIsExecuteCommand = false;
                                Log.i("PenServiceCommand", "mIsExecuteCommand 2");
                            }
                            break;
                        case 0x01://JSON data
                            // The body is decoded with the platform default charset; a parse
                            // failure of any JSON branch lands in the catch below.
                            String jsonString = new String(bodyByte);
                            try {
                                Log.i("PenService", "onSocketReadResponse3=" + (headByte[3] & 0xFF));
                                // Pulse reply. Only a body that has a "battery" key clears
                                // mIsPulseBusy and reaches the listener. The first such reply
                                // after a connection starts the pulse loop; start does nothing
                                // while an executor already exists, so later replies do not add
                                // loops.
                                if ((headByte[3] & 0xFF) == 16) {//Pulse
                                    busy = false;
                                    JSONObject jsonobject = new JSONObject(jsonString);
                                    int batteryData = 0;
                                    if (jsonobject.has("battery")) {
                                        batteryData = jsonobject.getInt("battery");
                                        busy = false;
                                        mIsPulseBusy = false;
                                        Log.i("PenService_PulseThread", "xxxxxxxxxx batteryData=" + batteryData);
                                        if (socketListener != null) {
                                            socketListener.onBattery(batteryData);
                                            Log.i("PenService_PulseThread", "xxxxxxxxxx mIsFirst=" + mIsFirst);
                                            if (mIsFirst) {
                                                mIsFirst = false;
                                                PenService.this.start();
                                            }

                                        }
                                    }

                                } else if ((headByte[3] & 0xFF) == 17) {//ResourceList
                                    // The body is a JSON array with one object per resource. For
                                    // has_text_content and isSentence, the value 1 means true and
                                    // any other integer means false; a missing key leaves the
                                    // default of ResourceData.
                                    JSONArray jsonArray = new JSONArray(jsonString);
                                    ArrayList<ResourceData> mList = new ArrayList<ResourceData>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ResourceData resourceData = new ResourceData();
                                        if (resourceType == ResourceType.WORDS) {
                                            if (jsonArray.getJSONObject(i).has("word")) {
                                                resourceData.setWord(jsonArray.getJSONObject(i).getString("word"));
                                            }
                                        } else {
                                            if (jsonArray.getJSONObject(i).has("file_name")) {
                                                resourceData.setFile_name(jsonArray.getJSONObject(i).getString("file_name"));
                                            }
                                        }

                                        if (jsonArray.getJSONObject(i).has("id")) {
                                            resourceData.setId(jsonArray.getJSONObject(i).getString("id"));
                                        }

                                        if (jsonArray.getJSONObject(i).has("modify_time")) {
                                            resourceData.setModify_time(jsonArray.getJSONObject(i).getLong("modify_time"));
                                        }

                                        if (jsonArray.getJSONObject(i).has("has_text_content")) {
                                            if (jsonArray.getJSONObject(i).getInt("has_text_content") == 1) {
                                                resourceData.setHasTextContent(true);
                                            } else {
                                                resourceData.setHasTextContent(false);
                                            }
                                        }

                                        if (jsonArray.getJSONObject(i).has("isSentence")) {
                                            if (jsonArray.getJSONObject(i).getInt("isSentence") == 1) {
                                                resourceData.setIsSentence(true);
                                            } else {
                                                resourceData.setIsSentence(false);
                                            }
                                        }

                                        mList.add(resourceData);
                                    }


                                    mIsExecuteCommand = false;
                                    Log.i("PenServiceCommand", "mIsExecuteCommand 3");
                                    Log.d("CustomAdapter", "mIsExecuteCommand resourceType=" + resourceType);
                                    if (socketListener != null) {
                                        socketListener.onGetResourceList(resourceType, mList);
                                    }
                                } else if ((headByte[3] & 0xFF) == 29) {//DeviceInfo
                                    // Each device field is copied only when its key is present, so
                                    // absent fields keep whatever DeviceInfo starts with.
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    JSONObject jsonobject = new JSONObject(jsonString);
                                    Log.i("PenService", "xxxxxxxxxx jsonString=" + jsonString);
                                    if (jsonobject.has("bluetooth_mac_address")) {
                                        deviceInfo.setBluetooth_mac_address(jsonobject.getString("bluetooth_mac_address"));
                                    }

                                    if (jsonobject.has("firmware_version")) {
                                        deviceInfo.setFirmware_version(jsonobject.getString("firmware_version"));
                                    }

                                    if (jsonobject.has("device_model")) {
                                        deviceInfo.setDevice_model(jsonobject.getString("device_model"));
                                    }

                                    if (jsonobject.has("certification")) {
                                        deviceInfo.setCertification(jsonobject.getString("certification"));
                                    }

                                    if (jsonobject.has("sn")) {
                                        deviceInfo.setSn(jsonobject.getString("sn"));
                                    }

                                    mIsExecuteCommand = false;
                                    Log.i("PenService", "mIsExecuteCommand 4");
                                    if (socketListener != null) {
                                        socketListener.onDeviceInfo(deviceInfo);
                                    }
                                } else if ((headByte[3] & 0xFF) == 18) {//ResourceDetail
                                    // Filename is read from "filename" and then from "name", so
                                    // "name" wins when both are present. Content prefers "word"
                                    // over "content", and language prefers "content_language" over
                                    // "word_language". The type and format integers are turned
                                    // into enums by their own valueOf methods.
                                    ArrayList<ResourceDetail> mList = new ArrayList<ResourceDetail>();
                                    JSONArray jsonArray = new JSONArray(jsonString);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        ResourceDetail resourceDetail = new ResourceDetail();

                                        if (jsonObject.has("type")) {
                                            resourceDetail.setType(ResourceType.valueOf(jsonObject.getInt("type")));
                                        }

                                        if (jsonObject.has("id")) {
                                            resourceDetail.setId(jsonObject.getString("id"));
                                        }

                                        if (jsonObject.has("title")) {
                                            resourceDetail.setTitle(jsonObject.getString("title"));
                                        }

                                        if (jsonObject.has("filename")) {
                                            resourceDetail.setFilename(jsonObject.getString("filename"));
                                        }

                                        if (jsonObject.has("name")) {
                                            resourceDetail.setFilename(jsonObject.getString("name"));
                                        }

                                        if (jsonObject.has("word")) {
                                            resourceDetail.setContent(jsonObject.getString("word"));
                                        } else if (jsonObject.has("content")) {
                                            resourceDetail.setContent(jsonObject.getString("content"));
                                        }

                                        if (jsonObject.has("content_language")) {
                                            resourceDetail.setContent_language(jsonObject.getString("content_language"));
                                        } else if (jsonObject.has("word_language")) {
                                            resourceDetail.setContent_language(jsonObject.getString("word_language"));
                                        }

                                        if (jsonObject.has("translation_language")) {
                                            resourceDetail.setTranslation_language(jsonObject.getString("translation_language"));
                                        }

                                        if (jsonObject.has("modify_time")) {
                                            resourceDetail.setModify_time(jsonObject.getLong("modify_time"));
                                        }

                                        if (jsonObject.has("hash")) {
                                            resourceDetail.setHash(jsonObject.getString("hash"));
                                        }

                                        if (jsonObject.has("size")) {
                                            resourceDetail.setSize(jsonObject.getLong("size"));
                                            Log.i("PenService", "xxxxxxxxxx size=" + jsonObject.getLong("size"));
                                        }

                                        if (jsonObject.has("format")) {
                                            resourceDetail.setFormat(VideoFormat.valueOf(jsonObject.getInt("format")));
                                        }

                                        if (jsonObject.has("translation")) {
                                            resourceDetail.setTranslation(jsonObject.getString("translation"));
                                        }

                                        if (jsonObject.has("isSentence")) {
                                            if (jsonObject.getLong("isSentence") == 1) {
                                                resourceDetail.setIsSentence(true);
                                            } else {
                                                resourceDetail.setIsSentence(false);
                                            }
                                        }


                                        mList.add(resourceDetail);
                                    }

                                    mIsExecuteCommand = false;
                                    Log.i("PenService", "mIsExecuteCommand 5");
                                    if (socketListener != null) {
                                        socketListener.onGetResourceDetail(mList);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A JSON or enum failure still ends a pending command so the pulse
                                // loop can again detect a dead link; a failed pulse reply leaves
                                // the flag alone because pulses never set it.
                                if ((headByte[3] & 0xFF) != 16) mIsExecuteCommand = false;
                            }
                            break;
                        case 0x02://Binary data
                            // Binary payloads, such as resource or video data, are handed over
                            // whole as the body bytes.
                            mIsExecuteCommand = false;
                            Log.i("PenService", "mIsExecuteCommand 6");
                            if (socketListener != null) {
                                Log.i("PenService", "xxxxxxxxxx body.length=" + bodyByte.length);
                                socketListener.onReceive(bodyByte);
                            }
                            break;
                    }
                }
                // busy ends false after any command frame, whatever its sequence number or payload
                // kind.
                busy = false;
            } else if ((headByte[0] & 0xFF) == 0xff) {//Notify
                try {
                    lastSend = new java.util.Date().getTime();
                    Log.i("PenService", "Notify=" + (headByte[1] & 0xFF));
                    switch (headByte[1] & 0xFF) {
                        case 0x00:
                            if (socketListener != null) {
                                socketListener.onDeviceNotifyUpdate();
                            }
                            break;
                        case 0x01:
                            String jsonString = new String(bodyByte);
                            NotifyData notifyData = new NotifyData();

                            JSONObject jsonobject = new JSONObject(jsonString);
                            if (jsonobject.has("content")) {
                                notifyData.setContent(jsonobject.getString("content"));
                            }
                            if (jsonobject.has("content_language")) {
                                notifyData.setContent_language(jsonobject.getString("content_language"));
                            }
                            Log.i("PenService", "notifyData.getContent()=" + notifyData.getContent());
                            if (socketListener != null) {
                                socketListener.onNotifyData(notifyData);
                            }
                            break;
                        case 0x02:
                            String bodyString = new String(bodyByte);
                            Log.i("PenService", "jsonString=" + bodyString);
                            JSONObject jsonData = new JSONObject(bodyString);
                            ButtonType buttonType = null;
                            // A button notification without a "button" key reaches no listener,
                            // but it still clears busy below.
                            if (jsonData.has("button")) {
                                buttonType = ButtonType.valueOf(jsonData.getInt("button"));
                                if (socketListener != null) {
                                    socketListener.onButtonClick(buttonType);
                                }
                            }

                            busy = false;
                            break;
                    }

                } catch (Exception e) {
                    Log.i("PenService", "Exception=" + e.getMessage());
                    e.printStackTrace();
                }

            } else {
                busy = false;
            }

        }

    };

    /**
     * Builds the pulse runnable without starting it; it only starts when the first battery reply
     * arrives on a connection.
     */
    public PenService(SocketListener listener, boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        socketListener = listener;
        pulseThread = new PulseThread();

    }

    /**
     * Takes seconds and stores milliseconds; for example 5 becomes 5000.
     */
    public void setPulseInterval(int interval) {
        pulseInterval = interval * 1000;
    }

    /**
     * Converts back to whole seconds by integer division, so 5000 reads as 5.
     */
    public int getPulseInterval() {
        return pulseInterval / 1000;
    }

    public void setProgressHandler(Handler handler) {
        mProgressHandler = handler;
    }

    /**
     * The serial and the handler are stored even when a socket is already open, so a repeated call
     * changes the target of the running scan without starting new threads. Binding the fixed port
     * can fail, for example when it is already in use; the SocketException is only logged and no
     * threads start.
     */
    public void startUDPSocket(String deviceSN, Handler handler) {
        mSelectedDeviceSN = deviceSN;
        mHandler = handler;
        // 创建一个客户端socket用于接收信息
        Log.d("PenService", "client=" + client);
        if (client != null) {
            return;
        }
        try {
            client = new DatagramSocket(CLIENT_PORT);
            Log.d("PenService", "startUDPSocket client.getBroadcast()1=" + client.getBroadcast());
            if (receivePacket == null) {
                receivePacket = new DatagramPacket(receiveByte, receiveByte.length);
            }
            Log.d("PenService", "startUDPSocket receivePacket=" + receivePacket);
            Log.d("PenService", "startUDPSocket client=" + client);
            startSocketThread();
        } catch (SocketException e) {
            Log.d("PenService", "SocketException=" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Clears the shared list so results from an earlier scan do not count. Two threads follow: one
     * receives datagrams and the other bounds how long the scan may wait.
     */
    private void startSocketThread() {
        if (findDevices != null) {
            findDevices.clear();
        }
        //启动线程
        clientThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("PenService", "clientThread is running...");
                receiveMessage();
            }
        });
        isThreadRunning = true;

        // Timer thread. It waits 5 s and is interrupted when the receive loop ends on its own. If
        // exactly one serial was heard by then, that device is reported as selected even if it is
        // not the requested one. Otherwise it sends CLEAR_DATA_TIMEOUT, blanks the requested
        // serial so the receive loop stops ending on a match, and waits another CLEAR_TIME_OUT. If
        // the receive loop ends during that second wait, the interrupt only cuts the wait short
        // and the outcome is decided at once.
        stopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("PenService", "stopThread start");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    return; // the receive thread found the selected pen and reported it
                }

                // Only distinct serials count, so repeated broadcasts from one pen still give a
                // size of 1.
                ArrayList mList = getSingle(findDevices);
                if (mList.size() == 1) {
                    PenService.this.stopUDPSocket();
                    Message msg = new Message();
                    msg.what = UDP_MESSAGE;
                    msg.arg1 = FOUND_SELECT_DEVICE;
                    msg.obj = mList.get(0);
                    mHandler.sendMessage(msg);
                } else {
                    Log.d("PenService", "stopThread 5=" + findDevices.size());
                    mIsClearData = false;
                    mSelectedDeviceSN = "";
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = UDP_MESSAGE;
                        msg.arg1 = CLEAR_DATA_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }

                    try {
                        Thread.sleep(CLEAR_TIME_OUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("PenService", "stopThread 10=" + findDevices.size());
                    ArrayList newList = getSingle(findDevices);
                    Log.d("PenService", "stopThread newList=" + newList.size());
                    // One device is reported, several end the scan with no message, and none are
                    // reported as FOUND_TIMEOUT. In every case the socket is closed first.
                    if (newList.size() == 1) {
                        PenService.this.stopUDPSocket();
                        Message msg = new Message();
                        msg.what = UDP_MESSAGE;
                        msg.arg1 = FOUND_SELECT_DEVICE;
                        msg.obj = newList.get(0);
                        mHandler.sendMessage(msg);
                    } else if (newList.size() > 1) {
                        PenService.this.stopUDPSocket();
                    } else {
                        PenService.this.stopUDPSocket();
                        Message msg = new Message();
                        msg.what = UDP_MESSAGE;
                        msg.arg1 = FOUND_TIMEOUT;
                        mHandler.sendMessage(msg);
                    }
                }
                Log.d("PenService", "stopThread end");
            }
        });
        stopThread.start();
        // started after stopThread exists, so a pen found at once can interrupt its timer
        clientThread.start();

    }

    /**
     * Blocks in receive until a datagram arrives. Closing the socket from stopUDPSocket makes
     * receive throw, which ends the thread through the catch. Each valid datagram is added to
     * findDevices and reported to the Handler. The loop also ends when the requested serial is
     * heard or when TIME_OUT passes; on those normal exits it interrupts the timer thread and
     * closes the socket.
     */
    private void receiveMessage() {
        mIsClearData = true;
        startReceiveTime = System.currentTimeMillis();
        Log.d("PenService", "receive packet isThreadRunning=" + isThreadRunning);
        while (isThreadRunning) {
            try {
                // After stopUDPSocket both client and receivePacket are null, so the empty-packet
                // check below sends the loop back to its condition, which is then false.
                if (client != null) {
                    Log.d("PenService", "receive start=" + client.getLocalPort());
                    client.receive(receivePacket);
                    Log.d("PenService", "receive end");
                }
                lastReceiveTime = System.currentTimeMillis();
                Log.d("PenService", "receive packet success...=" + lastReceiveTime);
            } catch (IOException e) {
                Log.e("PenService", "UDP数据包接收失败！线程停止");
                PenService.this.stopUDPSocket();
                e.printStackTrace();
                return;//如果接收数据时产生异常，退出循环
            }
            if (receivePacket == null || receivePacket.getLength() == 0) {
                Log.e("PenService", "无法接收UDP数据或者接收到的UDP数据为空");
                continue;
            }
            // Decoded with the platform default charset, and only the bytes of this datagram are
            // used.
            String strReceive = new String(receivePacket.getData(), 0,
                    receivePacket.getLength());
            Log.d("PenService",
                    strReceive + " from " + receivePacket.getAddress().getHostAddress() + ":" + receivePacket.getPort());
            if (strReceive.length() > 0) {
                // 数据格式为 IP:SN
                String[] strReceiveArray = strReceive.split(":");
                if (strReceiveArray != null && strReceiveArray.length == 2) {
                    Log.d("PenService", "IP=" + strReceiveArray[0]);
                    Log.d("PenService", "SN=" + strReceiveArray[1]);
                    ScannedDevice mScannedDevice = new ScannedDevice(strReceiveArray[0], strReceiveArray[1]);
                    synchronized (findDevices) {
                        findDevices.add(mScannedDevice);
                    }

                    // The serial is compared ignoring case. A match reports the device and leaves
                    // the loop, which then interrupts the timer and closes the socket. An empty
                    // requested serial, as set after the first timer window, never matches.
                    if (mSelectedDeviceSN != null && mSelectedDeviceSN.length() > 0 && mSelectedDeviceSN.compareToIgnoreCase(strReceiveArray[1]) == 0) {
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = UDP_MESSAGE;
                            msg.arg1 = FOUND_SELECT_DEVICE;
                            msg.obj = mScannedDevice;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    } else {

                        if (mHandler != null) {
                            ArrayList mList = getSingle(findDevices);
                            Message msg = new Message();
                            msg.what = UDP_MESSAGE;
                            msg.arg1 = FOUND_DEVICE;
                            msg.obj = mList;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }

            // receive shrinks the packet length to the size of the last datagram, so the full
            // buffer length is restored; otherwise later datagrams would be cut to that size.
            if (receivePacket != null) {
                receivePacket.setLength(BUFFER_LENGTH);
            }
            ArrayList mList = getSingle(findDevices);
            // The elapsed time is only measured when a packet arrives. Example: a first packet at
            // 6000 ms with no valid device gives 6000 > 5000 and an empty list, so
            // CLEAR_DATA_TIMEOUT is sent once, the flag is cleared and this pass skips the
            // TIME_OUT check. A packet at 10500 ms then exceeds TIME_OUT and ends the loop.
            long interval = lastReceiveTime - startReceiveTime;
            Log.d("PenService", "timeInterval=" + interval);
            if (interval > CLEAR_TIME_OUT && mIsClearData && mList.size() == 0) {
                mIsClearData = false;
                mSelectedDeviceSN = "";
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = UDP_MESSAGE;
                    msg.arg1 = CLEAR_DATA_TIMEOUT;
                    mHandler.sendMessage(msg);
                }
                continue;
            }
            if (interval > TIME_OUT) {
                break;
            }
        }
        Log.d("PenService", "interrupt=");
        if (stopThread != null) {
            stopThread.interrupt();
        }

        PenService.this.stopUDPSocket();

    }

    // 去除重复的设备（按SN），重复时以后收到的为准
    private static ArrayList getSingle(ArrayList list) {
        // contains relies on ScannedDevice.equals, which compares serials, and getIndex matches on
        // toString, which also returns the serial. A repeated serial therefore replaces the
        // earlier entry in place, keeping first-seen order. Example: [A from .1, B, A from .3]
        // becomes [A from .3, B]. Locking the list matches the synchronized add in receiveMessage;
        // if a ConcurrentModificationException still occurs, the partial result is returned.
        ArrayList newList = new ArrayList<>();
        try {
            synchronized (list) {
                for (Object obj : list) {
                    if (!newList.contains(obj)) {
                        newList.add(obj);
                    } else {
                        newList.set(getIndex(newList, obj), obj);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            // 接收线程可能同时在添加设备
        }
        return newList;
    }

    /**
     * Returns the first position whose text equals that of obj, or -1. getSingle calls it only
     * after contains has found a match with the same serial, so it finds one.
     */
    private static int getIndex(ArrayList list, Object obj) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toString().equals(obj.toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * May be called from the receive thread, the timer thread or outside. Closing the socket is
     * what unblocks a pending receive, which then throws and ends the receive thread. Repeat calls
     * do nothing further because client is already null.
     */
    public void stopUDPSocket() {
        Log.d("PenService", "stopUDPSocket");
        isThreadRunning = false;
        receivePacket = null;
        if (clientThread != null) {
            clientThread.interrupt();
        }
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Drops a connected manager first, then opens a new one for the address. The reader protocol
     * reads PenDefine.HEADER_LENGTH header bytes; for command (0xaa) and notify (0xff) frames the
     * body length is decoded from header bytes 8 to 11, and any other first byte gives an empty
     * body. The connection holder follows autoReconnect once options are set. Any exception is
     * only printed.
     */
    public void connect(String ip, int port) {
        Log.i("PenService", "connect ip=" + ip);
        busy = false;
        try {
            if (manager != null && manager.isConnect()) {
                manager.setIsConnectionHolder(false);
                manager.disconnect();
                manager = null;

            }
            mRetryCount = 0;
            info = new ConnectionInfo(ip, port);
            manager = OkSocket.open(info);
            manager.setIsConnectionHolder(true);
            OkSocketOptions okOptions = manager.getOption();
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder(okOptions);
            builder.setReaderProtocol(new IReaderProtocol() {
                @Override
                public int getHeaderLength() {
                    //返回自己的消息头长度
                    return PenDefine.HEADER_LENGTH;
                }

                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder) {

                    int length = 0;
                    if ((header[0] & 0xFF) == 0xaa && header.length >= PenDefine.HEADER_LENGTH) {
                        byte[] lengthBytes = new byte[4];
                        for (int i = 8; i < 12; i++) {
                            lengthBytes[i - 8] = header[i];
                        }

                        length = InverseUtil.inverseByteToInt(lengthBytes);
                    } else if ((header[0] & 0xFF) == 0xff && header.length >= PenDefine.HEADER_LENGTH) {
                        byte[] lengthBytes = new byte[4];
                        for (int i = 8; i < 12; i++) {
                            lengthBytes[i - 8] = header[i];
                        }

                        length = InverseUtil.inverseByteToInt(lengthBytes);
                    }

                    return length;
                }
            });
            manager.option(builder.build());
            manager.setIsConnectionHolder(autoReconnect);
            manager.registerReceiver(mSocketActionAdapter);
            manager.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one heartbeat when connected and idle, and does nothing otherwise. No sequence number
     * is recorded, so busy is cleared by the reply's pulse branch or the general clearing after
     * each command frame.
     */
    public void PenPulse() {
        if (manager == null || !manager.isConnect() || busy)
            return;
        Log.i("PenServiceCommand", "PenPulse");
        busy = true;
        manager.send(new PenData(new PenPulse()));
    }

    /**
     * When connected and idle the request is sent at once. When connected but busy, the calling
     * thread sleeps 100 ms at a time for up to 15 tries and sends as soon as busy clears; if it
     * never clears, the request is dropped silently. When not connected it returns. The resource
     * type is stored before sending so the reply can be read with the right field names.
     */
    public void getResourceList(long time_stamp, ResourceType resource_type) {
        Log.i("PenService", "getResourceList busy=" + busy);
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "getResourceList2");
                    resourceType = resource_type;
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenResourceList(time_stamp, resource_type));
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenServiceCommand", "getResourceList1");
            resourceType = resource_type;
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenResourceList(time_stamp, resource_type));
            sequenceNow = penData.sequence;
            manager.send(penData);
        }

    }

    /**
     * Follows the same send-or-wait pattern as getResourceList; the reply is expected as binary
     * data passed to onReceive.
     */
    public void getResource(ArrayList<RequestResourceData> resources) {
        Log.i("PenService", "xxxxxxxxxx getResource=" + resources.size());
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "getResource");
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenResource(resources));
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenService", "getResource");
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenResource(resources));
            sequenceNow = penData.sequence;
            manager.send(penData);
        }
    }


    /**
     * Same send-or-wait pattern; the acknowledgement for command 20 ends it through onSetLangDone.
     */
    public void setOcrLang(int lang) {
        Log.i("PenService", "setOcrLang busy=" + busy);
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("PenService", "setOcrLang2 busy=" + busy);
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "setOcrLang2=" + lang);
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenOcrLang(lang));
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenService", "setOcrLang1");
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenOcrLang(lang));
            sequenceNow = penData.sequence;
            manager.send(penData);
        }
    }

    /**
     * Same send-or-wait pattern; the acknowledgement for command 19 ends it through onDeleteDone.
     */
    public void deleteResource(ArrayList<String> resourceID) {
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "deleteResource2");
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenDeleteResource(resourceID));
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenService", "deleteResource1");
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenDeleteResource(resourceID));
            sequenceNow = penData.sequence;
            manager.send(penData);
        }
    }

    /**
     * Same send-or-wait pattern for a single resource id; the data comes back as a binary payload.
     */
    public void getVideoResource(String id) {
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "getVideoResource2");
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenVideoResource(id));
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenService", "getVideoResource");
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenVideoResource(id));
            sequenceNow = penData.sequence;
            manager.send(penData);
        }
    }

    /**
     * Same send-or-wait pattern; the JSON reply for command 29 is turned into a DeviceInfo.
     */
    public void getDeviceInfo() {
        Log.i("PenService", "getDeviceInfo busy=" + busy);
        if (manager == null || !manager.isConnect() || busy) {
            if (manager == null || !manager.isConnect() || !busy)
                return;

            for (int i = 0; i < RETRY_TIMES; i++) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (manager == null || !manager.isConnect() || busy) {

                } else {
                    Log.i("PenService", "getDeviceInfo2");
                    mIsExecuteCommand = true;
                    busy = true;
                    PenData penData = new PenData(new PenDeviceInfo());
                    sequenceNow = penData.sequence;
                    manager.send(penData);
                    break;
                }
            }
        } else {
            Log.i("PenService", "getDeviceInfo");
            mIsExecuteCommand = true;
            busy = true;
            PenData penData = new PenData(new PenDeviceInfo());
            sequenceNow = penData.sequence;
            manager.send(penData);
        }

    }

    /**
     * Reports false before any connect and after disconnect has released the manager.
     */
    public boolean isConnect() {
        if (manager == null) {
            return false;

        } else {
            return manager.isConnect();
        }
    }

    /**
     * Stops the pulse loop first so no heartbeat goes out during teardown. It then removes the
     * frame receiver, ends the UDP receive loop flag, and disconnects with the holder off so the
     * library does not reconnect. Any exception is only logged.
     */
    public void disconnect() {
        try {
            Log.i("PenService", "disconnect");
            PenService.this.stop();
            manager.unRegisterReceiver(mSocketActionAdapter);
            isThreadRunning = false;
            if (clientThread != null) {
                clientThread.interrupt();
            }
            if (manager != null && manager.isConnect()) {
                manager.setIsConnectionHolder(false);
                manager.disconnect();
                manager = null;
            }
        } catch (Exception e) {
            Log.i("PenService", "disconnect=" + e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * A single-thread executor runs the one PulseThread instance. While an executor exists, later
     * calls return at once, so at most one pulse loop runs per start.
     */
    private void start() {
        Log.i("PenService", "start pulseThread");
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
            executor.submit(pulseThread);
        }
    }

    /**
     * shutdownNow interrupts the pulse loop's sleep, which ends it through its catch. Clearing the
     * field lets the next start create a fresh executor.
     */
    private void stop() {
        if (executor == null) return;
        if (!executor.isTerminated())
            executor.shutdownNow();
        executor = null;
    }

    /**
     * Sent to the Handler as a Message object. Equality and text both use the serial only, so the
     * same pen seen from two addresses counts as one device, and the later address wins in
     * getSingle.
     */
    public class ScannedDevice implements Serializable {
        private String deviceIP;
        private String deviceSN;

        public ScannedDevice(String deviceIP, String deviceSN) {
            this.deviceIP = deviceIP;
            this.deviceSN = deviceSN;
        }

        public String getDeviceIP() {
            return deviceIP;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        @Override
        public boolean equals(Object scannedDevice) {
            ScannedDevice mScannedDevice = (ScannedDevice) scannedDevice;

            return deviceSN.equals(mScannedDevice.deviceSN);

        }

        @Override
        public String toString() {
            return deviceSN;

        }
    }

    /**
     * Runs once a second while connected. After more than pulseInterval of silence with nothing
     * pending, it sends a pulse and marks it pending. If a reply is still awaited, no command is
     * running and more than 6 s have passed since lastSend, it reports a disconnect and ends.
     * While a pulse is pending it re-sends it each second. Example with 2000 ms: lastSend at 0,
     * pulse at 3 s; if no reply, re-sends follow until after 9 s the link is dropped. Losing the
     * connection clears busy and ends the loop.
     */
    private class PulseThread implements Runnable {
        @Override
        public void run() {
            try {
                mIsPulseBusy = false;
                while (true) {

                    Log.i("PenService_PulseThread", "PulseThread manager.isConnect()=" + manager.isConnect());
                    if (manager != null && manager.isConnect()) {
                        long currentTime = new java.util.Date().getTime();
                        long differenceInterval = currentTime - lastSend;
                        Log.i("PenService_PulseThread", "PulseThread differenceInterval=" + differenceInterval);
                        Log.i("PenService_PulseThread", "PulseThread busy=" + busy);
                        Log.i("PenService_PulseThread", "PulseThread mIsExecuteCommand=" + mIsExecuteCommand);
                        Log.i("PenService_PulseThread", "PulseThread pulseInterval=" + pulseInterval);
                        if (differenceInterval > pulseInterval && !busy) {
                            busy = true;
                            mIsPulseBusy = true;
                            lastSend = new java.util.Date().getTime();
                            Log.i("WriterImpl", "PulseThread PenPulse");
                            manager.send(new PenData(new PenPulse()));
                        } else if (!mIsExecuteCommand && busy && differenceInterval > 1000 * 6) {
                            if (socketListener != null) {
                                busy = false;
                                Log.i("WriterImpl", "PulseThread onDisconnect 0");
                                socketListener.onDisconnect();
                                manager.disconnect();
                                break;
                            }
                        } else if (mIsPulseBusy) {
                            Log.i("WriterImpl", "PulseThread PenPulse 2");
                            manager.send(new PenData(new PenPulse()));
                        }
                    } else {
                        busy = false;
                        break;
                    }
                    // The interrupt from shutdownNow lands here and leaves the loop through the
                    // catch.
                    Thread.sleep(1 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
