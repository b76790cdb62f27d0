/*
 * Supplies an indicator view pager with gift-shop fragment pages and one tab view per page.
 * notifyData replaces the whole page list. getItemPosition returns POSITION_NONE, so the pager
 * drops and rebuilds its pages on each refresh, and a new list shows even when it has the same
 * size.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.gift.GiftListBean;
import com.ixravel.xblive.fragments.ShopGiftFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopGiftViewPagerAdaper extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<GiftListBean> mDataList = new ArrayList<>();
    private Context mContext;
    private List<ShopGiftFragment> fragments = new ArrayList<>();
    private FragmentManager fm;
    private ChatUser mCurrentUser;

    public ShopGiftViewPagerAdaper(FragmentManager fm) {
        super(fm);
    }

    /**
     * getViewForTab inflates with mContext, which only this constructor sets.
     */
    public ShopGiftViewPagerAdaper(FragmentManager fm, Context context) {
        super(fm);
        this.fm = fm;
        mContext = context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Every tab uses the same layout, and nothing specific to the position is written into
            // it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopgift_tab_guide, container, false);
        }
        return convertView;
    }

    public void notifyData(ChatUser data) {
        mCurrentUser = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void notifyData(List<ShopGiftFragment> gls) {

        // The caller's list is kept, and both the page count and the fragments come from it.
        fragments = gls;

        notifyDataSetChanged();
    }
}
