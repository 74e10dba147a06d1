package com.zenvetia.wps.go.main.socket.services.socketService;

import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.IReaderProtocol;

import java.nio.ByteOrder;

/**
 * Options of a connection: how frames are cut from the stream, and the byte order handed to the
 * reader protocol (the pen's integers are little-endian, see InverseUtil).
 */
public class OkSocketOptions {
    private IReaderProtocol readerProtocol;
    private ByteOrder readByteOrder = ByteOrder.LITTLE_ENDIAN;

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public static class Builder {
        private OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions okOptions) {
            options.readerProtocol = okOptions.readerProtocol;
            options.readByteOrder = okOptions.readByteOrder;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.readerProtocol = options.readerProtocol;
            built.readByteOrder = options.readByteOrder;
            return built;
        }
    }
}
