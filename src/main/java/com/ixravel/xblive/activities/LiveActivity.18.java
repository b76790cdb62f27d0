package com.ixravel.xblive.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.fragments.FreeGiftFragment;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.fragments.HotGiftFragment;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.QuanzhouShowDialog;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Live room screen.
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener{

	/**
	 * Starts at -2 so it matches neither the -1 "disconnected" mark nor any ConnectivityManager
	 * type, which makes the first network broadcast always act: a toast if offline, a reconnect if
	 * online.
	 */
	int netType = -2;
	/** target user info */
	public static String userId;
	ConnectivityManager manager;
	
	// choose gift pop
	PopupWindow mPopupWindow;
	
	/** select gift */
	public static LiveGift selectGift;
	
	private ListView list_chat;
	/** select page */
	private TextView aud_manage, aud_vip, aud_normal;
	ViewPager vp_audience;

	private ImageView iv_poster;
	
	String wifiName;

	boolean isLogin = false;
	boolean isShowingRecord;
	private QuanzhouShowDialog topLineDialog;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	// fragment for gift panel
	GiftPackageFrag bagFrag;
	HotGiftFragment hotFrag;
	FreeGiftFragment freeFrag;
	
	// fragments for audience panel
	ManagerAudienceFrag manageFrag;
	NormalAudienceFrag normalFrag;
	
	// bottom tabs and their cursor
	private int currentItem;
	View live_cursor;
	private DrawableCenterRadioButton rb_live_chat;
	private DrawableCenterRadioButton rb_gift_record;
	private DrawableCenterRadioButton rb_live_audience;
	private DrawableCenterRadioButton rb_live_more;
	
	TextView tv_gift_count;
	ImageView iv_select_gift;
	LinearLayout view_count;
	View parent;
	
	private boolean scrollFlag;// if list view scrolled
	TextView tv_msg_count;
	
	long boxLeftTime = -1;
	RewardCountDown mcd;
	TextView tv_reward_time;
	
	ImageView iv_reward,iv_reward_open;
	private Animation boxShakeAnim;
	
	// reward time config
	public class RewardConfig{
		// reward box url
		String rewardBoxUrl;
		// reward count down time
		int getCoinTime;
	}
	private void sendCloseOtherMsg(){
		// The broadcast goes out under action "roomMsg" with operation 28 in its extras.
		Intent intent=new Intent();
		intent.setAction("roomMsg");
		intent.putExtra("operation", 28);
		this.sendBroadcast(intent);
	}
	/** view pager listener */
	class LivePagerListener implements ViewPager.OnPageChangeListener{

		Animation am;
		/**
		 * Each of the four bottom tabs is a quarter of the screen wide, so tab n's cursor offset
		 * is n * iv_width; with a 1080 px screen, moving from tab 3 to tab 1 animates 810 to 270.
		 */
		float iv_width = AppData.screenWidth / 4;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {
			
			switch(p)
			{
			case 0:
				if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, 0, 0, 0);
				}
				else if(currentItem==2)
				{
					am=new TranslateAnimation(iv_width*2, 0, 0, 0);
				}
				else if(currentItem==3)
				{
					am = new TranslateAnimation(iv_width * 3, 0, 0, 0);
				}
				currentItem=0;
				rb_live_chat.setChecked(true);

				break;
			case 1:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width, 0, 0);
				}
				else if(currentItem==2)
				{
					am=new TranslateAnimation(iv_width*2, iv_width, 0, 0);
				}
				else if(currentItem==3)
				{
					am = new TranslateAnimation(iv_width * 3, iv_width, 0, 0);
				}
				currentItem=1;
				rb_gift_record.setChecked(true);
				break;

			case 2:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width*2, 0, 0);
				}
				else if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*2, 0, 0);
				}
				else if(currentItem==3){
					am = new TranslateAnimation(iv_width * 3, iv_width * 2, 0, 0);
				}
				currentItem=2;
				rb_live_audience.setChecked(true);
				
				// if show manager fragment
				if(vp_audience.getCurrentItem() == 1 && manageFrag != null){
					manageFrag.refresh();
				}

				if (vp_audience.getCurrentItem() == 2 && normalFrag != null) {
					normalFrag.refresh();
				}
				break;
			case 3:
				if(currentItem==0)
				{
					am=new TranslateAnimation(0, iv_width*3, 0, 0);
				}
				else if(currentItem==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*3, 0, 0);
				}
				else if(currentItem==2){
					am=new TranslateAnimation(iv_width*2, iv_width*3, 0, 0);
				}
				currentItem=3;
				rb_live_more.setChecked(true);
				break;
			}
			// Fill-after keeps the cursor at the end offset; without it the cursor would jump back
			// to its layout position once the animation ends.
			am.setDuration(200);
			am.setFillAfter(true);
			live_cursor.startAnimation(am);
		}
	}
	
	// audience pager listener
	public class AudiencePageChangeListener implements ViewPager.OnPageChangeListener
	{
		int iv_width;
		ImageView cursor;
		Animation am;
		int current=0;
		public AudiencePageChangeListener(int iv_width, ImageView cursor) {
			super();
			this.iv_width = iv_width;
			this.cursor = cursor;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {
			initializeOptions("audience");
			switch(p)
			{
			case 0:
				if(current==1)
				{
					am=new TranslateAnimation(iv_width, 0, 0, 0);
				}
				if(current==2){
					am=new TranslateAnimation(iv_width*2, 0, 0, 0);
				}
				current=0;
				// Only the newly selected label is recolored here.
				aud_vip.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			case 1:
				if(current==0)
				{
					am=new TranslateAnimation(0, iv_width, 0, 0);
				}
				if(current==2){
					am=new TranslateAnimation(iv_width*2, iv_width, 0, 0);
				}
				current=1;
				aud_manage.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			case 2:
				if(current==0)
				{
					am=new TranslateAnimation(0, iv_width*2, 0, 0);
				}
				if(current==1)
				{
					am=new TranslateAnimation(iv_width, iv_width*2, 0, 0);
				}
				current=2;
				aud_normal.setTextColor(getResources().getColor(R.color.machi_E92D6F));
				break;
			}
			am.setDuration(200);
			am.setFillAfter(true);
			cursor.startAnimation(am);
		}
		
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int p) {

			if (p == 0) {
				bagFrag.setCursorSelect();
			} else {
				bagFrag.setCursorUnSelect();
			}

			if (p == 1) {
				hotFrag.setCursorSelect();
			} else {
				hotFrag.setCursorUnSelect();
			}

			if (p == 2) {
				freeFrag.setCursorSelect();
				// Page 2 is the free gift page: 4 is View.INVISIBLE, so the count box hides but
				// keeps its space, and a fixed icon replaces the selection.
				view_count.setVisibility(4);
				if(iv_select_gift != null){
					ImageLoader.getInstance().displayImage((NetWorkInfo.gift_icon_url + "meilixing.png"), iv_select_gift, options);
				}
			} else {
				freeFrag.setCursorUnSelect();
				view_count.setVisibility(0);
				// Leaving the free page clears the static selection and its icon, so no gift stays
				// chosen across pages.
				selectGift = null;
				if(iv_select_gift != null){
					iv_select_gift.setImageDrawable(null);
				}
			}
		}
	}
	
	// show the top line dialog to the room owner
	private void showTopLineActivityDialog(){
		// if is room owner and dialog is dismiss
		if(isLogin == true && AppData.uid.equals(userId) && (topLineDialog == null || ! topLineDialog.isShowing())){				
			topLineDialog = new QuanzhouShowDialog(this);	
			topLineDialog.show();
		}
	}
	
	class bangClickListener implements View.OnClickListener{

		String uid;
		
		public bangClickListener(String uid){
			this.uid = uid;
		}
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(LiveActivity.this, PersonalActivity.class);
			i.putExtra("uid", this.uid);
			startActivity(i);
			
		}
	}
	
	/** network state change listener */
	private static class networkReceiver extends BroadcastReceiver{

		/**
		 * Held weakly so a registered receiver does not keep a finished activity alive; broadcasts
		 * that arrive after it is collected are ignored.
		 */
		private WeakReference<LiveActivity> reference;
		
		public networkReceiver(LiveActivity liveActivity){
			reference = new WeakReference<LiveActivity>(liveActivity);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {		
			
			LiveActivity live = reference.get();
			if(live != null){
			
				if(!NetworkState.isNetWorkConnected(live)){
					
					// stop reward timer
					live.stopCoinTimer();
					
					// netType -1 marks an outage already handled, so the toast, playback stop and
					// poster are done once per outage, not on every broadcast.
					if(live.netType != -1){
						
						CustomToast.showToast(R.string.network_not_strong);
						
						live.netType = -1;
						
						if(live.isShowingRecord){
							
							VideoViewManager.getInstance().stopPlayback();
						}
						
						live.iv_poster.setVisibility(View.VISIBLE);
					}
					
				}else{	
					
					// if network is connected
					if(live.manager.getActiveNetworkInfo().isConnected()){
						
						// Reconnects only when the network type changes, for example mobile to
						// Wi-Fi, or after an outage, since -1 never equals a real type.
						if(live.manager.getActiveNetworkInfo().getType() != live.netType){

							live.iv_poster.setVisibility(View.GONE);
							
							live.netType = live.manager.getActiveNetworkInfo().getType();
							
							// stop and reconnect to the live
							live.reConnect();
							
							if(live.netType == ConnectivityManager.TYPE_WIFI){
								
								live.wifiName = MethodTools.getWifiName(live);
								
							}else{
								
								CustomToast.showToast(R.string.no_wifi_tip);
							}
							
						}else{
							
							// With the same type, Wi-Fi still reconnects if the network name
							// changed, because switching access points keeps TYPE_WIFI.
							if(live.netType == ConnectivityManager.TYPE_WIFI && !MethodTools.getWifiName(live).equals(live.wifiName)){
								live.iv_poster.setVisibility(View.GONE);
								live.wifiName = MethodTools.getWifiName(live);
								live.reConnect();
							}
						}	
						
					}
				}
			}
		}	
	}
	
	/** share to platform */
	public static class MyPlatformActonListner implements PlatformActionListener {

		private WeakReference<LiveActivity> reference;
		
		public MyPlatformActonListner(LiveActivity controler){
			
			reference = new WeakReference<LiveActivity>(controler);
		}
		
		/**
		 * Only a completed share is forwarded; errors and cancels do nothing.
		 */
		@Override
		public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
			
			LiveActivity controler = reference.get();
			if(controler != null){
				controler.shareOnComplete(platform);
			}			
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {

		}

		@Override
		public void onCancel(Platform platform, int action) {

		}

	}
	/**
	 * custom count down timer
	 *
	 */
	class RewardCountDown extends CountDownTimer{

		/**
		 * Ticks drive the countdown label; the box becomes openable only when the timer finishes.
		 */
		public RewardCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Zero left time marks the reward as ready; the open box is shown and the closed box
			// shakes.
			boxLeftTime = 0;
			if(mcd != null){
			if(iv_reward_open != null){
				mcd.cancel();
			
				tv_reward_time.setText("");
				iv_reward_open.setVisibility(View.VISIBLE);
				iv_reward.startAnimation(boxShakeAnim);
			}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Stored in whole seconds, for example 65000 ms left gives 65.
			boxLeftTime = millisUntilFinished / 1000;
			tv_reward_time.setText(MethodTools.getTimeFromInt(millisUntilFinished));
		}
	}
	
	/** chat list view scroll listener */
	class ChatListScrollListener extends PauseOnScrollListener{

		public ChatListScrollListener(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}
		
		@Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The superclass call keeps the image loader pausing while the list scrolls.
			super.onScrollStateChanged(view, scrollState);
	        switch (scrollState) {
	            case SCROLL_STATE_IDLE:
	                
	            	// Settling on the last row means the user is caught up, so the unread count
	            	// hides; scrollFlag stays true while any earlier row is the last visible one.
	            	if(list_chat.getLastVisiblePosition() == list_chat.getCount() - 1){
	            		tv_msg_count.setVisibility(View.GONE);
	            		scrollFlag = false;
	            	}else{
	            		scrollFlag = true;
	            	}
	                break;
	            case SCROLL_STATE_TOUCH_SCROLL:
	            	scrollFlag = true;
	                break;
	            case SCROLL_STATE_FLING:
	            	scrollFlag = true;
	                break;
	        }
		}
		
	}
	static class MHandler extends Handler{

		/**
		 * Weak reference so queued messages do not keep the activity alive; messages after it is
		 * collected are dropped.
		 */
		private WeakReference<LiveActivity> reference;
		
		public MHandler(LiveActivity controler){
			reference = new WeakReference<LiveActivity>(controler);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final LiveActivity controler = reference.get();
			if(controler != null){
				controler.handleMessage(msg);
			}
		}	
	}
	static class MyPhoneStateListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Playback pauses while a call rings or is active and resumes when the phone goes
			// idle, only if it is not already playing.
			switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					if(!VideoViewManager.getInstance().isPlaying()){
						VideoViewManager.getInstance().setStart();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK://接听电话
					if(VideoViewManager.getInstance().isPlaying()){
						VideoViewManager.getInstance().setPause();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING://响铃
					if(VideoViewManager.getInstance().isPlaying()){
						VideoViewManager.getInstance().setPause();
					}
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
		
	}
	class rbCheckListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked row's position indexes AppData.giftConfigs, so the popup list must be
			// built in the same order.
			tv_gift_count.setText(String.valueOf(AppData.giftConfigs.get(position).count));
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
			}
		}
		
	}
}
