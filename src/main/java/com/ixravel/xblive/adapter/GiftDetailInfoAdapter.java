/*
 * Binds GiftDetailBean items to rows of gift_detail_info_item, each with four text columns. The
 * list is read on every count and row request, so after notifDataChange swaps it the view redraws
 * from the new list. Recycled rows keep their viewHolder in the view tag.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.GiftDetailBean;

import java.util.List;

/**
 * Gift income rows of a week: gift name, count, income and share rate.
 */
public class GiftDetailInfoAdapter extends BaseAdapter {
	private List<GiftDetailBean> list;
	private LayoutInflater inflater;

	public GiftDetailInfoAdapter(Context context, List<GiftDetailBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the new list reference and redraws.
	 */
	public void notifDataChange(List<GiftDetailBean> list) {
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
		if (convertView == null) {
			// Only a new row inflates the layout and looks up its four views; a recycled row takes
			// the holder from its tag.
			convertView = inflater.inflate(R.layout.gift_detail_info_item, parent, false);
			vh = new viewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			vh.tv_amounts = (TextView) convertView.findViewById(R.id.tv_gift_amounts);
			vh.tv_incomes = (TextView) convertView.findViewById(R.id.tv_gift_incomes);
			vh.tv_rate = (TextView) convertView.findViewById(R.id.tv_gift_rate);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		GiftDetailBean bean = list.get(position);
		vh.tv_name.setText(bean.getGiftName());
		// The numbers are concatenated with an empty string so setText always receives text,
		// whatever numeric type the getters return.
		vh.tv_amounts.setText(bean.getAmounts() + "");
		vh.tv_incomes.setText(bean.getIncomes() + "");
		vh.tv_rate.setText(bean.getRate());
		return convertView;
	}

	private static class viewHolder {
		TextView tv_name;
		TextView tv_amounts;
		TextView tv_incomes;
		TextView tv_rate;
	}
}
