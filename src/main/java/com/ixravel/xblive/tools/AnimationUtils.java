/*
 * Builds a looping frame animation from the odd-numbered gift_count_change_ drawables.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

public class AnimationUtils {
	public static AnimationDrawable getGiftChangeAnim(Context context) {
		AnimationDrawable mPeopleAnim = new AnimationDrawable();
		// Only odd indices 1 to 27 are used, giving 14 frames at 80 ms each, so one cycle lasts
		// 1120 ms.
		for (int i = 1; i < 29; i += 2) {
			System.out.println("frameAnim:" + i);
			mPeopleAnim.addFrame(context.getResources().getDrawable(MethodTools.getResource("gift_count_change_" + i)), 80);
		}
		// Playback repeats from the first frame until stopped.
		mPeopleAnim.setOneShot(false);
		return mPeopleAnim;
	}
}
