package com.ixravel.xblive.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.TestEx;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.controller.SicBoSimpleViewContorler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

	public static LiveGift selectGift;
	public  static String userId;
	private ListView list_chat;
	ListView list_record;
	public LiveRoomInfo roomInfo;
	private RoomHoster hoster;
	JSONObject vistorInfo;
	private ImageView iv_stt;

	boolean isLogin = false;
	String username;
	ChatUser currentUser;
	boolean showEffects=true;

	SquareLiveChatAdapter adapter;
	ChatInputDialog dialog;
	View parent;
	TextView tv_left_cash;
	private TextView no_input_view;
	public RelativeLayout relayout_live;
	private SicBoSimpleViewContorler mSicBoSimpleViewControler;
	private MHandler mhandler;

	public NewbieGuideTip newbieGuide;

	/**
	 * Stops every timer and drops view references so no task or adapter outlives the activity.
	 * Each task is cancelled before its timer, and each field is nulled so a repeat call skips it.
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

		// Assumes both list views were set up. A null list_chat or list_record throws here.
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

	public void stopSicBoGame() {
		// a running game (status 2) is marked as left before leaving the room
		if (SicBoGameService.getInstance().mCurrentGameStatus == 2) {
			SicBoGameService.getInstance().mCurrentGameStatus = 3;
			SicBoGameService.getInstance().leaveRoom();
		}
		// The controller is always removed, whether or not a game was running.
		SicBoGameService.getInstance().remove(mSicBoSimpleViewControler);
	}

	@Override
	public void finish() {
		// Video and the sic bo game are stopped before super.finish, so the room is left while the
		// activity still exists.
		releaseVideo();
		stopCoinTimer();
		stopSicBoGame();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");

		// Cancels in-flight requests tied to this activity so handlers such as the one in
		// loginToRoom do not touch views after teardown.
		HttpUtils.getClient().cancelRequests(this, true);
		// A null token removes every pending callback and message, not only one kind.
		mhandler.removeCallbacksAndMessages(null);
		mhandler.reference.clear();
		// Swaps in an empty layout before releaseView, so the shared video view leaves this
		// activity's hierarchy.
		setContentView(R.layout.empty_view);
		VideoViewManager.getInstance().releaseView(relayout_live);

		MethodTools.writeLog("=================================================\n");

		TestEx.release();

		unregeditReceiver();
		// Runs last, after the receivers are unregistered, and before super.onDestroy.
		setDataNull();
		
		super.onDestroy();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	int repeatEnter = 0;

	private void loginToRoom() {
		initAttente();
		TestEx.removeAllOn();
		repeatEnter = 0;
		// The session ID goes both in the query string and in the params.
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
						// The forbid, guard, vip, level and cash fields are refreshed only for a
						// logged-in visitor. Otherwise they keep their earlier values.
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
							// Any guardLevel other than "0" counts as a guard. The same rule
							// applies to vipLevel below.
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
							// The cash is truncated, not rounded. For example, 12.9 shows as "12".
							tv_left_cash.setText(String.valueOf((long) vistorInfo.getDouble("cash")));

							// Chat is re-enabled only if the input is currently blocked and the
							// rich level meets the private chat limit.
							if (rich_level >= AppData.richerConfig.privateChatLevelLimit
									&& no_input_view.getVisibility() == View.VISIBLE) {

								setChatEnable();
							}
						}
						
						// The watch timer runs only while the room reports liveStatus 1.
						if (roomInfo.liveStatus == 1) {
							startWatchTimer();
						}

						if (VideoViewManager.getInstance().isPlaying()) {
							checkStatu();
						}

					} else {
						// A non-zero code shows the server's info text. A JSONException anywhere
						// above is silently dropped.
						String info = response.getString("info");
						LivingRoomMessage(info);
					}
				} catch (JSONException e) {
					
				}
			};
		});
	}

	public boolean forbid = false;
	public boolean isVip = false;

	public boolean isGuard = false;
	public int rich_level;

	Timer bangTimer;
	TimerTask bangTask;

	Timer durationTimer;
	TimerTask durationTask;

	Timer watchTimer;
	TimerTask watchTask;

	Timer balanceTimer;
	TimerTask balanceTask;

	Timer noticeTimer;
	TimerTask noticeTask;

	Timer broadcastTimer;
	TimerTask broadTask;

	Timer giftMsgTimer;
	TimerTask giftMsgTask;

	Timer tipTimer;
	TimerTask tipTask;

	private DrawableCenterRadioButton rb_live_chat;
	
	@Override
	protected void onResume() {
		super.onResume();
		// showEffects is true only between onResume and onPause.
		showEffects=true;
		// The sic bo view is resumed only when the chat tab is selected.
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

}
