/*
 * Shows a full-width, centered reward dialog with a spinning light background, a reward amount and
 * a star count, and closes it from the OK button. The layout is inflated and its views are found
 * in onCreate, so the setters that write to tv_reward, tv_reward_times and the other views need
 * the dialog to have been shown first. dismiss clears the background image, recycles its bitmap
 * and cancels the spin animation.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.MethodTools;

/**
 * 
 * 领取金币界面
 */
public class GetCoinDialog extends Dialog {

	View view;
	Context context;
	private ImageView iv_reward;
	// 中奖金额
	TextView tv_reward;
	// 星数
	TextView tv_reward_times;
	// 宝箱奖励
	TextView tv_reward_note;
	ImageView box_banner,bg;
	private View reward_times_view;

	Animation operatingAnim;
	Bitmap bpBg;

	public GetCoinDialog(Context context) {
		super(context, R.style.dialdlg);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setDialog();

	}

	private void setDialog() {
		view = LayoutInflater.from(context).inflate(R.layout.get_coin_window,
				null);

		Window dialogWindow = getWindow();
		// Removing the decor padding lets the MATCH_PARENT width reach the window edges.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		
		dialogWindow.setGravity(Gravity.CENTER);

		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);

		dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画

		initView();

		// The views are wired in initView while the inflated tree is still detached, and only then
		// is it set as the content.
		super.setContentView(view);
	}

	private void initView() {

		operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.get_coin_light_rotate);
		// A linear interpolator keeps the light spinning at a constant speed instead of easing in
		// and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		bg = (ImageView) view.findViewById(R.id.light_bg);
		// The bitmap is kept in bpBg so dismiss can recycle it.
		bpBg = MethodTools.readBitMap(context, R.drawable.get_coin_light_bg);
		bg.setImageBitmap(bpBg);
		bg.startAnimation(operatingAnim);

		tv_reward = (TextView) view.findViewById(R.id.tv_get_coin);
		iv_reward = (ImageView) view.findViewById(R.id.iv_reward);
		box_banner = (ImageView) view.findViewById(R.id.open_box_banner);
		tv_reward_note = (TextView) view.findViewById(R.id.tv_reward_note);
		tv_reward_times = (TextView) view.findViewById(R.id.tv_reward_times);
		reward_times_view = view.findViewById(R.id.reward_times_view);
		
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

	public void setRewardText(String value) {
		// Drops the two-character prefix 获得 when present, so "获得100" becomes "100". value must not
		// be null.
		if (value.startsWith("获得"))
			value = value.substring(2);
		tv_reward.setText(value);
	}

	public void setRewardNote(int RewardType_OF_BOX) {
	}

	public void setRewardTimes(String str) {
		tv_reward_times.setText(str);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The ImageView drops the bitmap before it is recycled, so it no longer draws it.
		if (bg != null)
			bg.setImageDrawable(null);
		if (bpBg != null && !bpBg.isRecycled()) {
			bg.clearAnimation();
			bpBg.recycle();
			bpBg = null;
		}
		if (operatingAnim != null) {
			operatingAnim.cancel();
			operatingAnim = null;
		}
	}

	public ImageView getIv_reward() {
		return iv_reward;
	}
	
	/**
	 * Hides the star row and the light background, stopping its spin, and makes the banner
	 * invisible; the banner still keeps its space in the layout.
	 */
	public void hideTvRewardTime(){
		reward_times_view.setVisibility(View.GONE);
		bg.clearAnimation();
		bg.setVisibility(View.GONE);
		box_banner.setVisibility(View.INVISIBLE);
	}
}
