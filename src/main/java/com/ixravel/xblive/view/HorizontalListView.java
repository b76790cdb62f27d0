/*
 * Every measure pass rebuilds all adapter item views, offering the previous view at each position
 * for reuse, and measures each one at its natural width. onLayout places them side by side,
 * shifted left by mScrollX, and recomputes mMaxScrollX from the total width. Drags seen by the
 * GestureDetector change mScrollX, clamped to [0, mMaxScrollX], and call requestLayout, which
 * repeats the whole pass. A tap is matched to a child by x position only and reported as that
 * position's item click.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of adapter items laid out left to right, scrolled by dragging; a tap reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the start; it is clamped against mMaxScrollX, which onLayout sets.
	 */
	private int mScrollX;
	private int mMaxScrollX;
	/**
	 * Views from the last fill, indexed by adapter position and offered back as convertView.
	 */
	private final List<View> mItems = new ArrayList<View>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change rebuilds and re-measures all items.
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};
	private final GestureDetector mGesture = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true on down lets the detector go on to deliver scroll and tap
					// events.
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// distanceX is positive when the finger moves left, which scrolls the content
					// forward; with a maximum of 300, 290 + 25 is clamped to 300.
					mScrollX = (int) Math.max(0, Math.min(mMaxScrollX, mScrollX + distanceX));
					requestLayout();
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						// Child indexes equal adapter positions because fillItems adds the items
						// in order.
						if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
							performItemClick(child, i, mAdapter.getItemId(i));
							return true;
						}
					}
					return false;
				}
			});

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A new adapter starts scrolled back to the beginning.
		mAdapter.registerDataSetObserver(mObserver);
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Builds all item views, reusing the previous one at the same position. */
	private void fillItems(int heightMeasureSpec) {
		// The InLayout calls change children without requesting another layout while measuring is
		// in progress.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A view is reused only at the same position it held before.
			View child = mAdapter.getView(i, i < mItems.size() ? mItems.get(i) : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without layout params wrap their width and fill the height.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			// Width is unspecified so that each item takes its natural width; height follows the
			// parent's spec minus vertical padding.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
		}
		mItems.clear();
		for (int i = 0; i < getChildCount(); i++) {
			mItems.add(getChildAt(i));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillItems(heightMeasureSpec);
		int height = 0;
		for (View child : mItems) {
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = getPaddingLeft();
		for (View child : mItems) {
			total += child.getMeasuredWidth();
		}
		// With no padding, three 150 px items in a 300 px view give 450 - 300 = 150; content
		// narrower than the view gives 0.
		mMaxScrollX = Math.max(0, total + getPaddingRight() - (right - left));
		// Pulls the scroll back in when the content has shrunk.
		mScrollX = Math.min(mScrollX, mMaxScrollX);
		int x = getPaddingLeft() - mScrollX;
		for (View child : mItems) {
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
