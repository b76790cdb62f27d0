/*
 * Serializable push message holding a sender uid, text, action code and time, all as Strings.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;

public class PushMsg implements Serializable {
	public String uid;// 私信用户的id
	public String content;
	public String action;// value == 2弹出私信提示
	public String time;
}
