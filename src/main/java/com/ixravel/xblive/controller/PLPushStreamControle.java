/*
 * Drives the broadcaster side of a live room. initView places a StartLiveFragment over the preview
 * area and removes it once the streamer starts. onReceiveEvent reacts to push-stream events: it
 * reveals the function panel with a slide animation after initialisation, shows failure toasts,
 * and handles share rewards by showing a chest view, refreshing gifts and posting a chat message.
 * On a ban it ends the broadcast, and for bans and start timeouts it shows a dialog whose button
 * closes the activity. Managers are looked up from the activity's mRoomManage on each use rather
 * than cached.
 */
package com.ixravel.xblive.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.entity.PLStreamEvent;
import com.ixravel.xblive.entity.ShareGetGift;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.fragments.StartLiveFragment;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.interfaces.OnStartLiveLisener;
import com.ixravel.xblive.manage.ChatManage;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.manage.PLPushStreamManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.ShareChestsView;

public class PLPushStreamControle extends ActivityControler<PhoneBaseRoomActivity>{

	private StartLiveFragment mStartFragment;
	private FragmentManager fragmentManager;
	private Animation mAnimationShowFunction,mAnimationHiddeFunction;
	/**
	 * Unlike the two lookups below, this one does not check mRoomManage for null, so it may only
	 * be used once the room managers exist.
	 */
	private PLPushStreamManage getPushVideoManage(){
		return (PLPushStreamManage) getActivity().mRoomManage.getManageByType(RoomManageType.PUSHSTREAMVIDEO);
	}
	private GiftManage pushGetGiftManage() {
		return getActivity().mRoomManage!=null?(GiftManage)getActivity().mRoomManage.getManageByType(RoomManageType.GIFT):null;
	}
	private ChatManage getChatManage() {
		return getActivity().mRoomManage!=null?(ChatManage)getActivity().mRoomManage.getManageByType(RoomManageType.CHAT):null;
	}
	/**
	 * 接收推流相关事件
	 */
	public void onReceiveEvent(EventPublisher publisher, Object data) {
		// Every event delivered here is cast to PLStreamEvent, and each case casts event.data to
		// the type that event carries: Bundle, String, Notify or ShareGetGift.
		PLStreamEvent event = (PLStreamEvent) data;
		switch (event.eventType) {
		case DISMISSLOADING:
			Bundle bundle = (Bundle) event.data;
			if ("KEY_INITINFO".equals(bundle.getString("type"))) {
				// The animations are loaded on the first KEY_INITINFO and reused afterwards.
				if (mAnimationShowFunction == null) {
					initAnimation();
				}
				getActivity().allFunctionView.startAnimation(mAnimationShowFunction);
			}
			break;
		case FAILUREINFO:
			String message = (String) event.data;
			CustomToast.showToast(message);
			break;
		case BAN_STARTLIVE://禁止直播
			Notify socketEvent = (Notify) event.data;
			switch (socketEvent.getControltype()) {
			case showStatus2://禁止直播
				// Only controltype showStatus2 ends the stream; other control types under
				// BAN_STARTLIVE are ignored.
				getPushVideoManage().endLive(getActivity());
				livingRoomMessage("您的直播已被禁止！");
				break;
			default:
				break;
			}
			break;
		case STARTTIMEOUT:
			livingRoomMessage("糟糕！有妖气堵塞了网络，小主试试重新开播？");
			break;
		case SHAREGETGIFT:
			ShareGetGift shareGetGift = (ShareGetGift) event.data;
			ShareChestsView shareChestsView = new ShareChestsView(getActivity());
			// The icon URL is the gift base URL plus the config name plus .png, so a config name
			// rose yields gift_icon_url + "rose.png". giftNum is parsed as an integer, and a
			// non-numeric count throws NumberFormatException.
			shareChestsView.show(NetWorkInfo.gift_icon_url+shareGetGift.getConfigName()+".png", Integer.valueOf(shareGetGift.getGiftNum()));
			if (pushGetGiftManage()!=null) {
				pushGetGiftManage().requestShopGift();
			}
			if (getChatManage()!=null) {
				getChatManage().sendShareBackMessage(shareGetGift.getInfo());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * When the streamer confirms the start, the fragment is removed to uncover the live view
	 * underneath; the title and location flag are not read here.
	 */
	private OnStartLiveLisener mOnStartLiveLisener = new OnStartLiveLisener() {

		@Override
		public void onStartLiveLisener(String liveTitle,boolean openLocationOK) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(mStartFragment).commit();//移除fragment
		}
	};


	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		// Adds a new fragment on each call, so initView should run once per activity.
		mStartFragment = new StartLiveFragment();
		mStartFragment.setOnStartLiveLisener(mOnStartLiveLisener);
		fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.authorphonelive_surface, mStartFragment).commit();
	}

	/**
	 * 初始化功能区显示/隐藏动画
	 */
	private void initAnimation() {
		mAnimationShowFunction = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
		mAnimationHiddeFunction = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
		
		mAnimationShowFunction.setAnimationListener(new showFunctionListener());
		mAnimationHiddeFunction.setAnimationListener(new hiddeFunctionListener());
	}
	
	/**
	 * Makes the panel visible as the slide-in begins, so it is shown for the whole animation.
	 */
	class showFunctionListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			getActivity().allFunctionView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	
	/**
	 * Sets the panel to GONE only when the slide-out ends, so it stays visible until the animation
	 * finishes.
	 */
	class hiddeFunctionListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			getActivity().allFunctionView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	/**
	 * 显示提示对话框，点击确定后关闭页面
	 * @param message
	 */
	private void livingRoomMessage(String message) {
		final Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_message, null);

		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(message);

		dialog.setContentView(view);
		// Back cannot dismiss the dialog; the only way out is the button, which also finishes the
		// activity.
		dialog.setCancelable(false);// 设置按返回键不消失
		Button btn_determine = (Button) view
				.findViewById(R.id.btn_determine);
		btn_determine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		// 防止Activity退出动画里dialog，直接使用show的时候抛异常
		if (!getActivity().isFinishing()) {
			dialog.show();
		}
	}
}
