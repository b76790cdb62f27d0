/*
 * Backs a picture grid for a post: it lists the given bitmaps and, while there are fewer than
 * nine, adds one trailing cell with an add button. Each picture cell has a clear button that
 * removes its bitmap from the list passed in and refreshes the grid.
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

public class PublishPictureAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<Bitmap> lstBps;
	
	public PublishPictureAdapter(Context context, List<Bitmap> lstBps) {
		this.context = context;
		this.lstBps = lstBps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// one extra item for the "add picture" button while fewer than nine pictures
		return lstBps.size()<9?lstBps.size()+1:lstBps.size();
	}

	@Override
	public Object getItem(int position) {
		// The trailing add cell has no bitmap, so position == size returns null.
		return position==lstBps.size()?null:lstBps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder vh = new viewHolder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.publish_picture_item, null);
			vh.iv_picture = (ImageView) convertView.findViewById(R.id.iv_add_picture);
			vh.iv_clear = (ImageView) convertView.findViewById(R.id.iv_picture_clear);
			convertView.setTag(vh);
		}else{
			vh = (viewHolder) convertView.getTag();
		}
		// With 3 pictures, positions 0-2 show bitmaps and position 3 the add icon; with 9 there is
		// no add cell.
		if(position==lstBps.size()&&position<9){
			vh.iv_picture.setImageResource(R.drawable.u_add);
			vh.iv_clear.setVisibility(View.GONE);
		}else{
			vh.iv_picture.setImageBitmap(lstBps.get(position));
			vh.iv_clear.setVisibility(View.VISIBLE);
		}
		vh.iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the list passed to the constructor, so its owner sees the removal
				// too.
				lstBps.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class viewHolder{
		ImageView iv_picture;
		ImageView iv_clear;
	}
}
