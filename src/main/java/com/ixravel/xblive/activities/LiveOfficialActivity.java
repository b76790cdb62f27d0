/*
 * Sets the live_official layout as its content when created and does no other setup.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.LiveOfficialAdapter;

public class LiveOfficialActivity extends BaseActivity {
    private LiveOfficialAdapter mdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_official);
		
	}
}
