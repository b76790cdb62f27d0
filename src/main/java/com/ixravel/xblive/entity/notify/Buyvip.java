/*
 * Bean for the buyvip notice holding only the user's data, which stays null until set.
 */
package com.ixravel.xblive.entity.notify;

/**
 * 开通VIP
 * 
 */
public class Buyvip {
	private UserdataBean userdata;

	public UserdataBean getUserdata() {
		return userdata;
	}

	public void setUserdata(UserdataBean userdata) {
		this.userdata = userdata;
	}

	public Buyvip() {
	}
}
