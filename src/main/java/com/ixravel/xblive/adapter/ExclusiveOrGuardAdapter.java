/*
 * Binds a list of ExclusiveOrGuardModel to grid cells, each showing an icon loaded through
 * ImageLoader and the model's name. The list is held by reference, and the count follows its
 * current size.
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
import com.ixravel.xblive.entity.ExclusiveOrGuardModel;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

/**
 * Grid of VIP or guard privileges: icon (relative to app_rights_config_url) and name.
 */
public class ExclusiveOrGuardAdapter extends BaseAdapter {
	private List<ExclusiveOrGuardModel> models;
	private LayoutInflater inflater;

	public ExclusiveOrGuardAdapter(Context context, List<ExclusiveOrGuardModel> models) {
		this.models = models;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// Only a new cell inflates exclusive_guard_grid_item and looks up its views. A recycled
		// cell takes its holder from the tag, and both kinds are filled below because a recycled
		// cell still shows its previous model.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exclusive_guard_grid_item, parent, false);
			vh = new viewHolder();
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_exclusive_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_exclusive_name);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		ExclusiveOrGuardModel model = models.get(position);
		// The URL is app_rights_config_url followed directly by getImg, so the model supplies only
		// the part after that base. AppData.options sets how ImageLoader displays the image.
		ImageLoader.getInstance().displayImage(NetWorkInfo.app_rights_config_url + model.getImg(), vh.iv_icon, AppData.options);
		vh.tv_name.setText(model.getName());
		return convertView;
	}

	private static class viewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
