package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.fragments.HotGiftFragment;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements OnFocusChangeListener,
		OnClickListener, RadioGroup.OnCheckedChangeListener,OnTouchListener {
	private ImageView ib_live_attente;

	public SharedPreferences sharedPreferences = null;
	SharedPreferences.Editor editor = null;

	private LayoutInflater inflater;
	ArrayList<Fragment> giftFragList;
	private DrawableCenterRadioButton rb_live_chat;
	
	NormalAudienceFrag normalFrag;
	
	private Button btn_send;
	int x = 0;
	public RelativeLayout relayout_live;
	private ImageView iv_horn, iv_live_gift;
	
	ChatUser currentUser;

	DisplayImageOptions options;

	ChatInputDialog dialog;

	
	JSONObject vistorInfo;
	
	public NewbieGuideTip newbieGuide;

	private TextView tvRecharge;

	public LiveRoomInfo roomInfo;

	boolean showEffects = true;
	
	/**
	 * 将用户是否布置选项放在SharedPreferences内
	 */
	SharedPreferences spGift;
	/**
	 * 滑动赠送
	 */
	LiveGift slideGift;
	// *******************自定制申明窗口控制变量**************************//
	WindowManager windowManager;
	/**
	 * Created in startDrag and shared with onDrag and toDelete.
	 */
	WindowManager.LayoutParams windowParams;
	// 手指在控件内的位置
	int dragPointX;
	int dragPointY;
	// 窗口偏移的位置
	int dragOffsetX;
	int dragOffsetY;
	//窗口的高度
	int h;
	ImageView dragImageView;
	GiftPackageFrag bagFrag;

	/**
	 * Read by the back key handling to choose between hiding the gift window and finishing.
	 */
	boolean windowHiding;

	
	private void specialCarEnter(ChatUser info){
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("欢迎");
		style.append("fh");
		VerticalImageSpan imageSpan = new VerticalImageSpan(this, MethodTools.getResource("fh" + info.getRicherLevel()));
		// "欢迎" takes indices 0–1 and the "fh" placeholder takes 2–3, so the span from 2 to 4 (end
		// exclusive) replaces exactly the placeholder with the level icon. Changing the greeting
		// text shifts this range.
		style.setSpan(imageSpan, 2, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.append(info.getName());
		mTextViewSpecialCar.setText(style);
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.special_car_anim);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mSpecialCarLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mSpecialCarLayout.setVisibility(View.INVISIBLE);
			}
		});
		// The banner animates only from onLoadingComplete, so if the car icon fails to load, the
		// welcome banner is never shown.
		ImageLoader.getInstance().displayImage(NetWorkInfo.specialcar_icon_url + info.getCarInfo().configName + ".png", mImageViewSpecialCar,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
					mSpecialCarLayout.startAnimation(anim);
			}
		});
	}

	private void simpleCarEnter(ChatUser info){
		user_name.setText(info.getName());
		ImageLoader
		.getInstance()
		.displayImage(NetWorkInfo.car_icon_url + info.getCarInfo().configName + ".png", iv_car, options);
		// The set is built once and reused for every entrance, so the listeners must refer to
		// fields, not to this call's info. Timeline: slide in over 0–500 ms, hold, then fade over
		// 2500–3000 ms.
		if(carSet == null){
			carSet = new AnimationSet(false);
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, AppData.screenWidth,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			ta.setFillAfter(true);
			ta.setDuration(500);
			ta.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					car_enter_view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
			an.setStartOffset(2500);
			an.setDuration(500);
			an.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					car_enter_view.setVisibility(View.INVISIBLE);
				}
			});

			carSet.addAnimation(ta);
			carSet.addAnimation(an);
		}
		car_enter_view.startAnimation(carSet);
		
	}
	/**
	 * 投注游乐中心中奖后通知所有人
	 */
	AnimationSet betRewardSet;
	View reward_view;
	ImageView iv_reward_gift;
	TextView tv_uid, tv_bet_info;
	private void showBetReward(JSONObject jdata) {
		// When showEffects is false nothing is looked up or shown. The views are found lazily on
		// the first banner.
		if (showEffects) {
			if (reward_view == null) {
				reward_view = findViewById(R.id.view_bet_reward);
				iv_reward_gift = (ImageView) reward_view
						.findViewById(R.id.bet_gift_icon);
				tv_uid = (TextView) reward_view.findViewById(R.id.tv_reward_uid);
				tv_bet_info = (TextView) reward_view
						.findViewById(R.id.tv_bet_info);

			}
			// A missing key aborts the banner before it animates. Fields filled before the missing
			// key keep their new values.
			try {
				ImageLoader
						.getInstance()
						.displayImage(
								NetWorkInfo.app_good_url + jdata.getString("configName")
										+ ".jpg", iv_reward_gift, options);
				tv_uid.setText(jdata.getString("winNickName") + "("
						+ jdata.getString("winUid") + ")");
				tv_bet_info.setText(jdata.getString("rewardName") + "(第"
						+ jdata.getString("times") + "期)");
				// Built once and reused. Slide in over 0–500 ms, then fade over 3500–4000 ms,
				// after which the view is made invisible.
				if (betRewardSet == null) {
					betRewardSet = new AnimationSet(false);
					TranslateAnimation ta = new TranslateAnimation(
							TranslateAnimation.ABSOLUTE, AppData.screenWidth,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0,
							TranslateAnimation.RELATIVE_TO_SELF, 0);
					ta.setFillAfter(true);
					ta.setDuration(500);
					ta.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							reward_view.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
					an.setStartOffset(3500);
					an.setDuration(500);
					an.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							reward_view.setVisibility(View.INVISIBLE);
						}
					});

					betRewardSet.addAnimation(ta);
					betRewardSet.addAnimation(an);

				}
				reward_view.startAnimation(betRewardSet);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 滑动赠送礼物，是否需要弹出赠送窗口
	 */
	private void slideSend() {
		spGift = getSharedPreferences(getString(R.string.gift_set),Context.MODE_PRIVATE);
		// The key is per uid. True means the user chose to skip the confirmation, so the gift is
		// sent at once.
		boolean slide_send = spGift.getBoolean("gift_" + AppData.uid, false);
		if (slide_send) {
			// A num of zero goes through this activity's sendGift. Any other value goes through
			// bagFrag.
			if (slideGift.num == 0)
				sendGift(slideGift, 1);
			else
				bagFrag.sendGift(slideGift, 1);
		} else {
			final Dialog dialog = new Dialog(this, R.style.loading_dialog);
			View view = inflater.inflate(R.layout.dialog_gift_send, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_content);
			tv.setText(Html.fromHtml("是否送出1个<font color='#E92D6F'>"
					+ slideGift.name + "</font>"));
			final CheckBox rb = (CheckBox) view.findViewById(R.id.rb_no_tip);
			dialog.setContentView(view);
			((Button) view.findViewById(R.id.btn_cancel))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			((Button) view.findViewById(R.id.btn_send))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (slideGift.num == 0)
								sendGift(slideGift, 1);
							else
								bagFrag.sendGift(slideGift, 1);
							// The skip preference is saved only after a confirmed send with the
							// box checked. Cancel never writes it.
							if (rb.isChecked()) {
								Editor ed = spGift.edit();
								ed.putBoolean("gift_" + AppData.uid, true);
								ed.commit();
							}
						}
					});
			// Touches outside don't close the dialog, so it is left by its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	// 给窗口赋值,获得起初窗口的大小等参数
	public  void prepareToDrag(View view, LiveGift gift) {
		// This gift is read by slideSend when the finger is lifted.
		slideGift = gift;
		int[] location = new int[2];
		// 获取触屏处控件的坐标
		view.getLocationInWindow(location);
		int x = (int) view.getX();
		int y = (int) view.getY();
		Log.v("onLongClick", "x:" + x + "y:" + y);
		dragPointX = x - view.getLeft();
		dragPointY = y - view.getTop();
		dragOffsetX = x - x;
		h = view.getHeight();
		dragOffsetY = (y - y)-h;

		// 将view转化成bitmap形式
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
		view.setBackgroundResource(R.drawable.live_gift_selector);
		if(gift.num!=0)
			view.findViewById(R.id.tv_package_count).setVisibility(View.VISIBLE);
		startDrag(bm, (int) location[0], (int) location[1]);
	}

	// 初始化窗体
	void startDrag(Bitmap bm, float left, float top) {
		// Any earlier floating image is removed first, so at most one overlay is attached to the
		// window manager.
		stopDrag();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) left;
		// Places the overlay h + 10 px above the view. For example, a view at window y 800 with h
		// 120 gives y 670.
		windowParams.y = (int) (top - h - 10);
		Log.v("startDrag", "windowParams.x:" + windowParams.x + "windowParams.y:" + windowParams.y);
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// NOT_TOUCHABLE lets touches pass through to the views underneath, so onTouch keeps
		// getting the drag. NOT_FOCUSABLE leaves key events such as back with this activity.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView iv = new ImageView(this);
		// The image is added hidden and shown only once it is attached.
		iv.setVisibility(View.GONE);
		iv.setImageBitmap(bm);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏拖拽中的图片
	 */
	public void toDelete() {
		if (windowParams.y > 500 || windowParams.y < 1000) {
			dragImageView.setVisibility(View.GONE);
		}
	}

	// 停止移动
	private void stopDrag() {
		// dragImageView is non-null only after startDrag has set windowManager, so removeView has
		// a manager here.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	// y为当前偏移的y值
	// 既手指抬起的时的状态位置减去之前点下时候的状态
	// 通过WindowLayoutParam里面类进行控制窗口的移动位置值。
	void onDrag(int x, int y, int viewHeight) {
		int height = AppData.screenHeight - viewHeight / 2;
		if (dragImageView != null) {
			windowParams.x = x - dragPointX + dragOffsetX-90;
			windowParams.y = y - dragPointY + dragOffsetY-130;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events are ignored unless a drag overlay exists, but they are always consumed by
		// returning true.
		if (dragImageView != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				toDelete();
				// The overlay is removed before slideSend, so it is gone before any confirmation
				// dialog appears.
				stopDrag();
				int[] location = new int[2];
				vp_gift.getLocationInWindow(location);
				// A release at or above the top of vp_gift's window location counts as a drop and
				// sends the gift.
				if (y <= location[1])
					slideSend();
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(x, y, h);
				break;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down. With the gift window visible and not already hiding, the
		// first press only hides it. Otherwise the activity finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (gift_window.getVisibility() == View.VISIBLE)
				if(!windowHiding) {
					hideGiftWindow();
				}else {
					finish();
				}
			else
				finish();
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}


	/**
	 * 用来检测用户是否在线
	 */
	public boolean isUserOnLine(String uid){
		return normalFrag.isOnLine(uid);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_anchor:
			if (hasFocus) {
				if (roomInfo == null) {
				}
			}

			break;
		}

	}




	private void displayRechargeGuide () {


		RelativeLayout rechargeGuide = newbieGuide.displayRechargeTip(this, MethodTools.getStatusHeight(this), tvRecharge);
		rechargeGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveRechargeGuide", true);
				editor.commit();
			}
		});
	}

	private void displayExclusiveItemGuide() {
	}

	public void dismissSendGiftItemGuide(NewbieGuideTip newbieGuideHotGiftTip) {
		editor.putBoolean("liveDelaySendGiftGuide", true);
		editor.commit();
		newbieGuide.deleteDialog();
		// After the guide closes, the gift pager moves to page 1.
		vp_gift.setCurrentItem(1);
	}

	private void displaySendGiftGuide(){
		RelativeLayout sendGiftLayout = newbieGuide.displaySendDialogTip(this, MethodTools.getStatusHeight(this), btn_send_gift);
		sendGiftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveSendGiftGuide", true);
				editor.commit();
				mhandler.sendEmptyMessage(58);
			}
		});
	}

	private void displayGiftCountGuide(){
		RelativeLayout giftCountGuide = newbieGuide.displayGiftNumBerTip(this, MethodTools.getStatusHeight(this), view_count);
		giftCountGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveGiftCountGuide", true);
				editor.commit();
				btn_send_gift.post(new Runnable() {
					@Override
					public void run() {
						mhandler.sendEmptyMessage(53);
					}
				});
			}
		});
	}

	/**
	 * Assumes index 1 of giftFragList holds a HotGiftFragment. Any other type throws
	 * ClassCastException.
	 */
	private void displayChooseItemGuide(){
		((HotGiftFragment) giftFragList.get(1)).displayChooseItemGuide();
	}

	public void dismissChooseItemGuide(NewbieGuideTip newbieGuideHotGiftTip) {
		editor.putBoolean("liveHotGuide", true);
		editor.commit();
		view_count.post(new Runnable() {
			@Override
			public void run() {
				mhandler.sendEmptyMessage(54);
			}
		});
	}

	private void displayHornGuide(){
		// Without a chat dialog no horn guide is shown and its flag stays unset.
		if (dialog != null){
			View view = dialog.findViewById(R.id.iv_horn);
			RelativeLayout hornLayout = newbieGuide.displayHornDialogTip(this, MethodTools.getStatusHeight(this), view);
			hornLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putBoolean("liveHornGuide", true);
					editor.commit();
					newbieGuide.deleteDialog();
					dialog.showInputPan();
				}
			});
		}
	}

	private void displayGiftGuide(){
		RelativeLayout giftLayout = newbieGuide.displayGiftDialogTip(this, MethodTools.getStatusHeight(this), iv_live_gift);
		giftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveGiftGuide", true);
				editor.commit();
				newbieGuide.deleteDialog();
			}
		});
	}

	private void displayAttendanceGuide(){
		RelativeLayout attendanceLayout = newbieGuide.displayAttendanceDialogTip(this, MethodTools.getStatusHeight(this), ib_live_attente);
		attendanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveAttendanceGuide", true);
				editor.commit();
				// Continues the chain to the gift guide unless it was already seen, in which case
				// the guide dialog is closed.
				boolean isGuide = sharedPreferences.getBoolean("liveGiftGuide", false);
				if (!isGuide) {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(50);
						}
					});
				} else {
					newbieGuide.deleteDialog();
				}
			}
		});
	}

	private void displayVitamioGuide(){
		int statusHeight = MethodTools.getStatusHeight(LiveActivity.this);
		RelativeLayout vitamioLayout = newbieGuide.displayVitamioDialogTip(this, statusHeight, relayout_live);
		vitamioLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean("liveVitamioGuide", true);
				editor.commit();
				// When the attendance button is hidden, its guide is skipped and the chain goes
				// straight to the gift guide.
				if (ib_live_attente.getVisibility() == View.VISIBLE) {
					ib_live_attente.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(52);
						}
					});
				}else {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(50);
						}
					});
				}
			}
		});
	}

	/**
	 * Guides run in a fixed order: video area, then attendance (only while that button is
	 * visible), then gift. Each one is skipped once its flag is set, and each flag is set when its
	 * tip is tapped.
	 */
	private void startNewbieGuide () {
		boolean isGuide = sharedPreferences.getBoolean("liveVitamioGuide", false);
		if (!isGuide) {
			// The message is sent through the view's post, so it runs after work already queued on
			// that view rather than immediately.
			relayout_live.post(new Runnable() {
				@Override
				public void run() {
					mhandler.sendEmptyMessage(51);
				}
			});
		} else {
			if (!sharedPreferences.getBoolean("liveAttendanceGuide", false) && ib_live_attente.getVisibility() == View.VISIBLE) {
				ib_live_attente.post(new Runnable() {
					@Override
					public void run() {
						mhandler.sendEmptyMessage(52);
					}
				});
			}  else {
				if (!sharedPreferences.getBoolean("liveGiftGuide", false)) {
					iv_live_gift.post(new Runnable() {
						@Override
						public void run() {
							mhandler.sendEmptyMessage(50);
						}
					});
				}
			}
		}
	}


	/**
	 * Parsed once and cached. Later changes to vistorInfo are not reflected.
	 */
	public ChatUser getCurrentUser(){
		if(currentUser == null)
			currentUser =  (ChatUser)JsonUtil.jsonToBean(vistorInfo.toString(), ChatUser.class);
		return currentUser;
	}

	List<ChatInfo> lstInfo;

	/**
	 * 添加自己发送的消息，并返回其在消息列表中的位置
	 */
	public int addMyMessage(ChatInfo info) {
		// Switches to the chat tab and clears cbChatType before adding the message.
		rb_live_chat.setChecked(true);
		cbChatType.setChecked(false);
		addChatMessage(info);
		tipItemAdd();
		
		// indexOf matches by equals and returns the first match, or -1 if the message is not in
		// lstInfo.
		return lstInfo.indexOf(info);
	}
	CheckBox cbChatType;

	
	View car_enter_view;
	TextView user_name;
	ImageView iv_car;
	AnimationSet carSet;
	View gift_window;
	
	private View mSpecialCarLayout;
	private ImageView mImageViewSpecialCar;
	private TextView mTextViewSpecialCar;
	private MHandler mhandler;
	
	Button btn_send_gift;
	LinearLayout view_count;
	ViewPager vp_gift;

}
