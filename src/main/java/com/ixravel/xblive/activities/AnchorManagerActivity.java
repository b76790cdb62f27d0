/*
 * Anchor back-office screen with three tabbed lists, each an AnchorManagerFragment that differs
 * only in its "type" argument and title. The anchor bean comes from the saved state on recreation
 * and from the launching intent otherwise. It must be read before initFragments because every
 * fragment's arguments carry its room id. initView binds a fixed indicator to the ViewPager
 * through a pager adapter over mFragmentList, and refreshAllFragment reloads all three lists.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AnchorManagerViewPagerAdapter;
import com.ixravel.xblive.entity.AnchorDetailBean;
import com.ixravel.xblive.fragments.AnchorManagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播后台界面
 */
public class AnchorManagerActivity extends BaseActivity implements View.OnClickListener{

	private FixedIndicatorView mIndicator;
	private ViewPager mViewPager;
	private AnchorDetailBean mAnchorDetail;//主播信息
	private IndicatorViewPager indicatorViewPager;
	private AnchorManagerViewPagerAdapter mViewPagerAdapter;
	
	/**
	 * Tab order follows insertion order: all, 7 days, 30 days.
	 */
	private List<AnchorManagerFragment> mFragmentList = new ArrayList<AnchorManagerFragment>();

	private AnchorManagerFragment mFragmentAll;//全部fragment
	private AnchorManagerFragment mFragment7Day;//7天未登录的fragment
	private AnchorManagerFragment mFragment1Month;//1月未登录的fragment
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchormanager);
		if(savedInstanceState != null)
		{
			// On recreation the saved bean is used instead of the intent extras.
			proccessExtras(savedInstanceState);
		}
		else
		{
			proccessExtras(getIntent().getExtras());
		}
		initFragments();
		
		initView();
	}

	/**
	 * 初始化所有的fragment
	 */
	private void initFragments()
	{
		mFragmentAll = new AnchorManagerFragment();
		mFragment7Day = new AnchorManagerFragment();
		mFragment1Month = new AnchorManagerFragment();
		
		// Type codes do not follow tab order: the all tab uses 1, the 7-day tab 3 and the 30-day
		// tab 2.
		mFragmentAll.setArguments(getBundle(1));
		mFragment7Day.setArguments(getBundle(3));
		mFragment1Month.setArguments(getBundle(2));
		
		mFragmentAll.setTitle("全部");
		mFragment7Day.setTitle("7天未登录");
		mFragment1Month.setTitle("30天未登录");
		
		// Cleared first so a repeated call does not add duplicate tabs.
		mFragmentList.clear();
		mFragmentList.add(mFragmentAll);
		mFragmentList.add(mFragment7Day);
		mFragmentList.add(mFragment1Month);
		
		findViewById(R.id.imagBtn_return).setOnClickListener(this);
	}

	private Bundle getBundle(int type)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		// Requires mAnchorDetail to be non-null, so an anchorInfo parcel must have been supplied
		// by this point.
		bundle.putString("roomId", mAnchorDetail.getRoomId());
		return bundle;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so proccessExtras can restore the bean when the activity is recreated.
		outState.putParcelable("anchorInfo", mAnchorDetail);
	}
	
	private void initView()
	{
		mIndicator = (FixedIndicatorView)findViewById(R.id.indicator);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		// A limit of 2 keeps both other tabs alive beside the visible one, so with three tabs no
		// fragment is torn down when switching.
		mViewPager.setOffscreenPageLimit(2);
		
		mIndicator.setScrollBar(new LayoutBar(this, R.layout.layout_slidebar, ScrollBar.Gravity.CENTENT_BACKGROUND));
		// Tab text switches between white and base_color as the selection moves, with the slide
		// bar layout drawn behind the selected tab.
		mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.white, R.color.base_color));

		indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
		mViewPagerAdapter = new AnchorManagerViewPagerAdapter(getSupportFragmentManager(), this, mFragmentList);
		
		indicatorViewPager.setAdapter(mViewPagerAdapter);
	}
	
	private void proccessExtras(Bundle bundle)
	{
		// A null bundle leaves mAnchorDetail unset.
		if(bundle != null)
		{
			mAnchorDetail = bundle.getParcelable("anchorInfo");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.imagBtn_return:
				finish();
				break;
		}
	}

	/**
	 * 刷新三个列表
	 */
	public void refreshAllFragment()
	{
		// Each fragment reloads its own list, in the order all, 7-day, 30-day.
		for(AnchorManagerFragment f : mFragmentList)
		{
			f.refreshManagerList();
		}
	}
}
