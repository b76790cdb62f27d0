/*
 * Feeds a picker of up to three chosen bitmaps followed by an add tile. Each bitmap tile has a
 * remove button that deletes it from the caller's list and refreshes the view.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixravel.xblive.R;

import java.util.List;

/**
 * 选择图片列表Adapter
 * 
 */
public class FeedbackImgAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> listBitmaps;

	public FeedbackImgAdapter(Context context, List<Bitmap> listBitmaps) {
		this.context = context;
		this.listBitmaps = listBitmaps;
	}

	@Override
	public int getCount() {
		// Reserves one extra slot for the add tile until three bitmaps exist, then shows exactly
		// three: 0 bitmaps gives 1 slot, 2 gives 3, and 3 gives 3.
		return listBitmaps.size() < 3 ? listBitmaps.size() + 1 : 3;
	}

	@Override
	public Object getItem(int position) {
		return listBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.publish_picture_item, null);
		}

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_add_picture);
		ImageView iv_remove = (ImageView) convertView
				.findViewById(R.id.iv_picture_clear);
		// The slot just past the last bitmap is the add tile, so its remove button is hidden.
		if (position == listBitmaps.size()) {
			imageView.setImageResource(R.drawable.shezhi_tianjia);
			iv_remove.setVisibility(View.GONE);
		} else {
			imageView.setImageBitmap(listBitmaps.get(position));
			iv_remove.setVisibility(View.VISIBLE);
		}
		// Re-set on every bind so the captured position matches this row. Removing a bitmap shifts
		// the later bitmaps down one slot.
		iv_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listBitmaps.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
