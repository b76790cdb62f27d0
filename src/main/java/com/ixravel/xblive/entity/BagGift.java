/*
 * Holder pairing a LiveGift with a type string, an id and a count.
 */
package com.ixravel.xblive.entity;

public class BagGift {

	public String type;
	public LiveGift gift;
	
	public int id,
	num;
	
}
