package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal pager of views that a FlowIndicator follows; only FlowIndicator names it.
 */
public class ViewFlow extends ViewPager {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
