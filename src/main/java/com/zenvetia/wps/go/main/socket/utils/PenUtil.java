package com.zenvetia.wps.go.main.socket.utils;

import com.zenvetia.wps.go.main.socket.algorithm.HMAC;
import com.zenvetia.wps.go.main.socket.defines.PenDefine;
import com.zenvetia.wps.go.main.socket.defines.penCommand.IPenCommand;

/**
 * Builds a request frame (integers as InverseUtil writes them):
 * <pre>
 * header   12  [0]=0xAA, [1]=0x00, [2]=0x01, [3]=command, [4..7]=sequence, [8..11]=length of the rest
 * command  24  [0..3]=PenDefine.UID, [4..7]=0, [8..23]=HMAC-MD5 (keyed by PenDefine.APP_KEY) of the
 *              whole frame with these 16 bytes zeroed
 * length    4  payload length
 * payload   n  IPenCommand.getData()
 * </pre>
 */
public class PenUtil {
    public static final int VERIFY_OFFSET = PenDefine.HEADER_LENGTH + PenDefine.COMMAND_LENGTH - PenDefine.VERIFY_LENGTH;

    public static byte[] penData(IPenCommand command, int sequence) {
        byte[] payload = command.getData();
        int rest = PenDefine.COMMAND_LENGTH + PenDefine.DATA_LENGTH_LENGTH + payload.length;
        byte[] frame = new byte[PenDefine.HEADER_LENGTH + rest];
        frame[0] = (byte) 0xAA;
        frame[2] = 0x01;
        frame[3] = command.getCommand();
        System.arraycopy(InverseUtil.inverseIntToByte(sequence), 0, frame, 4, 4);
        System.arraycopy(InverseUtil.inverseIntToByte(rest), 0, frame, 8, 4);
        System.arraycopy(InverseUtil.inverseIntToByte(PenDefine.UID), 0, frame, PenDefine.HEADER_LENGTH, 4);
        int data = PenDefine.HEADER_LENGTH + PenDefine.COMMAND_LENGTH;
        System.arraycopy(InverseUtil.inverseIntToByte(payload.length), 0, frame, data, PenDefine.DATA_LENGTH_LENGTH);
        System.arraycopy(payload, 0, frame, data + PenDefine.DATA_LENGTH_LENGTH, payload.length);
        System.arraycopy(HMAC.hmac(frame), 0, frame, VERIFY_OFFSET, PenDefine.VERIFY_LENGTH);
        return frame;
    }
}
