/*
 * Supplies city names to a list or grid, drawing one position in the selected state. A null city
 * list is replaced by an empty one, so the count is 0. selectIndex starts at 0, so the first city
 * appears selected until setSelectIndex changes it.
 */
package com.ixravel.xblive.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.AnchorDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CitySelectorAdapter extends BaseAdapter {
	private Activity act;
	private List<AnchorDetailBean.CityListBean> cityList;
	/**
	 * Compared with each position in getView; it is not checked against the list size.
	 */
	private int selectIndex;
	
	public CitySelectorAdapter(Activity act, List<AnchorDetailBean.CityListBean> cityList) {
		if(cityList == null) {
			this.cityList = new ArrayList<AnchorDetailBean.CityListBean>();
		} else {
			this.cityList = cityList;
		}
		this.act = act;
	}
	
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null) {
			// A view is inflated only when none can be reused; its holder is stored as the tag so
			// later calls skip findViewById.
			convertView = act.getLayoutInflater().inflate(R.layout.citygrid_item, null);
			vh = new ViewHolder();
			vh.mTextViewCitySelector = (TextView) convertView.findViewById(R.id.citygrid_item_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mTextViewCitySelector.setText(cityList.get(position).getName());
		// Both states are set because a reused view may still carry the previous row's state.
		if(position == selectIndex) {
			vh.mTextViewCitySelector.setSelected(true);
		} else {
			vh.mTextViewCitySelector.setSelected(false);
		}
		return convertView;
	}

	/**
	 * Only stores the index; rows on screen keep their old state until the list redraws them.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public class ViewHolder {
		TextView mTextViewCitySelector;
	}

}
