/*
 * A bet block that shows a total gold amount, the player's own gold, an icon and a win marker, and
 * changes its background when selected. Every setter updates its field and then calls notifyData,
 * which rewrites all texts, visibilities and the background from the fields. XML attributes set
 * the icon and starting texts after the first notifyData, and the next setter call replaces those
 * texts with the stored numbers.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;

public class LargeSicboBetView extends LinearLayout {
	public static final String TAG = "LargeSicboBetView";

	/**
	 * Type codes for mType. The view itself never reads mType, so callers assign and use it.
	 */
	public static final int TYPE_BIG = 1;
	public static final int TYPE_BAOZI = 2;
	public static final int TYPE_SMALL = 3;
	public static final int TYPE_POINT1 = 4;
	public static final int TYPE_POINT2 = 5;
	public static final int TYPE_POINT3 = 6;
	public static final int TYPE_POINT4 = 7;
	public static final int TYPE_POINT5 = 8;
	public static final int TYPE_POINT6 = 9;

	private TextView mTextViewSumGold;
	private TextView mTextViewPersonalGold;
	private ImageView mImageViewIcon;
	private ImageView mImageViewWinIcon;
	private View mItemLayout;

	/**
	 * Values behind the two amount texts; both start at 0.
	 */
	private long mSumGold;
	private long mPersonalGold;

	private Context mContext;

	public int mType = -1;

	public boolean isSelector = false;
	public boolean isWin = false;

	public LargeSicboBetView(Context context) {
		super(context);
		initView(context);
	}

	public LargeSicboBetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setAttribute(attrs);
	}

	private void initView(Context context) {
		mContext = context;
		View.inflate(mContext, R.layout.sic_betview_largeblock, this);
		mTextViewSumGold = (TextView) findViewById(R.id.bet_sumgold);
		mTextViewPersonalGold = (TextView) findViewById(R.id.bet_personalgold);
		mImageViewIcon = (ImageView) findViewById(R.id.icon);
		mImageViewWinIcon = (ImageView) findViewById(R.id.win_icon);
		mItemLayout = findViewById(R.id.item_layout);
		notifyData();
	}

	private void setAttribute(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
					R.styleable.SicboLargeView);

			// Falls back to toubao_da when the sicboIcon attribute is not set.
			int iconResouce = typedArray.getResourceId(R.styleable.SicboLargeView_sicboIcon,
					R.drawable.toubao_da);
			mImageViewIcon.setImageResource(iconResouce);

			if (typedArray.getString(R.styleable.SicboLargeView_sicboSumText) != null) {
				mTextViewSumGold.setText(typedArray.getString(R.styleable.SicboLargeView_sicboSumText));
			}

			if (typedArray.getString(R.styleable.SicboLargeView_sicboPersonalText) != null) {
				mTextViewPersonalGold.setText(typedArray.getString(R.styleable.SicboLargeView_sicboPersonalText));
			}
		}
	}

	public void setSumGold(long sumGold){
		this.mSumGold = sumGold;
		notifyData();
	}
	public void setPersonalGold(long personalGold){
		this.mPersonalGold = personalGold;
		notifyData();
	}
	/**
	 * Adds to the personal amount. A negative addGold lowers it, and once it drops to 0 or below
	 * the text is hidden.
	 */
	public void addPersonalGold(long addGold){
		this.mPersonalGold += addGold;
		notifyData();
	}
	public void setContentView() {
	}

	public long getSumGold() {
		return mSumGold;
	}

	public long getPersonalGold() {
		return mPersonalGold;
	}

	/**
	 * Flips the selection, so two calls return the block to where it started.
	 */
	public void notifySelectorStatus() {
		isSelector = !isSelector;
		notifyData();
	}

	public void isSelector(boolean selector) {
		isSelector = selector;
		notifyData();
	}

	public void showWin(boolean win) {
		isWin = win;
		notifyData();
	}

	public void notifyData() {

		// The personal amount is hidden at 0 or below, but its text is still rewritten further
		// down.
		if (mPersonalGold <= 0) {
			mTextViewPersonalGold.setVisibility(View.INVISIBLE);
		} else {
			mTextViewPersonalGold.setVisibility(View.VISIBLE);
		}


		if (isSelector) {
			mItemLayout
					.setBackgroundResource(R.drawable.bg_default_sicbo_button_over);
		} else {
			mItemLayout
					.setBackgroundResource(R.drawable.bg_default_sicbo_button_nor);
		}

		if (isWin) {
			mImageViewWinIcon.setVisibility(VISIBLE);
		} else {
			mImageViewWinIcon.setVisibility(INVISIBLE);
		}

		mTextViewPersonalGold.setText(String.valueOf(mPersonalGold));
		mTextViewSumGold.setText(String.valueOf(mSumGold));
	}

	/**
	 * Returns the block to its state before any bet: zero amounts, not selected, no win marker.
	 * The icon and mType are left as they are.
	 */
	public void resetView(){
		mSumGold = 0;
		mPersonalGold = 0;
		isSelector = false;
		isWin = false;
		notifyData();
	}
}
