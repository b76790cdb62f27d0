/*
 * Brings a view in by shrinking it from double size, turning it back from 25 degrees and sliding
 * it 80 pixels left into place over mDuration, fading in over 1.5 times that.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "scaleX",  2, 1.5f, 1).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "scaleY",  2, 1.5f, 1).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "rotation", 25, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "translationX", 80, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2)
        );

	}

}
