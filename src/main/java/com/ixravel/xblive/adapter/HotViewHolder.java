/*
 * Holds the root layout, cover image and info text of one recyclerview_item_hot cell, looked up
 * once in the constructor so HotAdapter can bind without repeated view searches.
 */
package com.ixravel.xblive.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;

class HotViewHolder extends BaseViewHolder{
    View layout;
    ImageView iv_cover;
    TextView tv_info;
    public HotViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.rl_layout);
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tv_info = (TextView) itemView.findViewById(R.id.tv_info);
    }
}
