/*
 * Shows up to 13 entries of a ranking: position number, avatar or family logo, name, and either a
 * level icon or a family short name depending on rankType. For rankType 0 each row also has a line
 * of text, the champion label for the first row chosen by timeOfRank, otherwise the income gap to
 * the entry above. reset swaps in a new list, type and period and redraws.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	
	List<UserModel> lstUser;
	int rankType;
	ImageLoader imageLoader;
	private String timeOfRank;
	/**
	 * One decimal place, for gaps shown in units of 万 (10,000).
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	
	public RankListAdapter(List<UserModel> lstUser,int rankType,Context context,String timeOfRank) {
		this.lstUser = lstUser;
		this.rankType = rankType;
		this.context = context;
		this.timeOfRank = timeOfRank;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// show at most 13 entries
		return lstUser.size()<=13?lstUser.size():13;
	}

	@Override
	public Object getItem(int position) {
		return lstUser.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rank_list_item, null);
            vh = new ViewHolder();
            vh.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            vh.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            vh.tv_family = (TextView) convertView.findViewById(R.id.tv_family);
            vh.tv_user_liaobi = (TextView) convertView.findViewById(R.id.tv_user_liaobi);
            convertView.setTag(vh);
        }else{
        	vh = (ViewHolder) convertView.getTag();
        }
		
		UserModel user = lstUser.get(position);
		
		if(rankType==0){
			vh.tv_user_liaobi.setVisibility(View.VISIBLE);
			if(position==0){
				// Any timeOfRank other than "day" or "week" gets the monthly label; it must be
				// non-null when rankType is 0.
				if(timeOfRank.equals("day")){
					vh.tv_user_liaobi.setText("日榜冠军");
				}else if(timeOfRank.equals("week")){
					vh.tv_user_liaobi.setText("周榜冠军");
				}else{
					vh.tv_user_liaobi.setText("月榜冠军");
				}
			}else{
				// income gap to the previous entry
				double gap = lstUser.get(position-1).getIncome()-lstUser.get(position).getIncome();
				// The list is expected in descending income order. A gap of 15000 shows
				// "距前一名：1.5万", while a gap of 800 shows the whole number "800".
				if(gap>=1000){
					vh.tv_user_liaobi.setText("距前一名："+df.format(gap/10000)+"万");
				}else{
					vh.tv_user_liaobi.setText("距前一名："+String.valueOf((int)gap));
				}
				
			}
		}else{
			vh.tv_user_liaobi.setVisibility(View.GONE);
		}
		vh.tv_ranking.setText(String.valueOf(position+1));
		// Ranks 1 to 3 (positions 0 to 2) get the highlight color, later ranks grey.
		if(position>2){
			vh.tv_ranking.setTextColor(context.getResources().getColor(R.color.machi_a8a8a8));
		}else{
			vh.tv_ranking.setTextColor(context.getResources().getColor(R.color.machi_f12e73));
		}
		
		if(rankType==3){ //family
			vh.tv_family.setVisibility(View.VISIBLE);
			vh.iv_level.setVisibility(View.GONE);
			imageLoader.displayImage(MethodTools.initUrl(user.getLogo()), vh.iv_head, MethodTools.options);
			vh.tv_name.setText(user.getName());
			vh.tv_family.setText(user.getShortName());
		}else{
			vh.tv_family.setVisibility(View.GONE);
			vh.iv_level.setVisibility(View.VISIBLE);
			imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), vh.iv_head, MethodTools.options);
			vh.tv_name.setText(user.getNickName());
			// rankType 0 and 2 show the anchor level icon and 1 the fortune level icon; other
			// types set no level image.
			if(rankType==0||rankType==2){ //anchor level
				vh.iv_level.setImageResource(MethodTools.getAnchorRes(user.getAnchorLevel()));
			}else if(rankType==1){ //richer level
				vh.iv_level.setImageResource(MethodTools.getFhRes(user.getRicherLevel()));
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * Takes the new list by reference; getCount and getView read it from the next redraw on.
	 */
	public void reset(List<UserModel> lstUsers,int type,String timeOfRank) {
		this.lstUser = lstUsers;
		this.rankType = type;
		this.timeOfRank = timeOfRank;
		this.notifyDataSetChanged();
	}
	
	static class ViewHolder{
		public CircleImageView iv_head;
		public TextView tv_name;
		public ImageView iv_level;
		public TextView tv_family;
		public TextView  tv_user_liaobi;
		public TextView tv_ranking;
	}
}
