package com.ixravel.xblive.activities;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.TopLine;
import com.ixravel.xblive.entity.TopLineButton;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.SingRankView;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	private RoomHoster hoster;
	boolean rewardBox;

	/**
	 * Filled only when the room's activity has rewardBox equal to 1. Until then rewardConfig stays
	 * null.
	 */
	public class RewardConfig {
		String rewardBoxUrl;
		int getCoinTime;
	}

	RewardConfig rewardConfig;

	/**
	 * Static, so the value is shared by all instances. It is the room path segment of the enter
	 * URL.
	 */
	public static String userId;
	JSONObject vistorInfo;
	boolean visitor_enter;

	View live_cursor; // 封装下沉细条的对象
	private int currentItem; // 当前的页卡索引

	// 二楼布局对象
	private HorizontalScrollView broad_scroll_view;
	private RadioGroup rg_live;
	private TextView tv_pub;
	private TextView tv_charm;
	private TextView tv_fans;
	public EditText et_anchor;
	private TextView tv_live_nickname;
	private ImageView iv_anchor_level;
	private ImageView iv_zf_level;
	private ImageView iv_anchor_expression; // 表情按钮
	private ImageView iv_horn; // 小喇叭按钮
	TextView tv_left_cash;
	TextView tv_msg_count;
	public RelativeLayout relayout_live; // 最底层的view
	ViewPager vp_audience;
	private TextView aud_vip;
	private TextView aud_manage;
	private TextView aud_normal;
	int red_value;
	private TextView tv_red_count;

	// 打开礼物的view控件
	View gift_view;
	View get_coin_view;

	// 顶部布局对象
	private ImageView ib_live_attente;
	private ImageView ib_live_return;
	private TextView ib_live_personal;
	private TextView ib_live_refresh;
	private TextView ib_live_report;
	private ImageView ib_live_share;
	private TextView ib_live_feedback;
	private ImageView ib_more_menu;

	// 列表框
	private ListView list_chat;
	SquareLiveChatAdapter adapter;
	PrivateChatAdapter priAdapter;
	GiftRecordAdapter recordAdapter;

	// 百大排行相关属性
	private SingRankView rankView;

	// 播放状态框
	private LinearLayout reLayout_live_bottom;
	private LinearLayout view_pause;
	private ImageView iv_poster;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	// 私聊状态框
	CheckBox cbChatType;
	ImageView iv_msg_mark;

	int charms;
	int fans = 0;
	RequestParams bangParams;
	String bangUrl;
	TimerTask bangTask;
	Timer bangTimer;
	TimerTask durationTask;
	Timer durationTimer;
	long playTime;
	/**
	 * 0 means no entry-time measurement is pending.
	 */
	long enterRoomTime;
	Drawable familyBadge;
	private MHandler mhandler;
	private LoginRoomData roomData;
	public LiveRoomInfo roomInfo;
	String username;

	private ImageView iv_stt;

	boolean isLogin = false;
	public boolean forbid = false;
	// 是否包月
	public boolean isVip = false;
	public boolean isGuard = false;
	public int rich_level;
	public String textHead = null;
	public ToUser toUser;
	boolean guiding = false;
	/**
	 * True while the input holds the private-chat tag.
	 */
	public boolean quietly = false;

	ChatUser currentUser;

	/**
	 * 初始化页卡下方的指示条
	 */
	private void initeCursor() {
		live_cursor = findViewById(R.id.page_select_bar);
		// The indicator is a quarter of the screen wide, e.g. 1080 px gives 270 px.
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

		// Tabs 0, 1 and 2 of vp_audience belong to aud_vip, aud_manage and aud_normal.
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
				// Private chat requires rich_level to be at least privateChatLevelLimit and a
				// chosen toUser. Otherwise input is disabled with a reason.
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
					// When leaving private chat, the text is re-tagged only if it still starts
					// with the private-chat head.
					if (quietly) {
						quietly = false;
						String content = et_anchor.getText().toString();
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
		// Returning true consumes every touch, so the user cannot scroll this view.
		broad_scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initRoomData() {
		if (NetworkState.isNetWorkConnected(this)) {
			String enterUrl = NetWorkInfo.room_url + userId + "/enterroom?PHPSESSID=" + AppData.sessionID;
			// Only set when no measurement is pending, so retries after a failure keep the first
			// start time. The value is cleared again once the entry time is logged.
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

							// First-entry setup (node login, no-live view, recommendations, watch
							// timer) runs only while roomData is still null.
							if (roomData == null) {
								loginToNodeJs();
								initNoLiveView();
								setRecommend();
								if (roomInfo.liveStatus == 1)
									startWatchTimer();
							}
							JSONObject activity = data.getJSONObject("roomInfo").getJSONObject("activity");
							try {
								// A missing "rewardBox" or "rewardConfig" key throws and is
								// swallowed, leaving rewardBox and rewardConfig as they were.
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
								// A count of zero does not hide a badge that is already visible.
								if (red_value > 0) {
									tv_red_count.setText(String.valueOf(red_value));
									tv_red_count.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}

							// These are static fields, so a URL from an earlier room stays in
							// place when the key is absent.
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

							if (!activity.isNull("sttGiftBtn")) {
								// The icon URL is gift_icon_url plus the configName plus ".png". A
								// tap sends one of this gift, or asks guests to log in.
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
							isLogin = vistorInfo.getBoolean("isLogin");
							if (isLogin) {
								if ("1".equals(vistorInfo.getString("forbid"))) {
									forbid = true;
									setChatDisable("您已被禁言");
								} else {
									// Chat is re-enabled only when this activity had set forbid
									// itself, so a refresh does not undo a disable made for
									// another reason.
									if (forbid) {
										forbid = false;
										setChatEnable();
									}
								}
								// Any guardLevel other than the string "0" counts as a guard. The
								// same rule applies to vipLevel.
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

								rich_level = Integer.parseInt(vistorInfo.getString("richerLevel"));

								username = vistorInfo.getString("name");
								adapter.setString(username);
								// The cast truncates toward zero, so a balance of 12.9 shows as
								// "12".
								tv_left_cash.setText(String.valueOf((long) vistorInfo.getDouble("cash")));
							} else {
								visitor_enter = true;
							}
							if (enterRoomTime != 0) {
								// Nanoseconds to milliseconds: a difference of 250,000,000 ns logs
								// as "EnterRoom:250".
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
							// guiding makes the newbie guide start at most once per activity, even
							// when room data is reloaded.
							if ((roomInfo.liveStatus == 1 || roomInfo.isOpenVideo == 1) && !guiding) {
								guiding = true;
								startNewbieGuide();
							}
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
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Any failure repeats the whole enter request straight away. Retrying stops
					// only when NetworkState reports no connection at the next call.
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
		// The old duration timer is cancelled first so that repeated calls never leave two timers
		// ticking.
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
					// playTime is kept in minutes: each tick fires every 6 minutes (360,000 ms)
					// and adds 6. It is written on the timer thread and shown through handler
					// message 31.
					playTime = playTime + 6;
					Message msg = new Message();
					msg.what = 31;
					mhandler.sendMessage(msg);
				}
			};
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

		// Asks the rank endpoint for the top 10 entries.
		bangParams = new RequestParams();
		bangParams.put("topNum", "10");
		bangUrl = NetWorkInfo.room_url + roomInfo.roomId + "/rank?PHPSESSID=" + AppData.sessionID;
		// The previous rank timer is stopped and purged before a new one is scheduled, so the
		// ranking is polled by only one timer.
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
				msg.what = 32;
				mhandler.sendMessage(msg);
			}
		};
		// The first refresh fires immediately. After that it repeats every LiveRankTime seconds,
		// e.g. 30 gives 30,000 ms, via handler message 32.
		bangTimer.schedule(bangTask, 0, AppData.LiveRankTime * 1000);

	}

}
