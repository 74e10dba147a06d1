/*
 * Requests device info with command code 0x1D and a single zero byte as its payload, because it
 * has no parameters.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

public class PenDeviceInfo implements IPenCommand {
    @Override
    public byte[] getData() {
        return new byte[]{0x00};
    }

    @Override
    public byte getCommand() {
        return (byte) 0x1D;
    }
}
