/*
 * Runs third-party login through ShareSDK for QQ and Sina Weibo, then exchanges the returned
 * profile with the server. A tap on a platform shows the loading dialog, stores the platform type
 * in thirdPartyLoginType and starts authorization; ShareSDK callbacks post a Message whose arg1 is
 * 1 for success, 2 for error and 3 for cancel, and handleMessage acts on it. On success the server
 * decides: an account with a bound phone ends with a confirm dialog that returns the phone, and an
 * unbound one goes to BoundPhoneAndLogin under request code NeedToBound. Both paths finish this
 * activity with RESULT_OK once they complete.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.ixravel.xblive.view.LoadingDialog;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatformActivity extends BaseActivity implements
        View.OnClickListener, Handler.Callback, PlatformActionListener {
	/**
	 * Request code for the phone binding screen, checked again in onActivityResult.
	 */
	public static int NeedToBound = 58;
	private Handler handler;
	LinearLayout view_qq, view_weibo;
	/**
	 * Sent as the type parameter of the server request; set on each tap before authorization
	 * starts.
	 */
	private String thirdPartyLoginType;// 登录类型
	LoadingDialog loadDialog;
	ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_login_page);
		// Created in onCreate, so the handler runs on the main thread's looper and handleMessage
		// can touch views whatever thread the ShareSDK callbacks use.
		handler = new Handler(this);
		initView();
		initListener();
		initSDK();
	}

	private void initListener() {
		view_qq.setOnClickListener(this);
		view_weibo.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	private void initView() {
		view_qq = (LinearLayout) findViewById(R.id.qq_view);
		view_weibo = (LinearLayout) findViewById(R.id.weibo_view);
		loadDialog = new LoadingDialog(this, R.style.dialdlg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			// Falls through to default, which only breaks.
			finish();
			// 使用ShareSDK
		default:
			break;
		case R.id.qq_view:
			hideLoadingLoginAnim(true);
			thirdPartyLoginType = "QQ";

			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(qq, false);

			break;
		case R.id.weibo_view:
			hideLoadingLoginAnim(true);
			thirdPartyLoginType = "Sina";

			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(sina, false);
			break;
		}
	}

	private void authorize(Platform plat, Boolean useSSO) {
		if (plat == null) {
			return;
		}
		if (plat.isValid()) {
			// 如果平台已经授权过了那么就需要删除掉授权 要不下次登录还是用同一个账号
			plat.removeAccount(true);
		}
		// The outcome of showUser arrives through onComplete, onError or onCancel of this
		// activity.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(useSSO);
		// 获取用户资料
		plat.showUser(null);

	}

	/**
	 * 初始化ShareSDK
	 */
	private void initSDK() {
		ShareSDK.initSDK(this);
	}

	/**
	 * 显示或隐藏登录加载动画
	 */
	private void hideLoadingLoginAnim(boolean type) {
		if (type) {
			loadDialog.show();
		} else {
			loadDialog.dismiss();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

		// Cancel and error hide the dialog at once; onComplete keeps it shown through the server
		// request.
		hideLoadingLoginAnim(false);
		// 取消了授权
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	public void onError(Platform platform, int action, Throwable t) {
		hideLoadingLoginAnim(false);
		// 隐藏加载动画
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);

	}

	/**
	 * 处理授权完成
	 */
	public boolean handleMessage(Message msg) {
		// arg1 picks the outcome set by the callbacks; returning false also lets the Handler's own
		// handleMessage run.
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform platform = (Platform) msg.obj;
			// The platform's stored data supplies the open id, name and icon sent to the server.
			PlatformDb platDB = platform.getDb();
			// 拿到信息后跟服务器交互

			platDB.getToken();
			String userIcon = platDB.getUserIcon();
			String userId = platDB.getUserId();
			String userName = platDB.getUserName();

			// Stays null for QQ and Sina, the platforms this screen offers.
			String unionid = null;
			if (platform.getName() == Wechat.NAME) {
				unionid = platDB.get("unionid");
			}
			thirdPartyLogin(userId, userName, userIcon, unionid);

		}
			break;
		case 2: {
			// 失败
			hideLoadingLoginAnim(false);
		}
			break;
		case 3: {
			// 取消
			hideLoadingLoginAnim(false);
			Toast.makeText(this, "操作被取消", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	/**
	 * 
	 * @param openId
	 * @param nickName
	 * @param userIcon
	 * @param unionid
	 *            微信登录时的unionid，其他平台为null
	 */
	private void thirdPartyLogin(String openId, String nickName,
			String userIcon, String unionid) {
		boolean isNetWork = NetworkState.isNetWorkConnected(this);
		// Without a network, the request is skipped and the dialog is hidden with a toast.
		if (!isNetWork) {
			hideLoadingLoginAnim(false);
			new MyToast(this, getString(R.string.network_not_used)).show();
		} else {
			// 进行判断
			RequestParams params = new RequestParams();
			params.put("type", thirdPartyLoginType);
			params.put("openId", openId);
			params.put("nickname", nickName);
			params.put("avatar", userIcon);
			params.put("PHPSESSID", AppData.sessionID);
			params.put("unionid", unionid);
			// addLoginParams adds more fields to the same params before the request is sent.
			MethodTools.addLoginParams(params);
			HttpUtils.getJSON(this, NetWorkInfo.third_party_login_url, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// A code of 0 means success; any other code shows the server's
								// info text.
								int code = response.getInt("code");
								// 判断请求的正确性
								if (code == 0) {

									JSONObject data = response
											.getJSONObject("data");
									String uid = data.getString("uid");

									String phone = null;
									if (!data.isNull("telephone")) {
										phone = data.getString("telephone");
									}
									// 如果是已绑定就执行登录操作
									if (phone != null && !"".equals(phone)) {
										showHasBoundedDialog(phone);
									} else {
										// 如果未绑定就先绑定手机
										new MyToast(
												ThirdPlatformActivity.this,
												"请为您的账号绑定手机\n绑定成功后即可登录").show();
										Intent in = new Intent(
												ThirdPlatformActivity.this,
												BoundPhoneAndLogin.class);
										in.putExtra("uid", uid);

										startActivityForResult(
												in,
												NeedToBound);

									}

								} else {
									new MyToast(ThirdPlatformActivity.this,
											response.getString("info")).show();
								}
								// The dialog is hidden after either code branch, including when
								// the binding screen is launched.
								hideLoadingLoginAnim(false);
							} catch (JSONException e) {
								e.printStackTrace();
								new MyToast(
										ThirdPlatformActivity.this,
										getResources().getString(
												R.string.connect_fail)).show();
								hideLoadingLoginAnim(false);

							}
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							new MyToast(
									ThirdPlatformActivity.this,
									getResources().getString(
											R.string.connect_fail)).show();
							hideLoadingLoginAnim(false);
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Text failure responses are sent to the JSON failure overload with a
							// null body, so both show the same toast.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

					});

		}

	}

	private void showHasBoundedDialog(final String phone) {

		// The confirm click returns the bound phone to the caller in the result Intent and closes
		// this screen.
		Dialog dialog = new DialogTools(ThirdPlatformActivity.this)
				.displayPhoneBoundedDialog(phone, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.putExtra("phone", phone);
						setResult(RESULT_OK, i);
						finish();
					}
				});
		dialog.show();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful bind closes this screen with RESULT_OK; any other result leaves the
		// user here to choose again.
		if (requestCode == NeedToBound) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
