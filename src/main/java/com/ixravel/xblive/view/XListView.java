/*
 * One touch handler serves three gestures. Each event first goes to handleSwipe, which may claim
 * it to slide a row. Otherwise onTouchEvent grows the header height or the footer's bottom margin
 * by the drag divided by OFFSET_RADIO. On release it either starts a refresh or a load, or shrinks
 * the header and footer back. The owner gets onRefresh or onLoadMore through IXListViewListener
 * and must call stopRefresh or stopLoadMore when done. The footer is added only when setAdapter
 * runs.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh (its header is row 0), pull-up load more (a footer added with
 * the adapter) and rows that slide left by rightViewWidth to show a button on their right.
 */
public class XListView extends ListView {
	/**
	 * Drag distance is divided by this, so a 90px pull grows the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private final float density = getResources().getDisplayMetrics().density;
	/**
	 * Header height past which a release refreshes; the header holds this height while refreshing.
	 */
	private final int mHeaderContentHeight = (int) (60 * density);
	/**
	 * Footer margin past which a release loads more.
	 */
	private final int mPullLoadDelta = (int) (50 * density);
	private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	private IXListViewListener mListViewListener;
	private LinearLayout mHeader;
	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;

	/**
	 * -1 means no position is tracked. It is reset on every event other than down or move, and the
	 * next move starts tracking from its own point.
	 */
	private float mLastY = -1;
	private float mDownX, mDownY;
	private int mRightViewWidth = (int) (80 * density);
	private View mTouchItem;
	/**
	 * The row left open. Touching another row closes it, so at most one stays open.
	 */
	private View mSwipedItem;
	private boolean mSwiping;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderText = newText(context);
		mHeaderTime = newText(context);
		mHeaderTime.setVisibility(GONE);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.BOTTOM);
		mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// The header starts at zero height, so it is hidden until a pull grows it. Bottom gravity
		// reveals its content from the bottom up.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader);
		setHeaderText();

		mFooterText = newText(context);
		mFooterText.setHeight((int) (40 * density));
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load more starts off, so the footer text stays hidden until the caller enables it.
		setPullLoadEnable(false);
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added on the first call only; later adapters reuse it.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public View getmHeader() {
		return mHeader;
	}

	public View getmFooterView() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any load in progress so the footer shows as idle.
			mPullLoading = false;
			mFooterText.setVisibility(VISIBLE);
			mFooterText.setText("查看更多");
		} else {
			mFooterText.setVisibility(GONE);
		}
	}

	public void stopRefresh() {
		// Acts only while refreshing. It then collapses the header and restores the idle text.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderText();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	/** Ends a refresh; with hideTime false the header also shows "刷新于" and the time. */
	public void refreshFinish(boolean hideTime) {
		mHeaderTime.setVisibility(hideTime ? GONE : VISIBLE);
		// The time is shown as hours and minutes.
		mHeaderTime.setText("刷新于 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}

	/** Rows slide left by this many pixels; 0 or less turns sliding off. */
	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	/** Closes the slid-open row before its entry is removed. */
	public void deleteItem(View view) {
		// Both the given row and the remembered open row are scrolled back, so the view is not
		// left shifted when the list reuses it for another entry.
		view.scrollTo(0, 0);
		if (mSwipedItem != null) {
			mSwipedItem.scrollTo(0, 0);
			mSwipedItem = null;
		}
	}

	private void startLoadMore() {
		// Ignored while load more is off or already running, so a tap and a pull cannot call
		// onLoadMore twice.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Negative heights become 0, so pushing back up past the top simply closes the header.
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private void setHeaderText() {
		// Three states: refreshing, pulled past the content height (a release will refresh), or
		// still short of it.
		mHeaderText.setText(mPullRefreshing ? "正在刷新..." : headerHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterText.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterText.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterText.setLayoutParams(lp);
		// While a load runs, the footer keeps its loading text; otherwise it shows whether a
		// release would load.
		if (!mPullLoading) {
			mFooterText.setText(lp.bottomMargin > mPullLoadDelta ? "松开载入更多" : "查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe event that handleSwipe claims never reaches the pull logic or the ListView's own
		// scrolling.
		if (handleSwipe(ev)) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen before it starts tracking here, with a delta of zero.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pull-down works only at the top of the list, and only when the header is already
			// open or the finger moves down. setSelection(0) keeps the list pinned to the header
			// while it grows.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
				setHeaderText();
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				// At the last row, moving up increases the footer margin and moving back down
				// reduces it.
				setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Every event other than down and move, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (!mPullRefreshing && headerHeight() > 0) {
				// A release past the content height starts a refresh and holds the header at that
				// height. Pulled to 70dp with a 60dp content height, the header drops to 60dp and
				// onRefresh is called. Any shorter pull collapses it.
				if (mEnablePullRefresh && headerHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderText();
					setHeaderHeight(mHeaderContentHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// The footer margin is always set back to 0; a pull past mPullLoadDelta also starts
			// loading.
			if (footerMargin() > 0) {
				if (footerMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Slides a row sideways when the move is mostly horizontal; true while it owns the event. */
	private boolean handleSwipe(MotionEvent ev) {
		if (mRightViewWidth <= 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The row is taken from the down point. Outside any row, pointToPosition returns
			// INVALID_POSITION, getChildAt gets a negative index and returns null, and no swipe
			// can start.
			mTouchItem = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			if (mSwipedItem != null && mSwipedItem != mTouchItem) {
				mSwipedItem.scrollTo(0, 0);
				mSwipedItem = null;
			}
			// Down is never claimed, so scrolling and clicks still receive it.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A swipe starts once the horizontal move passes the touch slop and is larger than the
			// vertical move. Header and footer rows never slide.
			if (!mSwiping && mTouchItem != null && mTouchItem != mHeader && mTouchItem != mFooterView
					&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				// A copied cancel event tells ListView to drop its own scroll and press tracking
				// for this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				// An open row starts from its open offset, and the result is clamped to
				// 0..rightViewWidth. With a width of 80, dragging an open row 30px right gives a
				// scrollX of 50.
				int start = mTouchItem == mSwipedItem ? mRightViewWidth : 0;
				mTouchItem.scrollTo((int) Math.max(0, Math.min(mRightViewWidth, start - dx)), 0);
			}
			return mSwiping;
		default:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// On release the row snaps open when it is more than halfway out, otherwise closed.
			// With a width of 80, a scrollX of 50 stays open.
			boolean open = mTouchItem.getScrollX() > mRightViewWidth / 2;
			mTouchItem.scrollTo(open ? mRightViewWidth : 0, 0);
			mSwipedItem = open ? mTouchItem : null;
			return true;
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
