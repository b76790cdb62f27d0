/*
 * Static soft-keyboard helpers. They get the InputMethodManager from the activity and act on a
 * view's window token. isKeyboardShown works differently: it infers whether the keyboard is
 * visible from how much of the root view the visible window frame covers.
 */
package com.ixravel.xblive.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputKeyTools {

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideInput(activity, view);
        }
    }

    public static void hideInput(Activity activity, View view) {
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleInput(Activity activity) {
        // Shows the keyboard when it is hidden and hides it when it is shown.
        imm(activity).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根视图可见区域比屏幕矮出 100dp 以上时认为键盘在显示
     */
    public static boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: density 3 gives a 300 px threshold. A root bottom of 2000 with a visible bottom
        // of 1200 differs by 800 px, so this returns true.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 100 * rootView.getResources().getDisplayMetrics().density;
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
