/*
 * Draws seven day dots evenly along a horizontal line; the first count dots are lit, and the line
 * between the first and the last lit dot is lit too.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 签到进度条: seven day dots on a line; the first count of them, and the line up to the last one,
 * are lit.
 */
public class LineView extends View {
	private static final int DAYS = 7;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;

	public LineView(Context context) {
		super(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		// Values outside 0–7 are clamped, so 9 lights every dot and -1 lights none.
		this.count = Math.max(0, Math.min(DAYS, count));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		// The dot radius is half the height, and the centres run from r to width - r: at 320×20, r
		// is 10, the step is 50 and the centres are 10, 60, …, 310.
		float step = (getWidth() - 2 * r) / (DAYS - 1);
		int on = Color.rgb(0xFF, 0x68, 0xAF), off = Color.rgb(0xDD, 0xDD, 0xDD);
		// The line is half a radius thick, so the dots stand out around it.
		mPaint.setStrokeWidth(r / 2);
		mPaint.setColor(off);
		canvas.drawLine(r, r, getWidth() - r, r, mPaint);
		// With a count of 1 only the first dot lights; with a count of 3, the line is lit from the
		// first dot to the third.
		if (count > 1) {
			mPaint.setColor(on);
			canvas.drawLine(r, r, r + step * (count - 1), r, mPaint);
		}
		for (int i = 0; i < DAYS; i++) {
			mPaint.setColor(i < count ? on : off);
			canvas.drawCircle(r + step * i, r, r, mPaint);
		}
	}
}
