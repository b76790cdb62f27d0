package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid inside a pull-to-refresh frame; the frame does the refreshing.
 */
public class PullToRefreshGridView extends GridView {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
