/*
 * Requests resources as command 0x12. The payload is a JSON array with one object per
 * RequestResourceData, pairing the numeric ResourceType code with the id. The type code comes from
 * ResourceType.getValue, so the wire values are 0, 1 and 2 rather than enum names.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

import android.util.Log;

import com.zenvetia.wps.go.main.socket.defines.penData.RequestResourceData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenResource implements IPenCommand {

    private ArrayList<RequestResourceData> requestResourceData;

    public PenResource(ArrayList<RequestResourceData> requestResourceData) {
        this.requestResourceData = requestResourceData;
    }

    @Override
    public byte[] getData() {
        try {
            JSONArray jsonArray = new JSONArray();
            // A null list, or an element whose resource type is null, throws NullPointerException
            // here, which the JSONException catch does not handle.
            for (RequestResourceData data : requestResourceData) {
                JSONObject jsonObject = new JSONObject();
                // For example, WORDS with id "x" gives {"type":1,"id":"x"}.
                jsonObject.put("type", data.getResourceType().getValue());
                jsonObject.put("id", data.getId());
                jsonArray.put(jsonObject);
            }
            Log.i("Dev20210615", "xxxxxxxxxx getData=" + jsonArray.toString());
            return jsonArray.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new byte[]{0x00};
        }
    }

    @Override
    public byte getCommand() {
        return (byte) 0x12;
    }
}
