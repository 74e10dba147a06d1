/*
 * Asks for a resource list as command 0x11, filtered by resource type and a modify time. The
 * payload is one JSON object that carries the type code and the time.
 */
package com.zenvetia.wps.go.main.socket.defines.penCommand;

import com.zenvetia.wps.go.main.socket.defines.penData.ResourceType;

import org.json.JSONException;
import org.json.JSONObject;

public class PenResourceList implements IPenCommand {

    private ResourceType resourceType;
    /**
     * This is sent as "after_modify_time", so a caller passes the time already held and gets the
     * entries after it.
     */
    private long time;

    /**
     * A null resourceType throws when getData runs, not here.
     */
    public PenResourceList(long time, ResourceType resourceType) {
        this.time = time;
        this.resourceType = resourceType;
    }

    @Override
    public byte[] getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", resourceType.getValue());
            // For example, VIDEO with time 0 gives {"type":2,"after_modify_time":0}.
            jsonObject.put("after_modify_time", time);
            return jsonObject.toString().getBytes();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new byte[]{0x00};
        }
    }

    @Override
    public byte getCommand() {
        return (byte) 0x11;
    }
}
