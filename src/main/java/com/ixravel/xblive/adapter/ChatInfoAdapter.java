/*
 * Shows an anchor's media entries, each as either a Glide-loaded image or a NiceVideoPlayer with a
 * cover image. getItemViewType maps each entry to a view type and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder builds the full URL by joining a base address to the entry's
 * link: image URLs use root_url, while videos use qiniucloud, and their cover is the video URL
 * plus a fixed suffix. notify replaces the list and rebinds everything.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatAnchorInfo;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.List;

public class ChatInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	/**
	 * Divisor in getScreenWidth; at 1 the full screen width is returned.
	 */
	public static final int ITEM_COLUMN = 1;
	private LayoutInflater mLayoutInflater;
	private List<ChatAnchorInfo.DataBean.PicInfoBean> list;

	/**
	 * The ordinals serve as the integer view types: image is 0 and video is 1.
	 */
	public enum ITEM_TYPE {
		ITEM_TYPE_IMAGE,
		ITEM_TYPE_VIDEO,
	}

	public ChatInfoAdapter(Context context, List<ChatAnchorInfo.DataBean.PicInfoBean> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than the image ordinal gets a video holder.
		if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
			return new ImageViewHolder(mLayoutInflater.inflate(R.layout.chatinfoimageitem, parent, false));
		} else {
			return new VideoViewHolder(mLayoutInflater.inflate(R.layout.chatinfovideoitem, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Each holder is marked non-recyclable, so a bound row keeps its own player and controller
		// instead of being reused for another position.
		holder.setIsRecyclable(false);

		if (holder instanceof ImageViewHolder) {
			String imgurl = NetWorkInfo.root_url + "/" + list.get(position).getLink();
			// Glide caches both the original and the transformed image on disk, shows a
			// placeholder while loading and an error drawable if loading fails.
			Glide.with(mContext).load(imgurl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.square_default)
					.error(R.drawable.square_error)
					.centerCrop()
					.into(((ImageViewHolder) holder).imageView);

		} else if (holder instanceof VideoViewHolder) {

			String videourl = NetWorkInfo.qiniucloud + "/" + list.get(position).getLink();
			String imgurl = videourl + NetWorkInfo.getvideopicfromqiniuyun;

			// A new controller is built on every bind and given the cover URL, so each player
			// shows its video's frame image before playback.
			NiceVideoPlayerController controller = new NiceVideoPlayerController(mContext);
			((VideoViewHolder) holder).videoView.setPlayerType(111); // IjkPlayer or MediaPlayer
			((VideoViewHolder) holder).videoView.setUp(videourl, null);


			controller.setPlayerstyle(1);
			controller.setTitle("");
			controller.setImage(imgurl);
			((VideoViewHolder) holder).videoView.setController(controller);
		}

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Only a type of exactly "2" selects video; any other value, for example "1", selects
		// image, and a null type throws.
		return list.get(position).getType().equals("2") ? ITEM_TYPE.ITEM_TYPE_VIDEO.ordinal()
				: ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
	}

	public int getScreenWidth() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels / ITEM_COLUMN;
	}

	public class VideoViewHolder extends RecyclerView.ViewHolder {

		NiceVideoPlayer videoView;
		ImageView iv_cover;
		ImageView center_start;

		VideoViewHolder(View itemView) {
			super(itemView);
			videoView = (NiceVideoPlayer) itemView.findViewById(R.id.video_item);
			iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
			center_start = (ImageView) itemView.findViewById(R.id.center_start);
		}
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;

		ImageViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_item);
		}
	}

	/**
	 * Only the reference is replaced; the adapter rebinds all rows from the new list.
	 */
	public void notify(List<ChatAnchorInfo.DataBean.PicInfoBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
