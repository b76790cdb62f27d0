/*
 * Adds nothing of its own; both constructors only pass through to CircleImageView.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image, drawn like CircleImageView.
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
