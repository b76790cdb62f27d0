/*
 * Covers the view with a dark translucent layer and erases a rectangle from it, so whatever lies
 * below shows through the hole.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在半透明遮罩上挖出一个矩形透明区域
 */
public class DrawSquare extends View {
	private Paint mPaint;
	private int left;
	private int top;
	private int right;
	private int bottom;

	public DrawSquare(Context context) {
		super(context);
		init();
	}

	public DrawSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLEAR erases the pixels under the rectangle to transparent instead of painting over
		// them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dims the whole view with black at alpha 200 before the hole is cut.
		canvas.drawARGB(200, 0, 0, 0);
		canvas.drawRect(left, top, right, bottom, mPaint);
	}

	/** The hole runs from (left, top) to (right, bottom). */
	public void setWidthHeight(int left, int top, int right, int bottom) {
		// All four values start at 0, which gives an empty rectangle and no hole until this method
		// is called.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		invalidate();
	}
}
