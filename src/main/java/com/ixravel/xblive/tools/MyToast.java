/*
 * Shows text toasts; show() and cancel() share one static field across all instances, so each
 * show() first cancels the toast last raised by show(). MultiLineShow() inflates a custom centred,
 * short layout and never stores its toast, so cancel() cannot dismiss it.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.xblive.R;

public class MyToast {
    static Toast currentToast;
    Context context;
    private int gravity = Gravity.CENTER;
    private int length = Toast.LENGTH_SHORT;
    String content;

    public MyToast(Context context, String content) {
        // Keeps the application context, not the caller's, so a held instance does not retain an
        // activity.
        this.context = context.getApplicationContext();
        this.content = content;
    }

    public void show() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, content, this.length);
        currentToast.setGravity(gravity, 0, 0);
        currentToast.show();
    }

    public void show(int gravity) {
        // The overloads store their arguments on the instance, so a later plain show() on the same
        // object reuses them.
        this.gravity = gravity;
        this.show();
    }

    public void show(int gravity, int length) {
        this.gravity = gravity;
        this.length = length;
        this.show();
    }

    public void MultiLineShow(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView=inflater.inflate(R.layout.my_toast_view, null);
        TextView tvWord=(TextView) mView.findViewById(R.id.tv_toast);
        tvWord.setText(content);
        Toast mToast=new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(mView);
        mToast.show();
    }

    public void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }
}
