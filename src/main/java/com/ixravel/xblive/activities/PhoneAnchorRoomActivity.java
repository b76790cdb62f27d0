/*
 * Runs the broadcaster's side of a phone live room. onCreate settles which room to use, binds the
 * views, enters the room through one AnchorRoomManage, and creates the push-stream, audience,
 * gift, chat, more and red-packet controllers, each registered with that manager under its own
 * RoomManageType. Lifecycle callbacks and activity results go to the push-stream controller, and
 * onDestroy leaves the room before releasing the manager and every controller. mHandler turns
 * start and end messages into the isStreaming flag and red-packet updates. The optional LY game
 * controller is swapped between its simple and full variants according to the inherited liveState.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.controller.ActivityControler;
import com.ixravel.xblive.controller.AudienceControler;
import com.ixravel.xblive.controller.ChatControler;
import com.ixravel.xblive.controller.GiftControler;
import com.ixravel.xblive.controller.KsyPushStreamVideoControler;
import com.ixravel.xblive.controller.MoreControler;
import com.ixravel.xblive.controller.RedPacketControler;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.games.ly.LYGameBaseController;
import com.ixravel.xblive.games.ly.LYGameSimpleController;
import com.ixravel.xblive.games.ly.LyGameController;
import com.ixravel.xblive.manage.AnchorRoomManage;
import com.ixravel.xblive.manage.AnimationResourceManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.BarrageLayout;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.CustomGiftView;
import com.ixravel.xblive.view.CustomPhoneLiveLoadingView;
import com.ixravel.xblive.view.MarqueeTextView;
import com.ixravel.xblive.view.SingRankView;
import com.ixravel.xblive.view.StrokeTextView;
import com.ixravel.xblive.view.WaveView;

/**
 * The view fields assigned in initView, along with mRoomManage and liveState, are not declared
 * here and come from PhoneBaseRoomActivity.
 */
public class PhoneAnchorRoomActivity extends PhoneBaseRoomActivity {
	private KsyPushStreamVideoControler mPushStramerControler;
	private AudienceControler mAudienceControler;
	private ChatControler mChatControler;
	private MoreControler mMoreControler;
	private RedPacketControler mRedPacketControler;
	/**
	 * Holds a LYGameSimpleController, a LyGameController, or null when no game is attached;
	 * endLYGame and releaseLYControler both reset it to null.
	 */
	private LYGameBaseController lyGameController;

	public static final String TAG = "KsyPutStramerActivity";
	public static final String UID_KEY = "uid";
	public static final int STARTTREAMER  = 1;
	public static final int ENDSTREAMER  = 2;
	public static final int GETBOXSTATE  = 3;

	public GiftControler mGiftControler;
	/**
	 * Id of the room to enter. It comes from the "uid" extra or from saved state, falls back to
	 * AppData.uid, and is written back in onSaveInstanceState so that a recreated activity enters
	 * the same room.
	 */
	private String mHostId;
	public boolean isStreaming = false;
	private Dialog dialog;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread, so isStreaming and the red-packet calls run on the UI thread.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// mRedPacketControler is only created in initControler, so these messages must not
				// be delivered before onCreate has finished.
				case STARTTREAMER:
					isStreaming = true;
					//开播直播
					mRedPacketControler.updateSqRed();
					break;
				case ENDSTREAMER:
					isStreaming = false;
					//结束直播终结红包动画
					mRedPacketControler.endLiveRedDismiss();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puststramer);

		// Saved state takes priority over the launch intent. If neither one carries UID_KEY,
		// mHostId stays null and the fallback below applies.
		if (savedInstanceState != null) {
			processExtras(savedInstanceState);
		} else {
			processExtras(getIntent().getExtras());
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Example: a launch with no extras calls processExtras(null), which leaves mHostId null,
		// so the anchor enters the room for AppData.uid.
		if (mHostId == null) {
			mHostId= AppData.uid;
		}
		// initManage enters the room with mHostId, so the id has to be settled first.
		// initControler then registers its controllers on the same lazily created manager
		// instance.
		initView();
		initManage();
		initControler();
	}

	/**
	 * Clearing the list first keeps a repeat call from adding duplicates. View 2 is added before
	 * view 1, so both loops here and in onDestroy visit them in that order, and each timer started
	 * here is stopped in onDestroy.
	 */
	private void initCustomGiftView() {
		mGiftViewList.clear();
		mCustomGiftView1 = (CustomGiftView) findViewById(R.id.giftview_1);
		mCustomGiftView2 = (CustomGiftView) findViewById(R.id.giftview_2);
		mGiftViewList.add(mCustomGiftView2);
		mGiftViewList.add(mCustomGiftView1);
		for (CustomGiftView customGiftView : mGiftViewList) {
			customGiftView.startFetchDataTimer();
		}
	}

	/**
	 * surface and allFunctionView are both bound to R.id.authorphonelive_surface.
	 */
	private void initView() {

		surface = (RelativeLayout) findViewById(R.id.authorphonelive_surface);
		//房间设置
		mButtonSet = (Button) findViewById(R.id.btn_set);
		mButtonBack = (Button) findViewById(R.id.btn_back);
		//摄像头
		mGlSurfaceView = (GLSurfaceView) findViewById(R.id.camera_preview);
		//直播加载界面
		mButtonGift = (Button) findViewById(R.id.btn_gift);
		mLoadingView = (CustomPhoneLiveLoadingView) findViewById(R.id.camera_preview_zhezhao);
		iv_count = (TextView) findViewById(R.id.iv_count);
		iv_nike_name = (TextView) findViewById(R.id.iv_nike_name);
		iv_attention = (Button) findViewById(R.id.iv_attention);
		mButtonLight = (Button) findViewById(R.id.btn_share_alpha);

		mButtonShare = (Button) findViewById(R.id.btn_share);
		mButtonMore = (Button) findViewById(R.id.btn_more);
		mButtonRedPacket = (Button) findViewById(R.id.btn_red_packet);
		mMsgLayout = findViewById(R.id.layout_msg);//横屏按钮的控制view
		mChatListLayout = findViewById(R.id.chatlist_layout);
		ll_ts =  (LinearLayout) findViewById(R.id.ll_ts);
		//辣椒盘
		rl_plp =  (RelativeLayout) findViewById(R.id.rl_plp);
		//双波
		mywaveview = (WaveView) findViewById(R.id.mywaveview);
		mywaveview1 = (WaveView) findViewById(R.id.mywaveview1);
		//辣椒盘的百分比
		tv_percentplp = (StrokeTextView) findViewById(R.id.tv_percentplp);
		//宝箱
		rl_box =  (RelativeLayout) findViewById(R.id.rl_box);
		tv_percentbox = (StrokeTextView) findViewById(R.id.tv_percentbox);
		view_boxpopupwin = findViewById(R.id.view_boxpopupwin);
		dissmissview = findViewById(R.id.dissmissview);
		sharebutton = (Button) findViewById(R.id.share);
		giftbutton = (Button) findViewById(R.id.gift);
		tv_box = (TextView) findViewById(R.id.tv_box);
		tv_sharetimeleft = (TextView) findViewById(R.id.tv_sharetimeleft);
		tv_sharetv3 = (TextView) findViewById(R.id.tv_sharetv3);
		tv_sharetv4 = (TextView) findViewById(R.id.tv_sharetv4);
		audience_recycler=(RecyclerView) findViewById(R.id.audience_recycler);
		audience_anchorimg = (CircleImageView) findViewById(R.id.iv_anchor_img);
		mChatView = findViewById(R.id.layout_chat);
		mButtonView = findViewById(R.id.bottom_button_view);//横屏的按钮view的控制图层
		mInputView = findViewById(R.id.input_view);//输入view的控制图层

		et_input = (EditText) findViewById(R.id.et_chat_input);
		no_input_view =  (TextView) findViewById(R.id.tv_disable_input);
		mBtnChat = (Button) findViewById(R.id.ib_chat);
		btn_send_message = (Button) findViewById(R.id.btn_send_message);
		iv_horn = (ImageView)findViewById(R.id.iv_horn);
		audience_gongxb = findViewById(R.id.audience_gongxb);
		//顶部图层
		iv_title =  (RelativeLayout) findViewById(R.id.iv_title);
		 //顶部图层NO.2
		title=(LinearLayout) findViewById(R.id.title);
		//漂浮动画
		BarrageViewLayout = (BarrageLayout) findViewById(R.id.layout_BarrageView);
		allFunctionView = findViewById(R.id.authorphonelive_surface);
		mBigGiftScrollText = (MarqueeTextView) findViewById(R.id.text_biggift);
		layout_view2 = (RelativeLayout) findViewById(R.id.layout_chat2);
		room_mian =  (RelativeLayout) findViewById(R.id.room_main);
		mCustSingRankView = (SingRankView) findViewById(R.id.singer_ranke);
		initCustomGiftView();
		//语音播报
		btnStt = (ImageView) findViewById(R.id.btn_stt);
		//红包的Relative图层
		mRedBagRelative = (ImageView) findViewById(R.id.room_eyhb_container);
		//红包按钮
		mButtonRedBag =  (RelativeLayout) findViewById(R.id.btn_eyhb_redbag);
		//红包按钮上的数字
		mRedBagNum = (TextView) findViewById(R.id.btn_eyhb_redbag_num);
		//点击关注动画
		mImageViewSpAnimation = (ImageView) findViewById(R.id.sp_animation);
	}

	/**
	 * 处理Extras方法
	 * @param bundle
	 */
	private void processExtras(Bundle bundle) {
		// Bundle.getString returns null for a missing key, which overwrites mHostId with null and
		// leaves the AppData.uid fallback in onCreate to apply.
		if (bundle != null) {
			mHostId = bundle.getString(UID_KEY);
		}
	}

	/**
	 * Each controller receives the activity through setActivity and is then added to the manager
	 * list for its type. mGiftControler is also added to the UserInfoManage singleton before the
	 * current-user request is issued, and onDestroy removes it again.
	 */
	private void initControler() {
		// 推流直播控制类
		mPushStramerControler = new KsyPushStreamVideoControler();
		mPushStramerControler.setActivity(this);

		// 观众的进入离开等回调
		mAudienceControler = new AudienceControler();
		mAudienceControler.setActivity(this);

		// 礼物的回调
		mGiftControler = new GiftControler();
		mGiftControler.setActivity(this);

		mChatControler = new ChatControler();
		mChatControler.setActivity(this);

		mMoreControler = new MoreControler();
		mMoreControler.setActivity(this);

		mRedPacketControler = new RedPacketControler();
		mRedPacketControler.setActivity(this);

		getManage().getManageByType(RoomManageType.PUSHSTREAMVIDEO)
				.add(mPushStramerControler);
		getManage().getManageByType(RoomManageType.AUDIENCE)
				.add(mAudienceControler);
		getManage().getManageByType(RoomManageType.CHAT).add(mChatControler);
		getManage().getManageByType(RoomManageType.GIFT).add(mGiftControler);
		getManage().getManageByType(RoomManageType.MORE).add(mMoreControler);
		getManage().getManageByType(RoomManageType.REDPACKET).add(mRedPacketControler);

		UserInfoManage.getInstance().add(mGiftControler);
		UserInfoManage.getInstance().requestCurrentUser();// 请求用户资料
	}

	@Override
	public void showLYGameView(){

	}

	@Override
	public void startLYGame() {
		initNiuniuControler();
	}

	@Override
	public void endLYGame() {
		// Unlike releaseLYControler, this path does not remove the controller from the manager. It
		// only asks it to end and then drops the reference.
		if (lyGameController != null) {
			lyGameController.TryEndLYGame();
			lyGameController = null;
		}
	}

	@Override
	protected void simpleBetViewHide() {
		// Only the simple controller has a bet view, so with the full game or with no game nothing
		// happens.
		if (lyGameController!=null&&(lyGameController instanceof LYGameSimpleController)){
			((LYGameSimpleController)lyGameController).simpleBetViewHide();
		}
	}

	@Override
	protected void simpleBetViewShow() {
		if (lyGameController!=null&&(lyGameController instanceof LYGameSimpleController)){
			((LYGameSimpleController)lyGameController).simpleBetViewShow();
		}
	}

	/**
	 * Acts only for a logged-in user. When the full game is running (LYGAMEING), lyGameController
	 * is assumed non-null and is stopped and replaced by a simple one. An existing controller in
	 * any other state is reused and just shown again.
	 */
	private void initNiuniuControler() {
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

	/**
	 * Mirrors initNiuniuControler in the other direction: a running simple game is torn down and
	 * replaced by the full LyGameController. There is no login check here.
	 */
	@Override
	public void startAllLYGame() {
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
	public ActivityControler getControlerWithName(String name) {
		// Only the gift controller can be looked up, by its runtime class name, and any other name
		// returns null. name must be non-null, because equals is called on it.
		if(name.equals(mGiftControler.getClass().getName())){
			return mGiftControler;
		}
		return null;
	}
	@Override
	public void reszieSurfaceLayout(int rType) {}

	/**
	 * Called last in onDestroy, after the room manager has already been released.
	 */
	private void release() {
		mPushStramerControler.releaseResouce();
		mAudienceControler.releaseResouce();
		mRedPacketControler.releaseResouce();
		mGiftControler.releaseResouce();
		mChatControler.releaseResouce();
		mMoreControler.releaseResouce();
	}

	@Override
	public void releaseLYControler() {
		// Requires lyGameController to be non-null. The controller is taken out of the manager
		// before its resources are released, and then the field is cleared.
		getManage().remove(lyGameController);
		lyGameController.releaseResouce();
		lyGameController = null;
	}

	/**
	 * The manager has to be initialised before it can enter the room by mHostId.
	 */
	private void initManage() {
		getManage().init();
		// 通过房间的id进入房间
		getManage().enterRoom(mHostId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this value back through processExtras when the activity is recreated.
		outState.putString(UID_KEY, mHostId);
	}

	@Override
	protected void onStart() {

		super.onStart();
		mPushStramerControler.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mPushStramerControler.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPushStramerControler.onResume();
		// The layout update is applied again on every resume, not just after creation.
		mMoreControler.updateLayoutSreen(0.09f);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPushStramerControler.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPushStramerControler.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: animations are cleared, the room is left before the manager is released,
		// HTTP requests tied to this activity are cancelled, the streamer is destroyed, the gift
		// controller is unregistered from the singleton, gift timers are stopped, and finally each
		// controller is released.
		super.onDestroy();
		AnimationResourceManage.getInstance().removeAllAnimation();
		getManage().leaveRoom();
		getManage().release();
		HttpUtils.getClient().cancelRequests(this, true);
		mPushStramerControler.onDestroy();
		UserInfoManage.getInstance().remove(mGiftControler);
		for (CustomGiftView customGiftView : mGiftViewList) {
			customGiftView.stopFetchDataTimer();
		}
		release();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the gift panel or the rank view first. Because of the short-circuit ||,
		// rankDismiss runs only when closeGiftView returns false. While live, back goes to
		// onBackoffClick instead of finishing. In both of these cases super is skipped, so the
		// default back handling does not start.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mGiftControler.closeGiftView()||mMoreControler.rankDismiss())
				return false;
			if (mPushStramerControler.isLivesStarted()) {
				mPushStramerControler.onBackoffClick();
				return false;
			}
			// close() finishes the activity and releases the manager, and the key event still
			// continues to super.onKeyDown.
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity hides the horn window before the default handling
		// runs.
		mChatControler.hiddEHornWindow();
		return super.onTouchEvent(event);
	}

	private void close() {
		finish();
		getManage().release();
	}

	@Override
	public void setBottomViewState(int visibility) {
		// During the full game the bottom buttons are left as they are. In the simple game the
		// requested visibility is also mirrored onto the bet view.
		if (liveState!=LiveState.LYGAMEING){
			mButtonView.setVisibility(visibility);
		}
		if (liveState==LiveState.LYGAMESIMPLE){
			if (visibility==View.VISIBLE){
				simpleBetViewShow();
			}else {
				simpleBetViewHide();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// The push-stream controller sees the result before the base class does.
		mPushStramerControler.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public AnchorRoomManage getManage() {
		// Created lazily so that every call in this class shares one manager, and the inherited
		// field is cast to AnchorRoomManage.
		if (mRoomManage == null) {
			mRoomManage = new AnchorRoomManage();
		}
		return (AnchorRoomManage) mRoomManage;
	}

	@Override
	public void networkChange() {

	}
	@Override
	public void startActivity(final Intent intent) {
		// Once the stream is live, leaving needs confirmation. Trace: the first call has no dialog
		// showing, so the hint dialog is built. Tapping btn_cancel_binding_phone calls
		// startActivity again while the dialog is still showing, which passes through at 452 and
		// then dismisses it. btn_determine_binding_phone only dismisses.
		if (!mPushStramerControler.isLivesStarted()){
			super.startActivity(intent);
		}else {
			if(dialog != null && dialog.isShowing()){
				super.startActivity(intent);
			}else {
				// The dialog is kept in a field so that the re-entrant startActivity call can see
				// that it is showing.
				dialog=new DialogTools(PhoneAnchorRoomActivity.this).displayHintDialog("继续前往可能造成直播中断","暂不前往", "继续前往",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.btn_cancel_binding_phone:
										startActivity(intent);
										dialog.dismiss();
										break;
									case R.id.btn_determine_binding_phone:
										dialog.dismiss();
										break;
									default:
										break;
								}
							}
						});
				dialog.show();
			}
		}
	}


}
