/*
 * Dialog base that, during construction, gives its window a shared pop-up animation style and a
 * transparent background. It can later change the animation or shift the window by an x/y offset.
 * Subclasses still supply initView, which BaseDialog calls before these constructors reach
 * windowDeploy.
 */
package com.ixravel.xblive.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.ixravel.xblive.R;

public abstract class AnimDialog extends BaseDialog {

    /**
     * Assigned by windowDeploy during construction; setWindowAnimations depends on it already
     * being set.
     */
    private Window window;

    public AnimDialog(Context context) {
        super(context);
        windowDeploy();
    }

    public AnimDialog(Context context, int theme) {
        super(context, theme);
        windowDeploy();
    }

    protected AnimDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        windowDeploy();
    }

    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.ly_view_anim_style); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); //设置对话框背景为透明

    }

    public void setWindowAnimations(int styleID) {
        window.setWindowAnimations(styleID); // 添加动画
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.ly_view_anim_style); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明

        // The offsets are measured from the window's gravity position; setAttributes is the call
        // that applies the changed params.
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; // x小于0左移，大于0右移
        wl.y = y; // y小于0上移，大于0下移
        window.setAttributes(wl);
    }
}
