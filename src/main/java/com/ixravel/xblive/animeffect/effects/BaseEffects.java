/*
 * Shared base for view effects: each instance owns one AnimatorSet that a subclass fills in
 * setupAnimation and the base then starts. start centers the pivot first, while startOne keeps the
 * current pivot. Listeners attach to the same set, so they fire when everything the subclass added
 * has ended.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public  abstract class BaseEffects {
	private static final int DURATION = 700;
	/**
	 * Default is 700 ms; subclasses read it while building animators, so setDuration only affects
	 * a start called after it.
	 */
	protected long mDuration = DURATION;

	private AnimatorSet mAnimatorSet = new AnimatorSet();
	protected void setupAnimation(View... targets) {
		View target = targets[0];
	}
	protected abstract void setupAnimation(View target);
	public void start(View target) {
		reset(target);
		setupAnimation(target);
		mAnimatorSet.start();
	};
	public void reset(View target) {
		// Uses the measured size, so a view that has not been measured yet gets a pivot of 0,0.
		ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f); 
		ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
	}

	public void startOne(View target) {
		setupAnimation(target );
		mAnimatorSet.start();
	}
	

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void addListener(AnimatorListenerAdapter listener) {
		mAnimatorSet.addListener(listener);
	}
	/**
	 * Each call adds another listener to the set rather than replacing an earlier one.
	 */
	public void setOnEndListener(final AnimationEnd animationEnd)
	{
		mAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animationEnd.end();
				super.onAnimationEnd(animation);
			}
		});
	}
	public   interface AnimationEnd
	{
		public void end();
	}
}
