/*
 * Swings a view up from 90 degrees about its horizontal axis while it rises 300 pixels into place
 * over mDuration, fading in over 1.5 times that.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "rotationX", 90, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "translationY", 300, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
	}

}
