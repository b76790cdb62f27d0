/*
 * Binds a list of Prop records to grid cells, showing each one's icon, name, validity date, an
 * overdue marker and either a remaining count or a description. Cells are recycled through a
 * tag-held viewHolder, so every field is reset on each bind.
 */
package com.ixravel.xblive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Prop;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.Test;

import java.util.List;

public class MyPropGridAdapter extends BaseAdapter {

	List<Prop> itemList ;
	/**
	 * Positions below this value show the remaining-quantity text, and the rest show the prop's
	 * description.
	 */
	int countSize;
	LinearLayout.LayoutParams params;
	LayoutInflater inflater;
	public MyPropGridAdapter(List<Prop> itemList,int countSize,LayoutInflater inflater) {
		this.itemList = itemList;
		this.countSize = countSize;
		this.inflater = inflater;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int i) {
		return itemList.get(i);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		
		viewHolder holder;
		if (view==null) {
			view=inflater.inflate(R.layout.my_other_prop_grid_item, null);
			
			holder=new viewHolder();
			
			holder.iv_prop=(ImageView) view.findViewById(R.id.iv_prop);
			holder.tv_prop_name=(TextView) view.findViewById(R.id.tv_prop_name);
			holder.tv_date=(TextView) view.findViewById(R.id.tv_date);
			holder.tv_left=(TextView) view.findViewById(R.id.tv_left);
			holder.iv_overdue=(ImageView) view.findViewById(R.id.iv_overdue);
			// The holder is stored on the view, so a recycled view skips inflation and the
			// findViewById lookups.
			view.setTag(holder);
		}else{
			holder=(viewHolder) view.getTag();
		}
		
		Prop p = (Prop) getItem(i);
		// For badges the item count is added to the icon name, so configName "medal" with
		// itemCount 3 loads "medal3.png".
		if (p.isSignBadge==1) {
			//这是排行勋章，显示的是勋章相关的图片
			ImageLoader.getInstance().displayImage(NetWorkInfo.item_icon_url+p.configName+p.itemCount+".png", holder.iv_prop,AppData.options);
		}else{
			ImageLoader.getInstance().displayImage(NetWorkInfo.item_icon_url+p.configName+".png", holder.iv_prop,AppData.options);
		}
		holder.tv_prop_name.setText(p.name);
		// Hidden first, because a recycled cell may still show the marker from an earlier expired
		// item.
		holder.iv_overdue.setVisibility(View.GONE);
		if (p.itemExpireTime==null || p.itemExpireTime.equals("0")) {
			holder.tv_date.setText("有效期：永久");
		}else {
			// itemExpireTime holds seconds, which is why it is multiplied by 1000 to compare with
			// currentTimeMillis; a non-numeric value throws NumberFormatException here.
			holder.tv_date.setText("有效期至"+Test.getDateToString(Long.parseLong(p.itemExpireTime)));
			//如果过期显示过期标志
			if (System.currentTimeMillis()>Long.parseLong(p.itemExpireTime)*1000) 
				holder.iv_overdue.setVisibility(View.VISIBLE);
		}
		// With countSize 3, positions 0 to 2 show "剩余：n个" and position 3 onwards shows the
		// description.
		if (i<countSize) {
			holder.tv_left.setText("剩余："+p.itemCount+"个");
		}else {
			holder.tv_left.setText(p.description);
		}
		
		return view;
	}

	
	class viewHolder{
		ImageView iv_prop;//道具图标
		TextView tv_prop_name;//道具名字
		TextView tv_date;//时间
		TextView tv_left;//剩余
		ImageView iv_overdue;//过期标志
	}
	
	
	
}
