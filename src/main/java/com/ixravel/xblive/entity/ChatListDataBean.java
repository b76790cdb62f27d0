/*
 * Tags an untyped payload with a ChatDataType; both are fixed at construction, while the public
 * isPlay flag stays mutable.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.type.ChatDataType;

public class ChatListDataBean {
    public boolean isPlay;
    private ChatDataType type;
    /**
     * Readers cast this according to type, and a wrong cast throws ClassCastException.
     */
    private Object data;

    public ChatDataType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public ChatListDataBean(ChatDataType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
