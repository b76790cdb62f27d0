/*
 * Plays the frames and, only for a one-shot run, posts onAnimtionStop to the main looper after the
 * sum of all frame durations. Each start clears the earlier timer and stop cancels it, so a
 * stopped run never reports.
 */
package com.ixravel.xblive.view.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Frame animation that calls onAnimtionStop() once a one-shot run has shown all its frames.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStopTask = new Runnable() {
		@Override
		public void run() {
			onAnimtionStop();
		}
	};

	@Override
	public void start() {
		super.start();
		// A restart drops the timer of the previous run, so the callback cannot fire twice or too
		// early.
		mHandler.removeCallbacks(mStopTask);
		if (isOneShot()) {
			int total = 0;
			for (int i = 0; i < getNumberOfFrames(); i++) {
				// Three frames of 100, 100 and 200 ms give a delay of 400 ms.
				total += getDuration(i);
			}
			mHandler.postDelayed(mStopTask, total);
		}
	}

	@Override
	public void stop() {
		mHandler.removeCallbacks(mStopTask);
		super.stop();
	}

	public abstract void onAnimtionStop();
}
