/*
 * Covers the view with a dark translucent layer and erases a circle from it, so whatever lies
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
 * 在半透明遮罩上挖出一个圆形透明区域
 */
public class DrawCircle extends View {
	private Paint mPaint;
	private int x;
	private int y;
	private int radius;

	public DrawCircle(Context context) {
		super(context);
		init();
	}

	public DrawCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLEAR erases the pixels under the shape to transparent instead of painting over them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Alpha 200 out of 255 black dims the whole view before the hole is cut.
		canvas.drawARGB(200, 0, 0, 0);
		canvas.drawCircle(x, y, radius, mPaint);
	}

	/**
	 * Coordinates are in this view's pixels; until this is called, the radius is 0 and no hole is
	 * cut.
	 */
	public void setXY(int x, int y, int radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		invalidate();
	}
}
