/*
 * Shows a two-tab screen that switches between a week fragment and a more fragment inside
 * R.id.fragment_container. onCreate reads the url extra, then either reuses the fragments the
 * manager already holds under their tags or adds new ones. It starts with the week tab shown. Each
 * tab click opens a new transaction that hides one fragment, shows the other and restyles both tab
 * headers; the search icon opens SearchAnchorActivity instead.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.fragments.MoreFragment;
import com.ixravel.xblive.fragments.WeekFragment;

/**
 * 本周排行和更多排行
 */

public class Rank3Activity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_week, ll_more;
	private TextView tv_week, tv_more;
	private View view_week, view_more;
	private FragmentManager fragmentManager;
	private WeekFragment weekFragment;
	private MoreFragment moreFragment;
	/**
	 * Replaced by a fresh transaction in onCreate and on every click, because a committed
	 * transaction cannot be committed again.
	 */
	private FragmentTransaction transaction;
	private String url;
	private ImageView imagV_search_anchor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank3);
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		url = bundle.getString("url");
		Bundle bundlefragment = new Bundle();

		bundlefragment.putString("url", url);
		// Runs on the fresh instance created in initView, before any transaction has added it.
		weekFragment.setArguments(bundle);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// After recreation the manager already holds the tagged fragments. Reusing them instead of
		// the instances from initView means each tag is added only once, so the container does not
		// stack duplicate fragments.
		WeekFragment restoredWeek = (WeekFragment) fragmentManager.findFragmentByTag("WeekFragment");
		MoreFragment restoredMore = (MoreFragment) fragmentManager.findFragmentByTag("MoreFragment");
		if (restoredWeek != null) {
			weekFragment = restoredWeek;
		} else {
			transaction.add(R.id.fragment_container, weekFragment, "WeekFragment");
		}
		if (restoredMore != null) {
			moreFragment = restoredMore;
		} else {
			transaction.add(R.id.fragment_container, moreFragment, "MoreFragment");
		}
		// Both fragments stay added. Switching tabs only toggles visibility, so each fragment
		// keeps its state while hidden.
		transaction.show(weekFragment).hide(moreFragment).commit();
	}

	private void initView() {
		ll_week = (LinearLayout) getViewById(R.id.ll_week);
		ll_more = (LinearLayout) getViewById(R.id.ll_more);
		tv_week = (TextView) getViewById(R.id.tv_week);
		tv_more = (TextView) getViewById(R.id.tv_more);
		view_week = getViewById(R.id.view_week);
		view_more = getViewById(R.id.view_more);
		imagV_search_anchor = getViewById(R.id.imagV_search_anchor);

		weekFragment = new WeekFragment();
		moreFragment = new MoreFragment();

		ll_week.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		imagV_search_anchor.setOnClickListener(this);

		// Matches the selected styling that onClick gives the week tab, since onCreate shows the
		// week fragment first.
		tv_week.setTextColor(getResources().getColor(R.color.machi_FF824C));
		view_week.setBackgroundColor(getResources().getColor(
				R.color.machi_FF824C));

		tv_week.setTextSize(15);
	}

	@Override
	public void onClick(View v) {
		// A new transaction is opened for every click. It is committed at the end even for the
		// search icon, where it carries no operations.
		transaction = fragmentManager.beginTransaction();

		switch (v.getId()) {
		case R.id.imagV_search_anchor:
			Intent intent = new Intent(getApplicationContext(), SearchAnchorActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_week:
			tv_week.setTextColor(getResources().getColor(R.color.machi_FF824C));
			tv_more.setTextColor(getResources().getColor(R.color.machi_7c7c80));
			view_week.setBackgroundColor(getResources().getColor(
					R.color.machi_FF824C));
			view_more.setBackgroundColor(getResources().getColor(
					R.color.machi_7c7c80));
			// The selected tab gets 15sp and machi_FF824C, the other gets 14sp and machi_7c7c80;
			// the ll_more case mirrors this.
			tv_week.setTextSize(15);
			tv_more.setTextSize(14);
			transaction.hide(moreFragment).show(weekFragment);
			break;
		case R.id.ll_more:
			tv_week.setTextColor(getResources().getColor(R.color.machi_7c7c80));
			tv_more.setTextColor(getResources().getColor(R.color.machi_FF824C));
			view_week.setBackgroundColor(getResources().getColor(
					R.color.machi_7c7c80));
			view_more.setBackgroundColor(getResources().getColor(
					R.color.machi_FF824C));
			tv_more.setTextSize(15);
			tv_week.setTextSize(14);
			transaction.hide(weekFragment).show(moreFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

}
