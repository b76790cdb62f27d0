/*
 * Shakes a view sideways over mDuration; its keyframes alternate between near 0 and 25 pixels left
 * or right, ending at 0.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
	                ObjectAnimator.ofFloat(target, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f,1, 0).setDuration(mDuration)
	        );
	}

}
