// Stand-in for shizhefei ViewPagerIndicator (not served): a scrolling row of the adapter's tabs; a click selects the page, the scroll bar marks the selected tab.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class Indicator extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ScrollBar scrollBar;
    private OnTransitionTextListener transition;
    private ViewPager viewPager;
    private int current;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                View tab = getChildAt(current);
                boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
                if (tab != null && behind) {
                    scrollBar.draw(canvas, tab);
                }
                super.dispatchDraw(canvas);
                if (tab != null && scrollBar != null && !behind) {
                    scrollBar.draw(canvas, tab);
                }
            }
        };
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected LinearLayout.LayoutParams tabLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        tabs.invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
        setCurrentItem(current);
    }

    void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** Rebuilds the tabs, handing each old tab view back to the adapter for reuse. */
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        View[] old = new View[tabs.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = tabs.getChildAt(i);
        }
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, tabs);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, tabLayoutParams());
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    int getCurrentItem() {
        return current;
    }

    /**
     * Here the mark and colours jump once a page is selected, unlike the library, where they
     * follow the pager while it scrolls.
     */
    void setCurrentItem(int position) {
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (transition != null) {
                transition.onTransition(tab, i == position);
            }
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        tabs.invalidate();
    }
}
