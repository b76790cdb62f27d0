/*
 * Measures to the largest size with the stored video aspect ratio that fits what the parent
 * allows. Until setVideoDimension gives two positive sizes it uses the default size.
 * setVideoDimension does not request a new layout itself.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Video surface that keeps the video's aspect ratio inside the space it is given.
 */
public class VideoSurfaceView extends SurfaceView {
	private int mVideoWidth;
	private int mVideoHeight;

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoDimension(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Cross-multiplying compares the two aspect ratios without division. A 1920x1080 video
			// in a 1080x1920 space gives 1920*1920 > 1080*1080, so the height becomes
			// 1080*1080/1920 = 607.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
