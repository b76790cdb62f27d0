/*
 * Builds newbie-guide overlays that point at a view already on screen. Each display method reads
 * the target's size and screen position and shifts that position up by the status bar height. It
 * then fills a freshly inflated newbie_guide layout with two children: a full-size DrawCircle,
 * DrawCircleThree or DrawSquare given those coordinates, and an ImageView hint placed by margins.
 * Methods returning RelativeLayout put the layout into the one shared Dialog built in the
 * constructor and show it; methods returning View only build the tree and leave attaching it to
 * the caller. Sizes come from getWidth and getHeight, so every target must already be laid out.
 */
package com.ixravel.xblive.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.view.DrawCircle;
import com.ixravel.xblive.view.DrawCircleThree;
import com.ixravel.xblive.view.DrawSquare;

/**
 * Newbie Guide Tip 用户引导提示
 * 
 */
public class NewbieGuideTip {
	/**
	 * One dialog reused by every method that returns RelativeLayout; each replaces the content
	 * view before showing, so this instance shows one tip at a time.
	 */
	private Dialog dialog;

	/**
	 * Root layout of the tip built by the latest call, dialog or not; overwritten by each
	 * non-static display method except displaySquareItemTip, which keeps its own local, and set to
	 * null by deleteDialog.
	 */
	private RelativeLayout reLayout_tip;

	/**
	 * Built from the constructor's context; only some View-returning methods use it, while the
	 * rest inflate through LayoutInflater.from with the context passed to that call.
	 */
	LayoutInflater inflater;

	/**
	 * Sets up the shared dialog once with the load_dialog style, full window width, wrapped height
	 * and centred gravity; every dialog-based display method depends on these settings.
	 */
	public NewbieGuideTip(Context context) {
		dialog = new Dialog(context, R.style.load_dialog);
		// The back key cannot cancel the dialog, so dismissing it is left to deleteDialog.
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		// Removing the decor padding lets the MATCH_PARENT width below reach the window edges
		// instead of stopping inside the background's padding.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);
		// The attributes object is edited and then written back with setAttributes, which applies
		// the new width and height to the window.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 广场滑动引导(广场tab)
	 * @param context
	 * @param statusBarHeight
	 * @param displayView
	 * @return
	 */
	public static View displaySquareTabTip(Context context,
			int statusBarHeight, View displayView) {
		// Static, so it cannot use the inflater field. With a non-null root and no attach flag,
		// inflate attaches newbie_guide to the throwaway LinearLayout and returns that
		// LinearLayout, which is what this method returns.
		View view = LayoutInflater.from(context).inflate(
				R.layout.newbie_guide, new LinearLayout(context));
		RelativeLayout reLayout_tip = (RelativeLayout) view
				.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		// getHeight and getWidth report the size from the last layout pass; they are 0 if
		// displayView has not been laid out yet.
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		// getLocationOnScreen writes absolute coordinates, and subtracting the bar moves y below
		// the status bar. Example: target at screen (100, 300), 200×80, bar 50 gives x = 100 and y
		// = 250.
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusBarHeight;

		DrawCircle drawCircle = new DrawCircle(context);
		// Passes the target's centre and half its height. With the example that is (100 + 100, 250
		// + 40) = (200, 290) and 40.
		drawCircle.setXY(width / 2 + x, height / 2 + y, height / 2);
		// Alpha applies to the whole overlay view, so it is drawn at half opacity.
		drawCircle.setAlpha(0.5f);

		// Id 22 is the anchor that the hint's layout rules name. Each call builds a new layout, so
		// the id never meets an overlay from an earlier call.
		drawCircle.setId(22);
		// The overlay is MATCH_PARENT inside reLayout_tip, so its edges are the layout's edges and
		// the hint's margins work as offsets from those edges. Adding it first keeps the hint
		// drawn above it.
		LayoutParams params = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.guangchangye1);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-left anchor. The left margin puts the hint's left edge at the target's horizontal
		// centre (200 in the example), and the bottom margin lifts its bottom edge one target
		// height (80) above the layout bottom.
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);

		params1.setMargins(width / 2 + x, 0, 0, height);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);

		return view;
	}

	/**
	 * 广场动态列表引导(动态item)
	 * @param context
	 * @param statusBarHeight
	 * @param displayView
	 * @return
	 */
	public View displaySquareItemTip(Context context, int statusBarHeight,
			View displayView) {
		// Uses the inflater field; the result is again the wrapper LinearLayout holding
		// newbie_guide.
		View view = inflater.inflate(
				R.layout.newbie_guide, new LinearLayout(context));
		RelativeLayout reLayout_tip = (RelativeLayout) view
				.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusBarHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		// Receives the target's left, top, right and bottom. Example: x = 0, y = 400, 720×150
		// gives (0, 400, 720, 550).
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.guangchangye2);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin y + height starts the hint just under the target's bottom edge (550 in
		// the example). The left margin is width / 2 − statusBarHeight, 360 − 50 = 310 with a 50
		// px bar, and does not add x.
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);

		params1.setMargins(width / 2 - statusBarHeight, y + height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);

		return view;
	}

	
	/**
	 * 礼物弹出框引导
	 * @param context
	 * @param statusBarHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayGiftDialogTip(Context context, int statusBarHeight, ImageView displayView) {
		
		// The content view must be set before the lookup, because dialog.findViewById searches the
		// dialog's window and would not find the new reLayout_tip earlier.
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		// Here x and y are the target's centre. Example: at (600, 1100), 90×90, bar 50 gives x =
		// 645, y = 1095. width * 2 / 3 evaluates left to right as (90 * 2) / 3 = 60; integer 2 / 3
		// on its own would be 0.
		int x = location[0]+width/2;
		int y = location[1] - statusBarHeight+height/2;
		int radius = width * 2/3;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zhibojian_liwu2);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-right anchor. The right margin keeps the hint one target width (90) from the
		// right edge, and height / 2 + height = 135 lifts it one and a half target heights above
		// the bottom.
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		params1.setMargins(0, 0, width, height/2+height);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		// Shown only after both children are in place; the returned layout is the one inside the
		// dialog and is also held in reLayout_tip.
		dialog.show();
		return reLayout_tip;
	}

	
	/**
	 * Horn 喇叭
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayHornDialogTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		// No measure call here; the sizes rest entirely on displayView's completed layout.
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0]+width/2;
		// Centre and two-thirds-width radius are computed as in displayGiftDialogTip.
		int y = location[1] - statusHeight+height/2;
		int radius = width * 2/3;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.jinyinlabayindao);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// The left margin is half the target width plus a fixed 18 px, and the bottom margin is
		// one target height. Example: 60×60 gives left 48 and bottom 60.
		params1.setMargins(width/2+18, 0, 0, height);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	
	/**
	 * 礼物弹出框引导
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayVitamioDialogTip(Context context, int statusHeight, RelativeLayout displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		// The content view is replaced first so the new layout's reLayout_tip can be found in the
		// dialog.
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		// The right edge is x + 2 × width, so the rectangle covers the target and an equal span to
		// its right. Example: x = 0 and width 200 give 0 to 400.
		drawSquare.setWidthHeight(x, y, width*2+ x, y + height);
		drawSquare.setAlpha(0.5f);
		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zhibojian_liwu);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// The left margin is a fixed 52 px whatever x is; the top margin y + height places the
		// hint below the rectangle.
		params1.setMargins(52, y+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 签到按钮引导(点亮头像)
	 * @param context
	 * @param statusBarHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayAttendanceDialogTip(Context context, int statusBarHeight, ImageView displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		// getLocationInWindow measures from the activity window's origin rather than the screen's;
		// the status bar height is still subtracted from it.
		displayView.getLocationInWindow(location);
		
		int x = location[0]+width/2;
		int y = location[1] - statusBarHeight+height/2;
		// radius holds the longer side and half of it is passed. Example: 120×100 gives 60.
		int radius = width > height ? width : height;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius/2);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zhuboguangzhu);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Top-right anchor. The top margin y is the target's centre line, so the hint starts level
		// with that centre, flush with the right edge.
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		params1.setMargins(0, y, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 专属礼物动画组件
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayExclusiveDialogTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		// No measure call; width and height come straight from the existing layout.
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		// One third of the longer side is passed. Example: 150×90 gives 50.
		int radius = width > height ? width : height;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius/3);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zhuangshu);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// x and y are the centre here. Left x − width is half a width left of the target's left
		// edge, and top y + height is half a height below its bottom. Example: at (300, 1000),
		// 100×60, bar 50 gives x = 350, y = 980, and margins 250 and 1040.
		params1.setMargins(x-width, y+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 专属礼物掌声引导
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayApplauseDialogTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		// The full longer side is passed, unlike the thirds and halves used elsewhere.
		int radius = width > height ? width : height;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zhangsheng);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// The left margin is the centre plus a full width plus 40 px; the top margin raises the
		// centre by half the bar. Example: centre (200, 500), width 80, bar 50 gives 320 and 475.
		params1.setMargins(x+width+40, y-statusHeight/2, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 赠送按钮引导
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displaySendDialogTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		// Window coordinates again, without a measure call before them.
		displayView.getLocationInWindow(location);
		
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.zengsong);
		// ScaleType CENTER draws the image at its own size, centred in the view, with no scaling.
		tipImageView.setScaleType(ScaleType.CENTER);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-right anchor with a fixed 34 px right margin. The bottom margin height + 12 lifts
		// the hint 12 px more than one target height.
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		params1.setMargins(0, 0, 34, height+12);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 礼物数量
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayGiftNumBerTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.shuliang);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		// CENTER_HORIZONTAL takes no anchor id. RelativeLayout treats any non-zero value as on, so
		// 22 here only switches on horizontal centring in the layout.
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL, 22);
		
		// Bottom margin height / 2 + height is one and a half target heights, e.g. 120 for height
		// 80; right margin is half the width.
		params1.setMargins(0, 0, width/2, height/2+height);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 充值按钮引导
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayRechargeTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.chongzhi);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// Bottom margin screenHeight − height / 2 − y: if the overlay's bottom sits at
		// AppData.screenHeight, the hint's bottom lands on the target's vertical centre. Example:
		// 1280, height 100, y 1000 gives 230, so the bottom is at 1050.
		params1.setMargins(width/2+20, 0,0, AppData.screenHeight-height/2-y);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	
	
	
	
	/**
	 * 进入专属礼物组件展示
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayExclusiveGiftTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		
		// Centre of the target and its longer side, as in displayApplauseDialogTip.
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		int radius = width > height ? width : height;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.songli);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		// x already holds the centre, so width / 2 + x is the target's right edge (location[0] +
		// width). The top y + height is half a height below the target's bottom.
		params1.setMargins(width/2+x, y+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 我的账户列表项
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public RelativeLayout displayMyAccountTip(Context context, int statusHeight, View displayView) {
		
		
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		dialog.setContentView(view);
		reLayout_tip = (RelativeLayout) dialog.findViewById(R.id.reLayout_tip);

		// No measure call; the target must be laid out.
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		// Half the longer side is passed, as in displayAttendanceDialogTip.
		int radius = width > height ? width : height;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, radius/2);
		drawCircle.setAlpha(0.5f);
		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.gerenziliao2);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		// Top-right anchor. The right margin width + 3 keeps the hint one target width plus 3 px
		// from the right edge, and the top margin starts it at the target's centre line.
		params1.setMargins(0, y, width+3, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		dialog.show();
		return reLayout_tip;
	}
	
	/**
	 * 我的账户页签到item
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayMyAttendanceTip(Context context, int statusHeight, View displayView) {
		
		
		// Builds the tree without the dialog; nothing shows until the caller adds the returned
		// wrapper to its own hierarchy.
		View view = inflater.inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);

		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.gerenziliao3);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		// The anchor value again only switches on horizontal centring. The left margin is x −
		// width − width / 5; for example x 400 and width 100 give 280.
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL, 22);
		
		params1.setMargins(x-width-width/5, y+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		return view;
	}
	
	/**
	 * 我的币(点击引导)
	 * @param context
	 * @param statusHeight
	 * @param cashView
	 * @param coinView
	 * @return
	 */
	public View displayMyCoinTip(Context context, int statusHeight, View cashView, View coinView) {
		
		
		
		// Two targets: the position comes only from cashView, while coinView adds just its width.
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		
		
		
		int cashHeight = cashView.getHeight();
		int cashWidth = cashView.getWidth();
		int coinWidth = coinView.getWidth();
		
		
		int[] location = new int[2];
		cashView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;
		
		// largeWidth is the wider view. The rectangle runs from cashView's top-left across
		// largeWidth and down three cash heights. Example: x 20, y 300, widths 200 and 260, cash
		// height 50 gives (20, 300, 280, 450).
		int largeWidth = cashWidth > coinWidth ? cashWidth : coinWidth;
		
		DrawSquare drawSquare = new DrawSquare(context);
		drawSquare.setWidthHeight(x, y, x + largeWidth, y + cashHeight*3);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);
		
		

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.gerenziliao4);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		
		// The left margin is two thirds of largeWidth and the top is y + largeWidth − 28. With the
		// example that gives 173 and 532.
		params1.setMargins(largeWidth*2/3, y+largeWidth-28, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		return view;
	}
	
	
	/**
	 * 我的充值(点击引导)
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayMyRechargeTip(Context context, int statusHeight, View displayView) {
		
		
		
		// Uses the inflater field; the caller attaches the returned wrapper.
		View view = inflater.inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.gerenziliao1);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		// The right margin is width − 28. The bottom margin subtracts y, half the height and
		// statusHeight from AppData.screenHeight. Example: 1280, y 600, height 100, bar 50 gives
		// 580.
		params1.setMargins(0, 0, width-28, AppData.screenHeight-y-height/2-statusHeight);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		return view;
	}
	
	/**
	 * 排行榜引导组件展示
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayRankGuideTip(Context context, int statusHeight, View displayView) {
		
		
		
		View view = inflater.inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] - statusHeight;

		DrawSquare drawSquare = new DrawSquare(context);
		
		drawSquare.setWidthHeight(x, y, x + width, y + height);
		drawSquare.setAlpha(0.5f);

		drawSquare.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawSquare.setLayoutParams(params);
		reLayout_tip.addView(drawSquare);

		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.paihangbang1);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		// addRule with one argument switches CENTER_HORIZONTAL on, centring the hint in the
		// layout; the top margin y + height puts it under the target.
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		params1.setMargins(0, y+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		return view;
	}
	
	/**
	 * 排行榜item引导组件展示
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayRankItemGuideTip(Context context, int statusHeight, View displayView) {
		
		View view = inflater.inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		
		// Passes the target's centre and half its width plus 5 px, so a 100 px wide target gives
		// 55.
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		
		DrawCircleThree drawCircleThree = new DrawCircleThree(context);
		
		drawCircleThree.setXY(x, y,  width/2+5);
		drawCircleThree.setAlpha(0.5f);

		drawCircleThree.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircleThree.setLayoutParams(params);
		reLayout_tip.addView(drawCircleThree);
		
		// getDimensionPixelOffset converts the rank_list_item_height dimension to whole pixels by
		// truncation.
		int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.rank_list_item_height);
		
		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.paihangbang2);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		
		// The left margin is twice the target width and the top is the target's centre line. The
		// maximum height is 2.2 item heights (220 for an item of 100); ImageView applies that cap
		// only because adjustViewBounds is on, which also keeps the image's aspect ratio.
		params1.setMargins(width*2, y, 0, 0);
		tipImageView.setLayoutParams(params1);
		tipImageView.setMaxHeight(itemHeight*2+itemHeight/5);
		tipImageView.setAdjustViewBounds(true);
		reLayout_tip.addView(tipImageView);
		return view;
	}
	
	
	/**
	 * 点击v卡兑换道具(引导)
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayVCardGuideTip(Context context, int statusHeight, View displayView) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		
		DrawCircle drawCircle = new DrawCircle(context);
		// Passes the target's centre and half its width.
		drawCircle.setXY(x, y, width/2);
		drawCircle.setAlpha(0.5f);

		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);
		
		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.shangcheng1);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_LEFT, 22);
		
		
		// The top margin statusHeight / 2 + height ignores y, so the hint's vertical place depends
		// only on the bar and the target's height. Example: bar 50 and height 80 give 105; the
		// left margin x is the target's centre.
		params1.setMargins(x, statusHeight/2+height, 0, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		
		return view;
	}
	
	
	/**
	 * 点击车位商城(引导)
	 * @param context
	 * @param statusHeight
	 * @param displayView
	 * @return
	 */
	public View displayCarGuideTip(Context context, int statusHeight, View displayView) {
		
		
		
		View view = inflater.inflate(R.layout.newbie_guide, new LinearLayout(context));
		reLayout_tip = (RelativeLayout) view.findViewById(R.id.reLayout_tip);
		
		
		int height = displayView.getHeight();
		int width = displayView.getWidth();
		int[] location = new int[2];
		displayView.getLocationOnScreen(location);
		
		int x = location[0]+width/2;
		int y = location[1] - statusHeight+height/2;
		
		DrawCircle drawCircle = new DrawCircle(context);
		drawCircle.setXY(x, y, width/2);
		drawCircle.setAlpha(0.5f);

		drawCircle.setId(22);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		drawCircle.setLayoutParams(params);
		reLayout_tip.addView(drawCircle);
		
		ImageView tipImageView = new ImageView(context);
		tipImageView.setImageResource(R.drawable.shangcheng2);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_TOP, 22);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, 22);
		
		
		// Right margin AppData.screenWidth − x − width / 2 equals screenWidth − location[0] −
		// width. Example: 720, location 600, width 100 gives 20, the gap from the target's right
		// edge to the screen edge, so the hint lines up with that edge when the overlay spans the
		// screen width.
		params1.setMargins(0, statusHeight/2+height, AppData.screenWidth-x-width/2, 0);
		tipImageView.setLayoutParams(params1);
		reLayout_tip.addView(tipImageView);
		
		return view;
	}

	/**
	 * dismiss dialog
	 */
	public void deleteDialog() {
		// Dismisses but keeps the dialog, so later dialog tips reuse it, and drops the layout
		// reference. View-returning tips are untouched and must be removed by whoever attached
		// them.
		if (dialog != null) {
			dialog.dismiss();
			reLayout_tip=null;
		}
	}

}
