/*
 * Dialog base whose every constructor calls the abstract initView as soon as the platform Dialog
 * is built.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initView();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers and constructor
     * bodies, so it cannot rely on fields they set.
     */
    public abstract void initView();
}
