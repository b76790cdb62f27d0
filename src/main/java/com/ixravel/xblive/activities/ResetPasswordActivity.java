/*
 * Screen for setting or resetting the account password; the "resetPw" extra picks between the two
 * modes. onCreate reads that flag first, then finds the views, attaches the listeners and adjusts
 * the title, in that order. Pressing the confirm button runs commit(), which checks both fields
 * locally and, only if every check passes, posts the MD5 hash of the password with the session id.
 * Success closes the screen with RESULT_OK, while any other server code shows the server's
 * message. Each clear icon is visible only while its field holds text.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 *
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton iv_back;
	private TextView tv_title_pw;
	private TextView tv_tip_reset_pw;
	private Button btn_reset_pw_determine;
	private EditText et_reset_pw;
	private EditText et_reset_pw_again;
	private ImageView iv_clear_new_pw;
	private ImageView iv_clear_again_pw;

	private DialogTools dialogTools;
	private ParamsTools paramsTools;
	private MethodTools methodTools;

	/**
	 * Mode flag: true means reset, false (the default when the extra is absent) means first-time
	 * set; it selects the title, URL, parameter name and success message.
	 */
	boolean reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);

		// Must be read before initData(), which uses it to change the title.
		reset = getIntent().getBooleanExtra("resetPw", false);

		initView();
		initListener();
		// Runs after initView() because it writes to tv_title_pw and tv_tip_reset_pw, which must
		// already be found.
		initData();
	}

	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.ib_return_reset);
		tv_title_pw = (TextView)findViewById(R.id.tv_title_pw);
		tv_tip_reset_pw = (TextView)findViewById(R.id.tv_tip_reset_pw);
		btn_reset_pw_determine = (Button) findViewById(R.id.btn_reset_pw_determine);
		et_reset_pw = (EditText) findViewById(R.id.et_reset_pw);
		et_reset_pw_again = (EditText) findViewById(R.id.et_reset_pw_again);
		iv_clear_new_pw = (ImageView) findViewById(R.id.iv_clear_new_pw);
		iv_clear_again_pw = (ImageView) findViewById(R.id.iv_clear_again_pw);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		btn_reset_pw_determine.setOnClickListener(this);
		iv_clear_new_pw.setOnClickListener(this);
		iv_clear_again_pw.setOnClickListener(this);

		et_reset_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the clear icon with INVISIBLE, so the icon keeps its layout
				// space; any text shows it.
				String newPW = et_reset_pw.getText().toString();
				if (newPW == null || newPW.equals("")) {
					iv_clear_new_pw.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_new_pw.setVisibility(View.VISIBLE);
				}
			}
		});

		et_reset_pw_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same toggle as the first field, applied to the confirm field and its own clear
				// icon.
				String newPW = et_reset_pw_again.getText().toString();
				if (newPW == null || newPW.equals("")) {
					iv_clear_again_pw.setVisibility(View.INVISIBLE);
				} else {
					iv_clear_again_pw.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initData() {
		dialogTools = new DialogTools(this);
		paramsTools = ParamsTools.getTools();
		methodTools = new MethodTools();

		// Set mode renames the title and removes the reset tip with GONE so it takes no space;
		// reset mode keeps the layout defaults.
		if(!reset){
			tv_title_pw.setText(getString(R.string.set_password));
			tv_tip_reset_pw.setVisibility(View.GONE);
		}

	}

	/**
	 * Checks run in order and only the first failure shows a toast, with no request sent; e.g.
	 * "abc12" typed twice fails the length check (5 < 6) before the match check is reached.
	 */
	private void commit() {
		final String newPW = et_reset_pw.getText().toString();
		String againPW = et_reset_pw_again.getText().toString();

		// 判断是否输入了密码
		if (newPW == null || newPW.equals("")) {
			new MyToast(this, getResources().getString(R.string.input_password))
					.show();
		}
		// 判断是否输入了确定密码
		else if (againPW == null || againPW.equals("")) {
			new MyToast(this, getResources().getString(R.string.input_determine_pw))
					.show();
		}
		// 判断输入的密码长度
		else if (newPW.length() < 6) {
			new MyToast(this, getResources().getString(R.string.pw_length_too_short))
					.show();
		}
		// 判断输入的密码长度
		else if (newPW.length() > 18) {
			new MyToast(this, getResources().getString(R.string.pw_length_too_long))
					.show();
		}
		// 判断密码是否相等
		else if (!newPW.equals(againPW)) {
			new MyToast(this, getResources().getString(R.string.two_password))
					.show();
		} else {
			// 联网提交密码
			boolean isNetWork = NetworkState.isNetWorkConnected(this);
			// Without a connection nothing is posted and no loading dialog is shown.
			if (isNetWork) {
				dialogTools.displayLoadingAnim(false);

				// againPW equals newPW at this point, so hashing either one gives the same value.
				String md5PW = methodTools.getMD5(againPW);

				RequestParams params = new RequestParams();
				String url;
				// Reset sends the hash as "newPwd" to the reset URL; set mode sends it as
				// "password" to the set URL.
				if(reset){
					url = NetWorkInfo.reset_password_url;
					params.put("newPwd",md5PW);
				}else{
					url = NetWorkInfo.set_password_url;
					params.put("password",md5PW);
				}
				// The session id travels as the PHPSESSID query parameter on the URL, not in the
				// body.
				HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
												  Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);

								try {
									int successCode = response.getInt("code");
									// Code 0 means success; any other code shows the server's
									// "info" text and keeps the screen open for another try.
									if (successCode == 0) {
										if(reset){
											new MyToast(ResetPasswordActivity.this, "密码重置成功，请重新登录").show();
										}else{
											new MyToast(ResetPasswordActivity.this, "设置密码成功").show();
										}

										Intent intent = new Intent();
										// RESULT_OK lets the calling screen know the password
										// changed before this one finishes.
										setResult(RESULT_OK, intent);
										finish();
									} else {
										paramsTools.toastMsg(
												ResetPasswordActivity.this,
												response.getString("info"));

									}
									// 停止圆圈
									dialogTools.cancelAnimDialog();

								} catch (JSONException e) {
									e.printStackTrace();
									// 停止圆圈
									dialogTools.cancelAnimDialog();
									new MyToast(ResetPasswordActivity.this, "请求失败，请重试").show();
								}
							}

							@Override
							public void onFailure(int statusCode,
												  Header[] headers, Throwable throwable,
												  JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								// 网络请求失败
								// 停止圆圈
								dialogTools.cancelAnimDialog();
								new MyToast(ResetPasswordActivity.this, "请求失败，请重试").show();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								// A non-JSON failure body goes to the JSON overload with null, so
								// both failure kinds close the dialog and show the same toast.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			} else {
				new MyToast(this, getString(R.string.network_not_used)).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_return_reset:
			finish();
			break;
		// 确定重置密码
		case R.id.btn_reset_pw_determine:
			commit();
			break;
		// 清除ET的内容
		case R.id.iv_clear_new_pw:
			// Emptying the field triggers afterTextChanged, which hides the matching clear icon.
			et_reset_pw.setText("");
			break;
		case R.id.iv_clear_again_pw:
			et_reset_pw_again.setText("");
			break;
		}
	}
}
