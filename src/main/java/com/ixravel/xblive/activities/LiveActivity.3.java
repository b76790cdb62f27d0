package com.ixravel.xblive.activities;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.entity.TopLine;
import com.ixravel.xblive.fragments.GuardAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.RedPacketDialog;
import com.ixravel.xblive.view.SingRankView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	public LiveRoomInfo roomInfo;
	private SingRankView rankView;
	private ImageView ib_live_return;
	private TextView ib_live_refresh;
	private HorizontalScrollView broad_scroll_view;
	private HorizontalScrollView scroll_system_view;
	private LinearLayout broad_view;
	private LinearLayout system_broad_view;
	private LinearLayout view_loading, view_pause;
	private LinearLayout no_live_view;
	private LinearLayout reLayout_live_bottom;
	private TextView tv_pub;
	private LinearLayout layout_live_button;
	private LinearLayout layout_live_menu;
	private ListView list_chat;
	CheckBox cbChatType;
	private TextView tv_red_count;
	private TextView tv_charm;
	private TextView tv_fans;
	private TextView no_input_view;
	private DrawableCenterRadioButton rb_live_audience;
	public int totalCount;  // 总在线人数
	private boolean isShow = true;
	
	View gift_view;
	List<ChatInfo> lstInfo;
	PrivateChatAdapter priAdapter;

	// 公告，广播、礼物消息列表
	List<ChatInfo> lstPriChat;
	List<ChatInfo> lstGiftMsg,lstNotice;
	List<String> lstBigGifts;
	List<ChatInfo> bigGiftMsg;
	List<ChatInfo> lstBroadCast;
	List<ChatInfo> winEffects;
	// 红包数量
	int red_value;
	String bangUrl, username;
	boolean connecting,showingNotice,showingBroadCast;
	
	public boolean connected;
	public boolean forbid = false;
	public int rich_level;
	private boolean isKick = false;
	
	ChatUser currentUser;
    int itemCount;
    int charms;
    int fans = 0;

    public boolean isVip = false;
	public boolean isGuard = false;
	public boolean isManager = false;

    long playTime;
    Timer durationTimer;
    TimerTask durationTask;
    Timer watchTimer;
    private MHandler mhandler;
    // 判断是否已登录
	boolean isLogin = false;
	boolean visitor_enter;
    ImageView iv_reward;
    ImageView iv_msg_mark;
    View get_coin_view;
    View view_effects_2;
    private TextView system_content;
    private Animation boxShakeAnim;

    TextView tv_left_cash;
    RequestParams param;
    
    private TextView scrollText;
	
	NormalAudienceFrag normalFrag;

	GuardAudienceFrag guardFrag;

	// 红包对话框，可作为全局
	RedPacketDialog grabRedDialog;

	public NewbieGuideTip newbieGuide;

    boolean showEffects = true;


	/**
	 * Dispatches socket and timer events by msg.what. data is set only when msg.obj is a String;
	 * cases 33 and 36 instead cast msg.obj to a SpannableStringBuilder, so senders of those codes
	 * must put one there.
	 */
	private void handleMessage(Message msg) {
		String data = null;
		if(msg.obj instanceof String ){
			data = (String) msg.obj;
		}
		List<ChatInfo> infos;
		switch (msg.what) {
		case -1:
			loginToNodeJs();
			break;
		case 0:
			// A reconnect request is dropped while finishing, while a connection attempt is in
			// progress, or before room info is loaded.
			if (!isFinishing() && !connecting && roomInfo!=null) {
				connected = false;
				loginToNodeJs();
			}
			break;
		case 1:
			connected = false;
			enterNodeJsRoom();
			break;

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
						if (info.getUser().isRepeat == 0) {
							addChatMessage(info);
							if(info.getUser().getCarInfo()!=null){
								showCarEnter(info.getUser());
							}
						}
						// The user's own enter event replaces currentUser with the server copy. A
						// level of 2 or more marks them as a manager here, and only case 7 clears
						// it.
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
				// indexOf uses equals on the chat list. If the message was not added (a repeat
				// enter, or the user's own message), indexOf is -1, so tipItemAdd still runs.
				if (lstInfo.indexOf(info) == 0) {
					resetTipTimer();
				} else {
					tipItemAdd();
				}
			}
			break;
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
			// Forbid and unbid apply to this user only when logged in and the event user's name
			// matches username.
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

            // Unlike the other checks, this one compares the nickname with username.
            if (info.getType().equals("richerUp")&&isLogin&&info.getUser().getNickName().equals(username)) {
                rich_level = info.getUser().getRicherLevel();
                currentUser.setRicherLevel(rich_level);
                showLevelUp(info.getUser(),false);
				// Chat is re-enabled only when this level-up crosses the private chat limit. With
				// a limit of 5, old 4 and new 5 enables it; old 5 and new 6 does not.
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
			if (info.getType().equals("kick")) {
				if(normalFrag!=null)
					normalFrag.leaveAudience(info.getUser());
				// The online count is not decremented below zero.
				if (totalCount != 0) {
					totalCount--;
					rb_live_audience.setText("观众("+totalCount+")");
				}
			}
			break;
		case 5:// 处理接收管理员踢出房间广播，踢本地用户
			isKick = true;
			LivingRoomMessage("您已被管理员\n从直播房间中踢出！");
			break;
		case 6:// 账号在其他设备上登录
			LivingRoomMessage("您已在其他设备上登录");
			break;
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
		case 8:
			ChatInfo giftInfo = (ChatInfo) JsonUtil.jsonToBean(data, ChatInfo.class);
			addGiftMessage(giftInfo);
			// Gifts with littleFlag 0 and under 50 items go to bigGiftMsg. Any gift with 50 or
			// more items goes to lstGiftMsg, whatever its flag. Other small gifts only reach the
			// gift message list. For example, flag 1 with count 10 is only added by
			// addGiftMessage.
			if (giftInfo.getLittleFlag() == 0 && giftInfo.getGiftCount() < 50) {
				bigGiftMsg.add(giftInfo);
			} else if (giftInfo.getGiftCount() >= 50) {
				lstGiftMsg.add(giftInfo);
			}
			break;
		case 9:
			// parseInt throws on null or non-numeric data. A count of 0 or less shows no flowers.
			int count = Integer.parseInt(data);
			for (int i = 0;i<count;i++){
				showFlowerEffect();
			}
			break;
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
        case 13:
            // Same parse rule as case 9; a non-numeric value throws.
            fans = Integer.parseInt(String.valueOf(data));
            tv_fans.setText("粉丝数："+fans);
            break;
		case 14://主播重新开播
			view_loading.setVisibility(View.VISIBLE);
	        no_live_view.setVisibility(View.GONE);
	        view_pause.setVisibility(View.GONE);
			ib_live_refresh.setOnClickListener(this);
			
			String liveStream = data;
			VideoViewManager.getInstance().setRadioPath(false, liveStream,false);
			VideoViewManager.getInstance().startPlay();
			reLayout_live_bottom.setVisibility(View.VISIBLE);
	        // The duration timer is created only when playTime is 0. Cases 15 and 16 cancel it and
	        // reset playTime to 0, so a later restart builds exactly one new timer.
	        if(playTime==0){
		        tv_pub.setText("已开播：" + Test.dealwithMinute(playTime));
	        	durationTimer = new Timer();
				durationTask = new TimerTask() {
					@Override
					public void run() {
						playTime=playTime+6;
						Message msg = new Message();
						msg.what = 31;
						mhandler.sendMessage(msg);
					}
				};
				// The first tick comes after 360000 ms (6 min), then every 6 min. Each tick adds 6
				// to playTime in minutes, so after 3 ticks playTime is 18. The tick posts code 31
				// so the label is updated on the handler thread, not the timer thread.
				durationTimer.schedule(durationTask, 6*60*1000,6*60*1000);
	        }
			startWatchTimer();
			checkStatu();
			break;
		case 15://主播关播
	        VideoViewManager.getInstance().stopPlayback();
			Bundle bundleData = msg.getData();
			int isOpenVideo = bundleData.getInt("isOpenVideo");
			String videoStream = bundleData.getString("videoStream");
	        view_pause.setVisibility(View.GONE);
	        // Recorded playback is used only when isOpenVideo is 1 and a stream path is present.
	        // Otherwise the room switches to the no-live view and coin collection stops.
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
	        // Both timers are cancelled and set to null, so a later start of play does not run two
	        // copies.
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
        case 18:
            // The red packet count stays at zero or above, and its badge is hidden once it reaches
            // zero.
            if (red_value > 0) {
                red_value--;
            }
            tv_red_count.setText(String.valueOf(red_value));
            if (red_value == 0) {
                tv_red_count.setVisibility(View.GONE);
            }
            break;
		case 19:
			JSONObject reward_msg;
			try {
				reward_msg = new JSONObject(data);
				showBetReward(reward_msg);
			} catch (JSONException e1) {
				break;
			}
			break;
		case 20://广播
			ChatInfo notice = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
            // runNum defaults to 1, and the notice is queued that many times. A value of 0 or less
            // queues nothing.
            int time = msg.getData().getInt("runNum",1);
			if (lstNotice!=null){
                for (int i = 0;i<time;i++){
				    lstNotice.add(notice);
                }
			}
			break;
		case 21:
			showSicBoPopWindow();
			break;
		case 22://电影票
			updateDianyingpiaoNum(data);
			break;
		case 23:// 处理用户离开直播间，并减少在线人数
			// The online count is lowered before the leaving user is parsed and removed from the
			// audience list.
			leaveAudience();
			ChatUser leaveUser = (ChatUser) JsonUtil.jsonToBean(data, ChatUser.class);
			if(normalFrag!=null){
				normalFrag.leaveAudience(leaveUser);
			}
			break;
		case 24:
			Bundle bundle = msg.getData();
			setMsgSendResult(bundle.getInt("statu"),bundle.getInt("position"),bundle.getBoolean("gossip"));
			break;
		case 25:
			TopLine topLine = (TopLine) JsonUtil.jsonToBean(data,TopLine.class);
			switch (topLine.getType()){
				case 0:
					// Only type 0 with isOpenBox 1 opens the dialog. The rank view is notified for
					// every type.
					if (topLine.getIsOpenBox() == 1){
						showTopLineActivityDialog();
					}
					break;
			}
			rankView.notify(topLine);
			break;
		case 26:// 处理理播界面隐藏，切换至全屏模式
			ib_live_return.setVisibility(View.GONE);
            reLayout_live_bottom.setVisibility(View.GONE);
            layout_live_button.setVisibility(View.GONE);
            layout_live_menu.setVisibility(View.INVISIBLE);
			isShow = false;
			break;
		case 27:// 处理未开播状态
			ib_live_refresh.setOnClickListener(null);
			no_live_view.setVisibility(View.VISIBLE);
            view_loading.setVisibility(View.GONE);
            reLayout_live_bottom.setVisibility(View.GONE);
			break;
		case 28:
			finish();
			break;
		case 29:
			ChatInfo msgInfo = new ChatInfo();
			msgInfo.setChatdata(data);
			msgInfo.setType("message");
			addChatMessage(msgInfo);
			break;
		case 31:
            tv_pub.setText("已开播：" + Test.dealwithMinute(playTime));
			break;
		case 32:
			if (bangUrl != null) {
				refreshBangList();
			}
			break;
		case 33://全服礼物
			// Both the text and the type come from the message itself. Type selects the text color
			// and the background.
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
            int i = getResources().getDimensionPixelOffset(R.dimen.square_spacing);
            broad_scroll_view.post(new Runnable() {
				@Override
				public void run() {
					int off = broad_view.getMeasuredWidth() - broad_scroll_view.getWidth();
					if (off > 0) {
						if(type.equals("luckey")){
                            // The "luckey" banner moves 1.5 steps per frame. With a 10 px spacing
                            // that is 15 px every 10 ms, against 10 px for other types.
                            broad_scroll_view.scrollBy(i+i/2, 0);
                        }else {
                            broad_scroll_view.scrollBy(i , 0);
                        }
						// The scroll repeats every 10 ms until scrollX equals off. Only content
						// wider than the view is scrolled.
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
		case 34:
			ChatInfo showEffect = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
            showEffects(showEffect);
			break;
		case 35:
			ChatInfo info2 = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
			addChatMessage(info2);
			// A message on this code resets itemCount to 0.
			itemCount = 0;
			break;
		case 36: //公告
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
							// The runnable removes itself from mhandler before the bar is hidden
							// and reset to position 0.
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
		case 37:
			ChatInfo winInfo = (ChatInfo) JsonUtil.jsonToBean(data,ChatInfo.class);
			showWinEffect(winInfo);
			break;
		case 38: //用户刷新观看时  给予奖励
			// This local param shadows the field of the same name. Only this request uses it.
			RequestParams param = new RequestParams();
			param.put("roomId", roomInfo.roomId);
			// The session id is sent as a query parameter on the request URL.
			HttpUtils.postJsonObject(this, NetWorkInfo.set_watch_time_url + "?PHPSESSID=" + AppData.sessionID, param,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						int code = response.getInt("code");
						if (code == 0){
							// This local data shadows the outer message string.
							JSONObject data = response.getJSONObject("data");
                            TaskReward reward = (TaskReward) JsonUtil.jsonToBean(data.toString(),TaskReward.class);
							String rewardNote = MethodTools.parseTaskReward(reward);
							if(!TextUtils.isEmpty(rewardNote)) {
                                ChatInfo msgInfo = new ChatInfo();
                                msgInfo.setChatdata(rewardNote);
                                msgInfo.setType("message");
                                addChatMessage(msgInfo);
                            }
							// A reward status of 2 stops the watch timer. Case 14 starts a new one
							// on the next broadcast.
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
		case 39: //更新金额
            // The balance is fetched only while the gift panel is visible.
            if(gift_view.getVisibility() == View.VISIBLE) {
                MethodTools.getBalance(this, tv_left_cash);
            }
			break;
		case 41://添加大礼物
			// The big gift list is created lazily on first use.
			if (lstBigGifts == null){
				lstBigGifts = new ArrayList<String>();
			}
			lstBigGifts.add(((ChatInfo)JsonUtil.jsonToBean(data,ChatInfo.class)).getConfigName());
			break;
		case 42: // 失败重连接
			loginToRoom();
			break;
		case 43://查看大礼物特效效果
				showBigEffects((ChatInfo) JsonUtil.jsonToBean(data, ChatInfo.class), view_effects_2);
			break;
		case 45:
			iv_reward.startAnimation(boxShakeAnim);
			break;
		case 50:
			if(newbieGuide!=null)
			        displayGiftGuide();
			break;
		case 51:
			if(newbieGuide!=null)
			        displayVitamioGuide();
			break;
		case 52:
			if(newbieGuide!=null)
			        displayAttendanceGuide();
			break;
		case 53:
			if(newbieGuide!=null)
			        displaySendGiftGuide();
			break;
		case 54:
			if(newbieGuide!=null)
			        displayGiftCountGuide();
			break;
		case 55:
			if(newbieGuide!=null)
			        displayRechargeGuide();
			break;
		case 56:
			if(newbieGuide!=null)
			        displayHornGuide();
			break;
		case 57:
			if(newbieGuide!=null)
			        displayChooseItemGuide();
			break;
		case 58:
			if(newbieGuide!=null)
			        displayExclusiveItemGuide();
			break;
		case 100:
			initNodeJS();
			break;
		}
	}
}
