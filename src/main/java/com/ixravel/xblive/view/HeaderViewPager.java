package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for a list header: it turns to the next page every interval ms (wrapping to the first),
 * pauses while touched, and keeps the list from taking its sideways drags but not its vertical ones.
 */
public class HeaderViewPager extends ViewPager {
	private long interval = 3000;
	private boolean autoScroll;
	private float downX;
	private float downY;
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, interval);
		}
	};

	public HeaderViewPager(Context context) {
		super(context);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/** Starts turning pages; the first turn comes after delay ms. */
	public void startAutoScroll(int delay) {
		autoScroll = true;
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, delay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			removeCallbacks(mScrollTask);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical drag goes back to the list; ViewPager claims sideways drags itself.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX))
				getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (autoScroll) {
				removeCallbacks(mScrollTask);
				postDelayed(mScrollTask, interval);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The header came back after the list dropped it: turning goes on where detaching stopped it.
		if (autoScroll) {
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
