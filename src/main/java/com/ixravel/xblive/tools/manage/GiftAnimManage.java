/*
 * Manages two overlay animations inside a parent RelativeLayout: a car entrance banner with a
 * purchase popup, and a queue of big-reward notices played one after another. The constructor
 * inflates both overlay views and adds them to the parent, and release() removes them and drops
 * pending notices. Reward notices go in through add() and begin with poll(), and each finished
 * animation pulls the next item from the queue until it is empty, with isQueue and isPlaying
 * deciding whether poll() may start a new chain. startCar() fetches the car configuration list in
 * the background, and clicking the banner builds a popup from the matching entry, where duration
 * buttons pick a price and type that buyCar() posts to the server.
 */
package com.ixravel.xblive.tools.manage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MarketActivity;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.animeffect.Effectstype;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.notify.LuckyGift;
import com.ixravel.xblive.manage.AnimationResourceManage;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ToastUtil;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.tools.imageloader.SimpleImageLoadingListener;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物动画效果管理类
 * 
 */
public class GiftAnimManage implements View.OnClickListener {
	// 跑车动画view
	private View view_specialcar_layout;

	/**
	 * Used for inflation, image loading, toasts and starting activities; initBigReword casts it to
	 * Activity, so it must be one there.
	 */
	private Context mContext;
	/**
	 * Must be a RelativeLayout: both init methods cast the layout params that addView creates to
	 * RelativeLayout.LayoutParams.
	 */
	private ViewGroup parentView;

	/**
	 * Static car image shown in the banner; it is only filled for cars whose carSwfType is zero or
	 * below.
	 */
	private ImageView iv_car;

	private TextView mTextViewSpecialCar;
	// 大奖
	private LinearLayout iv_bigreward;
	/**
	 * Pending big-reward notices in arrival order; poll() on it returns null when empty, which is
	 * what ends a playback chain.
	 */
	private Queue<LuckyGift> queue = new LinkedBlockingQueue<LuckyGift>();
	/**
	 * True means no playback chain is running, so the next poll() may start one. It is set to true
	 * again only when add() finds the queue empty and no animation is playing.
	 */
	private boolean isQueue = true;
	/** True while a big-reward animation chain is playing. */
	private boolean isPlaying = false;

	/**
	 * Both overlay views are inflated and attached to parentView at once, so they exist for the
	 * whole life of this object until release().
	 */
	public GiftAnimManage(Context mContext, ViewGroup parentView) {
		this.mContext = mContext;
		this.parentView = parentView;
		initanimCar();
		initBigRewordView();
	}

	public Context getActivity() {
		return mContext;
	}

	/**
	 * 添加大奖到队列中
	 * 
	 * @param luckyGift
	 */
	public void add(LuckyGift luckyGift) {
		// An empty queue with nothing playing means the previous chain has run out, so allow poll()
		// to start a new one. Otherwise the running chain picks up the new item on its own.
		if (queue.size() == 0 && !isPlaying) {
			isQueue = true;
		}
		queue.add(luckyGift);
	}

	
	private void initanimCar() {
		// Inflated with a null root, so its XML layout params are dropped and addView below gives
		// it the parent's default params, which are then adjusted.
		view_specialcar_layout = LayoutInflater.from(mContext).inflate(
				R.layout.anim_car, null);
		iv_car = (ImageView) view_specialcar_layout.findViewById(R.id.iv_car);
		mTextViewSpecialCar = (TextView) view_specialcar_layout
				.findViewById(R.id.tv_specialcar_tip);
		parentView.addView(view_specialcar_layout);
		// 跑车 动画
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_specialcar_layout
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Margins here are raw pixels, unlike the big-reward box, which converts dp through
		// DisplayUtil.
		layoutParams.setMargins(0, 100, 0, 0);
		view_specialcar_layout.setLayoutParams(layoutParams);
	}

	private void initBigRewordView() {
		iv_bigreward = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.bigreword, null);
		parentView.addView(iv_bigreward);
		// 大奖
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bigreward
				.getLayoutParams();
		// A fixed 280 x 80 dp box centred in the parent; the text and background filled in later
		// have to fit this size.
		layoutParams.width = DisplayUtil.dip2px(280);
		layoutParams.height = DisplayUtil.dip2px(80);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_bigreward.setLayoutParams(layoutParams);
	}

	/**
	 * 开始动画
	 */
	public void poll() {
		// Once a chain starts, isQueue stays false until add() sees an empty queue with nothing
		// playing. Calling poll() on an empty queue still clears it, since startBigReword ignores
		// null.
		if (isQueue) {
			startBigReword(queue.poll());
			isQueue = false;
		}
	}

	/**
	 * 启动座驾动画
	 * 
	 * @param chatuser
	 *            开车的用户
	 */
	public void startCar(final ChatUser chatuser) {
		// Users without car info get no animation and no config request.
		if (chatuser.getCarInfo() != null) {
			CarInfo carInfo = chatuser.getCarInfo();
			// Fires an asynchronous request that stores this car's raw config in clickcarjo. The
			// click handler below reads it later, so a click before the reply arrives finds it
			// null and initView returns without filling the popup.
			getcarobject(carInfo.configName);
			// Cars with a positive carSwfType are handed to the shared animation queue instead of
			// this banner; only the others get the static image and the click-to-buy popup.
			if (carInfo.carSwfType > 0) {
				AnimationResourceManage.getInstance().addToAnimationQueue(
						carInfo);
			} else {
				if (iv_car != null) {
					String url = NetWorkInfo.car_icon_url
							+ chatuser.getCarInfo().configName + ".png";
					System.out.println("url:" + url);
					ImageLoader.getInstance().displayImageNoCache(getActivity(),
							url, iv_car);
					SpannableStringBuilder builder = new SpannableStringBuilder();
					// The two placeholder characters exist only to carry the image span set over
					// range 0 to 2, which draws the user's level icon ahead of the name.
					builder.append("fh"); // 占位符
					// 插入图片
					VerticalImageSpan imageSpan = new VerticalImageSpan(
							getActivity(), MethodTools.getResource("fh"
									+ chatuser.getRicherLevel()));
					// 指定图片
					builder.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.append(chatuser.getName());
					mTextViewSpecialCar.setText(builder);

					BaseEffects animator = Effectstype.CarTranslation
							.getAnimator();
					animator.start(view_specialcar_layout);
				}
				// The listener is set even when iv_car is null. Each click inflates a new popup
				// and rebinds the view fields, so onClick always acts on the latest popup.
				view_specialcar_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								View carview = LayoutInflater.from(mContext)
										.inflate(R.layout.buy_car, null);
								iv_info_icon = (ImageView) carview
										.findViewById(R.id.iv_info_icon);
								tv_carname = (TextView) carview
										.findViewById(R.id.tv_carname);
								tv_consume = (TextView) carview
										.findViewById(R.id.tv_consume);
								tv_left = (TextView) carview
										.findViewById(R.id.tv_left);
								tv_carlefttime = (TextView) carview
										.findViewById(R.id.tv_carlefttime);
								btn_30 = (Button) carview
										.findViewById(R.id.btn_30);
								btn_90 = (Button) carview
										.findViewById(R.id.btn_90);
								btn_180 = (Button) carview
										.findViewById(R.id.btn_180);
								btn_360 = (Button) carview
										.findViewById(R.id.btn_360);
								btn_recharge = (Button) carview
										.findViewById(R.id.btn_recharge);
								btn_tomall = (Button) carview
										.findViewById(R.id.btn_tomall);
								btn_buy = (Button) carview
										.findViewById(R.id.btn_buy);

								// Must run after all the lookups above, since initView writes into
								// these fields.
								initView(chatuser);
								popupWindow = new PopupWindow(carview,
										WindowManager.LayoutParams.FILL_PARENT,
										WindowManager.LayoutParams.WRAP_CONTENT,
										true);
								popupWindow.setTouchable(true);
								popupWindow.setOutsideTouchable(true);
								popupWindow
										.setAnimationStyle(R.style.start_live_anim);
								// A fully transparent background keeps the layout's own look while
								// still giving the popup a background drawable for outside-touch
								// handling.
								popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
								popupWindow.getContentView()
										.setFocusableInTouchMode(true);
								popupWindow.getContentView().setFocusable(true);
								popupWindow
										.showAtLocation(
												parentView,
												Gravity.BOTTOM, 0, 0);

							}
						});
			}
		}
	}
	
	//--------------------------------选择车个购车界面
	private ImageView iv_info_icon;
	private TextView tv_carname;// 车名
	private TextView tv_consume;// 价格
	private TextView tv_left;// 剩余金额
	private TextView tv_carlefttime;// 剩余时间
	private Button btn_30;
	private Button btn_90;
	private Button btn_180;
	private Button btn_360;
	private Button btn_recharge;//去充值
	private Button btn_tomall;//去商城
	private Button btn_buy;//确定购买
	private int price1,price3,price6,price12;
	private int type1,type3,type6,type12,buytype;
	private PopupWindow popupWindow;
	private CarInfo carinfo;
	private void initView(ChatUser chatuser){
		try {
			// clickcarjo stays null until getcarobject's reply finds a matching car; until then
			// nothing is filled and no button listener is attached.
			if (clickcarjo==null) {
				return;
			}

			carinfo = JSON.parseObject(clickcarjo.toString(), CarInfo.class);
			if (carinfo == null ) {return ;}
			String url = NetWorkInfo.car_icon_url+carinfo.configName + ".png";
			Glide.with(mContext).load(url).into(iv_info_icon);
  			
  			tv_carname.setText(""+carinfo.name);
  			// The cash balance is cast to int for display, so any fractional part is dropped.
  			tv_left.setText(""+(int)(AppData.userModel.getCash()));

			// buyConfigs maps the keys 1, 3, 6 and 12 to arrays read by position: element 0
			// becomes the button text with a day suffix, element 1 the price and element 2 the buy
			// type sent to the server. A missing key throws JSONException.
			JSONObject buyjo =clickcarjo.getJSONObject("buyConfigs");
			JSONArray buyja1 =buyjo.getJSONArray("1");
			JSONArray buyja3 =buyjo.getJSONArray("3");
			JSONArray buyja6 =buyjo.getJSONArray("6");
			JSONArray buyja12 =buyjo.getJSONArray("12");
			btn_30.setText(buyja1.get(0)+"天");
			btn_90.setText(buyja3.get(0)+"天");
			btn_180.setText(buyja6.get(0)+"天");
			btn_360.setText(buyja12.get(0)+"天");
			price1=(Integer) buyja1.get(1);
			price3=(Integer) buyja3.get(1);
			price6=(Integer) buyja6.get(1);
			price12=(Integer) buyja12.get(1);

			type1=(Integer) buyja1.get(2);
			type3=(Integer) buyja3.get(2);
			type6=(Integer) buyja6.get(2);
			type12=(Integer) buyja12.get(2);
			// 默认选中第一项
			buytype=type1;
			// The first price is shown only when all four prices are positive. If any is zero or
			// below, every duration button and the buy button are greyed and the not-for-sale
			// label 非卖品 is shown, which blocks buying while it stays displayed.
			if (price1>0 && price3>0 && price6>0 && price12>0 ){
				tv_consume.setText(""+price1);
			}else{
				btn_30.setBackgroundResource(R.drawable.btn_888888_c4_w1);
				btn_90.setBackgroundResource(R.drawable.btn_888888_c4_w1);
				btn_180.setBackgroundResource(R.drawable.btn_888888_c4_w1);
				btn_360.setBackgroundResource(R.drawable.btn_888888_c4_w1);
				btn_buy.setBackgroundResource(R.drawable.btn_888888_c4_w1);
				btn_30.setTextColor(0xFF4F4F4F);
				btn_90.setTextColor(0xFF4F4F4F);
				btn_180.setTextColor(0xFF4F4F4F);
				btn_360.setTextColor(0xFF4F4F4F);
				btn_buy.setTextColor(0xFF4F4F4F);
				tv_consume.setText("非卖品");
			}

		} catch (JSONException j) {
			// On a parse error the method returns before the listeners below are attached, so the
			// popup's buttons get no click handling.
			j.printStackTrace();
			return;
		}
		// The first duration is marked selected to match buytype being set to type1 above.
		btn_30.setOnClickListener(this);
		btn_30.setSelected(true);
		btn_90.setOnClickListener(this);
		btn_180.setOnClickListener(this);
		btn_360.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_tomall.setOnClickListener(this);
		btn_buy.setOnClickListener(this);

	}
	@Override
	public void onClick(View view) {
		// Each duration button selects itself, clears the other three and loads its price and
		// type; a price of exactly 0 shows the not-for-sale label instead, while a negative price
		// is shown as a number.
		switch (view.getId()) {
			case R.id.btn_30:
				btn_30.setSelected(true);
				btn_90.setSelected(false);
				btn_180.setSelected(false);
				btn_360.setSelected(false);
				tv_consume.setText(""+(price1==0? "非卖品":price1));
				buytype=type1;
				break;
			case R.id.btn_90:
				btn_30.setSelected(false);
				btn_90.setSelected(true);
				btn_180.setSelected(false);
				btn_360.setSelected(false);
				tv_consume.setText(""+(price3==0? "非卖品":price3));
				buytype=type3;
				break;
			case R.id.btn_180:
				btn_30.setSelected(false);
				btn_90.setSelected(false);
				btn_180.setSelected(true);
				btn_360.setSelected(false);
				tv_consume.setText(""+(price6==0? "非卖品":price6));
				buytype=type6;
				break;
			case R.id.btn_360:
				btn_30.setSelected(false);
				btn_90.setSelected(false);
				btn_180.setSelected(false);
				btn_360.setSelected(true);
				tv_consume.setText(""+(price12==0? "非卖品":price12));
				buytype=type12;
				break;
			case R.id.btn_recharge:
				//充值
				Intent rechargeintent = new Intent(mContext, RechargeActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
				// context.
				rechargeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(rechargeintent);
				break;
			case R.id.btn_tomall:
				//商城
				Intent marketintent = new Intent(mContext, MarketActivity.class);
				marketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(marketintent);
				break;
			case R.id.btn_buy:
				//购买
				if (tv_consume.getText().toString().equals("非卖品")){
					ToastUtil.showToast("不可购买非卖品");
					return;
				}
				// carinfo comes from initView for the current popup; buytype is the type of the
				// selected duration, type1 by default.
				buyCar(carinfo.id,buytype);
				break;
		}
	}


	/**
	 * 购买跑车
	 * @param carId 跑车ID
	 */
	private void buyCar(String carId,int type) {
		// The user cannot cancel the dialog; it is dismissed in both the success and failure
		// callbacks, so every finished request closes it.
		final LoadingDialog loadDialog = new LoadingDialog(getActivity(), R.style.load_dialog);
		loadDialog.setCancelable(false);
		loadDialog.show();

		// The session id travels in the query string of the post URL.
		String url = NetWorkInfo.buy_car_url + "?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("carId", carId);
		params.put("buyTime", type);
		// Every purchase made from this popup sends receiveUid and smsCode as empty strings.
		params.put("receiveUid", "");
		params.put("smsCode", "");
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so a missing code field, which throws JSONException,
				// still leaves the dialog closed.
				loadDialog.dismiss();
				try {
					int code = response.getInt("code");
					// Code 0 is success and code 140 has its own insufficient-balance message; any
					// other code shows the generic failure toast.
					if (code == 0) {
						new MyToast(mContext, "购买成功！\n请到我的道具中查看").MultiLineShow();
					} else if (code == 140){
						new MyToast(mContext, "聊币不足").MultiLineShow();
					} else {
						new MyToast(mContext, "购买失败！").MultiLineShow();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadDialog.dismiss();
				new MyToast(mContext, "购买失败！").MultiLineShow();
			}
		});
	}
	/**
	 * Raw JSON entry of the car last matched by getcarobject, kept as a JSONObject so initView can
	 * read buyConfigs from it directly.
	 */
	private JSONObject clickcarjo;
	private void getcarobject(final String name){
		// Loads the whole car config list and picks the entry whose configName equals name.
		String urldata = NetWorkInfo.car_config_url + "?PHPSESSID=" + AppData.sessionID;
		HttpUtils.getJSON(urldata, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONObject dataJson = response.getJSONObject("data");
					String url = dataJson.getString("carBanner");
					if (url.startsWith("/"))
						url = url.substring(1);
					JSONArray ja = dataJson.getJSONArray("list");
					// The same array is read two ways: as CarInfo objects to compare configName,
					// and as raw JSONObjects to keep. Index i is the same car in both, because
					// parseArray keeps array order.
					List<CarInfo> cars = JSON.parseArray(ja.toString(), CarInfo.class);
					for (int i = 0; i < cars.size(); i++) {
						if (cars.get(i).configName.equals(name)){
							Log.i("CQ","carInfo1  getJSONObject::: ,"+name+ja.getJSONObject(i));

							clickcarjo=ja.getJSONObject(i);
							// Only the first match is kept.
							break;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request leaves clickcarjo as it was.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 启动大奖消息
	 * 
	 * @param luckyGift
	 *            大奖信息
	 */
	public void startBigReword(final LuckyGift luckyGift) {
		// A null gift, which poll() passes when the queue is empty, is ignored and leaves
		// isPlaying untouched.
		if (iv_bigreward != null && luckyGift != null) {
			isPlaying = true;
			initBigReword(luckyGift);
			iv_bigreward.setVisibility(View.VISIBLE);
			BaseEffects animator = Effectstype.BigTranslation.getAnimator();
			animator.setOnEndListener(new BaseEffects.AnimationEnd() {

				@Override
				public void end() {
					// The end callback drives the chain: it takes the next gift and calls this
					// method again, so gifts added while one plays are shown in turn without
					// another poll(). Only an empty queue clears isPlaying.
					LuckyGift luckyGift = queue.poll();
					System.out.println("size:" + queue.size());
					if (luckyGift != null) {
						startBigReword(luckyGift);
					} else {
						isPlaying = false;
					}
				}
			});
			animator.start(iv_bigreward);
		}
	}

	public void initBigReword(final LuckyGift luckyGift) {
		// The gift icon is requested at 24 dp square so it sits inline with the text.
		int imageround = DisplayUtil.dip2px(24);
		ImageLoader.getInstance().loadImage((Activity) getActivity(),
				NetWorkInfo.gift_icon_url + luckyGift.getGiftConfigName()
						+ ".png", imageround, imageround,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(Bitmap bitmap) {
						// All three lines are written only after the icon bitmap has loaded,
						// because the second line embeds it.
						TextView tv = (TextView) iv_bigreward
								.findViewById(R.id.oneLine);
						String oneLine = "恭喜" + luckyGift.getNickName();
						SpannableString msp = new SpannableString(oneLine);
						// Index 2 skips the two-character greeting, so the colour and size apply
						// to the nickname only.
						msp.setSpan(new ForegroundColorSpan(Color.YELLOW), 2,
								oneLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp.setSpan(new RelativeSizeSpan(1.1f), 2,
								oneLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(msp);

						// 第二行
						String twoLine = "获得了[smile]" + luckyGift.getGiftName()
								+ luckyGift.getMultiple() + "倍";
						SpannableString msp2 = new SpannableString(twoLine);
						ImageSpan span = new ImageSpan(bitmap,
								DynamicDrawableSpan.ALIGN_BASELINE);
						// Range 3 to 10 covers the seven characters of [smile] after the
						// three-character prefix, and the image span draws the icon in place of
						// that tag.
						msp2.setSpan(span, 3, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						// The span runs from length minus multiple length minus 1 to length minus
						// 1, covering the multiple and leaving out the last character. Example:
						// gift name A and multiple 10 give a 14-character line, so the span is 11
						// to 13, the digits 10.
						msp2.setSpan(new ForegroundColorSpan(Color.YELLOW),
								twoLine.length() - luckyGift.getMultiple().length() - 1,
								twoLine.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp2.setSpan(new RelativeSizeSpan(1.2f),
								twoLine.length() - luckyGift.getMultiple().length() - 1,
								twoLine.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// setText above replaced the old content, so these appends build on this
						// notice only; the leading spaces indent lines two and three.
						tv.append("\n    ");
						tv.append(msp2);

						// 第三行
						String threeLine = "大奖" + luckyGift.getPrice() + "聊币";
						SpannableString msp3 = new SpannableString(threeLine);
						// Range 2 to length minus 2 covers the price between the two-character
						// prefix and suffix; a price of 500 gives a 7-character line and the span
						// 2 to 5.
						msp3.setSpan(new ForegroundColorSpan(Color.YELLOW), 2,
								threeLine.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						msp3.setSpan(new RelativeSizeSpan(1.2f), 2,
								threeLine.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.append("\n   ");
						tv.append(msp3);
					}
				});
		String url=(NetWorkInfo.gift_default_other + luckyGift.getBackPic() + ".png");
		System.out.println("url:"+ url);
		// The background loads on its own and may arrive before or after the text; a failed load
		// falls back to the error drawable set above.
		Glide.with(getActivity()).load(url)
				.error(R.drawable.liwutankuangjuhua)
				.into(new ViewTarget<LinearLayout, GlideDrawable>(
						iv_bigreward) {
					// View.setBackground needs API 16, which this annotation declares for both
					// callbacks.
					@TargetApi(16)
					@Override
					public void onResourceReady(
							GlideDrawable resource,
							GlideAnimation anim) {
						LinearLayout myView = this.view;
						myView.setBackground(resource);
					}
					@TargetApi(16)
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						LinearLayout myView = this.view;
						myView.setBackground(errorDrawable);
					}
				});
	}

	public void release() {
		// Both overlays leave the parent and pending notices are dropped; a notice still animating
		// finds the queue empty when it ends and clears isPlaying.
		parentView.removeView(view_specialcar_layout);
		parentView.removeView(iv_bigreward);
		queue.clear();
	}
}
