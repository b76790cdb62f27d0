/*
 * Holds the single rounded image of a follow item, found once by id when the RecyclerView row
 * holder is created.
 */
package com.ixravel.xblive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.RoundImageView;

class FollowItemViewHolder extends RecyclerView.ViewHolder {
	
	RoundImageView riv_item;
	
	public FollowItemViewHolder(View itemView) {
		super(itemView);
		riv_item = (RoundImageView) itemView.findViewById(R.id.riv_item);
	}

}
