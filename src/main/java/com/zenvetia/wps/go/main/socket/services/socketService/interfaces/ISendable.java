package com.zenvetia.wps.go.main.socket.services.socketService.interfaces;

/**
 * Anything that can be written to the socket as one frame.
 */
public interface ISendable {
    byte[] parse();
}
