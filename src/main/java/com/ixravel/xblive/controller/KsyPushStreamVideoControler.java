/*
 * Runs an anchor's live push session from setup to end screen. init reads the stream type and
 * quality from the launching intent to choose a push URL and encoder settings, initStramer builds
 * a KSYStreamer with camera touch control and beauty filters, and a start fragment waits for a
 * title. When the fragment reports one, the stream starts; the streamer's open-success callback
 * runs a countdown and reports the live to the push manage under a name built from streamType, uid
 * and timeSec. Room events end the live, show the end fragment once (guarded by endViewIsShow) or
 * show a blocking message that finishes the activity. Lifecycle callbacks pause and resume the
 * camera preview and switch to audio-only while the activity is in the background.
 */
package com.ixravel.xblive.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.capture.camera.ICameraHintView;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyDenoiseFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.kit.KSYStreamerConfig;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.dialog.CameraSetingDialog;
import com.ixravel.xblive.entity.StreamerEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.NotifyRoom;
import com.ixravel.xblive.fragments.EndLiveFragment;
import com.ixravel.xblive.fragments.StartLiveFragment;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.interfaces.OnEndLiveListener;
import com.ixravel.xblive.interfaces.OnStartLiveLisener;
import com.ixravel.xblive.interfaces.StreamerFilterChangeEvent;
import com.ixravel.xblive.manage.ChatManage;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.manage.PushStreamVideoManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.InputKeyTools;
import com.ixravel.xblive.tools.KsyFilter.MyMoPiFilter;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.ShareChestsView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KsyPushStreamVideoControler extends
		ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener {
	private static final String TAG = "KsyPutStramerControler";
	private static final String TAG1 = "NewStreamLog";
	private KSYStreamerConfig.Builder builder;
	private StartLiveFragment mStartFragment;//开播界面
	private EndLiveFragment mEndLiveFragment;//关播界面
	private KSYStreamer mStreamer;
	private LoadingDialog mLoadingDialog;

	private boolean recording = false;
	private boolean ksyOpenSucc=false;
	private boolean livesStarted=false;
	private boolean preview = false;
	private boolean startViewIsShowing = true;
	private boolean face = false;
	private boolean isFlashOpened = false;
	private boolean cover = false;
	private boolean meiyanKG=true;
	private boolean endViewIsShow = false;
	private String mUrl;
	private String mUrl_KS = "rtmp://live-ks.example/live/ks";
	private String mUrl_PL = "rtmp://live-pl.example/live/"+"pl";
	private String mUrl_DN = "rtmp://live-dn.example/live/"+"dn";

	/**
	 * Casts whatever getManageByType returns for PUSHSTREAMVIDEO. Unlike the gift and chat getters
	 * below, it reads mRoomManage without a null check.
	 */
	private PushStreamVideoManage getPushVideoManage() {
		return (PushStreamVideoManage) getActivity().mRoomManage
				.getManageByType(RoomManageType.PUSHSTREAMVIDEO);
	}

	/**
	 * Returns null when the room manage is absent, and the KSYSHAREGETGIFT branch checks for that
	 * before use.
	 */
	private GiftManage pushGetGiftManage() {
		if (getActivity().mRoomManage != null) {
			return (GiftManage) getActivity().mRoomManage
					.getManageByType(RoomManageType.GIFT);
		} else
			return null;

	}

	private ChatManage getChatManage() {
		if (getActivity().mRoomManage != null) {
			return (ChatManage) getActivity().mRoomManage
					.getManageByType(RoomManageType.CHAT);
		} else
			return null;

	}

	/**
	 * Request codes that onActivityResult forwards to the start fragment.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	@Override
	public void onReceiveEvent(EventPublisher publisher, Object data) {
		if (data instanceof StreamerEvent) {
			StreamerEvent event = (StreamerEvent) data;
			switch (event.eventType) {
			case StartLive:
				// openLocationOK starts true and is replaced by the start fragment's choice in
				// streamerStart.
				if(openLocationOK){
					getPushVideoManage().getLocation();
				}
				Message msg=new Message();
				msg.what=1;
				((PhoneAnchorRoomActivity) getActivity()).mHandler.sendMessage(msg);
				break;
			case STARTTIMEOUT://后台直播超时
				livingRoomMessage("糟糕！有妖气堵塞了网络，小主试试重新开播？");
				break;
			case ENDTIMEOUT://后台关播超时
				// The backend did not confirm the end, so the live is closed locally. The end
				// screen gets the push manage's audience count and an empty income.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (!endViewIsShow) {
					getActivity().mLoadingView.show();
					getActivity().mLoadingView.show();
					mStreamer.stopStream();
					initEndView();
					// setEndMsg needs mEndLiveFragment, so it must come after initEndView.
					setEndMsg(getPushVideoManage().numAudience+"","");
					recording=false;
					livesStarted=false;
				}
				break;
			// Unlike ENDTIMEOUT, this path sets no end message on the fragment.
			case ENDSUCC://后台关播成功
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// endViewIsShow makes sure the end fragment is added only once, even when both
				// this event and a room "stop" notice arrive. ENDTIMEOUT checks it as well.
				if (!endViewIsShow) {
					getActivity().mLoadingView.show();
					mStreamer.stopStream();
					recording=false;
					livesStarted=false;
					initEndView();
				}
				break;

			case KSYSHAREGETGIFT:// 分享获取礼物
				ShareChestsView shareChests2 = new ShareChestsView(getActivity());
				// Icon URL is gift_icon_url + config name + ".png". Integer.valueOf throws
				// NumberFormatException if the gift count is not numeric.
				shareChests2.show(
						NetWorkInfo.gift_icon_url
								+ getPushVideoManage().shareGetGiftConfigName
								+ ".png",
						Integer.valueOf(getPushVideoManage().shareGetGiftGiftNum));
				if (pushGetGiftManage() != null) {
					pushGetGiftManage().requestShopGift();
				}
				if (getChatManage() != null) {
					getChatManage().sendShareBackMessage(
							getPushVideoManage().shareGetGiftInfo);
				}
				break;
				case BUNDLE:
				// event.data must be a Bundle here. Only type "KEY_INITINFO" slides
				// allFunctionView in.
				Bundle bundle= (Bundle) event.data;
				String type=bundle.getString("type");
				if ("KEY_INITINFO".equals(type)) {
					getActivity().allFunctionView.startAnimation(mAnimationShowFunction);
				}
				break;
				case NOTIFY:
					Notify notify = (Notify) event.data;
					// Both ban statuses end the live through the push manage and show a dialog
					// whose button finishes the activity.
					switch (notify.getControltype()) {
						case showStatus2:
							getPushVideoManage().endLive();
							livingRoomMessage("您的直播已被禁止！");
							break;
						case showStatus:
							getPushVideoManage().endLive();
							livingRoomMessage("您的直播已被禁止！");
							break;
					}
					break;
				default:
					break;
			}
		}
		if(data instanceof NotifyRoom){
			NotifyRoom notifyRoom = (NotifyRoom) data;
			// Only rType 0 is handled. A "stop" status ends the live with the audience and income
			// carried in the notice, unless the end view is already up.
			switch (notifyRoom.getrType()){
				case 0:
					String status=notifyRoom.getStatus();
					if ("stop".equals(status)&&!endViewIsShow) {
						getActivity().mLoadingView.show();
						mStreamer.stopStream();
						recording=false;
						livesStarted=false;
						initEndView();
						setEndMsg(notifyRoom.getAudienceNums(),notifyRoom.getAnchorIncomes());
					}
					break;
			}
		}
	}

	/**
	 * Maps intent extras onto the URL and static encoder settings. A missing or unknown streamType
	 * falls back to mUrl_DN; for example, "pl" selects mUrl_PL. Quality "high", "middle" and "low"
	 * give 3, 2 and 1, and anything else, including a missing extra, gives 2.
	 */
	private void init() {
		streamType = getActivity().getIntent().getStringExtra("streamType");
		if (streamType == null)
			streamType = "dn";
		switch (streamType) {
			case "ks":
				mUrl = mUrl_KS;
				break;
			case "pl":
				mUrl = mUrl_PL;
				break;
			case "dn":
				mUrl = mUrl_DN;
				break;
			default:
				mUrl = mUrl_DN;
				break;
		}
		quality = getActivity().getIntent().getStringExtra("quality");
		if (quality == null)
			quality = "";
		switch (quality) {
			case "high":
				VIDEO_RESOLUTION = 3;
				break;
			case "middle":
				VIDEO_RESOLUTION = 2;
				break;
			case "low":
				VIDEO_RESOLUTION = 1;
				break;
			default:
				VIDEO_RESOLUTION = 2;
				break;
		}

		// These assignments replace the static initial values (500/600/250 kbps), so with this run
		// the bitrate floats between 400 and 1000 kbps and starts at 700. The fields are static,
		// so the values stay in place for any later instance.
		FRAME_RATE = 12;
		VIDEO_BITRATE = 700;
		VIDEO_MAXBITRATE = 1000;
		VIDEO_MINBITRATE = 400;
		AUDIO_BITRATE = 48;
		AUTO_ADJUST_BITRATE = false;
		LANDSCAPE = false;

		ENCODE_METHOD = 3;
		BEAUTY = 19;
	}

	/**
	 * 金山云推流参数
	 */
	private View mWindow;
	private PopupWindow mPopupWindow;
	private Animation mAnimationShowFunction;
	private Animation mAnimationHiddeFunction;
	private FragmentManager fragmentManager;
	private String liveTitle;//直播标题
	private String quality;//分辨率
	private String timeSec;//当前时间
	private LinearLayout flash;
	private ImageView flash_img;
	private TextView flash_tv;
	private LinearLayout rotate;
	private LinearLayout meiyan;
	private ImageView meiyan_img;
	private TextView meiyan_tv;
	private TextView countDown;
	private String streamType;
	private String roomPoster;//直播间背景图

	/**
	 * Written only in onPause among the shown methods.
	 */
	private volatile long inTime;
	private volatile long outTime;

	private volatile boolean mAcitivityResumed = false;// 是否可见
	private volatile boolean mAcitivityPaused = false;// 是否可见
	private volatile boolean mAcitivityStop = false;// 是否可见
	/**
	 * Set by liveRestart so the next open-success info reports startLive again.
	 */
	private volatile boolean mRestartTime=false;
	/**
	 * Static and public, so these are shared by every instance. initStramer reads them after init
	 * has overwritten them.
	 */
	public static int FRAME_RATE = 12;// 传入视频帧率。也称为fps。
	public static int VIDEO_BITRATE = 500;// 传入指定的编码码率初始值，单位kbps。
	public static int VIDEO_MAXBITRATE = 600;// 传入指定的编码码率最大值，单位kbps。
	public static int VIDEO_MINBITRATE = 250;// 传入指定的编码码率最小值，单位kbps。
	public static int AUDIO_BITRATE = 48; // 传入音频码率，支持28或48或64，单位kbps。推荐48 ，音质已经非常不错。

	public static int VIDEO_RESOLUTION = 1;
	/**
	 * 设置运行过程中码率是否自适应调节。 true表示不能自适应，使用固定码率传输，编码码率值就为bitrate；
	 * false表示根据网络拥塞情况自适应调整码率，但是编码码率会再一个区间浮动，为minbitrate~maxbitrate。
	 * 当网络状况允许的情况下，码率会升到配置的最大值，以获取更好的画质。
	 */
	public static boolean AUTO_ADJUST_BITRATE = false;

	/**
	 * 设置是否横屏采集 true表示会横屏采集，且编码也是横的；false表示竖屏采集，编码采用默认竖向编码
	 */
	public static boolean LANDSCAPE = false;
	/**
	 * 设置编码方式：软编，硬编，软编硬编自适应，默认为软编=1，硬编，=2自适应=3
	 */
	public static int ENCODE_METHOD = 3;

	/**
	 * 设置美颜等级0-100，97关闭
	 */
	public static int BEAUTY = 19;

	private boolean openLocationOK=true;

	/**
	 * Must run after init, because it reads mUrl and the static settings. The push URL is mUrl +
	 * uid + "_" + timeSec; for example, uid 42 and timeSec 1234 give mUrl + "42_1234". The same
	 * timeSec is reused in every startLive report, so the reported name matches the pushed stream.
	 */
	public void initStramer() {

		timeSec= String.valueOf(System.currentTimeMillis() / 1000);
		mStreamer = new KSYStreamer(getActivity());
		mStreamer.setUrl(mUrl + AppData.uid + "_" + timeSec);
		Log.i("streamerUrl", mUrl + AppData.uid + "_" + timeSec);
		//设置预览分辨率,录制采集的原始分辨率
		mStreamer.setPreviewResolution(VIDEO_RESOLUTION);
		mStreamer.setTargetResolution(VIDEO_RESOLUTION);
		mStreamer.setPreviewFps(FRAME_RATE);
		mStreamer.setTargetFps(FRAME_RATE);
		mStreamer.setVideoKBitrate(VIDEO_BITRATE, VIDEO_MAXBITRATE,
				VIDEO_MINBITRATE);
		// Audio is captured at 44100 Hz.
		mStreamer.setAudioSampleRate(44100);
		mStreamer.setAudioKBitrate(AUDIO_BITRATE);
		mStreamer.setEncodeMethod(ENCODE_METHOD);
		mStreamer.setRotateDegrees(0);
		mStreamer.setDisplayPreview(getActivity().mGlSurfaceView);
		mStreamer.setEnableStreamStatModule(true);
		mStreamer.setFrontCameraMirror(true);
		mStreamer.setMuteAudio(false);
		mStreamer.setEnableAudioPreview(false);
		mStreamer.setOnInfoListener(mOnInfoListener);
		mStreamer.setOnErrorListener(mOnErrorListener);
		mStreamer.setEnableImgBufBeauty(true);//设置使用第三方美颜算法
		mStreamer.setIFrameInterval( 2.0f);
		mStreamer.enableDebugLog(true);
		// Touch events on the GL preview drive camera zoom and tap focus, with feedback drawn in
		// the camera_hint view.
		CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
		cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
		getActivity().mGlSurfaceView.setOnTouchListener(cameraTouchHelper);
		cameraTouchHelper.setCameraHintView((ICameraHintView)getActivity().findViewById(R.id.camera_hint));
		cameraTouchHelper.setEnableZoom(true);
		cameraTouchHelper.setEnableTouchFocus(true);
		//美颜初始化
		LinkedList<ImgFilterBase> filters = new LinkedList<ImgFilterBase>();
		filters.add(new ImgBeautyDenoiseFilter(mStreamer.getGLRender()));//美颜算法2
		filters.add(new ImgBeautySmoothFilter(mStreamer.getGLRender()));//美颜算法2
		mStreamer.getImgTexFilterMgt().setFilter(filters);
		mStreamer.getImgTexFilterMgt().setOnErrorListener(
				new ImgFilterBase.OnErrorListener() {
					@Override
					public void onError(ImgTexFilterBase filter, int errno) {
						mStreamer.getImgTexFilterMgt()
								.setFilter(
										new ImgBeautyDenoiseFilter(mStreamer
												.getGLRender()));
					}
				});
		mStreamer.setEnableCameraMirror(true);
	}

	@Override
	public void initView() {
		init();
		mLoadingDialog = new LoadingDialog(getActivity(),
				R.style.dialdlg);

		initStartFragment();
		initAnimation();
		getActivity().mLoadingView.hide();
		getActivity().mButtonSet.setOnClickListener(this);
		getActivity().mButtonBack.setOnClickListener(this);
		getActivity().mButtonBack.setOnClickListener(this);
		initStramer();
	}

	/**
	 * 初始化开播界面
	 */
	private void initStartFragment() {
		// Puts the start fragment over room_main and hides layout_view2 and the surface until
		// startLive shows them again.
		mStartFragment = new StartLiveFragment();
		mStartFragment.setOnStartLiveLisener(mOnStartLiveLisener);
		fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.room_main, mStartFragment).commit();
		getActivity().layout_view2.setVisibility(View.INVISIBLE);
		getActivity().surface.setVisibility(View.INVISIBLE);
	}

	private void initAnimation() {
		mAnimationShowFunction = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_in);
		mAnimationHiddeFunction = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_out);
		// The hide listener sets allFunctionView to GONE once the slide-out ends. The show
		// listener does nothing.
		mAnimationShowFunction.setAnimationListener(new showFunctionListener());
		mAnimationHiddeFunction
				.setAnimationListener(new hiddeFunctionListener());
	}

	private OnStartLiveLisener mOnStartLiveLisener = new OnStartLiveLisener() {
		@Override
		public void onStartLiveLisener(String title,boolean openLocation) {
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			// commitAllowingStateLoss lets the removal go through even after the activity state
			// has been saved.
			transaction.remove(mStartFragment).commitAllowingStateLoss();
			streamerStart(title,openLocation);
		}
	};
	class hiddeFunctionListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			getActivity().allFunctionView.setVisibility(View.GONE);
		}
	}

	class showFunctionListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}

	/**
	 * 开播
	 */
	public void streamerStart(String title,boolean open){
		openLocationOK=open;
		liveTitle=title;
		livesStarted=true;
		startLive();
	}

	/**
	 * 初始化结束界面
	 */
	private void initEndView(){
		// Adds the end fragment over authorphonelive_surface and sets endViewIsShow, so every
		// later end path skips this block. It then sends what=2 to the activity handler.
		mEndLiveFragment = new EndLiveFragment();
		mEndLiveFragment.setOnEndLiveListener(mOnEndLiveListener);
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.add(R.id.authorphonelive_surface, mEndLiveFragment).commit();
		endViewIsShow=true;
		Message msg=new Message();
		msg.what=2;
		((PhoneAnchorRoomActivity) getActivity()).mHandler.sendMessage(msg);
	}

	public void setEndMsg(String audience, String income){
		mEndLiveFragment.setEndMsg(audience,income);
	}
	private OnEndLiveListener mOnEndLiveListener = new OnEndLiveListener() {
		// Leaving the end screen either finishes the activity or switches the anchor into the room
		// as a viewer.
		@Override
		public void onEndLive() {
			getActivity().finish();
		}

		@Override
		public void onAnchorToAudiencr() {
			anchorToAudiencr();
		}
	};


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_set:
				CameraSetingDialog dlg=new CameraSetingDialog(getActivity(), proFilter, mFilterChangeEvent);
				dlg.show();
				dlg.setDialogState(face,isFlashOpened,meiyanKG);
				break;
			case R.id.btn_back:
				onBackoffClick();
				break;
		}
	}

	/**
	 * Beauty level shown in the settings dialog: 100 for the default chain, 0 when beauty is off,
	 * otherwise the slider value.
	 */
	private int proFilter=100;
	private StreamerFilterChangeEvent mFilterChangeEvent = new StreamerFilterChangeEvent() {
		@Override
		public void MpFilterChange(int progress) {
			proFilter=progress;
			MyMoPiFilter myWhitenFilter = new MyMoPiFilter(mStreamer.getGLRender(),(100-progress)*1.5f);// 磨皮
			LinkedList<ImgTexFilter> filters = new LinkedList<>();
			filters.add(myWhitenFilter);
			mStreamer.getImgTexFilterMgt().setFilter(filters);
			meiyanKG=true;
		}

		@Override
		public void HrFilterChange(int progress) {

		}

		@Override
		public void openFilter() {
			if (!meiyanKG) {
				LinkedList<ImgFilterBase> filters = new LinkedList<>();
				filters.add(new ImgBeautyDenoiseFilter(mStreamer.getGLRender()));// 进行图像处理——美颜1
				filters.add(new ImgBeautySmoothFilter(mStreamer.getGLRender()));// 进行图像处理——美颜2
				mStreamer.getImgTexFilterMgt().setFilter(filters);
				proFilter=100;
				meiyanKG = true;
			} else {
				mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(),0);
				proFilter=0;
				meiyanKG = false;
			}
		}

		@Override
		public void adviseFilter() {
			meiyanKG=true;
			LinkedList<ImgFilterBase> filters = new LinkedList<>();
			filters.add(new ImgBeautyDenoiseFilter(mStreamer.getGLRender()));// 进行图像处理——美颜
			filters.add(new ImgBeautySmoothFilter(mStreamer.getGLRender()));// 进行图像处理——美颜
			mStreamer.getImgTexFilterMgt().setFilter(filters);
			proFilter=100;
		}

		@Override
		public void flashOpen() {
			onFlashClick();
		}

		@Override
		public void switchCamear() {
			onSwitchCamClick();
		}

		@Override
		public void openLianMai() {
			CustomToast.showToast("该功能尚未开启，敬请期待");
		}

		@Override
		public void liveMission() {
			CustomToast.showToast("该功能尚未开启，敬请期待");
		}
	};

	/**
	 * recording is still false on the first call, so startOrend calls startStream. Success is
	 * reported later through onInfo.
	 */
	public void startLive() {
		preview=true;
		getActivity().layout_view2.setVisibility(View.VISIBLE);
		getActivity().surface.setVisibility(View.VISIBLE);
		startOrend();
	}

	public void showSetChange() {
		// Builds the settings popup and wires its flash, camera and beauty rows to onClick. The
		// popup is not shown here.
		mWindow = getActivity().getLayoutInflater().inflate(
				R.layout.phonelive_set_window, null);
		mPopupWindow = new PopupWindow(mWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.type_change_window_bg));
		flash = (LinearLayout) mWindow.findViewById(R.id.flash);
		flash_img = (ImageView) mWindow.findViewById(R.id.flash_image);
		flash_tv = (TextView) mWindow.findViewById(R.id.flash_textview);
		rotate = (LinearLayout) mWindow.findViewById(R.id.switch_cam);
		meiyan = (LinearLayout) mWindow.findViewById(R.id.switch_meiyan);
		meiyan_img = (ImageView) mWindow.findViewById(R.id.switch_meiyan_img);
		meiyan_tv = (TextView) mWindow.findViewById(R.id.switch_meiyan_tv);
		flash.setOnClickListener(this);
		rotate.setOnClickListener(this);
		meiyan.setOnClickListener(this);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		flash.setOnClickListener(this);
		rotate.setOnClickListener(this);
	}

	private void setListenerToRootView() {
		final View rootView = getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Checks on every global layout pass whether the soft keyboard is shown.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (InputKeyTools.isKeyboardShown(rootView)) {

						} else {

						}
					}
				});
	}

	/**
	 * Toggles pushing based on recording. The flags change only when the streamer call returns
	 * true, so a failed start leaves recording false.
	 */
	public void startOrend() {
		if (recording) {
			if (mStreamer.stopStream()) {
				recording=false;
				livesStarted=false;
			}
		} else {
			if (mStreamer.startStream()) {
				recording=true;
			livesStarted=true;
			}
		}
	}
	public boolean isLivesStarted(){
		return livesStarted;
	}

	/**
	 * 退出事件确认
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Does nothing until the live has started. "Yes" shows a non-cancelable loading dialog and
	 * asks the push manage to end the live. The ENDSUCC or ENDTIMEOUT event dismisses that dialog
	 * later.
	 */
	public void onBackoffClick() {
		if (livesStarted) {
			AlertDialog.Builder backDialog = new AlertDialog.Builder(
					getActivity(), 4);
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_endlive, null);
			mAlertDialog = backDialog.create();
			mAlertDialog.setView(v);
			v.findViewById(R.id.dialog_view_yes).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLoadingDialog.setCancelable(false);
							if(!mLoadingDialog.isShowing()){
								mLoadingDialog.show();
							}
							getPushVideoManage().endLive();
							mAlertDialog.dismiss();
						}
					});
			v.findViewById(R.id.dialog_view_no).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
						}
					});
			mAlertDialog.show();
		}
	}

	/**
	 * 按钮提示信息弹窗
	 */
	private void livingRoomMessage(String info) {
		// Non-cancelable dialog whose only button finishes the activity. It is skipped when the
		// activity is already finishing.
		final Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_message, null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(info);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
		btn_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		if(!getActivity().isFinishing())
			dialog.show();
	}

	private void countDownTime() {
		// Runs four passes of 1000 ms each (one run plus three repeats, reversing direction). Each
		// repeat lowers count, so the text reads 3, 2, 1, and the view is hidden at the end. The
		// update listener scales the text between 1.0 and 2.0.
		count = 4;
		countDown = (TextView) getActivity().findViewById(R.id.startlive_countdown);
		ObjectAnimator animator = ObjectAnimator.ofFloat(countDown, "zhy", 1.0F,
				2.0F).setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				// 在这里处理数字特效
				count--;
				countDown.setText("" + count);
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				countDown.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		animator.setRepeatCount(3);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();// 1到2
				countDown.setScaleX(cVal);
				countDown.setScaleY(cVal);
			}
		});
		animator.start();
	}

	private int count;
	private long lastClickTime = 0;

	/**
	 * Ignores clicks less than 1000 ms after the last accepted one. If the back button was
	 * selected, the click only deselects it and the camera does not switch. After a switch,
	 * isFlashOpened is reset to false.
	 */
	private void onSwitchCamClick() {
		long curTime = System.currentTimeMillis();
		if ((curTime - lastClickTime) >= 1000) {
			lastClickTime = curTime;
			if (!clearState()) {
				face = !face;
				isFlashOpened = false;
				mStreamer.switchCamera();
			}
		}
	}

	private void onFlashClick() {
		// isFlashOpened mirrors the torch state and is passed to the settings dialog.
		if (isFlashOpened) {
			mStreamer.toggleTorch(false);
			isFlashOpened = false;
		} else {
			mStreamer.toggleTorch(true);
			isFlashOpened = true;
		}
	}

	/**
	 * 清除其他状态
	 */
	private boolean clearState() {
		// ORs together the results of the clear helpers, so it is true if any state was cleared.
		boolean subState = false;
		subState |= clearBackoff();
		return subState;
	}

	private boolean clearBackoff() {
		boolean subState = false;
		if (getActivity().mButtonBack.isSelected()) {
			getActivity().mButtonBack.setSelected(false);
			subState = true;
		}
		return subState;
	}

	private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
		@Override
		public void onInfo(int what, int msg1, int msg2) {
			switch (what) {
				case 0:
					Log.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
					if(startViewIsShowing){
						getActivity().mLoadingView.hide();
						countDownTime();

						getPushVideoManage().startLive(streamType + AppData.uid + "_" + timeSec, ""+liveTitle,
								AppData.liveXB, 0,
								AppData.intervalDuration);
						startViewIsShowing=false;
						ksyOpenSucc=true;
					}else if(mRestartTime){
						System.out.println("AppData.liveXB"+AppData.liveXB);
						getPushVideoManage().startLive(streamType + AppData.uid + "_" + timeSec,
								""+liveTitle,
								AppData.liveXB, 0,
								AppData.intervalDuration);
						mRestartTime=false;
					}
					break;
				case 1000:
					Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
					break;
				case 3001:
					break;
				case 3002:
					break;
				case 3003:
					break;
				default:
					Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: "
							+ msg2);
					break;
			}
		}
	};

	private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
		@Override
		public void onError(int what, int msg1, int msg2) {
			// This switch only logs the error codes.
			switch (what) {
			case -1009:
				Log.i("NewStreamLog",
						"KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
				break;

			case -1006:
				Log.i("NewStreamLog",
						"KSY_STREAMER_ERROR_CONNECT_FAILED");
				break;

			case -1010:
				Log.i("NewStreamLog",
						"KSY_STREAMER_ERROR_PUBLISH_FAILED");
				break;

			case -1007:
				Log.i("NewStreamLog",
						"KSY_STREAMER_ERROR_CONNECT_BREAKED");
				break;

			case -2004:
				Log.i("NewStreamLog",
						"KSY_STREAMER_ERROR_AV_ASYNC " + msg1
								+ "ms");
				break;

			case -1003:
				Log.i("NewStreamLog",
						"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
				break;

			case -1004:
				Log.i("NewStreamLog",
						"KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
				break;

			case -1008:
				Log.i("NewStreamLog",
						"KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
				break;

			case -1011:
				Log.i("NewStreamLog",
						"KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
				break;

			case -2003:
				Log.i("NewStreamLog",
						"KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
				break;

			case -2005:
				Log.i("NewStreamLog",
						"KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
				break;

			case -2002:
				Log.i("NewStreamLog",
						"KSY_STREAMER_CAMERA_ERROR_START_FAILED");
				break;

			case -2001:
				Log.i("NewStreamLog",
						"KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
				break;

			case -2006:
				Log.i("NewStreamLog",
						"KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
				break;
			default:
				Log.i("NewStreamLog", "what=" + what + " msg1=" + msg1
						+ " msg2=" + msg2);
				break;
			}
			// Decides recovery. Unlisted codes stop the stream and restart it after 3000 ms
			// through mHandler. The audio recorder and camera codes logged above are only logged
			// again. For -2006, the camera preview is stopped and an empty task is posted after
			// 5000 ms.
			switch (what) {
			default:
				// 其余错误：断开后延时重新推流
				mStreamer.stopStream();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mStreamer.startStream();
					}
				}, 3000);
				break;
			case -2003:
			case -2005:
			case -2002:
			case -2001:
				Log.d("NewStreamLog", "未知错误");
				break;
			case -2006:
				mStreamer.stopCameraPreview();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 5000);
				break;
			}
		}
	};

	/**
	 * Carries the delayed restarts posted by onError. onDestroy clears its queue and sets it to
	 * null.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private StatsLogReport.OnLogEventListener mOnLogListener = new StatsLogReport.OnLogEventListener() {

		@Override
		public void onLogEvent(StringBuilder singleLog) {
		}
	};

	/**
	 * 后台暂停直播计时
	 */
	Handler postSendHandler = new Handler();
	/**
	 * Reports a pause to the push manage. onDestroy removes it from postSendHandler if it is
	 * pending.
	 */
	class PostSend implements Runnable {
		@Override
		public void run() {
			getPushVideoManage().pauseLive();
		}
	};
	PostSend postSend = new PostSend();
	public void onStart() {
	}

	public void onRestart() {
	}

	/**
	 * Brings the camera back. If the streamer is still recording, it restores video and audio and
	 * reports startLive again under the same stream name.
	 */
	public void onResume() {
		if(mStreamer!=null){
			mStreamer.onResume();
			mStreamer.startCameraPreview();
			if (mStreamer.isRecording()) {
				mStreamer.setAudioOnly(false);
				mStreamer.setMuteAudio(false);
				getPushVideoManage().startLive(streamType + AppData.uid + "_" + timeSec, ""+liveTitle,
						AppData.liveXB, 0,
						AppData.intervalDuration);
			}
		}
		if(livesStarted){
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/**
	 * Mirrors onResume: it stops the preview and, while recording, mutes the audio, pushes audio
	 * only and reports pauseLive.
	 */
	public void onPause() {
		if(mStreamer!=null){
			mStreamer.onPause();
			mStreamer.stopCameraPreview();
			if (mStreamer.isRecording()) {
				mStreamer.setMuteAudio(true);
				mStreamer.setAudioOnly(true);
				getPushVideoManage().pauseLive();
			}
		}
		mAcitivityResumed=false;
		mAcitivityPaused=true;
	}

	public void onStop() {
	}

	/**
	 * 线程池
	 */
	ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Cancels pending work before releasing the streamer. Clearing mHandler drops any queued 3000
	 * ms restart, so startStream is not called on a released streamer from that queue.
	 */
	public void onDestroy() {
		if(postSend!=null){
			postSendHandler.removeCallbacks(postSend);
		}
		if (mStreamer != null) {
			mStreamer.stopStream();
			mStreamer.release();
		}
		executorService.shutdownNow();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);//移除所有未处理消息
			mHandler = null;
		}
	}

	/**
	 * Stops the stream and restarts it 2000 ms later on a Handler bound to the calling thread's
	 * looper. mRestartTime makes onInfo report startLive again once the stream reopens.
	 */
	public void liveRestart(){
		mRestartTime=true;
		mStreamer.stopStream();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mStreamer.startStream();
			}
		},2000);

	}
	public void anchorToAudiencr(){
		// Opens the anchor's own room with uid, 2 and the poster, then closes this screen.
		MethodTools.jumpToLivingRoom(getActivity(), AppData.uid, 2,AppData.poster);
		getActivity().finish();
	}

	private int payLb = 0;
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only gallery and crop results go to the start fragment. Other request codes are ignored.
		if(requestCode==PHOTO_REQUEST_GALLERY ||requestCode==PHOTO_REQUEST_CUT) {
			mStartFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
