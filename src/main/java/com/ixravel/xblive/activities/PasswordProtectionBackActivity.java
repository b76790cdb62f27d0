/*
 * Collects the answer to a security question whose id and text arrive in the launching Intent and
 * posts it with the session id. If the server accepts it, ResetPasswordActivity opens with request
 * code 3. When that screen returns RESULT_OK, this activity also returns RESULT_OK and finishes,
 * so the success passes back to its own caller. onCreate binds views before it attaches listeners
 * and reads data, because both of those steps use the fields that initView fills.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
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
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordProtectionBackActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_pw_pt_back_return;

	private TextView tv_pw_pt; // 安全问题
	private Button btn_back_by_pw_pt; // 重置密码
	private EditText et_forget_verification;// 安全问题答案
	/**
	 * Fallback for questionId when the "questionid" extra is missing; the -1 is then posted as is.
	 */
	private int defaultValue = -1;
	/**
	 * Set once from the Intent in initData and sent with the answer in commit.
	 */
	private int questionId;

	private ImageView iv_clear_answer;// 清除输入答案

	private DialogTools dialogTools;
	private ParamsTools paramsTools;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passord_protection_back);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		ib_pw_pt_back_return = (ImageButton) findViewById(R.id.ib_pw_pt_back_return);
		btn_back_by_pw_pt = (Button) findViewById(R.id.btn_back_by_pw_pt);
		tv_pw_pt = (TextView) findViewById(R.id.tv_pw_pt);
		et_forget_verification = (EditText) findViewById(R.id.et_forget_verification);
		iv_clear_answer = (ImageView) findViewById(R.id.iv_clear_answer);
	}

	private void initListener() {
		ib_pw_pt_back_return.setOnClickListener(this);
		btn_back_by_pw_pt.setOnClickListener(this);
		iv_clear_answer.setOnClickListener(this);
		et_forget_verification.addTextChangedListener(new TextWatcher() {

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
				// Reads the field itself rather than s. INVISIBLE, not GONE, keeps the clear
				// icon's space in the layout while the field is empty.
				String answer = et_forget_verification.getText().toString();
				if (answer != null && !answer.equals("")) {
					iv_clear_answer.setVisibility(View.VISIBLE);
				} else {
					iv_clear_answer.setVisibility(View.INVISIBLE);
				}
			}
		});
	};

	private void initData() {
		dialogTools = new DialogTools(this);
		paramsTools = ParamsTools.getTools();
		Intent intent = getIntent();
		questionId = intent.getIntExtra("questionid", defaultValue);
		String questionName = intent.getStringExtra("name");
		tv_pw_pt.setText(questionName);
	}

	private void commit() {
		String answer = et_forget_verification.getText().toString();
		// Empty text gives a toast and sends nothing; the text is not trimmed, so a
		// whitespace-only answer is still posted.
		if (answer != null && !answer.equals("")) {
			boolean isNetWork = NetworkState.isNetWorkConnected(this);
			if (isNetWork) {
				// Every branch of the handler below cancels this loading animation: success, JSON
				// parse error and HTTP failure.
				dialogTools.displayLoadingAnim(true);
				RequestParams params = new RequestParams();
				params.put("questionid", questionId);
				params.put("answer", answer);
				// The session id travels as a query parameter, not as a cookie or form field.
				HttpUtils.postJsonObject(NetWorkInfo.back_by_secure_url + "?PHPSESSID=" + AppData.sessionID,
						params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									// Code 0 means the answer was accepted; any other value is
									// shown as an error message.
									int successCode = response.getInt("code");
									if (successCode == 0) {
										Intent intent = new Intent(
												PasswordProtectionBackActivity.this,
												ResetPasswordActivity.class);
										intent.putExtra("resetPw", true);
										// Request code 3 is the one onActivityResult waits for.
										startActivityForResult(intent, 3);
									} else {
										// "data" holds a JSON string whose "info" is toasted; for
										// example data = {"info":"wrong answer"} shows "wrong
										// answer". When "data" is empty, the top-level "info" is
										// shown instead.
										String errorString = response
												.getString("data");
										if (errorString != null
												&& !errorString.equals("")) {
											JSONObject errorJson = new JSONObject(
													errorString);
											String error = errorJson
													.getString("info");
											paramsTools.toastMsg(
													PasswordProtectionBackActivity.this,
													error);
										} else {
											paramsTools.toastMsg(
													PasswordProtectionBackActivity.this,
													response.getString("info"));
										}
									}
									// Reached only when parsing succeeds; the catch block cancels
									// the dialog itself.
									dialogTools.cancelAnimDialog();
								} catch (JSONException e) {
									e.printStackTrace();
									dialogTools.cancelAnimDialog();
									new MyToast(PasswordProtectionBackActivity.this,
											getString(R.string.network_fail)).show();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								dialogTools.cancelAnimDialog();
								new MyToast(PasswordProtectionBackActivity.this,
										getString(R.string.network_fail)).show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						});
			} else {
				new MyToast(this, getString(R.string.network_fail)).show();
			}
		} else {
			new MyToast(this, "请先输入验证问题的答案").show();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the reset screen closes this one; a cancel leaves the question
		// open so the user can try again.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			// The Intent is empty; the caller only learns RESULT_OK.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pw_pt_back_return:
			finish();
			break;
		case R.id.iv_clear_answer:
			et_forget_verification.setText("");
			break;
		case R.id.btn_back_by_pw_pt:
			commit();
			break;
		default:
			break;
		}
	}

}
