/*
 * Callback interface for socket events. It covers raw received bytes and the connection lifecycle
 * of connect, failure, timeout and disconnect. It also covers parsed results such as resource
 * lists and details, battery percent, button presses, device info, and done signals for setting
 * language and deleting.
 */
package com.zenvetia.wps.go.main.socket.services.penService.interfaces;

import com.zenvetia.wps.go.main.socket.defines.penData.ButtonType;
import com.zenvetia.wps.go.main.socket.defines.penData.DeviceInfo;
import com.zenvetia.wps.go.main.socket.defines.penData.NotifyData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceData;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceDetail;
import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;

import java.util.ArrayList;

public interface SocketListener {
    /**
     * Gets the raw message bytes, as distinct from the parsed callbacks below.
     */
    void onReceive(byte[] msg);

    void onConnect();

    void onNotifyData(NotifyData notifyData);

    /**
     * The ResourceType comes with the list, so one implementation can tell EXCERPT, WORDS and
     * VIDEO results apart.
     */
    void onGetResourceList(ResourceType resourceType, ArrayList<ResourceData> resourceDataList);

    void onGetResourceDetail(ArrayList<ResourceDetail> details);

    void onBattery(int percent);

    void onConnectFail();

    void onConnectTimeout();

    void onButtonClick(ButtonType buttonType);

    void onDisconnect();

    void onDeviceNotifyUpdate();

    void onDeviceInfo(DeviceInfo deviceInfo);

    void onSetLangDone();

    void onDeleteDone();
}
