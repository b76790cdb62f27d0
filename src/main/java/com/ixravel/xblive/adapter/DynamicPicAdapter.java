package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Picture grid of one dynamic row. Like its rows (a fixed 20), it holds no data yet: a fixed nine
 * grey cells, square once setItemHeight gives the measured column width.
 */
public class DynamicPicAdapter extends BaseAdapter {
	private static final int PIC_COUNT = 9;
	private Context context;
	private int mItemHeight = 0;
	private GridView.LayoutParams mImageViewLayoutParams;

	public DynamicPicAdapter(Context context) {
		this.context = context;
		mImageViewLayoutParams = new GridView.LayoutParams(
				GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return PIC_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.LTGRAY);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setLayoutParams(mImageViewLayoutParams);
		return imageView;
	}

	/**
	 * Sets every cell's height in pixels and redraws; the same height again changes nothing.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, mItemHeight);
		notifyDataSetChanged();
	}
}
