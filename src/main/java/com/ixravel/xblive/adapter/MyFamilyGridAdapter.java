/*
 * Feeds a RecyclerView grid of family members, with each cell showing a nickname and a small
 * poster loaded through the app's own ImageLoader. Each cell is set to a square a third of the
 * screen width on a side. Taps are forwarded to the MyFamilyItemClickListener given to the
 * constructor, together with the holder's position. setMembers and notify both put the passed list
 * in place of the old one and redraw every cell.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.interfaces.MyFamilyItemClickListener;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

/**
 * 我的家族成员适配器
 */
public class MyFamilyGridAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private MyFamilyItemClickListener mItemClickListener;
	private List<LiveUser> members;

	public MyFamilyGridAdapter(Context context, List<LiveUser> members, MyFamilyItemClickListener itemClickListener) {
		mContext = context;
		this.members = members;
		mItemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 实例化展示的view
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.myfamily_recyclegrid_item, null);
		// 实例化viewholder
		return new ViewHolder(itemView, mItemClickListener);

	}
	public void setMembers(List<LiveUser> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder h = (ViewHolder) holder;
		h.bindItem(position);
	}

	@Override
	public int getItemCount() {
		// members must not be null here; both setMembers and notify assign whatever list they are
		// passed.
		return members.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View rootView;
		ImageView mImageViewCover;
		TextView mTextViewName;
		MyFamilyItemClickListener mItemClickListener;



		public ViewHolder(View itemView, MyFamilyItemClickListener listener) {
			super(itemView);
			rootView = itemView.findViewById(R.id.layout);
			mImageViewCover = (ImageView) itemView.findViewById(R.id.myfamily_recyclegrid_item_img);
			mTextViewName = (TextView) itemView.findViewById(R.id.myfamily_recyclegrid_item_name);
			mItemClickListener = listener;
			// Width and height are each getScreenWidth() / 3 using integer division; for example,
			// a 1000 px wide screen gives 333 x 333 cells.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth() /3, DisplayUtil.getScreenWidth() /3);
			rootView.setLayoutParams(layoutParams);
			itemView.setOnClickListener(this);
		}

		public void bindItem(int position) {
			LiveUser mLiveUser = members.get(position);
			// A null entry is skipped, so nothing is written into the holder's name or image views
			// for it.
			if (mLiveUser != null) {
				mTextViewName.setText(mLiveUser.getNickName());
				ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(mLiveUser.getSmall_poster()), mImageViewCover, R.drawable.square_default, R.drawable.square_error);
			}
		}

		@Override
		public void onClick(View view) {
			if (mItemClickListener != null) {
				// The listener receives the tapped view and the position RecyclerView reports for
				// this holder.
				mItemClickListener.onItemClick(view, getPosition());
			}
		}
	}

	/*--------------------------------刷新数据----------------------------*/
	public void notify(List<LiveUser> data) {
		members = data;
		notifyDataSetChanged();
	}

}
