package com.ixravel.xblive.activities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.Platform;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.LiveFunctionAdapter;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.OneHighBean;
import com.ixravel.xblive.entity.OneHighList;
import com.ixravel.xblive.entity.TaskReward;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.OneHighDialog;
import com.ixravel.xblive.view.ProgramDialog;
import com.ixravel.xblive.view.ShareChestsView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	View parent;
	private DialogTools dialogTool;
	private MHandler mhandler;
	private BroadcastReceiver msgReceiver;

	private View edit_view;//房间输入视图
	View gift_view;//房间礼物视图
	private TextView no_input_view;//在房间不能发言时显示
	
	TextView tv_msg_count;//聊天列表TextView未读消息数提示
	RadioGroup rg_bang;//包含排行榜、聊天和观众等rb标签的rg控件
	private DrawableCenterRadioButton rb_live_chat;//聊天标签
	private DrawableCenterRadioButton rb_live_audience;//房间观众人数
	
	private ViewFlipper vf_live;//包含房间聊天列表视图和通知列表视图	
	private ListView list_chat;//房间聊天、私信列表
	ListView list_record;//礼物记录列表
	
	private TextView tv_connecting;//正在连接提示
	
	CheckBox cbChatType;//房间聊天和私信类型切换按钮
	
	ImageView iv_menu;
	
	GridView gv_functions;
	
	private OneHighDialog ohDialog;
	
	SquareLiveChatAdapter adapter;
	PrivateChatAdapter priAdapter;
	GiftRecordAdapter recordAdapter;
	List<ChatInfo> lstInfo;
	List<ChatInfo> lstPriChat;//私信
	List<ChatInfo> lstRecord;//礼物记录
	List<ChatInfo> lstKmhMsg;//Kmh待播放消息
	
	DisplayImageOptions options;
	
	private List<OneHighBean> ohdata;
	
	boolean showEffects = true;//显示直播中的动画效果
	
	public LiveRoomInfo roomInfo;
	public String textHead = null;//消息或@提示
	public ToUser toUser;//聊天对象
	public boolean quietly = false;//悄悄话标识
	public int totalCount;//该直播房间观众总数
	NormalAudienceFrag normalFrag;
	
	public static String userId;
	
	RequestParams param;
	
	boolean isLogin = false;
	
	private boolean scrollFlag;//列表滚动标识
	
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
							// The watch timer is started only when the task status is 0. Any other
							// status or a nonzero code leaves it unscheduled.
							if(statu == 0){	
								watchTimer = new Timer();
								// The timer thread must not touch views, so each tick only posts
								// message 38 to mhandler. With watchsTimes 60 the first message
								// comes after 60000 ms and then every 60000 ms.
								watchTask = new TimerTask(){//每隔watchsTimes秒发送一次观看消息
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 38;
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
				
				// Any failure reissues the status request at once, with no delay and no retry
				// limit, so it repeats until a success response arrives.
				startWatchTimer();
			}	
		});
	}
	
	public void addChatMessage(ChatInfo info){
		// Skipped once the activity is finishing, because a late network callback can still arrive
		// then.
		if (!isFinishing()) {
			tv_connecting.setVisibility(View.GONE);//正在连接隐藏
			lstInfo.add(info);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if(!cbChatType.isChecked()){//处于聊天状态
				// Jump to the newest line only while the list is idle. While the user is
				// scrolling, show the unread hint instead.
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
		// Switch to the chat tab and the private list first, so the new message is visible when it
		// is added.
		rb_live_chat.setChecked(true);
		cbChatType.setChecked(true);
		addPriChatMsg(info);
		// The returned index is the position later passed to setMsgSendResult. indexOf gives the
		// first equal element, or -1 if none is found.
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
			// A position past the end falls back to the last private message. An empty list, or a
			// bad position in the public list below, throws IndexOutOfBoundsException.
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
			// Scroll to the newest record only when the gift record tab is selected.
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
		// Request code 0 marks an album result. The camera uses 1 and the anchor page uses 42.
		startActivityForResult(intent, 0);
	}
	
	/**打开相机**/
	public void getImageFromCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}
	
	TimerTask balanceTask;
	Timer balanceTimer;
	
	private void showFlowerEffect(){
		if(showEffects){
			// direc is 0 or 1 and picks the flight direction.
			int direc = new Random().nextInt(2);
			final ImageView iv = new ImageView(this);
			int width = getResources().getDimensionPixelOffset(R.dimen.flower_effect_width);
			int height = getResources().getDimensionPixelOffset(R.dimen.flower_effect_height);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			iv.setLayoutParams(param);
			((RelativeLayout) parent).addView(iv);
			// The start height lies between a quarter and two thirds of the screen. Integer
			// division gives 480 to 1280 for a height of 1920.
			final float start = MethodTools.getRandom(AppData.screenHeight/4, AppData.screenHeight/3*2);
			final long duration = (long) MethodTools.getRandom(2000, 4000);
			if(direc == 0){//向右
				iv.setImageResource(R.drawable.left_flower_view);
				AnimationDrawable flower_draw = (AnimationDrawable) iv.getDrawable();
				flower_draw.start();
				
				// Starting at -width puts the flower just off the left edge, and it flies fully
				// past the right edge.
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
						// Walking backwards lets remove() drop hidden entries without skipping the
						// next element.
						for(int i=functions.size()-1; i>=0;i--){
							final Function func = functions.get(i);
							if(func.isHide == 1){
								functions.remove(func);
							}
							// A hidden entry is dropped from the grid but can still become the
							// menu button here. If several entries are main functions, the one
							// with the lowest index is set last and wins.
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
		// When logged in, case 2 does nothing. It only sends a logged-out user to login.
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
		// The anchor page is the one function that opens without login.
		case 14://主播主页
			Intent i = new Intent(LiveActivity.this, AnchorHomeActivity.class);
			i.putExtra("uid", userId);
			startActivityForResult(i, 42);
			break;
		case 15://押骰子
			if(isLogin){
				// With no room id the dice game is not opened and nothing is shown.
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
					// If parsing throws, ohdata keeps its earlier value, so a list from a previous
					// call may be shown.
					ohdata = ((OneHighList) JsonUtil.jsonToBean(response.toString(), OneHighList.class)).getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the first item is shown, and no second dialog opens while one is still
				// visible.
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
	
	Timer watchTimer;
	TimerTask watchTask;
	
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
							// The head of lstKmhMsg is the message being played. It is removed
							// only after its fade ends, and the next queued one then starts. When
							// showEffects is false nothing plays and the queue is not drained
							// here.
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
	
	private void startBalanceUpdate(){
		// The null check stops a second timer. The first tick runs at once, then one every 10000
		// ms.
		if(balanceTimer == null){
			balanceTimer = new Timer();
			balanceTask = new TimerTask(){
				@Override
				public void run() {
					// The visibility check runs on the timer thread. Message 39 is posted only
					// while the gift panel is open.
					if(gift_view.getVisibility() == View.VISIBLE){//打开礼物面板时才轮询
						Message msg = new Message();
						msg.what = 39;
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
			// A cancelled Timer cannot be rescheduled, so the field is cleared to let
			// startBalanceUpdate build a new one.
			balanceTimer = null;
		}
	}
	
	/**创建接收房间消息的广播接收器，将消息转交给mhandler**/
	private void createMsgReceiver(){
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("roomMsg") && mhandler != null){
					// A missing operation extra reaches the handler as what = -1. Intents are
					// dropped when mhandler is null.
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
	
	private void shareOnComplete(Platform platform) {
		
		//告诉服务器发放礼物
		HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.get_share_getgift+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// data is read before the code check, so a response without it skips both
					// branches.
					JSONObject data = response.getJSONObject("data");
					switch (code) {
					case 0:
						ChatInfo msgInfo = new ChatInfo();
						msgInfo.setChatdata(data.getString("info"));
						msgInfo.setType("message");
						addChatMessage(msgInfo);
						
						//显示宝箱
						ShareChestsView chestsView = new ShareChestsView(LiveActivity.this);
						// giftNum arrives as a string. A non-numeric value throws
						// NumberFormatException, which is caught below and shows no chest.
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
		// A platform name outside these five sends the request with no type parameter.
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
		
		// This reward request runs independently of the gift request above. Either one can succeed
		// alone.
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
	
	private void addAudience(){
		// Counts change only once a positive total is known, so a total of 0 stays 0 and leaving
		// never makes it negative.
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
	
}
