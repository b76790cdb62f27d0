/*
 * Couples a ShowRoomVideoEventType with an Object payload, both fixed at construction; data comes
 * back as Object, so a reader must cast it to the type the sender used.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.type.ShowRoomVideoEventType;

public class ShowRoomVideoEvent {
    private ShowRoomVideoEventType type;
    private Object data;

    public ShowRoomVideoEventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public ShowRoomVideoEvent(ShowRoomVideoEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
