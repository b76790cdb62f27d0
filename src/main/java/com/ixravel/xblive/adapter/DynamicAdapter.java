/*
 * Supplies a fixed set of 20 feed rows from the dynamic_list_item layout, each holding a
 * three-column picture grid. getView reuses row views through a tagged holder. It then gives every
 * bound grid a new DynamicPicAdapter and, once the grid has been laid out, sets that adapter's
 * item height from the grid's width.
 */
package com.ixravel.xblive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.ScrollGridView;

public class DynamicAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	int width, height;
	int mImageThumbSpacing;
	/**
	 * Reads the screen size and the thumbnail spacing dimension once; the spacing is used later
	 * when each grid's item height is worked out.
	 */
	public DynamicAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		mImageThumbSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
	}
	@Override
	public int getCount() {
		// The row count is fixed and does not come from any data; getItem and getItemId return no
		// real item either.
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

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh  = new viewHolder();
		if(convertView == null){
			convertView=inflater.inflate(R.layout.dynamic_list_item, null);
			vh.head = (CircleImageView)convertView.findViewById(R.id.iv_personal_img);
			vh.nickname = (TextView)convertView.findViewById(R.id.tv_personal_nickname);
			vh.time = (TextView)convertView.findViewById(R.id.tv_publish_time);
			vh.content = (TextView)convertView.findViewById(R.id.tv_dynamic_content);
			vh.gv_pic = (ScrollGridView)convertView.findViewById(R.id.gv_dynamic_picture);
			vh.transmit = (TextView)convertView.findViewById(R.id.btn_transmit);
			vh.comment = (TextView)convertView.findViewById(R.id.btn_comment);
			vh.praise = (TextView)convertView.findViewById(R.id.btn_praise);
			vh.columnWidth = vh.gv_pic.getWidth() / 3 - vh.gv_pic.getHorizontalSpacing();
			convertView.setTag(vh);
		}else{
			 vh  = (viewHolder)convertView.getTag();
		}
		final DynamicPicAdapter adapter = new DynamicPicAdapter(context);
		final ScrollGridView gd = vh.gv_pic;
		// The width is read inside a posted Runnable because it is only known after layout. For
		// example, a grid 900 px wide with 8 px spacing gives 900 / 3 - 8 = 292 px per item.
		vh.gv_pic.post(new Runnable() {
			@Override
			public void run() {
				int columnWidth = gd.getWidth() / 3 - mImageThumbSpacing;
				adapter.setItemHeight(columnWidth);
			}
		});
		// A ColorDrawable with colour 0 is fully transparent, so tapping a picture shows no
		// selector highlight.
		vh.gv_pic.setSelector(new ColorDrawable(0));
		vh.gv_pic.setAdapter(adapter);
		return convertView;
	}
	private static class viewHolder {
		CircleImageView head;
		TextView nickname,time,content,transmit,comment,praise;
		ScrollGridView gv_pic;
		int columnWidth;
	}
}
