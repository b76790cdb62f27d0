package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Header grid that asks its OnLoadListener for the next page when scrolling stops at the last
 * cell, until a page brings fewer than pageSize items (see setResultSize).
 */
public class GridViewWithHeaderAndFooter extends HeaderGridView implements AbsListView.OnScrollListener {
	public int pageSize = 20;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading;
	private boolean isLoadFull;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < pageSize;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && mOnLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
