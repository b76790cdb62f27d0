package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixravel.xblive.R;

/**
 * Grid of people you may be interested in. No server call feeds it yet, so it shows a fixed
 * number of placeholder cells.
 */
public class PeopleInterestedAdapter extends BaseAdapter {
	private static final int ROW_COUNT = 8;
	private LayoutInflater inflater;

	public PeopleInterestedAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.people_interested_item, parent, false);
		}
		return convertView;
	}
}
