/*
 * Holds the views of a follow row: a parallax image, a play icon, a nested RecyclerView and a
 * FrameLayout container, all found by id. It also declares fields for a KSY video view, seek bar,
 * time labels and a button.
 */
package com.ixravel.xblive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.KSYTextureView;
import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.ScrollParallaxImageViews;

class FollowViewHolder extends BaseViewHolder {
	ScrollParallaxImageViews iv2; 
	ImageView iv_play;
	RecyclerView rv_follow_adapter_item;
	TextView player_time_end;
	TextView player_time_start;
	KSYTextureView mVideoView;
	SeekBar sb_process;
	Button btn_guanzhu;
	FrameLayout shortavitemview;
	/**
	 * Only iv2, iv_play, rv_follow_adapter_item and shortavitemview are looked up here; the other
	 * fields stay null until assigned.
	 */
	public FollowViewHolder(View itemView) {
		super(itemView);
		 iv2 = (ScrollParallaxImageViews) itemView.findViewById(R.id.iv2); 
		 iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
		 rv_follow_adapter_item = (RecyclerView) itemView.findViewById(R.id.rv_follow_adapter_item);
		 shortavitemview=(FrameLayout) itemView.findViewById(R.id.shortavitemview);
	}

}
