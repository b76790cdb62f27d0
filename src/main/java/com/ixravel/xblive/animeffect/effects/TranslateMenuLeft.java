/*
 * Returns a view's horizontal translation to 0 from wherever it is, at the animator's default
 * duration.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 菜单动画
 * 
 */
public class TranslateMenuLeft extends BaseEffects {
 

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationX", 0f)
		);
	}
}
