/*
 * Grows and fades a view in from nothing over 500 ms.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SacleTanslation extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		 // Runs after reset in start, so this top-right pivot replaces the centered one and the
		 // view grows out of that corner.
		 target.setPivotX(target.getWidth());
		 target.setPivotY(0);
		getAnimatorSet().playTogether( 
                ObjectAnimator.ofFloat(target, "scaleX", 0f,1f).setDuration(500),
                ObjectAnimator.ofFloat(target, "scaleY", 0f,1f).setDuration(500),
                ObjectAnimator.ofFloat(target, "alpha", 0f,1f).setDuration(500)
       );

		 
	}

}
