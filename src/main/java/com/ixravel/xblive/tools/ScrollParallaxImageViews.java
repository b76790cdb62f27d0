/*
 * ImageView that redraws itself on every scroll in its window and lets a pluggable ParallaxStyle
 * transform the canvas based on the view's current position in the window. The scroll listener is
 * registered on attach and removed on detach, so the tree observer stops holding the view
 * afterwards. setParallaxStyles notifies the old style before attaching the new one.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 随滚动位置做视差平移的 ImageView，平移方式由 ParallaxStyle 决定
 */
public class ScrollParallaxImageViews extends ImageView implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * Reused buffer for getLocationInWindow, so onDraw allocates nothing per frame.
     */
    private final int[] location = new int[2];
    private ParallaxStyle parallaxStyles;

    public interface ParallaxStyle {
        void onAttachedToImageView(ScrollParallaxImageViews view);

        void onDetachedFromImageView(ScrollParallaxImageViews view);

        void transform(ScrollParallaxImageViews view, Canvas canvas, int translationX, int translationY);
    }

    public ScrollParallaxImageViews(Context context) {
        super(context);
    }

    public ScrollParallaxImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollParallaxImageViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParallaxStyles(ParallaxStyle styles) {
        if (parallaxStyles != null) {
            parallaxStyles.onDetachedFromImageView(this);
        }
        parallaxStyles = styles;
        if (styles != null) {
            styles.onAttachedToImageView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        // A scroll elsewhere does not change this view's bounds, so this invalidate is what makes
        // onDraw run again with the new location.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no style or no drawable, the view draws as a plain ImageView.
        if (parallaxStyles == null || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        getLocationInWindow(location);
        // The save count lets restoreToCount undo every transform the style applied, even if the
        // style saved the canvas itself.
        int save = canvas.save();
        // location holds the view's left and top in window coordinates and is passed as
        // translationX and translationY.
        parallaxStyles.transform(this, canvas, location[0], location[1]);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
