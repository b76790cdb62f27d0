/*
 * Shows a half-second tip effect on a view: it fades from 0.8 to full opacity while rising 40
 * pixels, both at once.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BankerMoneyTip extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
				 ObjectAnimator.ofFloat(target, "alpha", 0.8f, 1f).setDuration(500),
	             ObjectAnimator.ofFloat(target, "translationY", 0, -40f).setDuration(500)
        );
	}

}
