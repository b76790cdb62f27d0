// Stand-in for ConvenientBanner (not served): a looping ViewPager banner with holder-made pages, indicator dots, auto turning and nested-parent touch hand-off.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBPageAdapter<T> adapter;
    private int[] indicatorIds;
    private long turningTime;
    private boolean turning;
    private ViewGroup nestedParent;

    /** DefaultTransformer keeps the pager's plain slide. */
    public enum Transformer {
        DefaultTransformer
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(adapter.startPosition(), false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicators, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas, boolean canLoop) {
        adapter = new CBPageAdapter<T>(holderCreator, datas, canLoop);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.startPosition(), false);
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /** ids[0] marks the other pages, ids[1] the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicators.removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicators.addView(dot);
        }
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void showIndicator(int position) {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(
                    indicatorIds[i == adapter.toRealPosition(position) ? 1 : 0]);
        }
    }

    /**
     * The transformer is ignored here, so pages keep the pager's plain slide; the library sets a
     * matching page transformer on its ViewPager.
     */
    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        handler.removeCallbacks(turn);
        turningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    public boolean isTurning() {
        return turning;
    }

    public void setNestedpParent(ViewGroup parent) {
        nestedParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (nestedParent != null) {
                nestedParent.requestDisallowInterceptTouchEvent(true);
            }
            handler.removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (nestedParent != null) {
                nestedParent.requestDisallowInterceptTouchEvent(false);
            }
            if (turning) {
                handler.postDelayed(turn, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
