/*
 * Backs a fixed list of 50 follower rows. Each row has a follow button (attent) and a followed
 * label (attented), and only one of them is visible at a time. The per-position state in
 * attentState decides which one on every bind. Tapping the button records the position as
 * followed, swaps the two views at once and shows a short toast. Nothing in this class sets a
 * position back to unfollowed.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.CircleImageView;

/**
 * 粉丝关注列表适配器
 */

public class PersonalFansListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	// Followed state per position, kept apart from the recycled views.
	SparseBooleanArray attentState = new SparseBooleanArray();

	public PersonalFansListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 50;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but it is replaced by the tagged one when
		// convertView is reused.
		viewHolder vh = new viewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personal_fan_list_item,
					null);
			vh.head = (CircleImageView) convertView
					.findViewById(R.id.iv_personal_img);
			vh.nickname = (TextView) convertView
					.findViewById(R.id.tv_personal_nickname);
			vh.sign = (TextView) convertView
					.findViewById(R.id.tv_personal_sign);
			vh.attent = (LinearLayout) convertView
					.findViewById(R.id.view_attent);
			vh.attented = (TextView) convertView
					.findViewById(R.id.tv_attented);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		// Set on every bind from the stored state, so a reused row shows its own state and not
		// another row's.
		boolean followed = attentState.get(position);
		// SparseBooleanArray.get returns false for absent keys, so every row starts as unfollowed.
		vh.attent.setVisibility(followed ? View.GONE : View.VISIBLE);
		vh.attented.setVisibility(followed ? View.VISIBLE : View.GONE);
		// Final copies let the anonymous listener capture this bind's holder and position. The
		// listener is replaced on each bind, so a reused row records its current position.
		final viewHolder holder = vh;
		final int pos = position;
		vh.attent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attentState.put(pos, true);
				holder.attent.setVisibility(View.GONE);
				holder.attented.setVisibility(View.VISIBLE);
				Toast.makeText(context, "\u5df2\u5173\u6ce8", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	private static class viewHolder {
		CircleImageView head;
		TextView nickname;
		TextView sign;
		LinearLayout attent;
		TextView attented;
	}
}
