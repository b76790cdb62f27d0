/*
 * Draws a horizontal bar inset by mPadding at each end, a filled segment for the task rate, and
 * one round thumb per step. The setters only store values and do not redraw.
 * getThumbContainerXPosition computes the thumb x positions for onDraw and for outside callers.
 * Those positions depend on the view width, and OnDrawListener.onReady, fired on size change,
 * tells callers when a width exists.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixravel.xblive.entity.DailyTasksStepsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress bar with a dot for each step. A step's dot sits at times / progressCount along the
 * bar (evenly spaced when there is no count); the bar is filled up to taskRate / progressCount
 * and the dots up to the completed position are filled.
 */
public class StepsViewIndicator extends View {
	private final float density = getResources().getDisplayMetrics().density;
	/**
	 * Public and not final, so changing it moves both bar ends and every thumb on the next draw.
	 */
	public float mPadding = 20 * density;
	private final float mBarHeight = 4 * density;
	private final float mThumbRadius = 6 * density;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private JSONArray mSteps;
	private int mStepSize;
	private int mProgressCount;
	/**
	 * -1 means no step is done, so every dot draws unfilled and outlined.
	 */
	private int mCompletedPosition = -1;
	private int mTaskRate;
	private int mBarColor = Color.BLACK;
	private int mProgressColor = Color.YELLOW;
	private int mExcircleColor = Color.GRAY;
	private OnDrawListener mDrawListener;

	public StepsViewIndicator(Context context) {
		super(context);
	}

	public StepsViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStepProgress(JSONArray steps) {
		mSteps = steps;
	}

	public void setStepSize(int stepSize) {
		mStepSize = stepSize;
	}

	public void setProgressCount(int progressCount) {
		mProgressCount = progressCount;
	}

	public void setCompletedPosition(int position, int taskRate) {
		mCompletedPosition = position;
		mTaskRate = taskRate;
	}

	public void setBarColorIndicator(int color) {
		mBarColor = color;
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
	}

	public void setExcircleColor(int color) {
		mExcircleColor = color;
	}

	public void setDrawListener(OnDrawListener listener) {
		mDrawListener = listener;
	}

	private float barWidth() {
		return getWidth() - 2 * mPadding;
	}

	public List<Float> getThumbContainerXPosition() {
		List<Float> xs = new ArrayList<Float>();
		for (int i = 0; i < mStepSize; i++) {
			// Without a progress count, step i sits at (i+1)/stepSize of the bar, so 4 steps land
			// at 25, 50, 75 and 100 percent.
			float fraction = (i + 1) / (float) mStepSize;
			if (mProgressCount > 0 && mSteps != null) {
				// Entry i of mSteps is parsed from JSON on every call. Its times over the progress
				// count gives the position, capped at the bar end. With times 30 and a count of
				// 50, the thumb sits 60 percent along barWidth, after the left padding.
				int times = JSON.parseObject(mSteps.getString(i), DailyTasksStepsModel.class).getTimes();
				fraction = Math.min(1f, times / (float) mProgressCount);
			}
			xs.add(mPadding + barWidth() * fraction);
		}
		return xs;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes whatever the parent offers. The wanted height is the thumb diameter plus
		// 2dp, limited by resolveSize to what the parent allows.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (mThumbRadius * 2 + 2 * density), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDrawListener != null) {
			// Runs on every size change, the first point at which getWidth gives real thumb
			// positions.
			mDrawListener.onReady();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(mBarHeight);
		mPaint.setColor(mBarColor);
		canvas.drawLine(mPadding, cy, mPadding + barWidth(), cy, mPaint);
		// The fill fraction is taskRate over progressCount, capped at 1. Nothing is filled when
		// either value is zero or less.
		if (mProgressCount > 0 && mTaskRate > 0) {
			mPaint.setColor(mProgressColor);
			canvas.drawLine(mPadding, cy, mPadding + barWidth() * Math.min(1f, mTaskRate / (float) mProgressCount), cy, mPaint);
		}
		List<Float> xs = getThumbContainerXPosition();
		for (int i = 0; i < xs.size(); i++) {
			mPaint.setStyle(Paint.Style.FILL);
			// Dots up to and including the completed position take the progress colour. Later dots
			// take the bar colour and also get an outline.
			mPaint.setColor(i <= mCompletedPosition ? mProgressColor : mBarColor);
			canvas.drawCircle(xs.get(i), cy, mThumbRadius, mPaint);
			if (i > mCompletedPosition) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(density);
				mPaint.setColor(mExcircleColor);
				canvas.drawCircle(xs.get(i), cy, mThumbRadius, mPaint);
				mPaint.setStrokeWidth(mBarHeight);
			}
		}
	}

	public interface OnDrawListener {
		public void onReady();
	}
}
