/*
 * Binds IncomeInfo entries to cells that show a name and an income text. An arrow is visible only
 * on cells whose info reports isClickable. The list is fixed at construction and there is no
 * update method.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.IncomeInfo;

import java.util.List;

/**
 * Income cells: label and amount; cells that open a detail page show an arrow.
 */
public class IncomeAdapter extends BaseAdapter {
	private List<IncomeInfo> list;
	private LayoutInflater inflater;

	public IncomeAdapter(Context context, List<IncomeInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// Inflates with the parent but without attaching, so the grid's layout params apply.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.income_grid_item, parent, false);
			vh = new viewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_income_name);
			vh.tv_income = (TextView) convertView.findViewById(R.id.tv_income_value);
			vh.tv_arrow = (TextView) convertView.findViewById(R.id.tv_income_arrow);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		IncomeInfo info = list.get(position);
		vh.tv_name.setText(info.getName());
		vh.tv_income.setText(info.getIncome());
		// INVISIBLE keeps the arrow's space, so clickable and plain cells line up. The arrow is
		// set on every bind because cells are recycled.
		vh.tv_arrow.setVisibility(info.isClickable() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class viewHolder {
		TextView tv_name;
		TextView tv_income;
		TextView tv_arrow;
	}
}
