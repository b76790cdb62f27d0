package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its OnLoadListener for the next page when scrolling stops at the last row.
 * setResultSize tells it how many rows the last page brought: fewer than pageSize means all are
 * loaded and no more pages are asked for.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	public int pageSize = 10;
	private TextView mLoadFooter;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading;
	private boolean isLoadFull;

	public LoadListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/** Adds the loading row, then the given footer if there is one. */
	public void addFooter(View footer) {
		mLoadFooter = new TextView(getContext());
		mLoadFooter.setGravity(Gravity.CENTER);
		mLoadFooter.setTextColor(Color.GRAY);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mLoadFooter.setPadding(0, padding, 0, padding);
		mLoadFooter.setVisibility(GONE);
		addFooterView(mLoadFooter, null, false);
		if (footer != null) {
			addFooterView(footer, null, false);
		}
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < pageSize;
		if (mLoadFooter != null) {
			mLoadFooter.setVisibility(VISIBLE);
			mLoadFooter.setText(isLoadFull ? "已全部加载" : "上拉加载更多");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && mOnLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			if (mLoadFooter != null) {
				mLoadFooter.setText("正在加载...");
			}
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
