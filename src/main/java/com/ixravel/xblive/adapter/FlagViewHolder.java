/*
 * Holds the views of a flag item, looked up once by id from the item view: a container, a
 * RelativeLayout, an add icon and the flag text.
 */
package com.ixravel.xblive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;

class FlagViewHolder extends BaseViewHolder {
	
	View layout;
	RelativeLayout rl;
	ImageView iv_add;
	TextView tv_flag;
	
	public FlagViewHolder(View itemView) {
		super(itemView);
		layout = itemView.findViewById(R.id.layout);
		rl = (RelativeLayout) itemView.findViewById(R.id.rl);
		iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
		tv_flag = (TextView) itemView.findViewById(R.id.tv_flag);
	}

}
