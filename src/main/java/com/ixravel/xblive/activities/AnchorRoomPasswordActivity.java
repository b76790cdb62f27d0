/*
 * Edits the anchor room's password. The toggle and text field start from the anchor bean passed in
 * as anchorInfo, and save posts both through NetServiceAPI.roomPwd. On success the screen closes;
 * on error the server's info message is shown as a toast and the screen stays open. The bean is
 * kept across recreation through onSaveInstanceState.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.AnchorDetailBean;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;

/**
 * 主播房间设置密码界面
 */
public class AnchorRoomPasswordActivity extends BaseActivity implements View.OnClickListener{

	private CheckBox mCheckBoxUserPw;
	private EditText mEditTextPwd;
	private Button mButtonSave;
	private AnchorDetailBean mAnchorDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchorpassword);
		if(savedInstanceState != null)
		{
			proccessExtras(savedInstanceState);
		}
		else
		{
			proccessExtras(getIntent().getExtras());
		}
		
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("anchorInfo", mAnchorDetail);
	}

	private void proccessExtras(Bundle bundle)
	{
		// Expects a non-null bundle holding anchorInfo, since initData reads the bean straight
		// after.
		mAnchorDetail = bundle.getParcelable("anchorInfo");
	}
	
	private void initData()
	{
		// The box starts checked unless usePwd is exactly "未设置".
		mCheckBoxUserPw.setChecked(!mAnchorDetail.getUsePwd().equals("未设置"));
		mEditTextPwd.setText(mAnchorDetail.getRoomPwd());
	}
	
	private void initView()
	{
		mButtonSave = (Button)findViewById(R.id.btn_save);
		mCheckBoxUserPw = (CheckBox)findViewById(R.id.checkbox_use_pwd);
		mEditTextPwd = (EditText)findViewById(R.id.edit_pwd);
		
		mButtonSave.setOnClickListener(this);
		findViewById(R.id.imagBtn_return).setOnClickListener(this);
	}
	
	/**
	 * 请求设置房间密码
	 */
	private void requestSetPwd()
	{
		// The checkbox maps to 1 or 0, and the text is sent as typed even when the box is
		// unchecked.
		NetServiceAPI.roomPwd(this,mCheckBoxUserPw.isChecked() ? 1 : 0,mEditTextPwd.getText().toString(),new NetCallback<String>(){
			@Override
			public void onSuccess(int statusCode, ResultResponse<String> data) {
				// The screen closes only after success, so a failed request leaves the form open
				// for another try.
				AnchorRoomPasswordActivity.this.finish();
			}

			@Override
			public void onError(int statusCode,ResultResponse<String> errorResponse) {
				super.onError(statusCode, errorResponse);
				new MyToast(AnchorRoomPasswordActivity.this, errorResponse.getInfo()).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_save:
				requestSetPwd();
				break;
			case R.id.imagBtn_return:
				finish();
				break;
		}
	}
}
