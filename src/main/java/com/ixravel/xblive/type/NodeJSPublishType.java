package com.ixravel.xblive.type;

/** 发布
 */
public enum NodeJSPublishType{
	/**
	 * Most constants are handlers named with an on prefix; the last four are not.
	 */
	onConnectStatusChange,	// 通知状态改变
	onChatData,				// 接收到聊天内容的消息处理
	onAddData,				// 接收到进出房间的用户信息处理
	onLeaveData,			// 接收到离开房间的用户信息处理
	onNotify,				// 接收到主播信息推送处理
	onForbidTalk,			// 接收到禁言消息处理
	onUserKick,				// 用户踢出事件
	onKick,					// 接收到踢人消息处理
	onSameUserKick,			// 同一用户在别处登录时的踢出
	onAdminLevelUp,			// 管理等级提升
	onRobotChange,			// 机器人变更
	onGossipData,			// 推送留言灰条
	/**
	 * Per their comments, this one goes to NodeJS, and the next three are pushed by NodeJS.
	 */
	userEnterGameRoom,		// 通知NodeJS用户进入房间
	gameRoomBroadcast,		// NodeJS推送全房间公告
	gameRoomMessage,		// NodeJS推送个人信息
	niuniuResult;			// NodeJS通知客户端推送牛牛开奖结果
}
