/*
 * Stores a target number and a flag for whole or decimal display. start() runs a ValueAnimator
 * from 0 to 1 and on each frame writes the number times the elapsed fraction. The withNumber
 * overloads and setDuration only store values, so call them before start().
 */
package com.ixravel.xblive.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts up from 0 to the given number over the duration when start() is called.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {
	private double number;
	private boolean isInt;
	private long duration = 1000;
	private EndListener mEndListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Whole numbers are cut toward zero; others show two decimals. For example, 12.5
				// at half time shows 6.25.
				double value = number * animation.getAnimatedFraction();
				setText(isInt ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value));
				// The end listener is called from the frame whose fraction reaches 1.
				if (animation.getAnimatedFraction() >= 1 && mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public void withNumber(float number) {
		this.number = number;
		isInt = false;
	}

	@Override
	public void withNumber(int number) {
		this.number = number;
		isInt = true;
	}

	@Override
	public void withNumber(String number) {
		this.number = Double.parseDouble(number);
		// Text without a dot counts as whole, so "100" counts up in integers and "100.0" shows two
		// decimals. parseDouble throws on text that is not a number.
		isInt = !number.contains(".");
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		mEndListener = callback;
	}

	public interface EndListener {
		void onEndFinish();
	}
}
