/*
 * Converts dp and sp to pixels and reports screen size. The values come from a given context's
 * resources or, without one, from the system resources.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕大小；不带 Context 的方法用系统的显示参数
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5.
     */
    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Keeps the fraction, unlike dip2px.
     */
    public static float dpToPixel(int dp) {
        return dp * metrics().density;
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp gives more pixels under
     * a larger font.
     */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static DisplayMetrics metrics() {
        // Resources.getSystem() needs no context, which is what the context-free overloads rely
        // on.
        return Resources.getSystem().getDisplayMetrics();
    }
}
