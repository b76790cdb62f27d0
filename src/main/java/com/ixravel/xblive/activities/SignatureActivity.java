/*
 * Edits the user's signature: the current value arrives in the "sign" extra, a watcher keeps a
 * remaining-characters count and the clear icon in step with the text, and the complete button
 * submits it. Submission checks the network and sensitive words, then either finishes when nothing
 * changed or posts the new value with the session id. On a response code of 0 the new value is
 * returned to the caller under "sign" with RESULT_OK.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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

/***
 * @description 基本资料-签名
  */
public class SignatureActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_signature_return;
	private Button btn_signature_complete;//完成
	private EditText et_signature;//签名
	private TextView tv_surplus_words;//剩余字数
	private ImageView iv_clear_signature;//清除
	private DialogTools dialogTools;
	private ParamsTools paramsTools;
	/**
	 * The signature passed in at start; replaced with the submitted text on success, and compared
	 * with the edit box to skip an unchanged submit.
	 */
	String sign;
	/**
	 * Limit used only for the remaining-characters label: 30 minus the current length, so 12
	 * characters show 18.
	 */
	public int  total_words =30;//总字数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		dialogTools = new DialogTools(this);
		paramsTools = ParamsTools.getTools();
		initView();
		initListener();
		initData();
	}

	private void initView(){
		ib_signature_return = (ImageButton)findViewById(R.id.ib_signature_return);
		et_signature = (EditText)findViewById(R.id.et_signature);
		tv_surplus_words = (TextView)findViewById(R.id.tv_surplus_words);
		btn_signature_complete = (Button)findViewById(R.id.btn_signature_complete);
		iv_clear_signature = (ImageView)findViewById(R.id.iv_clear_signature);
	}
	private void initListener(){
		ib_signature_return.setOnClickListener(this);
		btn_signature_complete.setOnClickListener(this);
		iv_clear_signature.setOnClickListener(this);
		et_signature.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field instead of s; both are the same text since this watcher is
				// attached to et_signature.
				String str = et_signature.getText().toString();
				tv_surplus_words.setText(""+ (total_words -str.length()));
				// The clear icon is shown only while there is text, so clearing hides it again
				// through this same callback.
				if(str!=null&&!str.equals("")){
					iv_clear_signature.setVisibility(View.VISIBLE);
				}else{
					iv_clear_signature.setVisibility(View.GONE);
				}
			}
		});
	}
	private void initData() {
		Intent intent = this.getIntent();
		sign = intent.getStringExtra("sign");
		// setText runs the watcher, so a passed-in signature also updates the counter and the
		// clear icon; with no signature the watcher is not called here.
		if(!TextUtils.isEmpty(sign)){
			et_signature.setText(sign);
		}
		// Moves the cursor to the end of the prefilled text.
		Selection.setSelection(et_signature.getText(),
				et_signature.getText().length());
	}
	/**
	 * 提交更改签名
	 */
	private void commitUpdateSignature() {
		boolean isNetWork = NetworkState.isNetWorkConnected(this);
		if (!isNetWork) {
			MyToast toast = new MyToast(SignatureActivity.this,getResources().getString(R.string.network_not_used));
			toast.show();
			return;
		}
		final String signature = et_signature.getText().toString();
		if (MethodTools.hasSensitive(this, signature)) {
			MyToast toast = new MyToast(SignatureActivity.this, "签名含有非法词语，请重新输入！");
			toast.show();
		}else {
			// An unchanged signature closes the screen without a request and without setting a
			// result.
			if (signature.equals(sign)) {
				this.finish();
			} else {
				// The loading animation is cancelled on every path of onSuccess and in the
				// JSON-object failure handler.
				dialogTools.displayLoadingAnim(false);
				RequestParams params = new RequestParams();
				params.put("signature", signature);
				// The session id goes in the query string while the new signature is a form
				// parameter.
				HttpUtils.postJsonObject(NetWorkInfo.update_signature_url+"?PHPSESSID="+AppData.sessionID, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int code = response.getInt("code");
									if (code == 0) {
										sign = signature;
										new MyToast(SignatureActivity.this,getString(R.string.update_signature_success)).show();
										Intent data = new Intent();
										data.putExtra(
												"sign",
												sign);
										setResult(Activity.RESULT_OK,data);
										finish();
									} else {
										// On failure "data" holds a JSON string whose "info" is
										// the message; when it is empty the top-level "info" is
										// shown instead. A missing key throws and lands in the
										// catch below.
										String errorString = response.getString("data");
										if (errorString != null && !errorString.equals("")) {
											JSONObject obj = new JSONObject(errorString);
											String error = obj.getString("info");
											paramsTools.toastMsg(SignatureActivity.this, error);
										} else {
											paramsTools.toastMsg(SignatureActivity.this, response.getString("info"));
										}
									}
									dialogTools.cancelAnimDialog();
								} catch (JSONException e) {
									e.printStackTrace();
									dialogTools.cancelAnimDialog();
									// optString gives an empty string rather than throwing when
									// "info" is absent.
									paramsTools.toastMsg(SignatureActivity.this, response.optString("info"));
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								dialogTools.cancelAnimDialog();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								// Routes text failures to the JSON-object overload so the loading
								// animation is cancelled in one place.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_signature_return:
				this.finish();
				break;
			case R.id.iv_clear_signature:
				// Clearing triggers the watcher, which hides the icon and resets the counter to
				// 30.
				et_signature.setText("");
				break;
			case R.id.btn_signature_complete:
				commitUpdateSignature();
				break;
			default:
				break;
		}
	}
}
