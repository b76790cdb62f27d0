/*
 * Wraps children into rows that fill from left to right, with a 4 dp gap between items and between
 * rows. onMeasure and onLayout apply the same wrapping rule, so the size reported in measuring
 * matches where children are placed. Hidden (GONE) children take no space.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lays its children left to right and starts a new line when the next one does not fit.
 */
public class AutoNextLineLinearlayout extends LinearLayout {
	/**
	 * Used for both the horizontal and the vertical gap; at density 3 it is 12 px.
	 */
	private final int mSpacing = (int) (4 * getResources().getDisplayMetrics().density);

	public AutoNextLineLinearlayout(Context context) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the children with the given views. */
	public void addViews(List<View> views) {
		// Children are removed first, so the list replaces the current ones rather than adding to
		// them.
		removeAllViews();
		for (View view : views) {
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, everything stays on one line; half of MAX_VALUE keeps x plus a
		// child's width from overflowing.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test lets a child wider than the whole row start a row of its own instead
			// of leaving an empty row before it.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			// The trailing gap is not counted: children 50 and 30 px wide with a 12 px gap move x
			// to 62, then 104, so usedWidth is 92.
			usedWidth = Math.max(usedWidth, x - mSpacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Here x starts at the left padding, so only the right padding is taken off; the result is
		// the same limit that onMeasure uses.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
