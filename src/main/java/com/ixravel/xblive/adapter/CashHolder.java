/*
 * Looks up the row's three TextViews once at construction, so code that binds the row sets them
 * directly without searching the view again.
 */
package com.ixravel.xblive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixravel.xblive.R;

/**
 * Row of MlCashAdapter (item_mlcash): date, duration and amount.
 */
public class CashHolder extends RecyclerView.ViewHolder {
	TextView tv_date;
	TextView tv_time;
	TextView timecash;

	public CashHolder(View itemView) {
		super(itemView);
		tv_date = (TextView) itemView.findViewById(R.id.tv_date);
		tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		timecash = (TextView) itemView.findViewById(R.id.timecash);
	}
}
