/*
 * Loading spinner dialog. On creation it builds an ImageView, lets MethodTools.getLoadingImageView
 * adjust or replace it, and then starts the frame animation in its drawable before using the view
 * as the dialog content.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.MethodTools;

/**
 * 全局加载框
 */
public class LoadingDialog extends Dialog {
    private Context mContext;
    private ImageView mImageView;
    private Animation mAnimation;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.load_dialog);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageView = new ImageView(mContext);

        // The height is capped by a dimension resource, and adjustViewBounds keeps the width in
        // proportion.
        mImageView.setMaxHeight(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.loading_dialog_height));
        mImageView.setAdjustViewBounds(true);
        mImageView.setImageResource(R.drawable.loading_rotate);

        // The returned view replaces the local one. The cast below needs its drawable to be an
        // AnimationDrawable, or it throws ClassCastException.
        mImageView = MethodTools.getLoadingImageView(mContext, mImageView);

        AnimationDrawable anim = (AnimationDrawable) mImageView.getDrawable();
        anim.start();

        this.setContentView(mImageView);

        this.setCanceledOnTouchOutside(isShowing());
    }
}
