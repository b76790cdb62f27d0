/*
 * Holds the server endpoint addresses the app calls, as static strings built once when the class
 * is first initialized. A static block takes the root address from MethodTools.initRootUrl(),
 * falling back to the release or test constant chosen by ISRELEASE when that lookup returns null
 * or empty. Every field declared after the block is formed by appending a path to that root.
 * Because Java runs static initializers in source order, the block must stay above those derived
 * fields. A few addresses, such as the game, storage and socket ones, do not use the root at all.
 */
package com.ixravel.xblive.tools;

import android.text.TextUtils;

/**
 * 网络接口地址等常量
 */
public class NetWorkInfo {
	
	/**
	 * 测试地址
	 */
	public static final String NS_XHBURL_TEST = "http://app.service.example";
	/**
	 * 正式地址
	 */
	public static final String NS_XHBURL_RELEASE = "http://app.service.example";
	/**
	 * 是否正式地址
	 */
	public static boolean ISRELEASE = true;
	/**
	 * CHANNNELID and channnel_Id are final, as are the two base addresses, while every other field
	 * here is a plain mutable static; their meaning is not defined in this class.
	 */
	public static final String CHANNNELID = "2";//渠道号
	public static final String channnel_Id = "10079";

	/**
	 * This group has no initializer and nothing in this class assigns it, so each field reads as
	 * null until other code sets it; unlike the fields below the static block, none is built from
	 * root_url.
	 */
	public static String app_gift_config_url;
	public static String app_good_url;
	public static String app_other_url;
	public static String app_rights_config_url;
	public static String big_gift_config_url;
	public static String car_icon_url;
	public static String gift_count_config_url;
	public static String gift_icon_url;
	public static String grab_red_url;
	public static String item_icon_url;
	public static String red_record_url;
	public static String send_red_url;
	public static String small_item_config_url;
	public static String specialcar_icon_url;
	/**
	 * 接口初始地址
	 */
	public static String root_url=null;


	static {
		// Static initializers run in source order, so by this point root_url holds its null
		// initializer and ISRELEASE is already true; a non-empty result from initRootUrl becomes
		// the root for every derived address declared below.
		root_url = MethodTools.initRootUrl();

		// TextUtils.isEmpty counts both null and an empty string as missing, so either result from
		// initRootUrl falls back to a built-in base address.
		if (TextUtils.isEmpty(root_url)) {
			// With ISRELEASE as declared, the release constant wins; assigning ISRELEASE from
			// other code first triggers this class's initialization, so such an assignment lands
			// after this choice and after every address is built, and changes none of them.
			if (ISRELEASE)
				root_url = NS_XHBURL_RELEASE;
			else
				root_url = NS_XHBURL_TEST;
		}
	}

	/**
	 * 获取session
	 */
	public static String session_url = root_url+"/session";//更新session
	/**
	 * Like each root-based field below, this is concatenated once during class initialization:
	 * with root_url resolved to R, it holds R followed by /session/getversion. Reassigning
	 * root_url afterwards does not refresh it, and moving any such declaration above the static
	 * block would make it read the null root and start with the text null.
	 */
	public static String update_url = root_url+"/session/getversion";//检查更新
	/**
	 * Same path as get_robot_from_system further down, so the two fields hold equal strings.
	 */
	public static String sensitive_url = root_url + "/rooms/sysconfig";//获取敏感字段
	public static String richer_config_url = root_url+"/configs/getricherconfig";
	public static String pushService_url = root_url+"/pushs/deviceinfo";
	public static String sessionUpdate_url = root_url+"/session/getsession";//全局接口
	public static String check_login_statu = root_url+"/session/loginstatus";//登录状态

	/**
	 * 相关登录
	 */
	public static String tuijianmano = root_url+"/actions/refuserec";//填写推荐人
	/**
	 * Shares its comment with the field above, yet this one points to fillrec while tuijianmano
	 * uses refuserec, so the two addresses are not interchangeable.
	 */
	public static String tuijianmayes = root_url+"/actions/fillrec";//填写推荐人
	public static String third_party_login_url = root_url+"/actions/loginofthird";//第三方登录具体信息
	public static String third_loginofthirdnew = root_url+"/actions/loginofthirdnew";//第三方登录具体信息
	public static String login_url = root_url+"/actions/login";//登录
	public static String mobile_phone_registration_url = root_url+"/users/phone";//手机号注册
	/**
	 * Ends with a slash, so anything a caller appends becomes the next path segment; adding
	 * another slash in front of it would double the separator.
	 */
	public static String registration_url = root_url+"/users/";//邮箱注册
	public static String registration_code_url = root_url+"/users/newsmscode";//重新获取验证码
	public static String phone_msg_commit_url = root_url+"/actions/phonesmslogin";//验证码提交
	public static String phone_msg_login_url = root_url+"/actions/newsendphoneloginsms";//发送登录验证码
	public static String phone_userlist_url = root_url+"/actions/phonesmsusers";//返回用户名及其个人信息
	public static String change_account_url = root_url+"/actions/changeAccount";//切换账户
	public static String change_account_login_url = root_url+"/actions/changeAccountLogin";//切换账户
	public static String phone_login_url = root_url+"/actions/phoneuserlogin";//用户名登录
	/**
	 * Shares its comment with mobile_phone_registration_url but points to /actions/phonesmsreg
	 * instead of /users/phone.
	 */
	public static String phone_number_registration_url = root_url+"/actions/phonesmsreg";//手机号注册
	public static String third_login_send_code_url = root_url+"/actions/thirdloignbindphonesms";
	public static String third_login_bound_url = root_url+"/actions/thirdloignbindphone";
	public static String auto_login_url = root_url+"/actions/loginbytoken";//自动登录
	/**
	 * 主界面相关
	 */
	public static String square_url = root_url+"/users";//广场接口
	/**
	 * square_url above is plain /users with no trailing slash, while registration_url and
	 * user_info_url add one.
	 */
	public static String new_square_url = root_url+"/users/newlist";//广场接口
	public static String banner_url = root_url+"/actions/geteventlist";
	public static String banner_url2 = root_url+"/actions/getnewbannerlist";
	public static String enter_image_url = root_url+"/actions/getbannerslist";
	public static String sendLocation_url = root_url+"/actions/setusercoordinate";//上传用户经纬度
	public static String sign_url = root_url + "/sign";//签到
	public static String signReward_url = root_url + "/sign/reward";//签到领取奖励
	/**
	 * 个人中心相关
	 */
	public static String bind_phone_code_url = root_url+"/users/bindphonesendcode";//重新获取绑定验证码
	public static String unbind_phone_code_url = root_url+"/users/unbindphonesendcode";//重新获取解绑验证码
	public static String bind_phone_url = root_url+"/users/bindphone";//绑定手机
	public static String unbind_phone_url = root_url+"/users/unbindphone";//解绑手机
	public static String anchor_setpwd_url =root_url+"/approom/roomPwd";
	public static String anchor_info_url = root_url+"/approom/getanchorinfo";

	/**
	 * Builds exactly the same string as registration_url, both ending in /users/.
	 */
	public static String user_info_url = root_url+"/users/";//获取用户个人信息
	public static String update_user_name = root_url+"/actions/C";//修改用户名
	public static String updatePw_url = root_url+"/users/mofpwd";//修改密码
	public static String reset_password_url = root_url+"/actions/resetpwd";//重置密码
	public static String set_password_url = root_url+"/actions/initpassword";//设置密码
	public static String login_out_url = root_url+"/actions/logout";//退出登录
	public static String upload_head_url = root_url+"/users/avatar";//上传头像
	public static String updateNick_url = root_url+"/actions/updatenickname";//修改昵称
	public static String send_code_url = root_url+"/actions/sendcodetophone";//发送验证码
	public static String back_by_phone_url = root_url+"/actions/checkpwdbyphone";//通过手机找回密码
	public static String back_by_secure_url = root_url+"/actions/checkpwdbysecure";//通过密保找回密码
	public static String update_signature_url = root_url+"/actions/updatesignature";//编辑签名
	public static String get_focus_url = root_url+"/followers/focus";//获取关注信息
	public static String attenteRecommend_url = root_url+"/actions/recommfocuslist";//获取关注推荐信息
	public static String cancel_attente_url = root_url+"/followers/del";//取消关注
	public static String is_attente_url = root_url+"/followers/isfans";//是否关注
	public static String attente_user_url = root_url+"/followers/add";//添加关注
	public static String get_fans_url = root_url+"/followers/fans";//获取粉丝信息
	public static String post_setmanager = root_url+"/approom/setmanager";//设置有无管理
	public static String check_account_url = root_url+"/actions/checkuserexists";//检查账户是否存在
	public static String user_security_url = root_url+"/actions/secure";//设置密保
	public static String rank_url = root_url+"/rank";//富豪榜
	public static String family_url = root_url+"/family";//宗族界面接口
	public static String feedback_url = root_url+"/roomactions/savesuggestion";//提交意见反馈
	/**
	 * 商店相关内容
	 */
	public static String mall_guard_url = root_url+"/configs/getguardconfigs";//守护信息
	public static String buy_guard_url = root_url+"/users/items/guard";//购买守护
	public static String car_config_url = root_url+"/configs/car";//座驾配置
	public static String change_car_url = root_url+"/users/items/carstatus";//切换座驾
	public static String buy_car_url = root_url+"/users/items/car";//购买座驾
	public static String vip_list_url = root_url+"/users/items/vipnew";//vip 列表
	public static String buy_vip_url = root_url+"/users/items/vip";//购买vip
	public static String mall_vip_url = root_url+"/configs/getvipconfigs";//VIP信息
	public static String other_prop_url = root_url+"/users/items/noraml";//其他道具列表
	/**
	 * 搜索相关
	 */
	public static String search_anchor_url = root_url+"/roomactions/searchdetail";//搜索主播
	/**
	 * Equal to sensitive_url, since both append /rooms/sysconfig.
	 */
	public static String get_robot_from_system = root_url+"/rooms/sysconfig";//从系统配置接口获取敏感字段

	/**
	 * 所有房间公共界面
	 */
	public static String room_url =root_url+"/rooms/";//进入后台
	/**
	 * room_url above and room_action_url below end with a slash, so appended room or action names
	 * need no leading separator; liveRecommend_url between them has no trailing slash.
	 */
	public static String liveRecommend_url =root_url+"/roomactions/getguessroom";//获取直播房间的猜你喜欢信息
	public static String room_action_url =root_url+"/roomactions/";//进入直播

	public static String phonelive_gift_url = root_url+"/configs/giftnew";//获取礼物列表和听筒个数
	public static String room_bags_config_url = root_url+"/configs/bags";//背包配置
	public static String user_bags_info_url = root_url+"/rooms/bags";//背包数据
	public static String gift_config_url = root_url+"/configs/gift";//礼物配置
	public static String coin_statu_url = root_url+"/roomactions/setonlinecoin";//设置在线状态
	public static String get_horn_count = root_url+"/roomactions/userhorn";//听筒个数
	public static String task_statu_url = root_url+"/roomactions/checkreward";//任务状态
	public static String get_coin_url = root_url+"/roomactions/openrewardbox";//领取打赏金币
	public static String open_box_new = root_url+"/roomactions/openrewardboxnew";
	public static String get_managers_url = root_url+"/roomactions/getroommanagers";//获取房间管理列表
	public static String get_audiences_url = root_url+"/roomactions/getroomusers";//获取房间用戶
	public static String anchor_report_url = root_url+"/roomactions/addinform";//举报主播
	public static String get_stream_url = root_url+"/rooms/getstreamname";//更新直播流
	public static String get_dailytasks_url = root_url+"/actions/getusertask";//每日任务界面
	public static String get_room_limits = root_url + "/rooms/checkroomlimit";//获取房间的限制条件（区域，折扣，vip）
	public static String get_room_password = root_url + "/rooms/checkroompwd";//获取房间密码进直播

	/**
	 * 支付宝 微信 银联支付 相关
	 */
	public static String alipay_order = root_url+"/charging/alipayaddorder";//支付宝下单
	/**
	 * This order address and the next two end with a slash, as do wx_pay_type and both payment
	 * callbacks, while alipay_order and yl_pay_order do not; an appended value therefore needs a
	 * leading slash only for those two.
	 */
	public static String ping_pay_order = root_url+"/charging/pingaddorder/";//PingPP下单
	public static String wx_pay_order = root_url+"/charging/wxpayaddorder/";//微信下单
	public static String wx_pay_order2 = root_url+"/charging/wechatapppay/";//新微信下单

	public static String wx_pay_type = root_url + "/charging/findpaytype/";//获取支付方式
	public static String yl_pay_order = root_url+"/charging/unionaddorder";//银联下单
	public static String wx_call_back_pay_complete = root_url+"/charging/wxpayreturn/";//微信回调
	public static String alipay_call_back_pay_complete = root_url+"/charging/alipayreturn/";//支付宝回调





	public static String signStateUrl = root_url + "/sign/signstatus";
	/**
	 * Ends with a slash, unlike the forward and reply addresses that follow, which do not.
	 */
	public static String dynamicSendUrl = root_url + "/dynamics/";//发送动态接口
	public static String dynamicTransmitUrl = root_url + "/dynamics/forward";//发送动态转发接口
	public static String dynamicCommentUrl = root_url + "/dynamics/reply";//发送动态评论
	/**
	 * 竞猜接口
	 */
	public static String get_bit_list_url = root_url+"/roomactions/getbettinglist";//获取竞猜列表
	public static String bet_points_url = root_url+"/roomactions/betpoints";//竞猜下注
	public static String get_bet_record_url = root_url+"/roomactions/getbetlog";//获取竞猜记录
	public static String check_warningbet_url = root_url+"/roomactions/checkhaswarningbet";//检测受否有预警未过竞猜

	/**
	 * 任务
	 */
	public static String get_task_statu_url = root_url + "/actions/gettaskstatus";//获取后台奇怪的任务接口
	public static String set_talk_statu_url = root_url + "/actions/settotaltalk";
	public static String set_watch_time_url = root_url + "/actions/settotalwatch";
	public static String get_anchormovieinfo_url = root_url+"/roomactions/getanchormovieinfo";//获取主播电影信息
	public static String share_task_url = root_url + "/actions/share";//分享的任务	

	/**
	 * 主播设置  java
	 */
	public static String get_functions_url = root_url + "/rooms/morefunc";
	public static String get_more_url = root_url + "/approom/getmore";//获取关于飞天的设置状态
	/**
	 * 云夺宝
	 */
	public static String get_recent_treasure = root_url+"/treasure/getrecent";//获取即将公布的商品
	public static String get_opening_treasure = root_url+"/treasure/getopening";//获取正在热拍中的商品 
	public static String get_all_treasure = root_url+"/treasure/getallgoodslist";//获取全部的商品
	public static String get_hot_treasure = root_url+"/treasure/gethottest";//获取本期热门的商品
	public static String get_treasures_banner_url = root_url+"/treasure/getbanners";//获取云夺宝的广告图
	public static String get_good_info_url = root_url+"/treasure/getgoodsinfo";//获取商品详情 
	public static String do_betting_url = root_url+"/treasure/dobetting";//参与竞拍
	public static String get_bet_history_url = root_url+"/treasure/getbetresults";//获取竞拍历史纪录
	public static String get_onehighlist_url = root_url+"/treasure/getroomsbetlist";//获取一定时的结果列表

	/**
	 * Uses the /home path and is a different address from anchor_info_url, which appends
	 * /approom/getanchorinfo.
	 */
	public static String get_anchordata_url = root_url+"/home/getanchorinfo";//返回主播数据
	public static String get_fansranking_url = root_url+"/home/getfanscontribute";//返回粉丝贡献数据
	/**
	 * 演出模块
	 */
	public static String get_show_program = root_url+"/show/getShowList";
	public static String get_buy_show = root_url+"/show/getBuyShowList";
	public static String getOptionShow = root_url+"/show/getOptionShow";
	public static String show_buy_show = root_url+"/show/buyShow";
	/**
	 *图形验证 
	 */
	public static String get_pic_code_url = root_url + "/actions/getsecurityscript";
	public static String pic_code_url = root_url + "/actions/getsecurityimage";
	/**
	 * 春节活动
	 */
	public static String getSpringFestivalInfo=root_url+"/roomactions/getspringfestivalinfo";
	/**
	 * 女神直播相关接口
	 */
	//获取数数游戏信息。也就是进房间来或者换庄时的状态
	public static String GET_SICBOGAMEINFO_URL=root_url+"/dicegame/getinfo";
	//是否有上局数数结果开开开
	public static String GET_LASTGAMERESUK_URL=root_url+"/dicegame/getlastinfo";
	//女神 申请上庄
	public static String POST_BEBANKER_URL=root_url+"/dicegame/bedeclarer";
	//女神 取消申请上庄
	public static String POST_NOTBEBANKER_URL=root_url+"/dicegame/canceldeclare";
	//女神 开始庄庄
	public static String POST_BANKERSTARTGAME_URL=root_url+ "/dicegame/startgame";
	//玩家丢筹码  接口
	public static String POST_PLAYBET_URL=root_url+"/dicegame/stake";
	//女神  开骰子 按钮
	public static String POST_BANKEROPENDICE=root_url+"/dicegame/opendice";
	/**
	 * 全新版本的直播对接
	 */
	public static String post_phonelive_start=root_url+"/approom/startpublish";//开始直播接口
	public static String post_phonelive_title=root_url+"/approom/setroomtitle";//发送直播标题
	public static String post_phonelive_end=root_url+"/approom/stoppublish";//结束直播
	public static String GET_PHONE_LIVE_ROOMINFO=root_url+"/approom/getroominfo";//房间信息：
	public static String ADD_PHONE_LIVE_AUDIENCE=root_url+"/approom/addliveaudiencelog";//添加观众记录
	public static String post_phonelive_pause=root_url+"/approom/pausePublishFromFlash";//暂停直播接口
	/**
	 * Differs from post_phonelive_start only by the capital P in startPublish; the strings are not
	 * equal, so whether both reach one handler depends on how the server matches paths.
	 */
	public static String post_phonelive_play=root_url+"/approom/startPublish";//开始直播接口
	public static String post_uploadroomposter=root_url+"/approom/uploadroomposter";//上传房间海报
	public static String post_getversionpatch=root_url+"/configs/getversionpatch";//查找补丁文件
	public static String post_uploadlocation=root_url+"/approom/setuserposition";//提交用户地理位置
	public static String post_getdistance=root_url+"/approom/getdistance";//获取主播的距离
	public static String post_addressUpdate=root_url+"/approom/addressUpdate";//更新主播地址
	public static String apply_sign_anchor=root_url + "/approom/applysign";//申请签约主播
	public static String check_sign_statu = root_url + "/approom/checksigninfo";//判断用户时候签约过主播
	public static String anchor_manager_info = root_url + "/approom/getHisCondoListNew";//获取管理列表
	public static String anchor_delete_manager = root_url + "/approom/delCondo";//删除管理
	public static String anchor_add_manager = root_url + "/approom/addCondo";//添加管理
	//礼物界面
	public static String gift_default_other = root_url + "/web/appimg/default/other/";
	public static String get_poster_url = root_url + "/approom/getAnchorPoster";//获取海报
	public static String use_poster_url = root_url + "/approom/useAnchorPoster";//使用海报
	public static String del_poster_url = root_url + "/approom/delAnchorPoster";//删除海报
	/**
	 * 主播数据
	 */
	public static String get_live_data = root_url + "/approom/getRoomLog";//获取房间统计接口
	public static String get_anchor_income = root_url + "/appincome/getincomebymonth";//获取主播的月收入
	public static String get_anchor_income_week = root_url + "/appincome/getincomebyweek";//获取主播的周收入
	public static String get_anchor_game_income = root_url + "/appincome/getgamedetail";//获取小游戏收入
	public static String get_recommend_data = root_url + "/appincome/getrecsummary";//获取推荐数据总览
	public static String get_recommend_detail = root_url + "/appincome/getrecdetail";//获取推荐数据详细信息页面
	//签到界面
	public static String qiandao_default_other = root_url + "/web/appimg/default/giftconfig/qiandao_";
	public static String get_share_getgift = root_url + "/roomactions/getgift";//获取分享获取的信息
	public static String join_headline_url = root_url + "/approom/joinheadline";//加入头条接口
	public static String post_applyJoinFamily = root_url + "/approom/applyJoinFamily";//申请加入家族
	public static String post_getFamilyList = root_url + "/approom/getFamilyList";//获取家族列表信息
	public static String post_createFamily = root_url + "/approom/createFamily";//创建家族
	public static String post_checkFamilyName = root_url + "/approom/checkFamilyName";//验证家族名称
	public static String post_checkFamilyShortName = root_url + "/approom/checkFamilyShortName";//验证家族简称
	public static String post_uploadFamilyLogoPic = root_url + "/approom/uploadFamilyLogoPic";//上传家族LOGO
	public static String post_isInFamily = root_url + "/approom/isInFamily";//查询当前用户是否属于家族
	/**
	 * Points to /approom/family, a different address from family_url, which is the root followed
	 * by /family alone.
	 */
	public static String get_myfamily = root_url + "/approom/family";//获取我的宗族

	/*--------------------获取后台开关大转盘信息-------------*/
	public static String post_openturntable = root_url + "/actions/openturntable";//获取后台大转盘开关
	public static String get_isacttime = root_url + "/roomactions/isacttime";//获取活动时间
	//分享红包
	public static String get_shareconfig = root_url + "/roomactions/getshareconfig";//房间内分享
	/**
	 * The three red-packet addresses here share the /shareredpacket prefix, while get_shareconfig
	 * above sits under /roomactions.
	 */
	public static String post_sharestate = root_url + "/shareredpacket/sharecheck";//分享红包状态检测
	public static String openredpackage = root_url + "/shareredpacket/open"; //开启红包
	public static String echolog = root_url + "/shareredpacket/echolog";//点击红包埋点

	/*----------------------玩个小视频---------*/
	public static String get_shortavlist = root_url + "/hhvideo/list";//小视频接口
	/*--------------------------公告接口-------*/
	public static String post_getroomheadline= root_url + "/approom/getroomheadline";//公告接口
	/*--------------------------游戏接口-------*/
	public static String NIUNIU_GAME_URL= "http://mobile.service.example/taurus";//游戏接口

	/******************************视频私聊相关接口***********************************/
	public static String 	get_chatroominfo = root_url+ "/microoms/roomlist";   //   获取房间列表
	/**
	 * The extra spaces in this block are alignment only; each value is still root_url followed by
	 * the quoted path, built at class initialization like the rest.
	 */
	public static String 	chatanchorstatuscheck = root_url+ "/micanchors/anchorstatuscheck";   //    查看主播审核状态
	public static String    apply_sign_chatanchor = root_url+ "/micanchors/anchorreg";    // 提交主播申请信息
	public static String    post_uploadchatidimg = root_url+ "/micanchors/uploadcheck";   //    上传主播身份认证图片
	public static String    getchatmicrophoneconfigure = root_url+ "/micstream/returninfo";   //      获取麦序数据
	public static String    getchatlabel = root_url+ "/micconfig/tags";   //        获取服务标签
	public static String    getaudienceinfo_chat = root_url+ "/micuser/micstatus";   //    获取麦上用户信息
	public static String    openlivepower = root_url+ "/micanchors/openliveprev";   //     开启直播权限
	public static String    openmilpower = root_url+ "/micanchors/openmicprev";   //       开启piu权限
	public static String    openchatpower = root_url+ "/micanchors/updatepriv";   //        更新主播权限
	public static String    getprice = root_url+ "/micconfig/price";   //          piu  价格设置
	public static String    updatecash = root_url+ "/micanchors/updatecash";   //        刷新可提现金额      
	public static String    drawspace = root_url+ "/microoms/spaceinfoperfect";   //       提交城市信息
	public static String    getchatanchorinfo = root_url+ "/micanchors/getanchorinfo";   //    获取主播视频房间信息
	/**
	 * Equal to post_uploadchatidimg, since both append /micanchors/uploadcheck.
	 */
	public static String    uploadpkg = root_url+ "/micanchors/uploadcheck";   //              上传主播认证图片
	/**
	 * Does not use root_url: System.getProperty returns the xblive.storage system property if it
	 * is set and the given default otherwise, read once when the class initializes, so setting the
	 * property later has no effect.
	 */
	public static String    qiniucloud  =  System.getProperty("xblive.storage", "http://storage.service.example");   //       七牛云存储模块
	/**
	 * Holds only a query suffix starting with a question mark, not an address; it forms a request
	 * only once appended to another address.
	 */
	public static String    getvideopicfromqiniuyun  =  "?vframe/jpg/offset/2";   //       七牛云存储模块取视频图片尾缀
	public static String    filedel  = root_url+  "/micanchors/filedel";   //         单个资源删除调用
	public static String    addfans  = root_url+  "/micanchors/addfans";   //        声优关注
	public static String    removefans  = root_url+  "/micanchors/removefans";   //     声优取消关注
	/**
	 * A fixed literal, not built from root_url and not overridable through a system property, so
	 * neither the root lookup nor ISRELEASE moves it.
	 */
	public static String    websocketurl  =   "ws://10.0.70.15:8081/wsserver";   //     websocket  地址
	public static String    mychatattention  = root_url+  "/micuser/myattention";   //     我关注的人
	public static String    mlgrade  = root_url+  "/micuser/grade";   //     电音等级实体
	public static String    incomelist  = root_url+  "/micanchors/incomelist";   //     计费规则
	public static String    getcashlist  = root_url+  "/micanchors/getcashlist";   //    收益提现实体列表
	public static String    incomelog  = root_url+  "/micanchors/incomelog";   //        收益提现列表
	public static String    getpassword  = root_url+  "/micuser/getxdpl";
	public static String    audiencemicapply  =   root_url+"/microoms/micapply";   //      观众申请上麦
	public static String    anchorpass  =   root_url+"/microoms/pass";   //     主播同意上麦
	public static String    chatconsume  =   root_url+"/microoms/consume";   //       计费
	public static String    chatrefuse  =   root_url+"/microoms/errorrefuse";   //     出现异常挂断电话
	public static String    getavatarinfo  =   root_url+"/microoms/getavatarinfo";   //    获取头像昵称余额
	public static String    getwebIP=   root_url+"/micconfig/socketip";   //    获取WebIP
	public static String    POST_GIFT_LIST=   root_url+"/micconfig/giftlist";   //     获取礼物列表
	public static String    socketstatus =   root_url+"/microoms/socketstatus";   //     socket 心跳
	/**
	 * Any new root-based address must stay below the static block, as this last one does, so that
	 * it is built from the resolved root rather than null.
	 */
	public static String    callpush =   root_url+"/microoms/callpush";   //     推送
}
