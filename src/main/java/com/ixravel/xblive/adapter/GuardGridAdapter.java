/*
 * Shows the room's guards in a grid, one cell per GuardUser, built from its nested ChatUser data
 * and its guard level. The inflater comes from the caller. update swaps in a new list and redraws.
 */
package com.ixravel.xblive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GuardUser;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

/**
 * Guards of the room in a grid: avatar, nickname and guard level icon.
 */
public class GuardGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GuardUser> guardUsers;

	/**
	 * The caller's inflater is used as given, so cells inflate with its context and theme.
	 */
	public GuardGridAdapter(LayoutInflater inflater, List<GuardUser> guardUsers) {
		this.inflater = inflater;
		this.guardUsers = guardUsers;
	}

	/**
	 * Takes the new list reference and redraws.
	 */
	public void update(List<GuardUser> guardUsers) {
		this.guardUsers = guardUsers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return guardUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return guardUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		// Cells are inflated only when no recycled view comes in, and the holder is kept in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guard_grid_item, parent, false);
			vh = new viewHolder();
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_guard_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_guard_name);
			vh.iv_guard = (ImageView) convertView.findViewById(R.id.iv_guard_level);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		GuardUser guardUser = guardUsers.get(position);
		// userdata is read without a check, so each GuardUser in the list needs it set.
		ChatUser user = guardUser.userdata;
		ImageLoader.getInstance().displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
		vh.tv_name.setText(user.getNickName());
		// The int level becomes a String by concatenation, for example 2 gives "2", and
		// MethodTools.getGuardRes turns it into the drawable resource that is shown.
		vh.iv_guard.setImageResource(MethodTools.getGuardRes(guardUser.guardLevel + ""));
		return convertView;
	}

	private static class viewHolder {
		CircleImageView head;
		TextView tv_name;
		ImageView iv_guard;
	}
}
