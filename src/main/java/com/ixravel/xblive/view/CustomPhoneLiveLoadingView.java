/*
 * Full-screen loading overlay with a single image. setBitmap sets the image, show starts an
 * animation on it and makes the overlay visible, and hide stops the animation and removes the
 * overlay from layout.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;

public class CustomPhoneLiveLoadingView extends RelativeLayout {

	private ImageView mImageViewLoadingView;
	private Context mContext;

	public CustomPhoneLiveLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public CustomPhoneLiveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomPhoneLiveLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.phone_loading_layout, this);
		mContext = context;
		mImageViewLoadingView = (ImageView) findViewById(R.id.loadview);
	}

	public void setBitmap(Bitmap bitmap) {
		mImageViewLoadingView.setImageBitmap(bitmap);
	}

	/**
	 * Loads the animation again on every call, so each show starts from the beginning.
	 */
	public void show() {
		mImageViewLoadingView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.phone_loading));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// Clearing the animation first stops it running while the view is gone.
		mImageViewLoadingView.clearAnimation();
		setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
