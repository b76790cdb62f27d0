/*
 * Moves a view from its current translation to the x and y offsets given at construction, both
 * axes together over 250 ms.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class CustomTanslation extends BaseEffects {
	private float x;
	private float y;

	public CustomTanslation(float x,float y) {
		this.x=x;
		this.y=y;
	}

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "translationX",x).setDuration(250),
                 ObjectAnimator.ofFloat(target, "translationY",y).setDuration(250)
        );
	}

}
