// Stand-in for shizhefei ViewPagerIndicator (not served): joins an Indicator to a ViewPager of the adapter's fragments and reports page changes.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public static abstract class IndicatorFragmentPagerAdapter {
        private final PagerAdapter pagerAdapter;
        private Indicator indicator;

        public IndicatorFragmentPagerAdapter(FragmentManager fm) {
            pagerAdapter = new FragmentStatePagerAdapter(fm) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            if (indicator != null) {
                indicator.setAdapter(this);
            }
        }
    }

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = IndicatorViewPager.this.indicator.getCurrentItem();
                IndicatorViewPager.this.indicator.setCurrentItem(position);
                if (listener != null) {
                    listener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        adapter.indicator = indicator;
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }
}
