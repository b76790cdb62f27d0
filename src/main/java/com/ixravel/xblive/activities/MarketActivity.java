/*
 * Hosts the MallActivity fragment under a back button that finishes the screen.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;

import com.ixravel.xblive.R;

/**
 * 商城（道具市场）：V卡与座驾两页的商城界面，带返回键
 */
public class MarketActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adding only on first creation avoids a second copy on top of the fragment that the
		// manager restores after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.market_content, new MallActivity()).commit();
		}
	}
}
