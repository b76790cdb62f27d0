/*
 * Gives the ViewPager its pages straight from the fragment list: page n is fragments.get(n) and
 * the page count is the list size, so list order is page order.
 */
package com.ixravel.xblive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Square tab pages, one fragment each, in list order.
 */
public class AnchorDataPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public AnchorDataPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
