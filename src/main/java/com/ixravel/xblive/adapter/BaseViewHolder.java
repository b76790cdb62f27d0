/*
 * Minimal RecyclerView holder that only wraps the given item view.
 */
package com.ixravel.xblive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
