/*
 * Gives a ViewPager one prebuilt GridView per page. instantiateItem attaches the grid at the
 * position and returns it as the page key, and destroyItem detaches that same object. A grid can
 * be added again after removal because it is never rebuilt.
 */
package com.ixravel.xblive.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Expression pages, one grid each.
 */
public class GridViewPagerAdapter extends PagerAdapter {
	private List<GridView> gridViews;

	public GridViewPagerAdapter(List<GridView> gridViews) {
		this.gridViews = gridViews;
	}

	@Override
	public int getCount() {
		return gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page key is the grid itself, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = gridViews.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
