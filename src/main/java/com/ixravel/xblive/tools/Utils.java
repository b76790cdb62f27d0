/*
 * Small UI helpers: a null-or-empty string check, a double-click guard that shares one static
 * timestamp across all callers, a status-bar tint for Lollipop and newer, and a per-item-view
 * cache of child lookups.
 */
package com.ixravel.xblive.tools;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Utils {
    private static long lastClickTime;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 距上次点击不足 500ms 视为连续点击，返回 true
     */
    public static boolean isViolenceClick() {
        long now = System.currentTimeMillis();
        // Every call updates the timestamp. Clicks at 0 ms and 400 ms return true for the second
        // one, and a third click at 1000 ms returns false.
        boolean violence = now - lastClickTime < 500;
        lastClickTime = now;
        return violence;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Below Lollipop the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * 列表项中按 id 缓存子 View
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            // The item view's tag is taken over as the cache, so any other tag set on that view
            // breaks this cast.
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<View>();
                view.setTag(holder);
            }
            View child = holder.get(id);
            // An id that is not found stays null and is looked up again on the next call.
            if (child == null) {
                child = view.findViewById(id);
                holder.put(id, child);
            }
            return (T) child;
        }
    }
}
