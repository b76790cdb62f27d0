/*
 * Pops a view in three chained phases, each a third of mDuration (233 ms at the default 700): a
 * fade from 0.2 with scale 0.95 to 1, then a hold at 1.05 settling to 1, then 1.05 back to 1.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class Popup extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		long time=mDuration/3;
		Animator scaleAX =  ObjectAnimator.ofFloat(target, "scaleX", 0.95f, 1f,1f).setDuration(time);
		Animator scaleAY =  ObjectAnimator.ofFloat(target, "scaleY", 0.95f, 1f,1f).setDuration(time);
		 
		Animator scaleBX =  ObjectAnimator.ofFloat(target, "scaleX", 1.05f, 1.05f,1f).setDuration(time);
		Animator scaleBY =  ObjectAnimator.ofFloat(target, "scaleY", 1.05f, 1.05f,1f).setDuration(time);
		
		Animator scaleCX =  ObjectAnimator.ofFloat(target, "scaleX", 1.05f, 1f,1f).setDuration(time);
		Animator scaleCY =  ObjectAnimator.ofFloat(target, "scaleY", 1.05f, 1f,1f).setDuration(time);
		
		 // play, with and before chain the pairs so that each phase starts only after the previous
		 // one ends.
		 getAnimatorSet().play( ObjectAnimator.ofFloat(target, "alpha",0.2f, 1f).setDuration(time)).with(scaleAX).with(scaleAY).before(scaleBX);
		 getAnimatorSet().play( scaleBX).with(scaleBY).before(scaleCX);
		 getAnimatorSet().play(scaleCX).with(scaleCY); 
	}

}
