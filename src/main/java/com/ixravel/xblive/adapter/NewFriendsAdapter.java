package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixravel.xblive.R;

/**
 * New friends list. No server call feeds it yet, so it shows a fixed number of placeholder rows.
 */
public class NewFriendsAdapter extends BaseAdapter {
	private static final int ROW_COUNT = 5;
	private LayoutInflater inflater;

	public NewFriendsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ROW_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_friends_item, parent, false);
		}
		return convertView;
	}
}
