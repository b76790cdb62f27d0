/*
 * A RecyclerView that keeps mostly horizontal drags for itself and lets the parent take over
 * mostly vertical ones. It does this by toggling requestDisallowInterceptTouchEvent on the parent,
 * comparing each move against the position stored at ACTION_DOWN.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理与父控件的滑动冲突
 */
public class PulllToRefreshRecyclerView extends RecyclerView {

    /**
     * The coordinates of the last ACTION_DOWN, the reference point for every move.
     */
    private int downX, downY;

    public PulllToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PulllToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulllToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 请求父控件及祖宗控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // 判断左右滑动
                if (Math.abs(moveX - downX) < Math.abs(moveY - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 横向滑动时不让父控件拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 抬起后恢复父控件拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        // The event is always passed to super, so the list still scrolls normally.
        return super.onTouchEvent(ev);
    }

}
