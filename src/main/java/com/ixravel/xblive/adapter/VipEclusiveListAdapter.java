/*
 * Binds ExclusiveOrGuardModel entries to rows with a remote icon, a name and a description. Each
 * icon URL is NetWorkInfo.app_rights_config_url followed by the model's image path. Rows are
 * recycled through a holder stored in the view tag.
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
 * Privileges of one VIP level, listed under its expanded row: icon, name and description.
 */
public class VipEclusiveListAdapter extends BaseAdapter {
	private List<ExclusiveOrGuardModel> models;
	private LayoutInflater inflater;

	public VipEclusiveListAdapter(Context context, List<ExclusiveOrGuardModel> models) {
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
		// The row is inflated and its three views are found once, then reused through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vip_exclusive_list_item, parent, false);
			vh = new viewHolder();
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_exclusive_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_exclusive_name);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_exclusive_desc);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		ExclusiveOrGuardModel model = models.get(position);
		// getImg is appended to the base URL with no separator added, so it must carry its own
		// path form.
		ImageLoader.getInstance().displayImage(NetWorkInfo.app_rights_config_url + model.getImg(), vh.iv_icon, AppData.options);
		vh.tv_name.setText(model.getName());
		// The name and the description are set on every bind, so a recycled row shows nothing from
		// its last model.
		vh.tv_desc.setText(model.getDesc());
		return convertView;
	}

	private static class viewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_desc;
	}
}
