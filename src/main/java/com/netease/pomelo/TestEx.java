/*
 * Connects a Pomelo2Client socket session to the live room screen and turns everything the server
 * pushes into local "roomMsg" broadcasts keyed by an integer operation code. Login stores the
 * room, login data and context, then connects. The connected event sends a login request.
 * Registered push listeners parse server JSON into ChatInfo and ChatUser objects and forward them.
 * Outgoing room chat and private messages go out as Pomelo2Client requests, and game faces go out
 * as HTTP posts; each outcome is reported as operation 24 with the list position and a gossip
 * flag. Dice game events are posted through mSicBoHandler to SicBoGameService. release tears
 * everything down and clears bInit, so the next Login registers listeners on a fresh client.
 */
package com.netease.pomelo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.RoomChatBean;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is one connection, one room and one context per process, shared
 * by all listeners and senders.
 */
public class TestEx {
	/**
	 * Created by Init and set to null by release. The senders call it directly, so Init (done by
	 * Login) must have run before any send.
	 */
	static Pomelo2Client c;
	/**
	 * Keeps Init from building a second client and registering its listeners twice. Only release
	 * sets it back to false.
	 */
	static boolean bInit = false;
	static boolean bLogin = false;
	/**
	 * Read by the connected event to build the login request, so Login must assign it before
	 * connecting.
	 */
	static LoginRoomData mData;
	/**
	 * Cast to LiveActivity by every sender, so it must be that activity. When it is null, every
	 * sendRoomMessage call is dropped.
	 */
	static Context mContext;
	/**
	 * Room id put into each chat request and compared with the roomId of gift, world broadcast and
	 * red packet pushes.
	 */
	static String mRoom;
	/**
	 * Called at most once, from release, and cleared right after.
	 */
	private static NodeJSCallBack callback;

	private static final String TAG = "TestEx";

	/**
	 * These what-codes are private to mSicBoHandler and are unrelated to the integer operation
	 * codes used in room broadcasts.
	 */
	private static final int DICEGAMEDECLARER = 1;
	private static final int DICEGAMEDECLARERLEAVE = 2;
	private static final int DICEGAMESTART = 3;
	private static final int DICEGAMESTAKE = 4;
	private static final int DICEGAMESTAKERESULT = 5;
	private static final int NOTEJSCONNCETSTATUSCHANGE = 6;
	private static final int ONUSERKICK = 7;
	private static final int SAMEUSERKICK = 8;

	/**
	 * Any message, whatever its what value, refreshes the speak task for the current room. It is
	 * sent with what 1 after a chat or private message is accepted.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MethodTools.updateSpeakTask(mContext,mRoom);
		};
	};

	/**
	 * Moves game and connection events onto this handler's looper before calling the
	 * SicBoGameService singleton.
	 */
	static Handler mSicBoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// o stays null when obj is not a JSONObject. That happens for the kick messages, which
			// are sent empty, and for the status change, whose obj is an Integer.
			JSONObject o = null;

			if (msg.obj instanceof JSONObject) {
				o = (JSONObject) msg.obj;
			}
			switch (msg.what) {
			case DICEGAMEDECLARER:
				SicBoGameService.getInstance().onPlayerBeBanker(o);
				break;
			case DICEGAMEDECLARERLEAVE:
				SicBoGameService.getInstance().onPlayerNotBeBanker(o);
				break;
			case DICEGAMESTART:
				SicBoGameService.getInstance().onBeginBet(o);
				break;
			case DICEGAMESTAKE:
				SicBoGameService.getInstance().onPlayerBet(o);
				break;
			case DICEGAMESTAKERESULT:
				SicBoGameService.getInstance().onGameComplete(o);
				break;
			case NOTEJSCONNCETSTATUSCHANGE:
				// obj is the boxed event number posted by the default listener after every
				// connection event.
				SicBoGameService.getInstance().onNoteJSConncetStatusChange(
						(Integer) msg.obj);
				break;
			case ONUSERKICK:
				SicBoGameService.getInstance().onUserKick("您已被管理员\n从直播房间中踢出!");
				break;
			case SAMEUSERKICK:
				SicBoGameService.getInstance().onUserKick("您已在其他设备上登录");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds the client, installs the default connection listener and maps each server push route
	 * to its listener. The storage given to initEX keeps nothing: read returns null and write
	 * returns -1. Login calls this lazily, so calling it directly is only needed to register
	 * listeners early.
	 */
	public static void Init() {
		if (!bInit) {
			c = new Pomelo2Client();
			c.showinit();
			c.initEX(false,false,new Client.LocalStorage() {
				@Override
				public String read() {
					return null;
				}

				@Override
				public int write(String data) {
					return -1;
				}
			});
			setListener();
			c.on("roomChat", onChatData);
			c.on("enterRoom", onAddData);
			c.on("leaveRoom", onLeaveData);
			c.on("roomBroadcast", onNotify);
			c.on("forbidTalk", onForbidTalk);
			c.on("kickUserBroadcast", onUserKick);
			c.on("kickUser", onKick);
			c.on("roomKickUser",onSameUserKick);
			c.on("boardcastLevelUp", onAdminLevelUp);
			c.on("changeRobotCount", onRobotChange);
			c.on("gossip", onGossipData);
			Log.e("", "监听注册");
			bInit = true;
		}
	}
	
	/**登录房间NodeJS过程的回调*/
	public interface NodeJSCallBack{
		public void onFinish();
	};
	
	/**
	 * The callback is not used on login; only release invokes it.
	 */
	public static void setNodeJSCallback(NodeJSCallBack nodeJSCallback){
		callback = nodeJSCallback;
	}

	/**
	 * Calls only the library cleanup; c, bInit and the other static fields are left as they are.
	 */
	public static void UnInit() {
		Client.libCleanup();
	}

	/**
	 * Any exception is logged and swallowed, including a null data or a port that is not numeric.
	 * In that case no broadcast is sent and the caller gets no result.
	 */
	public static void Login(LoginRoomData data, String Roomid, Context Ct) {
		try {
				if (!bInit) {
					Init();
				}
			
			// These must be set before connect, because the connected event reads mData and every
			// broadcast needs mContext.
			mRoom = Roomid;
			mData = data;
			mContext = Ct;

			// The port arrives as a string, so "3010" becomes 3010. A value such as "" throws
			// NumberFormatException, which the catch below handles.
			c.connect(data.getHost(), Integer.parseInt(data.getPort()));
		} catch (Exception e) {
			MethodTools.writeLog("login to NodeJS exception");
		}
	}

	/**
	 * Reacts to connection events. On connect it sends the login request; on disconnect it
	 * broadcasts operation 0. Every event, handled or not, is also forwarded to the game service
	 * as a status change.
	 */
	private static void setListener() {

		c.mDefaultListener = new Pomelo2Client.DefaultMsgListener() {
			@Override
			public void handle(int ev, String arg1, String arg2) {
				MethodTools.writeLog("ev="+ev+"; arg1="+arg1+"; arg2="+arg2);
				switch (ev) {
				// Builds the login request from the stored account id, token and http server id,
				// with a request timeout argument of 10.
				case Client.PC_EV_CONNECTED: // 登录连接服务器
					try {
						JSONObject gateJson = new JSONObject();
						gateJson.put("uid", mData.getAccountid());
						gateJson.put("token", mData.getToken());
						gateJson.put("httpServerId", mData.getHttpServerId());
						c.request("connector.connectorHandler.login",
								gateJson.toString(), 10,
								new Client.RequestCallback() {
									@Override
									public void handle(int rc, String resp) {
										try {
											// A response with code 0 broadcasts operation 1. Any
											// other code, unparsable JSON or a null resp (new
											// JSONObject(null) throws NullPointerException)
											// broadcasts operation -1.
											int code = new JSONObject(resp).getInt("code");
											if (code == 0) {
											    sendRoomMessage(1, "");
											} else {
												sendRoomMessage(-1, "");
											}
										} catch (JSONException e1) {
											sendRoomMessage(-1, "");
										} catch (NullPointerException e){
											sendRoomMessage(-1, "");
										}
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Client.PC_EV_DISCONNECT:
					Log.e(TAG, "Client.PC_EV_DISCONNECT ev:" + ev + " arg1:"
							+ arg1 + " arg2:" + arg2);
					sendRoomMessage(0, "");
					break;
				}
				// Runs after the switch for every ev, so SicBoGameService sees connect, disconnect
				// and any other event number.
				Message sicBoMsg = new Message();
				sicBoMsg.what = NOTEJSCONNCETSTATUSCHANGE;
				sicBoMsg.obj = ev;
				mSicBoHandler.sendMessage(sicBoMsg);
			}
		};
	}

	/**
	 * A negative p means a new message: it is appended to the activity's list first and its
	 * returned index becomes the position. A p of zero or more resends the item already at that
	 * position. A muted user gets only a toast and no result broadcast.
	 */
	public static void SendMsg(final String str, final int p) {
		if (((LiveActivity)mContext).forbid) {
			new MyToast(mContext, "您当前处于被禁言状态，无法发送信息").show();
			return;
		}
		final int position;
		if (p < 0) {
			ChatInfo info = new ChatInfo();
			info.setType("myChat");
			info.setUser(((LiveActivity) mContext).getCurrentUser());
			RoomChatBean chatBean = new RoomChatBean(str);
			info.setChatBean(chatBean);
			info.setUserdata("");
			// Example: if addMyMessage returns 5, every later result broadcast for this send
			// carries position 5, so the activity can mark that row.
			position = ((LiveActivity) mContext).addMyMessage(info);
			// A new message offline is marked failed without a toast. The resend branch below also
			// shows the weak-network toast.
			if(!NetworkState.isNetWorkConnected(mContext)){
				setMsgSendResult(-1, position, false);
				return;
			}
		} else {
			position = p;
			if(!NetworkState.isNetWorkConnected(mContext)){
				new MyToast(mContext, mContext.getString(R.string.network_not_strong)).show();
				setMsgSendResult(-1, position, false);
				return;
			}
		}

		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("chatdata", JsonUtil.objectToJson(new RoomChatBean(str)));
			sendmsg.put("roomId", mRoom);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A null resp or a nonzero code reports -1. Code 0 reports 1 and refreshes the speak task.
		// If the response cannot be parsed, the exception is printed and no result is broadcast.
		c.request("booth.boothHandler.roomChat", sendmsg.toString(), 10,
				new Client.RequestCallback() {
					@Override
					public void handle(int rc, String resp) {
						if (resp != null) {
							try {
								JSONObject res = new JSONObject(resp);
								int code = res.getInt("code");
								if (code == 0) {
									setMsgSendResult(1, position, false);
									handler.sendEmptyMessage(1);
								} else {
									setMsgSendResult(-1, position, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							setMsgSendResult(-1, position, false);
						}
					}
				});

	}

	/**
	 * Sends to a chosen user, either as a directed room message or as a private (gossip) message.
	 * A muted sender or an offline target gets only a toast; nothing is added to the list and no
	 * result is sent. The gossip flag is carried into every result so the activity updates the
	 * right list.
	 */
	public static void SendToUserMsg(final String str, final ToUser toUser,
			final int p, final boolean gossip) {
		if(((LiveActivity)mContext).forbid){
			new MyToast(mContext, "您当前处于被禁言状态，无法发送信息").show();
		}else{
		if (!((LiveActivity)mContext).isOnLine(toUser.uid)) {
			new MyToast(mContext, "聊天对象不在线或者不在本房间内，请切换聊天对象").show();
		} else {
			final int position;
			if (p < 0) {
				ChatInfo info = new ChatInfo();
				info.setType("myChat");
				RoomChatBean chatBean = new RoomChatBean(str, toUser);
				info.setChatBean(chatBean);
				info.setChatdata(JsonUtil.objectToJson(chatBean));
				ChatUser user = ((LiveActivity) mContext).getCurrentUser();
				// Level is clamped to at least 1: a user at level 0 is shown as 1, and a user at
				// level 3 stays 3.
				if (user.level > 1) {
					info.setLevel(user.level);
				} else {
					info.setLevel(1);
				}
				info.setUser(user);
				info.setName(user.getName());
				info.setUid(user.getUserId());
				// Private messages go to the private list and directed room messages go to the
				// main list; each returns its own index.
				if (gossip) {
					position = ((LiveActivity) mContext).addMyPriMsg(info);
				} else {
					position = ((LiveActivity) mContext).addMyMessage(info);
				}
			} else {
				position = p;
			}
			
			// Targets whose uid starts with "robot" are marked sent at once, without any network
			// check or request.
			if(toUser.uid.startsWith("robot")){
				setMsgSendResult(1, position, gossip);
			}else{
				if(!NetworkState.isNetWorkConnected(mContext)){
					setMsgSendResult(-1, position, gossip);
				}else{
					JSONObject sendmsg = new JSONObject();
					String requestUrl;
			// Private messages use the gossip route with the plain text under "context" and the
			// target as "userInfo". Room messages use the roomChat route with a RoomChatBean that
			// embeds the target.
			if (gossip) {
				requestUrl = "booth.boothHandler.gossip";
				try {
					sendmsg.put("uid", toUser.uid);
					sendmsg.put("context", str);
					sendmsg.put("userInfo", JsonUtil.objectToJson(toUser));
					sendmsg.put("roomId", mRoom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				requestUrl = "booth.boothHandler.roomChat";
				try {
					sendmsg.put("chatdata",
							JsonUtil.objectToJson(new RoomChatBean(str,
									toUser)));
					sendmsg.put("roomId", mRoom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// The response is handled as in SendMsg, except that the gossip flag is passed through
			// to each result.
			c.request(requestUrl, sendmsg.toString(), 10,
					new Client.RequestCallback() {
						@Override
						public void handle(int rc, String resp) {
							if (resp != null) {
								try {
									JSONObject res = new JSONObject(resp);
									int code = res.getInt("code");
									if (code == 0) {
										setMsgSendResult(1, position, gossip);
										handler.sendEmptyMessage(1);
									} else {
										setMsgSendResult(-1, position, gossip);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								setMsgSendResult(-1, position, gossip);
							}
						}
					});
				}
			}

		}
		}
	}
	
	/**
	 * Rolls a random value and shows it locally at once, before the server confirms. The first
	 * type literal yields 1 to 6 because nextInt(6) returns 0 to 5 and one is added; every other
	 * type yields 1 to 3.
	 */
	public static void sendGameMsg(final String type){
		Random rd = new Random();
		int indec;
		if (type.equals("骰子")) {
			 indec = rd.nextInt(6) + 1;
		}else{
			 indec = rd.nextInt(3) + 1;
		}
		final int index = indec;
		ChatInfo info = new ChatInfo();
		ChatUser user = ((LiveActivity) mContext).getCurrentUser();
		// The name is copied into the nickname field of the object getCurrentUser returns before
		// it is attached to the message.
		user.setNickName(user.getName());
		info.setUser(user);
		// The rolled value travels in the price field; the type text goes in name, which receivers
		// read with type "myGame".
		info.setPrice(String.valueOf(index));
		info.setName(type);
		info.setType("myGame");
		final int position = ((LiveActivity) mContext).addMyMessage(info);
		if(!NetworkState.isNetWorkConnected(mContext)){
			setMsgSendResult(-1, position, false);
		}else{
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("content", index);
			// The session id goes in the query string and the room id in the path. The form fields
			// carry the type and the rolled value.
			HttpUtils.postJsonObject(NetWorkInfo.room_action_url + mRoom + "/gameface?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						// Code 0 marks the row sent. Any other code marks it failed and shows the
						// server's "info" text. If response parsing fails, no result is broadcast.
						if(code == 0){
							setMsgSendResult(1, position, false);
						}else{
							setMsgSendResult(-1, position, false);
							new MyToast(mContext, response.getString("info")).show();
						}
					} catch (JSONException e) {
					}
				}
				
				// A transport or HTTP failure marks the row failed and shows the network failure
				// toast.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					setMsgSendResult(-1, position, false);
					new MyToast(mContext, mContext.getString(R.string.network_fail)).show();
				}
			});
		}
	}
	
	//重发游戏表情
	public static void retrySendGameFace(String type,final List<ChatInfo> listInfos,final int position){
		// Re-posts a game face for an existing row with a newly rolled value. Unlike sendGameMsg,
		// the connectivity check happens before the roll.
		if(!NetworkState.isNetWorkConnected(mContext)){
			setMsgSendResult(-1, position, false);
		}else{
			Random rd = new Random();
			int indec;
			if (type.equals("骰子")) {
				 indec = rd.nextInt(6) + 1;
			}else{
				 indec = rd.nextInt(3) + 1;
			}
			final int index = indec;
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("content", index);
			HttpUtils.postJsonObject(NetWorkInfo.room_action_url + mRoom + "/gameface?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if(code == 0){
							// The displayed value is replaced only after the server accepts the
							// new roll, so a failed retry keeps the old value at that position.
							listInfos.get(position).setPrice(String.valueOf(index));
							setMsgSendResult(1, position, false);
						}else{
							setMsgSendResult(-1, position, false);
							new MyToast(mContext, response.getString("info")).show();
						}
					} catch (JSONException e) {
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					setMsgSendResult(-1, position, false);
					new MyToast(mContext, mContext.getString(R.string.network_fail)).show();
				}
			});
		}
	}
			
	/**
	 * Sends operation 24 with an empty data string and a Bundle holding "statu" (1 for sent, -1
	 * for failed), "position" and "gossip". It is silently dropped once mContext is null.
	 */
	private static void setMsgSendResult(int resultStatu, int position, boolean gossip){
		Bundle data = new Bundle();
		data.putInt("statu", resultStatu);
		data.putInt("position", position);
		data.putBoolean("gossip", gossip);
		sendRoomMessage(24,"",data);
	}

	/**
	 * Parses a batch of room chat messages under "msgs". Each entry becomes type "chat" with its
	 * user parsed from userdata and its text taken from chatdata.info. The whole batch is
	 * broadcast as one operation 2; a JSONException anywhere drops the entire batch.
	 */
	static final Pomelo2Client.MsgListener onChatData = new Pomelo2Client.MsgListener() {

		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray jo = o.getJSONArray("msgs");
				List<ChatInfo> infos = JsonUtil.jsonToBeanArray(
						jo.toString(), ChatInfo.class);
				for (ChatInfo info : infos) {
					info.setType("chat");
					info.setUser(JsonUtil.jsonToBean(
							info.getUserdata().toString(), ChatUser.class));
					JSONObject chatdata = new JSONObject(
							info.getChatdata());
					String chatMsg = chatdata.getString("info");
					// isNull is true for both a missing key and a JSON null, and either case makes
					// this a public message. Otherwise the userdata object becomes the ToUser of a
					// directed message.
					if (chatdata.isNull("userdata")) {
						info.setChatBean(new RoomChatBean(chatMsg));
					} else {
						ToUser toUser = JsonUtil
								.jsonToBean(
										chatdata.getJSONObject(
												"userdata").toString(),
										ToUser.class);
						info.setChatBean(new RoomChatBean(chatMsg, toUser));
					}
				}
				sendRoomMessage(2, JsonUtil.objectToJson(infos));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 私信聊天
	 */
	static final Pomelo2Client.MsgListener onGossipData = new Pomelo2Client.MsgListener() {

		// Private messages are built field by field from the oper_ keys, with the text from
		// "context" stored as chatdata. They are broadcast together as operation 3.
		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray jo = o.getJSONArray("msgs");
				JSONObject obj;
				List<ChatInfo> infos = new ArrayList<ChatInfo>();
				for (int i = 0; i < jo.length(); i++) {
					obj = jo.getJSONObject(i);
					ChatInfo info = new ChatInfo();
					info.setType("priChat");
					info.setUid(obj.getString("oper_uid"));
					info.setLevel(obj.getInt("oper_level"));
					info.setName(obj.getString("oper_name"));
					info.setUser(JsonUtil.jsonToBean(
							obj.getString("oper_userdata"), ChatUser.class));
					info.setChatdata(obj.getString("context"));
					infos.add(info);
				}

				sendRoomMessage(3, JsonUtil.objectToJson(infos));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 加入房间
	 */
	static final Pomelo2Client.MsgListener onAddData = new Pomelo2Client.MsgListener() {
		// Entry notices share operation 2 with chat, so receivers tell them apart by the type
		// "enter".
		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray jo = o.getJSONArray("msgs");
				List<ChatInfo> infos = JsonUtil.jsonToBeanArray(jo.toString(),
						ChatInfo.class);
				for (ChatInfo info : infos) {
					info.setType("enter");
					info.setUser(JsonUtil.jsonToBean(
							info.getUserdata(), ChatUser.class));
				}
				sendRoomMessage(2, JsonUtil.objectToJson(infos));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 禁言广播
	 */
	static final Pomelo2Client.MsgListener onForbidTalk = new Pomelo2Client.MsgListener() {
		// Only msgs[0] is read. A forbid value of "1" produces type "forbid" and any other value
		// produces "unbid". The affected user goes in user, the acting manager in manager, and the
		// result is broadcast as operation 4.
		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray jo = o.getJSONArray("msgs");
				JSONObject response = jo.getJSONObject(0);
				ChatInfo info = new ChatInfo();
				ChatUser oper_user = JsonUtil.jsonToBean(
						response.getString("oper_userdata"), ChatUser.class);
				ChatUser user = JsonUtil.jsonToBean(
						response.getString("userdata"), ChatUser.class);
				if (response.getString("forbid").equals("1")) {
					info.setType("forbid");
				} else {
					info.setType("unbid");
				}
				info.setUser(user);
				info.setManager(oper_user);
				sendRoomMessage(4, JsonUtil.objectToJson(info));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 踢出广播
	 */
	static final Pomelo2Client.MsgListener onUserKick = new Pomelo2Client.MsgListener() {
		// Announces that another user was kicked. Only the first entry is used, and it is
		// broadcast as operation 4 with type "kick".
		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray jo = o.getJSONArray("msgs");
				JSONObject response = jo.getJSONObject(0);
				ChatInfo info = new ChatInfo();
				ChatUser oper_user = JsonUtil.jsonToBean(
						response.getString("oper_userdata"), ChatUser.class);
				ChatUser user = JsonUtil.jsonToBean(
						response.getString("userdata"), ChatUser.class);
				info.setType("kick");
				info.setUser(user);
				info.setManager(oper_user);
				sendRoomMessage(4, JsonUtil.objectToJson(info));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 踢出本人
	 */
	static final Pomelo2Client.MsgListener onKick = new Pomelo2Client.MsgListener() {
		// This device's own user was removed. The room gets operation 5, then the game service is
		// told through ONUSERKICK with an empty message.
		@Override
		public void handle(String arg) {
			sendRoomMessage(5, "");
			mSicBoHandler.sendEmptyMessage(ONUSERKICK);
		}
	};
	
	static final Pomelo2Client.MsgListener onSameUserKick = new Pomelo2Client.MsgListener() {
		// Same pattern as onKick, but with operation 6 and SAMEUSERKICK and the other-device text.
		@Override
		public void handle(String arg) {
			sendRoomMessage(6,"");
			mSicBoHandler.sendEmptyMessage(SAMEUSERKICK);
		}
	};

	/** 管理等级提高 */
	static final Pomelo2Client.MsgListener onAdminLevelUp = new Pomelo2Client.MsgListener() {
		// Example: an entry with level 2 is broadcast as operation 4 with an "admin" ChatInfo. An
		// entry with level 1 or lower is broadcast as operation 7 carrying only the user JSON.
		@Override
		public void handle(String arg) {
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray msgs = o.getJSONArray("msgs");

				for (int i = 0; i < msgs.length(); i++) {
					JSONObject response = msgs.getJSONObject(i);
					ChatInfo info = new ChatInfo();
					ChatUser oper_user = JsonUtil
							.jsonToBean(response.getString("oper_userdata"),
									ChatUser.class);
					ChatUser user = JsonUtil.jsonToBean(
							response.getString("userdata"), ChatUser.class);
					info.setLevel(response.getInt("level"));
					info.setType("admin");
					info.setUser(user);
					info.setManager(oper_user);
					if (response.getInt("level") > 1) {
						sendRoomMessage(4, JsonUtil.objectToJson(info));
					} else {
						sendRoomMessage(7, JsonUtil.objectToJson(user));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each entry's data.controltype selects a branch; entries without controltype are skipped, as
	 * are unknown types. The try wraps the whole loop, so one JSONException also drops every later
	 * entry in the batch.
	 */
	static final Pomelo2Client.MsgListener onNotify = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			Log.e(TAG, "onNotify:" + arg);
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray msgs = o.getJSONArray("msgs");
				for (int i = 0; i < msgs.length(); i++) {
					JSONObject obj = msgs.getJSONObject(i);
					JSONObject response = obj.getJSONObject("data");
					if (!response.isNull("controltype")) {
						String controlType = response.getString("controltype");
						// Gift pushes can yield up to three broadcasts, decided independently:
						// animation, jh effect, and high-price banner.
						if ("gift".equals(controlType)) { // 礼物
							JSONObject data = response.getJSONObject("data");
							ChatUser user = JsonUtil.jsonToBean(
									data.getJSONObject("oper_userdata")
											.toString(), ChatUser.class);
							ChatInfo info = new ChatInfo();
							info.setGiftCount(data.getInt("giftCount"));
							info.setGiftName(data.getString("name"));
							info.setLittleFlag(data.getInt("littleFlag"));
							info.setConfigName(data.getString("configName"));
							info.setPrice(data.getString("price"));
							info.setCreateTime(data.getString("createTime"));
							info.setLittleSwf(data.getInt("littleSwf"));
							info.setType("gift");
							info.setUser(user);
							info.setManager(JsonUtil.jsonToBean(
									data.getJSONObject("userdata"),
									ChatUser.class));
							// 只有礼物的发送者是别人的时候才会提示动画
							if (mRoom.equals(data.getString("roomId"))
									&& !user.getUid().equals(
											AppData.uid)) {
								sendRoomMessage(8, JsonUtil.objectToJson(info));
								if (info.getLittleSwf() == 1
										&& info.getConfigName().equals("jh")) {
									sendRoomMessage(9, String.valueOf(MethodTools.getJhEffectCount(info.getGiftCount())));
								}
							}
							
							if(info.getPrice() != null ){
								// The price check ignores room and sender: a price of "12000"
								// yields operation 10, while "9999" yields nothing more.
								if(Long.parseLong(info.getPrice()) >= 10000){
									sendRoomMessage(10, JsonUtil.objectToJson(info));
								}
							}
						} else if ("onlineGift".equals(controlType)) { // 魅力
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							ChatUser user = JsonUtil.jsonToBean(
									data.getJSONObject("userdata"),
									ChatUser.class);
							info.setUser(user);
							info.setLittleFlag(1);
							info.setType("charm");
							if (!user.getUid().equals(
									AppData.uid)) {
								sendRoomMessage(8, JsonUtil.objectToJson(info));
							}
						} else if ("richerLevel".equals(controlType)) { // 富豪升级
							// Level-up pushes build the user from the whole data object, then
							// overwrite the old and new level fields. The anchor variant below
							// stores newLevel as a string.
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setType("richerUp");
							ChatUser user = JsonUtil.jsonToBean(
									data.toString(), ChatUser.class);
							user.setOldLevel(data.getInt("oldLevel"));
							user.setRicherLevel(data.getInt("newLevel"));
							info.setUser(user);
							sendRoomMessage(4, JsonUtil.objectToJson(info));
						} else if("guard".equals(controlType)){ // 送守护
							JSONObject data = response.getJSONObject("data");
							sendRoomMessage(11, JsonUtil.objectToJson(JsonUtil.jsonToBean(data.getJSONObject("userdata"),
									ChatUser.class)));
						}  else if ("anchorLevel".equals(controlType)) { // 主播升级
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setType("anchorUp");
							ChatUser user = JsonUtil.jsonToBean(
									data.toString(), ChatUser.class);
							user.setOldLevel(data.getInt("oldLevel"));
							user.setAnchorLevel(data.getString("newLevel"));
							info.setUser(user);
							sendRoomMessage(4, JsonUtil.objectToJson(info));
						} else if("buyvip".equals(controlType)){ //购买VIP通知
							JSONObject data = response.getJSONObject("data");
							sendRoomMessage(12, JsonUtil.objectToJson(JsonUtil.jsonToBean(data.getJSONObject("userdata"),
									ChatUser.class)));
						} else if ("follow".equals(controlType)) { //关注
							JSONObject data = response.getJSONObject("data");
							// Only the fan count is forwarded, as text, under operation 13.
							sendRoomMessage(13, String.valueOf(data.getString("fansCount")));
						} else if ("room".equals(controlType)) { // 直播状态(play,pause,stop)
							JSONObject data = response.getJSONObject("data");
							// "play" sends the stream name as operation 14. "stop" sends operation
							// 15 with isOpenVideo and videoStream in the Bundle. "pause" sends
							// operation 16. Any other status is ignored.
							String statu = data.getString("status");
							if ("play".equals(statu)) { // 播放
								sendRoomMessage(14, data.getString("streamName"));
							} else if ("stop".equals(statu)) { // 停止
								Bundle b = new Bundle();
								b.putInt("isOpenVideo",
										data.getInt("isOpenVideo"));
								b.putString("videoStream",
										data.getString("videoName"));
								sendRoomMessage(15, "", b);
							} else if ("pause".equals(statu)) { // 暂停播放
								sendRoomMessage(16,"");
							}
						} else if ("subbroadcast".equals(controlType)) { //金币广播
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setUser(JsonUtil.jsonToBean(data.getJSONObject("userdata"),ChatUser.class));
							info.setChatdata(data.getString("content"));
							info.setType("gold_broadcast");
							info.setName(data.getString("hostName"));
							sendRoomMessage(10,JsonUtil.objectToJson(info));
						}else if("fly".equals(controlType)){ //银币广播
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setUser(JsonUtil.jsonToBean(data.getJSONObject("userdata"),ChatUser.class));
							info.setChatdata(data.getString("content"));
							info.setType("silver_broadcast");
							sendRoomMessage(10,JsonUtil.objectToJson(info));
						} else if ("luckyGift".equals(controlType)) { // 幸运礼物
							// Lucky gifts read the "list" array rather than "data", and the
							// multiplier goes into giftCount.
							JSONArray datas = response.getJSONArray("list");
							for (int n = 0; n < datas.length(); n++) {
								JSONObject data = datas.getJSONObject(n);
								ChatInfo info = new ChatInfo();
								info.setName(data.getString("nickName"));
								info.setGiftName(data.getString("giftName"));
								info.setConfigName(data
										.getString("giftConfigName"));
								info.setPrice(data.getString("price"));
								info.setGiftCount(data.getInt("multiple"));
								if (!data.isNull("showTime")) {
									info.showTime = data.getDouble("showTime");
								}
								info.setType("luckey");
								// Example: showTime 3.5 yields operation 17. A missing or
								// non-positive showTime falls back to operation 10.
								if(info.showTime>0){
									sendRoomMessage(17,JsonUtil.objectToJson(info));
								}else{
									sendRoomMessage(10,JsonUtil.objectToJson(info));
								}
							}
						} else if ("gameFace".equals(controlType)) { // 游戏表情
							JSONObject data = response.getJSONObject("data");
							ChatUser user = JsonUtil.jsonToBean(
									data.getJSONObject("userdata").toString(),
									ChatUser.class);
							// 自己发送的游戏表情将不再接受通知
							if (user.getUid().equals(AppData.uid)) {
								// continue skips the rest of this entry and moves to the next one
								// in msgs, so the user's own game faces are never shown twice.
								continue;
							}

							ChatInfo info = new ChatInfo();
							info.setUser(user);
							info.setPrice(data.getString("content"));
							info.setName(data.getString("type"));
							info.setType("game");
							// sendStatu 1 marks the pushed game face as already delivered, so it
							// is not treated as a pending send.
							info.sendStatu = 1;
							sendRoomMessage(4, JsonUtil.objectToJson(info));
						} else if ("worldbroadcast".equals(controlType)) { // 世界广播
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setUser(JsonUtil
									.jsonToBean(data.getJSONObject("userdata"),
											ChatUser.class));
							info.setName(data.getString("hostName"));
							// Types 1 to 7 each select a display type. Type 5 also replaces the
							// host name with nickName and adds multiple and price. Type 7 stores
							// the cash amount in price. Any other number becomes "other".
							int type = data.getInt("type");
							if (type == 1) { // 开宝箱
								info.setType("open_bobing");
							} else if (type == 2) { // 赢大奖
								info.setType("win_dace");
							} else if (type == 3) { // 红包开出
								info.setType("red_packet");
							} else if (type == 4) { // 赠送圣诞车
								info.setType("christmas_car");
							} else if (type == 5) { // 飞机广播
								info.setName(data.getString("nickName"));
								info.setGiftCount(data.getInt("multiple"));
								info.setPrice(data.getString("price"));
								info.setType("kmh");
							} else if (type == 6) { // 春节红包
								info.setType("spring_car");
							} else if(type == 7){ // 抢到现金红包
								info.setPrice(data.getString("cash"));
								info.setType("TYPE_BROADCAST_STRING");
							}else { // 其他类型
								info.setType("other");
							}
							// Example: a type 3 push whose roomId equals mRoom carries the raw
							// data in the Bundle under "json". Every other case sends operation 10
							// without a Bundle.
							if (mRoom.equals(data.getString("roomId"))
									&& "red_packet".equals(info.getType())){
								Bundle b = new Bundle();
								b.putString("json",data.toString());
								sendRoomMessage(10,JsonUtil.objectToJson(info),b);
							}else{
								sendRoomMessage(10,JsonUtil.objectToJson(info));
							}
						} else if("redPackageChange".equals(controlType)){ // 有抢到红包 刷新总金额;
							sendRoomMessage(18, "");
						} else if ("bettingResult".equals(controlType)) { //下注结果
							// Sends two broadcasts: first the raw data as operation 19, then a
							// summary as operation 10 with the winner in userdata, the reward in
							// giftName and the times in chatdata.
							JSONObject data = response.getJSONObject("data");
							sendRoomMessage(19, data.toString());
							ChatInfo info = new ChatInfo();
							info.setUserdata(data.getString("winNickName"));
							info.setGiftName(data.getString("rewardName"));
							info.setChatdata(data.getString("times"));
							info.setType("betResult");
							sendRoomMessage(10,JsonUtil.objectToJson(info));
						} else if ("anchorVerifyShow".equals(controlType)) { //主播点歌
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							int type = data.getInt("type");//0拒绝  2接受
							info.setName(data.getString("buyNickName"));
							info.setBuyUid(data.getString("buyUid"));
							info.setShowName(data.getString("showName"));
							info.setShowPrice(data.getString("showPrice"));
							// Type 0 sends a ready-made text line as operation 29, and type 2
							// sends a "program" item as operation 10. Other type values produce
							// nothing.
							if(type == 0){
								info.setType("noProgram");
								StringBuilder sb = new StringBuilder();
								sb.append("[系统]主播拒绝表演 ");
								sb.append(info.getName());
								sb.append(" 点播的");
								sb.append("《");
								sb.append(info.getShowName());
								sb.append("》");
								sb.append("，并返还对应聊币的节目卡");
								sendRoomMessage(29, sb.toString());
							}else if(type == 2){
								info.setType("program");
								sendRoomMessage(10,JsonUtil.objectToJson(info));
							}
						} else if("updateBet".equals(controlType)){ // 刷新赌注，不做处理
						} else if("sysAnnouncement".equals(controlType)){
							// Here "data" is an array; each announcement is sent separately as
							// operation 20 with runNum in the Bundle.
							JSONArray announces = response.getJSONArray("data");
							for (int n = 0; n < announces.length(); n++) {
								JSONObject data = announces.getJSONObject(n);
								ChatInfo info = new ChatInfo();
								info.setId(data.getString("id"));
							    info.setContent(data.getString("content"));
							    info.setUrl(data.getString("url"));
							    info.setType("sysAnnouncement");
							    Bundle b = new Bundle();
							    b.putInt("runNum",data.getInt("runNum"));
							    sendRoomMessage(20, JsonUtil.objectToJson(info),b);
							}
						} else if("richerLevelAllRoom".equals(controlType)){
							// The all-room level notices put runNum both in the ChatInfo and in
							// the Bundle under operation 20, in the same shape as announcements.
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setNickName(data.getString("nickName"));
							info.setNewLevel(data.getString("newLevel"));
							info.setRunNum(data.getInt("runNum"));
							info.setType("richerLevelAllRoom");
							Bundle b = new Bundle();
							b.putInt("runNum",data.getInt("runNum"));
							sendRoomMessage(20, JsonUtil.objectToJson(info),b);
						} else if("anchorLevelAllRoom".equals(controlType)){
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
							info.setNickName(data.getString("nickName"));
							info.setNewLevel(data.getString("newLevel"));
							info.setRunNum(data.getInt("runNum"));
							info.setType("anchorLevelAllRoom");
							Bundle b = new Bundle();
							b.putInt("runNum",data.getInt("runNum"));
							sendRoomMessage(20, JsonUtil.objectToJson(info),b);
						} else if("getgift".equals(controlType)){ //分享领礼物，全站直播间广播
							JSONObject data = response.getJSONObject("data");
							ChatInfo info = new ChatInfo();
						    info.setNickName(data.getString("username"));
						    info.setLevel(data.getJSONObject("levelInfo").getInt("richerLevel"));
						    JSONObject gift = data.getJSONObject("gift");
						    info.setGiftCount(gift.getInt("giftNum"));
						    info.setGiftName(gift.getString("giftName"));
						    info.setConfigName(gift.getString("configName"));
						    info.setType("getsharegift");
						    sendRoomMessage(10,JsonUtil.objectToJson(info));
						} else if("headlineVote".equals(controlType)){ //打赏排行投票
							JSONObject data = response.getJSONObject("data");
							sendRoomMessage(25, data.toString());
						} else if("diceGameDeclarer".equals(controlType)){//可申请上庄
							// The whole response, including controltype, goes to the game service.
							// diceGameStart additionally sends operation 21 to the room before
							// posting.
							sendSicBoMsg(response, DICEGAMEDECLARER);
						} else if("diceGameDeclarerLeave".equals(controlType)){//不允许申请上庄
							sendSicBoMsg(response, DICEGAMEDECLARERLEAVE);
						} else if("diceGameStart".equals(controlType)){//骰子竞猜开始
							sendRoomMessage(21, "");
							sendSicBoMsg(response, DICEGAMESTART);
						} else if("diceGameStake".equals(controlType)){//通知下注结果
							sendSicBoMsg(response, DICEGAMESTAKE);
						} else if("diceGameStakeResult".equals(controlType)){//通知庄家开奖结果
							sendSicBoMsg(response, DICEGAMESTAKERESULT);
						} else if("anchorMovie".equals(controlType)) {//观影票返回
							JSONObject data = response.getJSONObject("data");
							sendRoomMessage(22, data.getString("count"));
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Posts the event to mSicBoHandler so SicBoGameService runs on that handler's looper. obj
		// is a JSONObject, so the handler's instanceof check passes it through.
		private void sendSicBoMsg(JSONObject response, int what) {
			Message sicBoMsg = new Message();
			sicBoMsg.what = what;
			sicBoMsg.obj = response;
			mSicBoHandler.sendMessage(sicBoMsg);
		}
	};

	/**
	 * 当有用户离开房间的时候
	 */
	static final Pomelo2Client.MsgListener onLeaveData = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			Log.e(TAG, "onLeaveData:" + arg);
			try {
				JSONObject o = new JSONObject(arg);
				JSONArray msgs = o.getJSONArray("msgs");
				for (int i = 0; i < msgs.length(); i++) {
					JSONObject msg = msgs.getJSONObject(i);
					// Visitor uids are skipped. Every other entry's userdata string is forwarded
					// unparsed as operation 23.
					if (!msg.getString("uid").startsWith("visitor")) {//游客退出房间没有userdata数据
						String data = msg.getString("userdata");
						sendRoomMessage(23, data);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

	/** 切换大小机器人通知 */
	static final Pomelo2Client.MsgListener onRobotChange = new Pomelo2Client.MsgListener() {
		// changeRobotCount pushes are received here and ignored.
		@Override
		public void handle(String arg) {
		}
	};
	
	/**
	 * Only disconnects. Listeners, the client object, bInit and the stored room data remain, so a
	 * later Login reuses them.
	 */
	public static void removeAllOn(){
		if(c != null){
			c.disconnect();
		}
	}

	/**
	 * Unregisters listeners, then disconnects and destroys the client before dropping it. Clearing
	 * bInit makes the next Login build a new client. Once mContext is null, any further broadcast
	 * from late callbacks is dropped.
	 */
	public static void release() {
		if (c != null) {
			c.unOnAll();
			c.disconnect();
			c.destroy();
			c = null;
		}
		
		mContext = null;
		mData = null;
		mRoom = null;
		bInit = false;
		// The callback fires once per registration because it is cleared straight after.
		if(callback != null){
			callback.onFinish();
			callback = null;
		}
	}
	
	/**
	 * 发送广播1
	 * @param operation 操作值
	 * @param data json
	 */
	private static void sendRoomMessage(int operation,String data){
		// Sends on the in-process LocalBroadcastManager with action "roomMsg" and the extras
		// "operation" and "data". When the context is gone, nothing is sent and no error is
		// raised.
		if(mContext != null){
		Intent intent  = new Intent();
		intent.setAction("roomMsg");
		intent.putExtra("operation", operation);
		intent.putExtra("data",data);
		intent.setPackage(mContext.getPackageName());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	/**
	 * 发送广播2
	 * @param operation 操作值
	 * @param json
	 * @param bundle
	 */
	private static void sendRoomMessage(int operation,String json,Bundle bundle){
		// Same as the two-argument form, plus the Bundle under the extra "bundle"; receivers read
		// position, runNum or raw JSON from it.
		if(mContext != null){
		Intent intent  = new Intent();
		intent.setAction("roomMsg");
		intent.putExtra("operation", operation);
		intent.putExtra("data",json);
		intent.putExtra("bundle", bundle);
		intent.setPackage(mContext.getPackageName());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	/**
	 * True from Init until release; UnInit and removeAllOn leave it unchanged.
	 */
	public static boolean getInitState(){
		return bInit;
	}
}
