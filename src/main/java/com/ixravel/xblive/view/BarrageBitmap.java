/*
 * Builds each barrage item as a rounded horizontal row (optional avatar, escaped name and text,
 * optional gift icon) and measures it before it goes on screen. The item is then sent to whichever
 * of three lines becomes free first, given a top margin for that line and animated from the
 * layer's right edge until it has fully left on the left. All items move at 120 dp/s. Each line's
 * free time is pushed back by the item's width plus a 20 dp gap, so items on one line do not
 * overlap. Finished or cancelled animators remove their view, and ondestory cancels everything
 * still running.
 */
package com.ixravel.xblive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕: builds barrage items (avatar, name, text, optional gift icon) and runs each one across
 * the BarrageLayout from right to left on the line that frees up first.
 */
public class BarrageBitmap {
	private static final int LINES = 3;
	private final Context mContext;
	private final BarrageLayout mLayout;
	private final float density;
	private final long[] mLineFreeAt = new long[LINES];
	/**
	 * Running animators, kept so that ondestory can cancel them.
	 */
	private final List<Animator> mAnimators = new ArrayList<Animator>();

	public BarrageBitmap(Context context, BarrageLayout layout) {
		mContext = context;
		mLayout = layout;
		density = context.getResources().getDisplayMetrics().density;
	}

	/** A system message: name and text, no avatar. */
	public void addBarrageView(String name, String content) {
		addView(name, null, content, null, 0);
	}

	public void addBarrageView(String nickName, String avatar, String content) {
		addView(nickName, avatar, content, null, 0);
	}

	/** A type other than 0 gives the item the highlighted background. */
	public void addBarrageView(String nickName, String avatar, String content, int type) {
		addView(nickName, avatar, content, null, type);
	}

	/** With the icon of the gift named by configName after the text. */
	public void addBarrageView(String nickName, String avatar, String content, String configName) {
		addView(nickName, avatar, content, configName, 0);
	}

	/** A lucky gift that won multiple times its price. */
	public void addBarrageView(String nickName, String avatar, String giftConfigName, String giftName,
			String multiple, String price, int type) {
		addView(nickName, avatar, "送出" + giftName + "(" + price + "聊币)中了" + multiple + "倍大奖", giftConfigName, type);
	}

	private void addView(String name, String avatar, String content, String giftConfigName, int type) {
		// 30 dp sets the avatar and gift icon size and the corner radius, which makes the
		// background a pill shape.
		int size = (int) (30 * density);
		LinearLayout item = new LinearLayout(mContext);
		item.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (4 * density);
		item.setPadding(pad, pad / 2, pad * 3, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(size);
		bg.setColor(type != 0 ? Color.argb(0xB0, 0xFF, 0x68, 0xAF) : Color.argb(0x80, 0, 0, 0));
		item.setBackground(bg);
		if (!TextUtils.isEmpty(avatar)) {
			CircleImageView head = new CircleImageView(mContext);
			item.addView(head, new LinearLayout.LayoutParams(size, size));
			Glide.with(mContext).load(MethodTools.initUrl(avatar)).into(head);
		}
		TextView text = new TextView(mContext);
		text.setTextColor(Color.WHITE);
		text.setSingleLine();
		text.setPadding(pad, 0, 0, 0);
		// The name and text are HTML-escaped before they go inside the font markup, so any < or &
		// in them is shown as text; String.valueOf turns null into the text "null".
		text.setText(Html.fromHtml("<font color='#FFD83F'>" + TextUtils.htmlEncode(String.valueOf(name))
				+ "：</font>" + TextUtils.htmlEncode(String.valueOf(content))));
		item.addView(text);
		if (!TextUtils.isEmpty(giftConfigName)) {
			ImageView gift = new ImageView(mContext);
			item.addView(gift, new LinearLayout.LayoutParams(size, size));
			Glide.with(mContext).load(NetWorkInfo.gift_icon_url + giftConfigName + ".png").into(gift);
		}
		// The item is measured with no limits to get its natural width, which both the line timing
		// and the animation distance need.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int itemWidth = item.getMeasuredWidth();

		// Chooses the line with the earliest free time; on a tie, the lowest index wins.
		int line = 0;
		for (int i = 1; i < LINES; i++) {
			if (mLineFreeAt[i] < mLineFreeAt[line]) {
				line = i;
			}
		}
		// At density 2 this is 0.24 px per ms.
		float speed = 120 * density / 1000f; // px per ms
		long now = SystemClock.uptimeMillis();
		long delay = Math.max(0, mLineFreeAt[line] - now);
		// The line stays busy until the item plus a 20 dp gap has passed the entry point: at
		// density 2 with a 200 px item, (200 + 40) / 0.24 = 1000 ms.
		mLineFreeAt[line] = now + delay + (long) ((itemWidth + 20 * density) / speed);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The offset uses this item's own height, so lines are spaced evenly only when items are
		// equally tall.
		lp.topMargin = line * (item.getMeasuredHeight() + (int) (6 * density));
		// Before the layer has been laid out its width is 0, so the screen width is used instead.
		int layoutWidth = mLayout.getWidth() > 0 ? mLayout.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
		// The start position is set before the item is added, so the item does not show at the
		// left edge during its start delay.
		item.setTranslationX(layoutWidth);
		mLayout.addView(item, lp);

		final View view = item;
		final ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", layoutWidth, -itemWidth);
		animator.setInterpolator(new LinearInterpolator());
		// Covers the full distance at the same speed: (1080 + 200) / 0.24 is about 5333 ms.
		animator.setDuration((long) ((layoutWidth + itemWidth) / speed));
		animator.setStartDelay(delay);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Also runs when the animation is cancelled, so cancelled items leave the layer
				// too.
				mLayout.removeView(view);
				mAnimators.remove(animator);
			}
		});
		mAnimators.add(animator);
		animator.start();
	}

	/** Stops every running item and clears the layer. */
	public void ondestory() {
		// The loop iterates over a copy because each cancel calls onAnimationEnd, which removes
		// that animator from mAnimators.
		for (Animator animator : new ArrayList<Animator>(mAnimators)) {
			animator.cancel();
		}
		mAnimators.clear();
		mLayout.removeAllViews();
	}
}
