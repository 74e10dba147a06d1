/*
 * A command contract of a one-byte code and its payload, which PenData passes to PenUtil.penData.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

public interface IPenCommand {
    byte[] getData();

    byte getCommand();
}
