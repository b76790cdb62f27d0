/*
 * Lists Function entries as rows with a remote icon and a name. The icon URL is built from the
 * configName of each entry, and rows recycle their views through a holder kept in the tag.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

/**
 * Rows of the room's "more" pop-up: icon (app_other_url + configName + ".png") and name.
 */
public class PhoneMoreAdapter extends BaseAdapter {
	private List<Function> functions;
	private LayoutInflater inflater;

	public PhoneMoreAdapter(List<Function> functions, Context context) {
		this.functions = functions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return functions.size();
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// Views are looked up once, when the row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonelive_more_listview_item, parent, false);
			vh = new viewHolder();
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_fuc_img);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_fuc_name);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		Function fc = functions.get(position);
		// The URL is plain concatenation. For example, configName "share" gives app_other_url +
		// "share.png". The loader fetches it with AppData.options and binds it to the recycled
		// ImageView.
		ImageLoader.getInstance().displayImage(NetWorkInfo.app_other_url + fc.configName + ".png", vh.iv_img, AppData.options);
		// The name field is shown as it is, with no formatting.
		vh.tv_name.setText(fc.name);
		return convertView;
	}

	private static class viewHolder {
		ImageView iv_img;
		TextView tv_name;
	}
}
