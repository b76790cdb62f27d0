/*
 * Holds shared constants and two small helpers for the app. The constants are result and error
 * codes, activity request codes, integer codes for room and Pomelo connection events, room-entry
 * results in hex (0x010A to 0x010C, that is 266 to 268), and the string keys used in request
 * parameters, response JSON and other lookups. The single instance, reached through getTools,
 * offers errorHandle, which reads the server's error text out of a JSON reply and passes it to
 * toastMsg, which shows it through CustomToast. Several names share one value, for example OK,
 * Pomelo_Disconnect and VIP_EXCLUSIVE_TYPE_MALL are all 0, so a number means something only
 * together with where it is used.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Apart from the singleton reference, all state here is static final constants, so the instance
 * carries nothing that changes.
 */
public class ParamsTools {

	/**
	 * Stays null until the first getTools call creates the instance.
	 */
	private static ParamsTools tools;

	/**
	 * Creates the instance on the first call and returns that same object on every later call;
	 * with the constructor private, this is the only way to obtain one.
	 */
	public static ParamsTools getTools() {
		if (tools == null)
			tools = new ParamsTools();
		return tools;
	}

	/**
	 * Private so that instances come only from getTools.
	 */
	private ParamsTools() {
	}

	/**
	 *  当前网络不可用
	 */
	public static final int CURRENT_NETWORK_NOT_AVAILABLE = 75;

	/**
	 * 请求失败
	 */
	public static final int REQUEST_FAIL_CODE = 73;
	
	/**
	 * Value 74 lies between REQUEST_FAIL_CODE (73) and CURRENT_NETWORK_NOT_AVAILABLE (75); the
	 * three stay distinct, so a caller can tell them apart by value alone.
	 */
	public static final int SECURITY_ANSWER_INPUT_EMPTY = 74;

	/** 成功 */
	public static final int OK = 0;

	/**
	 * Same value, 117, as USER_NAME_EXISTS below, so a code of 117 matches both names.
	 */
	public static final int KEY_ALREADY_REGISTRATION_ACCOUNT = 117;

	/**
	 * 125 marks a nickname already taken, kept apart from the 117 used for a taken account name.
	 */
	public static final int KEY_ALREADY_REGISTRATION_NICKNAME = 125;


	/**
	 * 设置密码  界面传递requestCode
	 */
	public static final int START_ACTIVITY_SET_PASSWORD = 8;
	/**
	 * Request codes 2 through 8 each name a different screen to start, and no value repeats among
	 * them, so a returned request code maps back to exactly one of these screens. They do overlap
	 * with the On_ message codes, which are a separate set of numbers.
	 */
	public static final int START_ACTIVITY_SMS = 7;
	public static final int START_ACTIVITY_MYACCOUNT = 6;

	/**
	 * 注册界面启动requestCode
	 */
	public static final int START_ACTIVITY_REGISTRATION_REQUEST_CODE = 5;

	/**
	 * 自己设置账号信息
	 */
	public static final int START_ACTIVITY_UPDATE_PW_REQUEST_CODE = 4;

	/**
	 * 找回密码
	 */
	public static final int START_ACTIVITY_RESET_PW_REQUEST_CODE = 3;

	/**
	 * 登录/设置安全问题
	 */
	public static final int START_ACTIVITY_BACK_REQUEST_CODE = 2;

	/** 进入房间限制 */
	public static final int RESULT_ENTER_ROOM_LIMIT = 0x010B;

	/** 进入房间密码 */
	public static final int RESULT_LIMIT_PASSWORD = 0x010A;

	/** 进入房间密码错误 */
	public static final int RESULT_LIMIT_PASSWORD_ERROR = 0x010C;

	/** 用户名已存在 */
	public static final int USER_NAME_EXISTS = 117;

	/** Pomelo失败 */
	public static final int Pomelo_Connect_Fail = -1;

	/** Pomelo断开 */
	public static final int Pomelo_Disconnect = 0;

	/** Pomelo连接 */
	public static final int Pomelo_Connected = 1;

	/** 发布聊天消息 */
	public static final int On_Chat_Message = 2;

	/** 开播或者停播 */
	public static final int On_Gossip_Message = 3;

	/** 房间管理员消息 */
	public static final int On_Manage_Message = 4;

	/** 踢他 */
	public static final int On_Kick_Message = 5;

	/** 发布提示相同用户进入房间的消息 */
	public static final int On_SameUser_Message = 6;

	/** 取消管理 */
	public static final int On_Cancel_Manager = 7;

	/** 发送礼物消息 */
	public static final int On_Gift_Message = 8;

	/** 发送鲜花 */
	public static final int On_Flower_Effect = 9;

	/** 关播 */
	public static final int CLOSE = 28;

	/** 广播消息 */
	public static final int On_Broadcast_Message = 10;
	/** 守护消息 */
	public static final int On_Guard_Message = 11;

	/** 贵族消息 */
	public static final int On_Vip_Message = 12;

	/** 房间人数 */
	public static final int On_Attente_Message = 13;

	/** 主播开始播放 */
	public static final int On_Play_Video = 14;

	/** 主播停止播放 */
	public static final int On_Stop_Video = 15;

	/** 主播暂停播放 */
	public static final int On_Pause_Video = 16;

	/** 更新中奖信息 */
	public static final int On_Lucky_Reward = 17;

	/** 红包消息 */
	public static final int On_RedPacket_Reduce = 18;

	/** 投注奖励 */
	public static final int On_BetReward_Message = 19;

	/** 系统公告 */
	public static final int On_System_Notice = 20;

	/** 骰子类弹窗 */
	public static final int On_Sicbo_Popwin = 21;

	/** 主播主动开始视频 */
	public static final int On_Anchor_Movie = 22;

	/** 主动离开房间 */
	public static final int On_Leave_Message = 23;

	/** 更新送礼后主播收取的钻石 */
	public static final int On_Message_Result = 24;

	/** 发送顶部横幅消息,系统公告 */
	public static final int On_TopLine_Notice = 25;

	/** 隐藏视频按钮 */
	public static final int Hide_Video_Button = 26;

	/** 无视频文件 */
	public static final int NO_VIDEO_MSG = 27;

	/** 添加消息 */
	public static final int Add_Message = 29;

	/** 视频展示 */
	public static final int showVideoView = 30;

	/**
	 * 房间消息
	 */
	public static final String ROOM_MESSAGE = "roomMsg";

	/** 普通vip */
	public static final int VIP_EXCLUSIVE_TYPE_NARMAL = 1;

	/** 至尊vip */
	public static final int VIP_EXCLUSIVE_TYPE_EXTREME = 2;

	/** 商城vip */
	public static final int VIP_EXCLUSIVE_TYPE_MALL = 0;

	/**---------------------------------以下与登录注册相关--------------------------------------**/
	/** 请求参数 */
	public static final String REQUEST_PARAMS_UID = "uid";
	/** 房间id*/
	public static final String REQUEST_PARAMS_ROOM_ID = "roomId";
	/** 用户名*/
	public static final String REQUEST_PARAMS_USERNAME = "userName";

	/**
	 * Key strings are case-sensitive: "clientID" keeps its capital letters, unlike the lower-case
	 * "deviceid" and "platform" keys below.
	 */
	public static final String REQUEST_PARAMS_CLIENT_ID = "clientID";

	/**
	 * The constant named USERICON holds the key "avatar", so searches by key text must look for
	 * "avatar".
	 */
	public static final String REQUEST_PARAMS_USERICON = "avatar";

	/**
	 * All lower case, "deviceid", which is a different key from the camel-case "devInfo" further
	 * down.
	 */
	public static final String REQUEST_PARAMS_DEVICEID = "deviceid";

	/**
	 * Further down, REQUEST_PARAMS_SMSCODE and REQUEST_PARAMS_SMS_CODE both hold "smsCode", so
	 * either name yields the same key.
	 */
	public static final String REQUEST_PARAMS_PLATFORM = "platform";

	/**用户名（登录）*/
	public static final String REQUEST_PARAMS_PHONE = "phone";

	/** 密码（登录） */
	public static final String REQUEST_PARAMS_PASSWORD = "password";

	/** 旧密码(修改密码) */
	public static final String REQUEST_PARAMS_OLD_PASSWORD = "oldpassword";

	/** 新密码(修改密码) */
	public static final String REQUEST_PARAMS_NEW_PASSWORD = "newpassword";

	/** 验证码（注册） */
	public static final String REQUEST_PARAMS_SECCODE = "seccode";

	/** 手机（注册） */
	public static final String REQUEST_PARAMS_MOBILE = "mobile";

	/** 短信验证码 */
	public static final String REQUEST_PARAMS_SMSCODE = "smsCode";

	/** 新密码(注册与修改之中) */
	public static final String REQUEST_PARAMS_NEW_PW = "newPwd";

	/** 签名 */
	public static final String REQUEST_PARAMS_SIGNATRUE = "signature";

	/** 昵称 */
	public static final String REQUEST_PARAMS_NICKNAME = "nickname";

	/** 设备信息 */
	public static final String REQUEST_PARAMS_DEVINFO = "devInfo";

	/** 验证码 */
	public static final String REQUEST_PARAMS_SMS_CODE = "smsCode";

	/** 图片路径（用于设置头像） */
	public static final String REQUEST_PARAMS_PIC_1 = "pic1";

	/** 图片路径（用于设置头像） */
	public static final String REQUEST_PARAMS_PIC_2 = "pic2";

	/** 图片路径（用于设置头像） */
	public static final String REQUEST_PARAMS_PIC_3 = "pic3";

	/** 身份证（正面） */
	public static final String REQUEST_PARAMS_IDCARD_1 = "card0";

	/** 身份证（反面） */
	public static final String REQUEST_PARAMS_IDCARD_2 = "card1";

	/** PHPSESSID */
	public static final String REQUEST_PARAMS_PHPSESSID = "PHPSESSID";

	/** 新手机号 */
	public static final String REQUEST_PARAMS_TELEPHONE = "telephone";

	/** QQ号 */
	public static final String REQUEST_PARAMS_QQ = "QQ";

	/** 邮箱 */
	public static final String REQUEST_PARAMS_EMAIL = "email";

	/** 房间密码 */
	public static final String REQUEST_PARAMS_ROOM_PW = "roomPwd";

	/** 服务器地址 */
	public static final String REQUEST_PARAMS_POS = "pos";

	/** 直播id */
	public static final String REQUEST_PARAMS_DID = "did";

	/**
	 * A plain "num" key; paging uses the separate "page", "limit", "p" and "pageSize" keys below,
	 * and these are not interchangeable with it.
	 */
	public static final String REQUEST_PARAMS_NUM = "num";

	/** 内容 */
	public static final String REQUEST_PARAMS_CONTENT = "content";

	/** 页码 */
	public static final String REQUEST_PARAMS_PAGE = "page";

	/** 每页条数 */
	public static final String REQUEST_PARAMS_PAGELIMIT = "limit";

	/** 页码 */
	public static final String REQUEST_PARAMS_PAGERNUM = "p";

	/** 每页大小 */
	public static final String REQUEST_PARAMS_PAGESIZE = "pageSize";

	/** 搜索 */
	public static final String REQUEST_PARAMS_SEARCH = "search";

	/** 排序类型 */
	public static final String REQUEST_PARAMS_SORT_TYPE = "sortType";

	/** 类型 */
	public static final String REQUEST_PARAMS_TYPE = "type";

	/** 状态 */
	public static final String REQUEST_PARAMS_STATUS = "status";
	/** 微信开放平台唯一标识 */
	public static final String REQUEST_PARAMS_UNIONID = "unionid";
	/** 开放平台ID */
	public static final String REQUEST_PARAMS_OPENID = "openId";
	/** 新浪标识 */
	public static final String REQUEST_PARAMS_SINA = "Sina";
	/** 微信标识 */
	public static final String REQUEST_PARAMS_WX = "Weixin";
	/**
	 * 问题id
	 */
	public static final String REQUEST_PARAMS_QUESTION_ID = "questionid";
	/**
	 * 回答问题内容
	 */
	public static final String REQUEST_PARAMS_ANSWER = "answer";
	/**
	 * 名称
	 */
	public static final String REQUEST_PARAMS_QUESTION_NAME = "name";
	/** 请求参数结束--------------------------------------------------------*/

	/** 返回参数*/
	/**是否强制*/
	public static final String RESPONSE_PARAMS_FORCED = "forced";
	/** 返回结果 */
	public static final String RESPONSE_PARAMS_RESULT = "result";
	/** 返回数据 */
	public static final String RESPONSE_PARAMS_SUCCESS_DATA = "data";
	/** 返回失败code */
	public static final String RESPONSE_PARAMS_SUCCESS_CODE = "code";
	/** 返回失败info */
	public static final String RESPONSE_PARAMS_SUCCESS_INFO = "info";
	/** 更新内容 */
	public static final String RESPONSE_PARAMS_UPDATE_CONTENT = "updateContent";
	/** 安全列表 */
	public static final String RESPONSE_PARAMS_SUCCESS_SECURELIST = "secureList";
	/** 问题列表 */
	public static final String RESPONSE_PARAMS_SUCCESS_ISSUES = "issues";
	/** 汽车坐骑banner图 */
	public static final String RESPONSE_PARMAS_CAR_BANNER = "carBanner";
	/** vip坐骑banner图 */
	public static final String RESPONSE_PARMAS_VIP_BANNER = "vipBanner";
	/** 金坐骑 */
	public static final String RESPONSE_PARMAS_GOLD = "goldGuard";
	/** 白金坐骑 */
	public static final String RESPONSE_PARMAS_PLATINUM = "boGuard";
	/** 银坐骑 */
	public static final String RESPONSE_PARMAS_SILVER = "silverGuard";

	/** 主播数据 */
	public static final String RESPONSE_PARAMS_ANCHORDATA = "anchorData";
	/** 其他数据 */
	public static final String RESPONSE_PARAMS_OTHER_DATA = "otherData";
	/** 推荐数据 */
	public static final String RESPONSE_PARAMS_RECOMMEND_DATA = "recData";
	/** 列表 */
	public static final String RESPONSE_PARAMS_LIST = "list";

	/** 用户ID */
	public static final String RESPONSE_PARAMS_USER_UID = "uid";
	/** 发言 */
	public static final String RESPONSE_PARAMS_CONTENT = "content";
	/** 昵称 */
	public static final String RESPONSE_PARAMS_NICKNAME = "nickName";
	/** 头像 */
	public static final String RESPONSE_PARAMS_USER_PHOTO = "poster";
	/** userName */
	public static final String RESPONSE_PARAMS_USERNAME = "userName";
	/** 点赞 */
	public static final String RESPONSE_PARAMS_POINTS = "points";
	/** control */
	public static final String RESPONSE_PARAMS_CONTROL_TYPE = "controltype";
	/** robotCount */
	public static final String RESPONSE_PARAMS_ROBOT_COUNT = "robotCount";
	/** roomId */
	public static final String RESPONSE_PARAMS_ROOM_ID = "roomId";
	/** rank */
	public static final String RESPONSE_PARAMS_RANK = "rank";
	/** 年 */
	public static final String RESPONSE_PARAMS_YEAR = "year";
	/** 月 */
	public static final String RESPONSE_PARAMS_MONTH = "month";
	/** 日 */
	public static final String RESPONSE_PARAMS_DAY = "day";
	/** 机器人名称 */
	public static final String RESPONSE_PARAMS_ROBOT_NAME = "robotname";
	/** 机器人配置 */
	public static final String RESPONSE_PARAMS_ROBOT_CONFIG = "robotConfig";
	/** 机器人聊天延迟 */
	public static final String RESPONSE_PARAMS_ROBOT_CHAT_DELAY = "robotChatDelay";
	/** 机器人聊天 */
	public static final String RESPONSE_PARAMS_ROBOT_CHAT = "robotchat";
	/** 自动机器人 */
	public static final String RESPONSE_PARAMS_AUTO_ROBOT = "autoRobot";
	/** 机器人增加延迟 */
	public static final String RESPONSE_PARAMS_ROBOT_INCREMENT_DELAY = "robotIncrementDelay";
	/** 任务时间 */
	public static final String RESPONSE_PARAMS_TASKTIME = "taskTime";
	/** 订单id */
	public static final String RESPONSE_PARAMS_ORDERID = "orderId";
	/** 返回参数结束-------------------------------------------------------*/

	public static final String KEY_PARAMS_UID = "uid";

	// 开启位置服务
	public static final String KEY_LOCATION_SERVICE_STATE = "isOpenLocationService";

	// 开启通知
	public static final String KEY_NOTIFICATION_STATE = "isOpenNotification";

	/**
	 * A separate key from KEY_NOTIFICATION_STATE, so the two flags never share one entry.
	 */
	public static final String KEY_NOTIFICATION_STATE_SIGN = "isSignNotification";
	
	/**
	 * These five keys hold the same strings as the RESPONSE_PARAMS_ROBOT_ constants above, so
	 * either set of names reaches the same entry of a map or JSON object.
	 */
	public static final String KEY_ROBOT_CHAT = "robotchat";
	public static final String KEY_ROBOT_NAME = "robotname";
	public static final String KEY_ROBOT_CONFIG = "robotConfig";
	public static final String KEY_ROBOT_CHAT_DELAY = "robotChatDelay";
	/**
	 * Matches RESPONSE_PARAMS_ROBOT_INCREMENT_DELAY letter for letter, including its camel case.
	 */
	public static final String KEY_ROBOT_INCREMENT_DELAY = "robotIncrementDelay";


	/**
	 * Each of the ten guide keys below is a distinct string, so one guide's entry never answers
	 * for another.
	 */
	public static final String KEY_LIVE_GIFT_GUIDE = "liveGiftGuide";
	public static final String KEY_LIVE_EXCLUSIVE_GUIDE = "liveExclusiveGuide";
	public static final String KEY_LIVE_HORN_GUIDE = "liveHornGuide";
	public static final String KEY_LIVE_GIFT_COUNT_GUIDE = "liveGiftCountGuide";
	/**
	 * The constant name drops GUIDE, but the key text still ends in "Guide".
	 */
	public static final String KEY_LIVE_DELAY_SEND_GIFT = "liveDelaySendGiftGuide";
	public static final String KEY_LIVE_ATTENDANCE_GUIDE = "liveAttendanceGuide";
	/**
	 * A different key from "liveDelaySendGiftGuide" above, even though both contain "SendGift".
	 */
	public static final String KEY_LIVE_SEND_GIFT_GUIDE = "liveSendGiftGuide";
	public static final String KEY_LIVE_RECHARGE_GUIDE = "liveRechargeGuide";
	public static final String KEY_LIVE_VITAMIO_GUIDE = "liveVitamioGuide";
	public static final String KEY_LIVE_HOT_GUIDE = "liveHotGuide";

	/**
	 * 请求错误返回（errorHandle）
	 * @param context
	 */
	public void errorHandle(Context context , int code , String msg){
		// msg must hold JSON object text; parseObject throws on other text before any toast is
		// shown.
		JSONObject jsonobject = JSONObject.parseObject(msg);
		// fastjson's getString gives a nested object back as JSON text, which is why the next
		// branch can parse it a second time.
		String data = jsonobject.getString(RESPONSE_PARAMS_SUCCESS_DATA);
		// Both null and "" fall to the else branch. Example: {"data":{"info":"Wrong password"}}
		// shows "Wrong password", while {"data":"","info":"Busy"} shows "Busy". A non-empty data
		// value must itself be a JSON object.
		if(data != null && !data.equals("")){
			JSONObject object = JSONObject.parseObject(data);
			String str = object.getString(RESPONSE_PARAMS_SUCCESS_INFO);
			// If the nested object has no info field, str is null and that null is what goes to
			// the toast.
			toastMsg(context, str);
		}else {
			// Used when the reply carries its message at the top level rather than inside data.
			toastMsg(context , jsonobject.getString(RESPONSE_PARAMS_SUCCESS_INFO));
		}
	}

	/**
	 * tip显示方法
	 * @param context
	 * @param str
	 */
	public void toastMsg(Context context,String str){
		// Every message errorHandle produces passes through here to CustomToast.showToast.
		CustomToast.showToast(context, str);
	}

}
