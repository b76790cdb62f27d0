/*
 * ImageSpan that can center its drawable on the text's vertical middle. getSize widens the line's
 * font metrics so a tall image fits, and draw offsets the drawable around the same center. Both
 * use the drawable bounds' right as the width and bottom as the height, which assumes the bounds
 * start at (0,0).
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan；vertical 为 false 时按 ImageSpan 默认的底部对齐
 */
public class VerticalImageSpan extends ImageSpan {
    private boolean vertical = true;

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(Drawable drawable, boolean vertical) {
        super(drawable);
        this.vertical = vertical;
    }

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(Context context, int resourceId, boolean vertical) {
        super(context, resourceId);
        this.vertical = vertical;
    }

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!vertical) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable d = getDrawable();
        int width = d.getBounds().right;
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = d.getBounds().bottom;
            // Example: ascent -30 and descent 10 give fontHeight 40 and center -10. A 60-pixel
            // drawable then gives ascent min(-30, -40) = -40 and descent max(10, 20) = 20.
            int center = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, center - drawableHeight / 2);
            fm.descent = Math.max(pfm.descent, center + drawableHeight / 2);
            // top and bottom follow ascent and descent so the line height grows to fit the image.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (!vertical) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and (descent + ascent) / 2 is the text's middle relative to it.
        // Subtracting half the drawable height puts the drawable's middle there. With the numbers
        // above and y 100, this gives 100 - 10 - 30 = 60.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
