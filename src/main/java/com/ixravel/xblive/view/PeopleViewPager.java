/*
 * A ViewPager that takes over a touch gesture once the finger has moved horizontally by at least
 * 3dp from where it went down, and leaves smaller moves to its pages so taps inside them still
 * register.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixravel.xblive.tools.DisplayUtil;

public class PeopleViewPager extends ViewPager {

    private float xPosition;
    private final float MINIMUM_DISTANCE = 3f;
    /**
     * Threshold in pixels, converted from MINIMUM_DISTANCE in each constructor.
     */
    private int distance;

    public PeopleViewPager(Context context) {
        super(context);
        distance = DisplayUtil.dip2px(context, MINIMUM_DISTANCE);
    }

    public PeopleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        distance = DisplayUtil.dip2px(context, MINIMUM_DISTANCE);
    }

    /**
     * 设置触摸事件滑动的距离
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xPosition = ev.getX();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only horizontal travel counts, so a vertical drag with little x movement stays with
            // the child views. Actions other than DOWN and MOVE fall through to the default
            // ViewPager handling.
            if (Math.abs(ev.getX() - xPosition) < distance) {
                // 如果滑动距离小于一定值则列表中的单击事件会被触发
                return false;
            } else {
                // 如果滑动距离大于一定值则列表中的单击事件会被取消
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
