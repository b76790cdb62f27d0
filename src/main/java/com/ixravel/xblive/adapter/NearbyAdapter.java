/*
 * Lays out a list of LiveUser entries as rows of three cards. Each card shows an avatar, a
 * nickname and a distance label, and for users with live status 1 it also shows a live badge and
 * the online count. getCount turns the user count into a row count, and getView maps row position
 * p to users 3p, 3p+1 and 3p+2, reusing one holder of three inflated cards per row view. Tapping a
 * card opens the live room for live users and PersonalActivity for all others. userList is read at
 * every bind and never copied, so callers change it and then call Load or notifyDataSetChanged.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.tools.MethodTools;

import java.util.List;

/**
 * 同城列表适配器
 */
public class NearbyAdapter extends BaseAdapter {
	LinearLayout.LayoutParams params;
	LayoutInflater inflater;
	Context context;
	int loadCount = 1;
	int height;
	List<LiveUser> userList;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * height is the fixed pixel height given to every card, and the same imageLoader and options
	 * are used for every avatar request.
	 */
	public NearbyAdapter(
			Context context,
			int height,
			List<LiveUser> userList,
			ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.height = height;
		this.userList = userList;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last row still gets a row: 7 users give 7 / 3 + 1 = 3 rows, 6
		// give 2, and an empty list gives 0.
		return userList.size() % 3 == 0 ? userList.size() / 3
				: (userList.size() / 3 + 1);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.square_item, null);
			viewHolder.layout_broad = (LinearLayout) convertView.findViewById(
					R.id.layout_broad);
			// The three cards are inflated once per row view and kept in the holder; they are
			// attached to layout_broad on each bind below, not here.
			viewHolder.view1 = inflater.inflate(R.layout.square_item_view,
					null);
			viewHolder.iv_userImg_1 = (ImageView) viewHolder.view1.findViewById(
					R.id.iv_userImg);
			viewHolder.tv_seed_1 = (TextView) viewHolder.view1.findViewById(
					R.id.tv_img_seeding);
			viewHolder.tv_distance_1 = (TextView) viewHolder.view1.findViewById(
					R.id.tv_distance);
			viewHolder.tv_audience_1 = (TextView) viewHolder.view1.findViewById(
					R.id.tv_audience);
			viewHolder.tv_userNickName_1 = (TextView) viewHolder.view1
					.findViewById(R.id.tv_userNickName);
			viewHolder.view2 = inflater.inflate(R.layout.square_item_view,
					null);
			viewHolder.iv_userImg_2 = (ImageView) viewHolder.view2.findViewById(
					R.id.iv_userImg);
			viewHolder.tv_seed_2 = (TextView) viewHolder.view2.findViewById(
					R.id.tv_img_seeding);
			viewHolder.tv_audience_2 = (TextView) viewHolder.view2.findViewById(
					R.id.tv_audience);
			viewHolder.tv_distance_2 = (TextView) viewHolder.view2.findViewById(
					R.id.tv_distance);
			viewHolder.tv_userNickName_2 = (TextView) viewHolder.view2
					.findViewById(R.id.tv_userNickName);
			viewHolder.view3 = inflater.inflate(R.layout.square_item_view,
					null);
			viewHolder.iv_userImg_3 = (ImageView) viewHolder.view3.findViewById(
					R.id.iv_userImg);
			viewHolder.tv_seed_3 = (TextView) viewHolder.view3.findViewById(
					R.id.tv_img_seeding);
			viewHolder.tv_audience_3 = (TextView) viewHolder.view3.findViewById(
					R.id.tv_audience);
			viewHolder.tv_distance_3 = (TextView) viewHolder.view3.findViewById(
					R.id.tv_distance);
			viewHolder.tv_userNickName_3 = (TextView) viewHolder.view3
					.findViewById(R.id.tv_userNickName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every card gets the same weight of 1, so the three share the row's width evenly; each
		// has the fixed constructor height and a 6 px margin on the left and right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height, 1.0F);
		params.setMargins(6, 0, 6, 0);
		// Removing and re-adding the cards on every bind keeps the child order as view1, view2,
		// view3 and gives each card the current params.
		viewHolder.layout_broad.removeAllViews();
		viewHolder.layout_broad.addView(viewHolder.view1);
		viewHolder.view1.setLayoutParams(params);
		viewHolder.layout_broad.addView(viewHolder.view2);
		viewHolder.view2.setLayoutParams(params);
		viewHolder.layout_broad.addView(viewHolder.view3);
		viewHolder.view3.setLayoutParams(params);
		viewHolder.tv_distance_1.setVisibility(View.VISIBLE);
		viewHolder.tv_distance_2.setVisibility(View.VISIBLE);
		viewHolder.tv_distance_3.setVisibility(View.VISIBLE);
		// The bound check stops the loop at the end of the list, so a short last row fills fewer
		// than three cards; with 7 users, position 2 fills only user 6.
		for (int i = 0; i < 3
				&& position * 3 + i < userList.size(); i++) {
			LiveUser liveuser = userList.get(position * 3 + i);
			String sDis = liveuser.getDistance();
			// drop the decimal part of the distance, if any
			int dot = sDis.indexOf(".");
			String sub = dot >= 0 ? sDis.substring(0, dot) : sDis;
			// The distance is treated as metres. With four or more integer digits the last three
			// are cut off and km is appended, so "12345.6" becomes "12km" and "1999" becomes "1km"
			// (truncated, not rounded). Shorter values stay in metres, so "850.2" becomes "850m".
			if (sub.length() >= 4) {
				sDis = sub.substring(0, sub.length() - 3) + "km";
			} else {
				sDis = sub + "m";
			}
			// The three branches differ only in which card's views they fill, so a change to one
			// must be repeated in the other two.
			if (i == 0) {
				if (liveuser.getLiveStatus() == 1) {
					viewHolder.tv_seed_1.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_1.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_1
							.setText(liveuser.getOnlineNum());
					// A new listener is set on every bind so that a recycled card opens the user
					// it now shows, not the one it held before.
					viewHolder.view1.setOnClickListener(
							new LivingClick(liveuser));
				} else {
					viewHolder.tv_seed_1.setVisibility(View.GONE);
					viewHolder.tv_audience_1.setVisibility(View.GONE);
					viewHolder.view1.setOnClickListener(
							new UnLivingClick(liveuser));
				}
				viewHolder.tv_distance_1.setText(sDis);
				viewHolder.tv_userNickName_1
						.setText(liveuser.getNickName());
				imageLoader.displayImage(
						MethodTools.initUrl(liveuser.getAvatar()),
						viewHolder.iv_userImg_1, options);
			} else if (i == 1) {
				// Cards 2 and 3 may have been made INVISIBLE when this row view last showed a
				// short final row, so they are made visible again whenever they hold a user.
				viewHolder.view2.setVisibility(View.VISIBLE);
				if (liveuser.getLiveStatus() == 1) {
					viewHolder.tv_seed_2.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_2.setVisibility(View.VISIBLE);
					viewHolder.view2.setOnClickListener(
							new LivingClick(liveuser));
					viewHolder.tv_audience_2
							.setText(liveuser.getOnlineNum());
				} else {
					viewHolder.tv_seed_2.setVisibility(View.GONE);
					viewHolder.tv_audience_2.setVisibility(View.GONE);
					viewHolder.view2.setOnClickListener(
							new UnLivingClick(liveuser));
				}
				viewHolder.tv_distance_2.setText(sDis);
				viewHolder.tv_userNickName_2
						.setText(liveuser.getNickName());
				imageLoader.displayImage(
						MethodTools.initUrl(liveuser.getAvatar()),
						viewHolder.iv_userImg_2, options);
			} else {
				viewHolder.view3.setVisibility(View.VISIBLE);
				if (liveuser.getLiveStatus() == 1) {
					viewHolder.tv_seed_3.setVisibility(View.VISIBLE);
					viewHolder.tv_audience_3.setVisibility(View.VISIBLE);
					viewHolder.view3.setOnClickListener(
							new LivingClick(liveuser));
					viewHolder.tv_audience_3
							.setText(liveuser.getOnlineNum());
				} else {
					viewHolder.tv_seed_3.setVisibility(View.GONE);
					viewHolder.tv_audience_3.setVisibility(View.GONE);
					viewHolder.view3.setOnClickListener(
							new UnLivingClick(liveuser));
				}
				viewHolder.tv_distance_3.setText(sDis);
				viewHolder.tv_userNickName_3
						.setText(liveuser.getNickName());
				imageLoader.displayImage(
						MethodTools.initUrl(liveuser.getAvatar()),
						viewHolder.iv_userImg_3, options);
			}
		}
		// last is the number of this row's slots that lie past the end of the list. With 7 users,
		// position 2 gives 9 - 7 = 2, which hides cards 2 and 3, while earlier rows give zero or
		// less and hide nothing. INVISIBLE rather than GONE keeps their space, so a lone card
		// still takes a third of the width.
		int last = (position + 1) * 3 - userList.size();
		if (last == 1) {
			viewHolder.view3.setVisibility(View.INVISIBLE);
		}
		if (last == 2) {
			viewHolder.view2.setVisibility(View.INVISIBLE);
			viewHolder.view3.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Increments loadCount and asks the attached list to rebind its rows from userList.
	 */
	public void Load() {
		loadCount++;
		notifyDataSetChanged();
	}

	class LivingClick implements View.OnClickListener {
		LiveUser liveuser;

		public LivingClick(LiveUser liveuser) {
			this.liveuser = liveuser;
		}

		@Override
		public void onClick(View arg0) {
			// Passes the user's uid and null to MethodTools.startLivingRoom, along with the
			// adapter's context.
			MethodTools.startLivingRoom(context, liveuser.getUid(), null);
		}
	}

	/**不是在直播*/
	class UnLivingClick implements View.OnClickListener {
		LiveUser liveuser;

		public UnLivingClick(LiveUser liveuser) {
			this.liveuser = liveuser;
		}

		@Override
		public void onClick(View arg0) {
			// The profile screen receives the user's uid under the "uid" extra and is started from
			// the context given to the constructor.
			Intent intent = new Intent(context, PersonalActivity.class);
			intent.putExtra("uid", liveuser.getUid());
			context.startActivity(intent);
		}
	}

	/**
	 * Holds the three cards of one row and their child views; the suffixes 1, 2 and 3 match the
	 * order in which the cards are added to layout_broad.
	 */
	private static class ViewHolder {
		LinearLayout layout_broad;
		View view1;
		ImageView iv_userImg_1;
		TextView tv_seed_1;
		TextView tv_distance_1;
		TextView tv_audience_1;
		TextView tv_userNickName_1;
		View view2;
		ImageView iv_userImg_2;
		TextView tv_seed_2;
		TextView tv_distance_2;
		TextView tv_audience_2;
		TextView tv_userNickName_2;
		View view3;
		ImageView iv_userImg_3;
		TextView tv_seed_3;
		TextView tv_distance_3;
		TextView tv_audience_3;
		TextView tv_userNickName_3;
	}
}
