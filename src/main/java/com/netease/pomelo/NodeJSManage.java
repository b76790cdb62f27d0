/*
 * Wraps one Pomelo2Client connection to a live room server and turns its pushed routes into typed
 * events for in-app listeners. Each route listener registered in Init parses the JSON "msgs" array
 * into beans and passes each one to synPublish. synPublish posts to DisPatchDataHandler on the
 * main looper, which hands the event to every EventListener stored for that NodeJSPublishType in
 * mPublishMap. Dice game notices, kicks and connection changes go through mSicBoHandler to
 * SicBoGameService instead of, or as well as, the listeners. init or Init builds the client, Login
 * stores the room and login data before connecting, and the connected event sends the login
 * request with that stored data. release tears the client down and clears bInit so the next init
 * builds a new one.
 */
package com.netease.pomelo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.entity.CharmStar;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatInfoBean;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GossipDataBean;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.ManageActionBean;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RoomChatBean;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.niuniu.NiuniuEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.nodejs.OnLeaveData;
import com.ixravel.xblive.entity.notify.NotifyRoom;
import com.ixravel.xblive.interfaces.EventListener;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.type.ChatDataType;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeJSManage {
	private static final String TAG = "NodeJSManage";
	// 连接状态
	public static final int STATUS_CONNECTED = 0;// 已连接
	public static final int STATUS_DISCONNECTED = 1;// 未连接
	public static final int STATUS_CONNECTING = 2;// 正在连接

	public int mCurrentConnectStatus = STATUS_DISCONNECTED;
	/**
	 * Created lazily by getInstance.
	 */
	private static NodeJSManage mInstance;
	private boolean bInit = false;

	/**
	 * Set by init and compared in removeAllOn(String), so only a caller holding the current key
	 * can release the connection.
	 */
	public String mOnlyOneKey; // 当前唯一标识

	/**
	 * Keys are filled once in initManageRecevierMap. register, unRegister and publishing look up
	 * the set with get, so only types put there can be used.
	 */
	private Map<NodeJSPublishType, HashSet<EventListener>> mPublishMap = new HashMap<NodeJSPublishType, HashSet<EventListener>>();

	/**
	 * Message what codes shared by the mSicBoHandler switch, sendSicBoMsg and setListener.
	 */
	private static final int DICEGAMEDECLARER = 1;
	private static final int DICEGAMEDECLARERLEAVE = 2;
	private static final int DICEGAMESTART = 3;
	private static final int DICEGAMESTAKE = 4;
	private static final int DICEGAMESTAKERESULT = 5;
	private static final int NOTEJSCONNCETSTATUSCHANGE = 6;
	private static final int ONUSERKICK = 7;
	private static final int SAMEUSERKICK = 8;
	private static final int STOPLIVING = 9;

	/**
	 * Bound to the main looper, so publishEvent reaches listeners on the UI thread whatever thread
	 * the client callback runs on.
	 */
	private DisPatchDataHandler mHandler = new DisPatchDataHandler(
			Looper.getMainLooper());

	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that initialises this
	 * class. Each what code maps to one SicBoGameService call.
	 */
	static Handler mSicBoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is an Integer for status changes and null for kicks, so response stays null
			// unless a JSONObject was sent.
			JSONObject response = null;
			if (msg.obj instanceof JSONObject)
				response = (JSONObject) msg.obj;
			switch (msg.what) {
			case DICEGAMEDECLARER:
				SicBoGameService.getInstance().onPlayerBeBanker(response);
				break;
			case DICEGAMEDECLARERLEAVE:
				SicBoGameService.getInstance().onPlayerNotBeBanker(response);
				break;
			case DICEGAMESTART:
				SicBoGameService.getInstance().onBeginBet(response);
				break;
			case DICEGAMESTAKE:
				SicBoGameService.getInstance().onPlayerBet(response);
				break;
			case DICEGAMESTAKERESULT:
				SicBoGameService.getInstance().onGameComplete(response);
				break;
			case NOTEJSCONNCETSTATUSCHANGE:
				// obj holds the int ev boxed by setListener.
				SicBoGameService.getInstance().onNoteJSConncetStatusChange(
						(Integer) msg.obj);
				break;
			case ONUSERKICK:
				SicBoGameService.getInstance()
						.onUserKick("您已被管理员\n从直播房间中踢出!");
				break;
			case SAMEUSERKICK:
				SicBoGameService.getInstance().onUserKick("您已在其他设备上登录");
				break;
			case STOPLIVING:
				SicBoGameService.getInstance().onStopLiving();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Non-static inner handler, so it can call the enclosing instance's publishEvent.
	 */
	class DisPatchDataHandler extends Handler {

		public DisPatchDataHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only NodeJSEvent payloads are published; any other message is ignored.
			if (msg.obj instanceof NodeJSEvent) {
				NodeJSEvent event = (NodeJSEvent) msg.obj;
				publishEvent(event);
			}
		}
	};

	/**
	 * Each entry of "msgs" becomes its own onChatData event, wrapped as an onChatMsg
	 * ChatListDataBean. A parse failure drops the whole batch after printing the stack trace.
	 */
	private Pomelo2Client.MsgListener onChatData = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				List<ChatInfoBean> chatInfoBeans = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"),
						ChatInfoBean.class);
				for (ChatInfoBean infoBean : chatInfoBeans) {
					synPublish(new NodeJSEvent(NodeJSPublishType.onChatData,
							new ChatListDataBean(ChatDataType.onChatMsg,
									infoBean)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Pomelo2Client.MsgListener onGossipData = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				List<GossipDataBean> gossipDataBeans = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"),
						GossipDataBean.class);
				for (GossipDataBean dataBean : gossipDataBeans) {
					synPublish(new NodeJSEvent(NodeJSPublishType.onGossipData,
							dataBean));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Pomelo2Client.MsgListener onAddData = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				// Walked by hand rather than bound in one step, because each entry must be
				// filtered before its "userdata" string is parsed.
				JSONArray jo = new JSONObject(arg).getJSONArray("msgs");
				for (int i = 0; i < jo.length(); i++) {
					JSONObject enterData = jo.getJSONObject(i);
					// 忽略游客进入
					if (!enterData.isNull("uid")
							&& !enterData.getString("uid").startsWith("visitor")
							&& !enterData.getString("uid").startsWith("游客")) {
						ChatUser user = JsonUtil.jsonToBean(
								enterData.getString("userdata"),
								ChatUser.class);
						// Only entries whose isRepeat is 0 are published as onEnter. A user
						// already counted as present produces no second enter event.
						if (user.isRepeat == 0) {
							synPublish(new NodeJSEvent(
									NodeJSPublishType.onAddData,
									new ChatListDataBean(ChatDataType.onEnter,
											user)));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private Pomelo2Client.MsgListener onForbidTalk = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				List<ManageActionBean> actionBeans = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"),
						ManageActionBean.class);
				for (ManageActionBean actionBean : actionBeans) {
					synPublish(new NodeJSEvent(NodeJSPublishType.onForbidTalk,
							new ChatListDataBean(ChatDataType.onManageAction,
									actionBean)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Pomelo2Client.MsgListener onUserKick = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				List<ManageActionBean> actionBeans = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"),
						ManageActionBean.class);
				for (ManageActionBean actionBean : actionBeans) {
					// Tags the bean as "userKick" so listeners can tell it from forbid-talk
					// actions, which share the ManageActionBean and onManageAction types.
					actionBean.setActionType("userKick");
					synPublish(new NodeJSEvent(NodeJSPublishType.onUserKick,
							new ChatListDataBean(ChatDataType.onManageAction,
									actionBean)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The payload is ignored. Listeners get a fixed notice string, and the dice game is told
	 * through ONUSERKICK.
	 */
	private Pomelo2Client.MsgListener onKick = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			synPublish(new NodeJSEvent(NodeJSPublishType.onKick,
					"您已被管理员\n从直播房间中踢出！"));
			sendSicBoMsg(null, ONUSERKICK);
		}
	};

	/**
	 * Same pattern as onKick, with its own notice and the SAMEUSERKICK code for the dice game.
	 */
	private Pomelo2Client.MsgListener onSameUserKick = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			synPublish(new NodeJSEvent(NodeJSPublishType.onSameUserKick,
					"您已在其他设备上登录"));
			sendSicBoMsg(null, SAMEUSERKICK);
		}
	};

	private Pomelo2Client.MsgListener onAdminLevelUp = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				List<ManageActionBean> actionBeans = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"),
						ManageActionBean.class);
				for (ManageActionBean actionBean : actionBeans) {
					System.out.println("onAdminLevelUp");
					synPublish(new NodeJSEvent(
							NodeJSPublishType.onAdminLevelUp,
							new ChatListDataBean(ChatDataType.onManageAction,
									actionBean)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The three game room routes pass the raw JSON string through unparsed, leaving parsing to
	 * listeners.
	 */
	private Pomelo2Client.MsgListener userEnterGameRoom = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			synPublish(new NodeJSEvent(NodeJSPublishType.userEnterGameRoom,
					arg));
		}
	};

	private Pomelo2Client.MsgListener gameRoomBroadcast = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			synPublish(new NodeJSEvent(NodeJSPublishType.gameRoomBroadcast,
					arg));
		}
	};

	private Pomelo2Client.MsgListener gameRoomMessage = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			synPublish(new NodeJSEvent(NodeJSPublishType.gameRoomMessage, arg));
		}
	};

	/**
	 * Routes each notification by control type. richerLevel, gift, redPackageChange and unlisted
	 * types publish the whole Notify. room publishes only its data and may stop the dice game. The
	 * dice types go only to the dice game, except diceGameStart, which goes to both.
	 */
	private Pomelo2Client.MsgListener onNotify = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				System.out.println("CQ TAGFLAG" + arg);
				List<Notify> chatList = JsonUtil.fromJsonArray(
						new JSONObject(arg).getJSONArray("msgs"), Notify.class);
				for (Notify notify : chatList) {
					switch (notify.getControltype()) {
					case richerLevel:
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify));
						continue;
					case room:
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify.getData()));
						sicboFullScreen(notify);
						continue;
					case gift:
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify));
						continue;
					case diceGameDeclarer:
						// The cast expects a JSONObject payload for dice types. Any other type
						// throws, and the catch below then skips the rest of that batch.
						sendSicBoMsg((JSONObject) notify.getData(),
								DICEGAMEDECLARER);
						continue;
					case diceGameDeclarerLeave:
						sendSicBoMsg((JSONObject) notify.getData(),
								DICEGAMEDECLARERLEAVE);
						continue;
					case diceGameStart:
						sendSicBoMsg((JSONObject) notify.getData(),
								DICEGAMESTART);
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify));
						continue;
					case diceGameStake:
						sendSicBoMsg((JSONObject) notify.getData(),
								DICEGAMESTAKE);
						continue;
					case diceGameStakeResult:
						sendSicBoMsg((JSONObject) notify.getData(),
								DICEGAMESTAKERESULT);
						continue;
					case redPackageChange:
						System.out.println("redTAG"
								+ notify.getData().toString());
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify));
						continue;
					default:
						synPublish(new NodeJSEvent(NodeJSPublishType.onNotify,
								notify));
						continue;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 房间停播时通知骰宝游戏
		private void sicboFullScreen(Notify notify) {
			if (notify.getData() instanceof NotifyRoom
					&& "stop".equals(((NotifyRoom) notify.getData())
							.getStatus())) {
				mSicBoHandler.sendEmptyMessage(STOPLIVING);
			}
		}
	};

	/**
	 * The whole payload is read by OnLeaveData, giving one event per push rather than one per
	 * "msgs" entry.
	 */
	private Pomelo2Client.MsgListener onLeaveData = new Pomelo2Client.MsgListener() {
		@Override
		public void handle(String arg) {
			try {
				OnLeaveData lData = new OnLeaveData();
				lData.initFromJson(new JSONObject(arg));
				synPublish(new NodeJSEvent(NodeJSPublishType.onLeaveData,
						lData));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private NodeJSManage() {
		mHandler = new DisPatchDataHandler(Looper.getMainLooper());
		initManageRecevierMap();
	}

	/**
	 * Gives every type listeners may register for an empty HashSet. A new NodeJSPublishType must
	 * be added here before register is called with it.
	 */
	private void initManageRecevierMap() {
		mHandler = new DisPatchDataHandler(Looper.getMainLooper());
		mPublishMap.put(NodeJSPublishType.onConnectStatusChange,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onAddData,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onChatData,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onForbidTalk,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onGossipData,
				new HashSet<EventListener>());
		mPublishMap
				.put(NodeJSPublishType.onKick, new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onLeaveData,
				new HashSet<EventListener>());
		mPublishMap
				.put(NodeJSPublishType.onNotify, new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onRobotChange,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onSameUserKick,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onAdminLevelUp,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.onUserKick,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.userEnterGameRoom,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.gameRoomBroadcast,
				new HashSet<EventListener>());
		mPublishMap.put(NodeJSPublishType.gameRoomMessage,
				new HashSet<EventListener>());
		//牛牛回调
		mPublishMap.put(NodeJSPublishType.niuniuResult,
				new HashSet<EventListener>());
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static NodeJSManage getInstance() {
		if (mInstance == null) {
			synchronized (NodeJSManage.class) {
				if (mInstance == null) {
					mInstance = new NodeJSManage();
				}
			}
		}
		return mInstance;
	}

	/**
	 * A HashSet ignores a listener registered twice for the same type, so one unRegister removes
	 * it. Delivery order among listeners is not fixed.
	 */
	public void register(NodeJSPublishType type,
			EventListener listener) {
		mPublishMap.get(type).add(listener);
	}

	public void unRegister(NodeJSPublishType type,
			EventListener listener) {
		mPublishMap.get(type).remove(listener);
	}

	/**
	 * Builds a fresh event per listener and runs on the caller's thread. The login reply uses it,
	 * so that event is delivered on the request callback thread rather than through mHandler.
	 */
	private void publishEvent(NodeJSPublishType type,
			Object data) {
		for (EventListener listener : mPublishMap.get(type)) {
			listener.onReceiveEvent(null, new NodeJSEvent(type, data));
		}
	}

	/**
	 * All listeners for the event's type receive the same NodeJSEvent object, with null as the
	 * first argument.
	 */
	private <T> void publishEvent(NodeJSEvent data) {
		for (EventListener listener : mPublishMap.get(data.getType())) {
			listener.onReceiveEvent(null, data);
		}
	}

	/**
	 * The bInit guard keeps repeated calls from creating a second client. The storage stub writes
	 * nothing, returning -1, and reads null.
	 */
	public void Init() {
		if (!bInit) {
			client = new Pomelo2Client();
			client.showinit();
			client.initEX(false, false, new Client.LocalStorage() {
				@Override
				public int write(String fname) {
					return -1;
				}

				@Override
				public String read() {
					return null;
				}
			});
			// Must run before connect, because the connected event handler is what sends the login
			// request.
			setListener();// 设置连接结果事件
			client.on("roomChat", onChatData);
			client.on("enterRoom", onAddData);
			client.on("leaveRoom", onLeaveData);
			client.on("roomBroadcast", onNotify);
			client.on("forbidTalk", onForbidTalk);
			client.on("kickUserBroadcast", onUserKick);
			client.on("kickUser", onKick);
			client.on("roomKickUser", onSameUserKick);
			client.on("boardcastLevelUp", onAdminLevelUp);
			client.on("gossip", onGossipData);
			client.on("gameRoomMessage", gameRoomMessage);
			client.on("userEnterGameRoom", userEnterGameRoom);
			client.on("gameRoomBroadcast", gameRoomBroadcast);
			Log.e("", "监听注册");
			// Set only after every route is bound.
			bInit = true;
		}
	}

	/**
	 * Stores the key first. If a client already exists it is released and rebuilt, so init("B")
	 * after init("A") drops A's connection.
	 */
	public void init(String onlyOneKey) {
		mOnlyOneKey = onlyOneKey;
		if (bInit)
			release();
		Init();
	}

	public void UnInit() {
		Client.libCleanup();
	}

	private Pomelo2Client client;
	private String mRoom;
	private LoginRoomData mData;
	private boolean bLogin;

	/**
	 * init runs only when not yet initialised, so an existing client keeps its old mOnlyOneKey.
	 * mRoom and mData are set before connect because the connected handler and the send methods
	 * read them. A non-numeric port or null data is caught and only logged.
	 */
	public void Login(LoginRoomData data, String Roomid, String onlyOneKey) {
		try {
			if (!bInit) {
				init(onlyOneKey);
			}
			mRoom = Roomid;
			mData = data;
			client.connect(data.getHost(), Integer.parseInt(data.getPort()));
			System.out.println("连接成功");
		} catch (Exception e) {
			MethodTools.writeLog("login to NodeJS exception");
		}
	}

	private Handler handler = new Handler() {
	};

	/**
	 * 设置连接结果事件
	 * */
	private void setListener() {
		// A connect starts the login request and a disconnect is logged; every ev, including
		// the others, is then forwarded to the dice game as an Integer.
		client.mDefaultListener = new Pomelo2Client.DefaultMsgListener() {
			@Override
			public void handle(int ev, String arg1, String arg2) {
				System.out.println("ev=" + ev + "; arg1=" + arg1 + "; arg2="
						+ arg2);
				MethodTools.writeLog("ev=" + ev + "; arg1=" + arg1 + "; arg2="
						+ arg2);
				switch (ev) {
				case Client.PC_EV_CONNECTED:
					try {
						final JSONObject gateJson = new JSONObject();
						// mData comes from Login; the login request carries its account id, token
						// and server id.
						gateJson.put("uid", mData.getAccountid());
						gateJson.put("token", mData.getToken());
						gateJson.put("httpServerId", mData.getHttpServerId());
						client.request("connector.connectorHandler.login",
								gateJson.toString(), 10,
								new Client.RequestCallback() {
									@Override
									public void handle(int rc, String resp) {
										try {
											JSONObject dataJson = new JSONObject(
													resp);
											int code = dataJson.getInt("code");
											System.out.println("dataJson:"
													+ dataJson);
											// Only code 0 publishes, carrying the connected ev. A
											// non-zero code publishes nothing.
											if (code == 0) {
												publishEvent(
														NodeJSPublishType.onConnectStatusChange,
														ev);
											}
										} catch (JSONException e) {
											// A malformed or null reply publishes the fixed value
											// 3 instead of ev, posted through mHandler.
											synPublish(new NodeJSEvent(
													NodeJSPublishType.onConnectStatusChange,
													3));
										} catch (NullPointerException e) {
											synPublish(new NodeJSEvent(
													NodeJSPublishType.onConnectStatusChange,
													3));
										}
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case Client.PC_EV_DISCONNECT:
					Log.e("", "Client.PC_EV_DISCONNECT" + " ev:" + ev
							+ " arg1:" + arg1 + " arg2:" + arg2);
					synPublish(new NodeJSEvent(
							NodeJSPublishType.onConnectStatusChange, ev));
					break;
				default:
					break;
				}
				Message sicBoMsg = new Message();
				sicBoMsg.what = NOTEJSCONNCETSTATUSCHANGE;
				sicBoMsg.obj = ev;
				mSicBoHandler.sendMessage(sicBoMsg);
			}
		};
	}

	/**
	 * 发送魅力之星消息
	 * */
	public void sendStar(String info, CharmStar charmStar) {
		// If building the body fails, the request is still sent with whatever fields were added.
		// The reply is ignored.
		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("chatdata",
					JsonUtil.objectToJson(new RoomChatBean(info, charmStar)));
			sendmsg.put("roomId", mRoom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.request("booth.boothHandler.roomChat", sendmsg.toString(), 10,
				new Client.RequestCallback() {
					@Override
					public void handle(int rc, String resp) {

					}
				});
	}

	/**
	 * 发送文本消息
	 * */
	public void SendMsg(String str, final int position) {
		// Sends plain room chat to mRoom. The reply is ignored and nothing is published.
		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("chatdata", JsonUtil.objectToJson(new RoomChatBean(str)));
			sendmsg.put("roomId", mRoom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.request("booth.boothHandler.roomChat", sendmsg.toString(), 10,
				new Client.RequestCallback() {
					@Override
					public void handle(int rc, String resp) {

					}
				});
	}

	/**
	 * With gossip true the private "gossip" route gets uid, context and userInfo. Otherwise the
	 * text goes to room chat addressed to toUser.
	 */
	public void SendToUserMsg(final String str, final ToUser toUser,
			final boolean gossip) {
		JSONObject sendmsg = new JSONObject();
		String requestUrl;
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
						JsonUtil.objectToJson(new RoomChatBean(str, toUser)));
				sendmsg.put("roomId", mRoom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		client.request(requestUrl, sendmsg.toString(), 10,
				new Client.RequestCallback() {
					@Override
					public void handle(int rc, String resp) {
						// Only a successful gossip reply is echoed locally, as a GossipDataBean
						// flagged sent-from-me on onGossipData. Room chat success publishes
						// nothing, and a null reply is ignored.
						if (resp != null) {
							try {
								int code = new JSONObject(resp).getInt("code");
								if (code == 0) {
									if (gossip) {
										GossipDataBean dataBean = new GossipDataBean();
										dataBean.setSendFromMe(true);
										dataBean.setContext(str);
										dataBean.setToUser(toUser);
										synPublish(new NodeJSEvent(
												NodeJSPublishType.onGossipData,
												dataBean));
									}
								} else {
									System.out.println("发送失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 牛牛接口请求，结果以 niuniuResult 事件发布
	 * */
	public void niuniuPostInterface(String requestUrl, final String param, final String callback) {
		// param is passed unchanged as the request body to the route named by requestUrl.
		client.request(requestUrl, param, 10,
				new Client.RequestCallback() {
					@Override
					public void handle(int rc, String resp) {
						// Every reply, including a null resp, is published with the caller's
						// callback string, dispatched to the main thread through mHandler.
						synPublish(new NodeJSEvent(NodeJSPublishType.niuniuResult, new NiuniuEvent(resp,callback)));
					}

				});
	}
	/**
	 * response may be null, as for the two kick codes.
	 */
	private void sendSicBoMsg(JSONObject response, int what) {
		Message sicBoMsg = new Message();
		sicBoMsg.what = what;
		sicBoMsg.obj = response;
		mSicBoHandler.sendMessage(sicBoMsg);
	}

	public void sendGameMsg(String type) {

	}

	public void retrySendGameFace(final String type,
			final List<ChatInfo> listInfos, final int position) {

	}

	private void setMsgSendResult(int resultStatu, final int position,
			final boolean gossip) {
	}

	/**
	 * Only disconnects. Routes, client and bInit stay, so a later Login reconnects with the same
	 * client.
	 */
	public void removeAllOn() {
		if (client != null) {
			client.disconnect();
		}
	}

	public void removeAllOn(String onlyOneKey) {
		// mOnlyOneKey stored as "A" and a call with "B" does nothing. A null argument throws.
		if (onlyOneKey.equals(mOnlyOneKey)) {
			release();
		}
	}

	/**
	 * 切换到主线程分发事件
	 * */
	private void synPublish(NodeJSEvent event) {
		Message msg = new Message();
		msg.obj = event;
		mHandler.sendMessage(msg);
	}

	/**
	 * Route listeners are removed before the connection is closed and the client destroyed.
	 * Nulling client and clearing bInit make the next init or Login build a fresh client.
	 */
	public void release() {
		if (client != null) {
			client.unOnAll();
			client.disconnect();
			client.destroy();
			client = null;
		}
		bInit = false;
	}

	/**
	 * Empties each set but keeps the keys, so register still works afterwards.
	 */
	public void clearAllListener() {
		for (Set<EventListener> set : mPublishMap.values()) {
			set.clear();
		}
	}

	/**
	 * Null until Login has stored data.
	 */
	public LoginRoomData getRoomData() {
		return mData;
	}

}
