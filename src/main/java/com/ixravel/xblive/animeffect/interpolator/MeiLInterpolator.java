/*
 * Maps every input fraction to zero, so an animation using it stays at its start value.
 */
package com.ixravel.xblive.animeffect.interpolator;

import android.animation.TimeInterpolator;

public class MeiLInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return 0;
    }
}
