package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.TestEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.controller.SicBoSimpleViewContorler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.OneHighBean;
import com.ixravel.xblive.entity.Robot;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.SicBoBroadCastBean;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.fragments.FreeGiftFragment;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.fragments.GuardAudienceFrag;
import com.ixravel.xblive.fragments.HotGiftFragment;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.LoginTipDialog;
import com.ixravel.xblive.view.OneHighDialog;
import com.ixravel.xblive.view.QuanzhouShowDialog;
import com.ixravel.xblive.view.RedPacketDialog;
import com.ixravel.xblive.view.ReportAnchorDialog;
import com.ixravel.xblive.view.SingRankView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * The activity acts as its own listener for radio group changes, clicks, focus changes and touch
 * events.
 */
public class LiveActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	
	private LayoutInflater inflater;

	private static final int SELECT_IMG_ALBUM = 0;
	private static final int SELECT_IMG_CAMERA = 1;
	private static final int SELECT_IMG_CUT = 2;

	private networkReceiver receiver;
	IntentFilter filter;
	private boolean isShow = true;


	private BroadcastReceiver msgReceiver;
	public static final String SICBORECEIVER_ACTION = "SICBORECEIVER_ACTION";


	SharedPreferences spGift;
	/**
	 * -2 means the network type has not been read. It lies outside ConnectivityManager's type
	 * values, whose TYPE_NONE is -1, so it never clashes with a real type.
	 */
	int netType = -2;
	boolean connecting = false;
	public boolean connected = false;
	public NewbieGuideTip newbieGuide;
	public ToUser toUser;


	public boolean quietly = false;

	public static final int ACTION_TYPE_CHRISTMAS = 1;
	/**
	 * Message codes for mhandler. Each must stay unique, and none may equal the literal codes 10
	 * and 100 that are also posted to the same handler.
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
	public static LiveGift selectGift;
	/**
	 * Static, so it is shared by every LiveActivity instance. The most recently created instance
	 * overwrites it in onCreate.
	 */
	public static String userId;
	/**
	 * Static like userId and robotCount, so the value carries over from one instance to the next.
	 */
	private static int currentViewpager = 0;
	public static int robotCount = 0;
	SquareLiveChatAdapter adapter;
	private TextView aud_manage;
	private TextView aud_normal;
	private TextView aud_vip;
	String audienceUrl;
	private View audience_view;
	GiftPackageFrag bagFrag;
	TimerTask balanceTask;
	Timer balanceTimer;
	View bangHead;
	RequestParams bangParams;
	boolean bangRadioChecked;
	TimerTask bangTask;
	Timer bangTimer;
	PopupWindow bangTypeWindow;
	String bangUrl;
	AnimationSet betRewardSet;
	List<ChatInfo> bigGiftMsg;
	AnimationSet bigGiftSet;
	private Animation boxShakeAnim;
	TimerTask broadTask;
	private HorizontalScrollView broad_scroll_view;
	private LinearLayout broad_view;
	Timer broadcastTimer;
	AnimationSet carSet;
	View car_enter_view;
	int charms;
	private View chat_view;
	AnimationSet chriWinSet;
	ChatUser clickUser;
	RelativeLayout count_select;
	private int currentItem;
	ChatUser currentUser;
	ChatInputDialog dialog;
	private RelativeLayout dianyingpiaoBg;
	private TextView dianyingpiaoNum;
	TranslateAnimation downAnimation;
	SpannableString downSpan;
	TimerTask durationTask;
	Timer durationTimer;
	long enterNodeTime;
	long enterRoomTime;
	Drawable familyBadge;
	List<String> forbidRobot;
	FreeGiftFragment freeFrag;
	View get_coin_view;
	private ImageView giftBox;
	ArrayList<Fragment> giftFragList;
	private ImageView giftImage;
	private List<ImageView> giftImages;
	TimerTask giftMsgTask;
	Timer giftMsgTimer;
	AnimationSet giftSet;
	Drawable gift_bg_high;
	Drawable gift_bg_low;
	Drawable gift_bg_mid;
	View gift_view;
	View gift_window;
	GuardAudienceFrag guardFrag;
	GridView gv_functions;
	int h;
	boolean haswarningbet;
	private RoomHoster hoster;
	HotGiftFragment hotFrag;
	private ImageView ib_live_attente;
	private TextView ib_live_feedback;
	private TextView ib_live_personal;
	private TextView ib_live_refresh;
	private TextView ib_live_report;
	private ImageView ib_live_return;
	private ImageView ib_live_share;
	private ImageView ib_more_menu;
	ImageLoader imageLoader;
	View input_view;
	boolean isShowingRecord;
	int itemCount;
	ImageView ivBigGift;
	ImageView ivLevel;
	private ImageView iv_anchor_expression;
	private ImageView iv_anchor_level;
	ImageView iv_car;
	ImageView iv_gift;
	private ImageView iv_horn;
	ImageView iv_icon;
	private ImageView iv_live_gift;
	ImageView iv_menu;
	ImageView iv_msg_mark;
	private ImageView iv_poster;
	ImageView iv_reward;
	ImageView iv_reward_gift;
	ImageView iv_reward_open;
	ImageView iv_select_gift;
	public ImageView iv_sicbopop;
	ImageView iv_star_head;
	ImageView iv_star_tail;
	private ImageView iv_stt;
	private ImageView iv_zf_level;
	private LinearLayout layout_live_button;
	private LinearLayout layout_live_menu;
	AnimationSet levelSet;
	View levelUp_view;
	private List<ChatInfo> listRobot;
	private ListView list_chat;
	ListView list_record;
	View live_cursor;
	LoginTipDialog loginDialog;
	long loginToNodeTime;
	List<String> lstBigGifts;
	List<ChatInfo> lstBroadCast;
	List<ChatInfo> lstGiftMsg;
	List<ChatInfo> lstInfo;
	List<ChatInfo> lstKmhMsg;
	List<ChatInfo> lstNotice;
	List<ChatInfo> lstPriChat;
	List<ChatInfo> lstRecord;
	private ImageView mImageViewSpecialCar;
	PopupWindow mPopupWindow;
	private View mSpecialCarLayout;
	private TextView mTextViewSpecialCar;
	ManagerAudienceFrag manageFrag;
	int maxTimes;
	RewardCountDown mcd;
	private MHandler mhandler;
	NormalAudienceFrag normalFrag;
	TimerTask noticeTask;
	Timer noticeTimer;
	private OneHighDialog ohDialog;
	private List<OneHighBean> ohdata;
	DisplayImageOptions options;
	RequestParams param;
	PrivateChatAdapter priAdapter;
	private Random ran;
	private SingRankView rankView;
	RadioButton rb_bang;
	private DrawableCenterRadioButton rb_gift_record;
	private DrawableCenterRadioButton rb_live_audience;
	private DrawableCenterRadioButton rb_live_chat;
	private DrawableCenterRadioButton rb_live_more;
	private LinearLayout reLayout_live_bottom;
	Dialog rechargeDialog;
	List<View> recommend_views;
	GiftRecordAdapter recordAdapter;
	private View record_view;
	boolean redPacket;
	int red_value;
	public RelativeLayout relayout_live;
	ReportAnchorDialog reportDialog;
	boolean rewardBox;
	RewardConfig rewardConfig;
	int rewardTimes;
	View reward_view;
	RadioGroup rg_bang;
	private RadioGroup rg_live;
	private boolean robotAdded;
	private List<Robot> robotNames;
	private LoginRoomData roomData;
	private boolean scrollFlag;
	private TextView scrollText;
	private HorizontalScrollView scroll_system_view;
	boolean showingBroadCast;
	boolean showingNotice;
	LiveGift slideGift;
	private LinearLayout system_broad_view;
	private TextView system_content;
	TimerTask tipTask;
	Timer tipTimer;
	private QuanzhouShowDialog topLineDialog;
	View tree_view;
	TextView tvName;
	private TextView tvRecharge;
	TextView tv_bet_info;
	private TextView tv_connecting;
	TextView tv_count;
	TextView tv_gift_count;
	TextView tv_left_cash;
	TextView tv_msg_count;
	TextView tv_multi;
	TextView tv_name;
	private TextView tv_red_count;
	TextView tv_reward_time;
	TextView tv_uid;
	TextView tv_winCount;
	TextView tv_win_gift;
	TextView tv_win_name;
	private Dialog unbindPhoneDialog;
	TranslateAnimation upAnimation;
	SpannableString upSpan;
	TextView user_name;
	String username;
	private ViewFlipper vf_live;
	View view_car_win;
	LinearLayout view_count;
	View view_effects;
	View view_effects_2;
	private LinearLayout view_loading;
	private LinearLayout view_pause;
	View view_win;
	boolean visitor_enter;
	JSONObject vistorInfo;
	ViewPager vp_audience;
	ViewPager vp_gift;
	TimerTask watchTask;
	Timer watchTimer;
	String wifiName;
	List<ChatInfo> winEffects;
	AnimationSet winSet;
	boolean windowHiding;
	/**
	 * Created when the field is declared, so the rank lists are never null, even before any rank
	 * data arrives.
	 */
	List<BangUser> lstDayRank = new ArrayList<BangUser>();
	List<BangUser> lstWeekRank = new ArrayList<BangUser>();
	List<BangUser> lstMonthRank = new ArrayList<BangUser>();
	public SharedPreferences sharedPreferences = null;
	SharedPreferences.Editor editor = null;
	public String textHead = null;
	boolean showEffects = true;
	boolean guiding = false;
	int repeatEnter = 0;
	int x = 0;
	private boolean isgift = false;
	private boolean isgift2 = false;
	String bangType = "\u8d21\u732e\u65e5\u699c";
	boolean isGiftInited = false;
	/**
	 * Created when the field is declared, so carWinInfos is never null.
	 */
	List<ChatInfo> carWinInfos = new ArrayList<ChatInfo>();
	/**
	 * -1 means no countdown has reported yet. RewardCountDown sets it to seconds left, then to 0
	 * when it finishes.
	 */
	long boxLeftTime = -1L;

	
	/**
	 * Holds the activity only through a weak reference, so messages still waiting in the queue do
	 * not keep a destroyed activity in memory. Once it has been collected, any message that
	 * arrives is dropped.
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
	 * Drives the reward box countdown. boxLeftTime is -1 until the first tick or finish, counts
	 * down in whole seconds while running, and is 0 once finished.
	 */
	class RewardCountDown extends CountDownTimer {
		public RewardCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			boxLeftTime = 0L;
			// Only mcd and iv_reward_open are checked here. iv_reward, tv_reward_time and
			// boxShakeAnim must already be set up before the timer can finish.
			if (mcd != null && iv_reward_open != null) {
				mcd.cancel();
				tv_reward_time.setText("");
				iv_reward_open.setVisibility(View.VISIBLE);
				iv_reward.startAnimation(boxShakeAnim);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 90500 ms left is stored as 90 seconds.
			boxLeftTime = millisUntilFinished / 1000L;
			tv_reward_time.setText(MethodTools.getTimeFromInt(millisUntilFinished));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any use of statusColor during the base class's
		// onCreate already sees black.
		statusColor = R.color.black;
		sendCloseOtherMsg();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		userId = getIntent().getStringExtra("uid");
		sharedPreferences = this.getSharedPreferences(
				getString(R.string.config_info), 0);
		editor = sharedPreferences.edit();
		// Created before the TestEx callback below, which posts to it. It uses the main looper
		// because onCreate runs on the UI thread.
		mhandler = new MHandler(this);
		// Keeps the screen from dimming while this window is visible during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		recommend_views = new ArrayList<View>();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A 400x400 image takes 320000
		// bytes instead of 640000, but it has no alpha channel.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		robotNames = new ArrayList<Robot>();
		listRobot = new ArrayList<ChatInfo>();
		forbidRobot = new ArrayList<String>();
		isLogin = AppData.isLogined();
		robotNames.addAll(MethodTools.initRobotList());
		newbieGuide = new NewbieGuideTip(this);
		initView(); // 初始化控件
		initeCursor(); // 初始化滑动条
		VideoViewManager.getInstance().loadVideo(userId, false);
		initListener();

		// If TestEx is already initialized, wait for its callback and post message 100, which
		// moves the follow-up work onto the UI thread. Otherwise initialize it here.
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

	private void initAnimation() {
		boxShakeAnim = MethodTools.getShakeAnimation(this);

	}

	/**
	 * 初始化服务器
	 */
	private void initNodeJS() {
		// TestEx.Init must run before init(), which relies on it.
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
		// getActiveNetworkInfo returns null when there is no active network. In that case netType
		// stays -2, and neither the toast nor the wifi name lookup happens.
		if (manager.getActiveNetworkInfo() != null) {
			netType = manager.getActiveNetworkInfo().getType();
			if (netType != ConnectivityManager.TYPE_WIFI) {
				CustomToast.showToast(R.string.no_wifi_tip);
			} else {
				wifiName = MethodTools.getWifiName(this);
			}
		}
		// The field filter keeps the connectivity filter. The local filter below is a separate one
		// for "roomMsg".
		receiver = new networkReceiver(this);
		filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);

		createMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("roomMsg");
		this.registerReceiver(msgReceiver, filter);
		mSicBoBroadcaseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// instanceof is false for a missing extra, so intents without a SicBoBroadCastBean
				// are ignored.
				if (intent
						.getParcelableExtra("SICBOBROADCASTBEAN_KEY") instanceof SicBoBroadCastBean) {
					SicBoBroadCastBean bean = (SicBoBroadCastBean) intent
							.getParcelableExtra("SICBOBROADCASTBEAN_KEY");
					// Chat strings go straight into the chat list as type "message". Broadcast
					// strings keep their own type and are serialized to JSON, then passed to the
					// handler as message 10. Any other type is ignored.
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
						message.obj=JsonUtil.objectToJson(chatInfo);
						mhandler.sendMessage(message);
					}
				    
				    }
				}
        };
        IntentFilter intentFilter=new IntentFilter(SICBORECEIVER_ACTION);
		registerReceiver(mSicBoBroadcaseReceiver, intentFilter);
	}
	private BroadcastReceiver mSicBoBroadcaseReceiver;
	private SicBoSimpleViewContorler mSicBoSimpleViewControler;
	private void initContorler() {
		// setActivity is called before the controller is added, so the controller already has its
		// activity when SicBoGameService receives it.
		mSicBoSimpleViewControler=new SicBoSimpleViewContorler();
		mSicBoSimpleViewControler.setActivity(this);
		SicBoGameService.getInstance().add(mSicBoSimpleViewControler);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the input dialog when the activity is no longer visible, so it does not stay
		// on screen over the next activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	ImageView dragImageView; // 可拖动的图片
	int dragOffsetX;
	int dragOffsetY;
	int dragPointX;
	int dragPointY;

	View parent;



	RedPacketDialog grabRedDialog;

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
	private TextView tv_live_nickname;
    private TextView tv_pub;
    private TextView tv_fans;
    private TextView tv_charm;
    
	private ImageButton imgbtn_voice;// 语音按钮
	private Button btn_send;// 编辑模式发送按钮
	Button btn_send_gift; // 发送礼物按钮
	public EditText et_anchor;// 主播编辑框
	private TextView no_input_view;// 主播语音
	private RelativeLayout relative;// 编辑框父布局
	private LinearLayout no_live_view;// 主播没有开播的界面
	CheckBox cbChatType;
	public View chatType_change;// 主播编辑页面的编辑部分
	private View edit_view;// 主播更多页面
	private View function_view;
	private View margin_left;
	private View margin_right;// 2页面竖排处红条
	private View system_margin_left;
	private View system_margin_right;



	int hornType;
	PopupWindow hornWindow;
	public int totalCount;
	LiveBangListAdapter dayBangAdapter;
	LiveBangListAdapter weekBangAdapter;
	LiveBangListAdapter monthBangAdapter;
	boolean isLogin = false;
	public boolean forbid = false; // 禁发言标识
	private boolean isKick = false;
	int fans = 0;
	public boolean isVip = false;
	public boolean isGuard = false;
	public boolean isManager = false;
	long playTime;
	public int rich_level;
	public LiveRoomInfo roomInfo;
	public int robotVisitorCount = 0;

	ConnectivityManager manager;
	
	public class RewardConfig {
		int getCoinTime;
		String rewardBoxUrl;
	}

}
