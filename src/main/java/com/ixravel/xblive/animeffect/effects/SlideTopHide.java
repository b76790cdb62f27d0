/*
 * Hides a view by sliding it 800 pixels up while fading it out, both over mDuration.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTopHide extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", 0,-800).setDuration(mDuration),
                ObjectAnimator.ofFloat(target, "alpha", 1,0).setDuration(mDuration)
         );

		 
	}

}
