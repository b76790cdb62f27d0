/*
 * Moves a center-cropped image vertically inside its view as the view travels across the screen,
 * giving a parallax effect. Attaching the style forces CENTER_CROP, and transform shifts the
 * canvas only while that scale type is still set.
 */
package com.ixravel.xblive.view;

import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.ImageView.ScaleType;

import com.ixravel.xblive.tools.ScrollParallaxImageViews;
import com.ixravel.xblive.tools.ScrollParallaxImageViews.ParallaxStyle;

public class VerticalMovingStyle implements ParallaxStyle {

    @Override
    public void onAttachedToImageView(ScrollParallaxImageViews view) {
        view.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onDetachedFromImageView(ScrollParallaxImageViews view) {
    }

    @Override
    public void transform(ScrollParallaxImageViews view, Canvas canvas, int translationX, int translationY) {
        ScaleType scaleType = view.getScaleType();
        if (scaleType == ScaleType.CENTER_CROP) {
            int iWidth = view.getDrawable().getIntrinsicWidth();
            int iHeight = view.getDrawable().getIntrinsicHeight();
            // With no intrinsic size there is no image height to move within, so nothing is drawn
            // differently.
            if (iWidth <= 0 || iHeight <= 0) {
                return;
            }
            int vWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int vHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int dHeight = dm.heightPixels;
            // only move when the scaled image is taller than the view
            if (iWidth * vHeight < iHeight * vWidth) {
                // Clamping keeps the shift within plus or minus max_dy.
                if (translationY < -vHeight) {
                    translationY = -vHeight;
                } else if (translationY > dHeight) {
                    translationY = dHeight;
                }

                // Here the image is more portrait than the view, so CENTER_CROP fills the width
                // exactly and the overflow is vertical.
                float scale = (float) vWidth / iWidth;
                float max_dy = Math.abs((iHeight * scale - vHeight) * 0.5f);
                float moving = (float) (vHeight - dHeight) * max_dy + 2 * max_dy * (float) translationY;
                // The shift is linear in translationY. For vHeight 400, dHeight 1600 and max_dy
                // 200, translationY -400 gives +200 and 1600 gives -200.
                float movingFactor = -moving / (float) (vHeight + dHeight);

                canvas.translate(0, movingFactor);
            }
        }
    }

}
