/*
 * Event object pairing one stream event type with an untyped payload, which receivers must cast
 * themselves.
 */
package com.ixravel.xblive.entity;

public class PLStreamEvent {

	public PLStreamEventType eventType;

	public Object data;

	public enum PLStreamEventType {
		DISMISSLOADING, BAN_STARTLIVE, STARTLIVE, STARTTIMEOUT, FAILUREINFO, ENDLIVESUCC, ENDTIMEOUT, SHAREGETGIFT
	}

	public PLStreamEvent(PLStreamEventType type,Object data){
		this.eventType=type;
		this.data=data;
	}
}
