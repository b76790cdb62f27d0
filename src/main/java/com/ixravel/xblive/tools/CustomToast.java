/*
 * Shows MyToast messages. The overloads without a Context use MyApplication's context, and a
 * resource id is turned into text first.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

import com.ixravel.xblive.activities.MyApplication;

/**
 * 不需要传 Context 的提示，用应用的 Context 显示
 */
public class CustomToast {

    public static void showToast(String text) {
        new MyToast(MyApplication.getContext(), text).show();
    }

    public static void showToast(int resId) {
        showToast(MyApplication.getContext().getString(resId));
    }

    public static void showToast(Context context, String text) {
        new MyToast(context, text).show();
    }
}
