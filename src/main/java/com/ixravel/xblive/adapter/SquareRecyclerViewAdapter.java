/*
 * Feeds a RecyclerView grid of live users, with an optional header view placed at position 0 that
 * shifts every data row down by one while it is set. getHeadViewSize drives the view type of each
 * position, and onBindViewHolder turns an adapter position back into a list index. ItemViewHolder
 * sizes each cell as a square from the screen width and the delegate's per-row count. Clicking a
 * cell opens that user's live room through LivingClick.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

public class SquareRecyclerViewAdapter extends RecyclerView.Adapter {
	/**
	 * Header type is returned only for positions below getHeadViewSize, which is 0 or 1, so only
	 * position 0 can be a header.
	 */
	public static final int TYPE_HEAD = 0;//HeadView
	public static final int TYPE_ITEM = 1;

	private Context mContext;
	private List<LiveUser> mProgramList;
	private View headView;  //HeadView

	private ListItemInterface mDelegate;


	public SquareRecyclerViewAdapter(Context context, List<LiveUser> userList, ListItemInterface delegate) {
		mContext = context;
		mProgramList = userList;
		mDelegate = delegate;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView = null;

		// The header holder wraps the stored headView itself rather than inflating a layout.
		if(viewType == TYPE_HEAD) {
			itemView = headView;
			holder = new HeaderHolder(itemView);
		}else if(viewType == TYPE_ITEM) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.square_item_view, null);
			holder = new ItemViewHolder(itemView);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header holders have nothing to bind; item positions are shifted back by the header
		// count, so with a header set, adapter position 3 reads list index 2.
		if(holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).bindItem(position - getHeadViewSize());
		}
	}

	@Override
	public int getItemCount() {
		// With a header and 10 users this reports 11 rows.
		return mProgramList.size() + getHeadViewSize();
	}

	@Override
	public int getItemViewType(int position) {
		return position < getHeadViewSize() ? TYPE_HEAD: TYPE_ITEM;
	}

	public int getHeadViewSize() {
		return headView == null ? 0 : 1;
	}

	/**
	 * 增加HeadView
	 * @param view
	 */
	public void addHeadView(View view) {
		// Setting the header changes the count and every row's position, so the whole data set is
		// refreshed.
		headView = view;
		notifyDataSetChanged();
	}

	private RecyclerView.LayoutParams getLayoutParams(int position) {
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		// Width and height both come from the screen width divided by the delegate's count for
		// this index, which makes the cell square; a 1080-pixel screen with 2 per row gives 540 by
		// 540.
		lp.width = (int)(DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
		lp.height = (int)(DisplayUtil.getScreenWidth(mContext) / mDelegate.viewNumAtRow(position));
		return lp;
	}


	class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_userImg;
		TextView tv_seed;//直播类型
		TextView tv_audience;//在线人数
		TextView tv_userNickName;//用户昵称
		View layout;
		TextView tv_location;
		ImageView iv_promoted;


		public ItemViewHolder(View itemView) {
			super(itemView);
			iv_userImg = (ImageView) itemView.findViewById(R.id.iv_userImg);
			tv_seed = (TextView) itemView.findViewById(R.id.tv_img_seeding);
			tv_audience = (TextView) itemView.findViewById(R.id.tv_audience);
			tv_userNickName = (TextView) itemView.findViewById(R.id.tv_userNickName);
			tv_location = (TextView) itemView.findViewById(R.id.tv_location);
			iv_promoted = (ImageView) itemView.findViewById(R.id.iv_promoted);
			layout = itemView.findViewById(R.id.layout);
		}

		public void bindItem(int position) {
			final LiveUser data = mProgramList.get(position);
			layout.setLayoutParams(getLayoutParams(position));
			layout.setOnClickListener(new LivingClick(data));
			// Cleared first so that a recycled cell does not keep an earlier user's city when this
			// user is not live.
			tv_location.setText("");
			// Live users (status 1) show a phone or regular live label plus audience and city;
			// others show a recording label when video is open, and both labels are hidden when it
			// is not.
			if(data.getLiveStatus() == 1){
				if(data.getrType() == 1){
					tv_seed.setText("手机直播");
				}else{
					tv_seed.setText("直播");
				}
				tv_seed.setVisibility(View.VISIBLE);
				tv_audience.setVisibility(View.VISIBLE);
				tv_location.setText(data.getCity());
			}else{
				if(data.getIsOpenVideo() == 1){
					tv_seed.setText("录像");
					tv_seed.setVisibility(View.VISIBLE);
					tv_audience.setVisibility(View.VISIBLE);
				}else{
					tv_seed.setVisibility(View.GONE);
					tv_audience.setVisibility(View.GONE);
				}
			}
			tv_audience.setText(data.getOnlineNum());
			tv_userNickName.setText(data.getNickName());
			if (data.getHeadline() == 0) {
				iv_promoted.setVisibility(View.GONE);
			}
			if (data.getHeadline() == 1) {
				iv_promoted.setVisibility(View.VISIBLE);
			}
			// Loads the small poster after its URL passes through MethodTools.initUrl, with
			// placeholder and error drawables.
			ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(data.getSmall_poster()), iv_userImg, R.drawable.square_default, R.drawable.square_error);
		}
	}

	class HeaderHolder extends RecyclerView.ViewHolder {
		public HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	class LivingClick implements View.OnClickListener {
		/**
		 * Holds the user bound at creation, so the click opens that user's room with their uid and
		 * poster.
		 */
		LiveUser liveuser;

		public LivingClick(LiveUser liveuser) {
			this.liveuser = liveuser;
		}

		@Override
		public void onClick(View v) {
			MethodTools.startLivingRoom(mContext, liveuser.getUid(), liveuser.getPoster());
		}
	}


	/**
	 * Replaces the list reference rather than its contents, then redraws all rows.
	 */
	public void notify(List<LiveUser> data) {
		this.mProgramList = data;
		notifyDataSetChanged();
	}
}
