/*
 * Lists who opened a red packet, one row per log entry, with avatar, nickname, amount and opening
 * time. Rows are reused through a tagged ViewHolder, so each bind first resets the shared
 * visibilities and then styles the row. For packet type 0 the entry's own type picks the amount
 * colour and the lucky and doom labels; for other packet types a "more" marker flags the maximum
 * entry. A status of "3" is applied last and overrides both to show a refund, and dataChange
 * either swaps the list or just refreshes it.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

public class EyhbEndListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RedpacketInfo.RedpacketLogBean> mRedpacketLogBeans;
	private LayoutInflater mInflater;
	/**
	 * Set once at construction; 0 selects the per-entry colouring in getView, and any other value
	 * selects the maximum-entry marker instead.
	 */
	private int packetType;

	public EyhbEndListAdapter(Context context,List<RedpacketInfo.RedpacketLogBean> redpacketLogBeans,int packetType){
		mContext = context;
		mRedpacketLogBeans = redpacketLogBeans;
		this.packetType = packetType;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRedpacketLogBeans.size();
	}

	@Override
	public Object getItem(int index) {
		return mRedpacketLogBeans.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate( R.layout.eyhb_end_listview_item , null);
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.eyhb_item_iv_usericon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.eyhb_item_tv_username);
			viewHolder.openTime = (TextView) convertView.findViewById(R.id.eyhb_item_tv_opentime);
			viewHolder.openMoney = (TextView) convertView.findViewById(R.id.eyhb_item_tv_opentmoney);
			viewHolder.liaobi = (TextView) convertView.findViewById(R.id.eyhb_item_tv_liaobi);
			viewHolder.openMoneyX = (TextView) convertView.findViewById(R.id.eyhb_item_tv_opentmoney_x);
			viewHolder.isDoom = (TextView) convertView.findViewById(R.id.eyhb_item_tv_doom);
			viewHolder.maxMore = (TextView) convertView.findViewById(R.id.eyhb_item_more);
			viewHolder.isLucky = (TextView) convertView.findViewById(R.id.eyhb_item_tv_lucky);
			viewHolder.openLinear= (LinearLayout) convertView.findViewById(R.id.eyhb_item_getmoney_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries the previous entry's visibility, so these defaults are
		// restored before any branch changes them.
		viewHolder.openLinear.setVisibility(View.VISIBLE);
		viewHolder.openMoneyX.setVisibility(View.INVISIBLE);
		viewHolder.maxMore.setVisibility(View.GONE);

		if (packetType == 0) {
			// Type 0 is plain dark text, 1 shows the lucky label, 2 shows the doom label and 3
			// shows both, each with its own amount colour. A type outside 0 to 3 matches no case
			// and leaves colours and labels as the reused row had them.
			switch (mRedpacketLogBeans.get(index).getType()) {
				case 0:
					viewHolder.openMoney.setTextColor(Color.parseColor("#221815"));
					viewHolder.liaobi.setTextColor(Color.parseColor("#221815"));
					viewHolder.isDoom.setVisibility(View.INVISIBLE);
					viewHolder.isLucky.setVisibility(View.GONE);
					break;
				case 1:
					viewHolder.openMoney.setTextColor(Color.parseColor("#ff3304"));
					viewHolder.liaobi.setTextColor(Color.parseColor("#ff3304"));
					viewHolder.isLucky.setVisibility(View.VISIBLE);
					viewHolder.isDoom.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.openMoney.setTextColor(Color.parseColor("#4ba049"));
					viewHolder.liaobi.setTextColor(Color.parseColor("#4ba049"));
					viewHolder.isLucky.setVisibility(View.GONE);
					viewHolder.isDoom.setVisibility(View.VISIBLE);
					break;
				case 3:
					viewHolder.isDoom.setVisibility(View.VISIBLE);
					viewHolder.isLucky.setVisibility(View.VISIBLE);
					viewHolder.openMoney.setTextColor(Color.parseColor("#9104a2"));
					viewHolder.liaobi.setTextColor(Color.parseColor("#9104a2"));
					break;
			}
		} else {
			viewHolder.isDoom.setVisibility(View.GONE);
			viewHolder.isLucky.setVisibility(View.GONE);
			// Only isMax equal to 1 shows the marker; otherwise it stays hidden by the reset
			// above.
			if (mRedpacketLogBeans.get(index).getIsMax() == 1) {
				viewHolder.maxMore.setVisibility(View.VISIBLE);
			}
		}
		// This runs after the type branches, so a status "3" entry always ends with no labels, the
		// neutral colour, a "回退 " prefix before the amount and no time shown.
		if(mRedpacketLogBeans.get(index).getStatus().equals("3")){
			viewHolder.isDoom.setVisibility(View.GONE);
			viewHolder.isLucky.setVisibility(View.GONE);
			viewHolder.openMoney.setTextColor(Color.parseColor("#221815"));
			viewHolder.liaobi.setTextColor(Color.parseColor("#221815"));
			viewHolder.openMoney.setText("回退 "+mRedpacketLogBeans.get(index).getGetCash());
			viewHolder.openTime.setVisibility(View.GONE);
		}else {
			viewHolder.openMoney.setText(String.valueOf(mRedpacketLogBeans.get(index).getGetCash()));
			viewHolder.openTime.setVisibility(View.VISIBLE);
		}
		// The avatar path goes through MethodTools.initUrl and is drawn through a circle
		// transformation, with the same round drawable given for both drawable arguments.
		ImageLoader.getInstance().displayImage(mContext,MethodTools.initUrl(mRedpacketLogBeans.get(index).getAvatar())
				,viewHolder.userIcon,new CircleBitmapTransformation(mContext),R.drawable.touxiang_yuan,R.drawable.touxiang_yuan);
		viewHolder.userName.setText(mRedpacketLogBeans.get(index).getNickName());
		// Formats the get time with the pattern HH:mm, so only hours and minutes appear.
		viewHolder.openTime.setText(MethodTools.getDateToString(mRedpacketLogBeans.get(index).getGetTime(),"HH:mm"));


		return convertView;
	}

	/**
	 * Replaces the held list with the caller's list and redraws from it.
	 */
	public void dataChange(List<RedpacketInfo.RedpacketLogBean> redpacketLogBeans,boolean packetStatus){
		mRedpacketLogBeans = redpacketLogBeans;
		notifyDataSetChanged();
	}

	/**
	 * Redraws from the list already held, for when the caller has changed that list in place.
	 */
	public void dataChange(boolean packetStatus){
		notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView openTime;
		TextView openMoney;
		TextView liaobi;
		TextView openMoneyX;
		TextView isDoom;
		TextView maxMore;
		TextView isLucky;
		LinearLayout openLinear;
	}
}
