/*
 * Shows a short toast using the application context, so callers need no activity.
 */
package com.ixravel.xblive.tools;

import android.widget.Toast;

import com.ixravel.xblive.activities.MyApplication;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
