/*
 * Feeds badge icons to an AdapterView. The count and items come from the badge list of the given
 * AnchorDataBean. Each row is an inflated personal_badges_item whose ImageView Glide fills from a
 * URL built from that badge's configName, and recycled rows keep their ImageView in a holder
 * stored as the view tag.
 */
package com.ixravel.xblive.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.AnchorDataBean;
import com.ixravel.xblive.tools.NetWorkInfo;

/**
 * 个人中心，勋章
 */
public class MyBadgeAdapter extends BaseAdapter {
	private Context mContext;
	private AnchorDataBean badges;

	/**
	 * @param badge 勋章数据
	 * @param activity
	 */
	public MyBadgeAdapter(AnchorDataBean badge, FragmentActivity activity) {
		this.badges = badge;
		this.mContext = activity;
	}
	@Override
	public int getCount() {
		// The bean and its badge list must be non-null, because the count reads the list size
		// directly.
		return badges.badge.size();
	}
	@Override
	public Object getItem(int position) {
		return badges.badge.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView==null) {
			holder = new viewHolder();
			// This branch runs only for a fresh row; the holder is attached as the tag so a
			// recycled view skips both inflation and the view lookup.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_badges_item, null);
			holder.iv_badges = (ImageView) convertView.findViewById(R.id.iv_badges);
			convertView.setTag(holder);
		}else {
			holder = (viewHolder) convertView.getTag();
		}
		// The URL is the icon base plus configName plus ".png", so a configName of abc loads
		// item_icon_url + "abc.png".
		Glide.with(mContext).load(NetWorkInfo.item_icon_url + badges.badge.get(position).configName + ".png").into(holder.iv_badges);
		System.out.println("configName==" + badges.badge.get(position).configName);
		return convertView;
	}

	class viewHolder {
		ImageView iv_badges;
	}

}
