/*
 * Slides a view in from one own width to the right over mDuration, then sets it GONE three seconds
 * after the slide ends, using a Handler delay started from the set's end listener.
 */
package com.ixravel.xblive.animeffect.effects;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class CarTranslation extends BaseEffects {
	private Handler mHandler = new Handler();

	@Override
	protected void setupAnimation(final View target) {
		target.setVisibility(View.VISIBLE); 
         // Uses the laid-out width, which is 0 before layout, so an unlaid view starts in place.
         target.setTranslationX(target.getWidth());
		
         getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "translationX", 0).setDuration(mDuration)
        );
         getAnimatorSet().addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							target.setVisibility(View.GONE); 
						}
					}, 3000);
					super.onAnimationEnd(animation);
				}
		}); 

	}
}
