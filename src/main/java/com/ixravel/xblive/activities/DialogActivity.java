/*
 * Shows the "content" extra in a message dialog and finishes when that dialog is dismissed, so the
 * activity lives only as long as the dialog.
 */
package com.ixravel.xblive.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ixravel.xblive.tools.DialogTools;

/**
 * 推送消息（签到提醒）以对话框显示，关闭对话框即结束
 */
public class DialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new DialogTools(this).displayMessage(getIntent().getStringExtra("content"))
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
	}
}
