/*
 * Binds a list of RecDataBean entries to recycled rows, each showing an avatar, a nickname and a
 * check box. The check state is read from each bean's isChecked, so the list itself holds the
 * selection. Callers toggle it on the beans and push the list back through setDataChange.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.square.RecDataBean;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

/**
 * Recommended anchors to follow; each row shows whether it is checked for "follow all".
 */
public class GroomFollowListAdapter extends BaseAdapter {
	private List<RecDataBean> list;
	private LayoutInflater inflater;

	public GroomFollowListAdapter(Context context, List<RecDataBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the new list reference and redraws.
	 */
	public void setDataChange(List<RecDataBean> list) {
		// The caller keeps the list; later changes to it show only after another notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groom_follow_item, parent, false);
			vh = new viewHolder();
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_groom_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_groom_name);
			vh.cb_check = (CheckBox) convertView.findViewById(R.id.cb_groom_check);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		RecDataBean bean = list.get(position);
		// The avatar path goes through MethodTools.initUrl before loading, with the shared display
		// options.
		ImageLoader.getInstance().displayImage(MethodTools.initUrl(bean.getAvatar()), vh.head, MethodTools.options);
		vh.tv_name.setText(bean.getNickName());
		// The check box is set on every bind because a recycled row still carries the last bean's
		// state.
		vh.cb_check.setChecked(bean.isChecked());
		return convertView;
	}

	private static class viewHolder {
		CircleImageView head;
		TextView tv_name;
		CheckBox cb_check;
	}
}
