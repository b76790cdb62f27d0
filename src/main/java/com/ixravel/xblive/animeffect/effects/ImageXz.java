/*
 * Throws a view along a curve: over two seconds it spins two full turns while moving 400 pixels
 * right and from 200 to 600 pixels down, with both moves slowing toward the end.
 */
package com.ixravel.xblive.animeffect.effects;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("NewApi")
public class ImageXz extends BaseEffects {
	final int count = 400;
	final float curveFactor = -0.013333334f; // 下坠曲线函数y = curveFactor * x^2 + 4 * x
	@Override
	protected void setupAnimation(final View target) {
		ObjectAnimator o1 = ObjectAnimator
				.ofFloat(target, "rotation", 0.0f, 720.0f).setDuration(2000);
		ObjectAnimator anim = ObjectAnimator.ofFloat(target,
				"translationX", 0, 400).setDuration(2000);
		anim.setInterpolator(new DecelerateInterpolator(1.0f));
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(target,
				"translationY", 200, 600).setDuration(2000);
		anim1.setInterpolator(new DecelerateInterpolator(1.0f));
		o1.setDuration(2000);
		getAnimatorSet().playTogether(anim, anim1, o1);

	}

	/**
	 * Evaluates the curve from curveFactor; for example x = 150 gives -300 + 600 = 300.
	 */
	private float getY(float x) {
		float y = curveFactor * x * x + 4 * x;
		return y;
	}

	/**
	 * Eases out: with factor 1 it returns 1 - (1 - t)^2, so t = 0.5 gives 0.75; other factors
	 * raise 1 - t to twice the factor.
	 */
	public class DecelerateInterpolator implements Interpolator {
		private float mFactor = 1.0f;

		public DecelerateInterpolator() {
		}

		public DecelerateInterpolator(float factor) {
			mFactor = factor;
		}

		@Override
		public float getInterpolation(float input) {
			float result;
			if (mFactor == 1.0f) {
				result = 1.0f - (1.0f - input) * (1.0f - input);
			} else {
				result = (float) (1.0f - Math.pow((1.0f - input),
						2 * mFactor));
			}
			return result;
		}
	}
}
