package com.ixravel.xblive.type;

public enum RoomManageType {
	USERINFO,
	CHAT,
	GIFT,
	AUDIENCE,
	MORE,
	/**
	 * The two stream constants differ only in direction: pull versus push.
	 */
	PULLSTREAMVIDEO,		// 拉流
	PUSHSTREAMVIDEO,		// 推流
	NIUNIU,					// 牛牛
	REDPACKET;				// 红包
}
