/*
 * Radio button whose left drawable and text are centred together, using the canvas shift shared
 * with DrawableCenterTextView.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Tab button whose left drawable and text are centred together.
 */
public class DrawableCenterRadioButton extends RadioButton {

	public DrawableCenterRadioButton(Context context) {
		super(context);
		// Left gravity makes the text start at the left padding, so the canvas shift alone centres
		// the drawable and text.
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is shifted before super.onDraw so that both the drawable and the text are
		// drawn in the shifted position.
		DrawableCenterTextView.translateToCenter(this, canvas);
		super.onDraw(canvas);
	}
}
