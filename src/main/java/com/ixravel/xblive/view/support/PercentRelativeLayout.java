/*
 * A RelativeLayout with a nested LayoutParams that only passes a width and height on to
 * RelativeLayout.LayoutParams. Neither class adds any measuring or placing of its own.
 */
package com.ixravel.xblive.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with its own LayoutParams type; sizes are given in pixels.
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
