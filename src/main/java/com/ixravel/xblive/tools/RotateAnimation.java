/*
 * Spins a view one full turn around its vertical axis over 800 ms with a 3D camera, and passes
 * each frame's progress to an optional listener. initialize creates the Camera, so
 * applyTransformation relies on the framework calling initialize first. The pivot given to the
 * constructor is in the view's own coordinates.
 */
package com.ixravel.xblive.tools;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转一周的立体动画，每帧把进度告诉监听者
 */
public class RotateAnimation extends Animation {
    private static final long DURATION = 800;
    private final float centerX;
    private final float centerY;
    private final boolean reverse;
    private Camera camera;
    private InterpolatedTimeListener listener;

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }

    public RotateAnimation(float centerX, float centerY, boolean reverse) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        setDuration(DURATION);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The listener runs before the matrix is built, on every frame including the final one at
        // progress 1.0.
        if (listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }
        // At progress 0.5 this is 180 degrees, or -180 when reverse is set.
        float degrees = 360f * interpolatedTime * (reverse ? -1 : 1);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The pre-translate runs before the camera rotation and the post-translate after it, so
        // the turn happens around (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
