/*
 * Follows finger moves to slide the whole list down while it is at the top, then on release either
 * starts a refresh or lets the list spring back. Separately, when scrolling settles with nothing
 * left below, it asks for more items. The isRefreshing and isLoadingMore flags block a repeat of
 * each request until refreshComplete or loadMoreComplete clears them, and no load-more starts
 * while a refresh runs.
 */
package com.ixravel.xblive.view.mrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView with pull-down refresh (drag down at the top past a threshold and let go) and
 * load more (scrolling stops with the last item visible). Each runs once until refreshComplete
 * or loadMoreComplete.
 */
public class MRecyclerView extends RecyclerView {
	private static final float DRAG_RATE = 2f;
	/**
	 * 60 dp in pixels: at density 2 that is 120 px, and a refresh then holds the list at 60 px.
	 */
	private final int mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
	private LoadingListener mLoadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean isRefreshing;
	private boolean isLoadingMore;
	/**
	 * -1 means no gesture is being tracked, so a move that arrives without a DOWN measures from
	 * itself and gets a delta of 0.
	 */
	private float mLastY = -1;

	public MRecyclerView(Context context) {
		super(context);
	}

	public MRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void refreshComplete() {
		isRefreshing = false;
		setTranslationY(0);
	}

	public void loadMoreComplete() {
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !isLoadingMore && !isRefreshing
				&& mLoadingListener != null && getAdapter() != null && getAdapter().getItemCount() > 0
				&& !canScrollVertically(1)) {
			isLoadingMore = true;
			mLoadingListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = e.getRawY();
			}
			float deltaY = e.getRawY() - mLastY;
			mLastY = e.getRawY();
			// The list only slides when it cannot scroll further up. Once it is slid, upward moves
			// (negative delta) shrink the offset down to 0 before normal scrolling resumes. With
			// DRAG_RATE 2, a 40 px drag moves the list 20 px.
			if (pullRefreshEnabled && !isRefreshing && !canScrollVertically(-1)
					&& (getTranslationY() > 0 || deltaY > 0)) {
				setTranslationY(Math.max(0, getTranslationY() + deltaY / DRAG_RATE));
				return true;
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture here.
			mLastY = -1;
			if (!isRefreshing && getTranslationY() > 0) {
				if (getTranslationY() > mRefreshDistance && mLoadingListener != null) {
					isRefreshing = true;
					setTranslationY(mRefreshDistance / 2f);
					mLoadingListener.onRefresh();
				} else {
					setTranslationY(0);
				}
			}
			break;
		}
		return super.onTouchEvent(e);
	}

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}
}
