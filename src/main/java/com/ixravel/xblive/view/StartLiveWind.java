/*
 * Builds a bottom popup of start-live options from one inflated layout. It exposes each option row
 * as a public field so callers can attach their own actions. Only the two-argument constructor
 * inflates and wires the content; the one-argument one just calls the superclass. Two rows are
 * handled here and only show a notice before closing. Any touch released above the top edge of the
 * topWind container closes the popup.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.ToastUtil;

public class StartLiveWind extends PopupWindow {
    public View view;
    public Context mContext;
    public LinearLayout ll_luxiang;
    public LinearLayout ll_chat;
    public LinearLayout topWind;
    public LinearLayout ll_shangchuan;
    public LinearLayout ll_zhibo;
    public ImageView iv_fufei;
    public LinearLayout ll_fufeifang;

    public StartLiveWind(Context context) {
        super(context, null);
    }

    /**
     * initView must run before initlistener, because the listeners are attached to the rows it
     * looks up.
     */
    public StartLiveWind(Context mContext, Object topView) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.popwind_starlive, null);
        initView();
        initlistener();

        setOutsideTouchable(true);
        // Consumes every touch on the content and closes only on release. For example, with
        // topWind's top at 40 px, lifting the finger at y = 20 closes the popup, while lifting it
        // at y = 60 does not.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.topWind).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        setContentView(view);
        // The height is fixed at 75 dp, converted to pixels so it stays the same physical size on
        // any screen density.
        setHeight(DisplayUtil.dip2px(75));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);//有焦点才能弹出软键盘


        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The alpha byte is 00, so the background is fully transparent whatever the colour bits
        // are.
        ColorDrawable dw = new ColorDrawable(0x00FFFF00);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.start_live_anim);
    }

    /**
     * Only the ll_luxiang and ll_shangchuan rows get a listener here; the other rows rely on
     * callers using the public fields.
     */
    private void initlistener() {
        ll_luxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("该功能近期上线，感谢您的关注");
                dismiss();
            }
        });


        ll_shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("该功能近期上线，感谢您的关注");
                dismiss();
            }
        });

    }


    private void initView() {
        topWind = (LinearLayout) view.findViewById(R.id.topWind);
        ll_luxiang = (LinearLayout) view.findViewById(R.id.ll_luxiang);
        ll_chat = (LinearLayout) view.findViewById(R.id.ll_chat);
        ll_shangchuan = (LinearLayout) view.findViewById(R.id.ll_shangchuan);
        ll_zhibo = (LinearLayout) view.findViewById(R.id.ll_zhibo);
        ll_fufeifang = (LinearLayout) view.findViewById(R.id.ll_fufeifang);
        iv_fufei = (ImageView) view.findViewById(R.id.iv_fufei);
    }
}
