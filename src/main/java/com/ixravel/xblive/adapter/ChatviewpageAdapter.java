package com.ixravel.xblive.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatAnchorInfo;

import java.util.List;

/**
 * Photo and video pages of a chat anchor; views holds one page per entry of piclist, in the same
 * order. A video page (type "2") releases its player when it leaves the pager.
 */
public class ChatviewpageAdapter extends PagerAdapter {
	private List<ChatAnchorInfo.DataBean.PicInfoBean> piclist;
	private List<View> views;

	public ChatviewpageAdapter(List<ChatAnchorInfo.DataBean.PicInfoBean> piclist, List<View> views) {
		this.piclist = piclist;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		if ("2".equals(piclist.get(position).getType())) {
			NiceVideoPlayer player = (NiceVideoPlayer) view.findViewById(R.id.video_item);
			if (player != null) {
				player.release();
			}
		}
		container.removeView(view);
	}
}
