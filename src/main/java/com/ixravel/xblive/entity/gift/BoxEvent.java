/*
 * Event carrying a BoxEventType and an untyped data payload, both fixed by the constructor with no
 * setters; GETBOXSTATE is the only type.
 */
package com.ixravel.xblive.entity.gift;

public class BoxEvent {
    private BoxEventType type;
    private Object data;

    public BoxEventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public BoxEvent(BoxEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public enum BoxEventType {
        GETBOXSTATE
    }
}
