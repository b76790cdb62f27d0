/*
 * Signs a user in with an account and password. A tap on the login button runs initLogin, which
 * checks both fields and the network. It then calls commitLogin, which posts the account and the
 * MD5 of the password, together with the shared login parameters and session ID. On a zero code
 * the uid goes to AppData and the credentials to SPUtils; the current user is requested, the
 * always-online service starts, and jump picks the next screen. Any other code, or a failure,
 * shows a message, and each callback handler dismisses the loading dialog shown before the
 * request.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.view.LoadingDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_login_return;
    private EditText et_login_account;
    private EditText et_login_password;
    private ImageView iv_account_clear;
    private ImageView imgv_login_pw_clear;
    private TextView tv_forget_pswd;
    private Button btn_login;
    /**
     * Spinner shown while the login request is in flight; initClass creates it, so it exists
     * before any click can reach initLogin.
     */
    private LoadingDialog loadDialog;
    private ParamsTools paramsTools;
    /**
     * Instance used here only for getMD5; the other MethodTools helpers are called statically.
     */
    private MethodTools methodTools;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        initClass();
        initView();
        initListener();
    }

    /**
     * Runs before initView and initListener so the dialog and tools exist by the time a click
     * triggers initLogin.
     */
    private void initClass() {
        methodTools = new MethodTools();
        loadDialog = new LoadingDialog(this, R.style.load_dialog);
        paramsTools = ParamsTools.getTools();
    }

    private void initView() {
        ib_login_return = (ImageButton) findViewById(R.id.ib_login_return);
        et_login_account = (EditText) findViewById(R.id.et_login_account);
        iv_account_clear = (ImageView) findViewById(R.id.iv_account_clear);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        imgv_login_pw_clear = (ImageView) findViewById(R.id.imgv_login_pw_clear);
        tv_forget_pswd = (TextView) findViewById(R.id.tv_forget_pswd);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    private void initListener() {
        ib_login_return.setOnClickListener(this);
        iv_account_clear.setOnClickListener(this);
        imgv_login_pw_clear.setOnClickListener(this);
        tv_forget_pswd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        //当输入账号的时候显示X按钮
        et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the account field has text. INVISIBLE keeps the
                // icon's space in the layout, so the field does not shift when it appears.
                String accountContent = s.toString();
                if (accountContent != null && !accountContent.equals("")) {
                    iv_account_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_account_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        //处理密码显示X按钮
        et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the password field's clear icon.
                String pwContent = s.toString();
                if (pwContent != null && !pwContent.equals("")) {
                    imgv_login_pw_clear.setVisibility(View.VISIBLE);
                } else {
                    imgv_login_pw_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initLogin() {
        String account = et_login_account.getText().toString();
        String password = et_login_password.getText().toString();
        // The hash is computed before validation, and only the hash is passed on to commitLogin,
        // so the stored and sent password is the MD5 form.
        String md5Password = methodTools.getMD5(password);
        // The checks run in order: an empty account is reported before an empty password, so one
        // click shows at most one toast.
        if (account == null || account.equals("")) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.input_account), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (password == null || password.equals("")) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.input_password), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            //判断网络连接
            boolean isNetWork = NetworkState.isNetWorkConnected(this);
            // No request is made offline, so the dialog is shown only on the path whose callbacks
            // later dismiss it.
            if (!isNetWork) {
                new MyToast(this, "无法连接到网络\n请检查网络连接").show();
            } else {
                //登录
                loadDialog.show();
                commitLogin(account, md5Password);
            }
        }
    }

    private void commitLogin(final String userName, final String password) {
        // The body carries userName, the hashed password and whatever addLoginParams appends. The
        // session ID is read from AppData.sessionID at call time and sent as a PHPSESSID query
        // parameter.
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("password", password);
        MethodTools.addLoginParams(params);
        HttpUtils.postJsonObject(NetWorkInfo.login_url + "?PHPSESSID=" + AppData.sessionID, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A code of 0 means success, and the uid is two levels down at
                            // data.data.uid. A missing key throws JSONException into the catch
                            // below.
                            int code = response.getInt("code");
                            if (code == 0) {
                                String uid = response.getJSONObject("data").getJSONObject("data").getString("uid");
                                AppData.uid = uid;
                                //保存app账号登录信息
                                SPUtils.put(getString(R.string.isLogined), true);
                                SPUtils.put(getString(R.string.login_type), "account");
                                SPUtils.put(getString(R.string.share_key_account), userName);
                                SPUtils.put(getString(R.string.share_key_password), password);
                                //登录成功后请求当前用户信息
                                UserInfoManage.getInstance().requestCurrentUser();
                                //登录成功后启动长连接
                                Intent serviceintent = new Intent(AccountLoginActivity.this, AlwaysOnlineService.class);
                                startService(serviceintent);
                                // Marks this session as an account login rather than a third-party
                                // one.
                                AppData.thirdLogin = false;
                                jump();
                            } else {
                                // On a nonzero code, data may hold a JSON string whose info member
                                // is the message; when data is empty, the top-level info is shown
                                // instead. Example: code 1 with data {"info":"x"} shows x.
                                String errorString = response.getString("data");
                                if (errorString != null && !errorString.equals("")) {
                                    JSONObject json = new JSONObject(errorString);
                                    String error = json.getString("info");
                                    paramsTools.toastMsg(AccountLoginActivity.this, error);
                                } else {
                                    paramsTools.toastMsg(AccountLoginActivity.this, response.getString("info"));
                                }
                            }
                            // Runs after jump, so the dialog is still dismissed once finish has
                            // been requested.
                            loadDialog.dismiss();
                        } catch (JSONException e) {
                            // Any malformed or missing field ends here and is reported to the user
                            // as a connection failure.
                            e.printStackTrace();
                            loadDialog.dismiss();
                            new MyToast(AccountLoginActivity.this, getResources().getString(R.string.connect_fail)).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        loadDialog.dismiss();
                        new MyToast(AccountLoginActivity.this, getResources().getString(R.string.connect_fail)).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadDialog.dismiss();
                        new MyToast(AccountLoginActivity.this, getResources().getString(R.string.connect_fail)).show();
                    }
                });
    }

    /*
    根据标志判断跳转到哪个页面
     */
    private void jump() {
        // When isNeedLogin is 1, the main screen starts as a fresh task and the existing back
        // stack is cleared. In every case the caller gets RESULT_OK and this screen closes.
        if (AppData.isNeedLogin == 1) {
            Intent i = new Intent(AccountLoginActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
        }
        setResult(RESULT_OK);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_login_return:
                finish();
                // Must follow finish so the left-in/right-out slide replaces the default exit
                // animation.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.iv_account_clear:
                String accountContent = et_login_account.getText().toString();
                if (accountContent != null) {
                    // Clearing the field fires its watcher with empty text, which hides the clear
                    // icon again.
                    et_login_account.setText("");
                }
                break;
            case R.id.imgv_login_pw_clear:
                String pswdContent = et_login_password.getText().toString();
                if (pswdContent != null) {
                    et_login_password.setText("");
                }
                break;
            case R.id.tv_forget_pswd:
                Intent intent = new Intent(this, ForgetPWActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                initLogin();
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the transition override after it sets
        // the same backward slide used by the return button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
