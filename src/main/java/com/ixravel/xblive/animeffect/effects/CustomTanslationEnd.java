/*
 * Moves a view from the x and y offsets given at construction back to zero translation over 250
 * ms, the reverse of CustomTanslation.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class CustomTanslationEnd extends BaseEffects {
	private float x;
	private float y;

	public CustomTanslationEnd(float x,float y) {
		this.x=x;
		this.y=y;
	}

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "translationX",x,0).setDuration(250),
                 ObjectAnimator.ofFloat(target, "translationY",y,0).setDuration(250)
        );
	}

}
