package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Outlined text of the room's box and progress labels.
 */
public class StrokeTextView extends StrokeText {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
