/*
 * Wraps one IPenCommand as an ISendable packet tagged with a random non-negative sequence number.
 * parse passes the command and that sequence to PenUtil.penData, which builds the bytes. Repeated
 * parse calls reuse the same sequence unless the public field is changed.
 */
package com.zenvetia.wps.go.main.socket.defines;

import com.zenvetia.wps.go.main.socket.defines.penCommand.IPenCommand;
import com.zenvetia.wps.go.main.socket.services.socketService.interfaces.ISendable;
import com.zenvetia.wps.go.main.socket.utils.PenUtil;

import java.util.Random;

public class PenData implements ISendable {
    public int sequence;
    private IPenCommand iPenCommand;

    public PenData(IPenCommand iPenCommand) {
        this.iPenCommand = iPenCommand;
        Random rand = new Random();
        sequence = rand.nextInt();
        // This maps negatives without overflow: -1 becomes 0 and Integer.MIN_VALUE becomes
        // Integer.MAX_VALUE, where negating MIN_VALUE directly would stay negative.
        sequence = sequence >= 0 ? sequence : -(sequence + 1);
    }

    @Override
    public byte[] parse() {
        return PenUtil.penData(iPenCommand, sequence);
    }
}
