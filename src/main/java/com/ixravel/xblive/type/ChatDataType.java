package com.ixravel.xblive.type;

/** NodeJS Socket处理的数据格式
 */
public enum ChatDataType {
	/**
	 * Renaming a constant changes its name() string, and reordering changes its ordinal().
	 */
	onTipMsg, // 提示
	onEnter, // 进入消息
	onChatMsg,  // 聊天消息
	onGossipMsg,	// 留言消息
	onRicherLevelUp,  // 用户等级提升动画
	onManageAction, // 禁言/踢人
	onGiftMsg,	// 送礼
	onFreeGift, //赠送了什么东西
	onHintMsg, //信鸽消息
	onRedPacketMsg, //红包
	onOtherMsg
}
