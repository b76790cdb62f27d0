/*
 * Lists ranking entries from fourth place on: the first three BangUser entries are skipped, so
 * each list position maps to list index position+3. Rows show a circular avatar, the rank number,
 * the nickname and a trimmed total, and an isAll flag hides one section of each row. refresh and
 * phoneliverefresh swap the list, set isAll and call notifyDataSetChanged so the view rebinds.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class LiveBangListAdapter extends BaseAdapter {
	private static class viewHolder {
		CircleImageView head;// 头像
		TextView tv_rank, tv_name, tv_total;
		LinearLayout linear;
	}

	boolean isAll;
	Context context;
	List<BangUser> banglist;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public LiveBangListAdapter(Context context, List<BangUser> banglist) {
		this.context = context;
		this.banglist = banglist;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	// 前三名不在列表中显示
	@Override
	public int getCount() {
		// Fewer than four entries means no rows; e.g. 10 entries give 7 rows, with row 0 showing
		// index 3 ranked as 4.
		return banglist.size() >= 4 ? banglist.size() - 3 : 0;
	}

	@Override
	public Object getItem(int position) {
		return banglist.get(position + 3);
	}

	@Override
	public long getItemId(int postion) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		viewHolder vh = new viewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_bang_list_item, null);
			vh.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_bang_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_bang_name);
			vh.tv_total = (TextView) convertView.findViewById(R.id.tv_bang_total);
			vh.linear = (LinearLayout) convertView.findViewById(R.id.linear_bang);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		ChatUser user = banglist.get(position + 3).userdata;
		imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
		vh.tv_rank.setText((position + 4) + "");
		vh.tv_name.setText(user.getNickName());
		// Drops the last four characters of total, e.g. a 9-character total shows its first 5;
		// total must be at least 4 characters long or substring throws.
		vh.tv_total.setText((banglist.get(position + 3).total).substring(0,
				banglist.get(position + 3).total.length() - 4));
		// INVISIBLE rather than GONE keeps the section's space, so rows keep the same height in
		// both modes.
		if (isAll) {
			vh.linear.setVisibility(View.INVISIBLE);
		} else {
			vh.linear.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/* 日周月榜 */
	public void refresh(List<BangUser> bang) {

		isAll = false;
		banglist = bang;

		notifyDataSetChanged();
	}

	/* 手机直播时，日周月榜 */
	public void phoneliverefresh(List<BangUser> bang, boolean isAll) {
		this.isAll = isAll;
		banglist = bang;
		notifyDataSetChanged();
	}
}
