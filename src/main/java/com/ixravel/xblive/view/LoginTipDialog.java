/*
 * Login prompt with a positive label and a negative label. The constructor inflates the layout and
 * finds both labels, and callers attach behaviour through the two setters. The dialog adds no
 * click handling of its own, so neither label closes it unless the given listener does.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixravel.xblive.R;

/**
 * 登录提示框
 */
public class LoginTipDialog extends Dialog {
    Context context;
    private TextView tvLogin;
    private TextView tvCancel;
    private Display display;

    public LoginTipDialog(Context context) {
        super(context, R.style.dialdlg);
        this.context = context;
        setDialog();
    }

    private void setDialog() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        View view = LayoutInflater.from(context).inflate(
                R.layout.login_tip_dlg, null);

        tvLogin = (TextView) view.findViewById(R.id.positive);
        tvCancel = (TextView) view.findViewById(R.id.negative);

        // The minimum width is half the display width, e.g. 540 px on a 1080 px screen.
        view.setMinimumWidth(display.getWidth() / 2);
        super.setContentView(view);
    }

    /**
     * Safe to call any time after construction, since the constructor has already looked up the
     * label.
     */
    public void setOnPositiveListener(View.OnClickListener onClickListener) {
        tvLogin.setOnClickListener(onClickListener);
    }

    public void setOnNegativeListener(View.OnClickListener onClickListender) {
        tvCancel.setOnClickListener(onClickListender);
    }

}
