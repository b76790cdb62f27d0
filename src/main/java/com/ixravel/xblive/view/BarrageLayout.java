package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 弹幕层: the room layer that BarrageBitmap fills with barrage items running right to left.
 */
public class BarrageLayout extends FrameLayout {

	public BarrageLayout(Context context) {
		super(context);
	}

	public BarrageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
