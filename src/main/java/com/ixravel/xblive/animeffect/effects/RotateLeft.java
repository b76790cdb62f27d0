/*
 * Swings a view in from 90 degrees about its vertical axis while it slides 300 pixels in from the
 * left over mDuration, fading in over 1.5 times that.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether( 
                 ObjectAnimator.ofFloat(target, "rotationY", 90, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );
	}

}
