/*
 * Shrinks and fades a view out to nothing over 500 ms, the reverse of SacleTanslation.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class TanslationSacle extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		 // Runs after reset in start, so this top-right pivot replaces the centered one and the
		 // view shrinks into that corner.
		 target.setPivotX(target.getWidth());
		 target.setPivotY(0);
		getAnimatorSet().playTogether( 
                ObjectAnimator.ofFloat(target, "scaleX", 1f,0f).setDuration(500),
                ObjectAnimator.ofFloat(target, "scaleY", 1f,0f).setDuration(500),
                ObjectAnimator.ofFloat(target, "alpha", 1f,0f).setDuration(500)
       );

		 
	}

}
