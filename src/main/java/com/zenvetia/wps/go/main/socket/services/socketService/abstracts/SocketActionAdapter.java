package com.zenvetia.wps.go.main.socket.services.socketService.abstracts;

import com.zenvetia.wps.go.main.socket.services.socketService.ConnectionInfo;
import com.zenvetia.wps.go.main.socket.services.socketService.data.OriginalData;

/**
 * Socket events, each a no-op until overridden. They arrive on the connection's reader thread,
 * except the disconnection that disconnect() itself causes, which is reported on the caller's
 * thread before disconnect() returns (with a null exception).
 */
public abstract class SocketActionAdapter {
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketReadRProgressRate(int totalSize, int readSize, int remainSize) {
    }

    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
    }
}
