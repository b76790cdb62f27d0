/*
 * Builds a color filter that paints every pixel one solid color while keeping each pixel's own
 * alpha.
 */
package com.ixravel.xblive.animeffect;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

	public static  ColorFilter getColorFilter(int color)
	{
		int redColor=(color&0xff0000)/0xffff;
		int greenColor=(color&0x00ff00)/0xff;
		int blueColor=(color&0x0000ff);
		// Zero weights drop the source RGB, so each channel becomes its fixed offset; only the
		// alpha row passes input through.
		float[] src = new float[] { 0F, 0, 0, 0, redColor,   
		          0, 0, 0, 0, greenColor,  
		          0, 0, 0, 0, blueColor,   
		          0, 0, 0, 1, 0 };  
		return new ColorMatrixColorFilter(src);
	}
}
