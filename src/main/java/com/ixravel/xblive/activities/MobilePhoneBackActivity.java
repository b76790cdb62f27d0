/*
 * Recovers an account by phone: the number passed in the "telephone" extra is shown read-only, and
 * the user can request a verification code and then submit it. Requesting a code starts a
 * 60-second countdown on a background thread, which posts each tick to a main-thread handler. A
 * failed request restores the send button and stops that thread through the shared timerCount
 * field. A six-character code is posted with the session id, and if it is accepted
 * ResetPasswordActivity opens with request code 3. When that screen returns OK, this one also
 * finishes with OK.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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

public class MobilePhoneBackActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back_return;
	private Button btn_back_by_phone;
	private EditText et_forget_account;
    private EditText et_forget_verification;
	private DialogTools dialogTools;
	private ParamsTools paramsTools;
	
	private int BUTTON_WIDTH = 64;
	private int BUTTON_HEIGHT = 64;

	private Button btn_send_code;
	private Button btn_count_down;
	
	/**
	 * Seconds left in the countdown. The countdown thread decrements it, the handler reads it for
	 * the button label, and restore() refills it to 60.
	 */
	private int timerCount = 60;
	/**
	 * After a failed send, timerCount is set to this so the thread stops. Its next decrement gives
	 * -2, it posts that value once more, the handler calls restore() again, and the loop breaks.
	 */
	private int stopCountDown = -1;
	private ImageView iv_clear_code;
	
	private MethodTools methodTools;
	
	/**
	 * Form field under which verification() posts the typed code.
	 */
	public static final String REQUEST_PARAMS_KEY_SECODE = "seccode";
	/**
	 * Non-empty input of any other length is rejected locally before any request is sent.
	 */
	public static final int VERIFICATION_CODE_LENGTH = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_phone_back);

		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		ib_back_return = (ImageButton)findViewById(R.id.ib_back_return);
		btn_back_by_phone = (Button)findViewById(R.id.btn_back_by_phone);
		et_forget_account = (EditText)findViewById(R.id.et_forget_account);
		// The field only displays the number taken from the intent, and without focus it cannot be
		// edited.
		et_forget_account.setFocusable(false);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
	    btn_count_down = (Button) findViewById(R.id.btn_count_down);
        et_forget_verification = (EditText) findViewById(R.id.et_forget_verification);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        
        methodTools = new MethodTools();
	}
	
	private void initListener() {
		ib_back_return.setOnClickListener(this);
		btn_back_by_phone.setOnClickListener(this);
	    btn_send_code.setOnClickListener(this);
	    iv_clear_code.setOnClickListener(this);
	    
		// Keeps the clear icon visible only while the code field holds text. INVISIBLE rather than
		// GONE keeps the layout from shifting.
		et_forget_verification.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				String code = et_forget_verification.getText().toString();
				if(code != null && !code.equals("")) {
					iv_clear_code.setVisibility(View.VISIBLE);
				}else {
					iv_clear_code.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	private void initData() {
		dialogTools = new DialogTools(MobilePhoneBackActivity.this);
		
        paramsTools = ParamsTools.getTools();
        
		Intent intent= getIntent();
		String telephone = intent.getStringExtra("telephone");
		et_forget_account.setText(telephone);
	}
	
	/**
	 * The countdown button is made non-clickable so that taps on the running label do nothing.
	 */
	private void hideSendCodeButton() {
		btn_send_code.setVisibility(Button.GONE);
		btn_count_down.setVisibility(Button.VISIBLE);
		btn_count_down.setClickable(false);
	}

	/**
	 * Each second the thread decrements timerCount and posts the new value. Starting from 60, the
	 * 60th tick posts 0, which makes the handler call restore() and the loop break.
	 */
	private void countDownThread() {
		hideSendCodeButton();
		new Thread() {
			@Override
			public void run() {
				super.run();
				while (timerCount > 0) {
					try {
						Thread.sleep(1000);
						timerCount--;
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = timerCount;
						countDownHandler.sendMessage(msg);
						// Tests the value that was just posted, so the loop ends on the same tick
						// that tells the handler to restore the buttons.
						if (msg.arg1 < 1) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so its
	 * messages run there and may touch views. The label shows timerCount as it is read at that
	 * moment, not arg1.
	 */
	private Handler countDownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 < 1) {
				restore();
			} else {
				btn_count_down.setText("" + timerCount);
			}
		};
	};

	/**
	 * Asks the server to send a code for the session in AppData.sessionID, with no body
	 * parameters. The network check only shows a toast and does not stop the request. A reply with
	 * code 0 leaves the countdown running.
	 */
	private void sendVerification() {
		netWorkFail();
		StringBuilder urlbuilder = new StringBuilder(NetWorkInfo.send_code_url)
		.append("?PHPSESSID=").append(AppData.sessionID);
		
        HttpUtils.postJsonObject(urlbuilder.toString(), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            org.json.JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int successCode = response.getInt("code");
                            // For a non-zero code, the error text is in "info" of a JSON object
                            // that is encoded as a string in "data", or in the top-level "info"
                            // when "data" is empty. A missing key throws JSONException, which is
                            // only logged and leaves the countdown running.
                            if(successCode != 0){
                            	String errorString = response.getString("data");
                            	if(errorString!=null && !errorString.equals("")){
                            	JSONObject jsonObject2 = new JSONObject(errorString);
                            	String error = jsonObject2.getString("info");
                            	paramsTools.toastMsg(MobilePhoneBackActivity.this,
                            			error);
                            	}else {
                            		paramsTools
    								.toastMsg(MobilePhoneBackActivity.this,
    										response.getString("info"));
								}
    							restore();
    							// The order matters here: restore() sets timerCount back to 60, so
    							// the stop value has to be written after that call.
    							timerCount = stopCountDown;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable,
                            org.json.JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                		restore();
						timerCount = stopCountDown;
                        new MyToast(
                                MobilePhoneBackActivity.this,
                                getString(R.string.connect_fail))
                                .show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
	
	/**
	 * Empty input and wrong-length input each get their own toast and send nothing; for example
	 * "12345" is rejected locally. A six-character code is posted together with the session id.
	 */
	private void verification(Intent intent) {
		String verificationCode = et_forget_verification.getText().toString();
		if(verificationCode != null && !verificationCode.equals("")) {
			if(verificationCode.length() != VERIFICATION_CODE_LENGTH) {
				new MyToast(MobilePhoneBackActivity.this, getResources().getString(R.string.error_verification_code)).show();
			}else {
				//正确输入验证码,验证
				
				netWorkFail();
		        // Starts the loading animation, which is cancelled on every path below: success,
		        // malformed JSON and transport failure.
		        dialogTools.displayLoadingAnim(false);
				StringBuilder urlbuilder = new StringBuilder(NetWorkInfo.back_by_phone_url)
				.append("?PHPSESSID=").append(AppData.sessionID);
		        RequestParams params = new RequestParams();
		        params.put(REQUEST_PARAMS_KEY_SECODE, verificationCode);
		        HttpUtils.postJsonObject(urlbuilder.toString(), params,
		                new JsonHttpResponseHandler() {
		                    @Override
		                    public void onSuccess(int statusCode, Header[] headers,
		                            org.json.JSONObject response) {
		                        super.onSuccess(statusCode, headers, response);
		                        try {
		                            int successCode = response.getInt("code");
		                            // Code 0 means the server accepted the code. Request code 3 is
		                            // the value onActivityResult checks before it closes this
		                            // screen as well.
		                            if (successCode == 0) {
		        						Intent intent = new Intent(MobilePhoneBackActivity.this, ResetPasswordActivity.class);
		        						//判断进入重设密码界面
		        						intent.putExtra("resetPw", true);
		        						startActivityForResult(intent, 3);
									} else {
		                            	String errorString = response.getString("data");
		                            	if(errorString!=null && !errorString.equals("")){
		                            	JSONObject jsonObject2 = new JSONObject(errorString);
		                            	String error = jsonObject2.getString("info");
		                            	paramsTools.toastMsg(MobilePhoneBackActivity.this,
		                            			error);
		                            	}else {
		                            		paramsTools
		    								.toastMsg(MobilePhoneBackActivity.this,
		    										response.getString("info"));
										}
									}
									dialogTools.cancelAnimDialog();
		                        } catch (JSONException e) {
		                            e.printStackTrace();
		                            dialogTools.cancelAnimDialog();
		                            new MyToast(MobilePhoneBackActivity.this,
		                                    getString(R.string.network_fail)).show();
		                        }
		                    }

		                    @Override
		                    public void onFailure(int statusCode,
		                            Header[] headers, Throwable throwable,
		                            org.json.JSONObject errorResponse) {
		                        super.onFailure(statusCode, headers, throwable,
		                                errorResponse);
		                        new MyToast(
										MobilePhoneBackActivity.this,
										getString(R.string.network_fail)).show();
		                        dialogTools.cancelAnimDialog();
		                    }
		                    @Override
		                    public void onFinish() {
		                        super.onFinish();
		                    }
		                });
			}
		}else {
			new MyToast(MobilePhoneBackActivity.this, getResources().getString(R.string.input_verification_code)).show();
		}
	}
	
	/**
	 * Only shows a warning. Callers send their request whatever the result of this check.
	 */
	private void netWorkFail() {
		boolean isNetWork = NetworkState.isNetWorkConnected(MobilePhoneBackActivity.this);
		if(!isNetWork) {
    			new MyToast(MobilePhoneBackActivity.this, getString(R.string.network_not_used)).show();
    		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		
		case R.id.btn_back_by_phone:
			 verification(intent);
			break;
		case R.id.ib_back_return:
			finish();
			break;
		case R.id.btn_send_code:
				// Disabling the button first means a second tap cannot start another countdown
				// thread and a parallel request.
				btn_send_code.setClickable(false);
				countDownThread();
				sendVerification();
				et_forget_verification.requestFocus();
			break;
		case R.id.iv_clear_code:
			et_forget_verification.setText("");
			break;
		default:
			break;
		}
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful reset, request 3 with RESULT_OK, passes OK on to this screen's caller
    	// and closes it. A cancelled reset leaves the user here to try again.
    	if(requestCode == 3 && resultCode == RESULT_OK) {
    		Intent intent = new Intent();
    		setResult(RESULT_OK, intent);
    		finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	/**
	 * Puts the buttons back in their idle state and refills timerCount to 60 for the next send. It
	 * is called from the handler and from the send-code failure paths.
	 */
	private void restore() {
		btn_send_code.setClickable(true);
		btn_count_down.setVisibility(Button.GONE);
		btn_count_down.setText("60");
		btn_send_code.setVisibility(Button.VISIBLE);
		btn_send_code.setText(getResources().getString(
				R.string.send_verification_code));
		timerCount = 60;
	}
}
