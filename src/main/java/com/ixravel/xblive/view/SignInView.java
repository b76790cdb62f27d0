/*
 * Defines a plain custom View whose four constructors only pass their arguments to the superclass,
 * with onDraw leaving the canvas untouched.
 */
package com.ixravel.xblive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ixravel.xblive.entity.RewardListBean;

import java.util.List;

public class SignInView extends View{

    private Context context;
    private List<Bitmap> mybitmap;
    private List<RewardListBean> rewardListBeen;

    public SignInView(Context context) {
        super(context);

    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, so this overload is marked for
     * that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignInView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initBitmap(Context context){
        Path linepath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {


    }
}
