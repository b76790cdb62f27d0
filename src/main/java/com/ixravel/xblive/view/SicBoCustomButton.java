/*
 * Compound view that inflates sicbo_custom_start_view into itself and exposes two controls. One
 * sets the content image's share of its LinearLayout row as a layout weight; the other picks a
 * dark or light background on the bg layout. isDark records which background is showing.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;

public class SicBoCustomButton extends RelativeLayout {

    private ImageView mImageViewContext;
    private LinearLayout mLinearLayoutBg;
    public boolean isDark = true;

    public SicBoCustomButton(Context context) {
        super(context);
        initView(context);
    }

    public SicBoCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SicBoCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sicbo_custom_start_view, this);
        mImageViewContext = (ImageView) findViewById(R.id.content);
        mLinearLayoutBg = (LinearLayout) findViewById(R.id.bg);

    }

    /**
     * 重置时视图状态
     */
    public void resetView(){
        // Weight 1.0 and the dark background are the starting state; isDark is set to true so the
        // next changeBackGround switches to light.
        changePercent(1.0f);
        isDark = true;
        setBackGroundDark();
    }

    /**
     * 将比例转换
     */
    public void changePercent(float percent) {
        // The cast requires the content image to sit directly inside a LinearLayout. If it has no
        // params yet, wrap-content ones are created before the weight is set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageViewContext.getLayoutParams();
        if(layoutParams == null){
            layoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }
        layoutParams.weight = percent;
        mImageViewContext.setLayoutParams(layoutParams);
    }

    public void changeBackGround(){
        // Flips the flag first, then applies it: starting dark, the first call shows the light
        // background and the second returns to dark.
        isDark = !isDark;
        if(isDark){
            setBackGroundDark();
        }else {
            setBackGroundLight();
        }
    }

    public void setBackGroundDark(){
        mLinearLayoutBg.setBackgroundResource(R.drawable.toubao_shangzhuang_bg_drak);
    }

    public void setBackGroundLight(){
        mLinearLayoutBg.setBackgroundResource(R.drawable.toubao_shangzhuang_bg_light);
    }
}
