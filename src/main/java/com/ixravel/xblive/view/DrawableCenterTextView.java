package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centres its left drawable and its text together as one block.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		translateToCenter(this, canvas);
		super.onDraw(canvas);
	}

	/** Moves the canvas so that left drawable + padding + text sit in the middle of the view. */
	static void translateToCenter(TextView view, Canvas canvas) {
		Drawable left = view.getCompoundDrawables()[0];
		float body = view.getPaint().measureText(view.getText().toString());
		if (left != null) {
			body += left.getIntrinsicWidth() + view.getCompoundDrawablePadding();
		}
		float content = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		canvas.translate(Math.max(0, (content - body) / 2), 0);
	}
}
