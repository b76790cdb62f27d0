/*
 * Activity that closes itself as soon as it is created.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;

public class ExitActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}	
}
