package com.ixravel.xblive.adapter;

import android.content.Context;

import com.ixravel.xblive.entity.UserModel;

import java.util.List;

/**
 * Anchors opened from earlier searches, newest first; rows look like the search results.
 */
public class SearchAlreadyAnchorAdapter extends SearchAnchorAdapter {

	public SearchAlreadyAnchorAdapter(Context context, List<UserModel> userModels) {
		super(context, userModels);
	}
}
