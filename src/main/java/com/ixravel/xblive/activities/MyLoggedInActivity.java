/*
 * Renders the signed-in user's personal page. It loads the profile, a gift list, a price list,
 * user-centre rows and live-chat status from the server, fills the header, balances and switches,
 * and turns taps into screen launches, dialogs or requests. onAttach stores the context, onCreate
 * uses it to build preferences, the handler and dialog helpers, and onCreateView binds views,
 * starts requests and attaches listeners. The micStatus, roomStatus, voice/video status and cash
 * fields and pricearr are written by network callbacks and read by click handlers. Avatar changes
 * run pick or capture, then crop, decode and upload, each step driven by onActivityResult request
 * codes.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.bean.GiftListBean;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.db.MicAppData;
import com.ixravel.xblive.entity.AudienceInfoOfChat;
import com.ixravel.xblive.entity.PhoneLoginInfo;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.Uiconfig;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.tools.FindViewUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.RxBus;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.tools.manage.ServiceMsgManager;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.PhoneUserDialog;
import com.ixravel.xblive.view.SwitchView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

@SuppressWarnings("deprecation")
public class MyLoggedInActivity extends Fragment implements View.OnClickListener,
		Handler.Callback, DialogInterface.OnDismissListener {

	/** 账号登录 */
	public static final String LOGIN_TYPE_ACCOUNT = "account";
	/** 手机登录 */
	public static final String LOGIN_TYPE_TELEPHONE = "telephone";

	/**
	 * Preference keys under spConfigInfo that record a newbie guide step as seen; startNewbieGuide
	 * checks them in the order attendance, coin, recharge and starts the first one still false.
	 */
	public static final String KEY_PERSON_COIN_GUIDE = "myCoinGuide";
	public static final String KEY_PERSON_MY_ACCOUNT_GUIDE = "myAccountGuide";
	public static final String KEY_PERSON_MY_ATTENDANCE_GUIDE = "myAttendanceGuide";
	public static final String KEY_PERSON_RECHARGE_GUIDE = "myRechargeGuide";
	/**
	 * Message what-codes posted to handler to start a guide step; each pairs with the preference
	 * key above that has the matching name.
	 */
	public static final int PERSON_COIN_GUIDE = 105;
	public static final int PERSON_MYACCOUONT_GUIDE = 103;
	public static final int PERSON_MY_ATTENDANCE_GUIDE = 104;
	public static final int PERSON_RECHARGE_GUIDE = 106;

	/** 我的账户界面的View */
	private LinearLayout layout_my_account;

	private RelativeLayout reLayout_bg_logined;// 背景图片

	private ImageView iv_vip_labe3;// VIP等级标签

	private LinearLayout ll_change_name; // 修改昵称
	private CircleImageView iv_personal_img;// 用户头像
	private ImageView iv_vip_label;// VIP等级标签
	private ImageView iv_anchor_level;// 主播等级标签
	private ImageView iv_sign_level;// 注册等级标签
	private ImageView iv_richer_level;// 富豪等级标签
	private ImageView iv_fans_level;// 粉丝等级标签
	private TextView tv_personal_nickname;// 用户昵称
	private TextView textv_user_id;// 用户ID

	private TextView tv_personal_attention;// 用户关注数
	private TextView tv_personal_fans;// 用户粉丝数
	private TextView textv_helpdesk_hotline;

	private TextView tv_cash;// 聊币
	private TextView tv_coin;// 聊豆
	private RelativeLayout reLayout_talk_money;// 聊币块

	private RelativeLayout reLayout_new_friends;// 新的朋友
	private RelativeLayout layout_drafts;// 草稿箱

	private LinearLayout layout_props;// 我的道具
	private LinearLayout layout_my_market;// 我的市场
	private ImageView iv_my_setting;// 设置
	private ImageView iv_my_feedback;// 帮助反馈
	private LinearLayout layout_more_account_login;// 切换账号图标

	private TextView tv_my_recharge;// 充值
	private TextView tv_my_getintegral;// 积分赚礼

	private UserModel userModel = null;
	private WebView mWebView;

	private SharedPreferences spConfigInfo = null;
	private SharedPreferences.Editor editorConfig = null;
	private Handler handler = null;
	NewbieGuideTip myAccountGuideTip;

	/**
	 * Used both as the request code for GameIntegralActivity and as the result code
	 * onActivityResult expects back before refreshing cash and game score.
	 */
	public static final int GETGAMEINTEGRAL = 16383;

	/** 申请成为主播 */
	private LinearLayout layout_apply_anchor;
	/** 当前已经是主播 */
	private LinearLayout layout_is_anchor;
	/** 主播收入 */
	private LinearLayout layout_anchor_income;

	// 游戏积分
	private RelativeLayout layout_feedback_gameintegral;
	private TextView tv_integral;
	private TextView tv_gameintegral;

	/**
	 * Copied from AppData.uid in Resume and after a successful account switch; getUserInfo builds
	 * its request URL from it, so it must be set before that call.
	 */
	private String uid = null;

	private DialogTools dialogTools;
	private Dialog dialog;
	private Dialog dialogAlbum;
	private Dialog dialogService;

	private TextView tv_album_selected;
	private TextView tv_album_camera;
	private TextView tv_cancel;

	private Button btn_cancel_nickname_dialog;

	private Button btn_determine_nickname_dialog;

	private EditText et_nickname;

	private ImageView iv_clear;

	private LoadingDialog loadDialog;
	private PhoneUserDialog phoneUserDialog;

	private GiftListBean giftListBean;

	/**
	 * Request codes handled in onActivityResult: an album pick or a successful camera shot both go
	 * to the cropper, and a successful crop is decoded and uploaded.
	 */
	public final int REQUEST_CODE_ALBUM = 1;
	public final int REQUEST_CODE_CAMERA = 2;
	public final int REQUEST_CODE_CUT = 3;
	/**
	 * A result code of 1 from either screen makes onActivityResult reload the chat status through
	 * getaudienceinfoofchat.
	 */
	private static final int JUMPTOAPPLY = 0x44;
	private static final int JUMPTODRAW = 0x45;

	/**
	 * Passed to the camera as its "output" extra; when the camera returns RESULT_OK the same Uri
	 * is handed to the cropper.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/91NS/UserAvatar/temp.jpg";
	private ParamsTools paramsTools;
	Context context;

	/**
	 * photoUri holds the camera target and cropUri the cropper's output file, which saveMyBitmap
	 * decodes after a successful crop.
	 */
	Uri photoUri, cropUri;
	Bitmap myBitmap = null;
	/**
	 * Last avatar bitmap, kept so onDestroy can recycle it; set from the image loader callback and
	 * from the request-6 result.
	 */
	Bitmap bpHead;
	private Dialog dialogUpdateNickName;
	private MethodTools methodTools;

	/** 图片文件的根路径 */
	private String userAvatarPath = null;
	/** 保存用户输入的昵称 */
	private String nickName = null;
	/** 星星直播部分 */
	TextView tv_videocost;
	SwitchView sv_audio;
	SwitchView sv_video;
	RelativeLayout view_audiocost_choose;
	RelativeLayout view_videocost_choose;
	TextView tv_audiocost;
	LinearLayout ll_switch;
	LinearLayout ll_audio;
	LinearLayout ll_video;
	/**
	 * -1 until getaudienceinfoofchat succeeds; no case of either micStatus switch in onClick or
	 * judgeCanOnclick matches -1, so taps on the live-chat controls do nothing before then.
	 */
	private int micStatus = -1;
	private int roomStatus = -1;
	/**
	 * Status strings where "0" means off: a switch is shown opened for any other value, and
	 * changePower sends the opposite. The cash strings are the last accepted prices that labels
	 * fall back to when a change is refused.
	 */
	private String voiceStatus;
	private String videoStatus;
	private String videoCash;
	private String voiceCash;
	private LinearLayout service_msg_layout;
	private LinearLayout drawspace;
	ImageView iv_videocost_choose_arrow;
	ImageView iv_audiocost_choose_arrow;
	TextView tv_video;
	TextView tv_audio;
	private ProgressBar pbBar;

	/**
	 * Tip counts from RxBus events, type 2 and type 1 respectively; the new-message badge shows
	 * while their sum is above zero.
	 */
	private int guanfangtips = 0;
	private int helptips = 0;
	/**
	 * Created in initView and released in onDestroyView, so each created view has exactly one live
	 * subscription.
	 */
	private Subscription rxSbscription;
	private TextView tv_tips;
	private LinearLayout uc_config_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initClass reads context, which onAttach set; the Fragment lifecycle runs onAttach before
		// onCreate, so this order holds.
		super.onCreate(savedInstanceState);
		initClass();
		methodTools = new MethodTools();

	}

	public MyLoggedInActivity() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = getActivity();
	}

	private void initClass() {
		// Preference file whose name comes from a string resource; editorConfig is kept so the
		// guide click handlers can write and commit their seen flags.
		spConfigInfo = context.getSharedPreferences(
				getString(R.string.config_info), Context.MODE_PRIVATE);
		editorConfig = spConfigInfo.edit();
		// Registering this fragment as the callback routes every message posted to handler,
		// including the guide codes, to handleMessage.
		handler = new Handler(this);
		dialogTools = new DialogTools(context);
		paramsTools = ParamsTools.getTools();
		// Used by getUserInfo for the avatar: exact scaling, EXIF orientation applied, memory and
		// disk caching, and RGB_565 at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		myAccountGuideTip = new NewbieGuideTip(context);
		// Shown while an account switch is in progress and dismissed by login's callbacks or the
		// phone-user dialog's show listener.
		loadDialog = new LoadingDialog(context, R.style.dialdlg);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// initView must run before the requests and listeners: the response callbacks and
		// initListener all use the view fields it assigns.
		View v = inflater.inflate(R.layout.my_logged_in, container, false);
		initView(v);
		getaudienceinfoofchat();
		getPrice();
		postGiftList();
		initListener();
		return v;
	}

	private void postGiftList() {
		// Sends no parameters; there is no failure override, so on any error giftListBean keeps
		// its previous value, null at first.
		HttpUtils.postJsonObject(NetWorkInfo.POST_GIFT_LIST, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Reads "code" from a re-parsed copy of the response; a missing or non-integer
					// code throws JSONException, which the empty catch swallows, leaving
					// giftListBean unchanged.
					int code = new JSONObject(response.toString()).getInt("code");
					if (code == 0) {
						// Only a zero code stores the parsed bean.
						giftListBean = JsonUtil.jsonToBean(response.toString(), GiftListBean.class);
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	boolean initialized;

	public void Resume() {
		// Without a context, meaning the fragment is not attached, Resume does nothing.
		if (context != null) {
			uid = AppData.uid;
			// An empty or null uid means not logged in, so no profile request is made.
			if (!TextUtils.isEmpty(uid)) {// 判断是是否已经登陆
				getUserInfo();// 获取个人信息
			}
			// Shows the cached balances at once; getUserInfo's response overwrites them when it
			// arrives. The cash value is cast to int before the unit is appended.
			if (AppData.userModel != null) {
				tv_cash.setText((int) AppData.userModel.getCash() + "聊币");
				tv_gameintegral.setText(
						(long) AppData.userModel.getGameScore() + "游戏积分");
			}

			getUcConfig();

			// The login type is written by login() as LOGIN_TYPE_TELEPHONE. Every branch below
			// sets layout_more_account_login to GONE, so the switch-account entry ends hidden
			// whatever the type or telephone.
			String type = (String) SPUtils.get(getString(R.string.login_type),
					"");
			if (type.equals(LOGIN_TYPE_TELEPHONE)) {
				UserModel userModel =AppData.userModel;
						if (userModel != null && !userModel.equals("")) {
							String telephone = userModel.getTelephone();
							if (telephone != null && !telephone.equals("")) {
								// 更多登录切换方式-隐藏
								layout_more_account_login.setVisibility(View.GONE);
							} else {
								// 更多登录切换方式-隐藏
								layout_more_account_login.setVisibility(View.GONE);
							}
						} else {
							// 更多登录切换方式-隐藏
							layout_more_account_login.setVisibility(View.GONE);
						}

			} else {
				// 更多登录切换方式-隐藏
				layout_more_account_login.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag makes Resume run only on the first resume of this instance; later resumes keep
		// what is shown until Resume or refreshdata is called again.
		if (!initialized) {
			initialized = true;
			Resume();

		}
	}

	private void getUcConfig() {
		// Sends ver=1.0 as the only parameter.
		RequestParams params = new RequestParams();
		params.put("ver", "1.0");
		NetServiceAPI.getUcUiconfig(getActivity(), params,
				new NetCallback<Uiconfig>() {
					@Override
					public void onSuccess(int statusCode,
											 ResultResponse<Uiconfig> data) {
						if (data.issucces()) {
							if (uc_config_list != null) {
								// Clearing first lets a repeated call replace the rows instead of
								// appending a second copy.
								uc_config_list.removeAllViews();
								// One row per bean whose getVisible() equals 1; any other value is
								// skipped, and the server's order is kept.
								for (Uiconfig.UserCenterBean bean : data.getData().getUserCenter()) {
									if (bean.getVisible()==1){
										uc_config_list.addView(initUcView(bean));
									}
								}
							}

						}
					}
				});
	}

	private View initUcView(Uiconfig.UserCenterBean userCenterBean) {
		// Inflated with no parent, so the row's size comes from the LinearLayout it is later added
		// to.
		View convertView = LayoutInflater.from(context).inflate(R.layout.uc_uiconfig_layout, null);
		TextView name = Utils.ViewHolder.get(convertView, R.id.uc_tv_gameintegral);
		// Appending "" turns a null text into the literal "null" rather than throwing.
		name.setText(userCenterBean.getLeftText()+"");

		ImageView icon = Utils.ViewHolder.get(convertView, R.id.uc_config_icon);
		ImageLoader.getInstance().displayImage(context, MethodTools.initUrl(userCenterBean.getIcon()), icon);
		TextView opition = Utils.ViewHolder.get(convertView, R.id.uc_tv_my_getintegral);
		opition.setText(userCenterBean.getRightText()+"");

		// Final copy so the anonymous click listener can capture it.
		final Uiconfig.UserCenterBean bean = userCenterBean;
		// The row gets a click handler only when the target URL is non-empty; otherwise tapping it
		// does nothing.
		if (!StringUtils.isEmpty(userCenterBean.getTargeturl())) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MethodTools.toWebActivity(context,bean.getTargeturl(), bean.getWebviewTitle());
				}
			});
		}
		return convertView;
	}

	private void initView(View v) {
		// Container the three guide display methods fill with a full-size overlay.
		guideView = (LinearLayout) v.findViewById(R.id.login_guide_view);
		reLayout_bg_logined = (RelativeLayout) v
				.findViewById(R.id.reLayout_bg_logined);
		iv_personal_img = (CircleImageView) v
				.findViewById(R.id.iv_personal_img);
		iv_vip_label = (ImageView) v.findViewById(R.id.iv_vip_label);
		iv_vip_labe3 = (ImageView) v.findViewById(R.id.iv_vip_labe3);
		iv_anchor_level = (ImageView) v.findViewById(R.id.iv_anchor_level);
		iv_sign_level = (ImageView) v.findViewById(R.id.iv_sign_level);
		iv_richer_level = (ImageView) v.findViewById(R.id.iv_richer_level);
		iv_fans_level = (ImageView) v.findViewById(R.id.iv_fans_level);
		tv_personal_nickname = (TextView) v
				.findViewById(R.id.tv_personal_nickname);
		textv_user_id = (TextView) v.findViewById(R.id.textv_user_id);

		tv_personal_attention = (TextView) v
				.findViewById(R.id.tv_personal_attention);
		tv_personal_fans = (TextView) v.findViewById(R.id.tv_personal_fans);

		tv_cash = (TextView) v.findViewById(R.id.tv_cash);
		tv_coin = (TextView) v.findViewById(R.id.tv_coin);

		tv_my_recharge = (TextView) v.findViewById(R.id.tv_my_recharge);// 充值
		tv_my_getintegral = (TextView) v.findViewById(R.id.tv_my_getintegral);// 赚取积分

		uc_config_list = (LinearLayout) v.findViewById(R.id.uc_config_list);

		reLayout_talk_money = (RelativeLayout) v
				.findViewById(R.id.reLayout_talk_money);
		layout_feedback_gameintegral = (RelativeLayout) v
				.findViewById(R.id.layout_feedback_game_integral);
		tv_integral = (TextView) v.findViewById(R.id.tv_integral);
		tv_gameintegral = (TextView) v.findViewById(R.id.tv_gameintegral);

		reLayout_new_friends = (RelativeLayout) v
				.findViewById(R.id.reLayout_new_friends);// 新的朋友
		layout_drafts = (RelativeLayout) v.findViewById(R.id.layout_drafts);// 草稿箱

		layout_props = (LinearLayout) v.findViewById(R.id.layout_props);// 我的道具
		layout_my_market = (LinearLayout) v.findViewById(R.id.layout_my_market);// 我的市场
		iv_my_setting = (ImageView) v.findViewById(R.id.iv_my_setting);// 设置
		iv_my_feedback = (ImageView) v.findViewById(R.id.iv_my_feedback);// 帮助反馈
		layout_my_account = (LinearLayout) v.findViewById(R.id.layout_my_account);
		layout_more_account_login = (LinearLayout) v.findViewById(R.id.layout_more_account_login);// 切换账号图标

		layout_apply_anchor = (LinearLayout) v
				.findViewById(R.id.layout_apply_anchor);
		layout_is_anchor = (LinearLayout) v.findViewById(R.id.layout_is_anchor);
		layout_anchor_income = (LinearLayout) v
				.findViewById(R.id.layout_anchor_income);

		drawspace = (LinearLayout) v.findViewById(R.id.layout_drawspace);

		service_msg_layout = (LinearLayout) v
				.findViewById(R.id.layout_service_msg);

		tv_tips = (TextView) v.findViewById(R.id.msg_newmessage);
		ll_change_name = (LinearLayout) v.findViewById(R.id.ll_change_nickname);
		pbBar = (ProgressBar) v.findViewById(R.id.progressBar);
		// While logged in, each EventMessage updates one counter: type 1 sets helptips, type 2
		// sets guanfangtips, other types change neither. Example: help 0 and official 3 shows the
		// badge; a later official 0 hides it again.
		rxSbscription =
				RxBus.getInstance().toObserverable(ServiceMsgManager.EventMessage.class).subscribe(new Action1<ServiceMsgManager.EventMessage>() {
					@Override
					public void call(ServiceMsgManager.EventMessage event) {
						if (AppData.isLogined()) {
							// 类型1：帮助消息，类型2：官方消息
							if (event != null
									&& event.getType() == 1) {
								helptips = event.getMsg().getTip();
							} else if (event != null
									&& event.getType() == 2) {
								guanfangtips = event.getMsg().getTip();
							}
							if ((helptips + guanfangtips) > 0) {
								tv_tips.setVisibility(View.VISIBLE);
							} else {
								tv_tips.setVisibility(View.GONE);
							}
						}
					}
				});
		// Wraps the root view to look up the live-chat switch and price views.
		FindViewUtils findViewUtils = new FindViewUtils(v);
		ll_switch = (LinearLayout) findViewUtils.getViewbyview(R.id.ll_switch);
		ll_audio = (LinearLayout) findViewUtils.getViewbyview(R.id.ll_audio);
		ll_video = (LinearLayout) findViewUtils.getViewbyview(R.id.ll_video);
		sv_audio = (SwitchView) findViewUtils.getViewbyview(R.id.sv_audio);
		sv_video = (SwitchView) findViewUtils.getViewbyview(R.id.sv_video);
		view_audiocost_choose = (RelativeLayout) findViewUtils
				.getViewbyview(R.id.view_audiocost_choose);
		view_videocost_choose = (RelativeLayout) findViewUtils
				.getViewbyview(R.id.view_videocost_choose);
		tv_audiocost = (TextView) findViewUtils.getViewbyview(R.id.tv_audiocost);
		tv_videocost = (TextView) findViewUtils.getViewbyview(R.id.tv_videocost);
		tv_video = (TextView) findViewUtils.getViewbyview(R.id.tv_video);
		tv_audio = (TextView) findViewUtils.getViewbyview(R.id.tv_audio);
		iv_audiocost_choose_arrow = (ImageView) findViewUtils.getViewbyview(R.id.iv_audiocost_choose_arrow);
		iv_videocost_choose_arrow = (ImageView) findViewUtils.getViewbyview(R.id.iv_videocost_choose_arrow);
	}

	@Override
	public void onDestroyView() {
		// Unsubscribing before the views go away stops the callback from touching tv_tips
		// afterwards.
		if (!rxSbscription.isUnsubscribed()) {
			rxSbscription.unsubscribe();
		}

		super.onDestroyView();
	}

	private void initListener() {
		// Every view here uses this fragment as its listener, so onClick dispatches by view id; a
		// new clickable view also needs a case there.
		reLayout_bg_logined.setOnClickListener(this);
		reLayout_talk_money.setOnClickListener(this);
		layout_feedback_gameintegral.setOnClickListener(this);
		iv_personal_img.setOnClickListener(this);
		reLayout_new_friends.setOnClickListener(this);
		layout_drafts.setOnClickListener(this);
		layout_props.setOnClickListener(this);
		layout_my_market.setOnClickListener(this);
		iv_my_setting.setOnClickListener(this);
		iv_my_feedback.setOnClickListener(this);
		layout_more_account_login.setOnClickListener(this);

		tv_personal_attention.setOnClickListener(this);
		tv_personal_fans.setOnClickListener(this);
		drawspace.setOnClickListener(this);

		service_msg_layout.setOnClickListener(this);
		layout_my_account.setOnClickListener(this);

		layout_apply_anchor.setOnClickListener(this);
		layout_is_anchor.setOnClickListener(this);
		layout_anchor_income.setOnClickListener(this);

		iv_vip_labe3.setOnClickListener(this);
		ll_change_name.setOnClickListener(this);
		sv_video.setOnClickListener(this);
		sv_audio.setOnClickListener(this);
		view_audiocost_choose.setOnClickListener(this);
		view_videocost_choose.setOnClickListener(this);
	}

	/**
	 * 判断直播状态
	 */
	private void judgeCanOnclick(View v) {
		// Per the toasts and existing notes: 0 under review, 2 may apply, 3 must open the
		// permission, 1 and 4 decided by roomStatus, 5 rejected. All cases except 1 and 4 force
		// both switches off; any other value does nothing.
		switch (micStatus) {
			case 0:
				sv_audio.setOpened(false);
				sv_video.setOpened(false);
				new MyToast(context, "星星直播权限审核中，请耐心等待！").show();
				break;
			case 2:// 可申请
				sv_audio.setOpened(false);
				sv_video.setOpened(false);
				Intent applychatintent = new Intent(context,
						ApplyChatAnchorActivity.class);
				startActivityForResult(applychatintent, JUMPTOAPPLY);
				break;
			case 3:// 去开通
				sv_audio.setOpened(false);
				sv_video.setOpened(false);
				showDialog();
				break;
			case 1:
			case 4:// 被打回
				// roomStatus 0 means the profile is not filled in, so both switches go off and
				// DrawSpaceActivity opens; 1 toggles through changePower; any other roomStatus
				// does nothing.
				if (roomStatus == 0) {// 资料未填
					sv_audio.setOpened(false);
					sv_video.setOpened(false);
					Intent drawintent = new Intent(context,
							DrawSpaceActivity.class);
					startActivityForResult(drawintent, JUMPTODRAW);
				} else if (roomStatus == 1) {// 已填资料

					changePower(v);
				}
				break;
			case 5:
				sv_audio.setOpened(false);
				sv_video.setOpened(false);
				new MyToast(context, "星星直播主播审核被拒绝").show();
				break;
		}
	}

	/**
	 * 开通去开通权限
	 */
	private void showDialog() {
		// dialogTools is recreated only when missing.
		if (dialogTools == null) {
			dialogTools = new DialogTools(context);
		}
		dialog = dialogTools.displayOpenChatpower();
		dialog.show();
		Window window = dialog.getWindow();
		// Both buttons route to onClick, which decides by id: btn_cancel dismisses and turns both
		// switches off, btn_sure calls openchatpower.
		View accept_btn = window.findViewById(R.id.btn_cancel);
		View cancel_btn = window.findViewById(R.id.btn_sure);
		accept_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	/**
	 * 改变权限
	 *
	 */
	private void changePower(final View v) {
		// When offline the clicked switch's opened state is inverted and no request is sent.
		if (!NetworkState.isNetWorkConnected(context)) {
			new MyToast(context, getString(R.string.network_fail)).show();
			if (v.getId() == R.id.sv_audio) {
				sv_audio.setOpened(!sv_audio.isOpened() ? true : false);
			} else if (v.getId() == R.id.sv_video) {
				sv_video.setOpened(!sv_video.isOpened() ? true : false);
			}
			return;
		}
		String type = "";
		String value = "";
		// Sends the opposite of the last known status: "0" becomes "1", and any
		// other value becomes "0". Type "0" is audio and "1" is video, the same codes updatecash
		// uses.
		switch (v.getId()) {
			case R.id.sv_audio:
				type = "0";
				if (voiceStatus.equals("0")) {
					value = "1";
				} else {
					value = "0";
				}
				break;
			case R.id.sv_video:
				type = "1";
				if (videoStatus.equals("0")) {
					value = "1";
				} else {
					value = "0";
				}
				break;
		}
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("value", value);
		// Like the other session requests here, the session id goes in the PHPSESSID query
		// parameter.
		HttpUtils.postJsonObject(NetWorkInfo.openchatpower + "?PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					// A non-zero code toasts the raw response JSON and inverts the switch. Zero
					// flips the cached status so the next tap sends the other value: voiceStatus
					// "0" sends "1", and on success becomes "1", so the next tap sends "0".
					int code = response.getInt("code");
					if (code != 0) {
						new MyToast(context, response.toString()).show();
						if (v.getId() == R.id.sv_audio) {
							sv_audio.setOpened(!sv_audio.isOpened() ? true
									: false);
						} else if (v.getId() == R.id.sv_video) {
							sv_video.setOpened(!sv_video.isOpened() ? true
									: false);
						}
					} else if (v.getId() == R.id.sv_audio) {
						voiceStatus = voiceStatus.equals("0") ? "1" : "0";
					} else if (v.getId() == R.id.sv_video) {
						videoStatus = videoStatus.equals("0") ? "1" : "0";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only the JSONObject failure variant is overridden; it inverts the clicked switch the
			// same way as a refused change.
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				if (v.getId() == R.id.sv_audio) {
					sv_audio.setOpened(!sv_audio.isOpened() ? true : false);
				} else if (v.getId() == R.id.sv_video) {
					sv_video.setOpened(!sv_video.isOpened() ? true : false);
				}

			};
		});
	}

	/**
	 * Price options from getPrice, null until it succeeds; both popups return without being built
	 * while it is null or empty.
	 */
	private int[] pricearr;

	private void getPrice() {
		HttpUtils.postJsonObject(NetWorkInfo.getprice, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							int code;
							code = response.getInt("code");

							if (code == 0) {
								// Copies the "data" array into ints in order; for example [10, 20,
								// 50] gives a three-entry option list.
								JSONArray array = response.getJSONArray("data");
								pricearr = new int[array.length()];
								for (int i = 0; i < array.length(); i++) {
									pricearr[i] = array.getInt(i);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
					};
				});
	}

	/**
	 * 获取用户信息
	 *
	 */
	public void getUserInfo() {
		// When offline only a toast is shown; no request is sent and the current header stays.
		boolean isNetWork = NetworkState.isNetWorkConnected(context);
		if (!isNetWork) {
			new MyToast(context, context.getString(R.string.network_not_used))
					.show();
			return;
		}
		// URL is the base, the uid, the session id, then type=1.
		String url = NetWorkInfo.user_info_url + uid + "?PHPSESSID="
				+ AppData.sessionID + "&type=1";
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						// The body is parsed twice: the whole response as MicAppData for the chat
						// counters, and its "data" object as UserModel for everything else.
						MicAppData micAppData = JsonUtil.jsonToBean(response.toString(), MicAppData.class);
						userModel = JsonUtil.jsonToBean(response.getJSONObject(
								"data").toString(), UserModel.class);
						if (userModel != null) {
							// Stored in AppData so Resume and onActivityResult can show balances;
							// the progress bar that clearData shows is hidden here.
							AppData.userModel = userModel;
							pbBar.setVisibility(View.GONE);
							com.nostra13.universalimageloader.core.ImageLoader
									.getInstance().displayImage(
											MethodTools.initUrl(userModel
													.getAvatar()),
											iv_personal_img, options,
											new SimpleImageLoadingListener() {
												// Sets the bitmap and keeps it in bpHead so
												// onDestroy can recycle it.
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													iv_personal_img
															.setImageBitmap(loadedImage);
													bpHead = loadedImage;
												}
											});

							// VIP levels 1 and 2 set the label from getVipRes and hide
							// iv_vip_labe3; any other level shows iv_vip_labe3, which opens the
							// props screen on tap, and leaves iv_vip_label as it was.
							if(userModel.getVipLevel() == 1||userModel.getVipLevel() == 2){
								int imgId = MethodTools.getVipRes(userModel.getVipLevel());
								iv_vip_label.setImageResource(imgId);
								iv_vip_labe3.setVisibility(View.GONE);
							}
							else{
								iv_vip_labe3.setVisibility(View.VISIBLE);
							}

							// Level strings are parsed to int and turned back into strings for the
							// resource lookup; a non-numeric level throws NumberFormatException,
							// which the JSONException catch does not handle.
							int anchorLevel = Integer.parseInt(userModel
									.getAnchorLevel());
							int anchorImgId = MethodTools
									.getAnchorRes(anchorLevel + "");
							iv_anchor_level.setImageResource(anchorImgId);
							int richerLevel = Integer.parseInt(userModel
									.getRicherLevel());
							int richerImgId = MethodTools
									.getFhRes(richerLevel + "");
							iv_richer_level.setImageResource(richerImgId);

							int fansLevel = Integer.parseInt(userModel
									.getFansLevel());
							int fansImgId = MethodTools.getFansRes(fansLevel
									+ "");
							iv_fans_level.setImageResource(fansImgId);
							tv_personal_nickname.setText(userModel
									.getNickName());
							textv_user_id.setText("(" + userModel.getUid() + ")");
							// Counts add the profile count and the chat counter, e.g. focuscount
							// "12" plus 3 shows "关注 15"; fans are summed the same way.
							int attention = Integer.parseInt(userModel
									.getFocuscount())
									+ micAppData.getData().getMicAnchorData().getMicAttentionCount();
							tv_personal_attention.setText("关注 " + attention);
							int fans = Integer.parseInt(userModel.getFanscount())
									+ micAppData.getData().getMicAnchorData().getMicFansCount();
							tv_personal_fans.setText("粉丝 " + fans);
							tv_cash.setText((int) userModel.getCash() + "聊币");
							tv_coin.setText(userModel.getCoin() + "聊豆");
							tv_integral.setText((long) userModel.getPoints() + "积分");
							tv_gameintegral.setText(
									(long) userModel.getGameScore() + "游戏积分");
							// signAnchor 0 shows the apply entry; any other value hides it. The
							// anchor and income entries are visible either way.
							if (userModel.getSignAnchor() == 0) {
								layout_apply_anchor.setVisibility(View.VISIBLE);
								layout_is_anchor.setVisibility(View.VISIBLE);
								layout_anchor_income.setVisibility(View.VISIBLE);
							} else {
								layout_apply_anchor.setVisibility(View.GONE);
								layout_is_anchor.setVisibility(View.VISIBLE);
								layout_anchor_income.setVisibility(View.VISIBLE);
							}

							// showMyAnchor reads signAnchor from this shared copy, so it must be
							// updated before listeners are notified.
							UserInfoManage.getInstance().setmUserModel(
									userModel);
							UserInfoManage.getInstance().notiftRefresh();
						}
					} else {
						// On a non-zero code the message comes from "info" inside the JSON string
						// in "data", or from the top-level "info" when "data" is empty; a missing
						// key throws JSONException, which is only printed.
						String errorString = response
								.getString("data");
						if (errorString != null && !errorString.equals("")) {
							JSONObject jsonObject = new JSONObject(errorString);
							String error = jsonObject.getString("info");
							paramsTools.toastMsg(context, error);
						} else {
							paramsTools.toastMsg(context, response.getString("info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only this failure variant shows a toast; the String and JSONArray variants below
			// just call super.
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new MyToast(context, context.getString(R.string.network_fail))
						.show();
				Log.e("fail =logined In", "fail =logined In");
			};

			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, org.json.JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			// Runs after success or failure.
			public void onFinish() {
				super.onFinish();
				Log.e("finish =logined In", "finish =logined In");
			};
		});
	}

	/** 开始显示新手指导 */
	boolean startGuide;

	/**
	 * 按顺序发送尚未显示过的新手指导消息
	 */
	public void startNewbieGuide() {
		// Starts only the first unseen step, in order attendance, coin, recharge; when all three
		// flags are true nothing is sent. Posting to a view defers the message until the view's
		// queue runs on the UI thread.
		boolean isAttendanceGuide = spConfigInfo.getBoolean(
				KEY_PERSON_MY_ATTENDANCE_GUIDE, false);
		if (!isAttendanceGuide) {
			tv_personal_attention.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(PERSON_MY_ATTENDANCE_GUIDE);
				}
			});
		} else {
			boolean isCoinGuide = spConfigInfo.getBoolean(KEY_PERSON_COIN_GUIDE,
					false);
			if (!isCoinGuide) {
				tv_cash.post(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(PERSON_COIN_GUIDE);
					}
				});
			} else {
				boolean isRechargeGuide = spConfigInfo.getBoolean(
						KEY_PERSON_RECHARGE_GUIDE, false);
				if (!isRechargeGuide) {
					tv_cash.post(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(PERSON_RECHARGE_GUIDE);
						}
					});
				}
			}
		}
	}

	/** 我的账户界面新手指导 */
	private void displayMyAccountGuide() {
	}

	/** 我的关注新手指导 */
	private void displayMyAttendanceGuide() {
		// The status bar height is passed so the tip can place itself relative to the attention
		// text.
		View attendanceLayout = myAccountGuideTip.displayMyAttendanceTip(
				context, MethodTools.getStatusHeight(context),
				tv_personal_attention);
		// Tapping the overlay starts the coin step and commits the attendance flag, so it is not
		// shown again.
		attendanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(PERSON_COIN_GUIDE);
				editorConfig.putBoolean(KEY_PERSON_MY_ATTENDANCE_GUIDE, true);
				editorConfig.commit();
			}
		});
		// The first step adds without clearing; the later steps remove the previous overlay before
		// adding their own.
		guideView.addView(attendanceLayout, params);
		guideView.setVisibility(View.VISIBLE);
	}

	/** 聊币/聊豆新手指导 */
	private void displayMyCoinGuide() {
		View coinLayout = myAccountGuideTip.displayMyCoinTip(context,
				MethodTools.getStatusHeight(context), tv_cash, tv_coin);
		// Tapping advances to the recharge step and commits the coin flag.
		coinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(PERSON_RECHARGE_GUIDE);
				editorConfig.putBoolean(KEY_PERSON_COIN_GUIDE, true);
				editorConfig.commit();
			}
		});
		guideView.removeAllViews();
		guideView.addView(coinLayout, params);
		guideView.setVisibility(View.VISIBLE);
	}

	/** 充值按钮新手指导 */
	private void displayMyRechargeGuide() {
		View rechargeLayout = myAccountGuideTip.displayMyRechargeTip(context,
				MethodTools.getStatusHeight(context), tv_my_recharge);
		// The last step: a tap hides and empties the container and commits the recharge flag.
		rechargeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView.setVisibility(View.GONE);
				guideView.removeAllViews();
				editorConfig.putBoolean(KEY_PERSON_RECHARGE_GUIDE, true);
				editorConfig.commit();
			}
		});
		guideView.removeAllViews();
		guideView.addView(rechargeLayout, params);
		guideView.setVisibility(View.VISIBLE);
	}

	/** 更多登录切换方式 */
	private void getUserAccounts() {
		// Asks the server for accounts linked to the current session.
		String url = NetWorkInfo.change_account_url + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						// The dialog opens only for a non-empty list; a non-zero code toasts
						// "info".
						List<PhoneLoginInfo> users = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), PhoneLoginInfo.class);
						if(users.size() > 0){
							showPhoneUserDialog(users);
						}
					} else {
						new MyToast(context, response.getString("info")).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				new MyToast(context, getString(R.string.network_fail)).show();
			};
		});
	}

	/** 显示关联用户列表 */
	private void showPhoneUserDialog(final List<PhoneLoginInfo> users) {
		// setTimer starts the dialog's countdown, which the dismiss listener checks through
		// timerCount.
		phoneUserDialog = new PhoneUserDialog(context, users);
		phoneUserDialog.setTimer();// 修改后启动计时器
		phoneUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dlg) {
				// When timerCount has reached zero or below at dismissal, the first listed account
				// is logged in automatically.
				if(phoneUserDialog.timerCount <= 0){
					loadDialog.show();
					login(users.get(0).uid);// 用户切换登录中
				}
			}
		});
		phoneUserDialog.show();
		// Registered after the first show(), so it takes effect on later shows, such as the
		// re-show after a failed login, where it hides the loading dialog.
		phoneUserDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				loadDialog.dismiss();// 隐藏切换过度窗口
			}
		});
		phoneUserDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the chooser, shows the loading dialog, then logs in the tapped account.
				phoneUserDialog.chooseView.setVisibility(View.GONE);
				loadDialog.show();// 用户切换登录中
				phoneUserDialog.dismiss();// 隐藏
				login(users.get(position).uid);// 进行登录
			}
		});
	}

	/** 用户切换登录 */
	private void login(String id) {
		RequestParams params = new RequestParams();
		// Sends the chosen account's uid.
		params.put("uid", id);
		HttpUtils.postJsonObject(NetWorkInfo.change_account_login_url + "?PHPSESSID="
						+ AppData.sessionID, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject data = response.getJSONObject("data");
								// Success stores the new uid and, when present and not null,
								// isRec, then persists the logged-in flag, telephone login type,
								// token and device id.
								AppData.uid = data.getString("uid");
								if(!data.isNull("isRec")){
									AppData.isRec = data.getString("isRec");
								}
								SPUtils.put(getString(R.string.isLogined), true);// 标记登陆状态为已登陆
								SPUtils.put(getString(R.string.login_type), LOGIN_TYPE_TELEPHONE);// 设置登陆方式为手机
								SPUtils.put(getString(R.string.login_token), data.getString("token"));
								SPUtils.put(getString(R.string.login_deviceId), data.getString("deviceid"));
								loadDialog.dismiss();// 切换用户成功
								// clearData wipes the old account's header before getUserInfo
								// loads the new one.
								clearData();
								// 登录信息更新成功
								uid = AppData.uid;
								if (uid != null && !uid.equals("")) {
									getUserInfo();// 获取用户信息
								}
								if(phoneUserDialog != null){
									phoneUserDialog.dismiss();
									phoneUserDialog.setCanceledOnTouchOutside(true);
									phoneUserDialog.setCancelable(true);
								}
								// An isRec of "0" is replaced with "2" after switching.
								if(AppData.isRec != null && AppData.isRec.equals("0")){
									AppData.isRec = "2";
								}
							} else {
								// A non-zero code dismisses the loading dialog and toasts "info";
								// the phone-user dialog stays as it is.
								loadDialog.dismiss();// 切换用户失败
								new MyToast(context, response.getString("info")).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// On failure the dialog becomes non-cancelable, shows the chooser again
						// with timerCount reset to 30, and reappears.
						loadDialog.dismiss();// 切换用户失败
						phoneUserDialog.setCanceledOnTouchOutside(false);
						phoneUserDialog.setCancelable(false);
						phoneUserDialog.chooseView.setVisibility(View.VISIBLE);
						phoneUserDialog.timerCount = 30;
						phoneUserDialog.show();
						new MyToast(context, getString(R.string.connect_fail)).show();
					}

				;
				});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports each message as not handled here.
		return false;
	}

	@Override
	public void onClick(View view) {
		// Also handles ids from dialogs (album picker, nickname editor, help desk,
		// open-permission) whose views set this fragment as listener when those dialogs are built.
		switch (view.getId()) {
			case R.id.iv_personal_img: // 头像
				/** 打开打开修改头像界面 */
				displaySelectAlbumDialog();
				break;
			case R.id.tv_cancel: // 头像选择框,"取消"
				dialogAlbum.dismiss();
				break;
			case R.id.tv_album_selected:// 头像选择框,"从相册选取"
				getImageFromAlbum();// 图片转换
				dialogAlbum.dismiss();
				break;
			case R.id.tv_album_camera: // 头像选择框,"拍照"
				getImageFromCamera();
				dialogAlbum.dismiss();
				break;

			case R.id.btn_cancel: // 取消开通
				dialog.dismiss();
				sv_audio.setOpened(false);
				sv_video.setOpened(false);
				break;
			case R.id.btn_sure:// 开通星星直播权限
				openchatpower();// 开通权限！
				dialog.dismiss();
				break;

				// 修改昵称
			case R.id.iv_clear: // 昵称清空
				et_nickname.setText("");
				break;
			case R.id.btn_cancel_nickname_dialog:
				dialogUpdateNickName.dismiss();
				break;
			case R.id.btn_determine_nickname_dialog:// 确定
				commitUpdateNickName();
				break;
			case R.id.textv_helpdesk_serviceonline:
				/** 网页加载指定页面 */
				Intent serviceintent = new Intent(getActivity(),
						ServiceWebActivity.class);
				startActivity(serviceintent);
				dialogService.dismiss();
				break;
			case R.id.textv_helpdesk_hotline:
				// Takes the text after the full-width colon, e.g. "热线：4001234567" gives
				// "4001234567"; text without that colon throws ArrayIndexOutOfBoundsException.
				// ACTION_CALL needs the call-phone permission.
				String phone = textv_helpdesk_hotline.getText().toString()
						.split("：")[1];
				Intent intentcall = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				startActivity(intentcall);
				dialogService.dismiss();
				break;
			case R.id.textv_cancel_dialog:
				dialogService.dismiss();
				break;
			case R.id.layout_more_account_login:
				/** 更多登录切换点击 */
				getUserAccounts();
				break;

			case R.id.iv_my_feedback:
				// dialogService is reused by the hotline, online-service and cancel cases, so they
				// only work after this dialog was built.
				dialogService = dialogTools.displayHelpdeskSelected();
				textv_helpdesk_hotline = (TextView) dialogService
						.findViewById(R.id.textv_helpdesk_hotline);
				textv_helpdesk_hotline.setOnClickListener(this);
				TextView textv_helpdesk_serviceonline = (TextView) dialogService
						.findViewById(R.id.textv_helpdesk_serviceonline);
				mWebView = (WebView) dialogService.findViewById(R.id.wv_helpdesk);
				textv_helpdesk_serviceonline.setOnClickListener(this);
				TextView textv_cancel_dialog = (TextView) dialogService
						.findViewById(R.id.textv_cancel_dialog);
				textv_cancel_dialog.setOnClickListener(this);
				break;

			case R.id.iv_my_setting:
				Intent intent = new Intent(context, SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.reLayout_talk_money:
				intent = new Intent(context, RechargeActivity.class);
				startActivity(intent);
				break;

			case R.id.layout_feedback_game_integral:// 打开积分界面
				intent = new Intent(context, GameIntegralActivity.class);
				// onActivityResult refreshes cash and game score only when the result code equals
				// this same request code.
				startActivityForResult(intent, GETGAMEINTEGRAL);
				break;
			case R.id.view_audiocost_choose:
				// The first tap builds the popup when prices are loaded; later taps dismiss the
				// existing popup and it is shown again here. The arrow points up while it is open,
				// and the popup's dismiss listener turns it back down.
				getPricePopInstanceaudio(view);
				if (pricepopaudio != null) {
					pricepopaudio.showAsDropDown(view, 0, 0);
					iv_audiocost_choose_arrow.setImageResource(R.drawable.arrow_up);
				}
				break;
			case R.id.sv_video:
			case R.id.sv_audio:
				judgeCanOnclick(view);
				break;
			case R.id.view_videocost_choose:
				getPricePopInstancevideo(view);
				if (pricepopvideo != null) {
					pricepopvideo.showAsDropDown(view, 0, 0);
					iv_videocost_choose_arrow.setImageResource(R.drawable.arrow_up);
				}
				break;

			case R.id.layout_is_anchor:
				showMyAnchor();
				break;
			case R.id.layout_drawspace:
				// Same status codes as judgeCanOnclick, but without touching the switches or
				// checking roomStatus; 1 and 4 open DrawSpaceActivity without a result, so
				// returning does not reload status.
				switch (micStatus) {
					case 0:
						new MyToast(context, "星星直播权限审核中，请耐心等待！").show();
						break;
					case 2:// 可申请
						Intent applychatintent = new Intent(context,
								ApplyChatAnchorActivity.class);
						startActivityForResult(applychatintent, JUMPTOAPPLY);
						break;
					case 3:// 去开通
						showDialog();
						break;
					case 1:
					case 4:// 被打回
						Intent drawintent = new Intent(context,
								DrawSpaceActivity.class);
						startActivity(drawintent);
						break;
					case 5:
						new MyToast(context, "星星直播主播审核被拒绝").show();
						break;
				}
				break;
			case R.id.layout_anchor_income:

				intent = new Intent(context, AnchorIncomeActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_my_market:

				intent = new Intent(context, MarketActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_service_msg:
				// 服务消息
				intent = new Intent(context, ServiceMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_props:

				intent = new Intent(context, MyPropActivity.class);
				startActivity(intent);
				break;
			case R.id.reLayout_new_friends:
				/** 新的朋友 */
				intent = new Intent(context, NewFriendsActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_apply_anchor:

				intent = new Intent(context, ApplyAnchorActivity.class);
				startActivity(intent);

				break;
			case R.id.tv_personal_fans:
				/** 到我的粉丝界面 */
				intent = new Intent(context, MyFansActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_personal_attention:
				/** 到我的关注界面 */
				intent = new Intent(context, MyAttentionActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_vip_labe3:
				/** 到我的道具界面 */
				intent = new Intent(context, MyPropActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_change_nickname:
				getUpdateNickNameDialog();
				break;
			case R.id.layout_my_account:
				intent = new Intent(context, MyAccountActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 开通星星直播权限
	 *
	 */
	private void openchatpower() {
		// Code 0 toasts success and opens DrawSpaceActivity for a result; code 70 toasts the
		// "data" text; any other code does nothing.
		String url = NetWorkInfo.openmilpower;
		HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, null,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							int code = response.getInt("code");
							if (code == 0) {
								new MyToast(context, "开启星星直播权限成功").show();
								/** 跳转到填写资料界面 */
								Intent drawintent = new Intent(context,
										DrawSpaceActivity.class);
								startActivityForResult(drawintent, JUMPTODRAW);
							} else if (code == 70) {
								String info = response.getString("data");
								new MyToast(context, info).show();
							}
						} catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// A failed request leaves both switches off.
						sv_audio.setOpened(false);
						sv_video.setOpened(false);
					}
				});
	}

	LinearLayout guideView;

	/** 语音价格选择popwindow */
	private void getPricePopInstanceaudio(View v) {
		// An existing popup is dismissed and kept, not rebuilt, so the price list it shows is the
		// one loaded when it was first built.
		if (pricepopaudio != null) {
			pricepopaudio.dismiss();
		} else {
			initPricepopaudio(v);
		}
	}

	PopupWindow pricepopaudio;
	PopupWindow pricepopvideo;

	/**
	 * 视频价格选择popwindow
	 *
	 */
	private void getPricePopInstancevideo(View v) {
		if (pricepopvideo != null) {
			pricepopvideo.dismiss();
		} else {
			initPricepopvideo(v);
		}
	}

	/**
	 * Full-width, full-height params for the guide overlays added to guideView.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * 初始化语音价格popwindow
	 */
	private void initPricepopaudio(View v) {
		// Without prices no popup is built, and onClick's null check then skips showing it.
		if (pricearr == null || pricearr.length == 0) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.bra_choose_window, null);

		// Popup as wide as the tapped row and as tall as its list.
		pricepopaudio = new PopupWindow(view, v.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pricepopaudio.setFocusable(true);
		pricepopaudio.setOutsideTouchable(true);
		// Focusable, outside-touchable and with a transparent background, so a tap outside closes
		// it.
		pricepopaudio.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pricepopaudio.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_audiocost_choose_arrow.setImageResource(R.drawable.arrow_down);
			}
		});

		ListView lv_Options = (ListView) view.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		optionsAdapter optionsadapter = new optionsAdapter(pricearr);
		lv_Options.setAdapter(optionsadapter);

		lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				pricepopaudio.dismiss();
				// If roomStatus is 0 the label returns to voiceCash and nothing is sent. Otherwise
				// the label shows the pick at once: prices [10, 20, 50] and position 1 show "20"
				// and send it with type "0".
				if (roomStatus == 0) {
					new MyToast(context, "请先完善星星直播资料...").show();
					tv_audiocost.setText(voiceCash+"");
				} else {
					tv_audiocost.setText(pricearr[position] + "");
					updatecash("0", pricearr[position] + "");
				}
			}

		});
	}

	/**
	 * 修改语音或视频价格
	 *
	 * @param type "0"：语音，"1"：视频
	 * @param price 价格
	 */
	private void updatecash(final String type, final String price) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("price", price);
		// Sends type and price to the update endpoint with the session id.
		HttpUtils.postJsonObject(NetWorkInfo.updatecash + "?PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					int code = response.getInt("code");
					// On a non-zero code, the label reverts to the last accepted price, and the
					// message comes from "data". Success messages come from
					// "info".
					if (code != 0) {
						if (type.equals("0")) {
							tv_audiocost.setText(voiceCash + "");
						} else if (type.equals("1")) {
							tv_videocost.setText(videoCash + "");
						}
						new MyToast(context, response.getString("data")).show();
					} else {
						if (type.equals("0")) {
							voiceCash = price;
						} else if (type.equals("1")) {
							videoCash = price;
						}
						new MyToast(context, response.getString("info")).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				// Shows the error body's JSON when there is one, otherwise the network-failure
				// string.
				new MyToast(context, errorResponse != null ? errorResponse.toString()
						: getString(R.string.network_fail)).show();
			}
		});
	}

	/**
	 * 初始化popwindow 视频
	 */
	private void initPricepopvideo(View v) {
		// Same as the audio popup, but video labels and type "1".
		if (pricearr == null || pricearr.length == 0) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.bra_choose_window, null);

		pricepopvideo = new PopupWindow(view, v.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pricepopvideo.setOutsideTouchable(true);
		pricepopvideo.setFocusable(true);
		pricepopvideo.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pricepopvideo.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_videocost_choose_arrow.setImageResource(R.drawable.arrow_down);
			}
		});

		ListView lv_Options = (ListView) view.findViewById(R.id.lv_options);
		lv_Options.setDividerHeight(0);
		optionsAdapter optionsadapter = new optionsAdapter(pricearr);
		lv_Options.setAdapter(optionsadapter);

		lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				pricepopvideo.dismiss();
				// If roomStatus is 0 the label returns to videoCash; otherwise it shows the pick
				// and updatecash sends it with type "1".
				if (roomStatus == 0) {
					new MyToast(context, "请先完善星星直播资料...").show();
					tv_videocost.setText(videoCash + "");
				} else {
					tv_videocost.setText(pricearr[position] + "");
					updatecash("1", pricearr[position] + "");
				}
			}

		});
	}

	private class optionsAdapter extends BaseAdapter {
		/**
		 * Option values shown as plain numbers, one row per entry.
		 */
		int[] pricearr;

		public optionsAdapter(int[] pricearr) {
			this.pricearr = pricearr;
		}

		@Override
		public int getCount() {

			return pricearr.length;
		}

		@Override
		public Object getItem(int position) {

			return pricearr[position];
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; clicks are handled by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			// A new row stores its ViewHolder as its tag so a recycled row skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = ((LayoutInflater) (context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
						.inflate(R.layout.apply_anchor_options_item, parent,
								false);
				vh.tv_option = (TextView) convertView
						.findViewById(R.id.tv_content);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_option.setText(pricearr[position] + "");
			return convertView;
		}

		private class ViewHolder {
			TextView tv_option;
		}

	}

	/** 查看主播界面 */
	private void showMyAnchor() {
		// Reads the shared model set by getUserInfo: signAnchor above 0 opens anchor details,
		// exactly 0 opens the apply screen, and a negative value or no model does nothing.
		if (UserInfoManage.getInstance().getmUserModel() != null) {
			if (UserInfoManage.getInstance().getmUserModel().getSignAnchor() > 0) {// 已经是主播了
				Intent intent = new Intent(context, AnchorDetailActivity.class);
				startActivity(intent);

			} else if (UserInfoManage.getInstance().getmUserModel()
					.getSignAnchor() == 0) {// 用户未申请成为主播
				Intent intent = new Intent(context, ApplyAnchorActivity.class);
				startActivity(intent);
			}

		}
	}

	/** 显示选择获取头像的对话框 */
	private void displaySelectAlbumDialog() {

		// Each option's view routes to onClick, which picks from the album, starts the camera, or
		// cancels.
		dialogAlbum = dialogTools.displayImgSelected();
		tv_album_selected = (TextView) dialogAlbum.getWindow().findViewById(
				R.id.tv_album_selected);
		tv_album_selected.setOnClickListener(this);
		tv_album_camera = (TextView) dialogAlbum.getWindow().findViewById(
				R.id.tv_album_camera);
		tv_album_camera.setOnClickListener(this);
		tv_cancel = (TextView) dialogAlbum.getWindow().findViewById(
				R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

	}

	/**
	 * 相册 打开相册选择图片
	 */
	protected void getImageFromAlbum() {
		// The picked image's Uri comes back in the result data, which onActivityResult hands to
		// the cropper.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * 裁剪图片大小
	 */

	protected void getImageFromCut(Uri data) {
		// Asks for a 1:1 crop scaled to 300 by 300 pixels, saved as JPEG to small.jpg at the
		// external storage root; saveMyBitmap reads that same cropUri back.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", 300);// 裁剪区的宽
		intent.putExtra("outputY", 300);// 裁剪区的高
		cropUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra("output", cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	/**
	 * 读取裁剪后的图片并上传
	 */

	public void saveMyBitmap() {

		try {
			// A missing crop file throws FileNotFoundException, which is printed and leaves
			// myBitmap as it was, null at first, so the toast below fires.
			myBitmap = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(cropUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (myBitmap == null) {
			new MyToast(getActivity(), "获取图片文件失败")
					.show();
			return;
		}
		// createUserAvatarSavePath's early return ends only that method, so the upload runs
		// whether or not storage is mounted.
		createUserAvatarSavePath();// 创建用户头像存放目录
		uploadUserAvatar();// 上传用户头像文件到服务器
	}

	/** SD卡用来保存图片的路径 */
	private StringBuilder builder;

	/** 创建用户头像存放目录 */
	private void createUserAvatarSavePath() {
		// Without mounted external storage a toast is shown and no path is built.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			new MyToast(getActivity(), getString(R.string.insert_sd_card))
					.show();
			return;
		}
		userAvatarPath = Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.user_avatar);
		File userAvatarFile = new File(userAvatarPath);
		userAvatarFile.mkdirs();// 创建目录
		// Builds the avatar directory path followed by "head_", the current time in milliseconds,
		// and ".jpg".
		builder = new StringBuilder();
		builder.append(userAvatarPath);
		builder.append("head_" + System.currentTimeMillis());
		builder.append(".jpg");
	}

	private void uploadUserAvatar() {
		boolean isNetWork = NetworkState.isNetWorkConnected(getActivity());
		if (!isNetWork) {
			new MyToast(getActivity(), getString(R.string.network_not_used))
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// FileUtils converts the decoded bitmap for upload under "Filedata"; any exception
			// there toasts and stops before any request.
			params.put("Filedata", FileUtils.decodeToFile(myBitmap));
		} catch (Exception e2) {
			e2.printStackTrace();
			new MyToast(getActivity(), "获取图片文件失败")
					.show();
			return;
		}
		HttpUtils.postJsonObject(getActivity(), NetWorkInfo.upload_head_url
				+ "?PHPSESSID=" + AppData.sessionID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								// Only a zero code shows the new bitmap; otherwise the server's
								// "info" is toasted.
								iv_personal_img.setImageBitmap(myBitmap);
								new MyToast(getActivity(), "头像修改成功")
										.show();
							} else {
								ParamsTools.getTools().toastMsg(getActivity(),
										response.getString("info"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						new MyToast(getActivity(),
								"头像上传失败，请重试").show();
					}

				});
	}

	/**
	 * intent传递uri
	 */

	protected void getImageFromCamera() {
		// The camera writes to IMAGE_FILE_LOCATION; a RESULT_OK return sends that Uri to the
		// cropper.
		photoUri = Uri.parse(IMAGE_FILE_LOCATION);
		// 设置指定路经;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", photoUri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/** 修改昵称对话框 */
	private void getUpdateNickNameDialog() {
		// Needs the profile from getUserInfo, since the field is filled from its nickname; before
		// that the tap does nothing.
		if (userModel == null) {
			return;
		}
		dialogUpdateNickName = dialogTools.displayEditNickName();
		dialogUpdateNickName.setOnDismissListener(this);
		et_nickname = (EditText) dialogUpdateNickName
				.findViewById(R.id.et_nickname);
		et_nickname.setText(userModel.getNickName());
		// Puts the cursor after the current nickname.
		Selection.setSelection(et_nickname.getText(), et_nickname.getText()
				.length());
		iv_clear = (ImageView) dialogUpdateNickName
				.findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		iv_clear.setVisibility(View.VISIBLE);
		btn_cancel_nickname_dialog = (Button) dialogUpdateNickName
				.findViewById(R.id.btn_cancel_nickname_dialog);
		btn_cancel_nickname_dialog.setOnClickListener(this);

		btn_determine_nickname_dialog = (Button) dialogUpdateNickName
				.findViewById(R.id.btn_determine_nickname_dialog);
		btn_determine_nickname_dialog.setOnClickListener(this);

		// Sets the host window's soft input mode to 0, the unspecified state.
		getActivity().getWindow().setSoftInputMode(0);
		// 显示软键盘
		Timer timer = new Timer();
		// Asks for the keyboard after a 100 ms delay, run on the Timer's own thread.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) et_nickname
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_nickname, 0);
			}

		}, 100);

		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String nickName = et_nickname.getText().toString();
				// Empty text makes the clear icon INVISIBLE, which keeps its space, instead of
				// GONE.
				if (nickName != null && !nickName.equals("")) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/** 判断用户输入合法性，并向服务器提交修改昵称 */
	private void commitUpdateNickName() {
		// Checks run in order and the first failure toasts and stops: blank, shorter than 2 or
		// longer than 10 characters, sensitive words, digits only, unchanged, filtered, offline. "
		// a " passes the length check because only the blank test trims; "12345" fails the
		// digits-only test.
		nickName = et_nickname.getText().toString();

		// 验证用户输入长度
		if (nickName.trim() == null || nickName.trim().equals("")) {
			new MyToast(getActivity(), getResources().getString(
					R.string.error_nickname_empty)).show();
			return;
		}
		if (nickName.length() < 2) {
			new MyToast(getActivity(), getResources().getString(
					R.string.nick_name_length_too_short)).show();
			return;
		}
		if (nickName.length() > 10) {
			new MyToast(getActivity(), getResources().getString(
					R.string.nick_name_length_too_long)).show();
			return;
		}

		if (MethodTools.hasSensitive(getActivity(), nickName)) {// 验证敏感词
			new MyToast(getActivity(), getResources().getString(
					R.string.nick_name_has_sensitive)).show();
			return;
		}

		boolean num = nickName.matches("[0-9]+");
		if (num) {
			new MyToast(getActivity(), getResources().getString(
					R.string.number)).show();
			return;
		}

		// 修改的昵称等于现在的昵称
		if (nickName.equals(userModel.getNickName())) {
			dialogUpdateNickName.dismiss();
			return;
		}

		// 过滤昵称合法性，返回true时终止此次操作
		final boolean isFilter = methodTools.intentFilterAccountOrNickName(
				getActivity(), 125, nickName);
		if (isFilter) {
			return;
		}

		boolean isNetWork = NetworkState.isNetWorkConnected(getActivity());
		if (!isNetWork) {
			new MyToast(getActivity(), getResources().getString(
					R.string.network_not_used)).show();
			return;
		}

		// The loading animation is cancelled in both the success and failure callbacks.
		dialogTools.displayLoadingAnim(true);

		RequestParams params = new RequestParams();
		params.put("nickname", nickName);
		HttpUtils.postJsonObject(NetWorkInfo.updateNick_url + "?PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					dialogTools.cancelAnimDialog();
					if (code == 0) {
						// On success the dialog closes and both the header label and the cached
						// model get the new nickname; on a non-zero code the dialog stays open.
						dialogUpdateNickName.dismiss();
						new MyToast(getActivity(), "昵称修改成功").show();
						tv_personal_nickname.setText(nickName.toString()); // 把修改后的昵称显示到界面
						userModel.setNickName(nickName);

					} else {
						paramsTools.toastMsg(getActivity(),
								response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialogTools.cancelAnimDialog();
				new MyToast(getActivity(),
						getString(R.string.network_fail)).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 6 returns the new avatar bitmap in the "alter_head" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			Bitmap head = (Bitmap) data.getParcelableExtra("alter_head");
			iv_personal_img.setImageBitmap(head);
			bpHead = head;
		}
		// Needs the matching result code and a non-null AppData.userModel, which getUserInfo
		// stores.
		if (requestCode == GETGAMEINTEGRAL
				&& resultCode == GETGAMEINTEGRAL) {
			tv_cash.setText(
					(int) AppData.userModel.getCash() + "聊币");
			tv_gameintegral
					.setText(
							(long) AppData.userModel.getGameScore()
									+ "游戏积分");
		}
		switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				// A cancelled pick can return null data, in which case nothing follows.
				if (data != null) {
					getImageFromCut(data.getData());// uri
				}
				break;
			case REQUEST_CODE_CAMERA:

				if (resultCode == Activity.RESULT_OK) {// 判断有没有拍照
					getImageFromCut(photoUri);
				}
				break;

			case REQUEST_CODE_CUT:
				if (resultCode == Activity.RESULT_OK) {
					saveMyBitmap();

				}
				break;
			case JUMPTOAPPLY:
				// Only result code 1 reloads chat status, for both the apply and the profile
				// screens.
				if (resultCode == 1) {
					getaudienceinfoofchat();
				}
				break;
			case JUMPTODRAW:
				if (resultCode == 1) {
					getaudienceinfoofchat();
				}
				break;

		}
	}

	@Override
	public void onDestroy() {
		// Recycling here frees the avatar pixels; bpHead must not be drawn after this.
		if (bpHead != null && !bpHead.isRecycled()) {
			bpHead.recycle();
		}
		super.onDestroy();

	}

	/**
	 * 清空用户数据信息
	 */
	public void clearData() {
		// Resets the header to a placeholder with the progress bar showing until getUserInfo
		// refills it; the ID and point labels are left as they are.
		AppData.userModel = null;
		pbBar.setVisibility(View.VISIBLE);
		iv_personal_img.setImageResource(R.drawable.touxiang);
		iv_vip_label.setImageDrawable(null);
		iv_anchor_level.setImageDrawable(null);
		iv_richer_level.setImageDrawable(null);
		iv_fans_level.setImageDrawable(null);
		tv_personal_nickname.setText("");
		tv_personal_attention.setText("");
		tv_personal_fans.setText("");
		tv_cash.setText("");
		tv_coin.setText("");
	}

	DisplayImageOptions options;

	/**
	 * 获取音频聊天信息
	 *
	 */
	public void getaudienceinfoofchat() {
		String url = NetWorkInfo.getaudienceinfo_chat;
		// When offline it only toasts; the request is still sent.
		if (!NetworkState.isNetWorkConnected(context)) {
			new MyToast(context, "无法连接网络，请检查您的网络连接").show();
		}
		RequestParams params = new RequestParams();
		HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								AudienceInfoOfChat.DataBean dataBean = JsonUtil
										.jsonToBean(jsonObject, AudienceInfoOfChat.DataBean.class);
								// Fills the shared status fields that the switch and price
								// handlers read; a switch shows opened for any status except "0",
								// and a null value leaves its view as it was.
								micStatus = dataBean.getMicStatus();
								roomStatus = dataBean.getRoomStatus();
								voiceStatus = dataBean.getVoiceStatus();
								videoStatus = dataBean.getVideoStatus();
								videoCash = dataBean.getVideoCash();
								voiceCash = dataBean.getVoiceCash();
								if (videoStatus != null) {
									sv_video.setOpened(!videoStatus.equals("0"));
								}
								if (voiceStatus != null) {
									sv_audio.setOpened(!voiceStatus.equals("0"));
								}
								if (voiceCash != null) {
									tv_audiocost.setText(voiceCash + "");
								}
								if (videoCash != null) {
									tv_videocost.setText(videoCash + "");
								}
								// The tv_audio and tv_video labels show only while micStatus is 0.
								if (micStatus == 0) {
									tv_audio.setVisibility(View.VISIBLE);
									tv_video.setVisibility(View.VISIBLE);
								} else {
									tv_audio.setVisibility(View.GONE);
									tv_video.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						new MyToast(context, "无法连接网络，请检查您的网络连接").show();
					}
				});
	}

	public void refreshdata() {
		// Public entry for reloading chat status from outside the fragment's own callbacks.
		getaudienceinfoofchat();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
