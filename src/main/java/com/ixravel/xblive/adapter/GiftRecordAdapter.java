/*
 * Builds each gift record row from a ChatInfo: the sender's avatar, an optional family badge, a
 * line naming sender, anchor, count and gift, and the gift icon. hoster and familyDrawable are set
 * from outside and shared by every row. Rows are recycled through a viewHolder kept in the view
 * tag.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

/**
 * Gift record of the room: sender, "送给" the anchor, count and gift, with the gift icon. A sender
 * who leads the anchor's family carries the family badge. setAnchor must come before the first row.
 */
public class GiftRecordAdapter extends BaseAdapter {
	private List<ChatInfo> records;
	private LayoutInflater inflater;
	private RoomHoster hoster;
	private Drawable familyDrawable;

	public GiftRecordAdapter(Context context, List<ChatInfo> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	public void setAnchor(RoomHoster hoster) {
		this.hoster = hoster;
	}

	/**
	 * The same Drawable is placed into every row whose sender has isFamilyLeader equal to 1.
	 */
	public void setFamilyDrawable(Drawable familyDrawable) {
		this.familyDrawable = familyDrawable;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_record_item, parent, false);
			vh = new viewHolder();
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_record_head);
			vh.iv_family = (ImageView) convertView.findViewById(R.id.iv_record_family);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_record_content);
			vh.iv_gift = (ImageView) convertView.findViewById(R.id.iv_record_gift);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		ChatInfo info = records.get(position);
		ChatUser user = info.getUser();
		// The avatar URL goes through MethodTools.initUrl and uses MethodTools.options, while the
		// gift icon below uses AppData.options.
		ImageLoader.getInstance().displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
		// Visibility is set in both branches because a recycled row may still show the badge of a
		// leader it displayed before.
		if (user.isFamilyLeader == 1) {
			vh.iv_family.setImageDrawable(familyDrawable);
			vh.iv_family.setVisibility(View.VISIBLE);
		} else {
			vh.iv_family.setVisibility(View.GONE);
		}
		// For example, sender A, anchor B and 3 of gift Rose give "A 送给 B 3个Rose"; hoster.name is
		// read again for every row.
		vh.tv_content.setText(user.getNickName() + " 送给 " + hoster.name + " " + info.getGiftCount() + "个" + info.getGiftName());
		// The icon URL is gift_icon_url plus the gift's config name plus ".png", e.g. config name
		// rose gives gift_icon_url followed by rose.png.
		ImageLoader.getInstance().displayImage(NetWorkInfo.gift_icon_url + info.getConfigName() + ".png", vh.iv_gift, AppData.options);
		return convertView;
	}

	private static class viewHolder {
		CircleImageView head;
		ImageView iv_family;
		TextView tv_content;
		ImageView iv_gift;
	}
}
