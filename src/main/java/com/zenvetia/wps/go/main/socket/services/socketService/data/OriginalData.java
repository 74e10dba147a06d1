package com.zenvetia.wps.go.main.socket.services.socketService.data;

/**
 * One frame as read: its header and its body.
 */
public class OriginalData {
    private byte[] headBytes;
    private byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
