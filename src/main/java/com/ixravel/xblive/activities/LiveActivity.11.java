package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.controller.SicBoSimpleViewContorler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.Robot;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.RedPacketDialog;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	public static String userId;
	public static int robotCount = 0;

	private LinearLayout no_live_view, view_pause, view_loading;

	private SicBoSimpleViewContorler mSicBoSimpleViewControler;
	private networkReceiver receiver;
	private MHandler mhandler;
	public View chatType_change;

	public boolean isGuard = false, isManager = false;
	public LiveRoomInfo roomInfo;
	private int currentItem;
	public int rich_level, robotVisitorCount = 0;

	ChatUser currentUser;
	ChatInputDialog dialog;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	View parent;
	View live_cursor;
	TextView tv_left_cash;
	
	// 右侧--------------------------------------------------
	private ViewFlipper vf_live;
	private RadioGroup rg_live;
	private DrawableCenterRadioButton rb_live_chat, rb_gift_record, rb_live_audience;
	
	// 中间消息列表部分 ------------
	ListView list_record;
	List<ChatInfo> lstRecord;
	GiftRecordAdapter recordAdapter;
	
	//观众列表部分=================================================
	private TextView aud_normal, aud_vip, aud_manage;
	ViewPager vp_audience;
	ManagerAudienceFrag manageFrag;
	NormalAudienceFrag normalFrag;
	
	//富豪榜部分 -----------------------------------
	String bangType = "贡献日榜";
	SpannableString downSpan;
	View bangHead;
	RequestParams param;
	Dialog rechargeDialog;
	boolean bangRadioChecked, redPacket;
	RadioButton rb_bang;
	
	CircleImageView first_head, second_head, third_head;
	TextView tv_first_nick, tv_second_nick, tv_third_nick;
	TextView tv_first_money, tv_second_money, tv_third_money;
	LiveBangListAdapter dayBangAdapter;
	LiveBangListAdapter weekBangAdapter;
	LiveBangListAdapter monthBangAdapter;
	
	public void initializeOptions(String op){
		if(op.equals("audience")){
			aud_vip.setTextColor(getResources().getColor(R.color.machi_818181));
			aud_manage.setTextColor(getResources().getColor(R.color.machi_818181));
			aud_normal.setTextColor(getResources().getColor(R.color.machi_818181));
		}
	}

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
						
						if (!data.isNull("redPacket")) {
							int redPacket = data.getInt("redPacket");
							if (redPacket == 1) {
								if (gift.redUrl != null) {
									NetWorkInfo.send_red_url = gift.redUrl;
								} else {
									NetWorkInfo.send_red_url = "http://m.live.example/app/red?";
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
	
	private List<ChatInfo> listRobot;
	private List<Robot> robotNames;
	private boolean robotAdded=false;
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
	private BroadcastReceiver msgReceiver,mSicBoBroadcaseReceiver;
	private void unregeditReceiver() {
		unregisterReceiver(msgReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(mSicBoBroadcaseReceiver);
	}
}
