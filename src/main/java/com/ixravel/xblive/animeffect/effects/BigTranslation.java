/*
 * Slides a view in from the right edge of the screen over 350 ms, holds it for three seconds, then
 * slides it off to the left, hides it and reports completion. The exit is chained from the entry's
 * end listener through a Handler delay, so the stored callback fires only after the whole
 * sequence.
 */
package com.ixravel.xblive.animeffect.effects;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixravel.xblive.tools.DisplayUtil;

public class BigTranslation extends BaseEffects {
	/**
	 * Bound to the constructing thread's Looper, so the effect must be built on a thread that has
	 * one, such as the main thread.
	 */
	private Handler mHandler = new Handler();
	private AnimationEnd bigend;

	@Override
	protected void setupAnimation(final View target) {
		target.setVisibility(View.VISIBLE);
         final int width =  DisplayUtil.getScreenWidth(); //获取屏幕宽度
         
         // Starting one screen width over puts the view just past the right edge before
         // translationX animates to 0.
         target.setTranslationX(width);
         
         getAnimatorSet().playTogether(
                 ObjectAnimator.ofFloat(target, "translationX", 0).setDuration(350)
        );
         getAnimatorSet().addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//动画
							ObjectAnimator objectAnimator =  ObjectAnimator.ofFloat(target, "translationX", 0,-width).setDuration(350);
							objectAnimator.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									target.setVisibility(View.INVISIBLE);
									// Called without a null check, so setOnEndListener must run
									// before the exit slide ends.
									bigend.end();
								}
							});
							objectAnimator.start(); 
						}
					}, 3000);
					super.onAnimationEnd(animation);
				}
		}); 

	}
	/**
	 * Stores the callback instead of adding it to the set, so it runs after the exit slide rather
	 * than after the entry.
	 */
	@Override
	public void setOnEndListener(AnimationEnd animationEnd)
	{
		this.bigend=animationEnd;
	}
}
