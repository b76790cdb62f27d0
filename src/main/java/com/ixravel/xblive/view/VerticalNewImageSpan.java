/*
 * Extends ImageSpan with a vertical flag fixed at construction. With the flag off, sizing and
 * drawing defer to ImageSpan. With it on, getSize widens the line's font metrics so the image fits
 * around the text's vertical middle, and draw moves the drawable so its centre lands there.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span that, when vertical is true, centres its image on the text line instead of sitting
 * on the baseline. A span without a drawable takes no room.
 */
public class VerticalNewImageSpan extends ImageSpan {
	private final boolean vertical;

	public VerticalNewImageSpan(Drawable drawable, boolean vertical) {
		super(drawable);
		this.vertical = vertical;
	}

	public VerticalNewImageSpan(Context context, int resourceId) {
		this(context, resourceId, false);
	}

	public VerticalNewImageSpan(Context context, int resourceId, boolean vertical) {
		super(context, resourceId);
		this.vertical = vertical;
	}

	public VerticalNewImageSpan(Context context, Bitmap bitmap) {
		this(context, bitmap, false);
	}

	public VerticalNewImageSpan(Context context, Bitmap bitmap, boolean vertical) {
		super(context, bitmap);
		this.vertical = vertical;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d == null) {
			return 0;
		}
		if (!vertical) {
			return super.getSize(paint, text, start, end, fm);
		}
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int center = pfm.top + (pfm.bottom - pfm.top) / 2;
			// center is the midpoint of the paint's top and bottom, measured from the baseline;
			// the line grows only when the image is taller than the text. Example: top -40 and
			// bottom 10 give center -15, and a 60px image needs -45 to 15, so top becomes -45 and
			// bottom 15.
			fm.ascent = fm.top = Math.min(pfm.top, center - rect.height() / 2);
			fm.descent = fm.bottom = Math.max(pfm.bottom, center + rect.height() / 2);
		}
		// The width taken is the right edge of the drawable's bounds.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		if (!vertical) {
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			return;
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// y is the baseline. Adding the text's middle offset and subtracting half the image height
		// places the image's centre where getSize centred it.
		int transY = y + (fm.top + fm.bottom) / 2 - d.getBounds().height() / 2;
		// save and restore undo the translation for whatever is drawn after the span.
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
