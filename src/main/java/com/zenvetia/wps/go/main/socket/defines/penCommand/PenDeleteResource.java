/*
 * Builds the delete command (code 0x13), with a JSON array holding one object per id as its
 * payload.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenDeleteResource implements IPenCommand {

    private ArrayList<String> ids;

    public PenDeleteResource(ArrayList<String> ids) {
        this.ids = ids;
    }

    @Override
    public byte[] getData() {
        try {
            JSONArray jsonArray = new JSONArray();
            // For example, ids ["a","b"] give [{"id":"a"},{"id":"b"}] and an empty list gives [].
            // A null list throws NullPointerException, which this catch does not handle.
            for (String id : ids) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A single zero byte is the fallback payload these commands send when JSON building
            // fails.
            return new byte[]{0x00};
        }
    }

    @Override
    public byte getCommand() {
        return (byte) 0x13;
    }
}
