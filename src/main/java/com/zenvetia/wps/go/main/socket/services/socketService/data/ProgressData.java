package com.zenvetia.wps.go.main.socket.services.socketService.data;

/**
 * Read progress of one frame body, in bytes.
 */
public class ProgressData {
    public int totalSize;
    public int readSize;
    public int remainSize;
}
