/*
 * Shows one store page inside this screen. The "type" extra picks the VIP fragment titled "V 卡",
 * and any other value or a missing extra picks the car fragment titled "座驾". The chosen fragment
 * is placed in the frag_content container, and the return button closes the screen.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.fragments.CarMallFragment;
import com.ixravel.xblive.fragments.VipMallFragment;

public class MallFragActivity extends BaseActivity {

	ImageButton ib_return;

	TextView tvTitle;

	VipMallFragment vip_frag;

	CarMallFragment car_frag;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.mall_frag_view);

		initView();
	}

	private void initView() {
		ib_return = (ImageButton) findViewById(R.id.ib_return);

		tvTitle = (TextView) findViewById(R.id.tv_frag_title);

		String type = getIntent().getStringExtra("type");

		if (type != null && type.equals("vip")) {

			tvTitle.setText("V 卡");

			vip_frag = new VipMallFragment();

			switchFragment(vip_frag);

		} else {
			tvTitle.setText("座驾");

			car_frag = new CarMallFragment();

			switchFragment(car_frag);
		}

		ib_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 切换 Fragment
	public void switchFragment(Fragment fragment) {
		// replace removes whatever fragment the container already holds, so a second call swaps
		// the page instead of stacking a new one on top. commit only schedules the change, which
		// the manager applies later on the main thread.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_content, fragment).commit();
	}
}
