/*
 * Keeps a second TextView built from the same attributes, with its paint set to stroke, and draws
 * it before the view's own text. Because the copy is measured and laid out at this view's exact
 * size, its stroked glyphs fall under the filled ones.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 描边文字: a copy of the text drawn as an outline under the normal text.
 */
public class StrokeText extends TextView {
	private final TextView mOutline;

	public StrokeText(Context context) {
		this(context, null);
	}

	public StrokeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOutline = new TextView(context, attrs);
		// The copy would otherwise paint any background from the attributes a second time;
		// clearing it leaves only the stroked glyphs.
		mOutline.setBackground(null);
		mOutline.getPaint().setStyle(Paint.Style.STROKE);
		// The default outline is 2px and black. The width is in pixels and is set straight on the
		// copy's paint.
		setStrokewidth(2);
		setStrokeColor(Color.BLACK);
	}

	public void setStrokeColor(int color) {
		mOutline.setTextColor(color);
		invalidate();
	}

	public void setStrokewidth(int width) {
		mOutline.getPaint().setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// the outline copies the text, size and layout, then draws first
		if (!getText().equals(mOutline.getText())) {
			// Setting the text only when it differs avoids resetting the copy's text on every
			// frame.
			mOutline.setText(getText());
		}
		mOutline.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		mOutline.setGravity(getGravity());
		mOutline.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		mOutline.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		mOutline.layout(0, 0, getWidth(), getHeight());
		mOutline.draw(canvas);
		super.onDraw(canvas);
	}
}
