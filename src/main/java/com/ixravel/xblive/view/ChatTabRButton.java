/*
 * Chat tab that draws a red unread dot over its normal radio button look whenever setPrompt(true)
 * has been called.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Chat tab that can show a red dot at its top right for unread messages.
 */
public class ChatTabRButton extends RadioButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean prompt;

	public ChatTabRButton(Context context) {
		super(context);
	}

	public ChatTabRButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (prompt) {
			float r = getResources().getDisplayMetrics().density * 4;
			mPaint.setColor(Color.RED);
			// The radius is 4 dp, and the centre sits 2r in from the right and top edges: at
			// density 2, r is 8 and the centre is (width - 16, 16).
			canvas.drawCircle(getWidth() - 2 * r, 2 * r, r, mPaint);
		}
	}
}
