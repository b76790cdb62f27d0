/*
 * Shows a list of new friends whose footer holds a grid of people the user may be interested in,
 * each filled by its own adapter. initView runs first because it attaches the header and footer
 * and finds the grid that initData fills.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.NewFriendsAdapter;
import com.ixravel.xblive.adapter.PeopleInterestedAdapter;
import com.ixravel.xblive.view.ScrollGridView;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_return_friends;
	private ListView lv_new_friends;
	private ScrollGridView gv_people_interested;// 可能感兴趣的人
	private View headerView;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friends);
		initView();// 初始化控件
		initListener();// 初始化监听
		initData();// 初始化数据
	}

	// 初始化控件
	private void initView() {
		ib_return_friends = (ImageButton) findViewById(R.id.ib_return_friends);
		lv_new_friends = (ListView) findViewById(R.id.lv_new_friends);
		headerView = LayoutInflater.from(this).inflate(R.layout.new_friends_header_view, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.new_friends_footer_view, null);
		// Header and footer are added before setAdapter in initData, which older ListView versions
		// require.
		lv_new_friends.addHeaderView(headerView);
		lv_new_friends.addFooterView(footerView);
		// The grid lives in the footer layout, so it is looked up on footerView, not on the
		// activity's content view.
		gv_people_interested = (ScrollGridView) footerView.findViewById(R.id.gv_people_interested);
	}

	// 初始化监听
	private void initListener() {
		ib_return_friends.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		 NewFriendsAdapter newFriendsAdapter = new NewFriendsAdapter(this);
		 lv_new_friends.setAdapter(newFriendsAdapter);
		
		 PeopleInterestedAdapter peopleAdapter = new PeopleInterestedAdapter(this);
		 gv_people_interested.setAdapter(peopleAdapter);
	}

	@Override
	public void onClick(View view) {
		// Only the back button has this listener, so any other id falls to default and does
		// nothing.
		switch (view.getId()) {
		case R.id.ib_return_friends:// 返回
			 finish();
			break;

		default:
			break;
		}
	}

}
