/*
 * Shows the online service web page in a WebView with JavaScript and DOM storage turned on, loaded
 * from root_url with the session id as a query parameter. Back, from the title bar or the system,
 * first steps back through the page history and leaves the screen only when no history is left.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.HtmlWebViewClient;
import com.ixravel.xblive.tools.NetWorkInfo;

/**
 * 在线客服网页
 */
public class ServiceWebActivity extends BaseActivity {

	private WebView wv_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_web);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the title-bar back button also steps through the
				// web history first.
				onBackPressed();
			}
		});
		wv_service = (WebView) findViewById(R.id.wv_service);
		wv_service.getSettings().setJavaScriptEnabled(true);
		wv_service.getSettings().setDomStorageEnabled(true);
		wv_service.setWebViewClient(new HtmlWebViewClient(this));
		wv_service.loadUrl(NetWorkInfo.root_url + "/web/service.html?PHPSESSID=" + AppData.sessionID);
	}

	@Override
	public void onBackPressed() {
		if (wv_service.canGoBack()) {
			wv_service.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		wv_service.destroy();
		super.onDestroy();
	}
}
