/*
 * Shows feedback types as a checkbox list that behaves as a single choice. listChecked holds one
 * flag per type with the first checked by default, and initCheckIndex tracks the selected row that
 * getInitCheckIndex reports.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<String> feedbackTypes;
	private List<Boolean> listChecked = new ArrayList<Boolean>();
	/**
	 * Index of the checked type. It starts at 0 to match the default selection built in getCount.
	 */
	private int initCheckIndex = 0;

	public FeedbackTypeListAdapter(Context context, List<String> feedbackTypes) {
		this.context = context;
		this.feedbackTypes = feedbackTypes;
	}

	@Override
	public int getCount() {
		int length = feedbackTypes.size();
		// listChecked is filled lazily on the first getCount call and only while it is empty.
		// Types added later get no flag.
		if (listChecked.size() == 0) {
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					listChecked.add(true);
				} else {
					listChecked.add(false);
				}
			}
		}
		return length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feedback_type_list_item, new LinearLayout(context));
			viewHolder.cb_feedback_type = (CheckBox) convertView
					.findViewById(R.id.cb_feedback_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String content = feedbackTypes.get(position);
		viewHolder.cb_feedback_type.setText(content);

		boolean flag = listChecked.get(position);
		// The old listener is removed before setChecked. Otherwise restoring a recycled row's
		// state would fire the previous row's listener and move the selection.
		viewHolder.cb_feedback_type.setOnCheckedChangeListener(null);
		viewHolder.cb_feedback_type.setChecked(flag);

		viewHolder.cb_feedback_type
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checking a row clears the old selection and moves the index to it.
						// Unchecking the selected row sets it back to true, so one row always
						// stays checked. For example, with 0 selected, tapping 2 sets 0 false, 2
						// true and the index to 2; tapping 2 again leaves it checked.
						if (isChecked) {
							listChecked.set(initCheckIndex, false);
							listChecked.set(position, true);
							initCheckIndex = position;

						} else {
							if (initCheckIndex == position) {
								listChecked.set(initCheckIndex, true);
								listChecked.set(position, true);
								initCheckIndex = position;
							}
						}
						// Rebinds every row so the one that lost its selection redraws as
						// unchecked.
						notifyDataSetChanged();
					}
				});

		return convertView;
	}

	class ViewHolder {
		CheckBox cb_feedback_type;
	}

	public int getInitCheckIndex() {
		return initCheckIndex;
	}
}
