package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.bean.GiftModel;
import com.ixravel.xblive.db.AppData;

import java.util.List;

/**
 * One page of the chat gift dialog: the gifts of page curIndex, pageSize per page, out of the
 * whole list. Item ids are indexes into the whole list, so a click can find its gift.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<GiftModel> mDatas;
	private LayoutInflater inflater;
	private int curIndex;
	private int pageSize = 10;

	public GridViewAdapter(Context context, List<GiftModel> mDatas, int curIndex) {
		inflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.curIndex = curIndex;
	}

	/**
	 * Full pages hold pageSize gifts and the last page the rest; for example 23 gifts give 10, 10
	 * and 3.
	 */
	@Override
	public int getCount() {
		return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas.size() - curIndex * pageSize);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position + curIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		return position + curIndex * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_gift_grid_item, parent, false);
			vh = new viewHolder();
			vh.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift_image);
			vh.tv_cash = (TextView) convertView.findViewById(R.id.tv_gift_cash);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		GiftModel model = mDatas.get(position + curIndex * pageSize);
		ImageLoader.getInstance().displayImage(model.getGiftImage(), vh.iv_gift, AppData.options);
		vh.tv_cash.setText(model.getGiftCash() + "");
		// The selected gift gets a light background; the others none.
		convertView.setBackgroundColor(model.isSelected() ? Color.parseColor("#33ffffff") : Color.TRANSPARENT);
		return convertView;
	}

	private static class viewHolder {
		ImageView iv_gift;
		TextView tv_cash;
	}
}
