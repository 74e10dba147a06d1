package com.zenvetia.wps.go.main.socket.services.socketService.interfaces;

import java.nio.ByteOrder;

/**
 * Splits the incoming stream into frames: a fixed-length header, then a body whose length the
 * header tells.
 */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
