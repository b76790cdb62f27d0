/*
 * Holds only an id string, with a plain getter and setter.
 */
package com.ixravel.xblive.entity.redpacket;

public class RedPacketOver {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
