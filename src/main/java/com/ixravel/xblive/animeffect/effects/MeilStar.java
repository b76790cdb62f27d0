/*
 * Makes a view drift like a floating star: each animation frame nudges it sideways by a random
 * step, lifts it 5 pixels, grows its scale and, past the halfway mark, fades it. Duration, step
 * style and starting drift direction are drawn at random per instance. Movement is applied per
 * frame, so the distance travelled depends on the frame rate rather than on the duration.
 */
package com.ixravel.xblive.animeffect.effects;

import android.view.View;
import android.view.animation.AnticipateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

public class MeilStar extends BaseEffects {
	private static final int MIN_WIDTH = 0;
	private static final int MAX_WIDTH = 200;
	private float x;
	private float y;
	private float sacle = 0.0f;
	private long time = 5000;
	private Random random = new Random();
	/**
	 * Picks one of the randomX step styles, fixed for the life of the instance.
	 */
	private int randomType = random.nextInt(5);
	private boolean driftRight = random.nextBoolean();

	public MeilStar() {
		// Gives a duration from 1000 to 4999 ms.
		time = random.nextInt(4000) + 1000;
		System.out.println("time:" + time);
	}

	@Override
	protected void setupAnimation(final View target) {
		ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				// 计算当前位置
				x = getX(target.getTranslationX());
				y = getY(target.getTranslationY());
				float animatorValue = (Float) animation.getAnimatedValue();
				// 对当前View的状态进行更新
				if (sacle <= 1) {
					sacle = sacle + 0.05f;
					target.setScaleX(sacle);
					target.setScaleY(sacle);
				}

				target.setTranslationX(x);
				target.setTranslationY(y);
				// Alpha drops to about 0.5 when the value crosses the midpoint, then falls to 0 as
				// the value reaches 1.
				if (animatorValue > 0.5) {
					target.setAlpha(1 - animatorValue);
				}

			}
		});
		if (time < 0) {
			time = 5000;
		}
		mAnimator.setDuration(time);
		mAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mAnimator.setInterpolator(new AnticipateInterpolator());
		getAnimatorSet().play(mAnimator);
	}

	/**
	 * Reverses only once the current position is already past 200 or below 0, so the view can
	 * overshoot by one step.
	 */
	public float getX(float tempX) {
		if (driftRight) {
			x = tempX + randomX();
			if (tempX > MAX_WIDTH) {
				driftRight = false;
			}
		} else {
			x = tempX - randomX();
			if (tempX < MIN_WIDTH) {
				driftRight = true;
			}
		}
		return x;
	}

	/**
	 * Type 0 steps 0 to 4 whole pixels, types 1 and 2 less than one pixel, type 3 less than two,
	 * and type 4 exactly one.
	 */
	private float randomX() {
		float randomX = 0;
		switch (randomType) {
		case 0:
			randomX = random.nextInt(5);
			break;
		case 1:
			randomX = random.nextFloat();
			break;
		case 2:
			randomX = random.nextFloat();
			break;
		case 3:
			randomX = random.nextFloat() * 2;
			break;
		case 4:
			randomX += 1;
			break;
		case 5:
			randomX += 3;
			break;
		default:
			break;
		}
		return randomX;
	}

	public float getY(float tempY) {
		return tempY - 5f;
	}
}
