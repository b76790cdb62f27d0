/*
 * Feeds an IndicatorViewPager from one list of AnchorManagerFragment, so position n gives both the
 * nth tab view and the nth page. The tab and page counts are the list size. Each tab view is
 * inflated from anchormanager_tab only when none is passed in for reuse, and its text is always
 * reset to that fragment's getTitle.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.ixravel.xblive.R;
import com.ixravel.xblive.fragments.AnchorManagerFragment;

import java.util.List;

/**
 * Room manager tabs, one fragment each; a tab shows its fragment's title.
 */
public class AnchorManagerViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	private Context mContext;
	private List<AnchorManagerFragment> fragments;

	public AnchorManagerViewPagerAdapter(FragmentManager fm, Context context, List<AnchorManagerFragment> fragments) {
		super(fm);
		mContext = context;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.anchormanager_tab, container, false);
		}
		((TextView) convertView).setText(fragments.get(position).getTitle());
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		return fragments.get(position);
	}
}
