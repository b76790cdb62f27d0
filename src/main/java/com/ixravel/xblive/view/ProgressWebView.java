/*
 * Adds a horizontal ProgressBar as a child of the WebView and drives it from the WebChromeClient's
 * progress callback. onScrollChanged moves the bar along with the scroll position, so it stays at
 * the top of the visible area.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge that hides when the page has loaded.
 */
public class ProgressWebView extends WebView {
	private final ProgressBar progressbar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params put the bar at 0,0 with a height of 3dp. onScrollChanged casts
		// back to this type.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
		addView(progressbar);
		// A WebChromeClient set later by callers replaces this one, and the bar then stops
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Children of a WebView move with its content, so the bar is moved to the current scroll
		// offset to stay at the visible top-left.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
