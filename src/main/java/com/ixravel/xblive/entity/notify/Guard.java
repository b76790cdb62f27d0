/*
 * Bean for the guard notice; Controltype maps its data object onto the single userdata field.
 */
package com.ixravel.xblive.entity.notify;

/**
 * 守护广播
 * 
 */
public class Guard {

	private UserdataBean userdata;

	public UserdataBean getUserdata() {
		return userdata;
	}

	public void setUserdata(UserdataBean userdata) {
		this.userdata = userdata;
	}

}
