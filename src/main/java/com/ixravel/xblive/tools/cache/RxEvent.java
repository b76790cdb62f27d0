/*
 * Carries a key string and an untyped payload. The class has no setters, so an event's fields are
 * fixed once it is built.
 */
package com.ixravel.xblive.tools.cache;

/**
 * 缓存更新事件：event 为缓存的 key，data 为数据（失败时可能是字符串 "error"）
 */
public class RxEvent {
    private Object data;
    private String event;

    public RxEvent(Object data, String event) {
        this.data = data;
        this.event = event;
    }

    public Object getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }
}
