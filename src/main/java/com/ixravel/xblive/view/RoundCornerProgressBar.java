/*
 * Draws a grey rounded track over the whole view and, on top of it, a pink rounded bar whose width
 * is the progress share of the view width. setProgress clamps the value and redraws.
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
 * Progress bar with round ends; progress runs from 0 to 100.
 */
public class RoundCornerProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float progress;

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float progress) {
		// Values outside 0–100 are clamped: 150 draws a full bar and -5 draws none.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		if (progress > 0) {
			// The filled part is never narrower than one full circle. On a 200x20 view, progress 5
			// gives 10px, which is widened to 20px so a round dot shows.
			mRect.right = Math.max(2 * r, getWidth() * progress / 100);
			mPaint.setColor(Color.rgb(0xFF, 0x68, 0xAF));
			canvas.drawRoundRect(mRect, r, r, mPaint);
		}
	}
}
