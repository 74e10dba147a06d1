/*
 * Sends the OCR language as command 0x14, with a payload that is a JSON object holding one
 * integer.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class PenOcrLang implements IPenCommand {

    private int mOcrLang = 0;

    /**
     * The value is stored unchecked, so any int is sent as given.
     */
    public PenOcrLang(int ocrLang) {
        mOcrLang = ocrLang;
    }

    @Override
    public byte[] getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // For example, ocrLang 3 gives the payload {"language":3}.
            jsonObject.put("language", mOcrLang);
            return jsonObject.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new byte[]{0x00};
        }
    }

    @Override
    public byte getCommand() {
        return (byte) 0x14;
    }
}
