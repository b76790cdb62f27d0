/*
 * Plain holder pairing an id, a level and a name with a ChatUser.
 */
package com.ixravel.xblive.entity;

public class AdminUser {

	public String uid;
	public String userdata;
	public ChatUser user;
	public int level;
	
	public String name;
	
}
