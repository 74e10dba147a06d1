package com.zenvetia.wps.go.main.socket.defines.penData;

/**
 * One resource asked for in a detail request (command 0x12).
 */
public class RequestResourceData {
    private String id;
    private ResourceType resourceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }
}
