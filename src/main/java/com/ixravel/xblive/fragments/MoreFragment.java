package com.ixravel.xblive.fragments;

/**
 * 更多排行: the same anchor rank over the month.
 */
public class MoreFragment extends WeekFragment {

	@Override
	protected String getDtype() {
		return "month";
	}
}
