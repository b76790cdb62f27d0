/*
 * String keys naming the user, token, room, host and init JSON entries, plus two keys whose values
 * are defined elsewhere, shared so each side uses the same name.
 */
package com.ixravel.xblive.type;

public class PhoneRoomConst {
	public static final String KEY_USERINFO = "KEY_USERINFO"; // 用户信息
	public static final String KEY_TOKENINFO = "KEY_TOKENINFO"; // token信息
	public static final String KEY_ROOMINFO = "KEY_ROOMINFO"; // 房间信息
	public static final String KEY_HOSTERINFO = "KEY_HOSTERINFO"; // 主播信息
	public static final String KEY_INITINFO = "KEY_INITINFO"; // JSon信息
	public static final String KEY_SILIAO = "KEY_SILIAO";
	public static final String KEY_IS_SILIAO = "KEY_IS_SILIAO";
}
