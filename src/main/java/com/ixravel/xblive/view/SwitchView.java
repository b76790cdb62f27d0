/*
 * Holds one opened flag and draws a rounded track, green when opened and grey otherwise, with a
 * white knob at the matching end. The view makes itself clickable so taps reach performClick.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips the state first, then the click listener runs and may flip it back.
 */
public class SwitchView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean opened;

	public SwitchView(Context context) {
		super(context);
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// Any performClick flips the state, including one called from code. isOpened inside a
		// click listener already returns the new state.
		setOpened(!opened);
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(opened ? Color.rgb(0x4E, 0xD1, 0x64) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob radius is 2px less than half the height, leaving a 2px ring of track colour.
		// Its centre sits r from the right end when opened and r from the left end when not.
		canvas.drawCircle(opened ? w - r : r, r, r - 2, mPaint);
	}
}
