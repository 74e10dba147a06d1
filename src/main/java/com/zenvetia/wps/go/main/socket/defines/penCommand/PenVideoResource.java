/*
 * Requests one video resource by id as command 0x20, with the payload {"id": id}.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class PenVideoResource implements IPenCommand {
    private String id;

    public PenVideoResource(String id) {
        this.id = id;
    }

    @Override
    public byte[] getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // For example, id "v1" gives the payload {"id":"v1"}.
            jsonObject.put("id", id);
            return jsonObject.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new byte[]{0x00};
        }
    }

    @Override
    public byte getCommand() {
        return (byte) 0x20;
    }
}
