/*
 * Runs the audience side of a live room: it plays the host's stream and wires up chat, gifts, red
 * packets, the sic bo window and the LY games. onCreate reads the host id, poster and type from
 * saved state or the intent, then builds the views. It then initialises the AudienceRoomManage and
 * enters the room, creates the controllers and adds each one to a manager channel chosen by
 * RoomManageType. Shared state lives in static AppData fields (roomid, isInPayRoom,
 * intervalDuration), in the VideoViewManager singleton keyed by onlyOneKey, and in the base-class
 * liveState, which decides how the LY game and bottom-view methods behave. onDestroy undoes the
 * registrations, stops the billing loop and releases every controller.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.bean.DeductMoneyBean;
import com.ixravel.xblive.controller.ActivityControler;
import com.ixravel.xblive.controller.AudienceControler;
import com.ixravel.xblive.controller.ChatControler;
import com.ixravel.xblive.controller.GiftControler;
import com.ixravel.xblive.controller.KsyPullStreamVideoControler;
import com.ixravel.xblive.controller.MoreControler;
import com.ixravel.xblive.controller.PhoneLiveSicBoSimpleViewControler;
import com.ixravel.xblive.controller.RedPacketControler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.games.ly.LYGameBaseController;
import com.ixravel.xblive.games.ly.LYGameSimpleController;
import com.ixravel.xblive.games.ly.LyGameController;
import com.ixravel.xblive.manage.AnimationResourceManage;
import com.ixravel.xblive.manage.AudienceRoomManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.BarrageLayout;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.CustomGiftView;
import com.ixravel.xblive.view.CustomLiveFinishView;
import com.ixravel.xblive.view.MarqueeTextView;
import com.ixravel.xblive.view.PhoneLiveSicBoSimpleView;
import com.ixravel.xblive.view.SingRankView;
import com.ixravel.xblive.view.StrokeTextView;
import com.ixravel.xblive.view.WaveView;

import tyrantgit.widget.HeartLayout;

/**
 * 观众直播间：extra uid 主播 id，poster 海报，type 直播类型（rType）
 */
public class PhoneAudienceRoomActivity extends PhoneBaseRoomActivity {
	/**
	 * Each controller is created in initControler, added to one manager channel, and released at
	 * the end of onDestroy. They are kept as fields so that onKeyDown, onTouchEvent and
	 * getControlerWithName can reach them directly.
	 */
	private KsyPullStreamVideoControler mPullStreamControler;
	private AudienceControler mAudienceControler;
	private ChatControler mChatControler;
	private GiftControler mGiftControler;
	private MoreControler mMoreControler;
	private RedPacketControler mRedPacketControler;
	private PhoneLiveSicBoSimpleViewControler mSicBoControler;
	/**
	 * Null while no LY game runs. startLYGame swaps it to an LYGameSimpleController and
	 * startAllLYGame to an LyGameController, and endLYGame and releaseLYControler set it back to
	 * null.
	 */
	private LYGameBaseController lyGameController;

	/**
	 * The same key is used for the launch extra and for the saved instance state, so processExtras
	 * reads both the same way.
	 */
	public static final String UID_KEY = "uid";
	private String mHostId;
	private String mPoster;
	private RelativeLayout mVideoLayout;
	/**
	 * Network type last seen by networkChange. Comparing against it means a broadcast that reports
	 * an unchanged type triggers no reconnect.
	 */
	private int netType;
	private TelephonyManager telephonyManager;
	/**
	 * Listens for call-state changes from onCreate until onDestroy switches it to LISTEN_NONE.
	 */
	private PhoneStateListener phoneStateListener = new MyPhoneStateListener();
	/**
	 * Drives the billing loop. onDestroy removes any pending payPlay from it.
	 */
	private Handler payHandler = new Handler();
	/**
	 * 计时房间扣费：进入时扣一次，之后每 intervalDuration 秒扣一次；聊币不足（140）时提示充值并离开
	 */
	private Runnable payPlay = new Runnable() {
		@Override
		public void run() {
			// Each run sends one charge request, and the next run is scheduled only from
			// onSuccess, so an error response ends the loop.
			NetServiceAPI.payPlay(PhoneAudienceRoomActivity.this, AppData.roomid, new NetCallback<DeductMoneyBean>() {
				@Override
				public void onSuccess(int statusCode, ResultResponse<DeductMoneyBean> data) {
					// A response that arrives after onDestroy finds isInPayRoom false and
					// schedules nothing; removing callbacks alone could not stop that late repost.
					if (AppData.isInPayRoom && AppData.intervalDuration > 0) {
						// The L suffix keeps the product in long arithmetic. For example,
						// intervalDuration 60 gives a delay of 60000 ms.
						payHandler.postDelayed(payPlay, AppData.intervalDuration * 1000L);
					}
				}

				@Override
				public void onError(int statusCode, ResultResponse<String> errorResponse) {
					// Any other error code is ignored, and since nothing reschedules, billing
					// simply stops.
					if (errorResponse.getCode() == 140) {
						payRecharge();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_audience_room);
		// Saved state wins over the launch intent, so a recreated activity gets back the host,
		// poster and type that onSaveInstanceState stored.
		processExtras(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Views come first because initView sizes mVideoLayout and attaches the shared video view
		// before the manager enters the room and the controllers are added.
		initView();
		initManage();
		initControler();
		// 先给出主播 id，拉流控制类据此加载视频
		getManage().getManageByType(RoomManageType.PULLSTREAMVIDEO).publishEventData(mHostId);

		// The current type is captured before the receiver is registered. The connectivity
		// broadcast delivered on registration then compares equal and causes no reconnect.
		netType = NetworkState.getNetWorkType(this);
		receiver = new networkReceiver(this);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// The first charge happens immediately on entry, and later ones follow from payPlay's
		// onSuccess.
		if (AppData.isInPayRoom) {
			payPlay.run();
		}
	}

	/**
	 * 聊币不足：提示充值，对话框关闭后离开房间
	 */
	private void payRecharge() {
		final Dialog dialog = DialogTools.displayPayRoomRecharge(this);
		((TextView) dialog.findViewById(R.id.tv_title_user_name)).setText("聊币不足请充值");
		// Both buttons end in dismiss, and dismiss leads to close, so the viewer leaves the room
		// either way. The recharge button opens RechargeActivity first.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				close();
			}
		});
		dialog.findViewById(R.id.btn_cancel_nickname_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_determine_nickname_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhoneAudienceRoomActivity.this, RechargeActivity.class));
				dialog.dismiss();
			}
		});
	}

	/**
	 * A null bundle leaves mHostId and mPoster null and rType at its base-class value. A bundle
	 * without "type" falls back to 1, the full-screen phone layout.
	 */
	private void processExtras(Bundle bundle) {
		if (bundle != null) {
			mHostId = bundle.getString(UID_KEY);
			mPoster = bundle.getString("poster");
			rType = bundle.getInt("type", 1);
		}
	}

	private void initView() {
		room_mian = (RelativeLayout) findViewById(R.id.room_main);
		mVideoLayout = (RelativeLayout) findViewById(R.id.audiencephonelive_video);
		surface = (RelativeLayout) findViewById(R.id.audiencephonelive_surface);
		// The same surface layout is exposed under two base-class fields.
		allFunctionView = surface;
		mButtonBack = (Button) findViewById(R.id.btn_back);
		mCleanCloseBtn = (Button) findViewById(R.id.btn_clean_close);
		mButtonGift = (Button) findViewById(R.id.btn_gift);
		mButtonCharmStar = (Button) findViewById(R.id.btn_sendstar);
		mTextViewFreeGift = (TextView) findViewById(R.id.tv_freegift_count);
		iv_count = (TextView) findViewById(R.id.iv_count);
		iv_nike_name = (TextView) findViewById(R.id.iv_nike_name);
		iv_attention = (Button) findViewById(R.id.iv_attention);
		mLinearLayoutName = (LinearLayout) findViewById(R.id.ll_anchor_name);
		mLinearLayoutDistance = (LinearLayout) findViewById(R.id.ll_anchor_distance);
		mTextViewDestance = (TextView) findViewById(R.id.tv_anchor_distance);
		mButtonLight = (Button) findViewById(R.id.btn_share_alpha);
		mButtonShare = (Button) findViewById(R.id.btn_share);
		mButtonMore = (Button) findViewById(R.id.btn_more);
		mButtonRedPacket = (Button) findViewById(R.id.btn_red_packet);
		mMsgLayout = findViewById(R.id.layout_msg);
		mChatListLayout = findViewById(R.id.chatlist_layout);
		ll_ts = (LinearLayout) findViewById(R.id.ll_ts);
		rl_plp = (RelativeLayout) findViewById(R.id.rl_plp);
		mywaveview = (WaveView) findViewById(R.id.mywaveview);
		mywaveview1 = (WaveView) findViewById(R.id.mywaveview1);
		tv_percentplp = (StrokeTextView) findViewById(R.id.tv_percentplp);
		rl_box = (RelativeLayout) findViewById(R.id.rl_box);
		tv_percentbox = (StrokeTextView) findViewById(R.id.tv_percentbox);
		goldBox = (RelativeLayout) findViewById(R.id.rl_goldbox);
		goldBoxImg = (ImageView) findViewById(R.id.iv_goldbox);
		view_boxpopupwin = findViewById(R.id.view_boxpopupwin);
		dissmissview = findViewById(R.id.dissmissview);
		sharebutton = (Button) findViewById(R.id.share);
		giftbutton = (Button) findViewById(R.id.gift);
		tv_box = (TextView) findViewById(R.id.tv_box);
		tv_sharetimeleft = (TextView) findViewById(R.id.tv_sharetimeleft);
		tv_sharetv3 = (TextView) findViewById(R.id.tv_sharetv3);
		tv_sharetv4 = (TextView) findViewById(R.id.tv_sharetv4);
		audience_recycler = (RecyclerView) findViewById(R.id.audience_recycler);
		audience_anchorimg = (CircleImageView) findViewById(R.id.iv_anchor_img);
		mChatView = findViewById(R.id.layout_chat);
		mButtonView = findViewById(R.id.bottom_button_view);
		mInputView = findViewById(R.id.input_view);
		et_input = (EditText) findViewById(R.id.et_chat_input);
		no_input_view = (TextView) findViewById(R.id.tv_disable_input);
		mBtnChat = (Button) findViewById(R.id.ib_chat);
		btn_send_message = (Button) findViewById(R.id.btn_send_message);
		iv_horn = (ImageView) findViewById(R.id.iv_horn);
		audience_gongxb = findViewById(R.id.audience_gongxb);
		iv_title = (RelativeLayout) findViewById(R.id.iv_title);
		title = (LinearLayout) findViewById(R.id.title);
		BarrageViewLayout = (BarrageLayout) findViewById(R.id.layout_BarrageView);
		mBigGiftScrollText = (MarqueeTextView) findViewById(R.id.text_biggift);
		layout_view2 = (RelativeLayout) findViewById(R.id.layout_chat2);
		mCustSingRankView = (SingRankView) findViewById(R.id.singer_ranke);
		btnStt = (ImageView) findViewById(R.id.btn_stt);
		mRedBagRelative = (ImageView) findViewById(R.id.room_eyhb_container);
		mButtonRedBag = (RelativeLayout) findViewById(R.id.btn_eyhb_redbag);
		mRedBagNum = (TextView) findViewById(R.id.btn_eyhb_redbag_num);
		mImageViewSpAnimation = (ImageView) findViewById(R.id.sp_animation);
		mImageViewSicBoTip = (ImageView) findViewById(R.id.iv_sicbo_tip);
		mSicBoSimpleView = (PhoneLiveSicBoSimpleView) findViewById(R.id.phonelive_sicbo_simpleview);
		mAnimationLayout = (AbsoluteLayout) findViewById(R.id.layout_animation);
		periscopeLayout = (HeartLayout) findViewById(R.id.periscope);
		mLiveFinishView = (CustomLiveFinishView) findViewById(R.id.phonelive_finish_view);
		tv_totalPersonNum = (TextView) findViewById(R.id.tv_total_person_num);
		btn_back = (Button) findViewById(R.id.endphonelive_btn_back);
		btn_attente = (Button) findViewById(R.id.endphonelive_btn_guanzhu);

		// The list is cleared before filling so it holds just these two views, giftview_2 at index
		// 0. Their fetch timers started here are stopped in onDestroy.
		mGiftViewList.clear();
		mCustomGiftView1 = (CustomGiftView) findViewById(R.id.giftview_1);
		mCustomGiftView2 = (CustomGiftView) findViewById(R.id.giftview_2);
		mGiftViewList.add(mCustomGiftView2);
		mGiftViewList.add(mCustomGiftView1);
		for (CustomGiftView customGiftView : mGiftViewList) {
			customGiftView.startFetchDataTimer();
		}

		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		};
		mButtonBack.setOnClickListener(closeListener);
		mCleanCloseBtn.setOnClickListener(closeListener);

		// Needs mVideoLayout to be found first, because it rewrites that view's layout params.
		reszieSurfaceLayout(rType);
		// onlyOneKey pairs this attach with the re-attach in onActivityResult and with releaseView
		// in onDestroy.
		VideoViewManager.getInstance().addTo(mVideoLayout, onlyOneKey);
		// 海报作为视频加载时的背景
		if (!TextUtils.isEmpty(mPoster)) {
			// The poster loads asynchronously and is handed to the video view only on success. A
			// failed load leaves no background.
			ImageLoader.getInstance().loadImage(MethodTools.initUrl(mPoster), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					VideoViewManager.getInstance().setBitMap(loadedImage);
				}
			});
		}
	}

	private void initManage() {
		// The manager is initialised with onlyOneKey before enterRoom uses it.
		getManage().init(onlyOneKey);
		getManage().enterRoom(mHostId);
	}

	private void initControler() {
		mPullStreamControler = new KsyPullStreamVideoControler();
		mPullStreamControler.setActivity(this);

		mAudienceControler = new AudienceControler();
		mAudienceControler.setActivity(this);

		mGiftControler = new GiftControler();
		mGiftControler.setActivity(this);

		mChatControler = new ChatControler();
		mChatControler.setActivity(this);

		mMoreControler = new MoreControler();
		mMoreControler.setActivity(this);

		mRedPacketControler = new RedPacketControler();
		mRedPacketControler.setActivity(this);

		mSicBoControler = new PhoneLiveSicBoSimpleViewControler();
		mSicBoControler.setActivity(this);

		getManage().getManageByType(RoomManageType.PULLSTREAMVIDEO).add(mPullStreamControler);
		// 骰宝小窗从房间初始信息取 roomId
		getManage().getManageByType(RoomManageType.PULLSTREAMVIDEO).add(mSicBoControler);
		getManage().getManageByType(RoomManageType.AUDIENCE).add(mAudienceControler);
		getManage().getManageByType(RoomManageType.CHAT).add(mChatControler);
		getManage().getManageByType(RoomManageType.GIFT).add(mGiftControler);
		getManage().getManageByType(RoomManageType.MORE).add(mMoreControler);
		getManage().getManageByType(RoomManageType.REDPACKET).add(mRedPacketControler);
		// The sic bo controller is also a SicBoGameService listener, and onDestroy removes it from
		// there.
		SicBoGameService.getInstance().add(mSicBoControler);

		// The gift controller is added before requestCurrentUser, so it is already registered when
		// the user request goes out.
		UserInfoManage.getInstance().add(mGiftControler);
		UserInfoManage.getInstance().requestCurrentUser();
	}

	/**
	 * 能否直接离开本房间：不在游戏中时关闭本房间并返回 true
	 */
	public boolean closeActivityIsOK() {
		// Only the DEFALUT state closes the room. Any other state returns false and leaves the
		// room open.
		if (liveState == LiveState.DEFALUT) {
			close();
			return true;
		}
		return false;
	}

	@Override
	public void showLYGameView() {

	}

	@Override
	public void startLYGame() {
		// Does nothing when logged out. A running full game is hidden, stopped and dropped, so the
		// null check that follows builds a simple controller. An existing simple controller is
		// only shown again.
		if (AppData.isLogined()) {
			if (liveState == LiveState.LYGAMEING) {
				lyGameController.hideLYGameView();
				lyGameController.stopLyGame();
				lyGameController = null;
			}
			if (lyGameController == null) {
				lyGameController = new LYGameSimpleController();
				lyGameController.setActivity(this);
			} else {
				lyGameController.showLyGameView();
			}
		}
	}

	@Override
	public void startAllLYGame() {
		// Mirrors startLYGame the other way round: a running simple game is torn down and replaced
		// by the full LyGameController, with no login check.
		if (liveState == LiveState.LYGAMESIMPLE) {
			lyGameController.hideLYGameView();
			lyGameController.stopLyGame();
			lyGameController = null;
		}
		if (lyGameController == null) {
			lyGameController = new LyGameController();
			lyGameController.setActivity(this);
		} else {
			lyGameController.showLyGameView();
		}
	}

	@Override
	public void endLYGame() {
		if (lyGameController != null) {
			// The reference is dropped right after TryEndLYGame, so a later startLYGame builds a
			// fresh controller.
			lyGameController.TryEndLYGame();
			lyGameController = null;
		}
	}

	@Override
	public void releaseLYControler() {
		// The controller is removed from the room manager before its resources are released, so
		// the manager no longer holds it.
		getManage().remove(lyGameController);
		lyGameController.releaseResouce();
		lyGameController = null;
	}

	@Override
	protected void simpleBetViewHide() {
		// instanceof is false for null and for the full controller, so this, like
		// simpleBetViewShow, acts only during a simple game.
		if (lyGameController instanceof LYGameSimpleController) {
			((LYGameSimpleController) lyGameController).simpleBetViewHide();
		}
	}

	@Override
	protected void simpleBetViewShow() {
		if (lyGameController instanceof LYGameSimpleController) {
			((LYGameSimpleController) lyGameController).simpleBetViewShow();
		}
	}

	/**
	 * rType 1 为手机直播，竖屏铺满；其他为电脑直播，按 4:3 置于顶部
	 */
	@Override
	public void reszieSurfaceLayout(int type) {
		ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
		// For example, with screenWidth 1080 a non-phone stream gets 1080 * 3 / 4 = 810 px of
		// height. Type 1 fills the parent.
		params.height = type == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : AppData.screenWidth * 3 / 4;
		mVideoLayout.setLayoutParams(params);
	}

	@Override
	public void setBottomViewState(int visibility) {
		// During a full LY game the bottom buttons are left alone. During a simple game the bet
		// view follows the requested visibility.
		if (liveState != LiveState.LYGAMEING) {
			mButtonView.setVisibility(visibility);
		}
		if (liveState == LiveState.LYGAMESIMPLE) {
			if (visibility == View.VISIBLE) {
				simpleBetViewShow();
			} else {
				simpleBetViewHide();
			}
		}
	}

	@Override
	public ActivityControler getControlerWithName(String name) {
		// Only the gift controller can be looked up by class name. Every other name returns null.
		if (name.equals(mGiftControler.getClass().getName())) {
			return mGiftControler;
		}
		return null;
	}

	@Override
	public AudienceRoomManage getManage() {
		// Created lazily on first use, which is initManage during onCreate, and returned from the
		// base-class field after that.
		if (mRoomManage == null) {
			mRoomManage = new AudienceRoomManage();
		}
		return (AudienceRoomManage) mRoomManage;
	}

	/**
	 * 网络恢复或切换后重新进入房间并重连视频
	 */
	@Override
	public void networkChange() {
		int type = NetworkState.getNetWorkType(this);
		// Switching from Wi-Fi to mobile reconnects. Losing the network does not, but netType
		// becomes NONE, so the next connection compares unequal and reconnects.
		if (type != NetworkState.NETWORK_NONE && type != netType) {
			getManage().onReconnect(mHostId);
			VideoViewManager.getInstance().refresh();
		}
		netType = type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case LOGIN_TO_ROOM:
				// 房间内登录成功后以新身份重新进入
				if (resultCode == RESULT_OK) {
					// Other result codes leave the room session as it was.
					getManage().onReconnect(mHostId);
				}
				break;
			case 30:
				// 从骰宝游戏页返回，视频放回本房间
				VideoViewManager.getInstance().addTo(mVideoLayout, onlyOneKey);
				// The sic bo window is shown only while the service's status equals 2.
				mSicBoSimpleView.setVisibility(SicBoGameService.getInstance().mCurrentGameStatus == 2 ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones processExtras reads, so restoration round-trips.
		outState.putString(UID_KEY, mHostId);
		outState.putString("poster", mPoster);
		outState.putInt("type", rType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open gift panel or rank list and consumes the key. Otherwise
			// the room closes and the event still goes on to super.
			if (mGiftControler.closeGiftView() || mMoreControler.rankDismiss())
				return false;
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the horn window before normal handling.
		mChatControler.hiddEHornWindow();
		return super.onTouchEvent(event);
	}

	private void close() {
		// finish comes before release. onDestroy calls release again later.
		finish();
		getManage().release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping call listening come first, then billing is cancelled and
		// isInPayRoom cleared, so no charge outlives the room.
		unregisterReceiver(receiver);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		payHandler.removeCallbacks(payPlay);
		AppData.isInPayRoom = false;
		AnimationResourceManage.getInstance().removeAllAnimation();
		getManage().release();
		VideoViewManager.getInstance().releaseView(mVideoLayout, onlyOneKey);
		// When the service status equals 2, it is set to 3 before leaveRoom is called.
		if (SicBoGameService.getInstance().mCurrentGameStatus == 2) {
			SicBoGameService.getInstance().mCurrentGameStatus = 3;
			SicBoGameService.getInstance().leaveRoom();
		}
		SicBoGameService.getInstance().remove(mSicBoControler);
		UserInfoManage.getInstance().remove(mGiftControler);
		for (CustomGiftView customGiftView : mGiftViewList) {
			customGiftView.stopFetchDataTimer();
		}
		// Each controller releases its own resources after all listener registrations have been
		// removed.
		mPullStreamControler.releaseResouce();
		mAudienceControler.releaseResouce();
		mGiftControler.releaseResouce();
		mChatControler.releaseResouce();
		mMoreControler.releaseResouce();
		mRedPacketControler.releaseResouce();
		mSicBoControler.releaseResouce();
	}
}
