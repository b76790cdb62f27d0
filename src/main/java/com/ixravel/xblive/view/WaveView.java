/*
 * Builds a closed path from the bottom-left corner, along a sine wave at the fill level, back to
 * the bottom-right, and fills it with a translucent yellow. While the fill is above 0 and below
 * full, each draw moves the wave phase on and schedules another draw 50ms later, which keeps the
 * wave moving. At 0 or at full, no further draw is scheduled and the loop stops.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills from the bottom up to the given fraction (0 to 1) with a moving wave on top.
 */
public class WaveView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float percent;
	private float phase;

	public WaveView(Context context) {
		super(context);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPercent(float percent) {
		this.percent = Math.max(0, Math.min(1, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || percent <= 0) {
			return;
		}
		// The level is measured from the top, so a percent of 0.25 on a 200px view puts the
		// waterline at 150.
		float level = h * (1 - percent);
		// The amplitude is a twentieth of the height; a full view gets a flat top.
		float amplitude = percent < 1 ? h / 20f : 0;
		mPath.reset();
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			// One full sine period spans the width, sampled every 4px.
			mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
		}
		mPath.lineTo(w, h);
		mPath.close();
		mPaint.setColor(Color.argb(0xB0, 0xFF, 0xC1, 0x25));
		canvas.drawPath(mPath, mPaint);
		if (amplitude > 0) {
			phase += 0.2f;
			postInvalidateDelayed(50);
		}
	}
}
