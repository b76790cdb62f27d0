/*
 * Feeds a RecyclerView a fixed count of seven rows. Each row is inflated from the follow-item
 * layout with the parent's layout parameters and wrapped in a FollowItemViewHolder, and binding
 * writes nothing into it.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravel.xblive.R;

public class ShortAdapterItem extends RecyclerView.Adapter<FollowItemViewHolder> {
    Context mContext;

    public ShortAdapterItem(Context context) {
        mContext = context;
    }

    @Override
    public FollowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_follow_item, parent, false);
        return new FollowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowItemViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 7;
    }
}
