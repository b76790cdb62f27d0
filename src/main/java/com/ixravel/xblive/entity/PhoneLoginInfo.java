/*
 * Public fields for a phone login result: user id, status, nickname, points and avatar.
 */
package com.ixravel.xblive.entity;

public class PhoneLoginInfo {
	public String uid;
	public int status;
	public String nickName;
	public int points;
	public String avatar;
}
