/*
 * Registers a phone number with an SMS code and an optional password, then logs the user in.
 * onClick sends button taps to getCode or commit. Both first pass checkPhone and start from
 * phoneParams, and both append the session id to the URL as a query parameter. A successful commit
 * hands the response's data object to loggedIn, which fills AppData and SPUtils, asks
 * UserInfoManage for the current user and finishes with RESULT_OK. codeUrl, commitUrl and
 * phoneParams are protected, so a subclass can override the endpoints and the shared parameters.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RegeditGift;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册：手机号 + 短信验证码 + 密码，注册成功即登录
 */
public class RegeditActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tv_title;
    protected EditText et_phone, et_code, et_password;
    private Button btn_get_code;
    private LoadingDialog loadDialog;
    /**
     * Set only after the server accepts a code request; onDestroy cancels it so its ticks stop
     * updating btn_get_code once the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        // Shown only while commit's request is pending, and dismissed in each of that request's
        // callbacks.
        loadDialog = new LoadingDialog(this, R.style.dialdlg);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
    }

    /**
     * Endpoint for requesting the SMS code; getCode appends the session id to it.
     */
    protected String codeUrl() {
        return NetWorkInfo.registration_code_url;
    }

    /**
     * Endpoint for the registration itself, used only by commit.
     */
    protected String commitUrl() {
        return NetWorkInfo.phone_number_registration_url;
    }

    /**
     * 发送验证码和提交共用的参数
     */
    protected RequestParams phoneParams() {
        // Each call builds a new RequestParams, so commit can add smsCode and password without
        // touching the parameters of a code request.
        RequestParams params = new RequestParams();
        params.put("telephone", et_phone.getText().toString());
        return params;
    }

    /**
     * Checks run in a fixed order: empty field, then phone format by MethodTools.isMobile, then
     * connectivity. Only the first failing check shows its toast, and the result is true only when
     * all three pass. For example, an empty field shows please_input_mobile_phone and the network
     * is never checked.
     */
    private boolean checkPhone() {
        String phone = et_phone.getText().toString();
        if (phone.equals("")) {
            CustomToast.showToast(getString(R.string.please_input_mobile_phone));
        } else if (!MethodTools.isMobile(phone)) {
            CustomToast.showToast(getString(R.string.input_valid_phone_number));
        } else if (!NetworkState.isNetWorkConnected(this)) {
            CustomToast.showToast(getString(R.string.network_not_used));
        } else {
            return true;
        }
        return false;
    }

    private void getCode() {
        if (!checkPhone()) {
            return;
        }
        // Disabled before the request so a second tap cannot send another one. Every path below
        // enables it again; on success that happens only when the countdown finishes.
        btn_get_code.setEnabled(false);
        HttpUtils.postJsonObject(codeUrl() + "?PHPSESSID=" + AppData.sessionID, phoneParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Code 0 means the SMS was sent. Any other code shows the server's info text
                    // and frees the button.
                    if (response.getInt("code") == 0) {
                        et_code.requestFocus();
                        // 60秒后才能重新获取
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_get_code.setText("重新获取" + millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                btn_get_code.setText(R.string.send_verification_code);
                                btn_get_code.setEnabled(true);
                            }
                        }.start();
                    } else {
                        btn_get_code.setEnabled(true);
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a readable code or info field is handled like a network
                    // failure, so the button becomes usable again.
                    onFailure(statusCode, headers, e, (JSONObject) null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                btn_get_code.setEnabled(true);
                CustomToast.showToast(getString(R.string.network_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure whose body is not JSON is routed to the JSON variant, so both kinds
                // show the same toast and enable the button.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Validation stops at the first problem with a toast: the phone checks, then an empty code,
     * then an empty password when that field is shown. Only after all of these pass is the loading
     * dialog shown and the request sent.
     */
    private void commit() {
        if (!checkPhone()) {
            return;
        }
        String code = et_code.getText().toString();
        String password = et_password.getText().toString();
        if (code.equals("")) {
            CustomToast.showToast(getString(R.string.input_verification_code));
            return;
        }
        RequestParams params = phoneParams();
        params.put("smsCode", code);
        // The password is required and sent only while its field is visible; when it is hidden the
        // request goes without a password. It is sent as MethodTools.getMD5's output, not as
        // typed.
        if (et_password.getVisibility() == View.VISIBLE) {
            if (password.equals("")) {
                CustomToast.showToast(getString(R.string.input_password));
                return;
            }
            params.put("password", new MethodTools().getMD5(password));
        }
        // MethodTools.addLoginParams adds to the same params just before sending.
        MethodTools.addLoginParams(params);
        loadDialog.show();
        HttpUtils.postJsonObject(commitUrl() + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before the code is read, so the dialog closes whatever the server
                // answered. On code 0 loggedIn takes over; otherwise the server's info is shown.
                loadDialog.dismiss();
                try {
                    if (response.getInt("code") == 0) {
                        loggedIn(response.getJSONObject("data"));
                    } else {
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadDialog.dismiss();
                CustomToast.showToast(getString(R.string.connect_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 账号已登录：与手机号登录相同，保存 token 登录信息，请求用户信息后返回
     */
    private void loggedIn(JSONObject data) throws JSONException {
        // getString throws JSONException when uid, token or deviceid is missing. The caller
        // catches it, so the login stops at that point, and the steps before it have already run.
        AppData.uid = data.getString("uid");
        // isRec and reward are optional; a missing or JSON-null key leaves the matching AppData
        // values unchanged.
        if (!data.isNull("isRec")) {
            AppData.isRec = data.getString("isRec");
        }
        // 新用户注册礼物，BaseActivity.onResume 中显示
        if (!data.isNull("reward")) {
            List<RegeditGift> rewards = JsonUtil.jsonToBeanArray(data.getJSONObject("reward").getJSONArray("list").toString(), RegeditGift.class);
            // The flag is set only for a non-empty list, so an empty reward list leaves
            // hasRegeditGift as it was. Gifts are appended, not replaced.
            if (rewards.size() > 0) {
                AppData.hasRegeditGift = true;
                AppData.regeditGifts.addAll(rewards);
            }
        }
        // Stores the logged-in state with login type telephone, plus the token and device id from
        // the server.
        SPUtils.put(getString(R.string.isLogined), true);
        SPUtils.put(getString(R.string.login_type), "telephone");
        SPUtils.put(getString(R.string.login_token), data.getString("token"));
        SPUtils.put(getString(R.string.login_deviceId), data.getString("deviceid"));
        UserInfoManage.getInstance().requestCurrentUser();
        // When isNeedLogin is 1, MainActivity starts in a fresh task with the old task cleared,
        // carrying over any msg extra. Otherwise this screen just returns to its caller.
        if (AppData.isNeedLogin == 1) {
            Intent i = new Intent(this, MainActivity.class);
            if (getIntent().getSerializableExtra("msg") != null) {
                i.putExtra("msg", getIntent().getSerializableExtra("msg"));
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        // Runs in both branches; a caller that started this screen for a result receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a successful code request, hence the null check; setting it
        // to null prevents a second cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_commit:
                commit();
                break;
            default:
                break;
        }
    }
}
