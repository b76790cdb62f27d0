/*
 * Shows a ranking list from its fourth entry onward: positions are offset by three when reading
 * data and by four when printing the rank. refresh and phoneliverefresh both swap in a new list
 * and redraw the rows. They differ only in how they set the isAll flag: refresh clears it and
 * phoneliverefresh takes it from its argument.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.TopLineRankBean;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class TopLineBangAdapter extends BaseAdapter{
	Context context;
	List<TopLineRankBean.DataBean> banglist;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	boolean isAll;
	public TopLineBangAdapter(Context context, List<TopLineRankBean.DataBean> banglist){
		this.context = context;
		this.banglist = banglist;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	// the first three entries are shown elsewhere
	public int getCount() {
		// A list of 10 entries gives 7 rows, and a list of three or fewer gives none.
		return banglist.size() >= 4 ? banglist.size() - 3 : 0;
	}
	public Object getItem(int position) {
		// Uses the same offset of three as getView, so position 0 returns the fourth entry.
		return banglist.get(position + 3);
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh = new viewHolder();
		// New rows inflate the layout and store the holder in the tag; recycled rows read it back
		// from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.live_bang_list_item, null);
			vh.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_bang_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_bang_name);
			vh.tv_total = (TextView) convertView.findViewById(R.id.tv_bang_total);
			vh.linear = (LinearLayout) convertView.findViewById(R.id.linear_bang);
			vh.liaobi = (ImageView) convertView.findViewById(R.id.rank_bang_item_liaobi);
			convertView.setTag(vh);
		}else{
			vh = (viewHolder) convertView.getTag();
		}

		// The coin icon is set to the same drawable on every bind.
		vh.liaobi.setImageResource(R.drawable.stt);
		TopLineRankBean.DataBean data = null;
		data = 	banglist.get(position + 3);

		imageLoader.displayImage(MethodTools.initUrl(data.getAvatar()), vh.head, MethodTools.options);
		// position + 4 is computed as a number first, so row 0 shows rank "4" and row 6 shows
		// "10".
		vh.tv_rank.setText(position + 4 + "");
		vh.tv_name.setText(data.getNickName());
		vh.tv_total.setText(data.getTtl() + "");
		return convertView;
	}
	public void refresh(List<TopLineRankBean.DataBean> banglist){
		// A plain refresh always clears isAll, whatever value it held before.
		isAll = false;
		this.banglist = banglist;
		this.notifyDataSetChanged();
	}
	public void phoneliverefresh(List<TopLineRankBean.DataBean> banglist, boolean isAll){
		this.isAll = isAll;
		this.banglist = banglist;
		this.notifyDataSetChanged();
	}
	private static class viewHolder{
		TextView tv_rank;
		CircleImageView head;
		TextView tv_name;
		TextView tv_total;
		LinearLayout linear;
		ImageView liaobi;
	}
}
