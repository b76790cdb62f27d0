/*
 * Draws a list of strings as a vertical wheel and lets a drag change the selected index. Each move
 * adds to mOffset. Whenever the offset passes half a row, mSelected steps by one and the offset is
 * pulled back by a row, so onDraw places every row relative to mSelected plus the leftover offset.
 * The listener gets each step while moving and the result after the finger lifts.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical wheel of text rows; the middle row is the selected one. While dragging, selecting()
 * reports each row that reaches the middle; on release, endSelect() reports the final one.
 */
public class NumPickerView extends View {
	/**
	 * This many rows fit the view height: itemHeight divides the height by it, so a 250px view has
	 * 50px rows.
	 */
	private static final int SHOW_COUNT = 5;
	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected;
	/**
	 * Pixel shift of the wheel from rest. The drag loops keep it within about half a row unless
	 * the first or last entry is selected, and release sets it back to zero.
	 */
	private float mOffset;
	private float mLastY;
	private OnSelectListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumPickerView(Context context) {
		super(context);
	}

	public NumPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The current index is kept if it is still in range, otherwise it falls back to 0. The given
	 * list is held as it is, so later changes to it show on the next draw.
	 */
	public void setData(ArrayList<String> data) {
		mData = data;
		if (mSelected >= mData.size()) {
			mSelected = 0;
		}
		invalidate();
	}

	/** New rows, with the first one selected. */
	public void resetData(ArrayList<String> data) {
		mSelected = 0;
		mOffset = 0;
		setData(data);
	}

	/**
	 * Indices outside the data are ignored and leave the selection as it was.
	 */
	public void setDefault(int index) {
		if (index >= 0 && index < mData.size()) {
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return mSelected;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	private float itemHeight() {
		return getHeight() / (float) SHOW_COUNT;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no rows there is nothing to select, and returning false lets the parent handle the
		// gesture.
		if (mData.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			float h = itemHeight();
			// Worked example with 50px rows: a 130px downward drag steps up three times
			// (130→80→30→-20) and ends with an offset of -20. At index 0 the loop stops and any
			// extra offset stays.
			while (mOffset > h / 2 && mSelected > 0) {
				mOffset -= h;
				mSelected--;
				if (mListener != null) mListener.selecting(mSelected, mData.get(mSelected));
			}
			while (mOffset < -h / 2 && mSelected < mData.size() - 1) {
				mOffset += h;
				mSelected++;
				if (mListener != null) mListener.selecting(mSelected, mData.get(mSelected));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset puts the selected row exactly in the middle before the
			// final report.
			mOffset = 0;
			invalidate();
			if (mListener != null) mListener.endSelect(mSelected, mData.get(mSelected));
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float centerY = getHeight() / 2f + mOffset;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mData.size(); i++) {
			// Each row sits a whole number of rows from the middle, shifted by the drag offset.
			float y = centerY + (i - mSelected) * h;
			float distance = Math.abs(y - getHeight() / 2f) / h;
			// Rows more than 3.5 rows from the middle cannot be seen and are skipped.
			if (distance > SHOW_COUNT / 2f + 1) {
				continue;
			}
			// Scale drops by a quarter per row of distance, with a floor of 0.3, and sets both
			// text size and alpha. A row two away draws at half size and half opacity.
			float scale = Math.max(0.3f, 1 - distance * 0.25f);
			mPaint.setTextSize(h * 0.5f * scale);
			mPaint.setColor(i == mSelected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
			mPaint.setAlpha((int) (255 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(mData.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
