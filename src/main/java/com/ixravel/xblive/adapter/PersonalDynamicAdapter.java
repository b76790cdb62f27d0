/*
 * Backs a fixed list of 20 dynamic_list_item rows. Each bind gives the row's picture grid a new
 * DynamicPicAdapter. Once the grid's width can be read, it sets that adapter's item height to a
 * third of the width minus the thumbnail spacing. The constructor reads the display size and the
 * spacing dimension once.
 */
package com.ixravel.xblive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.ScrollGridView;

/**
 * 个人动态列表适配器
 */

public class PersonalDynamicAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	int width;
	int height;
	int mImageThumbSpacing;

	@SuppressWarnings("deprecation")
	public PersonalDynamicAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		mImageThumbSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * getHorizontalSpacing needs API 16, which is the lint check the NewApi suppression covers.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but it is replaced by the stored one when
		// convertView is reused.
		viewHolder vh = new viewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_list_item, null);
			vh.head = (CircleImageView) convertView
					.findViewById(R.id.iv_personal_img);
			vh.nickname = (TextView) convertView
					.findViewById(R.id.tv_personal_nickname);
			vh.time = (TextView) convertView
					.findViewById(R.id.tv_publish_time);
			vh.content = (TextView) convertView
					.findViewById(R.id.tv_dynamic_content);
			vh.gv_pic = (ScrollGridView) convertView
					.findViewById(R.id.gv_dynamic_picture);
			vh.transmit = (TextView) convertView.findViewById(R.id.btn_transmit);
			vh.comment = (TextView) convertView.findViewById(R.id.btn_comment);
			vh.praise = (TextView) convertView.findViewById(R.id.btn_praise);
			vh.columnWidth = (vh.gv_pic.getWidth() / 3)
					- vh.gv_pic.getHorizontalSpacing();
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		final DynamicPicAdapter adapter = new DynamicPicAdapter(context);
		final ScrollGridView gd = vh.gv_pic;
		// The width is read in a posted runnable, which runs after this bind has returned and the
		// grid has had a chance to be laid out. For example, a 900 px grid with 6 px spacing gives
		// items 900 / 3 - 6 = 294 px high.
		vh.gv_pic.post(new Runnable() {
			@Override
			public void run() {
				int columnWidth = (gd.getWidth() / 3) - mImageThumbSpacing;
				adapter.setItemHeight(columnWidth);
			}
		});
		// The adapter is set before the runnable runs, so until setItemHeight is called it lays
		// out items with whatever height it already holds.
		vh.gv_pic.setAdapter(adapter);
		vh.transmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private static class viewHolder {
		CircleImageView head;
		TextView nickname;
		TextView time;
		TextView content;
		ScrollGridView gv_pic;
		TextView transmit;
		TextView comment;
		TextView praise;
		int columnWidth;
	}
}
