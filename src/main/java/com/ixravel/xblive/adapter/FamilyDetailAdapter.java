/*
 * Shows live users two per row: getCount halves the user count rounding up, and getView fills a
 * row's two cells from positions 2 * row and 2 * row + 1. Each row's two cell views are inflated
 * once into its holder. On every bind they are detached, re-added with a shared height and
 * margins, and filled with a live or recorded badge, audience count, nickname and poster. Tapping
 * a cell opens that user's live room, and setUserList swaps the list and redraws.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.tools.MethodTools;

import java.util.List;

public class FamilyDetailAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	LinearLayout.LayoutParams params;
	/**
	 * Spacing in pixels, used both for the cell side margins and in the row height formula.
	 */
	int padding;
	List<LiveUser> userList;
	ImageLoader loader;
	DisplayImageOptions options;

	public FamilyDetailAdapter(Context context, List<LiveUser> userList,
			ImageLoader loader, DisplayImageOptions options) {
		this.context = context;
		this.userList = userList;
		this.loader = loader;
		this.options = options;
		inflater = LayoutInflater.from(context);
		padding = context
				.getResources()
				.getDimensionPixelSize(R.dimen.square_spacing);
	}

	@Override
	public int getCount() {
		// Rounds up so an odd user count gets a last row with one user: 5 users give 5 / 2 + 5 % 2
		// = 2 + 1 = 3 rows, and an empty list gives 0.
		return userList.size() / 2 + userList.size() % 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewHolder;
		// The height is three eighths of the screen width left after six spacings; for example,
		// width 1080 and spacing 10 give (1080 - 60) * 3 / 8 = 382 with integer division.
		int height = (AppData.screenWidth - padding * 6) * 3 / 8;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.square_item, null);
			viewHolder.layout_broad = (LinearLayout) convertView
					.findViewById(R.id.layout_broad);
			viewHolder.view1 = inflater.inflate(R.layout.square_item_view,
					null);
			viewHolder.iv_userImg_1 = (ImageView) viewHolder.view1
					.findViewById(R.id.iv_userImg);
			viewHolder.tv_seed_1 = (TextView) viewHolder.view1
					.findViewById(R.id.tv_img_seeding);
			viewHolder.tv_audience_1 = (TextView) viewHolder.view1
					.findViewById(R.id.tv_audience);
			viewHolder.tv_userNickName_1 = (TextView) viewHolder.view1
					.findViewById(R.id.tv_userNickName);

			viewHolder.view2 = inflater.inflate(R.layout.square_item_view,
					null);
			viewHolder.iv_userImg_2 = (ImageView) viewHolder.view2
					.findViewById(R.id.iv_userImg);
			viewHolder.tv_seed_2 = (TextView) viewHolder.view2
					.findViewById(R.id.tv_img_seeding);
			viewHolder.tv_audience_2 = (TextView) viewHolder.view2
					.findViewById(R.id.tv_audience);
			viewHolder.tv_userNickName_2 = (TextView) viewHolder.view2
					.findViewById(R.id.tv_userNickName);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Width -1 is MATCH_PARENT, and weight 1 on both cells makes them share the row width
		// equally.
		params = new LinearLayout.LayoutParams(-1, height, 1);
		params.setMargins(padding, 0, padding, 0);
		// A reused row already has both cells attached, and adding a view that already has a
		// parent throws, so they are removed first.
		viewHolder.layout_broad.removeAllViews();
		viewHolder.layout_broad.addView(viewHolder.view1);
		viewHolder.view1.setLayoutParams(params);
		viewHolder.layout_broad.addView(viewHolder.view2);
		viewHolder.view2.setLayoutParams(params);
		for (int i = 0; i < 2; i++) {
			// Only the second cell can fall past the end of the list. It becomes INVISIBLE rather
			// than GONE so it keeps its space and the first cell stays at half width.
			if (position * 2 + i >= userList.size()) {
				viewHolder.view2.setVisibility(View.INVISIBLE);
				break;
			}
			LiveUser user = userList.get(position * 2 + i);
			if (i == 0) {
				// Live status 1 takes priority over an open video; with neither, the badge and
				// audience count are hidden.
				if (user.getLiveStatus() == 1) {
					viewHolder.tv_seed_1.setText("直播");
					viewHolder.tv_seed_1.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_1.setVisibility(View.VISIBLE);
				} else if (user.getIsOpenVideo() == 1) {
					viewHolder.tv_seed_1.setText("录像");
					viewHolder.tv_seed_1.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_seed_1.setVisibility(View.GONE);
					viewHolder.tv_audience_1.setVisibility(View.GONE);
				}
				// The listener is replaced on every bind, so a reused cell opens the user it
				// currently shows.
				viewHolder.view1.setOnClickListener(new LivingClick(user));
				viewHolder.tv_audience_1.setText(user.getOnlineNum());
				viewHolder.tv_userNickName_1.setText(user.getNickName());
				// Uses the small poster when present and falls back to the full poster otherwise.
				if (user.getSmall_poster() != null) {
					ImageLoader.getInstance().displayImage(
							MethodTools.initUrl(user.getSmall_poster()),
							viewHolder.iv_userImg_1, options);
				} else {
					ImageLoader.getInstance()
							.displayImage(
									MethodTools.initUrl(user.getPoster()),
									viewHolder.iv_userImg_1, options);
				}
			} else if (i == 1) {
				// Made visible again because a reused row may have had this cell hidden for a
				// short last row.
				viewHolder.view2.setVisibility(View.VISIBLE);
				if (user.getLiveStatus() == 1) {
					viewHolder.tv_seed_2.setText("直播");
					viewHolder.tv_seed_2.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_2.setVisibility(View.VISIBLE);
				} else if (user.getIsOpenVideo() == 1) {
					viewHolder.tv_seed_2.setText("录像");
					viewHolder.tv_seed_2.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_seed_2.setVisibility(View.GONE);
					viewHolder.tv_audience_2.setVisibility(View.GONE);
				}
				viewHolder.view2.setOnClickListener(new LivingClick(user));
				viewHolder.tv_audience_2.setText(user.getOnlineNum());
				viewHolder.tv_userNickName_2.setText(user.getNickName());
				if (user.getSmall_poster() != null) {
					ImageLoader.getInstance().displayImage(
							MethodTools.initUrl(user.getSmall_poster()),
							viewHolder.iv_userImg_2, options);
				} else {
					ImageLoader.getInstance()
							.displayImage(
									MethodTools.initUrl(user.getPoster()),
									viewHolder.iv_userImg_2, options);
				}
			}
		}
		return convertView;
	}

	public void setUserList(List<LiveUser> userList) {
		this.userList = userList;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		LinearLayout layout_broad;
		View view1, view2;
		TextView tv_seed_1, tv_seed_2, tv_audience_1, tv_audience_2,
				tv_userNickName_1, tv_userNickName_2;
		ImageView iv_userImg_1, iv_userImg_2;
	}

	class LivingClick implements View.OnClickListener {
		LiveUser liveuser;

		public LivingClick(LiveUser liveuser) {
			this.liveuser = liveuser;
		}

		@Override
		public void onClick(View v) {
			// Opens the room for the user captured at bind time, using the adapter's context.
			MethodTools.startLivingRoom(context, liveuser.getUid(), null);
		}

	}

}
