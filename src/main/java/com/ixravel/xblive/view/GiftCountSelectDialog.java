/*
 * Shows a bottom-anchored, screen-width dialog with a number input and an OK button, and keeps the
 * soft keyboard open. The OK listener can be set before or after the dialog is created:
 * setOkListener stores it, and initView attaches the stored listener once the button exists.
 * getInput returns the raw text, so callers must parse and check it.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.ixravel.xblive.R;

/**
 *礼物数量选择
 */
public class GiftCountSelectDialog extends Dialog {

    View view;
    Context context;
    EditText et_count;
    Button btn_ok;
    private Display display;
    /**
     * Held so that a listener given before onCreate still reaches the button.
     */
    private View.OnClickListener listener;

    public GiftCountSelectDialog(Context context) {
        super(context, R.style.dialdlg);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        setDialog();

    }

    private void setDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.gift_count_input,
                null);
        // Minimum width equals the display width, so the panel spans the screen.
        view.setMinimumWidth(display.getWidth());

        Window dialogWindow = getWindow();
        // Anchored bottom-left with zero offsets, so the panel sits flush at the bottom of the
        // screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 左右
        lp.y = 0; // 上下

        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画

        initView();

        super.setContentView(view);
    }

    private void initView() {
        et_count = (EditText) view.findViewById(R.id.et_count);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(listener);
        // Puts the caret at the start of any preset text.
        et_count.setSelection(0);

        // Asks for the soft keyboard to be shown whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOkListener(View.OnClickListener listener) {
        this.listener = listener;
        // Before onCreate the button is still null, and initView applies the stored listener
        // later.
        if (btn_ok != null)
            btn_ok.setOnClickListener(listener);
    }

    /**
     * Works only after onCreate, while et_count is set. It returns the text as typed, which may be
     * empty.
     */
    public String getInput() {
        return et_count.getText().toString();

    }

}
