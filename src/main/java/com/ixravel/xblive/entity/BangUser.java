/*
 * Holder pairing a ChatUser with a total kept as a string.
 */
package com.ixravel.xblive.entity;

public class BangUser {
	
	public ChatUser userdata;
	public String total;

}
