/*
 * Shows recharge price options from a list of maps, and each row reads its "price" and "priceChat"
 * values through toString. check holds the single selected position, which is drawn with the
 * selected image while every other row gets the unselected one. setSelect moves the selection and
 * rebinds. isAct switches the priceChat colour for all rows at once.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 充值价格适配器
 */
public class PayPriceAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> listPrice;
	/**
	 * Starts at 0, so the first row shows as selected until setSelect is called.
	 */
	private int check = 0;
	private boolean isAct = false;

	public PayPriceAdapter(Context context,
			List<Map<String, Object>> listPrice) {
		this.context = context;
		this.listPrice = listPrice;
	}
	
	/**
	 * Does not rebind, so the new colour appears the next time rows are bound, for example after
	 * setSelect or setListPrice.
	 */
	public void setAct(boolean isAct) {
		this.isAct = isAct;
	}

	@Override
	public int getCount() {
		return listPrice.size();
	}

	@Override
	public Object getItem(int position) {
		return listPrice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Because a root is given, inflate attaches the item to the new LinearLayout and
			// returns that wrapper. convertView is therefore the wrapper, and findViewById
			// searches inside it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_item, new LinearLayout(context));
			viewHolder.cb_chat_money = (ImageView) convertView
					.findViewById(R.id.cb_chat_money);
			viewHolder.tv_pay_price = (TextView) convertView
					.findViewById(R.id.tv_pay_price);
			viewHolder.tv_price_chat = (TextView) convertView
					.findViewById(R.id.tv_price_chat);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置选择
		if (check == position) {
			viewHolder.cb_chat_money
					.setImageResource(R.drawable.chongzhi_xuanzhe);
		} else {
			viewHolder.cb_chat_money
					.setImageResource(R.drawable.chongzhi_weixuanzhe);
		}

		viewHolder.tv_pay_price.setText(listPrice.get(position).get("price")
				.toString());
		// 设置活动不同颜色
		if(isAct){
			viewHolder.tv_price_chat.setTextColor(0xfff7bc46);
		}else {
			viewHolder.tv_price_chat.setTextColor(0xffa8a8a8);
		}
		
		viewHolder.tv_price_chat.setText(listPrice.get(position).get(
				"priceChat").toString());
		return convertView;
	}

	/**
	 * Replaces the whole list and rebinds; check keeps its old index, so the selection stays at
	 * the same position in the new list.
	 */
	public void setListPrice(List<Map<String, Object>> listPrice) {
		this.listPrice = listPrice;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView cb_chat_money;
		TextView tv_pay_price;
		TextView tv_price_chat;
	}

	public void setSelect(int position) {
		this.check = position;
		notifyDataSetChanged();
	}

}
