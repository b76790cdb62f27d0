/*
 * Shows the bitmaps picked for a post in a grid, followed by an add-picture cell while fewer than
 * nine are chosen. Each picture cell has a remove button that deletes its bitmap from the shared
 * list and redraws the grid.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixravel.xblive.R;

import java.util.List;

/**
 * 动态发布适配器
 */
public class DynamicInputImgAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> listBitmaps;
	public DynamicInputImgAdapter(Context context,List<Bitmap> listBitmaps){
		this.context = context;
		this.listBitmaps = listBitmaps;
	}
	@Override
	public int getCount() {
		// One extra cell holds the add button until nine bitmaps are chosen: 3 bitmaps give 4
		// cells, while 9 give exactly 9 cells with no add cell.
		return listBitmaps.size() < 9 ? listBitmaps.size()+1 : 9;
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
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			// With a root passed, inflate attaches the layout to a new LinearLayout and returns
			// that wrapper as the cell view.
			convertView = inflater.inflate(R.layout.publish_picture_item, new LinearLayout(context));
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_add_picture);
		final ImageView iv_remove = (ImageView) convertView.findViewById(R.id.iv_picture_clear);
		
		if(position == listBitmaps.size()) {
			imageView.setImageResource(R.drawable.shezhi_tianjia);
			iv_remove.setVisibility(View.GONE);
		}else {
			imageView.setImageBitmap(listBitmaps.get(position));
			iv_remove.setVisibility(View.VISIBLE);
		}
		iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The constructor's list is changed in place, so the caller sees the removal; the
				// refresh rebinds every cell with its new position.
				listBitmaps.remove(position);
				DynamicInputImgAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
