/*
 * A centered, wrap-content dialog whose two buttons report the user's answer to join_headline_url
 * with the session ID: OK posts status 1 and cancel posts status 2. The first click stores the
 * request in requestHandle, which blocks further requests. The dialog dismisses itself when that
 * request finishes, whether it succeeded or failed.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanzhouShowDialog extends Dialog {

	View view;

	/**
	 * Assigned on the first button click. While it is non-null, later clicks do nothing, so each
	 * dialog instance posts at most one answer.
	 */
	RequestHandle requestHandle;

	Context context;

	public QuanzhouShowDialog(Context context) {
		super(context, R.style.dialdlg);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside does not close the dialog; after a click, the request's onFinish
		// dismisses it.
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.quanzhou_success_dlg, null);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		// initView can run before setContentView because it searches the inflated view field, not
		// the dialog's window.
		initView();
		super.setContentView(view);

	}

	private void initView() {
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new BtnClickListener(1));
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new BtnClickListener(2));

	}

	class BtnClickListener implements View.OnClickListener {

		/**
		 * The value sent as the status parameter: 1 for OK, 2 for cancel.
		 */
		int statu;

		public BtnClickListener(int statu) {
			this.statu = statu;
		}

		@Override
		public void onClick(View view) {
			if (requestHandle == null) {
				RequestParams params = new RequestParams();
				params.put("status", statu);
				requestHandle = HttpUtils.postAndGetHandler(
						NetWorkInfo.join_headline_url+"?PHPSESSID="+AppData.sessionID, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									response.getInt("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								// On failure the user sees the weak-network toast, and onFinish
								// still closes the dialog afterwards.
								new MyToast(context, context
										.getString(R.string.network_not_strong))
										.show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismiss();
							}
						});
			}
		}

	}

}
