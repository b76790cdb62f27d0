/*
 * Lists Function entries as an icon with a name: getView inflates live_function_item once per
 * recycled view, keeps the image and text views in a viewHolder tag, then loads a png named after
 * configName from the app_other_url base through the shared ImageLoader and sets the name text.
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

public class LiveFunctionAdapter extends BaseAdapter {
	Context context;
	List<Function> functions;
	LayoutInflater inflater;

	static class viewHolder {
		ImageView iv_img;
		TextView tv_name;
	}

	public LiveFunctionAdapter(Context context, List<Function> functions) {
		this.context = context;
		this.functions = functions;
		// The inflater comes from the context's system service, so the constructor needs a
		// non-null context.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if (convertView == null) {
			vh = new viewHolder();
			// Inflated with a null parent and attachToRoot false, so the view is returned
			// unattached for the list to add.
			convertView = inflater.inflate(R.layout.live_function_item, null, false);
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_fuc_img);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_fuc_name);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		Function fc = functions.get(position);
		ImageLoader.getInstance().displayImage(NetWorkInfo.app_other_url + fc.configName + ".png", vh.iv_img,
		        AppData.options);
		vh.tv_name.setText(fc.name);
		return convertView;
	}
}
