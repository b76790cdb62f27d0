/*
 * Lets the user bind a phone number to the account, or unbind the current one, depending on
 * whether the launching intent carries a non-empty "telephone" extra. Tapping send code starts a
 * one-second countdown on a worker thread and then requests an SMS code over HTTP. The worker and
 * the UI share timerCount, guarded by the activity's monitor, and the worker reports each tick to
 * the main thread through countDownHandler. Tapping the main button locks it with isCommit(true)
 * and posts either the phone and code (bind) or just the code (unbind). On success it returns
 * RESULT_OK to the caller and finishes.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

public class BindMobilePhoneActivity extends BaseActivity implements View.OnClickListener {

	private DialogTools dialogTools;
	private MethodTools methodTools; // 方法工具类
	private ImageButton ib_back_return; // 返回按钮
	private Button btn_back_by_phone; // 绑定/解绑按钮
	private EditText et_forget_account; // 账号输入框
	/**
	 * Last number accepted by commitSendVerification; the commit methods read the input field
	 * again rather than this value.
	 */
	String mobilePhone = null;

	private Button btn_send_code; // 发送验证码
	private Button btn_count_down; // 倒计时
	private ImageView iv_clear_code; // 清除验证码按钮
	private EditText et_forget_verification; // 验证码输入框
	private TextView tv_title_back; // 界面title
	private ParamsTools paramsTools;

	@Override
	protected void onDestroy() {
		// Makes the worker loop exit at its next locked check, so the thread outlives the screen
		// by at most one sleep.
		endCountDown();
		// Drops tick messages already queued, so handleMessage cannot touch the views after
		// destruction.
		countDownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Ends the count-down loop; holds the same lock as the worker's decrement. */
	private synchronized void endCountDown() {
		// The worker checks timerCount while holding this same monitor, so -1 set here makes it
		// break before decrementing or posting; no further ticks reach the handler.
		timerCount = stopCountDown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_phone_back);
		methodTools = new MethodTools();
		dialogTools = new DialogTools(this);
		paramsTools = ParamsTools.getTools();
		initView();
		initListener();
	}

	/** 设置View */
	private void initView() {
		ib_back_return = (ImageButton) findViewById(R.id.ib_back_return);
		btn_back_by_phone = (Button) findViewById(R.id.btn_back_by_phone);
		et_forget_account = (EditText) findViewById(R.id.et_forget_account);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		// A non-empty extra means a number is already bound and the screen works in unbind mode;
		// null or empty selects bind mode. onClick and commitSendVerification repeat the same
		// test.
		telephone = getIntent().getStringExtra("telephone");
		if (TextUtils.isEmpty(telephone)) {
			btn_back_by_phone.setText(getResources().getString(R.string.bind));
			tv_title_back.setText(getResources().getString(
					R.string.bind_phone));
			et_forget_account.setClickable(true);
			et_forget_account.setFocusable(true);
		} else {
			btn_back_by_phone.setText(getResources().getString(
					R.string.unbinding));
			tv_title_back.setText(getResources().getString(
					R.string.unbind_phone));
			et_forget_account.setText(telephone);
			et_forget_account.setEnabled(false);
		}
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_count_down = (Button) findViewById(R.id.btn_count_down);

		iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
		et_forget_verification = (EditText) findViewById(R.id.et_forget_verification);
		et_forget_verification.setHint(getResources().getString(
				R.string.hint_phone_msg));

	}

	/** 设置监听器 */
	private void initListener() {
		ib_back_return.setOnClickListener(this);
		tv_title_back.setOnClickListener(this);
		btn_back_by_phone.setOnClickListener(this);
		iv_clear_code.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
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
				// Shows the clear icon once any code is typed; nothing here hides it again.
				if (s.toString().length() > 0) {
					iv_clear_code.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 隐藏发送验证码按钮并显示倒计时 */
	private void hideSendCodeButton() {
		btn_send_code.setVisibility(View.GONE);
		btn_count_down.setVisibility(View.VISIBLE);
		btn_count_down.setClickable(false);
	}

	/**
	 * Only warns with a toast when no connection is found; callers go on to send their request
	 * either way.
	 */
	private void netWorkFail() {
		// 网络是否可用
		boolean isNetWork = NetworkState.isNetWorkConnected(this);
		if (!isNetWork) {
			new MyToast(this, getString(R.string.network_not_used)).show();
		}
	}

	/**
	 * Seconds left, written by the worker and by the main thread in restore and endCountDown;
	 * volatile lets the worker's while test see main-thread writes.
	 */
	private volatile int timerCount = 60;
	/**
	 * Value stored by endCountDown to stop the worker; being negative it fails both the loop test
	 * and the locked check.
	 */
	private int stopCountDown = -1;
	/**
	 * Created on the main thread with the default constructor, so it runs on the main looper and
	 * may update views.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the value right after the decrement; when it reaches 0 after 60 ticks,
			// restore brings back the send button and resets timerCount to 60.
			if (msg.arg1 < 1) {
				restore();
			} else {
				// Shows the field rather than arg1; after the first tick both are 59.
				btn_count_down.setText("" + timerCount);
			}
		}
	};

	/** 发送验证码倒计时 */
	private void countDownThread() {
		hideSendCodeButton();
		new Thread() {
			public void run() {
				super.run();
				// Each pass sleeps a second and then decrements, so from 60 the last message (arg1
				// = 0) arrives about 60 seconds later.
				while (timerCount > 0) {
					try {
						Thread.sleep(1000);
						Message msg = new Message();
						// Same monitor as endCountDown, so a stop request cannot land between the
						// check and the decrement.
						synchronized (BindMobilePhoneActivity.this) {
							if (timerCount <= 0) {
								break;
							}
							timerCount--;
							msg.arg1 = timerCount;
						}
						msg.what = 0;
						countDownHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						// An interrupt only skips the current tick; the loop keeps running while
						// timerCount is positive.
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 发送绑定验证码 */
	private void sendVerification(String phone) {
		netWorkFail();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The session ID is concatenated into the URL as a PHPSESSID query parameter, while the
		// phone goes in RequestParams.
		HttpUtils.getJSON(BindMobilePhoneActivity.this,
				NetWorkInfo.bind_phone_code_url + "?" + "PHPSESSID="
						+ AppData.sessionID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Code 0 means the SMS was sent and the countdown keeps running; any
							// other code is an error.
							int successCode = response.getInt("code");
							if (successCode != 0) {
								// Errors come in two shapes: a non-empty data field holding JSON
								// text whose info is shown, or an empty data with the message in
								// the top-level info. A missing key throws JSONException, which is
								// only logged.
								String errorString = response.getString("data");
								if (!(errorString == null)
										&& !errorString.equals("")) {
									JSONObject errorObject = new JSONObject(
											errorString);
									String error = errorObject.getString("info");
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this, error);
								} else {
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this,
											response.getString("info"));
								}
								// restore sets timerCount to 60 and endCountDown then overwrites
								// it with -1, so the worker stops while the send button comes
								// back. Reversing the two would leave the worker counting down
								// from 60.
								restore();
								endCountDown();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						restore();
						endCountDown();
						new MyToast(BindMobilePhoneActivity.this,
								getString(R.string.connect_fail)).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/** 发送解绑验证码 */
	private void sendUnbindingVerification(String phone) {
		netWorkFail();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		HttpUtils.getJSON(BindMobilePhoneActivity.this,
				NetWorkInfo.unbind_phone_code_url + "?" + "PHPSESSID="
						+ AppData.sessionID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int successCode = response.getInt("code");
							if (successCode != 0) {
								String errorString = response.getString("data");
								if (!(errorString == null)
										&& !errorString.equals("")) {
									JSONObject errorObject = new JSONObject(
											errorString);
									String error = errorObject.getString("info");
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this, error);
								} else {
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this,
											response.getString("info"));
								}
								endCountDown();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						endCountDown();
						new MyToast(BindMobilePhoneActivity.this,
								getString(R.string.connect_fail)).show();
					}
				});
	}

	private void commitSendVerification() {
		String mobile = et_forget_account.getText().toString();
		// An empty field re-enables the send button and starts no countdown.
		if (mobile == null || mobile.equals("")) {
			new MyToast(this, getString(R.string.input_mobilphone)).show();
			btn_send_code.setClickable(true);
			return;
		}
		mobilePhone = mobile;
		// 规则验证
		if (TextUtils.isEmpty(telephone)) {
			boolean isMobilePhone = methodTools.isMobile(mobilePhone);
			if (!isMobilePhone) {
				new MyToast(this, getString(R.string.input_valid_phone_number))
						.show();
				return;
			}
			// The button is disabled and the countdown started before the request, so a slow
			// network cannot allow a second tap. The bind callbacks call restore on error to undo
			// this.
			btn_send_code.setClickable(false);
			countDownThread();
			sendVerification(mobilePhone);
		} else {
			btn_send_code.setClickable(false);
			countDownThread();
			sendUnbindingVerification(mobilePhone);
		}
	}

	private void commitBindPhone() {
		final String mobile = et_forget_account.getText().toString();
		// Each early return calls isCommit(false) because onClick locked the button before calling
		// here. Requests that are actually sent unlock it in onFinish.
		if (mobile.equals("")) {
			isCommit(false);
			new MyToast(this, getString(R.string.input_mobilphone)).show();
			return;
		}

		String verificationCode = et_forget_verification.getText().toString();
		if (verificationCode == null || verificationCode.equals("")) {
			isCommit(false);
			new MyToast(this, getString(R.string.input_verification_code))
					.show();
			return;
		}
		netWorkFail();
		dialogTools.displayLoadingAnim(false);
		RequestParams params = new RequestParams();
		params.put("phone", mobile);
		params.put("smsCode", verificationCode);
		HttpUtils.postJsonObject(NetWorkInfo.bind_phone_url + "?" + "PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						// Masks the middle four digits for the caller, so 13812345678 becomes
						// 138****5678. mobile needs at least 11 characters or substring throws,
						// and anything past the 11th is dropped.
						String start = mobile.subSequence(0, 3).toString();
						String middle = mobile.substring(3, 7);
						String end = mobile.substring(7, 11);
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(start);
						sBuffer.append(middle.replace(middle, "****"));
						sBuffer.append(end);
						Intent data = new Intent();
						data.putExtra("mobile", sBuffer.toString());
						setResult(RESULT_OK, data);
						new MyToast(BindMobilePhoneActivity.this,
								getString(R.string.binding_success)).show();
						finish();
					} else {
						String errorString = response.getString("data");
						if (!(errorString == null) && !errorString.equals("")) {
							JSONObject errorObject = new JSONObject(errorString);
							String error = errorObject.getString("info");
							paramsTools.toastMsg(BindMobilePhoneActivity.this,
									error);
						} else {
							paramsTools.toastMsg(BindMobilePhoneActivity.this,
									response.getString("info"));
						}
					}
					// Reached on both code branches. The catch below handles a malformed response
					// by closing the dialog and showing a connection error.
					dialogTools.cancelAnimDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					dialogTools.cancelAnimDialog();
					new MyToast(BindMobilePhoneActivity.this,
							getString(R.string.connect_fail)).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialogTools.cancelAnimDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure and unlocks the button pressed in onClick.
				isCommit(false);
			}
		});

	}

	private void commitUnBindPhone() {
		String verificationCode = et_forget_verification.getText().toString();
		if (verificationCode == null || verificationCode.equals("")) {
			isCommit(false);
			new MyToast(this, getString(R.string.input_verification_code))
					.show();
			return;
		}
		netWorkFail();
		dialogTools.displayLoadingAnim(false);
		RequestParams params = new RequestParams();
		// Unbinding sends only the SMS code; the bound number is not part of the request.
		params.put("smsCode", verificationCode);
		HttpUtils.postJsonObject(NetWorkInfo.unbind_phone_url + "?"
				+ "PHPSESSID=" + AppData.sessionID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								new MyToast(BindMobilePhoneActivity.this,
										getString(R.string.unbinding_sucess))
										.show();
								setResult(RESULT_OK);
								finish();
							} else {
								String errorString = response.getString("data");
								if (!(errorString == null)
										&& !errorString.equals("")) {
									JSONObject errorObject = new JSONObject(
											errorString);
									String error = errorObject.getString("info");
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this, error);
								} else {
									paramsTools.toastMsg(
											BindMobilePhoneActivity.this,
											response.getString("info"));
								}
							}
							dialogTools.cancelAnimDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							dialogTools.cancelAnimDialog();
							new MyToast(BindMobilePhoneActivity.this,
									getString(R.string.connect_fail)).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						dialogTools.cancelAnimDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isCommit(false);
					}
				});
	}

	/**
	 * Number passed in by the launching intent. It is read once in initView and from then on
	 * selects bind or unbind mode.
	 */
	String telephone = null;

	/**
	 * true marks a request in progress by recolouring and disabling the main button; false
	 * restores its drawable background and clickability.
	 */
	private void isCommit(boolean isCommit) {
		if (isCommit) {
			btn_back_by_phone
					.setBackgroundColor(getResources().getColor(
							R.color.machi_b5164e));
			btn_back_by_phone.setClickable(false);
		} else {
			btn_back_by_phone.setBackgroundResource(R.drawable.btn_bg_back_pw);
			btn_back_by_phone.setClickable(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back_by_phone:
			// Locks the button before validation. Both commit methods unlock it when validation
			// fails and in the request's onFinish.
			isCommit(true);
			if (TextUtils.isEmpty(telephone)) {
				et_forget_account.setFocusable(true);
				et_forget_account.setClickable(true);
				commitBindPhone();
			} else {
				commitUnBindPhone();
			}
			break;
		case R.id.ib_back_return:
			finish();
			break;
		case R.id.btn_send_code:
			commitSendVerification();
			et_forget_verification.requestFocus();

			break;
		case R.id.iv_clear_code:
			et_forget_verification.setText("");
			break;
		}
	}

	private void restore() {
		btn_count_down.setVisibility(View.GONE);
		// Resets the label so the next countdown starts from 60 rather than the last number shown.
		btn_count_down.setText("60");
		btn_send_code.setVisibility(View.VISIBLE);
		btn_send_code.setText(getResources().getString(
				R.string.send_verification_code));
		btn_send_code.setClickable(true);
		// Rearms the counter for the next countDownThread, whose loop runs only while it is
		// positive.
		timerCount = 60;
	}
}
