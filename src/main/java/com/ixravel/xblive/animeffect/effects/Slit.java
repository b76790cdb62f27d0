/*
 * Opens a view from edge-on: it stays near 90 degrees about its vertical axis until halfway, then
 * turns flat while scaling from 0 to full size over mDuration, fading in over 1.5 times that.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether( 
                 ObjectAnimator.ofFloat(target, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "alpha", 0,0.4f,0.8f,1).setDuration(mDuration * 3 / 2),
                 ObjectAnimator.ofFloat(target, "scaleX", 0, 0.5f, 0.9f,0.9f,1).setDuration(mDuration),
                 ObjectAnimator.ofFloat(target, "scaleY", 0, 0.5f, 0.9f,0.9f,1).setDuration(mDuration)
        );

	}

}
