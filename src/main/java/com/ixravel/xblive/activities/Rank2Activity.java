/*
 * Hosts a ranking screen as a Fragment, despite the class name, with two child fragments (week and
 * more) stacked in one container. It switches between them with show/hide from two tab headers and
 * restyles the header text and underlines on each switch. On first creation both children are
 * added under fixed tags. When the child manager already holds them, the tagged instances are
 * reused instead. A search icon opens SearchAnchorActivity, and a touch listener records down/up
 * coordinates to measure swipe distance.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.fragments.MoreFragment;
import com.ixravel.xblive.fragments.WeekFragment;

public class Rank2Activity extends Fragment implements OnClickListener {

    private LinearLayout ll_more;
    private LinearLayout ll_week;
    private TextView tv_week;
    private TextView tv_more;
    private View view_week;
    private View view_more;
    private ImageView imagV_search_anchor;

    private WeekFragment weekFragment;
    private MoreFragment moreFragment;
    private FragmentManager fragmentManager;
    /**
     * Each click begins a new transaction in this field, because a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction transaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_rank2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView always builds fresh child fragments; the branch below keeps them only when no
        // tagged ones exist yet.
        initView();
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Only the week tag is checked, because both children are added together in one
        // transaction.
        if (fragmentManager.findFragmentByTag("WeekFragment") == null) {
            transaction.add(R.id.fragment_container, weekFragment, "WeekFragment");
            transaction.add(R.id.fragment_container, moreFragment, "MoreFragment");
        } else {
            weekFragment = (WeekFragment) fragmentManager.findFragmentByTag("WeekFragment");
            moreFragment = (MoreFragment) fragmentManager.findFragmentByTag("MoreFragment");
        }
        // Week is shown first, matching the header styling set up in initView.
        transaction.show(weekFragment).hide(moreFragment).commit();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 初始化控件和子页面
    private void initView() {
        // Views are found through the host activity's view tree, so these ids must be unique
        // within the whole activity.
        ll_week = getViewById(R.id.ll_week);
        ll_more = getViewById(R.id.ll_more);
        tv_week = getViewById(R.id.tv_week);
        tv_more = getViewById(R.id.tv_more);
        view_week = getViewById(R.id.view_week);
        view_more = getViewById(R.id.view_more);
        imagV_search_anchor = getViewById(R.id.imagV_search_anchor);
        weekFragment = new WeekFragment();
        moreFragment = new MoreFragment();

        ll_week.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        imagV_search_anchor.setOnClickListener(this);

        // 颜色初始化
        tv_week.setTextColor(getResources().getColor(R.color.machi_FF824C));
        view_week.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
        // 字号初始化
        tv_week.setTextSize(15);
    }

    @Override
    public void onClick(View v) {
        // The search case commits this transaction with no operations in it.
        transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.imagV_search_anchor:
                // The search screen is started from the application context, not the activity.
                Intent intent=new Intent(getActivity().getApplicationContext(),SearchAnchorActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_week:
                // 设置颜色
                tv_week.setTextColor(getResources().getColor(R.color.machi_FF824C));
                tv_more.setTextColor(getResources().getColor(R.color.machi_7c7c80));
                // 设置背景颜色
                view_week.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                view_more.setBackgroundColor(getResources().getColor(R.color.machi_7c7c80));
                // 设置背景是否隐藏
                view_more.setVisibility(View.INVISIBLE);
                view_week.setVisibility(View.VISIBLE);
                // 设置字号
                tv_week.setTextSize(15);
                tv_more.setTextSize(14);
                // Both children stay attached; switching only toggles their visibility, so each
                // keeps its state.
                transaction.hide(moreFragment).show(weekFragment);
                break;
            case R.id.ll_more:
                // 设置颜色
                tv_week.setTextColor(getResources().getColor(R.color.machi_7c7c80));
                tv_more.setTextColor(getResources().getColor(R.color.machi_FF824C));
                // 设置背景颜色
                view_week.setBackgroundColor(getResources().getColor(R.color.machi_7c7c80));
                view_more.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                // 设置背景是否隐藏
                view_week.setVisibility(View.INVISIBLE);
                view_more.setVisibility(View.VISIBLE);
                // 设置字号
                tv_more.setTextSize(15);
                tv_week.setTextSize(14);
                // Mirrors the week case with the roles swapped.
                transaction.hide(weekFragment).show(moreFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Touch coordinates from the last ACTION_DOWN and ACTION_UP, used to measure a swipe of more
     * than 50 pixels.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    private MainActivity.MyOnTouchListener mOnTouchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = ev.getX();
                y1 = ev.getY();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                x2 = ev.getX();
                y2 = ev.getY();

                // Vertical movement is tested before horizontal, so a diagonal swipe counts as
                // vertical when its vertical change exceeds 50 px.
                if (y1 - y2 > 50) {

                } else if (y2 - y1 > 50) {

                } else if (x1 - x2 > 50) {

                } else if (x2 - x1 > 50) {

                }
            }
            // Returns true for every event it receives.
            return true;
        }
    };

    /**
     * The cast is unchecked: the type of the variable being assigned picks T, and a mismatched
     * view type throws ClassCastException at that assignment.
     */
    private <T extends View> T getViewById(int paramInt) {
        return (T) getActivity().findViewById(paramInt);
    }
}
