/*
 * Keeps the logged-in user's state and runs three login flows against HTTP endpoints: account and
 * password, stored token, and third party. A successful login stores the uid in AppData and then
 * calls requestCurrentUser. That call fetches the profile, parses it into a UserModel, copies it
 * into AppData and publishes a "userInfo" bundle through publishEventData. userExit publishes
 * "userExit" instead. Every request carries AppData.sessionID as PHPSESSID, and all results arrive
 * later in network callbacks.
 */
package com.ixravel.xblive.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ta.utdid2.android.utils.StringUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManage extends IManage {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static UserInfoManage mInstance = null;
	/**
	 * Profile of the current user: null until a profile fetch succeeds or setmUserModel is called,
	 * and cleared by userExit.
	 */
	private UserModel mUserModel;

	private UserInfoManage() {

	}

	/**
	 * The outer check skips locking once the instance exists; the inner check stops two threads
	 * that both saw null from each building one.
	 */
	public static UserInfoManage getInstance() {
		if (mInstance == null) {
			synchronized (UserInfoManage.class) { // 线程同步
				if (mInstance == null) {
					mInstance = new UserInfoManage();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Written only by commitLogin and the private phoneLogin on success; thirdLogin(String, ...)
	 * sets AppData.uid but leaves this field unchanged.
	 */
	private String uid;

	public String getUid() {
		return uid;
	}

	// 是否是第三方登录
	private boolean thirdLogin = true;
	/**
	 * Set only when an account login response carries a non-null isRec, so otherwise it keeps its
	 * earlier value, which starts as null.
	 */
	private String isRec;

	public boolean isThirdLogin() {
		return thirdLogin;
	}

	public String getIsRec() {
		return isRec;
	}

	@Override
	public void onReceiveEvent(EventPublisher publisher, Object data) {

	}

	// 获取当前用户信息
	public void requestCurrentUser() {


		// With no stored uid nothing is fetched or published, so a login must have set AppData.uid
		// first.
		if (!StringUtils.isEmpty(AppData.uid)) {
			String url = NetWorkInfo.user_info_url + AppData.uid + "?PHPSESSID=" + AppData.sessionID + "&type=1";
			RequestParams params = new RequestParams();
			HttpUtils.getJSON(url, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// A missing "code" throws JSONException, which is caught below, so
								// nothing is published.
								int code = response.getInt("code");

								// A non-zero code is ignored and mUserModel keeps its previous
								// value.
								if (code == 0) {
									JSONObject realResposne = response.getJSONObject("data");
									// The nested "data" object is converted to a UserModel through
									// a round trip to a JSON string.
									mUserModel = JsonUtil.jsonToBean(realResposne.toString(), UserModel.class);
									// The expenseRoom flag is copied before notifying, so
									// listeners already see it in AppData.
									AppData.expenseRoom = mUserModel.isExpenseRoom();
									System.out.println("AppData.expenseRoom"+AppData.expenseRoom);
									notiftRefresh();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}
	}


	/**
	 * Public, so it can run before any fetch; in that case the bundle and AppData.userModel both
	 * carry null.
	 */
	public void notiftRefresh() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "userInfo");
		bundle.putParcelable("UserInfo", mUserModel);
		// AppData is updated before publishing, so listeners that read AppData instead of the
		// bundle get the new model.
		AppData.userModel = mUserModel;
		publishEventData(bundle);
	};

	@Override
	public void init() {

	}

	@Override
	public void release() {
		// Drops every listener held in mListeners.
		mListeners.clear();
	}



	public UserModel getmUserModel() {
		return mUserModel;
	}

	public void setmUserModel(UserModel mUserModel) {
		this.mUserModel = mUserModel;
	}

	/**
	 * Clears only the local model; AppData.userModel and AppData.uid keep their values.
	 */
	public void userExit() {
		mUserModel = null;
		Bundle bundle = new Bundle();
		bundle.putString("type", "userExit");
		publishEventData(bundle);
	}

	// 未登录时跳转到登录页
	public boolean goTologin(Context context) {
		boolean result = true;
		boolean isLogined = AppData.isLogined();
		// The context must be an Activity or the cast throws; request code 42 lets the caller's
		// onActivityResult recognise the return from PhoneLogin.
		if (!isLogined) {
			((Activity) context).startActivityForResult(new Intent(context, PhoneLogin.class), 42);

			// 已注销
			result = false;
		} else {
			// 已登录
			result = true;
		}
		// true means already logged in; false means the login screen was opened.
		return result;

	}

	public void accountLogin() {
		// Missing keys give empty strings, which are sent unchanged; with no callback, the result
		// shows only as toasts and published events.
		String userName = (String)SPUtils.get("account", "");
		String password = (String)SPUtils.get("password", "");
		commitLogin(userName, password, null);
	}

	public void commitLogin(final String userName, final String password, final NetCallback<Boolean> mCallback) {
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("password", password);

		HttpUtils.postJsonObject(NetWorkInfo.login_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
			// 登录成功就获取uid
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);

				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject realResposne = response.getJSONObject("data");
						// The uid sits two levels deep here (response.data.data.uid), while the
						// token login reads response.data.uid.
						JSONObject objectDefult = realResposne.getJSONObject("data");
						uid = objectDefult.getString("uid");
						AppData.uid = uid;
						SPUtils.put("Logined", true);
						SPUtils.put("loginType", "account");
						SPUtils.put("account", userName);
						SPUtils.put("password", password);
						// Must come after AppData.uid is set, because requestCurrentUser reads the
						// uid from AppData.
						requestCurrentUser();
						if (!objectDefult.isNull("isRec")) {
							isRec = objectDefult.getString("isRec");
							AppData.isRec = isRec;
						}
						AppData.thirdLogin = false;
						thirdLogin = false;

						// The caller hears of success before the profile request returns, so
						// getmUserModel may still hold the old value.
						if (mCallback != null) {
							mCallback.onSuccess(statusCode, new ResultResponse<Boolean>(code, true, ""));
						}
					} else {
						// The caller is told of the failure first, so a JSONException while
						// parsing the message below still leaves it informed.
						if (mCallback != null) {
							mCallback.onSuccess(statusCode, new ResultResponse<Boolean>(code, false, ""));
						}
						// Here "data" is a string holding JSON; when it is empty, the top-level
						// "info" is shown instead.
						String errorString = response.getString("data");
						if (errorString == null || errorString.equals("")) {
							CustomToast.showToast(response.getString("info"));
							return;
						}
						JSONObject object = new JSONObject(errorString);
						String error = object.getString("info");
						CustomToast.showToast(error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs on transport errors or unparseable replies: the callback gets the failure, then
			// a generic toast is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (mCallback != null) {
					mCallback.onFailure(statusCode, throwable, errorResponse);
				}
				CustomToast.showToast(R.string.connect_fail);
			}

		});

	}
	/**
	 * Unlike commitLogin, it writes no preferences and shows no toast when the code is non-zero.
	 */
	private void phoneLogin(String token, String deviceId,final NetCallback<Boolean> mCallback) {

		RequestParams param = new RequestParams();
		param.put("token", token);
		param.put("deviceid", deviceId);
		MethodTools.addLoginParams(param);
		HttpUtils.postJsonObject(NetWorkInfo.auto_login_url + "?PHPSESSID=" + AppData.sessionID, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);

				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject realResposne = response.getJSONObject("data");
						uid = realResposne.getString("uid");
						AppData.thirdLogin = false;
						AppData.uid = uid;
						thirdLogin = false;
						// Follows the AppData.uid assignment, which the profile request depends
						// on.
						requestCurrentUser();
						if (mCallback != null) {
							mCallback.onSuccess(statusCode, new ResultResponse<Boolean>(code, true, ""));
						}
					} else {
						if (mCallback != null) {
							mCallback.onSuccess(statusCode, new ResultResponse<Boolean>(code, false, ""));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (mCallback != null) {
					mCallback.onFailure(statusCode, throwable, errorResponse);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	public void phoneLogin() {
		// Empty defaults are sent unchanged when no token or device id is stored.
		String token = (String)SPUtils.get("token", "");
		String deviceId = (String)SPUtils.get("deviceId", "");
		phoneLogin(token, deviceId, null);
	}

	/**
	 * On success it updates only AppData, not this object's uid or thirdLogin fields; non-zero
	 * codes and network failures produce no callback or toast.
	 */
	public void thirdLogin(final String type, String oppOpenID, String unionid) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("openId", oppOpenID);
		params.put("unionid", unionid);
		// The session id goes both in the query string and in the request parameters.
		params.put("PHPSESSID", AppData.sessionID);
		MethodTools.addLoginParams(params);
		HttpUtils.getJSON(NetWorkInfo.third_party_login_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int errorCode = response.getInt("code");
					if (errorCode == 0) {
						JSONObject realResposne = response.getJSONObject("data");
						AppData.uid = realResposne.getString("uid");
						AppData.thirdLogin = true;

						UserInfoManage.getInstance().requestCurrentUser();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
