/*
 * Shifts a view 8 pixels left from wherever it is, at the animator's default duration since none
 * is set.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 菜单动画
 * 
 */
public class TranslateMenu extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationX", -8f)
		);
	}
}
