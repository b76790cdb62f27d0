/*
 * Runs one live room. HTTP calls load the room, host and viewer data, then log in to a push server
 * and enter its room through TestEx. Pushed room events arrive as local "roomMsg" broadcasts, and
 * createMsgReceiver turns each one into a Message whose what is the operation code and whose obj
 * is the data string. Timer threads handle broadcasts, notices, gift effects, tips, balance, play
 * time, rankings and watch time, and each hands its result to the main thread through mhandler,
 * where handleMessage does the view work. onCreate builds the views and mhandler before init
 * starts the network chain; onDestroy cancels requests, queued messages, receivers and every Timer
 * field.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftCountListAdapter;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.adapter.LiveFunctionAdapter;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.controller.SicBoSimpleViewContorler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.OneHighBean;
import com.ixravel.xblive.entity.OneHighList;
import com.ixravel.xblive.entity.Robot;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.SicBoBroadCastBean;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.TopLine;
import com.ixravel.xblive.entity.TopLineButton;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.fragments.FreeGiftFragment;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.fragments.GuardAudienceFrag;
import com.ixravel.xblive.fragments.HotGiftFragment;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.ExpressionUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.JumpingBeans;
import com.ixravel.xblive.tools.LengthFilter;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.GetCoinDialog;
import com.ixravel.xblive.view.GiftCountSelectDialog;
import com.ixravel.xblive.view.LiveShareDialog;
import com.ixravel.xblive.view.LoginTipDialog;
import com.ixravel.xblive.view.OneHighDialog;
import com.ixravel.xblive.view.ProgramDialog;
import com.ixravel.xblive.view.QuanzhouShowDialog;
import com.ixravel.xblive.view.RedPacketDialog;
import com.ixravel.xblive.view.ReportAnchorDialog;
import com.ixravel.xblive.view.ShareChestsView;
import com.ixravel.xblive.view.SingRankView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.TestEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LiveActivity.java
 * @Description: 直播页面
 * 直播间
 * 直播界面
 * 直播主页面
 * <p>
 * Live room screen. Most taps first require a login and then a live connection: not logged in goes
 * to login, logged in but not connected shows a "connecting" toast, and only then does the action
 * run.
 * <p>
 * The activity acts as its own listener for radio group changes, clicks, focus changes and touch
 * events.
 */
@SuppressWarnings("deprecation")
public class LiveActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	
	/**
	 * Inflates the rank header, the chat list header, the popup windows and the dialog bodies. It
	 * is set in onCreate before initView runs, because initChatView and initRecordView both
	 * inflate headers through it.
	 */
	private LayoutInflater inflater;

	/**
	 * Request codes for the report dialog's image pickers. onActivityResult passes the album and
	 * camera results to reportDialog.addBitmapToGrid, so reportDialog must already exist when
	 * either picker returns.
	 */
	private static final int SELECT_IMG_ALBUM = 0;
	private static final int SELECT_IMG_CAMERA = 1;
	private static final int SELECT_IMG_CUT = 2;

	/**
	 * Connectivity receiver. It holds this activity only through a WeakReference, is registered in
	 * initReceiver and is unregistered in unregeditReceiver during onDestroy.
	 */
	private networkReceiver receiver;
	IntentFilter filter;
	/**
	 * True while the top and bottom control bars are shown. Tapping relayout_live flips it and
	 * changes the bars to match, and message 26 hides the bars and forces it to false, so the next
	 * tap shows them again.
	 */
	private boolean isShow = true;


	/**
	 * Local receiver for "roomMsg" broadcasts, built by createMsgReceiver. The field must be
	 * assigned before initReceiver registers it, or a null receiver would be passed to
	 * LocalBroadcastManager.
	 */
	private BroadcastReceiver msgReceiver;
	/**
	 * Action the dice-game receiver listens on. Its payload is a Parcelable bean stored under
	 * "SICBOBROADCASTBEAN_KEY", and the bean's type string selects between a chat line and a
	 * scrolling banner.
	 */
	public static final String SICBORECEIVER_ACTION = "SICBORECEIVER_ACTION";


	/**
	 * 将用户是否布置选项放在SharedPreferences内
	 */
	SharedPreferences spGift;
	/**
	 * -2 means the network type has not been read. It lies outside ConnectivityManager's type
	 * values, whose TYPE_NONE is -1, so it never clashes with a real type.
	 * Starts at -2 so it matches neither the -1 "disconnected" mark nor any ConnectivityManager
	 * type, which makes the first network broadcast always act: a toast if offline, a reconnect if
	 * online.
	 */
	int netType = -2;
	/**
	 * 正在连接节点服务器
	 */
	boolean connecting = false;
	/**
	 * Set to true only when enterNodeJsRoom succeeds. Messages 0 and 1 set it back to false. While
	 * it is false, the chat, horn, voice and gift taps show a connecting toast instead of acting.
	 */
	public boolean connected = false;
	/**
	 * Helper that draws the step-by-step guide tips. setDataNull sets it to null, so every guide
	 * message in handleMessage checks it for null before it shows a tip.
	 */
	public NewbieGuideTip newbieGuide;
	/**
	 * Built by setToUserData from the tapped user. changeToHornType (for both paid horn modes) and
	 * clearToUser set it back to null. setEditTextTag reads toUser.nickName, so a target must be
	 * set before a tag is built.
	 */
	public ToUser toUser;//聊天对象


	/**
	 * True while the input holds the private-chat tag.
	 * True for private-chat input and false for public chat. It is passed to ChatInputDialog.
	 */
	public boolean quietly = false;//悄悄话标识

	public static final int ACTION_TYPE_CHRISTMAS = 1;
	/**
	 * Message.what codes for handleMessage. They run from 31 to 58, above the literal codes -1 to
	 * 29 used for pushed room events and below 100, the TestEx-ready code, so no two cases share a
	 * value.
	 */
	private static final int BIG_GIFT_EFFECT_SHOW = 41;
	private static final int Balance_Update = 39;
	private static final int Box_Animation_Start = 45;
	private static final int LOGIN_TO_ROOM = 42;
	private static final int NEWBIE_GUIDE_ATTENDANCE = 52;
	private static final int NEWBIE_GUIDE_EXCLUSIVE_GIFT = 58;
	private static final int NEWBIE_GUIDE_GIFT_BUTTON = 50;
	private static final int NEWBIE_GUIDE_GIFT_COUNT = 54;
	private static final int NEWBIE_GUIDE_HORN = 56;
	private static final int NEWBIE_GUIDE_HOT_GIFT = 57;
	private static final int NEWBIE_GUIDE_RECHARGE = 55;
	private static final int NEWBIE_GUIDE_SEND_GIFT_BUTTON = 53;
	private static final int NEWBIE_GUIDE_VITAMIO = 51;
	private static final int On_BroadCast_Show = 33;
	private static final int On_GiftEffect_Show = 34;
	private static final int On_PlayTime_Update = 31;
	private static final int On_Refresh_Bang = 32;
	private static final int On_SystemMsg_Show = 36;
	private static final int On_Tip_Message = 35;
	private static final int Recharge_Result = 44;
	private static final int Show_Win_Effect = 37;
	private static final int Watch_Time = 38;
	private static final int daliwu_show_gif = 43;
	/**
	 * Static and shared across instances; a gift chosen in one room stays selected in the next
	 * until replaced.
	 * select gift
	 */
	public static LiveGift selectGift;// 用户选择要赠送的礼物
	/**
	 * Static, so it is shared by every LiveActivity instance. The most recently created instance
	 * overwrites it in onCreate.
	 * Static, so the value is shared by all instances. It is the room path segment of the enter
	 * URL.
	 * Static, so every LiveActivity instance sees the last value written. It is sent as uid,
	 * profile id and anchorId.
	 * Static uid compared against clicked users to detect the host, and against AppData.uid to
	 * detect whether the viewer is the host.
	 * target user info
	 */
	public static String userId; // 房间用户
	/**
	 * Static like userId and robotCount, so the value carries over from one instance to the next.
	 * Static, so it is shared by every instance of this activity.
	 */
	private static int currentViewpager = 0;
	/**
	 * Set once, from the server's robotCount, the first time getAudienceCounts succeeds. Kicking a
	 * robot from the user window lowers it by one. Because it is static, a new room starts with
	 * the value left by the previous one until its own counts arrive.
	 */
	public static int robotCount = 0;
	/**
	 * Public chat adapter over lstInfo. list_chat shows either this adapter or priAdapter, and the
	 * cbChatType listener swaps them when the chat type changes.
	 */
	SquareLiveChatAdapter adapter;
	/** select page */
	private TextView aud_manage;
	//观众列表部分=================================================
	private TextView aud_normal;
	private TextView aud_vip;
	/**
	 * Total-count URL. It is built when enterNodeJsRoom succeeds and is requested through
	 * getAudienceCounts right after.
	 */
	String audienceUrl;
	private View audience_view;
	// fragment for gift panel
	GiftPackageFrag bagFrag;
	/**
	 * Balance polling. showGiftView starts it and hideGiftWindow stops it. Every 10 s the task
	 * posts Balance_Update, but only while the gift panel is visible.
	 */
	TimerTask balanceTask;
	Timer balanceTimer;
	/**
	 * List header showing the top three contributors. It is attached to list_record only while the
	 * rank tab is checked and is removed again when the record tab is chosen.
	 */
	View bangHead;
	/**
	 * One RequestParams object shared by the three chained rank requests. refreshBangList rewrites
	 * its rankType before each request, so the requests must run one after another, as the
	 * onFinish chain makes them.
	 */
	RequestParams bangParams;
	/**
	 * The first tap on rb_bang only sets this flag; the next tap opens the rank-period popup.
	 * Choosing the record tab clears it, so the tap after that again only marks the tab.
	 */
	boolean bangRadioChecked;
	TimerTask bangTask;
	Timer bangTimer;
	/**
	 * Created fresh by bangTypepWindowInstance each time the popup is requested, so the entry it
	 * hides always matches the current bangType.
	 */
	PopupWindow bangTypeWindow;
	/**
	 * Rank URL. It stays null until getBangList runs, and On_Refresh_Bang does nothing while it is
	 * null, so early timer ticks cannot start a request without a URL.
	 */
	String bangUrl;
	/**
	 * 投注游乐中心中奖后通知所有人
	 */
	AnimationSet betRewardSet;
	/**
	 * Queue for the large gift card: gifts whose littleFlag is 0 and whose count is below 50.
	 * giftMsgTask hands them out one at a time as daliwu_show_gif while isgift2 is false and
	 * neither effect view is visible.
	 */
	List<ChatInfo> bigGiftMsg;
	AnimationSet bigGiftSet;
	/**
	 * Shake animation for the reward box. It starts when a countdown finishes or on
	 * Box_Animation_Start, and openRewardBox clears it when the box is opened.
	 */
	private Animation boxShakeAnim;
	TimerTask broadTask;
	// 二楼布局对象
	/**
	 * 活动滚动条
	 */
	private HorizontalScrollView broad_scroll_view;
	/**
	 * Content row inside broad_scroll_view. Its measured width minus the scroll view's width is
	 * the distance the banner runnable scrolls before it hides the banner.
	 */
	private LinearLayout broad_view;
	Timer broadcastTimer;
	AnimationSet carSet;
	/**
	 * 汽车进场View
	 */
	View car_enter_view;
	/**
	 * Host charm value parsed from hoster.charmExp on each room load. Every "charm" event adds one
	 * and rewrites tv_charm.
	 */
	int charms;
	private View chat_view;
	AnimationSet chriWinSet;
	/**
	 * Data of the user shown in the user card. showUserWindow sets it to null first and it stays
	 * null until getuserdata returns, so the card's buttons check it before acting.
	 */
	ChatUser clickUser;
	RelativeLayout count_select;
	// bottom tabs and their cursor
	private int currentItem; // 当前的页卡索引
	/**
	 * The viewer's own user data, built from visitorInfo on each room load. When the viewer's own
	 * enter event arrives, the server's copy replaces it.
	 */
	ChatUser currentUser;//当前用户
	/**
	 * The most recent chat input dialog. onStop dismisses it if it is showing, and sendHornMsg
	 * clears and closes it after a horn message goes out.
	 */
	ChatInputDialog dialog;
	private RelativeLayout dianyingpiaoBg;
	private TextView dianyingpiaoNum;
	TranslateAnimation downAnimation;
	/**
	 * SPannableString
	 */
	SpannableString downSpan;
	/**
	 * Play-time ticker. Each tick adds 6 to playTime and posts On_PlayTime_Update. Pause and stop
	 * events cancel it and reset playTime to 0.
	 */
	TimerTask durationTask;
	Timer durationTimer;
	/**
	 * Timing stamps from System.nanoTime, where 0 means no measurement is pending. Each stamp is
	 * written to the log in milliseconds on the matching success and then reset. Retries keep the
	 * first stamp, so the logged time includes every failed attempt.
	 */
	long enterNodeTime;
	long enterRoomTime;
	Drawable familyBadge;
	/**
	 * Uids of robots muted from the user card. A robot is added on forbid and removed on regain.
	 */
	List<String> forbidRobot;
	FreeGiftFragment freeFrag;
	/**
	 * 金币UI
	 */
	View get_coin_view;
	private ImageView giftBox;//礼物盒
	ArrayList<Fragment> giftFragList;
	private ImageView giftImage;//礼物子
	private List<ImageView> giftImages;//存放礼物的集合
	/**
	 * Effect dispatcher. Every 100 ms giftMsgTask checks the small-gift, large-gift and win queues
	 * and sends at most one item from each.
	 */
	TimerTask giftMsgTask;
	Timer giftMsgTimer;
	AnimationSet giftSet;
	/**
	 * Backgrounds for view_effects. showBigEffects loads each on first use and chooses one by
	 * where the gift count sits in AppData.giftCounts.
	 */
	Drawable gift_bg_high;
	Drawable gift_bg_low;
	Drawable gift_bg_mid;
	// 打开礼物的view控件
	/**
	 * 礼物视图
	 */
	View gift_view;//房间礼物视图
	/**
	 * 礼物窗口
	 */
	View gift_window;
	GuardAudienceFrag guardFrag;
	GridView gv_functions;
	//窗口的高度
	int h;
	boolean haswarningbet;
	/**
	 * 当前主播信息
	 */
	private RoomHoster hoster;
	HotGiftFragment hotFrag;
	// 顶部布局对象
	private ImageView ib_live_attente; //关注
	private TextView ib_live_feedback;//反馈
	private TextView ib_live_personal; //个人信息
	private TextView ib_live_refresh;//刷新
	private TextView ib_live_report;//举报
	private ImageView ib_live_return; //返回
	private ImageView ib_live_share; //分享
	private ImageView ib_more_menu;    //更多
	ImageLoader imageLoader;
	/**
	 * 输入UI
	 */
	View input_view;
	boolean isShowingRecord;
	/**
	 * Chat messages counted since the tip timer was last reset. tipItemAdd restarts the tip timer
	 * when the count reaches 100, and On_Tip_Message sets it back to 0.
	 */
	int itemCount;
	ImageView ivBigGift;
	ImageView ivLevel;
	/**
	 * 语音表情按钮
	 */
	private ImageView iv_anchor_expression; // 表情按钮
	private ImageView iv_anchor_level; //主播等级
	ImageView iv_car;
	ImageView iv_gift;
	/**
	 * 喇叭按钮
	 */
	private ImageView iv_horn; // 小喇叭按钮
	/**
	 * 中奖礼物图标
	 */
	ImageView iv_icon;
	/**
	 * 礼物按钮
	 */
	private ImageView iv_live_gift;
	/**
	 * Main-function button. getMoreFunctions stores the Function whose isMainFunc is 1 as its tag,
	 * and showSicBoPopWindow reads that tag to decide whether to flash the game hint.
	 */
	ImageView iv_menu;
	/**
	 * Dot shown when a private message arrives while public chat is displayed. Switching to
	 * private chat hides it.
	 */
	ImageView iv_msg_mark;
	private ImageView iv_poster;
	/**
	 * 金币关闭图片
	 */
	ImageView iv_reward;
	ImageView iv_reward_gift;
	/**
	 * 金币打开图片
	 */
	ImageView iv_reward_open;
	ImageView iv_select_gift; // 选择赠送礼物的图片
	public ImageView iv_sicbopop;
	ImageView iv_star_head;
	ImageView iv_star_tail;
	private ImageView iv_stt;
	private ImageView iv_zf_level; //主播星级
	/**
	 * 直播间控件
	 */
	private LinearLayout layout_live_button;
	private LinearLayout layout_live_menu;
	AnimationSet levelSet;
	/**
	 * 等级提升动画
	 */
	View levelUp_view;
	/**
	 * Robot audience entries created in getAudienceCounts. Forbid, regain, kick and setToUserData
	 * search this list by uid, because robots are handled locally rather than through the server.
	 */
	private List<ChatInfo> listRobot;
	// 列表框
	private ListView list_chat;//房间聊天、私信列表
	// 中间消息列表部分 ------------
	/**
	 * 送礼记录
	 */
	ListView list_record;//礼物记录列表
	/**
	 * Quarter-width bar under the four tabs. onCheckedChanged slides it between x positions 0, w,
	 * 2w and 3w, where w is a quarter of the screen width.
	 */
	View live_cursor; // 封装下沉细条的对象
	LoginTipDialog loginDialog;
	long loginToNodeTime;
	List<String> lstBigGifts;
	/**
	 * Queue of world broadcasts. It is a synchronized list because handleMessage adds to it on the
	 * main thread while broadTask reads and removes from it on the timer thread.
	 */
	List<ChatInfo> lstBroadCast;
	/**
	 * Queue for the count-driven gift effects, that is gifts sent 50 or more at a time.
	 * giftMsgTask takes one item at a time while isgift is false.
	 */
	List<ChatInfo> lstGiftMsg;
	/**
	 * 聊天记录实体类
	 */
	List<ChatInfo> lstInfo;
	List<ChatInfo> lstKmhMsg;//Kmh待播放消息
	/**
	 * Queue of system notices. Message 20 may add the same notice several times, so it scrolls
	 * repeatedly.
	 */
	List<ChatInfo> lstNotice;
	// 公告，广播、礼物消息列表
	List<ChatInfo> lstPriChat;//私信
	/**
	 * 记录实体类
	 */
	List<ChatInfo> lstRecord;//礼物记录
	private ImageView mImageViewSpecialCar;
	// choose gift pop
	PopupWindow mPopupWindow;
	private View mSpecialCarLayout;
	private TextView mTextViewSpecialCar;
	// fragments for audience panel
	ManagerAudienceFrag manageFrag;
	/**
	 * Daily reward-box limit read by checkStatu. A new countdown starts only while rewardTimes is
	 * below it.
	 */
	int maxTimes;
	/**
	 * This is null while no coin countdown is running. stopCoinTimer cancels it and clears it.
	 * Holds the most recently started timer. Each new start replaces the reference.
	 */
	RewardCountDown mcd;
	/**
	 * The single Handler for work sent from timers, receivers and background threads. It is
	 * created in onCreate before initView, because initChatView starts the gift-effect timer,
	 * whose task posts to it.
	 */
	private MHandler mhandler;
	/**
	 * Normal audience page, created the first time enterNodeJsRoom succeeds. Before that it is
	 * null, and several handleMessage cases check for null before using it.
	 */
	NormalAudienceFrag normalFrag;
	TimerTask noticeTask;
	Timer noticeTimer;
	private OneHighDialog ohDialog;
	private List<OneHighBean> ohdata;
	DisplayImageOptions options;
	/**
	 * Request parameters holding the session id. enterNodeJsRoom creates them on the first
	 * successful entry, and getAudienceCounts and checkStatu reuse them.
	 */
	RequestParams param;
	/**
	 * 聊天记录适配器
	 */
	PrivateChatAdapter priAdapter;
	private Random ran;//可产生随机方法
	// 百大排行相关属性
	private SingRankView rankView;
	RadioButton rb_bang;
	/**
	 * 礼物记录按钮
	 */
	private DrawableCenterRadioButton rb_gift_record;
	//房间观众人数
	private DrawableCenterRadioButton rb_live_audience;//观众列表
	/**
	 * 聊天记录按钮
	 */
	private DrawableCenterRadioButton rb_live_chat;//聊天标签
	/**
	 * 更多直播信息按钮
	 */
	private DrawableCenterRadioButton rb_live_more;
	// 播放状态框
	private LinearLayout reLayout_live_bottom;
	/**
	 * Recharge prompt. It is built once through DialogTools and shown again when a gift send fails
	 * with code 140 while it is hidden.
	 */
	Dialog rechargeDialog;
	List<View> recommend_views;
	/**
	 * 记录适配器
	 */
	GiftRecordAdapter recordAdapter;
	private View record_view;
	boolean redPacket;
	// 红包数量
	int red_value;
	/************ 中间界面的父布局 ****************/
	public RelativeLayout relayout_live; // 最底层的view
	ReportAnchorDialog reportDialog;
	/**
	 * Set when the room's activity block has rewardBox 1. checkStatu does nothing unless it is
	 * true, so rooms without the box never show the countdown.
	 */
	boolean rewardBox;
	RewardConfig rewardConfig;
	int rewardTimes;
	View reward_view;
	RadioGroup rg_bang;//包含排行榜、聊天和观众等rb标签的rg控件
	private RadioGroup rg_live;
	/**
	 * One-shot guard, so the robots are added only once even if getAudienceCounts succeeds again
	 * after a reconnect.
	 */
	private boolean robotAdded;
	private List<Robot> robotNames;
	/**
	 * Push-server login data carrying the token for room entry and moderation calls. While it is
	 * null, a successful room load starts the login chain; once it is set, later reloads skip that
	 * part.
	 */
	private LoginRoomData roomData;
	// if list view scrolled
	private boolean scrollFlag;//列表滚动标识
	private TextView scrollText;
	/**
	 * 系统滚动条
	 */
	private HorizontalScrollView scroll_system_view;
	/**
	 * One-banner-at-a-time flags. The timer thread sets each one when a banner starts, and the
	 * main thread clears it when that banner's scroll reaches the end. volatile makes each thread
	 * see the other's write.
	 */
	volatile boolean showingBroadCast;
	volatile boolean showingNotice;
	/**
	 * 滑动赠送
	 */
	LiveGift slideGift;
	private LinearLayout system_broad_view;
	private TextView system_content;
	TimerTask tipTask;
	Timer tipTimer;
	private QuanzhouShowDialog topLineDialog;
	View tree_view;
	/**
	 * 用户提升等级UI
	 */
	TextView tvName;
	private TextView tvRecharge; // 充值按钮
	TextView tv_bet_info;
	//正在连接提示
	private TextView tv_connecting;//连接中菊花UI
	TextView tv_count;
	/**
	 * Holds the chosen count as plain digits. The send paths parse it with Integer.parseInt, so
	 * only digit text is ever written to it.
	 */
	TextView tv_gift_count; // 用户选择的礼物的数量
	/**
	 * 用户余额
	 */
	TextView tv_left_cash;
	TextView tv_msg_count;//聊天列表TextView未读消息数提示
	TextView tv_multi;
	TextView tv_name;
	private TextView tv_red_count;
	/**
	 * 金币UI时间
	 */
	TextView tv_reward_time;
	TextView tv_uid;
	TextView tv_winCount;
	TextView tv_win_gift;
	TextView tv_win_name;
	private Dialog unbindPhoneDialog;
	TranslateAnimation upAnimation;
	SpannableString upSpan;
	/**
	 * 用户名
	 */
	TextView user_name;
	/**
	 * Viewer name from visitorInfo. Pushed forbid, unbid, admin, recall, guard, vip and level-up
	 * events compare against it to find events that concern this viewer.
	 */
	String username;
	// 右侧--------------------------------------------------
	/**
	 * 显示区域切换View
	 */
	private ViewFlipper vf_live;//包含房间聊天列表视图和通知列表视图
	/**
	 * 汽车中奖
	 */
	View view_car_win;
	LinearLayout view_count;
	/**
	 * 礼物效果View
	 */
	View view_effects;
	/**
	 * 礼物效果View2
	 */
	View view_effects_2;
	private LinearLayout view_loading;
	private LinearLayout view_pause;//休息中
	/**
	 * 中奖View
	 */
	View view_win;
	/**
	 * Set when a room load finds the viewer not logged in. The first visitor enter event that
	 * arrives while the chat is still empty resets the tip timer and clears this flag.
	 */
	boolean visitor_enter;
	JSONObject vistorInfo;
	/**
	 * 观众列表PAGER
	 */
	ViewPager vp_audience;
	/**
	 * Gift panel pager with three fragments: 0 bag, 1 hot, 2 free. It is bound only when the panel
	 * is opened for the first time.
	 */
	ViewPager vp_gift;
	TimerTask watchTask;
	Timer watchTimer;
	String wifiName;
	/**
	 * Queue for win banners. giftMsgTask posts the head of the queue whenever view_win is not
	 * visible.
	 */
	List<ChatInfo> winEffects;
	AnimationSet winSet;
	/**
	 * True while the gift panel's hide animation runs. A back press in that time finishes the
	 * activity instead of starting another hide.
	 */
	boolean windowHiding;
	/**
	 * Created when the field is declared, so the rank lists are never null, even before any rank
	 * data arrives.
	 * These lists are created with the activity, so they already exist when initRecordView builds
	 * the day, week and month adapters over them.
	 */
	List<BangUser> lstDayRank = new ArrayList<BangUser>();
	List<BangUser> lstWeekRank = new ArrayList<BangUser>();
	List<BangUser> lstMonthRank = new ArrayList<BangUser>();
	/**
	 * Preferences holding the guide-shown flags and the recently visited host list stored under
	 * "searchValue".
	 */
	public SharedPreferences sharedPreferences = null;
	SharedPreferences.Editor editor = null;
	/**
	 * Plain text of the last tag built by setEditTextTag. Sent text that starts with it goes to
	 * toUser with the tag removed, and the horn chooser clears input that starts with it.
	 */
	public String textHead = null;//消息或@提示
	/**
	 * Set to false in onPause and to true in onResume. The timer tasks leave their queues alone
	 * while it is false, and the effect methods return early.
	 */
	volatile boolean showEffects = true;//显示直播中的动画效果
	/**
	 * Makes startNewbieGuide run only once per activity, even when the room is loaded again.
	 */
	boolean guiding = false;
	/**
	 * 是否为重复进入节点服务器房间
	 */
	int repeatEnter = 0;
	int x = 0;
	/**
	 * Busy flags for the small and large gift-effect lanes. giftMsgTask takes the next item only
	 * while the lane's flag is false, and the effect code clears the flag when its animation ends.
	 */
	private boolean isgift = false;
	private boolean isgift2 = false;
	//富豪榜部分 -----------------------------------
	/**
	 * 榜单类型
	 * Starts as the day-list label to match the initial day adapter. Each rank tab updates the
	 * label, header and adapter together.
	 */
	String bangType = "\u8d21\u732e\u65e5\u699c";
	/**
	 * Set after initGiftWindow has run on the first panel opening. Later openings only reload the
	 * free and bag data.
	 */
	boolean isGiftInited = false;
	/**
	 * Queue of car-win notices. showCarWinEffect removes the head when its banner fades out and
	 * then starts the next one.
	 */
	List<ChatInfo> carWinInfos = new ArrayList<ChatInfo>();
	/**
	 * -1 means no countdown has reported yet. RewardCountDown sets it to seconds left, then to 0
	 * when it finishes.
	 * This value is in seconds. -1 means no countdown has run yet.
	 */
	long boxLeftTime = -1L;

	
	/**
	 * Holds the activity weakly, so queued messages and timer posts do not keep a closed screen in
	 * memory. onDestroy clears the reference, after which any message that still arrives is
	 * dropped.
	 */
	static class MHandler extends Handler {
		private WeakReference<LiveActivity> reference;

		public MHandler(LiveActivity activity) {
			reference = new WeakReference<LiveActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveActivity activity = reference.get();
			if (activity != null)
				activity.handleMessage(msg);
		}
	}

    /**
     * 倒计时
     *
     */
    class RewardCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RewardCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * At the end of the countdown the remaining time becomes 0, so openRewardBox stops
         * refusing; the timer text clears, the open-box image appears and the box shakes.
         */
        @Override
        public void onFinish() {
            boxLeftTime = 0;
            // mcd is null after stopCoinTimer, so a finish that arrives after a stop leaves the
            // views untouched, although boxLeftTime is still set to 0.
            if (mcd != null && iv_reward_open != null) {
                mcd.cancel();
                tv_reward_time.setText("");
                iv_reward_open.setVisibility(View.VISIBLE);
                iv_reward.startAnimation(boxShakeAnim);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, used in the refusal toast. Integer division drops the remainder:
            // 59,400 ms left gives 59.
            boxLeftTime = millisUntilFinished / 1000;
            tv_reward_time.setText(MethodTools.getTimeFromInt(millisUntilFinished));
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base activity applies the black status-bar colour.
		statusColor = R.color.black;
		// Tells any other open live room to finish through operation 28. It is sent before this
		// instance registers its own "roomMsg" receiver in initReceiver, so it does not close
		// itself.
		sendCloseOtherMsg();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		// Static, so the newest room overwrites the host uid for every instance.
		userId = getIntent().getStringExtra("uid");
		sharedPreferences = this.getSharedPreferences(
				getString(R.string.config_info), 0);
		editor = sharedPreferences.edit();
		// Must exist before initView, because initChatView starts the gift-effect timer, whose
		// task posts to mhandler.
		mhandler = new MHandler(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		recommend_views = new ArrayList<View>();
		// Poster and icon options. RGB_565 stores two bytes per pixel instead of four, and images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		robotNames = new ArrayList<Robot>();
		listRobot = new ArrayList<ChatInfo>();
		forbidRobot = new ArrayList<String>();
		// Provisional login state. The room load replaces it with visitorInfo's isLogin.
		isLogin = AppData.isLogined();
		robotNames.addAll(MethodTools.initRobotList());
		newbieGuide = new NewbieGuideTip(this);
		// initView must run before initListener, which attaches listeners to the views that
		// initView finds.
		initView(); // 初始化控件
		initeCursor(); // 初始化滑动条
		VideoViewManager.getInstance().loadVideo(userId, false);
		initListener();

		// If TestEx reports an init state, set-up waits for its callback, which posts message 100;
		// handleMessage then calls initNodeJS. Otherwise TestEx is initialised and the room loaded
		// straight away.
		if (TestEx.getInitState()) {
			TestEx.setNodeJSCallback(new TestEx.NodeJSCallBack() {
				@Override
				public void onFinish() {
					mhandler.sendEmptyMessage(100);
				}
			});
		} else {
			initNodeJS();
		}

		initAnimation();
	}

	/**
	 * Loads the shake animation used by the reward box.
	 */
	private void initAnimation() {
		boxShakeAnim = MethodTools.getShakeAnimation(this);

	}

	/**
	 * 初始化服务器
	 */
	private void initNodeJS() {
		TestEx.Init();
		init();
	}

	/**
	 * 初始化广播接受者
	 */
	private void initReceiver() {
		// 获取网路状态
		manager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// Records the current network type so later connectivity broadcasts can compare against
		// it. A non-wifi network gets a toast here; on wifi its name is saved so a later switch to
		// another wifi network can be detected.
		if (manager.getActiveNetworkInfo() != null) {
			netType = manager.getActiveNetworkInfo().getType();
			if (netType != ConnectivityManager.TYPE_WIFI) {
				CustomToast.showToast(R.string.no_wifi_tip);
			} else {
				wifiName = MethodTools.getWifiName(this);
			}
		}
		// The field filter keeps the connectivity filter. The local filter below is a separate one
		// for "roomMsg", which only this app's own broadcasts reach.
		receiver = new networkReceiver(this);
		// Registers the connectivity receiver; unregeditReceiver removes it in onDestroy.
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);

		// createMsgReceiver must run first; otherwise the local receiver field would still be null
		// when it is registered.
		createMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("roomMsg");
		LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, filter);
		// Dice-game broadcasts. A chat-string bean becomes a system line in the chat, and a
		// broadcast-string bean is queued as message 10, so broadTask scrolls it like any other
		// world broadcast.
		mSicBoBroadcaseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The instanceof test also fails for a missing extra, so a broadcast without a
				// bean does nothing.
				if (intent
						.getParcelableExtra("SICBOBROADCASTBEAN_KEY") instanceof SicBoBroadCastBean) {
					SicBoBroadCastBean bean = (SicBoBroadCastBean) intent
							.getParcelableExtra("SICBOBROADCASTBEAN_KEY");
					if (bean.getType().equals(
							"TYPE_CHAT_STRING")) {
						
						ChatInfo msgInfo = new ChatInfo();
						msgInfo.setChatdata(bean.getContent());
						msgInfo.setType("message");
						addChatMessage(msgInfo);
					}
				    else
					if (bean.getType().equals(
							"TYPE_BROADCAST_STRING")) {
						ChatInfo chatInfo=new ChatInfo();
						chatInfo.setChatdata(bean.getContent());
						chatInfo.setType(bean.getType());
						Message message=new Message();
						message.what=10;
						// Sent as JSON because case 10 parses its data the same way it parses
						// pushed broadcasts.
						message.obj=JsonUtil.objectToJson(chatInfo);
						mhandler.sendMessage(message);
					}
				    
				    }
				}
        };
        IntentFilter intentFilter=new IntentFilter(SICBORECEIVER_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mSicBoBroadcaseReceiver, intentFilter);
	}
	private BroadcastReceiver mSicBoBroadcaseReceiver;
	private MyPhoneStateListener phoneListener;
	private SicBoSimpleViewContorler mSicBoSimpleViewControler;
	/**
	 * Registers a view controller with the shared game service; stopSicBoGame removes it when the
	 * screen finishes.
	 */
	private void initContorler() {
		mSicBoSimpleViewControler=new SicBoSimpleViewContorler();
		mSicBoSimpleViewControler.setActivity(this);
		SicBoGameService.getInstance().add(mSicBoSimpleViewControler);
		
	}

	/**
	 * Closes the chat input dialog once the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// *******************自定制申明窗口控制变量**************************//
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	ImageView dragImageView; // 可拖动的图片
	// 窗口偏移的位置
	int dragOffsetX;
	int dragOffsetY;
	// 手指在控件内的位置
	int dragPointX;
	int dragPointY;

	/**
	 * Root layout. It receives drag touches through onTouch and holds the flower and kmh effect
	 * images. setDataNull sets it to null.
	 */
	View parent;


	// 红包对话框，可作为全局
	RedPacketDialog grabRedDialog;

	/**
	 * Shared loading and message dialogs; gotoOneHigh shows its loading animation and then cancels
	 * it.
	 */
	private DialogTools dialogTool;

	CircleImageView first_head;
	CircleImageView second_head;
	CircleImageView third_head;
	TextView tv_first_money;
	TextView tv_second_money;
	TextView tv_third_money;
	TextView tv_first_nick;
	TextView tv_second_nick;
	TextView tv_third_nick;
	private TextView tv_live_nickname;  //主播昵称
    private TextView tv_pub;
    private TextView tv_fans;
    private TextView tv_charm;
    
	private ImageButton imgbtn_voice;// 语音按钮
	/**
	 * 发送按钮
	 */
	private Button btn_send;// 编辑模式发送按钮
	// 赠送礼物按钮
	Button btn_send_gift; // 发送礼物按钮
	/**
	 * EditText
	 */
	public EditText et_anchor;// 主播编辑框
	//在房间不能发言时显示
	private TextView no_input_view;// 主播语音
	//父布局relativelayout
	private RelativeLayout relative;// 编辑框父布局
	private LinearLayout no_live_view;// 主播没有开播的界面
	// 私聊状态框
	CheckBox cbChatType;//房间聊天和私信类型切换按钮
	public View chatType_change;// 主播编辑页面的编辑部分
	//房间输入视图
	private View edit_view;// 主播更多页面
	/**
	 * 更多功能UI
	 */
	private View function_view;
	/**
	 * 滚动条留白view
	 */
	private View margin_left;
	private View margin_right;// 2页面竖排处红条
	private View system_margin_left;
	private View system_margin_right;


	/**
	 * Message mode: 0 plain chat, 1 silver horn, 2 gold horn, as set by changeToHornType. It is
	 * passed to every ChatInputDialog and selects the send path in onClick.
	 */
	int hornType;
	/**
	 * Horn chooser, built on first use and reused afterwards.
	 */
	PopupWindow hornWindow;
	//该直播房间观众总数
	public int totalCount;  // 总在线人数
	/**
	 * One adapter per rank period, built over the field lists. refreshBangList passes each newly
	 * parsed list to the matching adapter's refresh method.
	 */
	LiveBangListAdapter dayBangAdapter;
	LiveBangListAdapter weekBangAdapter;
	LiveBangListAdapter monthBangAdapter;
	// 判断是否已登录
	boolean isLogin = false;
	/**
	 * Blocks sending only while hornType is 0.
	 * When true, the viewer is forbidden and speak-to and private chat are refused with a toast.
	 */
	public boolean forbid = false; // 禁发言标识
	/**
	 * Set when this viewer is kicked. On return from request code 30 the screen then finishes.
	 */
	private boolean isKick = false;
	int fans = 0;
	// 是否包月
	public boolean isVip = false;
	public boolean isGuard = false; // 是否是守护者
	/**
	 * True when the viewer's room level is 2 or more. Admin events set it and recall events clear
	 * it.
	 */
	public boolean isManager = false;
	/**
	 * Play time in minutes. The ticker adds 6 every 6 minutes, and pause or stop events reset it
	 * to 0.
	 */
	long playTime;
	public int rich_level;
	public LiveRoomInfo roomInfo;
	/**
	 * Robots that the name generator could not supply. They are counted here instead of being
	 * added to the audience list.
	 */
	public int robotVisitorCount = 0;

	ConnectivityManager manager;

	/**
	 * Reward-box settings from the room data: the box URL and getCoinTime, the countdown length in
	 * seconds, which is multiplied by 1000 when a countdown starts.
	 */
	public class RewardConfig {
		String rewardBoxUrl;
		int getCoinTime;
	}


    /**
     * Pauses playback while the phone rings or a call is active, and starts it again when the line
     * goes idle and nothing is playing. It is static, so it holds no reference to the activity.
     */
    static class MyPhoneStateListener extends PhoneStateListener{
    	
    	@Override
    	public void onCallStateChanged(int state, String incomingNumber) {
    		
    		switch(state){
             case TelephonyManager.CALL_STATE_IDLE://无任何状态
                 if(!VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setStart();
                 }
                 break;
             case TelephonyManager.CALL_STATE_RINGING://电话铃声响起
                 if(VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setPause();
                 }
                 break;
             case TelephonyManager.CALL_STATE_OFFHOOK://在通话时
                 if(VideoViewManager.getInstance().isPlaying()){
                 	VideoViewManager.getInstance().setPause();
                 }
                 break;
             }
    		super.onCallStateChanged(state, incomingNumber);
    	}
    };
    
	/**
	 * Starts room set-up: room data first, whose callback begins the push-server login, then the
	 * follow state, the game controller, the receivers, the movie-ticket badge, the banner queues
	 * and the call listener. It is called from onCreate or from message 100.
	 */
	@SuppressWarnings({ "static-access", "deprecation" })
	public void init(){
		MethodTools.writeLog("=================================================");
		initRoomData();

		initAttente();

        initContorler();

        initReceiver();

        initAnchormovieinfo();

        initNoticeView();
        
    	TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	// The listener is registered on every init call. IDLE restarts playback whenever the
    	// player is not playing, not only after a call paused it.
    	if (phoneListener == null) {
    		phoneListener = new MyPhoneStateListener();
    	}
    	telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Reflection sets the framework's private fading-marquee flag on the shared
        // ViewConfiguration to true. On any of the caught exceptions the stack trace is printed
        // and the default stays.
        try {
            ViewConfiguration vc = ViewConfiguration.get(this);
            Field field = vc.getClass().getDeclaredField("mFadingMarqueeEnabled");
            field.setAccessible(true);
            field.set(vc, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
	}

    /**
     * Sets up the movie-ticket badge. Tapping it opens a web page for this host, and the request's
     * code decides whether the badge shows a count or is hidden.
     */
    private void initAnchormovieinfo() {

        dianyingpiaoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveActivity.this,WebActivity.class);
                intent.putExtra("url","http://m.live.example/activities/crowdfundingmovie?uid="+userId);
                intent.putExtra("title","星星直播·共赏电影");
                startActivity(intent);
            }
        });


        RequestParams param = new RequestParams();
        param.put("uid",userId);

        HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.get_anchormovieinfo_url + "?PHPSESSID=" + AppData.sessionID, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int code = response.getInt("code");

                    // Code 0 shows and enables the badge with the server's count; codes 208 and
                    // 303 hide and disable it; any other code leaves the badge as it was.
                    switch (code) {
                        case 0:
                            dianyingpiaoBg.setVisibility(View.VISIBLE);
                            dianyingpiaoBg.setEnabled(true);
                      JSONObject data = response.getJSONObject("data");
                           String count = data.getString("count");
                           dianyingpiaoNum.setText(""+count);
                            break;

                        case 208:
                            dianyingpiaoBg.setVisibility(View.GONE);
                            dianyingpiaoBg.setEnabled(false);

                            break;

                        case 303:
                            dianyingpiaoBg.setVisibility(View.GONE);
                            dianyingpiaoBg.setEnabled(false);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Removes the support library's fragment key, so restored state cannot bring back the pager
     * fragments; they are built from scratch instead. super is not called, so no other view state
     * is written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存fragment状态
        final String FRAGMENTS_TAG = "android:support:fragments";
        outState.remove(FRAGMENTS_TAG);


    }

    /**
     * Moves this host to the front of the recent-host list, stored as JSON under "searchValue". It
     * runs on a background thread started by initRoomData, so commit blocks only that thread.
     */
    private void addAchorToShared() {
        UserModel userModel = new UserModel();
        userModel.setUid(hoster.userId);
        userModel.setAvatar(hoster.avatar);
        userModel.setNickName(hoster.name);
        //先获取已保存的列表
        String searchAnchor = sharedPreferences.getString("searchValue", null);
        if (searchAnchor != null) {

            List<UserModel> userModels = JSONArray.parseArray(searchAnchor, UserModel.class);
                boolean flag = false;
                for (int i = 0; i < userModels.size(); i++) {
                    UserModel model = userModels.get(i);
                    //主播已经在其中，调整至第一条
                    if (userId.equals(model.getUid())) {
                        userModels.remove(i);
                        userModels.add(0, userModel);
                        flag = true;
                        break;
                    }
                }
                //不存在,添加至第一条,且超过10条，移除最后一条
                if (!flag) {
                    // A new host goes to the front, and if the list already holds 10 the last
                    // entry is dropped first. Example: 10 entries plus a new host give the new
                    // host followed by the first 9 old entries.
                    if (userModels.size() >= 10) {
                        userModels.remove(userModels.size() - 1);
                    }
                    userModels.add(0, userModel);
                }

            // When an existing list is updated, "sensitive" is also rewritten as an empty set
            // before the list is saved.
            editor.putStringSet("sensitive",new HashSet<String>());
            editor.putString("searchValue", JSON.toJSONString(userModels));
            editor.commit();
        } else {
            List<UserModel> userModels = new ArrayList<>();
            userModels.add(userModel);
            editor.putString("searchValue", JSON.toJSONString(userModels));
            editor.commit();
        }
    }


	/**
	 * Main-thread dispatch for every Message. Pushed room events arrive with their operation code
	 * as what and their data string as obj; the named codes come from timers, callbacks and other
	 * methods in this class. Effects, banners, list changes and playback changes all start here.
	 */
	private void handleMessage(Message msg) {
		// data stays null when obj is not a String; the banner cases carry a
		// SpannableStringBuilder and read msg.obj directly.
		String data = null;
		if(msg.obj instanceof String ){
			data = (String) msg.obj;
		}
		List<ChatInfo> infos;
		switch (msg.what) {
		// Codes -1 and 0 both log in to the push server again. Code 0 also marks the connection as
		// lost and does nothing while finishing, while a login is in progress, or before room data
		// exists.
		case -1:
			loginToNodeJs();
			break;
		case 0:
			if (!isFinishing() && !connecting && roomInfo!=null) {
				connected = false;
				loginToNodeJs();
			}
			break;
		// Marks the connection as lost and enters the push-server room; enterNodeJsRoom reads the
		// token from roomData, which loginToNodeJs stores.
		case 1:
			connected = false;
			enterNodeJsRoom();
			break;

		// A batch of chat events. For a visitor enter event, an empty chat with visitor_enter set
		// resets the tip timer once and clears the flag; otherwise the audience count rises by
		// one.
		case 2:
			infos = JsonUtil.jsonToBeanArray(data, ChatInfo.class);
			for (ChatInfo info : infos) {
				if ("enter".equals(info.getType())) {
					if (info.getUid().startsWith("visitor")) {
						if (lstInfo.size() == 0 && visitor_enter) {
							resetTipTimer();
							visitor_enter = false;
						} else {
							addAudience();
						}
						// 游客进入时结束本批消息的处理
						break;
					} else {
						if(normalFrag!=null)
							normalFrag.addAudience(info);
						// Repeat entries, with isRepeat other than 0, still join the audience page
						// but get no chat line and no car animation.
						if (info.getUser().isRepeat == 0) {
							addChatMessage(info);
							if(info.getUser().getCarInfo()!=null){
								showCarEnter(info.getUser());
							}
						}
						// The viewer's own enter event refreshes currentUser and, at level 2 or
						// more, marks them as a manager. Unlike another user's entry, it does not
						// raise the audience count.
						if (info.getUid().equals(currentUser.getUserId())) {
							currentUser = info.getUser();
							currentUser.setNickName(currentUser.getName());
							if (info.getLevel() >= 2) {
								isManager = true;
								currentUser.level = info.getLevel();
							}
						} else {
							addAudience();
						}
					}
				} else if (!info.getUid().equals(currentUser.getUserId())) {
					addChatMessage(info);
				}
				// If the event sits at index 0 of the chat list, the tip timer restarts; otherwise
				// it counts towards the next tip.
				if (lstInfo.indexOf(info) == 0) {
					resetTipTimer();
				} else {
					tipItemAdd();
				}
			}
			break;
		// Private messages go to lstPriChat. If private chat is showing, the list scrolls to the
		// end; otherwise the unread dot appears.
		case 3:// 私聊消息
			infos = JsonUtil.jsonToBeanArray(data, ChatInfo.class);
			for (ChatInfo priInfo : infos) {
				lstPriChat.add(priInfo);
				priAdapter.notifyDataSetChanged();
				if (cbChatType.isChecked()) {
					list_chat.setSelection(list_chat.getCount() - 1);
				} else {
					iv_msg_mark.setVisibility(View.VISIBLE);
				}
			}
			break;
		// A single room event. normalFrag.findUserInfo may replace it before it is shown, then its
		// type decides what else changes besides the chat line.
		case 4:
			ChatInfo info = (ChatInfo) JsonUtil.jsonToBean(data, ChatInfo.class);
			if(normalFrag!=null)
				info = normalFrag.findUserInfo(info);
			addChatMessage(info);
			if (lstInfo.indexOf(info) == 0) {
				resetTipTimer();
			} else {
				tipItemAdd();
			}
			// forbid and unbid events change this viewer's state only when the target's name
			// equals username; input is then disabled or enabled and currentUser's forbid flag
			// follows.
			if (info.getType().equals("forbid")) {
				if (isLogin) {
					if (info.getUser().getName().equals(username)) {
						forbid = true;
						setChatDisable("您已被禁言");
						currentUser.setIsForbid(1);
					}
				}
			}
			if (info.getType().equals("unbid")) {
				if (isLogin) {
					if (info.getUser().getName().equals(username)) {
						forbid = false;
						setChatEnable();
						currentUser.setIsForbid(0);
					}
				}
			}

            if (info.getType().equals("charm")){
                charms++;
                tv_charm.setText("魅力："+charms);
            }

            // A level-up for this viewer updates rich_level and shows the banner. Crossing the
            // private-chat limit re-enables disabled input. Example: with limit 5, going from
            // level 4 to 5 enables it, while going from 5 to 6 does not.
            if (info.getType().equals("richerUp")&&isLogin&&info.getUser().getNickName().equals(username)) {
                rich_level = info.getUser().getRicherLevel();
                currentUser.setRicherLevel(rich_level);
                showLevelUp(info.getUser(),false);
				if (rich_level >= AppData.richerConfig.privateChatLevelLimit && info.getUser().getOldLevel() < AppData.richerConfig.privateChatLevelLimit) {
					if(no_input_view.getVisibility()==View.VISIBLE)
						setChatEnable();
				}
            }

            if (info.getType().equals("anchorUp")){
                showLevelUp(info.getUser(),true);
            }

			if (info.getType().equals("admin")) {
				if(isLogin){
					if(info.getUser().getName().equals(username)){
						isManager = true;
						currentUser.level = info.getLevel();
					}
				}
				if(normalFrag!=null)
					normalFrag.setManager(info.getUser(),info.getLevel());
			}
			// A kick removes the user from the audience page and lowers the count, but never below
			// 0.
			if (info.getType().equals("kick")) {
				if(normalFrag!=null)
					normalFrag.leaveAudience(info.getUser());
				if (totalCount != 0) {
					totalCount--;
					rb_live_audience.setText("观众("+totalCount+")");
				}
			}
			break;
		// Codes 5 and 6 each show a blocking dialog whose button finishes the screen. Code 5 also
		// sets isKick, so a return from request 30 finishes the screen too.
		case 5:// 处理接收管理员踢出房间广播，踢本地用户
			isKick = true;
			LivingRoomMessage("您已被管理员\n从直播房间中踢出！");
			break;
		case 6:// 账号在其他设备上登录
			LivingRoomMessage("您已在其他设备上登录");
			break;
		// Recall of manager rights: the user leaves the manager list, and if it is this viewer,
		// isManager is cleared and the level drops to 0.
		case 7: //  处理回收管理
			ChatUser user = (ChatUser) JsonUtil.jsonToBean(data ,ChatUser.class);
			if(normalFrag!=null)
				normalFrag.removeManager(user);
			if(isLogin){
				if(user.getName().equals(username)){
					isManager = false;
					currentUser.level =0;
				}
			}
			break;
		// Every gift goes into the record. littleFlag 0 with a count under 50 goes to the
		// large-card lane; a count of 50 or more goes to the count-effect lane. Example:
		// littleFlag 1 with count 10 is recorded only.
		case 8:
			ChatInfo giftInfo = (ChatInfo) JsonUtil.jsonToBean(data, ChatInfo.class);
			addGiftMessage(giftInfo);
			if (giftInfo.getLittleFlag() == 0 && giftInfo.getGiftCount() < 50) {
				bigGiftMsg.add(giftInfo);
			} else if (giftInfo.getGiftCount() >= 50) {
				lstGiftMsg.add(giftInfo);
			}
			break;
		// data holds the number of flowers; each showFlowerEffect call flies one.
		case 9:
			int count = Integer.parseInt(data);
			for (int i = 0;i<count;i++){
				showFlowerEffect();
			}
			break;
		// World broadcasts join the banner queue. A red_packet broadcast whose bundle carries
		// non-empty json also raises the red-packet badge and passes the json to an open grab
		// dialog.
		case 10:
			ChatInfo worldMsg = (ChatInfo) JsonUtil.jsonToBean(data ,ChatInfo.class);
			if (lstBroadCast != null){
				lstBroadCast.add(worldMsg);
			}
			if(worldMsg.getType().equals("red_packet")) {
                Bundle b = msg.getData();
                if (b != null) {
                    String json1 = b.getString("json");
                    if (!TextUtils.isEmpty(json1)) {
                        red_value++;
                        tv_red_count.setText(String.valueOf(red_value));
                        tv_red_count.setVisibility(View.VISIBLE);
                        if (grabRedDialog != null) {
                            grabRedDialog.addRedInfo(json1);
                        }
                    }
                }
            }
			break;
		// A guard was bought: the guard page reloads, and this viewer gets isGuard and the new
		// guard level when the nickname matches.
		case 11: //守护
            ChatUser guardUser= (ChatUser) JsonUtil.jsonToBean(data ,ChatUser.class);
            guardFrag.getGuards();
            if(isLogin){
                if(guardUser.getNickName().equals(username)){
                    isGuard = true;
                    currentUser.setGuardLevel(guardUser.getGuardLevel());
                }
            }
			break;
        case 12: //vip
            ChatUser vipUser = (ChatUser) JsonUtil.jsonToBean(data, ChatUser.class);
            if(isLogin){
                if(vipUser.getNickName().equals(username)) {
                    isVip=true;
                    int viplevel = vipUser.getVipLevel();
                    currentUser.setVipLevel(viplevel);
                }
            }
            break;
        // data holds the fan count as text.
        case 13:
            fans = Integer.parseInt(String.valueOf(data));
            tv_fans.setText("粉丝数："+fans);
            break;
		// The host went live again: the idle screens hide, the stream in data plays and the bottom
		// bar shows. The play-time ticker starts only when playTime is 0, which the pause and stop
		// cases set.
		case 14://主播重新开播
			view_loading.setVisibility(View.VISIBLE);
	        no_live_view.setVisibility(View.GONE);
	        view_pause.setVisibility(View.GONE);
			ib_live_refresh.setOnClickListener(this);
			
			VideoViewManager.getInstance().setRadioPath(false, data,false);
			VideoViewManager.getInstance().startPlay();
			reLayout_live_bottom.setVisibility(View.VISIBLE);
	        if(playTime==0){
		        tv_pub.setText("已开播：" + Test.dealwithMinute(playTime));
	        	durationTimer = new Timer();
				durationTask = new TimerTask() {
					@Override
					public void run() {
						playTime=playTime+6;
						Message msg = new Message();
						msg.what = On_PlayTime_Update;
						mhandler.sendMessage(msg);
					}
				};
				// First tick after 6 minutes, then every 6 minutes, each adding 6 to playTime.
				durationTimer.schedule(durationTask, 6*60*1000,6*60*1000);
	        }
			startWatchTimer();
			checkStatu();
			break;
		// The host stopped. With isOpenVideo 1 and a stream path, playback switches to that
		// recorded stream; otherwise the closed view shows and the reward box stops. Either way
		// the play-time and watch timers end and playTime returns to 0.
		case 15://主播关播
	        VideoViewManager.getInstance().stopPlayback();
			Bundle bundleData = msg.getData();
			int isOpenVideo = bundleData.getInt("isOpenVideo");
			String videoStream = bundleData.getString("videoStream");
	        view_pause.setVisibility(View.GONE);
	        if(isOpenVideo==1&&!TextUtils.isEmpty(videoStream)){
	        	view_loading.setVisibility(View.VISIBLE);
	            VideoViewManager.getInstance().setRadioPath(true,videoStream,false);
	            VideoViewManager.getInstance().startPlay();
				new MyToast(this, "当前正在观看录播内容").show();
	        }else{
				no_live_view.setVisibility(View.VISIBLE);
				ib_live_refresh.setOnClickListener(null);
				stopCoinTimer();
				get_coin_view.setVisibility(View.GONE);
				reLayout_live_bottom.setVisibility(View.GONE);
	        }
	        if(durationTimer!=null){
	        	durationTimer.cancel();
	        	durationTimer= null;
	        }
	        if(watchTimer!=null){
	        	watchTimer.cancel();
	        	watchTimer = null;
	        }
	        tv_pub.setText("已开播：0.0小时");
	        playTime = 0;
			break;
		// The host paused: playback pauses, the rest view shows, refresh is disabled, and the
		// play-time, watch and reward timers stop.
		case 16://主播暂停
			VideoViewManager.getInstance().setPause();
			no_live_view.setVisibility(View.GONE);
			view_pause.setVisibility(View.VISIBLE);
			ib_live_refresh.setOnClickListener(null);
	        if(durationTimer!=null){
	        	durationTimer.cancel();
	        	durationTimer= null;
	        }
	        if(watchTimer!=null){
	        	watchTimer.cancel();
	        	watchTimer = null;
	        }
	        get_coin_view.setVisibility(View.GONE);
	        stopCoinTimer();
	        tv_pub.setText("已开播：0.0小时");
	        playTime = 0;
			break;
			
		case 17://胜利玩法
			ChatInfo s = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
			winEffects.add(s);
			break;
        // A red packet was taken: the badge count drops by one, never below 0, and the badge hides
        // at 0.
        case 18:
            if (red_value > 0) {
                red_value--;
            }
            tv_red_count.setText(String.valueOf(red_value));
            if (red_value == 0) {
                tv_red_count.setVisibility(View.GONE);
            }
            break;
		// If data does not parse as JSON, the reward banner is simply skipped.
		case 19:
			JSONObject reward_msg;
			try {
				reward_msg = new JSONObject(data);
				showBetReward(reward_msg);
			} catch (JSONException e1) {
				break;
			}
			break;
		// runNum in the bundle repeats the notice and defaults to 1. Example: runNum 3 queues the
		// notice three times, so it scrolls three times in a row.
		case 20://广播
			ChatInfo notice = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
            int time = msg.getData().getInt("runNum",1);
			if (lstNotice!=null){
                for (int i = 0;i<time;i++){
				    lstNotice.add(notice);
                }
			}
			break;
		// Shows the game hint only under the conditions that showSicBoPopWindow checks.
		case 21:
			showSicBoPopWindow();
			break;
		case 22://电影票
			updateDianyingpiaoNum(data);
			break;
		// A user left: the count drops by one while positive, and the user leaves the audience
		// page if it exists.
		case 23:// 处理用户离开直播间，并减少在线人数
			leaveAudience();
			ChatUser leaveUser = (ChatUser) JsonUtil.jsonToBean(data, ChatUser.class);
			if(normalFrag!=null){
				normalFrag.leaveAudience(leaveUser);
			}
			break;
		// Send result for a message this viewer posted. position is the index that addMyMessage or
		// addMyPriMsg returned, and gossip selects the private list.
		case 24:
			Bundle bundle = msg.getData();
			setMsgSendResult(bundle.getInt("statu"),bundle.getInt("position"),bundle.getBoolean("gossip"));
			break;
		// Headline update: type 0 with isOpenBox 1 may show the host dialog, and the ranking strip
		// is notified in every case.
		case 25:
			TopLine topLine = (TopLine) JsonUtil.jsonToBean(data,TopLine.class);
			switch (topLine.getType()){
				case 0:
					if (topLine.getIsOpenBox() == 1){
						showTopLineActivityDialog();
					}
					break;
			}
			rankView.notify(topLine);
			break;
		// Hides the bars the same way a tap on the video area does.
		case 26:// 处理理播界面隐藏，切换至全屏模式
			ib_live_return.setVisibility(View.GONE);
            reLayout_live_bottom.setVisibility(View.GONE);
            layout_live_button.setVisibility(View.GONE);
            layout_live_menu.setVisibility(View.INVISIBLE);
			isShow = false;
			break;
		// The host is not live: the closed view shows, loading and the bottom bar hide, and
		// refresh is disabled.
		case 27:// 处理未开播状态
			ib_live_refresh.setOnClickListener(null);
			no_live_view.setVisibility(View.VISIBLE);
            view_loading.setVisibility(View.GONE);
            reLayout_live_bottom.setVisibility(View.GONE);
			break;
		// Sent by a newer live room's sendCloseOtherMsg, so only the newest room stays open.
		case 28:
			finish();
			break;
		// Plain text from data is shown as a system line in the chat.
		case 29:
			ChatInfo msgInfo = new ChatInfo();
			msgInfo.setChatdata(data);
			msgInfo.setType("message");
			addChatMessage(msgInfo);
			break;
		case On_PlayTime_Update:
            tv_pub.setText("已开播：" + Test.dealwithMinute(playTime));
			break;
		// Ranking refresh tick from bangTimer; it does nothing until bangUrl is set.
		case On_Refresh_Bang:
			if (bangUrl != null) {
				refreshBangList();
			}
			break;
		// Shows one scrolling banner built by broadTask, with text colour and background chosen by
		// type. A runnable moves the text every 10 ms until the scroll reaches off, then hides the
		// banner and clears showingBroadCast so the next one can start.
		case On_BroadCast_Show://全服礼物
			final SpannableStringBuilder sb = ( SpannableStringBuilder )msg.obj;
			final String type = msg.getData().getString("type");

			if ("gold".equals(type)) {
				scrollText.setTextColor(Color.parseColor("#ffc209"));
			} else if ("betResult".equals(type)) {
				scrollText.setTextColor(Color.parseColor("#c74186"));
			} else {
				scrollText.setTextColor(Color.parseColor("#ffffff"));
			}
			if ("luckey".equals(type)) {
				broad_scroll_view.setBackgroundColor(Color.parseColor("#661a64"));
			} else {
				broad_scroll_view.setBackgroundColor(Color.parseColor("#000000"));
			}
			scrollText.setText(sb);
			broad_scroll_view.setVisibility(View.VISIBLE);
            // Step size in pixels: one spacing unit per step, or one and a half for luckey
            // banners. Example: 4 px steps over an off of 2,000 px take 500 steps, at least 5 s at
            // 10 ms apart.
            int i = getResources().getDimensionPixelOffset(R.dimen.square_spacing);
            broad_scroll_view.post(new Runnable() {
				@Override
				public void run() {
					int off = broad_view.getMeasuredWidth() - broad_scroll_view.getWidth();
					if (off > 0) {
						if(type.equals("luckey")){
                            broad_scroll_view.scrollBy(i+i/2, 0);
                        }else {
                            broad_scroll_view.scrollBy(i , 0);
                        }
						// The banner ends only when scrollX equals off; until then the runnable
						// posts itself again.
						if (broad_scroll_view.getScrollX() == off){
							Thread.currentThread().interrupt();
							broad_scroll_view.setVisibility(View.GONE);
							showingBroadCast = false;
							broad_scroll_view.scrollTo(0,0);
						}else{
							mhandler.postDelayed(this ,10);
						}
					}
				}
			});
			break;
		case On_GiftEffect_Show:
			ChatInfo showEffect = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
            showEffects(showEffect);
			break;
		// A tip line resets itemCount, so the next tip waits for another 100 messages or for the
		// timer.
		case On_Tip_Message:
			ChatInfo info2 = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
			addChatMessage(info2);
			itemCount = 0;
			break;
		// System notice banner. It moves 2 px per step, so an off of 1,000 px takes 500 steps, at
		// least 5 s at 10 ms apart, before showingNotice clears.
		case On_SystemMsg_Show: //公告
			final SpannableStringBuilder stringBuilder = (SpannableStringBuilder)msg.obj;
			system_content.setText(stringBuilder);
			scroll_system_view.setVisibility(View.VISIBLE);
			scroll_system_view.post(new Runnable() {
				@Override
				public void run() {
					int off = system_broad_view.getMeasuredWidth() - scroll_system_view.getWidth();
					if (off > 0) {
						scroll_system_view.scrollBy(2, 0);
						if (scroll_system_view.getScrollX() == off){
							Thread.currentThread().interrupt();
							mhandler.removeCallbacks(this);
							scroll_system_view.setVisibility(View.GONE);
							showingNotice = false;
							scroll_system_view.scrollTo(0,0);
						}else{
							mhandler.postDelayed(this ,10);
						}
					}
				}
			});
			break;
		case Show_Win_Effect:
			ChatInfo winInfo = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
			showWinEffect(winInfo);
			break;
		// Reports watch time for this room. Any reward note becomes a chat line, and status 2
		// cancels the watch timer so no more reports are sent.
		case Watch_Time: //用户刷新观看时  给予奖励
			RequestParams param = new RequestParams();
			param.put("roomId", roomInfo.roomId);
			HttpUtils.postJsonObject(this, NetWorkInfo.set_watch_time_url + "?PHPSESSID=" + AppData.sessionID, param,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						int code = response.getInt("code");
						if (code == 0){
							JSONObject data = response.getJSONObject("data");
                            TaskReward reward = (TaskReward) JsonUtil.jsonToBean(data.toString(),TaskReward.class);
							String rewardNote = MethodTools.parseTaskReward(reward);
							if(!TextUtils.isEmpty(rewardNote)) {
                                ChatInfo msgInfo = new ChatInfo();
                                msgInfo.setChatdata(rewardNote);
                                msgInfo.setType("message");
                                addChatMessage(msgInfo);
                            }
							if (reward.status == 2){
								if (watchTimer != null){
									watchTimer.cancel();
									watchTimer = null;
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		// Refreshes the balance only while the gift panel is visible.
		case Balance_Update: //更新金额
            if(gift_view.getVisibility() == View.VISIBLE) {
                MethodTools.getBalance(this, tv_left_cash);
            }
			break;
		// Records the config name of a large gift; the list is created on first use.
		case BIG_GIFT_EFFECT_SHOW://添加大礼物
			if (lstBigGifts == null){
				lstBigGifts = new ArrayList<String>();
			}
			lstBigGifts.add(((ChatInfo)JsonUtil.jsonToBean(data,ChatInfo.class)).getConfigName());
			break;
		// Reloads the room and the viewer's state through loginToRoom.
		case LOGIN_TO_ROOM: // 失败重连接
			loginToRoom();
			break;
		case daliwu_show_gif://查看大礼物特效效果
				showBigEffects((ChatInfo) JsonUtil.jsonToBean(data, ChatInfo.class), view_effects_2);
			break;
		case Box_Animation_Start:
			iv_reward.startAnimation(boxShakeAnim);
			break;
		// Each guide step arrives as its own message, posted from view.post, so the tip is placed
		// after the target view is laid out. The null check skips guides once setDataNull has run.
		case NEWBIE_GUIDE_GIFT_BUTTON:
			if(newbieGuide!=null)
			        displayGiftGuide();
			break;
		case NEWBIE_GUIDE_VITAMIO:
			if(newbieGuide!=null)
			        displayVitamioGuide();
			break;
		case NEWBIE_GUIDE_ATTENDANCE:
			if(newbieGuide!=null)
			        displayAttendanceGuide();
			break;
		case NEWBIE_GUIDE_SEND_GIFT_BUTTON:
			if(newbieGuide!=null)
			        displaySendGiftGuide();
			break;
		case NEWBIE_GUIDE_GIFT_COUNT:
			if(newbieGuide!=null)
			        displayGiftCountGuide();
			break;
		case NEWBIE_GUIDE_RECHARGE:
			if(newbieGuide!=null)
			        displayRechargeGuide();
			break;
		case NEWBIE_GUIDE_HORN:
			if(newbieGuide!=null)
			        displayHornGuide();
			break;
		case NEWBIE_GUIDE_HOT_GIFT:
			if(newbieGuide!=null)
			        displayChooseItemGuide();
			break;
		case NEWBIE_GUIDE_EXCLUSIVE_GIFT:
			if(newbieGuide!=null)
			        displayExclusiveItemGuide();
			break;
		// TestEx has finished initialising, so set-up continues as onCreate would have done.
		case 100:
			initNodeJS();
			break;
		}
	}

    public void updateDianyingpiaoNum(String nums){
        dianyingpiaoNum.setText("" + nums);
    }

    /**
     * Binds the top bar, the status screens, the two banners, the effect views and the four
     * flipper pages, then builds each page.
     */
    private void initView() {
        parent=findViewById(R.id.view_parent);
        parent.setOnTouchListener(this);
        relayout_live=(RelativeLayout)this.findViewById(R.id.relayout_live);
        ViewGroup.LayoutParams params =  relayout_live.getLayoutParams();
        // Example: a 1080 px wide screen gives an 810 px high video area.
        params.height  = AppData.screenWidth * 3/4;
        relayout_live.setLayoutParams(params);
        //--------添加视频视图
        VideoViewManager.getInstance().addTo(relayout_live);

        /**************************直播间控件*****************************************/
        layout_live_button = (LinearLayout)findViewById(R.id.live_button_view);
        ib_live_return= (ImageView) findViewById(R.id.ib_live_return);  //退出直播间
        ib_live_share = (ImageView) findViewById(R.id.ib_share_alpha);
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.sharebtn_alpha);//动画
        ib_live_share.startAnimation(alphaAnim);
        ib_live_attente = (ImageView) findViewById(R.id.ib_live_attente);//关注主播
        ib_more_menu = (ImageView) findViewById(R.id.ib_more);//浏览更多
        layout_live_menu = (LinearLayout)findViewById(R.id.view_live_menu); //更多隐藏条
        ib_live_personal = (TextView) findViewById(R.id.ib_live_personal);//查看详细信息
        ib_live_refresh = (TextView) findViewById(R.id.ib_live_refresh);//刷新
        ib_live_report = (TextView) findViewById(R.id.ib_report);//举报
        ib_live_feedback = (TextView) findViewById(R.id.ib_feedback);//反馈
        reLayout_live_bottom= (LinearLayout) findViewById(R.id.reLayout_live_bottom);//底部直播间更多view
        tv_live_nickname = (TextView) findViewById(R.id.tv_live_nickname);//主播用户名
        iv_anchor_level= (ImageView) findViewById(R.id.iv_anchor_level);//主播等级icon
        iv_zf_level = (ImageView) findViewById(R.id.iv_zf_level);//主播星级icon
        no_live_view= (LinearLayout) findViewById(R.id.not_live_view);//主播打烊View
        view_pause = (LinearLayout) findViewById(R.id.view_anchor_rest);//主播休息UI
        TextView tvText=(TextView)findViewById(R.id.tv_pause);//主播休息UI   点点点
        JumpingBeans jumpingBeans=JumpingBeans.with(tvText)
                .appendJumpingDots()
                .build();
        iv_poster=(ImageView)findViewById(R.id.iv_anchor_poster);//主播海报
        view_loading = (LinearLayout)findViewById(R.id.view_loading);//加载中
        tv_red_count= (TextView) findViewById(R.id.tv_red_count);//主播红包数量
        rg_live = (RadioGroup) findViewById(R.id.rg_live);    //直播正中间RadioGroup
        rb_live_audience = (DrawableCenterRadioButton) findViewById(R.id.rb_live_audience);//查看观众列表
        rb_live_chat = (DrawableCenterRadioButton) findViewById(R.id.rb_live_chat); //查看聊天记录
        rb_live_more = (DrawableCenterRadioButton) findViewById(R.id.rb_live_list);  //查看更多直播信息
        rb_gift_record= (DrawableCenterRadioButton) findViewById(R.id.rb_gift_record);  //查看礼物记录
        vf_live = (ViewFlipper) findViewById(R.id.view_flipper);  //底部4个view切换
        //4个view
        chat_view=vf_live.getChildAt(0);
        record_view=vf_live.getChildAt(1);
        audience_view=vf_live.getChildAt(2);
        function_view=vf_live.getChildAt(3);
        /**************************直播间控件*****************************************/

        /**************************滚动条*******************************************/
        broad_scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_broad_view);//活动滚动条容器
        broad_view = (LinearLayout) findViewById(R.id.broad_view);//活动信息滚动条容器
        scrollText = (TextView)findViewById(R.id.tv_scroll_text);//滚动条文字
        margin_left=findViewById(R.id.view_margin_left);//直播滚动条左边留白处理
        // Both blank views around the banner text are one screen wide, so the content is always
        // wider than the viewport and the scroll distance off is positive.
        ViewGroup.LayoutParams param_left=(ViewGroup.LayoutParams)margin_left.getLayoutParams();
        param_left.width=AppData.screenWidth;
        margin_left.setLayoutParams(param_left);
        margin_right=findViewById(R.id.view_margin_right);
        ViewGroup.LayoutParams param_right=(ViewGroup.LayoutParams)margin_right.getLayoutParams();
        param_right.width=AppData.screenWidth;
        margin_right.setLayoutParams(param_right);

        /**************************滚动条*****************************************/
        /**************************系统广播*****************************************/
        scroll_system_view = (HorizontalScrollView) findViewById(R.id.scroll_system_broad_view);//系统滚动条容器
        system_content = (TextView)findViewById(R.id.system_tv_scroll_content);//系统广播
        system_broad_view = (LinearLayout) findViewById(R.id.system_broad_view);//系统滚动条背景
        system_margin_left=findViewById(R.id.system_view_margin_left);//系统广播左边留白处理
        ViewGroup.LayoutParams system_param_left=(ViewGroup.LayoutParams)system_margin_left.getLayoutParams();
        system_param_left.width=AppData.screenWidth;
        system_margin_left.setLayoutParams(system_param_left);
        system_margin_right=findViewById(R.id.system_view_margin_right);
        ViewGroup.LayoutParams system_param_right=(ViewGroup.LayoutParams)system_margin_right.getLayoutParams();
        system_param_right.width=AppData.screenWidth;
        system_margin_right.setLayoutParams(system_param_right);
        /**************************系统广播*****************************************/
        /**************************用户中奖信息******************************************/
        view_win=findViewById(R.id.view_win);//用户中奖信息查看
        tv_win_name=(TextView)view_win.findViewById(R.id.tv_win_nickname);//中奖用户昵称
        tv_win_gift=(TextView)view_win.findViewById(R.id.tv_win_gift_name);//礼物名称
        tv_winCount=(TextView)view_win.findViewById(R.id.tv_win_price);//礼物金币
        tv_multi=(TextView)view_win.findViewById(R.id.tv_gift_multi);//礼物倍数
        iv_icon=(ImageView)view_win.findViewById(R.id.win_gift_icon);//礼物ICON

        /**************************用户中奖*****************************************/
        /**************************用户等级提升******************************************/
        levelUp_view=findViewById(R.id.view_level_up);
        tvName=(TextView)levelUp_view.findViewById(R.id.tv_up_user);
        ivLevel=(ImageView)levelUp_view.findViewById(R.id.iv_richer_level);
        /**************************等级提升*****************************************/
        /**************************用户接收金币******************************************/
        get_coin_view=findViewById(R.id.view_get_coin);
        tv_reward_time=(TextView)findViewById(R.id.tv_reward_time);
        iv_reward_open=(ImageView)findViewById(R.id.iv_open_box);
        iv_reward=(ImageView)findViewById(R.id.iv_box);

        /**************************接收金币*****************************************/
        /**************************用户汽车入场******************************************/
        view_car_win=findViewById(R.id.view_car_win);
        /**************************汽车入场*****************************************/

        chatType_change=findViewById(R.id.chat_type_change);
        cbChatType=(CheckBox)findViewById(R.id.rb_chat_type);
        iv_msg_mark=(ImageView)findViewById(R.id.img_msg_mark);
        mTextViewSpecialCar = (TextView) findViewById(R.id.tv_specialcar_tip);
        mImageViewSpecialCar = (ImageView) findViewById(R.id.iv_specialcar);
        mSpecialCarLayout = findViewById(R.id.view_specialcar_layout);

        //电影票
        dianyingpiaoBg = (RelativeLayout) findViewById(R.id.dianyingpiaobg);
        dianyingpiaoNum = (TextView)findViewById(R.id.dianyingpiaonum);


        //语音识别按钮
        iv_stt = (ImageView) findViewById(R.id.iv_stt);

        /**************************View初始化*****************************************/
        initChatView();
        initGiftVIew();
        initRecordView();
        initAudience();
        initMoreFunction();
        dialogTool = new DialogTools(this);
        /*********************************************************************************/

    }

    /**
     * Only the panel frame and the balance text are bound here; initGiftWindow binds the rest when
     * the panel opens for the first time.
     */
    private void initGiftVIew() {
        gift_window = findViewById(R.id.view_gifts);
        gift_view = findViewById(R.id.gift_view);
        tv_left_cash = (TextView) findViewById(R.id.tv_user_cash);//用户余额
    }

    /**
     * 初始化更多功能VIEW
     */
    private void initMoreFunction() {
        gv_functions = (GridView) function_view.findViewById(R.id.gv_more_function);
        getMoreFunctions();
    }

    /**
     * 观众列表VIEW
     */
    private void initAudience() {
        vp_audience = (ViewPager) audience_view.findViewById(R.id.live_audience_vpager);
        aud_vip = (TextView) audience_view.findViewById(R.id.tv_audience_vip);
        aud_manage = (TextView) audience_view.findViewById(R.id.tv_audience_manage);
        aud_normal = (TextView) audience_view.findViewById(R.id.tv_audience_normal);
        ImageView cursor = (ImageView) audience_view.findViewById(R.id.iv_audience_cursor);
        // The cursor is a third of the width. Example: 1080 px gives 360 px, so the pages sit at
        // 0, 360 and 720.
        int bmWidth = getResources().getDisplayMetrics().widthPixels / 3;
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(bmWidth, cursor.getLayoutParams().height);
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cursor.setLayoutParams(para);
        Matrix matrix = new Matrix();
        matrix.setTranslate(0, 0);
        cursor.setImageMatrix(matrix);
        ArrayList<View> listViews = new ArrayList<View>();
        View chat_view;
        chat_view=new View(this);
        listViews.add(chat_view);
        View bang_view;
        bang_view=new View(this);
        listViews.add(bang_view);
        View function_view;
        function_view=new View(this);
        listViews.add(function_view);

        vp_audience.setOffscreenPageLimit(3);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(listViews);
        vp_audience.setAdapter(viewPagerAdapter);
        vp_audience.setOnPageChangeListener(new AudiencePageChangeListener(bmWidth, cursor));
    }

    /**
     * Binds the chat page: the input row, the message list, the effect views and the ranking
     * strip. The list starts on the public adapter.
     */
    private void initChatView() {
        input_view = chat_view.findViewById(R.id.view_chat);
        iv_anchor_expression=(ImageView)chat_view.findViewById(R.id.iv_anchor_expression); //点开语音表情输入
        iv_horn=(ImageView)chat_view.findViewById(R.id.iv_horn);//喇叭
        iv_live_gift=(ImageView)chat_view.findViewById(R.id.iv_gift);
        iv_live_gift.setOnClickListener(this);
        imgbtn_voice = (ImageButton)chat_view.findViewById(R.id.imgbtn_voice);
        imgbtn_voice.setOnClickListener(this);

        edit_view=chat_view.findViewById(R.id.chat_input_view);
        no_input_view=(TextView)chat_view.findViewById(R.id.tv_disable_input);
        et_anchor = (EditText)chat_view.findViewById(R.id.et_anchor);
        et_anchor.setCursorVisible(true);
        et_anchor.setOnFocusChangeListener(this);
        // Empty input shows the gift button; any text shows the send button in its place.
        et_anchor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // 无输入时显示礼物按钮，有输入时显示发送按钮
                if (s.length() == 0) {
                    iv_live_gift.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    iv_live_gift.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_send = (Button)chat_view.findViewById(R.id.btn_send_expression);
        btn_send.setOnClickListener(this);

        list_chat = (ListView)chat_view.findViewById(R.id.lv_live_chat);
        View headerView = inflater.inflate(R.layout.chat_list_header, null);
        // The header row is added as not selectable.
        list_chat.addHeaderView(headerView, null, false);
        tv_connecting=(TextView)chat_view.findViewById(R.id.tv_connecting);
        tv_msg_count=(TextView)chat_view.findViewById(R.id.tv_unread_count);
        // Shown until the first chat line arrives or the room entry succeeds.
        tv_connecting.setVisibility(View.VISIBLE);
        lstInfo = new ArrayList<ChatInfo>();
        lstPriChat = new ArrayList<>();
        adapter = new SquareLiveChatAdapter(this, lstInfo);
        priAdapter = new PrivateChatAdapter(this,lstPriChat);
        list_chat.setAdapter(adapter);
        // Pauses image loading while the list scrolls or flings, and tracks scrollFlag.
        list_chat.setOnScrollListener(new ChatListScrollListener(imageLoader, true, true));
        list_chat.setDividerHeight(0);
        list_chat.setSelector(new ColorDrawable(
                Color.TRANSPARENT));

        view_effects = findViewById(R.id.view_gift_effects);
        view_effects_2=chat_view.findViewById(R.id.view_gift_effects_2);
        //---------------汽车入场--------------------//
        car_enter_view = chat_view.findViewById(R.id.view_car_enter);
        user_name = (TextView) car_enter_view.findViewById(R.id.tv_user_nickname);
        iv_car = (ImageView) car_enter_view.findViewById(R.id.iv_car);
        //-------------汽车入场结束----------------//
        iv_menu = (ImageView) chat_view.findViewById(R.id.iv_menu);
        iv_sicbopop =  (ImageView) chat_view.findViewById(R.id.iv_sicbopop);
        rankView=(SingRankView) chat_view.findViewById(R.id.singer_ranke);
        // Starts the gift-effect queues and their timer.
        initGiftEffect();
    }

    /**
     * 加载记录View
     */
    private void initRecordView() {
        bangHead = inflater.inflate(R.layout.live_bang_list_header, null);
        tv_charm = (TextView)bangHead.findViewById(R.id.tv_charm_exp);//主播魅力
        tv_fans = (TextView)bangHead.findViewById(R.id.tv_fans_exp); //粉丝
        tv_pub = (TextView)bangHead.findViewById(R.id.tv_pub_time); //开播时间
        first_head = (CircleImageView)bangHead.findViewById(R.id.iv_first_head);
        tv_first_nick = (TextView)bangHead.findViewById(R.id.tv_first_nick);
        tv_first_money = (TextView)bangHead.findViewById(R.id.tv_first_money);
        second_head = (CircleImageView)bangHead.findViewById(R.id.iv_second_head);
        tv_second_nick = (TextView)bangHead.findViewById(R.id.tv_second_nick);
        tv_second_money = (TextView)bangHead.findViewById(R.id.tv_second_money);
        third_head = (CircleImageView)bangHead.findViewById(R.id.iv_third_head);
        tv_third_nick = (TextView)bangHead.findViewById(R.id.tv_third_nick);
        tv_third_money = (TextView)bangHead.findViewById(R.id.tv_third_money);

        rg_bang = (RadioGroup)record_view.findViewById(R.id.livebang_radiogroup);
        rb_bang = (RadioButton)record_view.findViewById(R.id.rb_bang_list);
        rg_bang.check(R.id.rb_live_record);
        // Three spaces with an image span on the last one; this is appended to rb_bang's label as
        // the arrow.
        downSpan = new SpannableString("   ");
        VerticalImageSpan imageSpan1 = new VerticalImageSpan(this, R.drawable.rank_arrow_down);
        downSpan.setSpan(imageSpan1, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        upSpan = new SpannableString("   ");
        imageSpan1 = new VerticalImageSpan(this, R.drawable.rank_arrow_up);
        upSpan.setSpan(imageSpan1, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dayBangAdapter = new LiveBangListAdapter(this, lstDayRank);
        weekBangAdapter = new LiveBangListAdapter(this, lstWeekRank);
        monthBangAdapter = new LiveBangListAdapter(this, lstMonthRank);
        rg_bang.setOnCheckedChangeListener(this);
        // The first tap only marks the rank tab. The next opens the period popup below the tab,
        // rewrites the label and adds the up arrow.
        rb_bang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 首次点击只标记选中，再次点击弹出榜单类型窗口
                if(!bangRadioChecked){
                    bangRadioChecked=true;
                }else{
                    bangTypepWindowInstance();
                    bangTypeWindow.showAsDropDown(rb_bang, (rb_bang.getWidth()-bangTypeWindow.getWidth())/2, 10);
                    rb_bang.setText(bangType);
                    rb_bang.append(upSpan);
                }
            }
        });
        list_record = (ListView)record_view.findViewById(R.id.lv_live_bang);
        lstRecord = new ArrayList<ChatInfo>();
        recordAdapter = new GiftRecordAdapter(this, lstRecord);
        list_record.setAdapter(recordAdapter);
        list_record.setDividerHeight(0);
    }

    /**
     * Cancels the reward countdown and clears mcd, so a late finish does nothing visible.
     */
    private void stopCoinTimer() {
        if (mcd != null) {
            mcd.cancel();
            mcd = null;
        }
	}

    /**
     * Flashes the game hint for 3 s only when the game service status is 3 and the main function's
     * id is 15, the id funcSkip sends to the dice game.
     */
    private void showSicBoPopWindow() {
        if(SicBoGameService.getInstance().mCurrentGameStatus != 3){
            return;
        }

        Function funObj = null;

        if(iv_menu.getTag() instanceof Function){
            funObj = (Function) iv_menu.getTag();
        }

        if(iv_menu.getTag() == null||funObj.funcId != 15){
            return;
        }

        iv_sicbopop.setVisibility(View.VISIBLE);
        mhandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                try{
                    // Any exception while hiding the hint is ignored.
                    iv_sicbopop.setVisibility(View.INVISIBLE);
                }catch (Exception e){}
            }
        },3000);
    }


	/**
	 * 初始化页卡下方的指示条
	 */
	private void initeCursor() {
		live_cursor = findViewById(R.id.page_select_bar);
		int spacing = AppData.screenWidth / 4;
		RelativeLayout.LayoutParams pas = new RelativeLayout.LayoutParams(spacing,
				getResources().getDimensionPixelOffset(R.dimen.square_spacing));
		pas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		live_cursor.setLayoutParams(pas);
		live_cursor.setVisibility(View.VISIBLE);
		currentItem = 0;
	}

	// 给控件添加监听事件
	private void initListener() {
		// 给主界面添加监听，这样点击此界面是会失去焦点
		relayout_live.setOnClickListener(this);
		ib_live_return.setOnClickListener(this);
		ib_live_personal.setOnClickListener(this);
		ib_live_refresh.setOnClickListener(this);
		ib_live_report.setOnClickListener(this);
		ib_live_share.setOnClickListener(this);
		ib_live_attente.setOnClickListener(this);

		rg_live.setOnCheckedChangeListener(this);
		iv_anchor_expression.setOnClickListener(this);
		iv_horn.setOnClickListener(this);
		et_anchor.setOnClickListener(this);

		aud_vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initializeOptions("audience");
				vp_audience.setCurrentItem(0);
				aud_vip.setTextColor(getResources().getColor(R.color.machi_E92D6F));
			}
		});
		aud_manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initializeOptions("audience");
				vp_audience.setCurrentItem(1);
				aud_manage.setTextColor(getResources().getColor(R.color.machi_E92D6F));
			}
		});
		aud_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initializeOptions("audience");
				vp_audience.setCurrentItem(2);
				aud_normal.setTextColor(getResources().getColor(R.color.machi_E92D6F));
			}
		});

		gift_view.setOnClickListener(this);
		// 消息列表中添加点击事件
		tv_msg_count.setOnClickListener(this);
		get_coin_view.setOnClickListener(this);
		tv_red_count.setOnClickListener(this);

		ib_more_menu.setOnClickListener(this);
		ib_live_feedback.setOnClickListener(this);

		// 私聊聊天的监听,聊天的切换
		cbChatType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) { // 私聊状态
					list_chat.setAdapter(priAdapter);
					iv_msg_mark.setVisibility(View.GONE);
					if (rich_level < AppData.richerConfig.privateChatLevelLimit) {
						setChatDisable(AppData.richerConfig.privateChatLevelName + "以下禁止私聊");
					} else {
						if (toUser != null) {// 私聊对象处于非空
							quietly = true;
							et_anchor.setText(setEditTextTag());
							et_anchor.setSelection(et_anchor.getText().length());
						} else {// 私聊对象为空
							setChatDisable("您没有选择私聊对象");
						}
					}
				} else { // 群聊状态
					list_chat.setAdapter(adapter);
					if (quietly) {
						quietly = false;
						String content = et_anchor.getText().toString();
						// quietly is already false here, so setEditTextTag builds the public form
						// of the tag.
						if (content.startsWith(textHead)) {
							et_anchor.setText(setEditTextTag());
							et_anchor.setSelection(et_anchor.getText().length());
						}
					} else {
						setChatEnable();
					}
				}
				tv_msg_count.setVisibility(View.GONE);
				list_chat.setSelection(list_chat.getCount() - 1);
			}
		});
		// Returns true so the user cannot drag the banner by hand.
		broad_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Loads the room: host, room, viewer and activity data. Nothing happens while offline; the
	 * connectivity receiver calls it again through reConnect.
	 */
	private void initRoomData() {
		if (NetworkState.isNetWorkConnected(this)) {
			String enterUrl = NetWorkInfo.room_url + userId + "/enterroom?PHPSESSID=" + AppData.sessionID;
			if (enterRoomTime == 0)
				enterRoomTime = System.nanoTime();
			HttpUtils.getJSON(this, enterUrl, null, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if (code == 0) {
							JSONObject data = response.getJSONObject("data");
							roomInfo = (LiveRoomInfo) JsonUtil.jsonToBean(data.getJSONObject("roomInfo").toString(),
									LiveRoomInfo.class);
							hoster = (RoomHoster) JsonUtil
									.jsonToBean(data.getJSONObject("hosterInfo").toString(), RoomHoster.class);

							// Only the first successful load starts the push-server login, the
							// closed-room view, the recommendations and the watch timer. roomData
							// is set by the login, so later reloads skip this block.
							if (roomData == null) {
								loginToNodeJs();
								initNoLiveView();
								setRecommend();
								if (roomInfo.liveStatus == 1)
									startWatchTimer();
							}
							// Reward and red-packet keys sit in their own try blocks, so a missing
							// key there does not stop the rest of the load.
							JSONObject activity = data.getJSONObject("roomInfo").getJSONObject("activity");
							try {
								if (activity.getInt("rewardBox") == 1) {
									rewardBox = true;
									JSONObject config = data.getJSONObject("roomInfo").getJSONObject("rewardConfig");
									rewardConfig = new RewardConfig();
									rewardConfig.rewardBoxUrl = config.getString("rewardBoxUrl");
									rewardConfig.getCoinTime = config.getInt("getCoinTime");
								}
							} catch (Exception e) {

							}

							try {
								// 红包数量表
								red_value = activity.getInt("redPacket");
								if (red_value > 0) {
									tv_red_count.setText(String.valueOf(red_value));
									tv_red_count.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}

							// These addresses are stored in shared static fields and later read by
							// the red-packet dialogs.
							if (!activity.isNull("vieUrl")) {
								NetWorkInfo.grab_red_url = activity.getString("vieUrl");
							}

							if (!activity.isNull("checkRedPacket") && activity.getInt("checkRedPacket") == 1) {
								// 是否开启红包查看
								NetWorkInfo.red_record_url = activity.getString("reddetailUrl");
							}
							// 是否过年活动
							if (!activity.isNull("springFestival") && activity.getInt("springFestival") == 1)
								getFestivalInfo();

							// 是否圣诞节
							if (!activity.isNull("christmas") && activity.getInt("christmas") == 1)
								if (list_chat != null)
									adapter.setChristmas(activity.getInt("christmas"));
							// 头条
							if (!activity.isNull("headline")) {
								TopLine topLine = (TopLine) JsonUtil.jsonToBean(activity.getJSONObject("headline").toString(),
										TopLine.class);
								switch (topLine.getType()) {
								case 0:
									if (topLine.getIsOpenBox() == 1)
										showTopLineActivityDialog();
									break;

								default:
									break;
								}
								rankView.notify(topLine);
							}

							// Quick-gift button: sends one of the configured gift, or opens login
							// when the viewer is logged out.
							if (!activity.isNull("sttGiftBtn")) {
								final TopLineButton topBtn = (TopLineButton) JsonUtil.jsonToBean(
										activity.getJSONObject("sttGiftBtn"), TopLineButton.class);
								ImageLoader.getInstance().displayImage(
										NetWorkInfo.gift_icon_url + topBtn.getConfigName() + ".png", iv_stt);
								iv_stt.setVisibility(View.VISIBLE);
								iv_stt.startAnimation(MethodTools.getShakeAnimation(LiveActivity.this));
								iv_stt.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(isLogin){
											sendGift(new LiveGift(topBtn.getGiftId(), topBtn.getName(), topBtn.getConfigName()), 1);
										}else{
											jumpToLogin();
										}
									}
								});
							}
							// 获取用户信息

							charms = Integer.parseInt(hoster.charmExp);
							fans = Integer.parseInt(hoster.fansExp);
							playTime = Test.getStandardDate(roomInfo.publicTime);

							adapter.setAnchor(hoster);
							priAdapter.setAnchor(hoster);
							recordAdapter.setAnchor(hoster);
							adapter.setRoomId(roomInfo.roomId);
							priAdapter.setRoomId(roomInfo.roomId);
							try {
								familyBadge = MethodTools.findFamilyBadge(LiveActivity.this, data
										.getJSONObject("hosterInfo").getJSONObject("familyInfo").getString("shortName"));
								adapter.setFamilyDrawable(familyBadge);
								priAdapter.setFamilyDrawable(familyBadge);
								recordAdapter.setFamilyDrawable(familyBadge);
							} catch (Exception e) {
							}
							vistorInfo = data.getJSONObject("visitorInfo");
							currentUser = (ChatUser) JsonUtil.jsonToBean(vistorInfo.toString(), ChatUser.class);
							currentUser.setNickName(currentUser.getName());
							// Login, forbid, guard and vip states are reset from visitorInfo on
							// every load, so a reload can also clear them.
							isLogin = vistorInfo.getBoolean("isLogin");
							if (isLogin) {
								if ("1".equals(vistorInfo.getString("forbid"))) {
									forbid = true;
									setChatDisable("您已被禁言");
								} else {
									if (forbid) {
										forbid = false;
										setChatEnable();
									}
								}
								if (!"0".equals(vistorInfo.getString("guardLevel"))) {
									isGuard = true;
								} else {
									if (isGuard)
										isGuard = false;
								}

								if (!"0".equals(vistorInfo.getString("vipLevel"))) {
									isVip = true;
								} else {
									if (isVip)
										isVip = false;
								}

								// The level is used by the gift, forbid, kick and private-chat
								// checks.
								rich_level = Integer.parseInt(vistorInfo.getString("richerLevel"));

								username = vistorInfo.getString("name");
								adapter.setString(username);
								tv_left_cash.setText(String.valueOf((long) vistorInfo.getDouble("cash")));
							} else {
								visitor_enter = true;
							}
							if (enterRoomTime != 0) {
								MethodTools.writeLog("EnterRoom:" + (String.valueOf((System.nanoTime() - enterRoomTime) / 1000L / 1000L)));
								enterRoomTime = 0;
							}

							// 设置标题显示用户的信息
							tv_live_nickname.setText(hoster.name);
							iv_anchor_level.setImageResource(MethodTools.getAnchorRes(hoster.anchorLevel));
							iv_zf_level.setImageResource(MethodTools.getFansRes(hoster.charmLevel));

							// 设置播放图片
							imageLoader.displayImage(MethodTools.initUrl(roomInfo.poster), iv_poster, options);
							// 设置排行榜数据
							getBangList();
							// The guide starts only once, and only when the room is live or has
							// recordings.
							if ((roomInfo.liveStatus == 1 || roomInfo.isOpenVideo == 1) && !guiding) {
								guiding = true;
								startNewbieGuide();
							}
							// The recent-host list is written off the main thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									addAchorToShared();
								}
							}).start();
						} else if (code == 114) {
							LivingRoomMessage(response.getString("info") + "\n还剩"
									+ response.getJSONObject("data").getInt("kickLeftTime") + "分钟");
						} else {
							LivingRoomMessage(response.getString("info"));
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Each failure starts the same request again straight away, with no retry
					// count.
					super.onFailure(statusCode, headers, throwable, errorResponse);
					initRoomData();
				}

			});

		}
	}

	/**
	 * 设置直播状态，并定时刷新排行榜数据
	 */
	private void getBangList() {
		tv_charm.setText("魅力：" + charms);
		tv_fans.setText("粉丝数：" + fans);
		if (durationTimer != null) {
			durationTimer.cancel();
			durationTimer = null;
		}
		if (roomInfo.liveStatus == 1) {
			// 開播
			ib_live_refresh.setOnClickListener(this);
			tv_pub.setText("已开播：" + Test.dealwithMinute(playTime));
			durationTimer = new Timer();
			durationTask = new TimerTask() {
				@Override
				public void run() {
					playTime = playTime + 6;
					Message msg = new Message();
					msg.what = On_PlayTime_Update;
					mhandler.sendMessage(msg);
				}
			};
			// Six minutes in milliseconds: 1000 × 60 × 6 = 360,000.
			durationTimer.schedule(durationTask, 1000 * 60 * 6, 1000 * 60 * 6);
			checkStatu();
			reLayout_live_bottom.setVisibility(View.VISIBLE);
		} else if (roomInfo.liveStatus == 3) {
			// 暂停状态
			ib_live_refresh.setOnClickListener(null);
			tv_pub.setText("未开播");
			playTime = 0;
			VideoViewManager.getInstance().stopPlayback();
			view_pause.setVisibility(View.VISIBLE);
			reLayout_live_bottom.setVisibility(View.VISIBLE);
		} else {
			if (roomInfo.isOpenVideo == 1) {
				// 未开播
				tv_pub.setText("未开播");
				checkStatu();
				reLayout_live_bottom.setVisibility(View.VISIBLE);
			} else {
				tv_pub.setText("未开播");
				playTime = 0;
			}
		}

		bangParams = new RequestParams();
		bangParams.put("topNum", "10");
		bangUrl = NetWorkInfo.room_url + roomInfo.roomId + "/rank?PHPSESSID=" + AppData.sessionID;
		// Any previous ranking timer is cancelled first, so reloads do not stack timers.
		if (bangTimer != null) {
			bangTimer.cancel();
			bangTimer.purge();
			bangTimer = null;
		}
		bangTimer = new Timer();
		bangTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = On_Refresh_Bang;
				mhandler.sendMessage(msg);
			}
		};
		// First refresh at once, then every LiveRankTime seconds.
		bangTimer.schedule(bangTask, 0, AppData.LiveRankTime * 1000);

	}

    /**
     * 登陆节点服务器
     */
    public void loginToNodeJs() {
        if (NetworkState.isNetWorkConnected(this)) {
            connecting = true;
            String url = NetWorkInfo.room_url + roomInfo.roomId + "/logintonodejs?PHPSESSID=" + AppData.sessionID;
            if (loginToNodeTime == 0)
                loginToNodeTime = System.nanoTime();

            System.out.println("loginToNodeJs");

            Log.e("loginNodeJS", "start");
            HttpUtils.postJsonObject(this, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("loginNodeJS", "finish");
                    try {
                        JSONObject jsondata = response.getJSONObject("data");
                        roomData = (LoginRoomData) JsonUtil.jsonToBean(jsondata.toString(), LoginRoomData.class);
                        if (loginToNodeTime != 0) {
                            MethodTools.writeLog("LoginToNodeJS:"
                                    + (System.nanoTime() - loginToNodeTime) / 1000 / 1000);
                            loginToNodeTime = 0;
                        }
                        TestEx.Login(roomData, roomInfo.roomId, LiveActivity.this);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Starts the login again straight away after each failure.
                    loginToNodeJs();
                }
            });
        }
    }

    /**
     * 切换房间后，进入节点服务器房间
     */
    public void enterNodeJsRoom() {
        if (NetworkState.isNetWorkConnected(this)) {
            String url = NetWorkInfo.room_url + roomInfo.roomId + "/enternodejsroom?PHPSESSID="
                    + AppData.sessionID;
            if (enterNodeTime == 0)
                enterNodeTime = System.nanoTime();
            RequestParams params = new RequestParams();
            // 0 on the first entry, 1 on later ones.
            params.put("repeat", repeatEnter);
            params.put("token", roomData.getToken());
            HttpUtils.postJsonObject(this, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    connecting = false;
                    connected = true;
                    tv_connecting.setVisibility(View.GONE);
                    repeatEnter = 1;
                    audienceUrl = NetWorkInfo.room_url + roomInfo.roomId
                            + "/totalcount?PHPSESSID=" + AppData.sessionID;

                    if (param == null) {
                        param = new RequestParams();
                        param.put("PHPSESSID", AppData.sessionID);

                    }
                    getAudienceCounts(audienceUrl, param);

                    // The fragments are built only once; reconnects reuse them.
                    if (guardFrag == null) {
                        guardFrag = GuardAudienceFrag.newInstance(roomInfo.roomId);
                        manageFrag = ManagerAudienceFrag.newInstance(userId,
                                roomData.getToken(), roomInfo.roomId,
                                familyBadge);
                        normalFrag = NormalAudienceFrag.newInstance(userId, roomData.getToken(),
                                roomInfo.roomId, familyBadge);

                        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
                        fragmentsList.add(guardFrag);
                        fragmentsList.add(manageFrag);
                        fragmentsList.add(normalFrag);
                        vp_audience.setOffscreenPageLimit(3);
                        vp_audience.setAdapter(new MyFragmentPagerAdapter(
                                getSupportFragmentManager(), fragmentsList));
                        vp_audience.setCurrentItem(0);
                    }

                    if (enterNodeTime != 0) {
                        MethodTools.writeLog("EnterNodeJSRoom:"
                                + (System.nanoTime() - enterNodeTime) / 1000 / 1000);
                        enterNodeTime = 0;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    enterNodeJsRoom();
                }

            });
        }
    }

    /**
     * Shows the follow button only when the server says the viewer does not follow this host.
     */
    private void initAttente() {
        String url = NetWorkInfo.is_attente_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtils.getJSON(LiveActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject object = response.getJSONObject("data");
                        boolean isAttent = object.getBoolean("result");
                        if (isAttent) {
                            ib_live_attente.setVisibility(View.GONE);
                        } else {
                            ib_live_attente.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the closed-room view with the host's avatar, name and level icons if the layout has
     * that view.
     */
    private void initNoLiveView() {
        ImageView ivHead = (ImageView) findViewById(R.id.iv_user_img);
        if (ivHead != null) {
            imageLoader.displayImage(MethodTools.initUrl(hoster.avatar), ivHead, options);

            TextView tvName = (TextView) findViewById(R.id.tv_user_nickname);
            tvName.setText(hoster.name);

            ImageView iv_anchor = (ImageView) findViewById(R.id.iv_anchor_level2);
            ImageView iv_fans = (ImageView) findViewById(R.id.iv_zf_level2);
            iv_anchor.setImageResource(MethodTools.getAnchorRes(hoster.anchorLevel));
            iv_fans.setImageResource(MethodTools.getFansRes(hoster.charmLevel));

        }

    }

    /**
     * Fills three recommendation slots. Example: a 1080 px screen and a 10 px spacing give tiles
     * (1080 − 80) / 3 = 333 px wide and (1080 − 80) / 4 = 250 px high.
     */
    private void setRecommend() {
        final TextView tv_rec = (TextView) findViewById(R.id.tv_recommend);
        final LinearLayout recommend_view = (LinearLayout) findViewById(R.id.recommend_view);

        int width = (AppData.screenWidth
                - getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing) * 8) / 3;

        int height = (AppData.screenWidth
                - getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing) * 8) / 4;

        final int pad = getResources().getDimensionPixelSize(R.dimen.recommend_grid_spacing);

        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height, 1);
        param.setMargins(pad, 0, pad, 0);

        RequestParams params = new RequestParams();
        params.put("uid", hoster.userId);
        params.put("limit", "3");
        HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.liveRecommend_url + "?PHPSESSID="
                + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    final int code = response.getInt("code");
                    if (code == 0) {

                        final List<LiveUser> recommend_users = JsonUtil.jsonToBeanArray(
                                response.getJSONArray("data").toString(), LiveUser.class);

                        if (recommend_users.size() != 0)
                            tv_rec.setVisibility(View.VISIBLE);
                        // Always three slots; when fewer users arrive, the unused slots stay
                        // INVISIBLE so the others keep their width.
                        for (int i = 0; i < 3; i++) {
                            View view = inflater.inflate(R.layout.live_recommend_view, null);
                            view.setLayoutParams(param);
                            recommend_view.addView(view);

                            if (recommend_users.size() > i) {
                                final LiveUser lu = recommend_users.get(i);
                                ImageView iv = (ImageView) view.findViewById(R.id.iv_userImg);
                                ImageLoader.getInstance().displayImage(
                                        MethodTools.initUrl(lu.getSmall_poster()), iv, options);
                                TextView tv_living = (TextView) view
                                        .findViewById(R.id.tv_img_seeding);
                                // Users who are live keep the badge; offline users show the
                                // recording mark when they have video, and no badge otherwise.
                                if (lu.getLiveStatus() == 0) {
                                    if (lu.getIsOpenVideo() == 1) {
                                        tv_living.setBackgroundResource(R.drawable.iv_record);
                                        tv_living.setText("");
                                    } else {
                                        tv_living.setVisibility(View.GONE);
                                    }
                                }
                                TextView tv = (TextView) view.findViewById(R.id.tv_userNickName);
                                tv.setText(lu.getNickName());

                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            } else {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新贡献榜
     */
    private void refreshBangList() {
        if (lstDayRank.size() <= 0 || currentItem == 1) {
            bangParams.put("rankType", "4");
            HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");

                        if (code == 0) {
                            lstDayRank = JsonUtil.jsonToBeanArray(
                                    response.getJSONArray("data").toString(), BangUser.class);

                            // The header follows whichever period bangType names.
                            if (bangType.contains("日")) {
                                addBangHead(lstDayRank);
                            }
                            dayBangAdapter.refresh(lstDayRank);
                        }

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFinish() {
                    bangParams.put("rankType", "5");
                    HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                        JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        int code = response.getInt("code");

                                        if (code == 0) {
                                            lstWeekRank = JsonUtil.jsonToBeanArray(response
                                                    .getJSONArray("data").toString(),
                                                    BangUser.class);
                                            if (bangType.contains("周")) {
                                                addBangHead(lstWeekRank);
                                            }
                                            weekBangAdapter.refresh(lstWeekRank);
                                        }
                                    } catch (JSONException e) {

                                    }
                                }

                                @Override
                                public void onFinish() {
                                    bangParams.put("rankType", "2");
                                    HttpUtils.getJSON(LiveActivity.this, bangUrl, bangParams,
                                            new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode,
                                                        Header[] headers, JSONObject response) {
                                                    super.onSuccess(statusCode, headers, response);
                                                    try {
                                                        int code = response.getInt("code");

                                                        if (code == 0) {
                                                            lstMonthRank = JsonUtil
                                                                    .jsonToBeanArray(
                                                                            response.getJSONArray(
                                                                                    "data")
                                                                                    .toString(),
                                                                            BangUser.class);

                                                            if (bangType.contains("月")) {
                                                                addBangHead(lstMonthRank);
                                                            }

                                                            monthBangAdapter.refresh(lstMonthRank);

                                                        }
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                            });
                                }
                            });
                }
            });
        }
    }


    // Holds the activity weakly so a pending share callback does not leak it
    public static class MyPlatformActonListner implements PlatformActionListener
    {
        private WeakReference<LiveActivity> reference;

        public MyPlatformActonListner(LiveActivity controler)
        {
            reference = new WeakReference<>(controler);
        }

        /**
         * Only a completed share leads on, through shareOnComplete.
         */
        @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
        {
            LiveActivity controler = reference.get();
            if (controler != null)
            {
                controler.shareOnComplete(platform);
            }
        }

        @Override public void onError(Platform platform, int i, Throwable throwable)
        {
        }

        @Override public void onCancel(Platform platform, int i)
        {
        }
    }

    /**
     * Central click handler. Most chat and gift actions check, in order, login, then the
     * connection, then their own rules.
     */
    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_horn:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {
                    // In plain mode the horn chooser opens; in a horn mode a tap returns to plain
                    // messages.
                    if (hornType == 0)
                        showHornWindow();
                    else
                    {
                        changeToHornType(0);
                        new MyToast(LiveActivity.this, "您已切换至普通消息模式").show();
                    }
                }

                break;
            // Each period entry shows its header and adapter and sets bangType, which the popup's
            // dismiss listener writes back to the tab label.
            case R.id.tv_day_bang:
                addBangHead(lstDayRank);
                list_record.setAdapter(dayBangAdapter);
                bangType = "贡献日榜";
                bangTypeWindow.dismiss();

                break;
            case R.id.tv_week_bang:
                addBangHead(lstWeekRank);
                list_record.setAdapter(weekBangAdapter);
                bangType = "贡献周榜";
                bangTypeWindow.dismiss();
                break;
            case R.id.tv_month_bang:
                addBangHead(lstMonthRank);
                list_record.setAdapter(monthBangAdapter);
                bangType = "贡献月榜";
                bangTypeWindow.dismiss();
                break;
            // The recharge result restarts balance polling in onActivityResult.
            case R.id.btn_recharge:
                Intent rechargeIt = new Intent(LiveActivity.this,
                        RechargeActivity.class);
                startActivityForResult(rechargeIt, Recharge_Result);
                break;
            case R.id.iv_anchor_expression:
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    // Opens the dialog only when input is enabled and no chat dialog is already
                    // showing.
                    if (no_input_view.getVisibility() != View.VISIBLE && (dialog == null || ! dialog.isShowing()))
                    {
                        dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, true, false);
                        dialog.show();
                    }
                }
                break;
            case R.id.et_anchor:
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
                break;
            case R.id.imgbtn_voice:
            {
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    // Same dialog as the text box, but with the last flag set instead of the one
                    // the expression button sets.
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, true);
                    dialog.show();
                }
            }
            break;
            // Sends the typed text according to hornType: plain mode checks forbid first, and the
            // two horn modes go through sendHornMsg.
            case R.id.btn_send_expression:
            {
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    String content = et_anchor.getText().toString();
                    switch (hornType)
                    {
                        case 0:
                            if (forbid)
                            {
                                new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                                return;
                            }
                            if (! content.equals(""))
                            {
                                // Text starting with the tag goes to toUser with the tag removed.
                                // Example: an 8-character tag followed by "hi" sends "hi". Text
                                // that is only the tag is refused, and after a send the tag is
                                // rebuilt for the next line.
                                if (textHead != null && content.startsWith(textHead))
                                // 判断是否有对特定人发消息
                                {

                                    if (! content.equals(textHead))
                                    {
                                        TestEx.SendToUserMsg(content.substring(textHead.length()), toUser, - 1, quietly);
                                        et_anchor.setText(setEditTextTag());
                                        et_anchor.setSelection(et_anchor.getText().length());
                                    }
                                    else
                                    {
                                        new MyToast(LiveActivity.this, "请输入消息内容后发送").show();
                                    }
                                }
                                else
                                {
                                    TestEx.SendMsg(content, - 1);
                                    et_anchor.setText("");
                                }
                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();
                            }
                            break;
                        case 1:
                            if (! content.equals(""))
                            {
                                sendHornMsg(content);

                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();

                            }
                            break;

                        case 2:
                            if (! content.equals(""))
                            {
                                sendHornMsg(content);
                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();

                            }
                            break;
                    }

                }

            }

            break;
            case R.id.iv_gift:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {
                    showGiftView();
                }

                break;
            // Toggles the count popup: an open popup closes, otherwise a new one is placed above
            // count_select and aligned to its right edge.
            case R.id.view_count_select:

                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                else
                {
                    // 设置view_count_select的点击事件，当礼物选择框存在时使其消失
                    initPopuptWindow(Integer.parseInt(tv_gift_count.getText().toString()));
                    // Example: count_select at x 600 with width 200, and a popup 300 wide and 400
                    // high, with the select's top at y 1500, puts the popup at 500, 1100.
                    int[] location = new int[2];
                    count_select.getLocationInWindow(location);
                    mPopupWindow.showAtLocation(gift_view,
                            Gravity.NO_GRAVITY,
                            location[0] + count_select.getWidth() - mPopupWindow.getWidth(),
                            location[1] - mPopupWindow.getHeight());
                }
                break;
            // Slides the panel down, then asks for a custom count; closing that dialog slides the
            // panel back up.
            case R.id.tv_other_count:
                mPopupWindow.dismiss();
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                        AppData.screenHeight);
                ta.setDuration(800);
                ta.setFillAfter(true);
                ta.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override public void onAnimationEnd(Animation animation)
                    {
                        gift_view.setVisibility(View.GONE);
                        final GiftCountSelectDialog dialog = new GiftCountSelectDialog(LiveActivity.this);
                        dialog.show();

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override public void onDismiss(DialogInterface dialog)
                            {
                                gift_view.startAnimation(upAnimation);
                            }
                        });
                        dialog.setOkListener(new View.OnClickListener()
                        {
                            @Override public void onClick(View v)
                            {
                                String text = dialog.getInput();
                                // Empty text and zero values are refused. Parsing the number and
                                // writing it back drops leading zeros, so "007" becomes "7".
                                if ("".equals(text) || "0".equals(text))
                                {
                                    new MyToast(LiveActivity.this, "数量不能为0噢").show();
                                }
                                else if (Integer.parseInt(text) == 0)
                                {
                                    new MyToast(LiveActivity.this, "数量不能为0噢").show();
                                }
                                else
                                {
                                    tv_gift_count.setText(String.valueOf(Integer.parseInt(text)));
                                    dialog.dismiss();
                                }
                            }
                        });

                    }
                });
                gift_view.startAnimation(ta);

                break;
            case R.id.btn_cancel_binding_phone:
                unbindPhoneDialog.dismiss();
                break;
            case R.id.btn_determine_binding_phone:
                Intent bindPhoneIntent = new Intent(LiveActivity.this,
                        BindMobilePhoneActivity.class);
                startActivity(bindPhoneIntent);
                unbindPhoneDialog.dismiss();
                break;
            // Toggles the bars; showing them again leaves the more menu hidden.
            case R.id.relayout_live:
                if (isShow)
                {

                    ib_live_return.setVisibility(View.GONE);
                    reLayout_live_bottom.setVisibility(View.GONE);
                    layout_live_button.setVisibility(View.GONE);
                    layout_live_menu.setVisibility(View.INVISIBLE);
                    isShow = false;
                }
                else
                {
                    ib_live_return.setVisibility(View.VISIBLE);
                    reLayout_live_bottom.setVisibility(View.VISIBLE);
                    layout_live_button.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
            case R.id.ib_live_return:
                finish();
                break;
            // Following needs room data and a login; on success the follow button hides.
            case R.id.ib_live_attente:
                if (roomInfo != null)
                {
                    if (isLogin)
                    {
                        RequestParams params = new RequestParams();
                        params.put("uid", userId);
                        params.put("roomId", roomInfo.roomId);

                        HttpUtils.postJsonObject(LiveActivity.this,
                                NetWorkInfo.attente_user_url + "?PHPSESSID="
                                        + AppData.sessionID, params,
                                new JsonHttpResponseHandler()
                                {
                                    @Override
                                    public void onSuccess(int statusCode,
                                            Header[] headers,
                                            JSONObject response)
                                    {
                                        super.onSuccess(statusCode, headers,
                                                response);

                                        try
                                        {
                                            int code = response.getInt("code");
                                            if (code == 0)
                                            {
	                                            ib_live_attente.setVisibility(View.GONE);
                                                new MyToast(LiveActivity.this,
                                                        "关注成功")
                                                        .show();
                                            }
                                            else
                                            {
                                                ParamsTools.getTools()
                                                        .toastMsg(
                                                                LiveActivity.this,
                                                                response.getString("info"));
                                            }

                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                    else
                    {
                        jumpToLogin();

                    }
                }

                break;
            case R.id.ib_share_alpha:
                if (hoster != null && roomInfo != null)
                {
                    LiveShareDialog shareDialog = new LiveShareDialog(LiveActivity.this, hoster, roomInfo.poster, roomInfo.roomId,
                            new MyPlatformActonListner(LiveActivity.this));
                    shareDialog.show();
                }
                break;
            // Opens the host profile; its result reloads the follow state through request 235.
            case R.id.ib_live_personal:
                layout_live_menu.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(LiveActivity.this,
                        PersonalActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("oneself", true);
                startActivityForResult(intent, 235);
                break;
            // Refresh marks the room as live and reloads the stream if a path exists.
            case R.id.ib_live_refresh:
                layout_live_menu.setVisibility(View.INVISIBLE);
                view_loading.setVisibility(View.VISIBLE);
                no_live_view.setVisibility(View.GONE);
                view_pause.setVisibility(View.GONE);

                if (roomInfo != null)
                    roomInfo.liveStatus = 1;
                if (! TextUtils.isEmpty(VideoViewManager.getInstance().getVideoPath()))
                {
                    VideoViewManager.getInstance().refresh();
                }
                break;
            case R.id.ib_report:
                if (hoster != null)
                {
                    layout_live_menu.setVisibility(View.INVISIBLE);
                    reportDialog = new ReportAnchorDialog(LiveActivity.this, hoster);
                    reportDialog.show();
                }
                break;
            // Uses the LOGIN_TO_ROOM request code, so an OK result reloads the room.
            case R.id.ib_feedback:
                layout_live_menu.setVisibility(View.INVISIBLE);
                Intent i = new Intent(LiveActivity.this, FeedbackActivity.class);
                i.putExtra("anchorId", userId);
                if (hoster != null)
                    i.putExtra("anchorName", hoster.name);
                startActivityForResult(i, LOGIN_TO_ROOM);
                break;
            case R.id.ib_more:
                if (layout_live_menu.getVisibility() == View.VISIBLE)
                {
                    layout_live_menu.setVisibility(View.INVISIBLE);
                }
                else
                    layout_live_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.view_get_coin:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else
                {
                    openRewardBox();

                }
                break;
            // Opens the grab page with the session, uid, room and rest root as query parameters.
            case R.id.tv_red_count:

                if (! isLogin)
                {
                    jumpToLogin();
                }
                else
                {
                    String param = "";

                    param += "PHPSESSID" + "=" + AppData.sessionID;
                    param += "&" + "_uid_" + "=" + AppData.uid;
                    param += "&" + "_roomId_" + "=" + roomInfo.roomId;
                    param += "&_restURL_=" + NetWorkInfo.root_url + "/";

                    grabRedDialog = new RedPacketDialog(LiveActivity.this, NetWorkInfo.grab_red_url + param);
                    grabRedDialog.setCanceledOnTouchOutside(false);

                    grabRedDialog.show();
                    grabRedDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override public void onDismiss(DialogInterface dialog)
                        {
                            grabRedDialog = null;
                        }
                    });
                }
                break;
            case R.id.tv_unread_count:
                tv_msg_count.setVisibility(View.GONE);
                list_chat.setSelection(list_chat.getCount() - 1);
                break;
            // Page 2 sends the free charm star. Other pages send selectGift with the typed count:
            // from cash when num is 0, or from the bag otherwise.
            case R.id.btn_send_gift:
                if (vp_gift.getCurrentItem() == 2)
                {
                    freeFrag.sendCharmStar();
                }
                else
                {
                    if (selectGift == null)

                    {

                        new MyToast(LiveActivity.this, "请先选择要赠送的礼物").show();
                    }
                    else
                    {
                        if (selectGift.num == 0)
                        {
                            sendGift(selectGift, Integer.parseInt(tv_gift_count.getText().toString()));
                        }
                        else
                        {
                            bagFrag.sendGift(selectGift, Integer.parseInt(tv_gift_count.getText().toString()));
                        }
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * 打开宝箱
     */
    private void openRewardBox() {
        if (boxLeftTime > 0) {
            new MyToast(LiveActivity.this, "还有" + boxLeftTime + "秒才能开箱，客官别心急嘛~").show();
        } else {
            get_coin_view.setClickable(false);
            iv_reward.clearAnimation();
            RequestParams para = new RequestParams();
            para.put("taskId", 2001);
            // 开箱
            HttpUtils.postJsonObject(LiveActivity.this,
                    NetWorkInfo.get_coin_url + "?PHPSESSID=" + AppData.sessionID,
                    para, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    // 打开宝箱领取对话框
                                    GetCoinDialog rewardDialog = new GetCoinDialog(
                                            LiveActivity.this);
                                    rewardDialog.setCanceledOnTouchOutside(false);
                                    rewardDialog.show();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("[系统]：");
                                    String reward = data.getString("tip");
                                    sb.append(reward);
                                    rewardDialog.setRewardText(reward);

                                    switch (data.getInt("type")) {
                                        case 1:
                                            rewardDialog.getIv_reward()
                                                    .setImageResource(R.drawable.ld);
                                            break;
                                        case 2:// 普通礼物
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.gift_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 3:// 普通道具
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.item_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 4:// 普通座驾
                                            ImageLoader
                                                    .getInstance()
                                                    .displayImage(
                                                            NetWorkInfo.car_icon_url
                                                                    + data.getString("configName")
                                                                    + ".png",
                                                            rewardDialog
                                                                    .getIv_reward(),
                                                            options);
                                            break;
                                        case 5:
                                            rewardDialog.getIv_reward()
                                                    .setImageResource(R.drawable.lb);
                                            break;
                                        default:
                                            break;
                                    }
                                    rewardDialog.setRewardNote(data.getInt("type"));
                                    rewardTimes = data.getInt("times");
                                    int canOpenNum = data.getInt("canOpenNum");
                                    // Shows the opens left over the opens allowed. Example:
                                    // canOpenNum 5 and times 2 give "3/5".
                                    rewardDialog.setRewardTimes((canOpenNum - rewardTimes) + "/"
                                            + canOpenNum);

                                    iv_reward_open.setVisibility(View.GONE);
                                    // A new countdown of getCoinTime seconds starts only while
                                    // more boxes remain.
                                    if (rewardTimes < maxTimes) {
                                        // 刷新倒计时
                                        System.out.println("RewardCountDown:" + rewardConfig.getCoinTime);
                                        mcd = new RewardCountDown(rewardConfig.getCoinTime * 1000, 1000);
                                        mcd.start();
                                    }

                                    ChatInfo info = new ChatInfo();
                                    info.setChatdata(sb.toString());
                                    info.setType("message");
                                    addChatMessage(info);
                                } else if (code == 261) {// 宝箱达到上限
                                    GetCoinDialog rewardDialog = new GetCoinDialog(
                                            LiveActivity.this);
                                    rewardDialog.setCanceledOnTouchOutside(false);
                                    rewardDialog.show();
                                    rewardDialog.setRewardText("您今日的宝箱全部开完咯\n请明天再来！");
                                    rewardDialog.getIv_reward()
                                            .setImageResource(R.drawable.nobaoxiang);
                                    rewardDialog.hideTvRewardTime();
                                } else {
                                    new MyToast(LiveActivity.this, response
                                            .getString("info")).show();
                                    iv_reward_open.setVisibility(View.GONE);
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    if (!data.isNull("times")) {
                                        rewardTimes = data.getInt("times");

                                        if (rewardTimes < maxTimes) {
                                            mcd = new RewardCountDown(data.getInt("leftTime") * 1000, 1000);
                                            mcd.start();
                                        } else {
                                            get_coin_view.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        }

                        @Override
                        public void onFinish() {
                            get_coin_view.setClickable(true);
                        }
                    });
        }
    }

    /**
     * 领宝箱相关任务
     */
    private void checkStatu() {
        if (rewardBox) {
            // 任务：领取宝箱
            HttpUtils.postJsonObject(LiveActivity.this,
                    NetWorkInfo.task_statu_url + "?PHPSESSID=" + AppData.sessionID, param,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    maxTimes = data.getInt("maxNum");
                                    rewardTimes = data.getInt("times");
                                    get_coin_view.setVisibility(View.VISIBLE);
                                    if (rewardTimes < maxTimes) {
                                        mcd = new RewardCountDown(rewardConfig.getCoinTime * 1000, 1000);
                                        mcd.start();
                                    }
                                } else if (code == 106) {// 显示宝箱按钮
                                    get_coin_view.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // 失败时重试
                            checkStatu();
                        }
                    });
        }
    }


    /*
    点击用户显示用户窗口
     */
    public void showUserWindow(final String uid) {
        clickUser = null;//每次点击重新获取
        final Dialog userDialog = new Dialog(this, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.user_operate_dialog, null);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
        final View view_speak_to = view.findViewById(R.id.view_speak_to);
        final View view_kick = view.findViewById(R.id.view_kick_user);
        final View view_forbid = view.findViewById(R.id.view_forbid_speak);
        final View view_regain = view.findViewById(R.id.view_regain_speak);
        final View view_siliao = view.findViewById(R.id.view_siliao);
        final View view_info = view.findViewById(R.id.view_check_info);
        final LinearLayout level_view = (LinearLayout) view.findViewById(R.id.user_level_view);
        final CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_user_img);
        final ImageView iv_vip = (ImageView) view.findViewById(R.id.iv_user_vip);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_user_nickname);
        final TextView tv_id = (TextView) view.findViewById(R.id.tv_user_id);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/getuserdata?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        clickUser = (ChatUser) JsonUtil.jsonToBean(data.toString(), ChatUser.class);
                        clickUser.setManageType(data.getInt("superManageType"));
                        tv_id.setText("(" + uid + ")");
                        ImageLoader.getInstance().displayImage(MethodTools.initUrl(clickUser.getAvatar()), iv_head, MethodTools.options);
                        tv_name.setText(clickUser.getNickName());
                        iv_vip.setImageResource(MethodTools.getVipRes(clickUser.getVipLevel()));
                        boolean admin = false;
                        if (data.getInt("level") >= 2) {
                            admin = true;
                            clickUser.level = data.getInt("level");
                        }
                        if (!normalFrag.isOnLine(uid)) {
                            clickUser.onLine = 0;
                        }
                        pb.setVisibility(View.GONE);
                        view_info.setVisibility(View.VISIBLE);
                        // Logged-in viewers get chat actions for other users, and moderation
                        // actions appear for the first role that matches.
                        if (isLogin) {//已登录
                            if (!uid.equals(AppData.uid)) {//不是自己才有操作权限
                                view_speak_to.setVisibility(View.VISIBLE);
                                view_siliao.setVisibility(View.VISIBLE);
                                if (currentUser.getManageType() == 1 && clickUser.getManageType() != 1) {//超管,操作对象不是平台超管
                                    view_kick.setVisibility(View.VISIBLE);//都可以踢人
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (currentUser.isFamilyLeader == 1 && clickUser.getManageType() != 1) {//家族长
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (userId.equals(AppData.uid) && clickUser.isFamilyLeader == 0&&clickUser.getManageType()==0) {//主播
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (isManager && !uid.equals(userId) && clickUser.getManageType() != 1 && clickUser.isFamilyLeader == 0 && clickUser.level < 2) {//管理员，对方不是超管、家族长且不是管理员
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Rich-level rights need both a minimum level and a lead over
                                    // the target. Example: limit 10, interval 3, viewer level 12
                                    // and target level 8: 12 ≥ 10 and 4 ≥ 3, so forbid or regain
                                    // appears.
                                    if (rich_level >= AppData.richerConfig.forbidLevelLimit && (rich_level - clickUser.getRicherLevel()) >= AppData.richerConfig.forbidLevelInterval) {//富豪等级达到限制且高出足够等级才有禁言权限
                                        if (clickUser.getIsForbid() == 1) {
                                            view_regain.setVisibility(View.VISIBLE);
                                        } else {
                                            view_forbid.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (rich_level >= AppData.richerConfig.kickLevelLimit && (rich_level - clickUser.getRicherLevel()) >= AppData.richerConfig.kickLevelInterval) {
                                        view_kick.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {//未登录时点击对话、私聊会跳转到登录
                            view_speak_to.setVisibility(View.VISIBLE);
                            view_siliao.setVisibility(View.VISIBLE);
                        }
                        // The host's card gets the host, anchor and rich icons; other users get
                        // the rich, guard and manager icons.
                        if (uid.equals(userId)) {
                            final ImageView host_icon = new ImageView(LiveActivity.this);
                            host_icon.setImageResource(R.drawable.host);
                            host_icon.setLayoutParams(layoutParams);
                            level_view.addView(host_icon);
                            final ImageView iv_anchor = new ImageView(LiveActivity.this);
                            iv_anchor.setImageResource(MethodTools.getAnchorRes(clickUser.getAnchorLevel()));
                            iv_anchor.setLayoutParams(layoutParams);
                            level_view.addView(iv_anchor);
                            final ImageView iv_richer = new ImageView(LiveActivity.this);
                            iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
                            iv_richer.setLayoutParams(layoutParams);
                            level_view.addView(iv_richer);
                        } else {
                            final ImageView iv_richer = new ImageView(LiveActivity.this);
                            iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
                            iv_richer.setLayoutParams(layoutParams);
                            level_view.addView(iv_richer);
                            final ImageView iv_guard = new ImageView(LiveActivity.this);
                            iv_guard.setImageResource(MethodTools.getGuardRes("" + clickUser.getGuardLevel()));
                            iv_guard.setLayoutParams(layoutParams);
                            level_view.addView(iv_guard);
                            final ImageView iv_manage = new ImageView(LiveActivity.this);
                            if (clickUser.getManageType() == 1) {
                                iv_manage.setImageResource(R.drawable.chaoguan);
                            } else if (admin) {
                                iv_manage.setImageResource(MethodTools.getResource("admin" + clickUser.level));
                            }
                            iv_manage.setLayoutParams(layoutParams);
                            level_view.addView(iv_manage);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

        // Switches to public chat with a tag for this user and opens the input.
        view_speak_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    jumpToLogin();
                } else if (clickUser == null) {
                    new MyToast(LiveActivity.this, "信息获取中，请稍后再试").show();
                } else if (forbid) {
                    new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                } else {
                    userDialog.dismiss();
                    setToUserData(uid);
                    rb_live_chat.setChecked(true);
                    cbChatType.setChecked(false);
                    quietly = false;
                    et_anchor.setText(setEditTextTag());
                    et_anchor.setSelection(et_anchor.getText().length());
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
            }
        });
        // Private chat: the host skips the level limit. If the private tab is already checked, its
        // change listener will not fire, so input is enabled here directly.
        view_siliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    jumpToLogin();
                } else if (!userId.equals(AppData.uid) && rich_level < AppData.richerConfig.privateChatLevelLimit) {
                    new DialogTools(LiveActivity.this).displayMessage(AppData.richerConfig.privateChatLevelName + "以下禁止私聊");
                } else if (clickUser == null) {
                    new MyToast(LiveActivity.this, "信息获取中，请稍后再试").show();
                } else if (forbid) {
                    new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                } else {
                    userDialog.dismiss();
                    setToUserData(uid);
                    rb_live_chat.setChecked(true);
                    if (!cbChatType.isChecked()) {
                        cbChatType.setChecked(true);
                    } else {
                        setChatEnable();
                    }
                    quietly = true;
                    et_anchor.setText(setEditTextTag());
                    et_anchor.setSelection(et_anchor.getText().length());
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
            }
        });

        /*
        禁言操作
         */
        view_forbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_forbid.setClickable(false);
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("forbid");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());
                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(chatInfo);
                            mhandler.sendMessage(sendmsg);
                            forbidRobot.add(uid);
                            new MyToast(LiveActivity.this, "该用户已被您禁止发言").show();
                            clickUser.setIsForbid(1);
                            userDialog.dismiss();
                            return;
                        }
                    }
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                params.put("isForbid", 1);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您禁止发言").show();
                                clickUser.setIsForbid(1);
                                userDialog.dismiss();
                            } else {
                                // Errors may carry a nested JSON string in data, whose info field
                                // is then shown.
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_forbid.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_forbid.setClickable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
            }
        });
        view_regain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_regain.setClickable(false);
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("unbid");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());
                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(chatInfo);
                            mhandler.sendMessage(sendmsg);
                            clickUser.setIsForbid(0);
                            forbidRobot.remove(uid);
                            new MyToast(LiveActivity.this, "该用户已被您恢复发言").show();
                            userDialog.dismiss();
                            return;
                        }
                    }
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                params.put("isForbid", 0);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您恢复发言").show();
                                clickUser.setIsForbid(0);
                                userDialog.dismiss();
                            } else {
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_regain.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_regain.setClickable(true);
                    }
                });
            }
        });
        // Robots are kicked locally: the replayed event, the robot count, the audience page and
        // listRobot all change. Real users go through kickuser.
        view_kick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_kick.setClickable(false);
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("kick");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());

                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(chatInfo);
                            mhandler.sendMessage(sendmsg);
                            robotCount--;
                            normalFrag.leaveAudience(info.getUser());
                            listRobot.remove(info);
                            new MyToast(LiveActivity.this, "该用户已被您踢出房间").show();
                            userDialog.dismiss();
                            if (currentItem == 2) {
                                if (vp_audience.getCurrentItem() == 2) {
                                    normalFrag.refresh();
                                }
                            }
                            return;
                        }
                    }
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/kickuser?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您踢出房间").show();
                                userDialog.dismiss();
                                if (currentItem == 2) {
                                    if (vp_audience.getCurrentItem() == 2) {
                                        normalFrag.refresh();
                                    } else if (vp_audience.getCurrentItem() == 1) {
                                        manageFrag.refresh();
                                    }
                                }
                            } else {
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_kick.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_kick.setClickable(true);
                    }
                });
            }
        });
        /*
        查看用户信息操作
         */
        view_info.setOnClickListener(new View.OnClickListener() {
            // Opens the profile; robots also pass their nickname.
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LiveActivity.this, PersonalActivity.class);
                i.putExtra("uid", uid);
                if (uid.equals(userId)) {
                    i.putExtra("oneself", true);
                }
                if (uid.startsWith("robot")) {
                    i.putExtra("robot_name", clickUser.getNickName());
                }
                startActivity(i);
                userDialog.dismiss();
            }
        });
        userDialog.setContentView(view);
        userDialog.show();
    }


    /**
     * Builds the chat target from clickUser, which must already be loaded. A robot counts as
     * online while it is listed; other users are checked on the audience page. The level is at
     * least 1.
     */
    private void setToUserData(String uid) {
        toUser = new ToUser();
        toUser.auid = uid;
        toUser.uid = uid;
        if(uid.startsWith("robot")){
            for (ChatInfo info : listRobot) {
                if(info.getUid().equals(uid)){
                    toUser.online = true;
                    break;
                }
            }
        }else{
            if(isUserOnLine(uid)){
                toUser.online = true;
            } 
        }
        toUser.avatar = clickUser.getAvatar();
        toUser.guard = clickUser.getGuardLevel();
        if(clickUser.level > 1){
            toUser.level = clickUser.level;
        }else{
            toUser.level = 1;
        }
        toUser.manageType = clickUser.getManageType();
        toUser.nickName = clickUser.getNickName();
        toUser.vgroupid = clickUser.getRicherLevel();
        toUser.vip = clickUser.getVipLevel();
        toUser.isFamilyLeader = clickUser.isFamilyLeader;
        normalFrag.findToUserBadge(uid, toUser);
    }

    /**
     * Shows the gift panel with a slide-up. The first finished slide builds the panel and starts
     * the first unseen guide, in the order hot gift, count, send button, exclusive.
     */
    public void showGiftView() {
        gift_window.setVisibility(View.VISIBLE);
        if (upAnimation == null) {
            upAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, AppData.screenHeight,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
            upAnimation.setDuration(500);
            upAnimation.setFillAfter(true);

            upAnimation
            .setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    gift_view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (!isGiftInited) {
                        initGiftWindow();
                        isGiftInited = true;
                        // 依次检查各个引导是否已展示过
                        boolean isGuide = sharedPreferences.getBoolean("liveHotGuide", false);
                        if (!isGuide) {
                            currentViewpager = 3;
                            mhandler.sendEmptyMessage(NEWBIE_GUIDE_HOT_GIFT);
                        }  else {
                            boolean isCountGuide = sharedPreferences.getBoolean("liveGiftCountGuide", false);
                            if (!isCountGuide) {
                                view_count.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        mhandler.sendEmptyMessage(NEWBIE_GUIDE_GIFT_COUNT);
                                    }
                                });
                            } else {
                                boolean isGiftGuide = sharedPreferences
                                        .getBoolean("liveSendGiftGuide", false);
                                if (!isGiftGuide) {
                                    btn_send_gift.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            mhandler.sendEmptyMessage(NEWBIE_GUIDE_SEND_GIFT_BUTTON);
                                        }
                                    });
                                } else {
                                    boolean isDelayGiftGuide = sharedPreferences.getBoolean("liveDelaySendGiftGuide", false);
                                    if (!isDelayGiftGuide) {
                                        currentViewpager = 3;
                                        mhandler.sendEmptyMessage(NEWBIE_GUIDE_EXCLUSIVE_GIFT);
                                    }
                                }
                            }
                        }
                    } else {
                        freeFrag.initData(roomInfo.roomId);
                        bagFrag.initData();
                    }
                }
            });
        }
        // Starts balance polling, which hideGiftWindow stops.
        gift_view.startAnimation(upAnimation);
        startBalanceUpdate();
    }

    /**
     * Builds the coloured nickname tag. Spaces become &nbsp; so fromHtml keeps them, and textHead
     * keeps the plain text for prefix checks.
     */
    public Spanned setEditTextTag(){
        String nickname = toUser.nickName.replace(" ", "&nbsp;");
        StringBuilder tag = new StringBuilder();
        tag.append("对 <font color='#E92D6F'>"+nickname+"</font> ");
        if(quietly){
            tag.append("悄悄说：");
        }else {
            tag.append("说：");
        }
        Spanned html = Html.fromHtml(tag.toString());
        textHead = html.toString();
        return html;
    }

    /**
     * Horn modes open the input, limit the text to 30 characters and drop the private target;
     * plain mode only restores the button, the hint and the expressions.
     */
    public void changeToHornType(int type) {
        hornType = type;
        switch (type) {
        case 1: // 银喇叭
            dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(),
                    hornType, false, false, false);
            dialog.show();
            iv_horn.setImageResource(R.drawable.siliver_horn);
            iv_anchor_expression.setVisibility(View.GONE);
            et_anchor.setHint("发送银喇叭(花费" + AppData.siliverHorn + "聊币)");
            et_anchor.setFilters(new InputFilter[] { new LengthFilter(LiveActivity.this,
                    30, textHead) });
            quietly = false;
            toUser = null;
            cbChatType.setChecked(false);
            break;
        case 2: // 金喇叭
            dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(),
                    hornType, false, false, false);
            dialog.show();
            iv_horn.setImageResource(R.drawable.gold_horn);
            iv_anchor_expression.setVisibility(View.VISIBLE);
            et_anchor.setHint("发送金喇叭(花费" + AppData.goldHorn + "聊币)");
            et_anchor.setFilters(new InputFilter[] { new LengthFilter(LiveActivity.this,
                    30, textHead) });
            quietly = false;
            toUser = null;
            cbChatType.setChecked(false);
            break;
        case 0: // 普通消息
            iv_horn.setImageResource(R.drawable.horn);
            iv_anchor_expression.setVisibility(View.VISIBLE);
            et_anchor.setHint(R.string.live_input_hint_content);
            break;
        }
        // The first switch to a horn mode shows the horn guide once.
        if (!sharedPreferences.getBoolean("liveHornGuide", false)) {
            if (type != 0) {
                iv_horn.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        mhandler.sendEmptyMessage(NEWBIE_GUIDE_HORN);
                    }
                });
            }
        }
    }
    
    /**
     * The horn chooser is built once. Choosing a horn clears any tagged input, cuts text longer
     * than 30 characters and switches mode.
     */
    public void showHornWindow() {
        if (hornWindow == null) {
            View popupWindow = inflater.inflate(R.layout.horn_choose_window, null);
            hornWindow = new PopupWindow(popupWindow, 
                    AppData.screenWidth, getResources().getDimensionPixelOffset(R.dimen.horn_window_height), true);
            hornWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            TextView tv_gold_price = (TextView) popupWindow.findViewById(R.id.tv_gold_horn_price);
            TextView tv_siliver_price = (TextView) popupWindow.findViewById(R.id.tv_siliver_horn_price);
            tv_gold_price.setText(""+AppData.goldHorn);
            tv_siliver_price.setText(""+AppData.siliverHorn);
            View view_gold = popupWindow.findViewById(R.id.view_gold_horn);
            View view_siliView = popupWindow.findViewById(R.id.view_siliver_horn);
            view_gold.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    if (textHead != null) {
                        if (et_anchor.getText().toString().startsWith(textHead)) {
                            et_anchor.setText("");
                        }
                    }
                    
                    // Example: a 35-character text keeps its first 30 characters and shows a
                    // toast.
                    if (et_anchor.getText().toString().length() > 30) {
                        et_anchor.setText(et_anchor.getText().toString().substring(0, 30));
                        new MyToast(LiveActivity.this, "喇叭消息字数不能超过30字").show();    
                    }
                    changeToHornType(2);
                }
            });
            view_siliView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    if (textHead != null) {
                        if (et_anchor.getText().toString().startsWith(textHead)) {
                            et_anchor.setText("");
                        }
                    }
                    
                    if (et_anchor.getText().toString().length() > 30) {
                        et_anchor.setText(et_anchor.getText().toString().substring(0, 30));
                        new MyToast(LiveActivity.this, "喇叭消息字数不能超过30字").show();    
                    }
                    changeToHornType(1);
                }
            });
        }
        // Placed just above the bottom bar: the screen height minus the bar dimension minus the
        // popup height.
        hornWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 
                AppData.screenHeight 
                - getResources().getDimensionPixelOffset(R.dimen.activity_vertical_height_40)
                - hornWindow.getHeight());
    }

    /**
     * Two requests: first the horn-card count, then the broadcast with isUseItem 1 when a card
     * exists, so a card is used before cash.
     */
    public void sendHornMsg(final String content) {
        if (MethodTools.hasSensitive(this, content)) {
            new MyToast(LiveActivity.this, "您输入的内容包含非法字符，无法发送").show();
        } else {
            /**
             * 发送喇叭直播消息
             */
            final RequestParams params = new RequestParams();
            params.put("type", hornType);
            HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.get_horn_count
                    + "?PHPSESSID=" + AppData.sessionID,
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    final int num = response.getJSONObject("data").getInt("num");
                                    params.put("content", content);
                                    // 有喇叭卡时优先使用喇叭卡
                                    int useItem;
                                    if (num > 0) {
                                        useItem = 1;
                                    } else {
                                        useItem = 0;
                                    }
                                    params.put("isUseItem", useItem);
                                    final int i = useItem;
                                    HttpUtils.postJsonObject(LiveActivity.this, 
                                            NetWorkInfo.room_action_url
                                            +roomInfo.roomId+"/broadcast?PHPSESSID="
                                            +AppData.sessionID, params, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(
                                                        int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                    try {
                                                        int code = response.getInt("code");
                                                        if (code == 0) {
                                                            String toast = "";
                                                            switch (hornType) {
                                                            case 1:
                                                                if (i == 0) {
                                                                    toast = "您成功发送了银喇叭消息，消耗了您" + AppData.siliverHorn + "聊币";
                                                                } else {
                                                                    toast = "您成功发送了银喇叭消息，消耗了您一张银喇叭卡";
                                                                }
                                                                break;
                                                            case 2:
                                                                if (i == 0) {
                                                                    toast = "您成功发送了金喇叭消息，消耗了您" + AppData.goldHorn + "聊币";
                                                                } else {
                                                                    toast = "您成功发送了金喇叭消息，消耗了您一张金喇叭卡";
                                                                }
                                                                break;
                                                
                                                            default:
                                                                break;
                                                            }
                                                           
                                                            MyToast toast2 = new MyToast(
                                                                    LiveActivity.this,
                                                                    toast);
                                                            toast2.show();
                                                            dialog.clearInputText();
                                                            dialog.dismiss();
                                                            et_anchor.setText("");
                                                            // After a successful send the dialog and input clear
                                                            // and plain mode returns.
                                                            changeToHornType(0);
                                                        } else if (code == 140) {
                                                            DialogTools dialogTools = new DialogTools(
                                                                    LiveActivity.this);
                                                            dialogTools
                                                                    .displayRecharge();
                                                        } else {
                                                            MyToast toast2 = new MyToast(
                                                                    LiveActivity.this,
                                                                    response.getString("info"));
                                                            toast2.show();
                                                        }
                                                        
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } 
                            } catch (JSONException e) {
                            }
    
                        }
    
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONObject errorResponse) {
                            new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        }
                    });
        }
    }

    /**
     * Binds the panel and builds the bag, hot and free pages; it opens on the hot page.
     */
    private void initGiftWindow() {
        tvRecharge = (TextView) findViewById(R.id.btn_recharge);
        iv_select_gift = (ImageView) findViewById(R.id.iv_select_gift);
        count_select = (RelativeLayout) findViewById(R.id.view_count_select);
        view_count = (LinearLayout) findViewById(R.id.count_view);
        tv_gift_count = (TextView) findViewById(R.id.tv_gift_count);
        btn_send_gift = (Button) findViewById(R.id.btn_send_gift);
        vp_gift = (ViewPager) findViewById(R.id.live_gift_vpager);

        LinearLayout package_select_layout = (LinearLayout) findViewById(R.id.layout_package_page_select);
        LinearLayout gift_select_layout = (LinearLayout) findViewById(R.id.layout_gift_page_select);
        LinearLayout star_select_layout = (LinearLayout) findViewById(R.id.layout_star_page_select);

        giftFragList = new ArrayList<Fragment>();
        bagFrag = GiftPackageFrag.newIntance(userId);
        bagFrag.setPage_select_layout(package_select_layout);
        bagFrag.setRoomId(roomInfo.roomId);
        hotFrag = HotGiftFragment.newIntance(userId, isGuard);
        hotFrag.setPage_select_layout(gift_select_layout);
        freeFrag = new FreeGiftFragment();
        freeFrag.addCursor(star_select_layout, inflater.inflate(R.layout.chat_page_circle, null,
                false));
        giftFragList.add(bagFrag); // 背包
        giftFragList.add(hotFrag); // 热门
        giftFragList.add(freeFrag); // 免费

        vp_gift.setOffscreenPageLimit(3);
        vp_gift.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), giftFragList));
        vp_gift.setCurrentItem(1);
        vp_gift.setOnPageChangeListener(new MyOnPageChangeListener());
        freeFrag.initData(roomInfo.roomId);
        bagFrag.initData();
        
        // Tapping outside the panel hides it.
        findViewById(R.id.view_no_response).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideGiftWindow();
            }
        });

        tvRecharge.setOnClickListener(this);
        count_select.setOnClickListener(this);
        btn_send_gift.setOnClickListener(this);
    }

    /**
     * Stores the chosen gift in the static field and loads its icon, clearing the old icon first
     * so it does not show while the new one loads.
     */
    public void setSelectGift(LiveGift gift) {
        selectGift = gift;
        if (iv_select_gift != null) {
            iv_select_gift.setImageDrawable(null);
        }
        String img_url = NetWorkInfo.gift_icon_url + gift.configName + ".png";// 礼物图标的url
        imageLoader.displayImage(img_url, iv_select_gift, options);
    }

    /**
     * Slides the panel down; the send button is disabled and windowHiding is set until the slide
     * ends.
     */
    @SuppressWarnings("deprecation")
    private void hideGiftWindow() {
        if (downAnimation == null) {
            downAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, AppData.screenHeight);
            downAnimation.setDuration(500);
            downAnimation.setFillAfter(true);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    windowHiding = true;
                    if (null != btn_send_gift) {
                        btn_send_gift.setClickable(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    gift_view.setVisibility(View.GONE);
                    gift_window.setVisibility(View.GONE);
                    windowHiding = false;
                    if (null != btn_send_gift) {
                        btn_send_gift.setClickable(true);
                    }
                }
            });
        }
        gift_view.startAnimation(downAnimation);
        stopBalanceUpdate();
    }

	
	public void initializeOptions(String op){
		if(op.equals("audience")){
			aud_vip.setTextColor(getResources().getColor(R.color.machi_818181));
			aud_manage.setTextColor(getResources().getColor(R.color.machi_818181));
			aud_normal.setTextColor(getResources().getColor(R.color.machi_818181));
		}
	}

	/**
	 * Checks the network, rich level, guard rights and red-packet rules before sending. Success
	 * updates cash and queues the gift effects.
	 */
	private void sendGift(final LiveGift gift, final int count) {
		if (!NetworkState.isNetWorkConnected(LiveActivity.this) || gift == null) {
			new MyToast(LiveActivity.this, getString(R.string.network_not_strong))
					.show();
			return;
		}
		if (rich_level < gift.richerLevel) {
			new MyToast(LiveActivity.this, "您的富豪等级不足").show();
			return;
		}
		if (gift.guardFlag != 0 && !isGuard) {
			new DialogTools(LiveActivity.this).displayShould("guard", userId, "您还不是主播的守护,无法赠送守护专属礼物\n是否立即开通成为TA的守护");
			return;
		}
		// Type 1 red-packet gifts need one matching right: being the host, a high enough vip
		// level, a guard rank, manager rights, or no restriction at all.
		if (gift.redPacket == 1) {
			if (gift.redPacketType == 1) {
				boolean canSend = false;
				if (userId.equals(AppData.uid)) {
					canSend = true;
				}
				if (!canSend && gift.vip > 0) {
					if (gift.vip <= currentUser.getVipLevel()) {
						canSend = true;
					}
				}
				if (!canSend && gift.guard > 0 && currentUser.getGuardLevel() > 0) {
					int guardLevel = currentUser.getGuardLevel();
					// gift.guard 1 accepts any guard level except 2; 2 accepts any guard level;
					// higher values need at least that level. Example: gift.guard 3 with guard
					// level 2 is refused.
					switch(gift.guard) {
						case 1:
							if (guardLevel != 2) { canSend = true; }
							break;
						case 2:
							canSend = true;
							break;
						default:
							if (guardLevel >= gift.guard) { canSend = true; }
							break;
					}
				}
				if (!canSend && gift.admin > 0 && isManager) { canSend = true; }
				if (!canSend && gift.vip == 0 && gift.guard == 0 && gift.admin == 0) { canSend = true; }
				
				if (!canSend) {
					new DialogTools(LiveActivity.this).displayShould("guard", userId, "您不是该主播守护或者管理，无法赠送红包礼物\n是否现在开通守护？");
					return;
				}
			}
		}
		
		String url = NetWorkInfo.room_action_url + roomInfo.roomId + "/gifts";
		RequestParams params = new RequestParams();
		params.put("giftId", String.valueOf(gift.id));
		params.put("giftCount", count);
		params.put("anonymous", "0");
		params.put("uid", userId);
		
		HttpUtils.getJSON(LiveActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						tv_left_cash.setText(String.valueOf((long)data.getDouble("cash")));
						new MyToast(LiveActivity.this, "成功赠送" + gift.name + "×" + count).show();
						
						// Builds the viewer's own gift event off the main thread and posts it as
						// message 8; jh gifts with littleSwf 1 also post flower effects.
						new Thread(new Runnable() {
							@Override
							public void run() {
								ChatInfo info = new ChatInfo();
								info.setType("myGift");
								info.setUser(currentUser);
								info.setConfigName(gift.configName);
								info.setGiftCount(count);
								info.setLittleFlag(gift.littleFlag);
								info.sendStatu = 1;
								Message msg = new Message();
								msg.what = 8;
								msg.obj = JsonUtil.objectToJson(info);
								mhandler.sendMessage(msg);
								
								if(gift.littleSwf == 1 && info.getConfigName().equals("jh")){
									Message message = new Message();
									message.what = 9;
									int effectCount = MethodTools.getJhEffectCount(info.getGiftCount());
									message.obj = String.valueOf(effectCount);
									mhandler.sendMessage(message);
								}
							}
						}).start();
						
						// A redPacket flag in the reply opens the send page, with the session,
						// uid, room and an optional type as parameters.
						if (!data.isNull("redPacket")) {
							int redPacket = data.getInt("redPacket");
							if (redPacket == 1) {
								if (gift.redUrl != null) {
									NetWorkInfo.send_red_url = gift.redUrl;
								} else {
									NetWorkInfo.send_red_url = "https://m.live.example/app/red?";
								}

								String param = "";
								param += "PHPSESSID=" + AppData.sessionID;
								param += "&_uid_=" + AppData.uid;
								param += "&_roomId_=" + roomInfo.roomId;
								
								if (!data.isNull("redPacketType")) {
									int type = data.getInt("redPacketType");
									if (type == 2) {
										param += "&_redType_=" + "monkey";
									}
								}
								param += "&_restURL_=" + NetWorkInfo.root_url + "/";

								String url = NetWorkInfo.send_red_url + param;
								RedPacketDialog dialog = new RedPacketDialog(LiveActivity.this, url);
								dialog.show();
							}
						}
						if(!data.isNull("taskReward")){
							TaskReward reward = (TaskReward) JsonUtil.jsonToBean(data.getJSONObject("taskReward").toString(),
									TaskReward.class);
							ChatInfo info = new ChatInfo();
							info.setChatdata(MethodTools.parseTaskReward(reward));
							info.setType("message");
							addChatMessage(info);
						}
					} else if(code == 140){
						if(rechargeDialog == null){
							rechargeDialog = new DialogTools(LiveActivity.this).displayRecharge();
						}else if(!rechargeDialog.isShowing()){
							rechargeDialog.show();
						}
					} else {
						new MyToast(LiveActivity.this, response.getString("info")).show();
					}
				} catch(JSONException e) {}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new MyToast(LiveActivity.this, getString(R.string.network_not_strong)).show();
			}
		});
	}

	/**
	 * Tab changes show the page and slide the cursor from the old slot to the new one. Example:
	 * with w 270, going from audience to chat slides from 540 to 0. The game view shows only on
	 * chat when the game status is 2.
	 */
	@Override
	public void onCheckedChanged(RadioGroup rg, int id) {
		float iv_width = AppData.screenWidth / 4;
		Animation am = null;
		mSicBoSimpleViewControler.hideGameView();
		if(rg.getId()==R.id.rg_live){
			switch (id) {
			case R.id.rb_live_chat:
				vf_live.setDisplayedChild(0);
				if (currentItem == 1) {
					am = new TranslateAnimation(iv_width, 0, 0, 0);
				} else if (currentItem == 2) {
					am = new TranslateAnimation(iv_width * 2, 0, 0, 0);
				} else if(currentItem == 3){
					am = new TranslateAnimation(iv_width * 3, 0, 0, 0);
				}
				currentItem = 0;
				if (SicBoGameService.getInstance().mCurrentGameStatus==2) {
					mSicBoSimpleViewControler.showGameView();
				}
				break;
				
			case R.id.rb_gift_record:
				vf_live.setDisplayedChild(1);
				if (currentItem == 0) {
					am = new TranslateAnimation(0, iv_width, 0, 0);
				} else if (currentItem == 2) {
					am = new TranslateAnimation(iv_width * 2, iv_width, 0, 0);
				} else if(currentItem == 3){
					am = new TranslateAnimation(iv_width * 3, iv_width, 0, 0);
				}
				currentItem = 1;
				break;
				
			case R.id.rb_live_audience:
				vf_live.setDisplayedChild(2);
				if (currentItem == 0) {
					am = new TranslateAnimation(0, iv_width * 2, 0, 0);
				} else if (currentItem == 1) {
					am = new TranslateAnimation(iv_width, iv_width * 2, 0, 0);
				} else if(currentItem == 3){
					am = new TranslateAnimation(iv_width * 3, iv_width * 2, 0, 0);
				}
				currentItem = 2;
				
				if(vp_audience.getCurrentItem()==1&&manageFrag!=null){
					manageFrag.refresh();
				}
				if(vp_audience.getCurrentItem()==2&&normalFrag!=null){
					normalFrag.refresh();
				}
				break;
				
			case R.id.rb_live_list:
				vf_live.setDisplayedChild(3);
				if (currentItem == 0) {
					am = new TranslateAnimation(0, iv_width * 3, 0, 0);
				} else if (currentItem == 1) {
					am = new TranslateAnimation(iv_width, iv_width * 3, 0, 0);
				} else if (currentItem == 2) {
					am = new TranslateAnimation(iv_width * 2, iv_width * 3, 0, 0);
				}
				currentItem = 3;
				break;
			}
			if(am!=null){
				am.setDuration(200);
				am.setFillAfter(true);
				live_cursor.startAnimation(am);
			}
			if(id == R.id.rb_live_chat){
				chatType_change.setVisibility(View.VISIBLE);
			} else {
				chatType_change.setVisibility(View.GONE);
			}
		}else{
			// 富豪榜部分
			switch(id){
			// Rank tab: the adapter is cleared before addHeaderView, because older platform
			// versions accept headers only before an adapter is set.
			case R.id.rb_bang_list:
				list_record.setAdapter(null);
				list_record.addHeaderView(bangHead, null, false);
				
				if(bangType.contains("日")){
					list_record.setAdapter(dayBangAdapter);
				}else if(bangType.contains("周")){
					list_record.setAdapter(weekBangAdapter);
				}else{
					list_record.setAdapter(monthBangAdapter);
				}
				
				rb_bang.append(downSpan);
				list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BangUser user = (BangUser) parent.getAdapter().getItem(position);
						Intent i = new Intent(LiveActivity.this,PersonalActivity.class);
						i.putExtra("uid",user.userdata.getUid());
						startActivity(i);
					}
				});
				break;
				
			// Record tab: the header is removed, the record adapter returns and the list scrolls
			// to the newest entry.
			case R.id.rb_live_record:
				list_record.removeHeaderView(bangHead);
				list_record.setAdapter(recordAdapter);
				list_record.setSelection(lstRecord.size()-1);
				rb_bang.setText(bangType);
				bangRadioChecked = false;
				list_record.setOnItemClickListener(null);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	class bangClickListener implements View.OnClickListener {
		String uid;
		public bangClickListener(String uid) {
			this.uid = uid;
		}
		@Override
		public void onClick(View v) {
			Intent i = new Intent(LiveActivity.this,PersonalActivity.class);
			i.putExtra("uid",uid);
			startActivity(i);
		}
	}

	// 填充榜单前三名的头部，不足三名时显示空位
	private void addBangHead(List<BangUser> banglist) {
		String total;
		if (banglist.size() >= 1) {
			ChatUser user = banglist.get(0).userdata;
			imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), first_head, options);
			tv_first_nick.setText(user.getNickName());
			total = banglist.get(0).total;
			// The last four characters of total are cut off. Example: "56780000" shows as "5678".
			tv_first_money.setText(total.substring(0, total.length() - 4));
			bangHead.findViewById(R.id.view_first_money).setVisibility(View.VISIBLE);
			bangHead.findViewById(R.id.view_first).setOnClickListener(new bangClickListener(user.getUid()));
		} else {
			first_head.setImageResource(R.drawable.touxiang);
			tv_first_nick.setText("虚位以待");
			bangHead.findViewById(R.id.view_first_money).setVisibility(View.GONE);
			bangHead.findViewById(R.id.view_first).setOnClickListener(null);
		}
		if (banglist.size() >= 2) {
			ChatUser user = banglist.get(1).userdata;
			imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), second_head, options);
			tv_second_nick.setText(user.getNickName());
			total = banglist.get(1).total;
			tv_second_money.setText(total.substring(0, total.length() - 4));
			bangHead.findViewById(R.id.view_second_money).setVisibility(View.VISIBLE);
			bangHead.findViewById(R.id.view_second).setOnClickListener(new bangClickListener(user.getUid()));
		} else {
			second_head.setImageResource(R.drawable.touxiang);
			tv_second_nick.setText("虚位以待");
			bangHead.findViewById(R.id.view_second_money).setVisibility(View.GONE);
			bangHead.findViewById(R.id.view_second).setOnClickListener(null);
		}
		if (banglist.size() >= 3) {
			ChatUser user = banglist.get(2).userdata;
			imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), third_head, options);
			tv_third_nick.setText(user.getNickName());
			total = banglist.get(2).total;
			tv_third_money.setText(total.substring(0, total.length() - 4));
			bangHead.findViewById(R.id.view_third_money).setVisibility(View.VISIBLE);
			bangHead.findViewById(R.id.view_third).setOnClickListener(new bangClickListener(user.getUid()));
		} else {
			third_head.setImageResource(R.drawable.touxiang);
			tv_third_nick.setText("虚位以待");
			bangHead.findViewById(R.id.view_third_money).setVisibility(View.GONE);
			bangHead.findViewById(R.id.view_third).setOnClickListener(null);
		}
	}

	/**
	 * Reads robotCount once and adds that many robots; on failure the request is repeated.
	 */
	private void getAudienceCounts(final String url, final RequestParams params) {
		HttpUtils.getJSON(LiveActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						int count = data.getInt("robotCount");
						if (!robotAdded) {
							robotAdded = true;
							robotCount = count;
							for(int i=0;i<count;i++){
								// A null result means no robot name was left, so the robot is
								// counted instead of listed.
								ChatInfo chatInfo=MethodTools.generateRobotCount(robotNames);
								if (chatInfo==null) {
									robotVisitorCount++;
								} else {
									normalFrag.addAudience(chatInfo);
									listRobot.add(chatInfo);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				getAudienceCounts(url, params);
			}
		});
	}

	/**
	 * Reconnects after a network change: shows loading, marks the room live, reloads or restarts
	 * the video and reloads the room data.
	 */
	private void reConnect(){
		view_loading.setVisibility(View.VISIBLE);
		no_live_view.setVisibility(View.GONE);
		view_pause.setVisibility(View.GONE);
		if(roomInfo!=null){
			roomInfo.liveStatus = 1;
		}
		if(TextUtils.isEmpty(VideoViewManager.getInstance().getVideoPath())){
			VideoViewManager.getInstance().loadVideo(userId, false);
		}else{
			VideoViewManager.getInstance().startPlay();
		}
		initRoomData();
	}

	/**
	 * Sets or clears the fullscreen and no-limits window flags.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	private void unregeditReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSicBoBroadcaseReceiver);
	}


	/**
	 * Cancels every timer and task, clears the static selected gift and detaches the list
	 * adapters.
	 */
	private void setDataNull() {
		selectGift = null;

		dialog = null;

		if (bangTask != null) {
			bangTask.cancel();
			bangTask = null;
		}
		if (bangTimer != null) {
			bangTimer.cancel();
			bangTimer.purge();
			bangTimer = null;
		}

		if (durationTask != null) {
			durationTask.cancel();
			durationTask = null;
		}
		if (durationTimer != null) {
			durationTimer.cancel();
			durationTimer.purge();
			durationTimer = null;
		}

		if (watchTask != null) {
			watchTask.cancel();
			watchTask = null;
		}
		if (watchTimer != null) {
			watchTimer.cancel();
			watchTimer.purge();
			watchTimer = null;
		}

		if (balanceTask != null) {
			balanceTask.cancel();
			balanceTask = null;
		}
		if (balanceTimer != null) {
			balanceTimer.cancel();
			balanceTimer.purge();
			balanceTimer = null;
		}

		if (noticeTask != null) {
			noticeTask.cancel();
			noticeTask = null;
		}
		if (noticeTimer != null) {
			noticeTimer.cancel();
			noticeTimer.purge();
			noticeTimer = null;
		}

		if (broadTask != null) {
			broadTask.cancel();
			broadTask = null;
		}
		if (broadcastTimer != null) {
			broadcastTimer.cancel();
			broadcastTimer.purge();
			broadcastTimer = null;
		}

		if (giftMsgTask != null) {
			giftMsgTask.cancel();
			giftMsgTask = null;
		}
		if (giftMsgTimer != null) {
			giftMsgTimer.cancel();
			giftMsgTimer.purge();
			giftMsgTimer = null;
		}

		if (tipTask != null) {
			tipTask.cancel();
			tipTask = null;
		}
		if (tipTimer != null) {
			tipTimer.cancel();
			tipTimer.purge();
			tipTimer = null;
		}

		parent = null;

		list_chat.setAdapter(null);
		list_record.setAdapter(null);

		newbieGuide = null;

		if (iv_stt != null) {
			iv_stt.clearAnimation();
		}
	}

	public void releaseVideo() {
		VideoViewManager.getInstance().stopPlayback();
	}

	/**
	 * The controller is removed from the game service in any case.
	 */
	public void stopSicBoGame() {
		// a running game (status 2) is marked as left before leaving the room
		if (SicBoGameService.getInstance().mCurrentGameStatus == 2) {
			SicBoGameService.getInstance().mCurrentGameStatus = 3;
			SicBoGameService.getInstance().leaveRoom();
		}
		SicBoGameService.getInstance().remove(mSicBoSimpleViewControler);
	}

	/**
	 * Stops the video, the reward countdown and the game before finishing.
	 */
	@Override
	public void finish() {
		releaseVideo();
		stopCoinTimer();
		stopSicBoGame();
		super.finish();
	}

	/**
	 * Cancels HTTP calls tied to this context and drops queued messages first, then releases
	 * everything else.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");

		HttpUtils.getClient().cancelRequests(this, true);
		mhandler.removeCallbacksAndMessages(null);
		mhandler.reference.clear();
		// The content view is replaced before releaseView detaches the video view from
		// relayout_live.
		setContentView(R.layout.empty_view);
		VideoViewManager.getInstance().releaseView(relayout_live);

		MethodTools.writeLog("=================================================\n");

		TestEx.release();

		unregeditReceiver();
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		setDataNull();
		
		super.onDestroy();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Reloads the room after a login or a returning screen: resets repeatEnter, removes the TestEx
	 * listeners and refreshes viewer state and timers.
	 */
	private void loginToRoom() {
		initAttente();
		TestEx.removeAllOn();
		repeatEnter = 0;
		final String url = NetWorkInfo.room_url + userId + "/enterroom?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("PHPSESSID", AppData.sessionID);
		HttpUtils.getJSON(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						roomInfo = (LiveRoomInfo) JsonUtil.jsonToBean(data.getJSONObject("roomInfo").toString(),
								LiveRoomInfo.class);
						hoster = (RoomHoster) JsonUtil.jsonToBean(data.getJSONObject("hosterInfo").toString(),
								RoomHoster.class);
						vistorInfo = data.getJSONObject("visitorInfo");
						currentUser = (ChatUser) JsonUtil.jsonToBean(vistorInfo.toString(), ChatUser.class);
						currentUser.setNickName(currentUser.getName());

						isLogin = vistorInfo.getBoolean("isLogin");
						if (isLogin) {
							if ("1".equals(vistorInfo.getString("forbid"))) {
								forbid = true;
								setChatDisable("您已被禁言");
							} else {
								if (forbid) {
									forbid = false;
									setChatEnable();
								}
							}
							if (!"0".equals(vistorInfo.getString("guardLevel"))) {
								isGuard = true;
							} else {
								if (isGuard) {
									isGuard = false;
								}
							}
							if (!"0".equals(vistorInfo.getString("vipLevel"))) {
								isVip = true;
							} else {
								if (isVip) {
									isVip = false;
								}
							}

							rich_level = Integer.parseInt(vistorInfo.getString("richerLevel"));

							username = vistorInfo.getString("name");
							adapter.setString(username);
							tv_left_cash.setText(String.valueOf((long) vistorInfo.getDouble("cash")));

							// Re-enables input if the new level now allows private chat.
							if (rich_level >= AppData.richerConfig.privateChatLevelLimit
									&& no_input_view.getVisibility() == View.VISIBLE) {

								setChatEnable();
							}
						}
						
						if (roomInfo.liveStatus == 1) {
							startWatchTimer();
						}

						if (VideoViewManager.getInstance().isPlaying()) {
							checkStatu();
						}

					} else {
						String info = response.getString("info");
						LivingRoomMessage(info);
					}
				} catch (JSONException e) {
					
				}
			};
		});
	}
	
	/**
	 * Effects resume; the game view resumes only if the chat tab is checked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showEffects=true;
		if (rb_live_chat.isChecked()) {
			if(null != mSicBoSimpleViewControler){
				mSicBoSimpleViewControler.onResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		showEffects=false;
	}


	/**
	 * 初始化广播动画
	 */
	private synchronized void initNoticeView() {
		// Each call builds fresh lists and timers. synchronized covers only this set-up; the
		// queues the timer threads read afterwards are synchronized lists.
		lstBroadCast = Collections.synchronizedList(new ArrayList<ChatInfo>());
		broadcastTimer = new Timer();
		broadTask = new TimerTask() {
			@Override
			public void run() {
				// Takes the head of the queue only when no banner is showing and effects are on.
				if (lstBroadCast.size() > 0 && !showingBroadCast
						&& showEffects) {
					showingBroadCast = true;
					ChatInfo cInfo = lstBroadCast.get(0);
					String type = cInfo.getType();
					final ChatUser chatUser = cInfo.getUser();
					if (type.equals("gold_broadcast")
							|| type.equals("silver_broadcast")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						// Placeholder letters for the image spans: 0–2 rich level, 2–5 vip, 5–7
						// guard; the trailing space stays as text.
						SpannableString leveString = new SpannableString(
								"fhvipgd ");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatUser.getRicherLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString
								.setSpan(
										MethodTools.getVipImageSpan(
												LiveActivity.this,
												chatUser.getVipLevel()), 2, 5,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString.setSpan(MethodTools.getGuardImageSpan(
								LiveActivity.this, chatUser.getGuardLevel()),
								5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ chatUser.getNickName()
												+ "</font>"));
						stringBuilder.append("：");
						String content = MethodTools.dealWithSensitive(
								LiveActivity.this, cInfo.getChatdata());
						stringBuilder.append(ExpressionUtil.newInstance(
								LiveActivity.this, content));
						if (type.equals("gold_broadcast")) {
							stringBuilder.append("（来自");
							stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
									+ cInfo.getName() + "</font>"));
							stringBuilder.append("）");
						}
						Message msg = new Message();
						Bundle b = new Bundle();
						if (type.equals("gold_broadcast")) {
							b.putString("type", "gold");
						} else {
							b.putString("type", "silver");
						}
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					} else if (type.equals("gift")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(cInfo.getCreateTime() + " ");
						SpannableString leveString = new SpannableString(
								"fhvipgd");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatUser.getRicherLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString
								.setSpan(
										MethodTools.getVipImageSpan(
												LiveActivity.this,
												chatUser.getVipLevel()), 2, 5,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString.setSpan(MethodTools.getGuardImageSpan(
								LiveActivity.this, chatUser.getGuardLevel()),
								5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ chatUser.getNickName()
												+ "</font>"));
						stringBuilder.append("送给");
						ChatUser manager = cInfo.getManager();
						SpannableString anchorString = new SpannableString(
								"anfhvip");
						anchorString.setSpan(new VerticalImageSpan(
								LiveActivity.this, R.drawable.host), 0, 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						anchorString.setSpan(new VerticalImageSpan(
								LiveActivity.this, MethodTools
										.getAnchorRes(manager.getAnchorLevel())),
								2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						anchorString.setSpan(
								MethodTools.getVipImageSpan(LiveActivity.this,
										manager.getVipLevel()), 4, 7,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(anchorString);
						stringBuilder.append(Html
								.fromHtml("<font color='#ff8c1b'>"
										+ manager.getNickName() + "</font>"));

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						SpannableString giftString = new SpannableString("g");
						// p marks where the gift placeholder starts. The loaded icon replaces p to
						// p+1, and the banner is posted from that callback.
						final int p = stringBuilder.length();
						// Icons are half the placeholder's size. Example: 80 × 60 becomes 40 × 30.
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftString.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftString);

						stringBuilder
								.append(Html
										.fromHtml("<font color='#ffc209'>"
												+ cInfo.getGiftName()
												+ "</font>"));
						stringBuilder
								.append(Html
										.fromHtml("<font color='#E92D6F'>×"
												+ cInfo.getGiftCount()
												+ "</font>"));
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type", "gift");
										msg.what = On_BroadCast_Show;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});

					} else if (type.equals("luckey")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("获得了");

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						SpannableString giftString = new SpannableString("g");
						final int p = stringBuilder.length();
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftString.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftString);

						stringBuilder.append(cInfo.getGiftName());
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff0090'>"
												+ cInfo.getGiftCount()
												+ "</font>"));
						stringBuilder.append("倍奖励，");

						stringBuilder
								.append(Html
										.fromHtml("<font color='#fcff00'>"
												+ cInfo.getPrice() + "</font>"));
						stringBuilder.append("聊币");
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type",
												"luckey");
										msg.what = On_BroadCast_Show;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});
					} else if (type.equals("red_packet")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getUser().getNickName()
												+ "</font>"));
						stringBuilder.append("：我在");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder
								.append("的直播间撒了一大把红包，快来试试你的手气吧~（来自");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("）");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "red");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("betResult")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f27e0c'>"
												+ cInfo.getUserdata() + "</font>"));
						stringBuilder.append("获得了“一元夺宝”奖励：");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#f6cc01'>"
										+ cInfo.getGiftName() + "</font>"));
						stringBuilder.append("(第"+cInfo.getChatdata()+"期)");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "betResult");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}
					else if (type.equals("christmas_car")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f27e0c'>"
												+ cInfo.getUser().getNickName() + "</font>"));
						stringBuilder.append("获得了圣诞专属座驾-");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f6cc01'>圣诞雪橇（10天）</font>"));
						stringBuilder.append("。眼红的话，就去赠送圣诞专属礼物，赢专属座驾吧~");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "carWin");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("kmh")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("元旦活动：恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff9001'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("获得2016年开门红");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ff0197'>"
										+ cInfo.getGiftCount() + "</font>"));
						stringBuilder.append("倍奖励，");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ffff01'>"
										+ cInfo.getPrice() + "</font>"));		
						stringBuilder.append("聊币。眼红的话，快去赠送活动礼物吧");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "kmh");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}
					else if (type.equals("program")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("主播同意了");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff9001'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("点播的");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ff0197'>"
										+ cInfo.getShowName() + "</font>"));

						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "ktv");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("TYPE_BROADCAST_STRING")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						if (cInfo.getUser() == null) {
							stringBuilder.append(cInfo.getChatdata());
						} else {
							stringBuilder.append("恭喜");
							stringBuilder.append("【");
							stringBuilder
									.append(Html
											.fromHtml("<font color='#f27e0c'>"
													+ cInfo.getUser().getNickName() + "</font>"));
							stringBuilder.append("】");
							stringBuilder.append("在");
							stringBuilder.append("【骰宝】游戏中,一局加本钱共获得");
							stringBuilder.append(cInfo.getPrice());
							stringBuilder.append("聊币。眼红的话，快去试试你的手气吧");
							stringBuilder.append("（来自");
							stringBuilder
									.append(Html
											.fromHtml("<font color='#ff8c1b'>"
													+ cInfo.getName() + "</font>"));
							stringBuilder.append("）");
						}
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "sicbo");
						msg.what = On_BroadCast_Show;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("getsharegift")) { // 抽到大奖
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						SpannableString leveString = new SpannableString("fh");
						stringBuilder.append("我的天哪！");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ cInfo.getLevel())), 0, 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder.append(Html
								.fromHtml("<font color='#ff8c1b'>"
										+ cInfo.getNickName() + "</font>"));

						stringBuilder.append("竟然通过分享礼包开出了");
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						final SpannableString giftStr = new SpannableString("g");
						final int p = stringBuilder.length();
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftStr.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftStr);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ffc209'>"
												+ cInfo.getGiftName()
												+ "</font>"));
						stringBuilder
								.append(Html
										.fromHtml("<font color='#E92D6F'>*"
												+ cInfo.getGiftCount()
												+ "</font>"));
						stringBuilder.append("！快去分享吧！");

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type", "shareGift");
										msg.what = On_BroadCast_Show;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});
					}
					// The head is removed every time it is taken.
					lstBroadCast.remove(0);
				}
			}
		};
		broadcastTimer.schedule(broadTask, 0, 1000);

		lstNotice = Collections.synchronizedList(new ArrayList<ChatInfo>());
		noticeTimer = new Timer();
		noticeTask = new TimerTask() {
			@Override
			public void run() {
				// Notices follow the same one-at-a-time rule.
				if (lstNotice.size() > 0 && !showingNotice && showEffects) {
					showingNotice = true;

					ChatInfo chatInfo = lstNotice.get(0);
					String type = chatInfo.getType();
					if (type.equals("sysAnnouncement")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

						stringBuilder.append(Html.fromHtml("<font color='#ffc209'>"
								+ chatInfo.getContent() + "</font>"));

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "sysAnnouncement");
						msg.what = On_SystemMsg_Show;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					} else if (type.equals("richerLevelAllRoom")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

						stringBuilder.append("恭喜");
						stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
								+ chatInfo.getNickName() + "</font>"));
						stringBuilder.append("升级到");
						SpannableString leveString = new SpannableString("fh");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatInfo.getNewLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "richerUp");
						msg.what = On_SystemMsg_Show;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					} else if (type.equals("anchorLevelAllRoom")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜主播");
						stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
								+ chatInfo.getNickName() + "</font>"));
						stringBuilder.append("升级到");
						SpannableString leveString = new SpannableString("al");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getAnchorRes(""
												+ chatInfo.getNewLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "anchorLevelAllRoom");
						msg.what = On_SystemMsg_Show;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					}

					lstNotice.remove(0);
				}
			}
		};
		noticeTimer.schedule(noticeTask, 0, 1000);
	}

	/**
	 * Count list item: position selects an entry in AppData.giftConfigs, and the popup closes.
	 */
	class rbCheckListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			tv_gift_count.setText(String.valueOf(AppData.giftConfigs.get(position).count));
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
			}
		}
		
	}

    /**
     * Starts the queues and the 100 ms dispatcher for the gift and win effects.
     */
    private void initGiftEffect() {
        lstGiftMsg = new ArrayList<ChatInfo>();
        bigGiftMsg = new ArrayList<ChatInfo>();
        winEffects = new ArrayList<ChatInfo>();
        giftMsgTimer = new Timer();
        giftMsgTask = new TimerTask() {

            @Override
            public void run() {
                if (lstGiftMsg.size() != 0 && !isgift && view_effects.getVisibility() != View.VISIBLE && view_effects_2.getVisibility() != View.VISIBLE) {
                    isgift = true;
                    ChatInfo info = lstGiftMsg.get(0);
                    lstGiftMsg.remove(0);
                    // jh gifts skip the count effect and free the lane at once.
                    if (!info.getConfigName().equals("jh")) {
                        Message msg = new Message();
                        msg.what = On_GiftEffect_Show;
                        msg.obj = JsonUtil.objectToJson(info);
                        mhandler.sendMessage(msg);
                    } else {
                        isgift = false;
                    }
                }
                if (bigGiftMsg.size() != 0 && !isgift2 && view_effects.getVisibility() != View.VISIBLE && view_effects_2.getVisibility() != View.VISIBLE) {
                    isgift2 = true;
                    ChatInfo info = bigGiftMsg.get(0);
                    bigGiftMsg.remove(0);
                    Message msg = new Message();
                    msg.what = daliwu_show_gif;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
                if (winEffects.size() > 0 && view_win.getVisibility() != View.VISIBLE) {
                    ChatInfo info = winEffects.get(0);
                    winEffects.remove(0);
                    Message msg = new Message();
                    msg.what = Show_Win_Effect;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
            }
        };
        giftMsgTimer.schedule(giftMsgTask, 0, 100);
    }

    /**
     * Routes each result by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_IMG_ALBUM:
                if (data != null && data.getData() != null) {
                    ContentResolver contentProvider = getContentResolver();
                    InputStream inputStream = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each side. Example: a 4000 × 3000 image decodes as
                        // 2000 × 1500.
                        options.inSampleSize = 2;
                        inputStream = contentProvider.openInputStream(data.getData());
                        Bitmap myBitmap = BitmapFactory.decodeStream(inputStream, null,
                                options);
                        reportDialog.addBitmapToGrid(myBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        FileUtils.closeQuietly(inputStream);
                    }
                }
                break;
            case SELECT_IMG_CAMERA:
                if (resultCode == RESULT_OK) {
                    Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
                    reportDialog.addBitmapToGrid(myBitmap);
                }
                break;
            case LOGIN_TO_ROOM:
                if (resultCode == RESULT_OK) {
                    loginToRoom();
                }
                break;
            // Reattaches the video view, returns to chat if a game is running, and finishes if the
            // viewer was kicked.
            case 30:
                VideoViewManager.getInstance().addTo(relayout_live);
                if (SicBoGameService.getInstance().mCurrentGameStatus == 2) {
                    rb_live_chat.setChecked(true);
                }

                if (isKick) {
                    finish();
                }
                break;
            case 235:
                initAttente();
                break;
            case Recharge_Result:
                stopBalanceUpdate();
                startBalanceUpdate();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a non-cancelable message whose button finishes the screen; nothing is shown while
     * finishing.
     */
    private void LivingRoomMessage(String info) {

        final Dialog dialog = new Dialog(this,R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(info);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing())
            dialog.show();
    }


    /**
     * Login returns through LOGIN_TO_ROOM, so a successful login reloads the room.
     */
    public void jumpToLogin() {
        startActivityForResult(new Intent(this, PhoneLogin.class),
                LOGIN_TO_ROOM);
    }

    /**
     * Builds the count popup. The fixed one-gift row is highlighted when count is 1, and its label
     * spans are styled to match.
     */
    private void initPopuptWindow(int count) {
        View popupWindow = inflater.inflate(R.layout.count_select_window, null);
        mPopupWindow = new PopupWindow(popupWindow, getResources()
                .getDimensionPixelOffset(R.dimen.count_select_window_width),
                getResources().getDimensionPixelOffset(
                        R.dimen.count_select_window_height), true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        ListView lstView = (ListView) popupWindow
                .findViewById(R.id.lv_gift_count);
        GiftCountListAdapter adapter = new GiftCountListAdapter(this,
                AppData.giftConfigs);
        adapter.setCount(count);
        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new rbCheckListener());
        View view_1 = popupWindow.findViewById(R.id.view_1);
        TextView tv_one_count = (TextView) popupWindow
                .findViewById(R.id.tv_count_one);
        ImageView iv_one_count = (ImageView) popupWindow
                .findViewById(R.id.one_count_image);
        // Spans: 0–4 is the meaning text and 4–7 the count part; when the row is not selected, the
        // digit at 5 gets the colour style.
        SpannableString styledText = new SpannableString("一心一意（1）");
        if (count == 1) {
            tv_one_count.setTextColor(Color.WHITE);
            view_1.setBackgroundColor(Color.parseColor("#f23c7c"));
            iv_one_count.setImageResource(R.drawable.rb_1_checked);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_mean), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 4,
                    7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_mean), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 4,
                    5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_color), 5,
                    6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(
                    new TextAppearanceSpan(this, R.style.gift_count_style), 6,
                    7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_one_count.setText(styledText, TextView.BufferType.SPANNABLE);
        view_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_gift_count.setText("1");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        popupWindow.findViewById(R.id.tv_other_count).setOnClickListener(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });
    }

    /**
     * Builds the period popup and hides the entry for the current period.
     */
    private void bangTypepWindowInstance() {
        View popupWindow = inflater.inflate(R.layout.bang_type_choose_window, null);
        bangTypeWindow = new PopupWindow(popupWindow, getResources()
                .getDimensionPixelOffset(R.dimen.bang_type_window_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bangTypeWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.type_choose_window_bg));
        bangTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rb_bang.setText(bangType);
                rb_bang.append(downSpan);
            }
        });
        TextView tv_day_bang = (TextView) popupWindow.findViewById(R.id.tv_day_bang);
        TextView tv_week_bang = (TextView) popupWindow.findViewById(R.id.tv_week_bang);
        TextView tv_month_bang = (TextView) popupWindow.findViewById(R.id.tv_month_bang);
        // hide the entry for the ranking type currently shown
        if (bangType.contains("日")) {
            tv_day_bang.setVisibility(View.GONE);
        } else if (bangType.contains("周")) {
            tv_week_bang.setVisibility(View.GONE);
        } else {
            tv_month_bang.setVisibility(View.GONE);
        }
        tv_day_bang.setOnClickListener(this);
        tv_week_bang.setOnClickListener(this);
        tv_month_bang.setOnClickListener(this);
    }

    public void toBuyGuard() {

        if (isLogin) {
            Intent i = new Intent(this, GuardActivity.class);
            i.putExtra("uid", userId);
            startActivity(i);
        } else {
            jumpToLogin();
        }
    }

    /**
     * Restarts the tip timer: one tip at once, then one every 1,800,000 ms (3600 × 500), which is
     * 30 minutes.
     */
    private void resetTipTimer() {
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        itemCount = 0;
        tipTimer = new Timer();
        tipTask = new TimerTask() {


            @Override
            public void run() {
                ChatInfo info = AppData.getRandomTip();
                if (info != null) {
                    Message msg = new Message();
                    msg.what = On_Tip_Message;
                    msg.obj = JsonUtil.objectToJson(info);
                    mhandler.sendMessage(msg);
                }
            }
        };
        tipTimer.schedule(tipTask, 0, 3600 * 500);
    }

    /**
     * The 100th message restarts the tip timer, which shows a tip right away.
     */
    private void tipItemAdd() {
        itemCount++;
        if (itemCount == 100) {
            resetTipTimer();
        }
    }

    /**
     * Large gift card: shown only when effects are on, littleFlag is 0 and the count is under 50.
     * view_effects also gets a background and stars chosen by the count's place in
     * AppData.giftCounts.
     */
    public void showBigEffects(ChatInfo info, final View view) {
        if (showEffects && info.getLittleFlag() == 0 && info.getGiftCount() < 50) {
            tv_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_gift = (ImageView) view.findViewById(R.id.iv_gift_icon);
            tv_count = (TextView) view.findViewById(R.id.tv_effect_count);
            if (view == view_effects) {
                iv_star_head = (ImageView) view.findViewById(R.id.iv_star_1);
                iv_star_tail = (ImageView) view.findViewById(R.id.iv_star_5);
                if (gift_bg_low == null) {
                    gift_bg_low = getResources().getDrawable(R.drawable.gift_bg_low);
                }
                if (gift_bg_mid == null) {
                    gift_bg_mid = getResources().getDrawable(R.drawable.gift_bg_mid);
                }
                if (gift_bg_high == null) {
                    gift_bg_high = getResources().getDrawable(R.drawable.gift_bg_high);
                }
                int count = info.getGiftCount();
                // indexOf returns -1 for unlisted counts, which leaves the background unchanged.
                // Index 0 is low without stars, 1 low with stars, 2 mid, 3 mid with stars, 4 high,
                // and above 4 high with stars.
                int index = AppData.giftCounts.indexOf(count);
                if (index == 0) {
                    view.setBackgroundDrawable(gift_bg_low);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    view.setBackgroundDrawable(gift_bg_low);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    view.setBackgroundDrawable(gift_bg_mid);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index == 3) {
                    view.setBackgroundDrawable(gift_bg_mid);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                } else if (index == 4) {
                    view.setBackgroundDrawable(gift_bg_high);
                    iv_star_head.setVisibility(View.INVISIBLE);
                    iv_star_tail.setVisibility(View.INVISIBLE);
                } else if (index > 4) {
                    view.setBackgroundDrawable(gift_bg_high);
                    iv_star_head.setVisibility(View.VISIBLE);
                    iv_star_tail.setVisibility(View.VISIBLE);
                }
            }
            ChatUser user = info.getUser();
            // Nine placeholder letters: 0–2 rich, 2–5 vip, 5–7 guard, 7–9 manager icon.
            SpannableString spannableString = new SpannableString("fhvipgdmg");
            spannableString.setSpan(new VerticalImageSpan(this, MethodTools.getFhRes(user.getRicherLevel() + "")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(MethodTools.getVipImageSpan(this, user.getVipLevel()), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(MethodTools.getGuardImageSpan(this, user.getGuardLevel()), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan((VerticalImageSpan) MethodTools.getManageSpan(this, user.level, info.getLevel(), user.getManageType(), true), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.setText(spannableString);
            tv_name.append(user.getNickName());
            imageLoader.displayImage(NetWorkInfo.gift_icon_url
                            + info.getConfigName() + ".png", iv_gift,
                    options);
            tv_count.setText("×" + info.getGiftCount());
            giftSet = new AnimationSet(false);
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.ABSOLUTE, AppData.screenWidth,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0);
            ta.setFillAfter(true);
            ta.setDuration(500);
            ta.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isgift2 = false;
                }
            });
            // With littleFlag 0 the fade starts at 1500 ms: the card slides in for 500 ms, holds
            // for 1 s and fades for 500 ms.
            AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
            if (info.getLittleFlag() == 1) {
                if (info.getGiftCount() == 1) {
                    an.setStartOffset(700);
                } else {
                    if (view != view_effects) {
                        an.setStartOffset(1000);
                    } else {
                        an.setStartOffset(1500);
                    }
                }
            } else {
                an.setStartOffset(1500);
            }
            an.setDuration(500);
            an.setAnimationListener(new Animation.AnimationListener() {


                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    isgift2 = false;
                }
            });
            giftSet.addAnimation(ta);
            giftSet.addAnimation(an);
            view.startAnimation(giftSet);

        }
    }


    /**
    *@param info 传入的信息
    * @param holdTime 持续时间
    * @param againCount 循环次数
    * @param gifid 礼物盒图片
    * @param gifid2 礼物盒打开图片
    * @param fx 星星出现的方向
    */
   public void gifShow(final ChatInfo info,final int holdTime,final int againCount,final int gifid, 
		   final int gifid2,final int fx) {
		   // Loads the icon, then ticks againCount times at 100 ms: tick 0 adds the box, tick 9
		   // opens it, and ticks 10 to againCount − 20 each launch one gift. Example: againCount
		   // 40 gives ticks 10 to 20, eleven gifts.
		   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png",
	    		   MethodTools.options, new SimpleImageLoadingListener() {
		   private ArrayList<ImageView> giftImages;
		   @Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			giftImages = new ArrayList<ImageView>();
			new AsyncTask<Void, String, Void>() {
				@Override
					protected void onPreExecute() {
					}
				@Override
					protected Void doInBackground(Void... params) {
						 for(int i=0;i<againCount;i++){
							 try {
								 Thread.sleep(100);
							 } catch (InterruptedException e) {
								 e.printStackTrace();
							 }
							 publishProgress(""+i);
						 }
					return null;
					}
				@Override
				protected void onProgressUpdate(final String[] values) {
					//在值为9时切换礼物张开动画图片
                     if(values[0].equals("9")){
				    	 giftBox.setImageResource(gifid2);
				     }
                     //在值为0时添加礼物盒
                     if(values[0].equals("0")){
 					   RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(vf_live.getWidth()/2, vf_live.getWidth()/2);
 					   giftBox = new ImageView(LiveActivity.this);//盒子的创建及位置确定
 					   giftBox.setLayoutParams(p);
 					   giftBox.setImageResource(gifid);
 					   giftBox.setX(relayout_live.getWidth()/2-vf_live.getWidth()/4);
 					   giftBox.setY(relayout_live.getHeight()+vf_live.getHeight()/2-vf_live.getWidth()/4);
 					   relative.addView(giftBox);					  
 			           }
                     //在值在10到againCount-20之间时添加礼物并做动画
				     for(int i=0;i<1;i++){
	                     if(Integer.parseInt(values[0])>=10&&Integer.parseInt(values[0])<=againCount-20){
			                giftImage = new ImageView(LiveActivity.this);
		      				giftImage.setX(relative.getWidth()/2-vf_live.getWidth()/24);
		      				giftImage.setY(relayout_live.getHeight()+vf_live.getHeight()/2-vf_live.getWidth()/10);
		      				RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(vf_live.getWidth()/12, vf_live.getWidth()/12);
		      				giftImage.setLayoutParams(p);
		      				giftImage.setImageBitmap(loadedImage);
		      		        //设置随机变化
		      				int tx=ran.nextInt(relative.getWidth()/3),ty=ran.nextInt(relative.getHeight()/3);
		      				TranslateAnimation trans = null;
		      				// fx sets how many direction cases are used: 2 gives only rising
		      				// flights, 4 adds falling ones.
		      				switch (ran.nextInt(fx)) {
		      				case 0:
		      					trans = new TranslateAnimation(0, tx, 0, -ty);
		      					break;
		      				case 1:
		      					trans = new TranslateAnimation(0, -tx, 0, -ty);
		      					break;
		      				case 2:
		      					trans = new TranslateAnimation(0, tx, 0,ty);
		      					break;
		      				case 3:
		      					trans = new TranslateAnimation(0, -tx, 0, ty);
		      					break;
		      					}
		      				trans.setDuration(holdTime);//动画持续时间
		      				trans.setFillAfter(true);//定格为最后一帧
		      				/*添加礼物*/
		      				relative.addView(giftImage);
		      				giftImages.add(giftImage);
		      				giftImage.startAnimation(trans);
		      				trans.setAnimationListener(new Animation.AnimationListener() {
		      					@Override
		      					public void onAnimationStart(Animation animation) {
		      					}		
		      					@Override
		      					public void onAnimationRepeat(Animation animation) {
		      					}		
		      				@Override
		      					public void onAnimationEnd(Animation animation) {
		      						// Each flight's end removes every image added so far.
		      						for(int i=0;i<giftImages.size();i++)
		      							relative.removeView(giftImages.get(i));						
		      						 }
		      					});								
	                          }
                   	             if(Integer.parseInt(values[0])==againCount-20){					
                   	             }
					          }					
				           }
                @Override
		              protected void onPostExecute(Void result) {
                  //清除礼物盒
				       relative.removeView(giftBox);
				       // When all ticks end, the box is removed and the small-gift lane is freed.
				       isgift=false;
					 }
				}.execute();
			  }
		});
              

   }
	
	/**
     * 用动画表示礼物数量，送礼物时在界面中间产生
     * @param info 礼物信息
     */

	public void showEffects(ChatInfo info){
		if(!showEffects){
			isgift=false;
		}else{
		relative = (RelativeLayout)findViewById(R.id.view_parent);//添加父布局，为了做动画
		ran = new Random();//用来产生随机射出星星方向
		//50~99颗幸运星
	   if(info.getGiftCount()>=50&&info.getGiftCount()<99){
		 // The origin lies in the middle two thirds. Example: a height of 810 gives y from 135 to
		 // 674.
		 final int y=ran.nextInt((relayout_live.getHeight()/3*2))+relayout_live.getHeight()/6,//随机横纵坐标表示出现星星
				 x=ran.nextInt((relayout_live.getWidth()/3*2))+relayout_live.getWidth()/6;
	   	   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", MethodTools.options, new SimpleImageLoadingListener() {
				private List<ImageView> giftImages;
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						giftImages = new ArrayList<ImageView>();//创建动画控件集合
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onProgressUpdate(Void[] values) {//人为的制造出一种节奏感
							    for(int i=0;i<2;i++){
									giftImage = new ImageView(LiveActivity.this);
									giftImage.setX(x);
									giftImage.setY(y);
									RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(50, 50);
									giftImage.setLayoutParams(p);
									giftImage.setImageBitmap(loadedImage);
									int tx=ran.nextInt(relayout_live.getWidth()/4),ty=ran.nextInt(relayout_live.getHeight()/4);
									TranslateAnimation trans = null;
									//设置位移动画
									switch (ran.nextInt(4)) {
									case 0:
										trans = new TranslateAnimation(0, tx, 0, ty);
										break;
									case 1:
										trans = new TranslateAnimation(0, -tx, 0, ty);
										break;
									case 2:
										trans = new TranslateAnimation(0, -tx, 0, -ty);
										break;
									case 3:
										trans = new TranslateAnimation(0, tx, 0, -ty);
										break;
									}
									trans.setDuration(500);//设置
								    trans.setFillAfter(true);//停留在最后一帧动画上
									relative.addView(giftImage);
									giftImage.startAnimation(trans);
									giftImages.add(giftImage);
									trans.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
	
										@Override
										public void onAnimationEnd(Animation animation) {
											for(int i=0;i<giftImages.size();i++)
												relative.removeView(giftImages.get(i));
										}
									});
							    }

							}
							@Override
							protected Void doInBackground(Void... params) {
								// Six ticks of 80 ms with two images each make twelve images,
								// followed by 500 ms before the lane is freed.
								for (int j = 0; j < 6; j++) {
									try {
										Thread.sleep(80);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									publishProgress();
								}
								// 人为的制造一种节奏感
								for(int i=0;i<10;i++) {
	
									try {
									  Thread.sleep(50);
									} catch (InterruptedException e) {
									  e.printStackTrace();
									  }
								}
								return null;
							}						
							@Override
							protected void onPostExecute(Void result) {
								isgift=false;
							}
						}.execute();
					}
			   });
	   	   }//99~188颗幸运星
			else if(info.getGiftCount()>=99&&info.getGiftCount()<188){
			   final int y=ran.nextInt((relayout_live.getHeight()/3*2))+relayout_live.getHeight()/6,//随机横纵坐标表示出现星星
					   x=ran.nextInt((relayout_live.getWidth()/3*2))+relayout_live.getWidth()/6;
			   //通过图片配置名称加载礼物图片
			   ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", MethodTools.options, new SimpleImageLoadingListener() {
					private ArrayList<ImageView> giftImages;
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							giftImages = new ArrayList<ImageView>();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onProgressUpdate(Void[] values) {									
									for(int i=0;i<2;i++){
										giftImage = new ImageView(LiveActivity.this);
										giftImage.setX(x);
										giftImage.setY(y);
										RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(50, 50);
										giftImage.setLayoutParams(p);
										giftImage.setImageBitmap(loadedImage);
										int tx=ran.nextInt(relayout_live.getWidth()/4),ty=ran.nextInt(relayout_live.getHeight()/4);
										TranslateAnimation trans = null;
										switch (ran.nextInt(4)) {
										case 0:
											trans = new TranslateAnimation(0, tx, 0, ty);
											break;
										case 1:
											trans = new TranslateAnimation(0, -tx, 0, ty);
											break;
										case 2:
											trans = new TranslateAnimation(0, -tx, 0, -ty);
											break;
										case 3:
											trans = new TranslateAnimation(0, tx, 0, -ty);
											break;
										}
									    trans.setDuration(1000);
										trans.setFillAfter(true);//定格动画
										relative.addView(giftImage);
										giftImages.add(giftImage);
										giftImage.startAnimation(trans);
										trans.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												for(int i=0;i<giftImages.size();i++)
													relative.removeView(giftImages.get(i));
											}
										});
								    }
								}
								@Override
								protected Void doInBackground(Void... params) {
									// Ten ticks of 100 ms, two images each, make twenty images.
									for (int j = 0; j < 10; j++) {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										publishProgress();
									}
									for(int i=0;i<10;i++) {
										try {
										  Thread.sleep(50);
										} catch (InterruptedException e) {
										  e.printStackTrace();
										  }
									}
									return null;
								}						
								@Override
								protected void onPostExecute(Void result) {
									isgift=false;
								}
							}.execute();
						}
				   });
		 //188~520颗幸运星
		  }else if(info.getGiftCount()>=188&&info.getGiftCount()<520){
			   // 188 to 519 gifts: 40 ticks, 1.5 s flights, two directions.
			   gifShow(info,1500, 40, R.drawable.baoxiang11,R.drawable.baoxiang12,2);
		   //520~1314颗幸运星
		  }else if(info.getGiftCount()>=520&&info.getGiftCount()<1314){
			   gifShow(info,2000, 45, R.drawable.baoxiang21,R.drawable.baoxiang22,4);
		   //1314~3344颗幸运星
		  }else if(info.getGiftCount()>=1314&&info.getGiftCount()<3344){
			   gifShow(info,2500, 50, R.drawable.baoxiang31,R.drawable.baoxiang32,2);
		   //3344~9999颗幸运星
		  }else if(info.getGiftCount()>=3344&&info.getGiftCount()<9999){
			   gifShow(info,3500, 60, R.drawable.baoxiang41,R.drawable.baoxiang42,2);
		   //大于9999颗幸运星
		  }else if(info.getGiftCount()>=9999){
			  gifShow(info,4000, 65, R.drawable.baoxiang51,R.drawable.baoxiang52,2);
		  }
	   }
	}

	/**
	 * Win banner: slides in, waits showTime seconds plus 500 ms, then fades. Example: showTime 2
	 * starts the fade at 2500 ms. The set is reused with a new offset each time.
	 */
	private void showWinEffect(ChatInfo info) {
		if(!showEffects){
		}else{
			tv_win_name.setText(info.getName());//中奖用户
			tv_winCount.setText(info.getPrice());//中奖价格
			tv_win_gift.setText(info.getGiftName());//中奖礼物名称
			tv_multi.setText(String.valueOf(info.getGiftCount()));//中奖倍数
			imageLoader.displayImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", iv_icon, options);
			if (winSet == null) {
				winSet = new AnimationSet(false);
				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, AppData.screenHeight,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				ta.setFillAfter(true);
				ta.setDuration(500);
				ta.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
						view_win.setVisibility(View.VISIBLE);
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {}
				});
				AlphaAnimation an = new AlphaAnimation(1, 0);
				an.setStartOffset((long)(info.showTime * 1000.0 + 500.0));
				an.setDuration(500);
				an.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
	
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
	
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						view_win.setVisibility(View.INVISIBLE);
					}
				});
				winSet.addAnimation(ta);
				winSet.addAnimation(an);
			} else {
				winSet.getAnimations()
						.get(1)
						.setStartOffset((long)(info.showTime * 1000.0 + 500.0));
			}
	
			view_win.startAnimation(winSet);
		}
	}

	/**
	 * Car-win banners play in the order they sit in carWinInfos.
	 */
	private void showCarWinEffect(ChatInfo info) {
		if(!showEffects){
		}else{
			TextView name = (TextView) view_car_win
					.findViewById(R.id.tv_user_nickname);
			name.setText(info.getUser().getNickName());
				if (chriWinSet == null) {
					chriWinSet = new AnimationSet(false);
					TranslateAnimation ta = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.ABSOLUTE, AppData.screenHeight,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					ta.setFillAfter(true);
					ta.setDuration(500);
					ta.setAnimationListener(new Animation.AnimationListener() {
			
						@Override
						public void onAnimationStart(Animation animation) {
							view_car_win.setVisibility(View.VISIBLE);
						}
			
						@Override
						public void onAnimationRepeat(Animation animation) {
			
						}
			
						@Override
						public void onAnimationEnd(Animation animation) {
			
						}
					});
					AlphaAnimation an = new AlphaAnimation(1, 0);
					an.setStartOffset(3000);
					an.setDuration(500);
					an.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
			
						}
			
						@Override
						public void onAnimationRepeat(Animation animation) {
			
						}
			
						@Override
						public void onAnimationEnd(Animation animation) {
							view_car_win.setVisibility(View.GONE);
							carWinInfos.remove(0);
							if (carWinInfos.size() > 0) {
								showCarWinEffect(carWinInfos.get(0));
							}
						}
					});
					chriWinSet.addAnimation(ta);
					chriWinSet.addAnimation(an);
				}
		
				view_car_win.startAnimation(chriWinSet);
			}
		}
	

	/**
	 * Level-up banner for users or hosts; it stays for 3.5 s before fading.
	 */
	private void showLevelUp(ChatUser user, boolean isAnchor) {
		if(!showEffects){
		}else{
			tvName.setText(user.getNickName());
			if (isAnchor) {
				ivLevel.setImageResource(MethodTools.getAnchorRes(user.getAnchorLevel()));
			} else {
				ivLevel.setImageResource(MethodTools.getFhRes(user.getRicherLevel() + ""));
			}
			if (levelSet == null) {
				levelSet = new AnimationSet(false);
				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, AppData.screenHeight,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				ta.setFillAfter(true);
				ta.setDuration(500);
				ta.setAnimationListener(new Animation.AnimationListener() {
		
					@Override
					public void onAnimationStart(Animation animation) {
						levelUp_view.setVisibility(View.VISIBLE);
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
		
					}
				});
				AlphaAnimation an = new AlphaAnimation(1, 0);
				an.setStartOffset(3500);
				an.setDuration(500);
				an.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
						levelUp_view.setVisibility(View.INVISIBLE);
					}
				});
				levelSet.addAnimation(ta);
				levelSet.addAnimation(an);
			}
		
			levelUp_view.startAnimation(levelSet);
		}
		
	}

	/**
	 * appSpecial 0 plays the simple slide, 1 the special animation.
	 */
	private void showCarEnter(ChatUser user) {
		Log.i("CQ", "liveactivity    showCarEnter::    ");
		if(!showEffects){
		}else{
		switch (user.getCarInfo().appSpecial) {
		case 0://普通座驾
			simpleCarEnter(user);
			break;
		case 1://特殊座驾
			specialCarEnter(user);
			break;
		}
	}
	
	}


	
	/**
	 * The special banner starts only after the car image has loaded.
	 */
	private void specialCarEnter(ChatUser info){
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("欢迎");
		style.append("fh");
		VerticalImageSpan imageSpan = new VerticalImageSpan(this, MethodTools.getResource("fh" + info.getRicherLevel()));
		style.setSpan(imageSpan, 2, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.append(info.getName());
		mTextViewSpecialCar.setText(style);
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.special_car_anim);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mSpecialCarLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mSpecialCarLayout.setVisibility(View.INVISIBLE);
			}
		});
		ImageLoader.getInstance().displayImage(NetWorkInfo.specialcar_icon_url + info.getCarInfo().configName + ".png", mImageViewSpecialCar,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
					mSpecialCarLayout.startAnimation(anim);
			}
		});
	}

	/**
	 * Simple car banner: slides in and fades after 2.5 s.
	 */
	private void simpleCarEnter(ChatUser info){
		user_name.setText(info.getName());
		ImageLoader
		.getInstance()
		.displayImage(NetWorkInfo.car_icon_url + info.getCarInfo().configName + ".png", iv_car, options);
		if(carSet == null){
			carSet = new AnimationSet(false);
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, AppData.screenWidth,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			ta.setFillAfter(true);
			ta.setDuration(500);
			ta.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					car_enter_view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
			an.setStartOffset(2500);
			an.setDuration(500);
			an.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					car_enter_view.setVisibility(View.INVISIBLE);
				}
			});

			carSet.addAnimation(ta);
			carSet.addAnimation(an);
		}
		car_enter_view.startAnimation(carSet);
		
	}

	/**
	 * Bet reward banner; its views are bound on first use.
	 */
	private void showBetReward(JSONObject jdata) {
		if (showEffects) {
			if (reward_view == null) {
				reward_view = findViewById(R.id.view_bet_reward);
				iv_reward_gift = (ImageView) reward_view
						.findViewById(R.id.bet_gift_icon);
				tv_uid = (TextView) reward_view.findViewById(R.id.tv_reward_uid);
				tv_bet_info = (TextView) reward_view
						.findViewById(R.id.tv_bet_info);

			}
			try {
				ImageLoader
						.getInstance()
						.displayImage(
								NetWorkInfo.app_good_url + jdata.getString("configName")
										+ ".jpg", iv_reward_gift, options);
				tv_uid.setText(jdata.getString("winNickName") + "("
						+ jdata.getString("winUid") + ")");
				tv_bet_info.setText(jdata.getString("rewardName") + "(第"
						+ jdata.getString("times") + "期)");
				if (betRewardSet == null) {
					betRewardSet = new AnimationSet(false);
					TranslateAnimation ta = new TranslateAnimation(
							TranslateAnimation.ABSOLUTE, AppData.screenWidth,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					ta.setFillAfter(true);
					ta.setDuration(500);
					ta.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							reward_view.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
					an.setStartOffset(3500);
					an.setDuration(500);
					an.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							reward_view.setVisibility(View.INVISIBLE);
						}
					});

					betRewardSet.addAnimation(ta);
					betRewardSet.addAnimation(an);

				}
				reward_view.startAnimation(betRewardSet);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 滑动赠送礼物，是否需要弹出赠送窗口
	 */
	private void slideSend() {
		spGift = getSharedPreferences(getString(R.string.gift_set),Context.MODE_PRIVATE);
		boolean slide_send = spGift.getBoolean("gift_" + AppData.uid, false);
		if (slide_send) {
			if (slideGift.num == 0)
				sendGift(slideGift, 1);
			else
				bagFrag.sendGift(slideGift, 1);
		} else {
			final Dialog dialog = new Dialog(this, R.style.loading_dialog);
			View view = inflater.inflate(R.layout.dialog_gift_send, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_content);
			tv.setText(Html.fromHtml("是否送出1个<font color='#E92D6F'>"
					+ slideGift.name + "</font>"));
			final CheckBox rb = (CheckBox) view.findViewById(R.id.rb_no_tip);
			dialog.setContentView(view);
			((Button) view.findViewById(R.id.btn_cancel))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			((Button) view.findViewById(R.id.btn_send))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (slideGift.num == 0)
								sendGift(slideGift, 1);
							else
								bagFrag.sendGift(slideGift, 1);
							if (rb.isChecked()) {
								Editor ed = spGift.edit();
								ed.putBoolean("gift_" + AppData.uid, true);
								ed.commit();
							}
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// 给窗口赋值,获得起初窗口的大小等参数
	public  void prepareToDrag(View view, LiveGift gift) {
		slideGift = gift;
		int[] location = new int[2];
		// 获取触屏处控件的坐标
		view.getLocationInWindow(location);
		int x = (int) view.getX();
		int y = (int) view.getY();
		Log.v("onLongClick", "x:" + x + "y:" + y);
		dragPointX = x - view.getLeft();
		dragPointY = y - view.getTop();
		dragOffsetX = x - x;
		h = view.getHeight();
		// dragOffsetY is minus the height. Example: h 120 gives −120.
		dragOffsetY = (y - y)-h;

		// 将view转化成bitmap形式
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
		view.setBackgroundResource(R.drawable.live_gift_selector);
		if(gift.num!=0)
			view.findViewById(R.id.tv_package_count).setVisibility(View.VISIBLE);
		startDrag(bm, location[0], location[1]);
	}

	// 初始化窗体
	void startDrag(Bitmap bm, float left, float top) {
		stopDrag();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) left;
		// Example: top 900 and h 120 give y 770.
		windowParams.y = (int) (top - h - 10);
		Log.v("startDrag", "windowParams.x:" + windowParams.x + "windowParams.y:" + windowParams.y);
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView iv = new ImageView(this);
		iv.setVisibility(View.GONE);
		iv.setImageBitmap(bm);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏拖拽中的图片
	 */
	public void toDelete() {
		if (windowParams.y > 500 || windowParams.y < 1000) {
			dragImageView.setVisibility(View.GONE);
		}
	}

	// 停止移动
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	// y为当前偏移的y值
	// 既手指抬起的时的状态位置减去之前点下时候的状态
	// 通过WindowLayoutParam里面类进行控制窗口的移动位置值。
	void onDrag(int x, int y, int viewHeight) {
		int height = AppData.screenHeight - viewHeight / 2;
		if (dragImageView != null) {
			windowParams.x = x - dragPointX + dragOffsetX-90;
			windowParams.y = y - dragPointY + dragOffsetY-130;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * While a drag image exists, moving follows the finger and lifting above the pager sends the
	 * gift; the touch is always consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dragImageView != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				toDelete();
				stopDrag();
				int[] location = new int[2];
				vp_gift.getLocationInWindow(location);
				if (y <= location[1])
					slideSend();
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(x, y, h);
				break;
			}
		}
		return true;
	}

	/**
	 * Back hides an open gift panel, or else finishes the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (gift_window.getVisibility() == View.VISIBLE)
				if(!windowHiding) {
					hideGiftWindow();
				}else {
					finish();
				}
			else
				finish();
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}


	/**
	 * 用来检测用户是否在线
	 */
	public boolean isUserOnLine(String uid){
		return normalFrag.isOnLine(uid);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_anchor:
			if (hasFocus) {
				if (roomInfo == null) {
				}
			}

			break;
		}

	}


	private void displayRechargeGuide () {


		RelativeLayout rechargeGuide = newbieGuide.displayRechargeTip(this, MethodTools.getStatusHeight(this), tvRecharge);
		rechargeGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveRechargeGuide", true);
				editor.commit();
			}
		});
	}

	private void displayExclusiveItemGuide() {
	}

	public void dismissSendGiftItemGuide(NewbieGuideTip newbieGuideHotGiftTip) {
		editor.putBoolean("liveDelaySendGiftGuide", true);
		editor.commit();
		newbieGuide.deleteDialog();
		vp_gift.setCurrentItem(1);
	}

	private void displaySendGiftGuide(){
		RelativeLayout sendGiftLayout = newbieGuide.displaySendDialogTip(this, MethodTools.getStatusHeight(this), btn_send_gift);
		sendGiftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveSendGiftGuide", true);
				editor.commit();
				mhandler.sendEmptyMessage(NEWBIE_GUIDE_EXCLUSIVE_GIFT);
			}
		});
	}

	private void displayGiftCountGuide(){
		RelativeLayout giftCountGuide = newbieGuide.displayGiftNumBerTip(this, MethodTools.getStatusHeight(this), view_count);
		giftCountGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveGiftCountGuide", true);
				editor.commit();
				btn_send_gift.post(new Runnable() {
					@Override
					public void run() {
						mhandler.sendEmptyMessage(NEWBIE_GUIDE_SEND_GIFT_BUTTON);
					}
				});
			}
		});
	}

	private void displayChooseItemGuide(){
		((HotGiftFragment) giftFragList.get(1)).displayChooseItemGuide();
	}

	public void dismissChooseItemGuide(NewbieGuideTip newbieGuideHotGiftTip) {
		editor.putBoolean("liveHotGuide", true);
		editor.commit();
		view_count.post(new Runnable() {
			@Override
			public void run() {
				mhandler.sendEmptyMessage(NEWBIE_GUIDE_GIFT_COUNT);
			}
		});
	}

	private void displayHornGuide(){
		if (dialog != null){
			View view = dialog.findViewById(R.id.iv_horn);
			RelativeLayout hornLayout = newbieGuide.displayHornDialogTip(this, MethodTools.getStatusHeight(this), view);
			hornLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putBoolean("liveHornGuide", true);
					editor.commit();
					newbieGuide.deleteDialog();
					dialog.showInputPan();
				}
			});
		}
	}

	private void displayGiftGuide(){
		RelativeLayout giftLayout = newbieGuide.displayGiftDialogTip(this, MethodTools.getStatusHeight(this), iv_live_gift);
		giftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveGiftGuide", true);
				editor.commit();
				newbieGuide.deleteDialog();
			}
		});
	}

	private void displayAttendanceGuide(){
		RelativeLayout attendanceLayout = newbieGuide.displayAttendanceDialogTip(this, MethodTools.getStatusHeight(this), ib_live_attente);
		attendanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveAttendanceGuide", true);
				editor.commit();
				boolean isGuide = sharedPreferences.getBoolean("liveGiftGuide", false);
				if (!isGuide) {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(NEWBIE_GUIDE_GIFT_BUTTON);
						}
					});
				} else {
					newbieGuide.deleteDialog();
				}
			}
		});
	}

	private void displayVitamioGuide(){
		int statusHeight = MethodTools.getStatusHeight(LiveActivity.this);
		RelativeLayout vitamioLayout = newbieGuide.displayVitamioDialogTip(this, statusHeight, relayout_live);
		vitamioLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveVitamioGuide", true);
				editor.commit();
				if (ib_live_attente.getVisibility() == View.VISIBLE) {
					ib_live_attente.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(NEWBIE_GUIDE_ATTENDANCE);
						}
					});
				}else {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(NEWBIE_GUIDE_GIFT_BUTTON);
						}
					});
				}
			}
		});
	}

	/**
	 * Guide chain: video, then follow (only if the button is visible), then the gift button; each
	 * step is posted after layout.
	 */
	private void startNewbieGuide () {
		boolean isGuide = sharedPreferences.getBoolean("liveVitamioGuide", false);
		if (!isGuide) {
			relayout_live.post(new Runnable() {
				@Override
				public void run() {
					mhandler.sendEmptyMessage(NEWBIE_GUIDE_VITAMIO);
				}
			});
		} else {
			if (!sharedPreferences.getBoolean("liveAttendanceGuide", false) && ib_live_attente.getVisibility() == View.VISIBLE) {
				ib_live_attente.post(new Runnable() {
					@Override
					public void run() {
						mhandler.sendEmptyMessage(NEWBIE_GUIDE_ATTENDANCE);
					}
				});
			}  else {
				if (!sharedPreferences.getBoolean("liveGiftGuide", false)) {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(NEWBIE_GUIDE_GIFT_BUTTON);
						}
					});
				}
			}
		}
	}


	/**
	 * Builds currentUser from visitorInfo if it is missing.
	 */
	public ChatUser getCurrentUser(){
		if(currentUser == null)
			currentUser =  (ChatUser)JsonUtil.jsonToBean(vistorInfo.toString(), ChatUser.class);
		return currentUser;
	}

	/**
	 * 添加自己发送的消息，并返回其在消息列表中的位置
	 */
	public int addMyMessage(ChatInfo info) {
		rb_live_chat.setChecked(true);
		cbChatType.setChecked(false);
		addChatMessage(info);
		tipItemAdd();
		
		return lstInfo.indexOf(info);
	}

	
	/**
	 * Starts the watch-reward timer when the task status is 0. Example: watchsTimes 300 reports
	 * every 5 minutes.
	 */
	private void startWatchTimer(){
		RequestParams params = new RequestParams();
		params.put("taskId", 2007);
		HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.get_task_statu_url,params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					final int code = response.getInt("code");
					switch (code) {
					case 0:
							JSONObject data = response.getJSONObject("data");
							int statu = data.getInt("status");
							final int wacthTime = data.getInt("watchsTimes");
							if(statu == 0){	
								if (watchTimer != null) {
									watchTimer.cancel();
								}
								watchTimer = new Timer();
								watchTask = new TimerTask(){//每隔watchsTimes秒发送一次观看消息
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = Watch_Time;
										mhandler.sendMessage(msg);
									}
								};
								watchTimer.schedule(watchTask, wacthTime * 1000, wacthTime * 1000);								
							}
						break;
					default:

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				
				startWatchTimer();
			}	
		});
	}
	
	/**
	 * Adds a chat line unless the screen is finishing, then scrolls to it or shows the unread
	 * label.
	 */
	public void addChatMessage(ChatInfo info){
		if (!isFinishing()) {
			tv_connecting.setVisibility(View.GONE);//正在连接隐藏
			lstInfo.add(info);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(!cbChatType.isChecked()){//处于聊天状态
				if(!scrollFlag){//停止滚动时
					list_chat.setSelection(list_chat.getCount());
					tv_msg_count.setVisibility(View.GONE);
				}else{
					tv_msg_count.setVisibility(View.VISIBLE);
				}
			}
		}	
	}
	
	/**发送私信**/
	public int addMyPriMsg(ChatInfo info){
		rb_live_chat.setChecked(true);
		cbChatType.setChecked(true);
		addPriChatMsg(info);
		return lstPriChat.indexOf(info);
	}
	
	/**接收私信显示**/
	public void addPriChatMsg(ChatInfo info){
		lstPriChat.add(info);
		priAdapter.notifyDataSetChanged();
		if(cbChatType.isChecked()){
			if(!scrollFlag){//停止滚动时
				list_chat.setSelection(list_chat.getCount());
				tv_msg_count.setVisibility(View.GONE);
			}else{
				tv_msg_count.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**设置发出私信是否发送成功**/
	public void setMsgSendResult(int resultStatu,int position,boolean flag){
		if(flag){
			if(position < lstPriChat.size()){
				lstPriChat.get(position).sendStatu = resultStatu;
			}else{//该消息被删除
				lstPriChat.get(lstPriChat.size()-1).sendStatu = resultStatu;
			}
			priAdapter.notifyDataSetChanged();
		}else{
			lstInfo.get(position).sendStatu = resultStatu;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**添加礼物记录**/
	public void addGiftMessage(ChatInfo info){
		lstRecord.add(info);
		recordAdapter.notifyDataSetChanged();
		if(rg_bang.getCheckedRadioButtonId() == R.id.rb_live_record){//处于礼物记录模式
			list_record.setSelection(lstRecord.size() - 1);
		}
	}
	
	@Override
	public void sendInfoToActivity() {
		loginToRoom();
	}
	
	/**打开相册**/
	public void getImageFromAlbum(){
		Intent intent=new Intent(Intent.ACTION_PICK);  
	    intent.setType("image/*");//相片类型  
		startActivityForResult(intent, SELECT_IMG_ALBUM);
	}
	
	/**打开相机**/
	public void getImageFromCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, SELECT_IMG_CAMERA);
	}
	
	/**
	 * A flower flies across at a random height for 2 to 4 s, then removes itself.
	 */
	private void showFlowerEffect(){
		if(showEffects){
			int direc = new Random().nextInt(2);
			final ImageView iv = new ImageView(this);
			int width = getResources().getDimensionPixelOffset(R.dimen.flower_effect_width);
			int height = getResources().getDimensionPixelOffset(R.dimen.flower_effect_height);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			iv.setLayoutParams(param);
			((RelativeLayout) parent).addView(iv);
			final float start = MethodTools.getRandom(AppData.screenHeight/4, AppData.screenHeight/3*2);
			final long duration = (long) MethodTools.getRandom(2000, 4000);
			if(direc == 0){//向右
				iv.setImageResource(R.drawable.left_flower_view);
				AnimationDrawable flower_draw = (AnimationDrawable) iv.getDrawable();
				flower_draw.start();
				
				TranslateAnimation animation = new TranslateAnimation(-width, AppData.screenWidth, start, MethodTools.getRandom(AppData.screenHeight/4, AppData.screenHeight/3*2));
				animation.setDuration(duration);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {					
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {					
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						((RelativeLayout) parent).removeView(iv);
					}
				});
				iv.setAnimation(animation);
				animation.start();
			}else{//向左
				iv.setImageResource(R.drawable.right_flower_view);
				AnimationDrawable flower_draw = (AnimationDrawable) iv.getDrawable();
				flower_draw.start();
				
				TranslateAnimation animation = new TranslateAnimation(AppData.screenWidth, -width, start, MethodTools.getRandom(AppData.screenHeight/4, AppData.screenHeight/3*2));
				animation.setDuration(duration);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {					
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						((RelativeLayout) parent).removeView(iv);
					}
				});
				iv.setAnimation(animation);
				animation.start();
			}
		}
	}
	
	/**获取直播间更多功能**/
	private void getMoreFunctions(){		
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		HttpUtils.getJSON(this, NetWorkInfo.get_functions_url+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if(code == 0){
						List<Function> functions = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), Function.class);
						// Iterates backwards, so removing an item does not skip the next one.
						for(int i=functions.size()-1; i>=0;i--){
							final Function func = functions.get(i);
							if(func.isHide == 1){
								functions.remove(func);
							}
							if(func.isMainFunc == 1){
								ImageLoader.getInstance().displayImage(NetWorkInfo.app_other_url+func.configName+".png", iv_menu, options);
								iv_menu.setTag(func);
								iv_menu.setVisibility(View.VISIBLE);
								
								iv_menu.setOnClickListener(new View.OnClickListener() {									
									@Override
									public void onClick(View v) {
										funcSkip(func.funcId);
									}
								});
							}
						}
						gv_functions.setAdapter(new LiveFunctionAdapter(LiveActivity.this, functions));
						gv_functions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Function func = (Function) parent.getAdapter().getItem(position);
								funcSkip(func.funcId);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void funcSkip(int funcId){
		switch(funcId){
		case 1://每日任务	
			if(isLogin)	
				startActivity(new Intent(LiveActivity.this, DailyTasksActivity.class));
			else
				jumpToLogin();
			break;
		case 2:
			if(!isLogin)
				jumpToLogin();
			break;
		case 11://一元商城	
			if(isLogin)	
				startActivity(new Intent(this,OneShopActivity.class));
			else
				jumpToLogin();
			break;
		case 12://一元夺宝	
			if(isLogin)	
				gotoOneHigh();
			else
				jumpToLogin();
			break;
		case 13:
			if(isLogin){
				ProgramDialog programDialog = new ProgramDialog(this, vf_live.getHeight(), userId);
				programDialog.show();
			}else
				jumpToLogin();
			break;
		case 14://主播主页
			Intent i = new Intent(LiveActivity.this, AnchorHomeActivity.class);
			i.putExtra("uid", userId);
			startActivityForResult(i, LOGIN_TO_ROOM);
			break;
		case 15://押骰子
			if(isLogin){
				if(roomInfo != null && roomInfo.roomId != null)
					SicBoGameActivity.start(LiveActivity.this, roomInfo.roomId, 1);
			}else
				jumpToLogin();
			break;
		}
	}
	
	/**一元夺宝**/
	private void gotoOneHigh() {
		dialogTool.displayLoadingAnim(true);
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		HttpUtils.postJsonObject(this, NetWorkInfo.get_onehighlist_url + "?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					dialogTool.cancelAnimDialog();
					ohdata = ((OneHighList) JsonUtil.jsonToBean(response.toString(), OneHighList.class)).getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(ohdata != null && !ohdata.isEmpty() && (null == ohDialog || !(ohDialog.isShowing()))){
					List<OneHighBean> list = new ArrayList<OneHighBean>();
					list.add(ohdata.get(0));
					ohDialog = new OneHighDialog(LiveActivity.this, list);
					ohDialog.show();
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialogTool.cancelAnimDialog();
				dialogTool.displayMessage("网络不给力");
			}
		
		});		
	}
	
	/**
	 * Plays the frames, then fades during the last 500 ms. Example: 10 frames of 100 ms start the
	 * fade at 500 ms.
	 */
	private void showKmhEffect(){
		if(showEffects){
			final ImageView iv = new ImageView(this);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv.setLayoutParams(param);
			iv.setImageResource(R.drawable.kmh_animation_list);
			((RelativeLayout) parent).addView(iv);
			AnimationDrawable gif = (AnimationDrawable) iv.getDrawable();
			int duration = 0;
			for (int i = 0; i < gif.getNumberOfFrames(); i++) { 
				duration += gif.getDuration(i); 
			}
			gif.start();
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					AlphaAnimation an = new AlphaAnimation(1.0F, 0.0F);
					an.setDuration(500);
					an.setAnimationListener(new Animation.AnimationListener() {					
						@Override
						public void onAnimationStart(Animation animation) {}					
						@Override
						public void onAnimationRepeat(Animation animation) {}					
						@Override
						public void onAnimationEnd(Animation animation) {
							((RelativeLayout) parent).removeView(iv);
							lstKmhMsg.remove(0);
							if(lstKmhMsg.size() > 0){//处理等待播放的Kmh动画
								showKmhEffect();
							}
						}
					});
					iv.startAnimation(an);
				}
			}, duration - 500);
		}
	}
	
	/**判断用户是否在房间内   TRUE为在 FALSE不在**/
	public boolean isOnLine(String uid){
		return normalFrag.isOnLine(uid);
	}
	
	private void setChatDisable(String reason){
		edit_view.setVisibility(View.GONE);
		no_input_view.setVisibility(View.VISIBLE);
		no_input_view.setText(reason);
	}
	
	private void setChatEnable(){
		edit_view.setVisibility(View.VISIBLE);
		no_input_view.setVisibility(View.GONE);
		no_input_view.setText("");
	}
	
	public void clearToUser(){
		toUser = null;
		quietly = false;
		textHead = null;
	}
	
	public void setTotalCount(int count){//观众总数
		this.totalCount = count;
		rb_live_audience.setText("观众(" + totalCount + ")");
	}	
	
	private void getFestivalInfo(){
		HttpUtils.getJSON(this, NetWorkInfo.getSpringFestivalInfo+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if(code == 0){
						response.getJSONObject("data").getJSONObject("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Starts balance polling only if it is not already running.
	 */
	private void startBalanceUpdate(){
		if(balanceTimer == null){
			balanceTimer = new Timer();
			balanceTask = new TimerTask(){
				@Override
				public void run() {
					if(gift_view.getVisibility() == View.VISIBLE){//打开礼物面板时才轮询
						Message msg = new Message();
						msg.what = Balance_Update;
						mhandler.sendMessage(msg);
					}
				}				
			};
			balanceTimer.schedule(balanceTask, 0, 10000);
		}
	}
	
	private void stopBalanceUpdate(){
		if(balanceTimer != null){
			balanceTimer.cancel();
			balanceTimer.purge();
			balanceTimer = null;
		}
	}
	
	/**创建接收房间消息的广播接收器，将消息转交给mhandler**/
	private void createMsgReceiver(){
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("roomMsg") && mhandler != null){
					int flag = intent.getIntExtra("operation", -1);
					String data = intent.getStringExtra("data");
					Bundle bundle = intent.getBundleExtra("bundle");
					Message msg = new Message();
					msg.what = flag;
					msg.obj = data;
					if(bundle != null){
						msg.setData(bundle);
					}
					mhandler.sendMessage(msg);
				}
			}
		};
	}
	
	/**
	 * Share rewards: one request grants a gift, and another reports the platform type.
	 */
	private void shareOnComplete(Platform platform) {
		
		//告诉服务器发放礼物
		HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.get_share_getgift+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					JSONObject data = response.getJSONObject("data");
					switch (code) {
					case 0:
						ChatInfo msgInfo = new ChatInfo();
						msgInfo.setChatdata(data.getString("info"));
						msgInfo.setType("message");
						addChatMessage(msgInfo);
						
						//显示宝箱
						ShareChestsView chestsView = new ShareChestsView(LiveActivity.this);
						chestsView.show(NetWorkInfo.gift_icon_url + data.getString("configName") + ".png", Integer.valueOf(data.getString("giftNum")));
						break;
					default:

						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		RequestParams params = new RequestParams();
		params.put("anchorId", userId);
		String platformName = platform.getName();
		if("Wechat".equals(platformName))
			params.put("type", "weixin");
		else if("WechatMoments".equals(platformName))
			params.put("type", "moments");
		else if("SinaWeibo".equals(platformName))
			params.put("type", "tsina");
		else if("QQ".equals(platformName))
			params.put("type", "tqq");
		else if("QZone".equals(platformName))
			params.put("type", "qzone");
		
		HttpUtils.postJsonObject(NetWorkInfo.share_task_url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if(code == 0){
						JSONObject dataO = response.getJSONObject("data");
						if(!dataO.isNull("taskReward")){
							TaskReward taskReward = (TaskReward) JsonUtil.jsonToBean(dataO.getJSONObject("taskReward").toString(), TaskReward.class);
							ChatInfo info = new ChatInfo();
							info.setChatdata(MethodTools.parseTaskReward(taskReward));
							info.setType("message");
							addChatMessage(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}
	
	/**
	 * The count changes only while it is positive.
	 */
	private void addAudience(){
		if(totalCount > 0){
			totalCount++;
			rb_live_audience.setText("观众(" + totalCount + ")");
		}
	}
	
	private void leaveAudience(){
		if(totalCount > 0){
			totalCount--;
			rb_live_audience.setText("观众(" + totalCount + ")");
		}
	}

	/**
	 * Asks any other live room to finish.
	 */
	private void sendCloseOtherMsg(){
		Intent intent=new Intent();
		intent.setAction("roomMsg");
		intent.putExtra("operation", 28);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** view pager listener */
	class LivePagerListener implements ViewPager.OnPageChangeListener{

		Animation am;
		float iv_width = AppData.screenWidth / 4;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {
			
			switch(p)
			{
			case 0:
				if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, 0, 0, 0);
				}
				else if(currentItem==2)
				{
					am=new TranslateAnimation(iv_width*2, 0, 0, 0);
				}
				else if(currentItem==3)
				{
					am = new TranslateAnimation(iv_width * 3, 0, 0, 0);
				}
				currentItem=0;
				rb_live_chat.setChecked(true);

				break;
			case 1:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width, 0, 0);
				}
				else if(currentItem==2)
				{
					am=new TranslateAnimation(iv_width*2, iv_width, 0, 0);
				}
				else if(currentItem==3)
				{
					am = new TranslateAnimation(iv_width * 3, iv_width, 0, 0);
				}
				currentItem=1;
				rb_gift_record.setChecked(true);
				break;

			case 2:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width*2, 0, 0);
				}
				else if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*2, 0, 0);
				}
				else if(currentItem==3){
					am = new TranslateAnimation(iv_width * 3, iv_width * 2, 0, 0);
				}
				currentItem=2;
				rb_live_audience.setChecked(true);
				
				// if show manager fragment
				if(vp_audience.getCurrentItem() == 1 && manageFrag != null){
					manageFrag.refresh();
				}

				if (vp_audience.getCurrentItem() == 2 && normalFrag != null) {
					normalFrag.refresh();
				}
				break;
			case 3:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width*3, 0, 0);
				}
				else if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*3, 0, 0);
				}
				else if(currentItem==2){
					am=new TranslateAnimation(iv_width*2, iv_width*3, 0, 0);
				}
				currentItem=3;
				rb_live_more.setChecked(true);
				break;
			}
			am.setDuration(200);
			am.setFillAfter(true);
			live_cursor.startAnimation(am);
		}
	}
	
	// audience pager listener
	public class AudiencePageChangeListener implements ViewPager.OnPageChangeListener
	{
		int iv_width;
		ImageView cursor;
		Animation am;
		int current=0;
		public AudiencePageChangeListener(int iv_width, ImageView cursor) {
			super();
			this.iv_width = iv_width;
			this.cursor = cursor;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {
			initializeOptions("audience");
			switch(p)
			{
			case 0:
				if(current==1)
				{
					am=new TranslateAnimation(iv_width, 0, 0, 0);
				}
				if(current==2){
					am=new TranslateAnimation(iv_width*2, 0, 0, 0);
				}
				current=0;
				aud_vip.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			case 1:
				if(current==0)
				{
					am=new TranslateAnimation(0, iv_width, 0, 0);
				}
				if(current==2){
					am=new TranslateAnimation(iv_width*2, iv_width, 0, 0);
				}
				current=1;
				aud_manage.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			case 2:
				if(current==0)
				{
					am=new TranslateAnimation(0, iv_width*2, 0, 0);
				}
				if(current==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*2, 0, 0);
				}
				current=2;
				aud_normal.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			}
			am.setDuration(200);
			am.setFillAfter(true);
			cursor.startAnimation(am);
		}
		
	}
	
	/**
	 * Gift page listener: switching pages updates the cursors, and leaving the free page clears
	 * the selection.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {

			if (p == 0) {
				bagFrag.setCursorSelect();
			} else {
				bagFrag.setCursorUnSelect();
			}

			if (p == 1) {
				hotFrag.setCursorSelect();
			} else {
				hotFrag.setCursorUnSelect();
			}

			if (p == 2) {
				freeFrag.setCursorSelect();
				// Page 2 is the free gift page: the count box hides but
				// keeps its space, and a fixed icon replaces the selection.
				view_count.setVisibility(View.INVISIBLE);
				if(iv_select_gift != null){
					ImageLoader.getInstance().displayImage((NetWorkInfo.gift_icon_url + "meilixing.png"), iv_select_gift, options);
				}
			} else {
				freeFrag.setCursorUnSelect();
				view_count.setVisibility(View.VISIBLE);
				selectGift = null;
				if(iv_select_gift != null){
					iv_select_gift.setImageDrawable(null);
				}
			}
		}
	}
	
	// show the top line dialog to the room owner
	private void showTopLineActivityDialog(){
		// if is room owner and dialog is dismiss
		if(isLogin == true && AppData.uid.equals(userId) && (topLineDialog == null || ! topLineDialog.isShowing())){				
			topLineDialog = new QuanzhouShowDialog(this);	
			topLineDialog.show();
		}
	}
	
	/** network state change listener */
	private static class networkReceiver extends BroadcastReceiver{

		private WeakReference<LiveActivity> reference;
		
		public networkReceiver(LiveActivity liveActivity){
			reference = new WeakReference<LiveActivity>(liveActivity);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {		
			
			LiveActivity live = reference.get();
			if(live != null){
			
				if(!NetworkState.isNetWorkConnected(live)){
					
					// stop reward timer
					live.stopCoinTimer();
					
					// Going offline is acted on only once.
					if(live.netType != -1){
						
						CustomToast.showToast(R.string.network_not_strong);
						
						live.netType = -1;
						
						if(live.isShowingRecord){
							
							VideoViewManager.getInstance().stopPlayback();
						}
						
						live.iv_poster.setVisibility(View.VISIBLE);
					}
					
				}else{	
					
					// if network is connected
					if(live.manager.getActiveNetworkInfo().isConnected()){
						
						// A new network type reconnects.
						if(live.manager.getActiveNetworkInfo().getType() != live.netType){

							live.iv_poster.setVisibility(View.GONE);
							
							live.netType = live.manager.getActiveNetworkInfo().getType();
							
							// stop and reconnect to the live
							live.reConnect();
							
							if(live.netType == ConnectivityManager.TYPE_WIFI){
								
								live.wifiName = MethodTools.getWifiName(live);
								
							}else{
								
								CustomToast.showToast(R.string.no_wifi_tip);
							}
							
						}else{
							
							// The same wifi type with a different network name also reconnects.
							if(live.netType == ConnectivityManager.TYPE_WIFI && !MethodTools.getWifiName(live).equals(live.wifiName)){
								live.iv_poster.setVisibility(View.GONE);
								live.wifiName = MethodTools.getWifiName(live);
								live.reConnect();
							}
						}	
						
					}
				}
			}
		}	
	}
	
	/** chat list view scroll listener */
	class ChatListScrollListener extends PauseOnScrollListener{

		public ChatListScrollListener(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}
		
		@Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
	        switch (scrollState) {
	            case SCROLL_STATE_IDLE:
	                
	            	// Coming to rest on the last item resets scrollFlag.
	            	if(list_chat.getLastVisiblePosition() == list_chat.getCount() - 1){
	            		tv_msg_count.setVisibility(View.GONE);
	            		scrollFlag = false;
	            	}else{
	            		scrollFlag = true;
	            	}
	                break;
	            case SCROLL_STATE_TOUCH_SCROLL:
	            	scrollFlag = true;
	                break;
	            case SCROLL_STATE_FLING:
	            	scrollFlag = true;
	                break;
	        }
		}
		
	}
}
