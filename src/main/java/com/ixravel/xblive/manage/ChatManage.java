/*
 * Relays chat-related push events from NodeJSManage to its own listeners, and sends horn messages
 * through two chained HTTP requests. init registers this object for nine event types, and release
 * unregisters the same nine. onReceiveEvent passes most payloads through, wraps some notify
 * subtypes in ChatListDataBean, and keeps gifts only for the current room. That room id comes from
 * the init Bundle that AudienceRoomManage publishes, so gift filtering and the broadcast URL
 * depend on that Bundle arriving first.
 */
package com.ixravel.xblive.manage;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.entity.notify.NotifyRoom;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.ChatDataType;
import com.ixravel.xblive.type.NodeJSPublishType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManage extends IManage{
	/**
	 * Set to true on onKick or onSameUserKick; nothing in this class sets it back to false.
	 */
	public boolean isKick= false;
	/**
	 * Null until the init Bundle arrives; while it is null, every gift notify is dropped.
	 */
	String roomId;
	@Override
	public void onReceiveEvent(EventPublisher publisher, Object data) {//TODO 处理分派每一条消息
		if (data instanceof Bundle) {//TODO 只针对进入直播间信息 来
			publishEventData(data);
			// The Bundle is forwarded before this read. It must hold KEY_ROOMINFO, otherwise
			// roomInfo is null and reading roomId throws NullPointerException.
			LiveRoomInfo roomInfo = ((Bundle)data).getParcelable("KEY_ROOMINFO");
			roomId = roomInfo.roomId;
		}else if(data instanceof NodeJSEvent){//TODO 针对 NODEJS 通用
			NodeJSEvent nodeJSEvent = (NodeJSEvent) data;
			switch (nodeJSEvent.getType()) {
			//TODO 聊天消息
			case onAddData:
			// These types are forwarded as their bare payload, without the NodeJSEvent wrapper.
			case onChatData:
			case onAdminLevelUp:
			case onForbidTalk:
			case onUserKick:
				publishEventData(nodeJSEvent.getData());
				break;
			case onNotify:
				Object temp = nodeJSEvent.getData();
				// Payloads that are none of the three handled classes are dropped.
				if(temp instanceof ChatListDataBean){
					publishEventData(temp);
				}else if(temp instanceof Notify){
					Notify notify = (Notify) temp;
					switch (notify.getControltype()) {
					case richerLevel://TODO 推一个财富等级 type 给 list data
						publishEventData(new ChatListDataBean(ChatDataType.onRicherLevelUp, notify.getData()));
						break;
					case gift://TODO 识别不同直播间的gift
						Gift giftData = (Gift) notify.getData();
						// Example: with roomId "12", a gift whose room id is "34" is dropped, and
						// one with "12" becomes an onGiftMsg chat entry.
						if (roomId != null && roomId.equals(giftData.getRoomId())) {
							publishEventData(new ChatListDataBean(ChatDataType.onGiftMsg, giftData));
						}
						break;
					case onlineGift:
						publishEventData(new ChatListDataBean(ChatDataType.onFreeGift, notify.getData()));
						break;
					default:
						// Control types not listed here go out as the raw Notify.
						publishEventData(notify);
						break;
					}
				}else if(temp instanceof NotifyRoom){
					//TODO 直接推送 直播间列表的 刷新
					publishEventData(temp);
				}
				break;
			case onGossipData:
				//TODO 直接返回推
				publishEventData(nodeJSEvent.getData());
				break;
			case onKick://TODO 被踢线
			case onSameUserKick://TODO 被踢线 另一个人登陆了
				// The flag is set before publishing, so a listener that reads isKick during this
				// event sees true.
				isKick = true;
				publishEventData(nodeJSEvent.getData());
				break;
			default:
				break;
			}
		}else if (data instanceof LoginRoomData) {
			// Login data published by AudienceRoomManage after entering the NodeJS room is passed
			// on unchanged.
			publishEventData(data);
		}
	}


	@Override
	public void init() {
		registerToNodeJs();
	}
	private void registerToNodeJs() {
		NodeJSManage.getInstance().register(NodeJSPublishType.onAddData, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onChatData, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onGossipData, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onNotify, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onAdminLevelUp, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onForbidTalk, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onUserKick, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onKick, this);
		NodeJSManage.getInstance().register(NodeJSPublishType.onSameUserKick, this);
		
	}

	@Override
	public void release() {
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAddData,this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onChatData,this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onGossipData,this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onNotify,this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAdminLevelUp, this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onForbidTalk, this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onUserKick, this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onKick, this);
		NodeJSManage.getInstance().unRegister(NodeJSPublishType.onSameUserKick, this);
		// Listeners are cleared along with the registrations, so nothing published after release
		// reaches old subscribers.
		mListeners.clear();
	}

	/**
	 * TODO 退出分享 返回分享提示
	 */
	public void sendShareBackMessage(String msg){
		System.out.println("sendShareBackMessage");
		// The text is wrapped as an onTipMsg entry, so listeners receive it like any other chat
		// list data.
		ChatListDataBean chatListDataBean = new ChatListDataBean(ChatDataType.onTipMsg, msg);
		publishEventData(chatListDataBean);
	}

	/**
	 * 发送喇叭消息
	 */
	public void sendHornMsg(final Context context, final String content, final int hornType){//1表示银 2金
		//TODO  判断是否有屏蔽字，有的话弹出提示
		if (MethodTools.hasSensitive(context, content)) {
			// A sensitive-word hit stops here, and no request is sent.
			new MyToast(context, "您输入的内容包含非法字符，无法发送").show();
		}else {
			{//TODO  从服上获取喇叭个数
				// The same params object is reused by the broadcast request, so type is sent again
				// with content and isUseItem added.
				final RequestParams params = new RequestParams();
				params.put("type", hornType);
				HttpUtils.postJsonObject(context,
										NetWorkInfo.get_horn_count+"?PHPSESSID="+AppData.sessionID,
										params,
										new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								int code = response.getInt("code");
								// A nonzero code here ends the flow silently; only code 0 goes on
								// to broadcast.
								if (code == 0) {
									int result = response.getJSONObject("data").getInt("num");
									params.put("content", content);
									// isUseItem is 1 when the stock count is positive and 0
									// otherwise: num 3 gives 1, and num 0 gives 0.
									final int isUseItem = result > 0 ? 1 : 0;
									params.put("isUseItem", isUseItem);
									//TODO  如果喇叭个数不为0,直接用喇叭，如果为0，使用普通消息，两个的逻辑不同
									
									
									HttpUtils.postJsonObject(context, 
																NetWorkInfo.room_action_url+ roomId +"/broadcast?PHPSESSID="+AppData.sessionID,
																params, 
																new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
													try {
														int code = response.getInt("code");
														if (code==0) {//成功
															switch (hornType) {
															case 1://表示银
																if (isUseItem==0) {//表示没有库存喇叭
																	String 			 tipMsg  		= "您成功发送了银喇叭消息，消耗了您"+AppData.siliverHorn+"聊币";
																}
																break;
															case 2://表示金
																if (isUseItem==0) {//表示没有库存喇叭
																	String tipMsg = "您成功发送了金喇叭消息，消耗了您"+AppData.goldHorn+"聊币";
																}
																break;
															default:
																break;
															}
														}else if (code == 140) {//金币不足
															new DialogTools(context).displayRecharge();
														}else {
															new MyToast(context, response.getString("info")).show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
										});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed count reply shows the same network failure toast as
								// a failed request.
								new MyToast(context, context.getString(R.string.network_fail)).show();
							}
						}
						
						@Override
						public void onFailure(int statusCode,Header[] headers,Throwable throwable, JSONObject errorResponse) {
							new MyToast(context, context.getString(R.string.network_fail)).show();
						}
						
					});
			}
		}
	}
}
