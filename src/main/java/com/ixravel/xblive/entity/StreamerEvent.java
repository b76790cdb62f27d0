/*
 * Streaming event: a StreamerEventType plus an untyped data payload that receivers cast according
 * to the type.
 */
package com.ixravel.xblive.entity;

public class StreamerEvent {


    public Object data;
    public StreamerEvent(StreamerEventType type,Object data){
        this.data=data;
        eventType=type;
    }
    public enum StreamerEventType{
        StartLive,
        STARTTIMEOUT,
        ENDTIMEOUT,
        ENDSUCC,
        KSYSHAREGETGIFT,
        DISMISSLOADING,
        BUNDLE,
        NOTIFY,

    }
    public StreamerEventType eventType;
}
