/*
 * Spins a view three full turns down to upright while it grows from 0.1 to full size over
 * mDuration; the fade-in takes 1.5 times as long, 1050 ms at the 700 ms default.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
	                ObjectAnimator.ofFloat(target, "rotation", 1080, 720, 360,0).setDuration(mDuration),
	                ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2),
	                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.5f, 1).setDuration(mDuration),
	                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.5f, 1).setDuration(mDuration)
	        );
	}

}
