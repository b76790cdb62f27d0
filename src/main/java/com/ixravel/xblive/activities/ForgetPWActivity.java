/*
 * Starts recovery of a forgotten password, either by phone or by security question. A tap on
 * either recovery button checks the typed account, then isAccountReg posts it to the account-check
 * URL. When the reply code is 117, getSecureInfo asks for the user's security data, sending a type
 * that matches the chosen mode. That reply either passes the phone number to
 * MobilePhoneBackActivity or picks one question for PasswordProtectionBackActivity, and both are
 * started with request code 2. One loading dialog covers both requests, so it is closed on the
 * failure paths and when the second request finishes.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.SecurityQuestionModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.ParamsTools;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view goes through the one onClick switch; the text watcher on the account field
 * is the only other listener.
 */
public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_forget_return; // 返回键
    private Button btn_back_by_phone; // 通过手机方式找回账号
    private Button btn_back_by_pw; // 通过密保方式找回账号
    private EditText et_forget_account; // 账号
    private ImageView iv_clear_account_forget; // 清除微标
    private EditText et_forget_verification; // 验证码
    private ImageButton btn_registration_code; // 获取验证码

    private MethodTools methodTools; // 实例化
    private ParamsTools paramsTools; // 实例化
    private DialogTools dialogTools; // 创建进度条实例
    
    public final static String KEY_TELEPHONE = "telephone"; // 手机号码在手机反找界面的key值
    
    private int TYPE_PHONE = 2; // 找回账号的方式: 手机号码
    private int TYPE_SECURITY = 1; // 密码保护
    private int CODE_SUCCESS = 0; // 成功对应的code
    
    /**
     * onClick sets this to TYPE_PHONE or TYPE_SECURITY, and only getSecureInfo reads it; it stays
     * 0 until one of the two recovery buttons is tapped.
     */
    private int accouontRetrieveWay; // 找回账号的方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pw);

        // The views must be found before initListener attaches to them, and initData builds the
        // loading dialog that isAccountReg later shows.
        initClass();
        initView();
        initListener();
        initData();
    }

    private void initClass() {
        methodTools = new MethodTools();
    }

    private void initView() {
        ib_forget_return = (ImageButton) findViewById(R.id.ib_forget_return);
        btn_back_by_phone = (Button) findViewById(R.id.btn_back_by_phone);
        btn_back_by_pw = (Button) findViewById(R.id.btn_back_by_pw);
        et_forget_account = (EditText) findViewById(R.id.et_forget_account);
        iv_clear_account_forget = (ImageView) findViewById(R.id.iv_clear_account_forget);
        et_forget_verification = (EditText) findViewById(R.id.et_forget_verification);
        btn_registration_code = (ImageButton) findViewById(R.id.btn_registration_code);

    }

    private void initListener() {
        ib_forget_return.setOnClickListener(this);
        btn_back_by_phone.setOnClickListener(this);
        btn_back_by_pw.setOnClickListener(this);
        iv_clear_account_forget.setOnClickListener(this);
        btn_registration_code.setOnClickListener(this);

        et_forget_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again instead of using s. The clear icon shows for any non-empty
                // text and turns INVISIBLE, still keeping its layout space, when the field is
                // empty, for example after the clear icon sets the text to "".
                String account = et_forget_account.getText().toString();

                if (account != null && !account.equals("")) {
                    iv_clear_account_forget.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_account_forget.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData() {
        dialogTools = new DialogTools(this);
        paramsTools = ParamsTools.getTools();
    }

    /**
     * 检验账号
     * 
     * @return
     */
    public boolean verificationAccount() {
        // Returns true only for a non-empty account that is not a mobile number, and in that case
        // the server check has already been started; true means the check was attempted, not that
        // the account exists.
        boolean success = false;
        final String account = et_forget_account.getText().toString();
        if (account != null && !account.equals("")) {

            // Input that looks like a phone number is rejected here with account_error, so only
            // account names reach the server check.
            boolean isMoblile = MethodTools.isMobile(account);
            if (isMoblile) {
                new MyToast(this, getString(R.string.account_error)).show();
            } else {
                isAccountReg(account);
                success = true;
            }
        } else {
            new MyToast(this, getResources().getString(R.string.input_account)).show();
        }
        return success;

    }

    /**
     * 判断账号是否纯在
     * 
     * @param account
     *            账号名
     */
    private void isAccountReg(final String account) {
        // Without a connection only a toast is shown and no dialog opens, so there is nothing to
        // cancel.
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (isNetWork) {
            // On success the dialog opened here stays up so that it also covers the follow-up
            // getSecureInfo request, whose onFinish closes it.
            dialogTools.displayLoadingAnim(true);
            RequestParams params = new RequestParams();
            params.put("username", account);
            // The session id goes in the URL as a query parameter, and the account goes in the
            // POST body as username.
            HttpUtils.postJsonObject(NetWorkInfo.check_account_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Any code other than 117 counts as an unknown account and ends the flow
                        // with a prompt to enter it again.
                        if (response.getInt("code") == 117) {
                            // 若账号还存在，则继续请求获取用户密保信息接口
                            getSecureInfo(account);
                        } else {
                            new MyToast(ForgetPWActivity.this, getString(R.string.please_re_enter)).show();
                            dialogTools.cancelAnimDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    new MyToast(ForgetPWActivity.this, getString(R.string.connect_fail)).show();
                    dialogTools.cancelAnimDialog();
                }

                // Unlike the one in getSecureInfo, this onFinish leaves the dialog open, because
                // the success path passes it on to the second request.
                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        } else {
            new MyToast(this, getString(R.string.network_not_used)).show();
        }

    }

    /**
     * 获取用户密保信息
     * 
     * @param username
     *            用户名
     */
    private void getSecureInfo(final String username) {
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (isNetWork) {
            RequestParams params = new RequestParams();
            params.put("username", username);
            // 判断用户是根据手机号码方式找回账号还是密保方式找回账号，并加以区分
            if (accouontRetrieveWay == TYPE_PHONE) {
                params.put("type", TYPE_PHONE);
            }
            if (accouontRetrieveWay == TYPE_SECURITY) {
                params.put("type", TYPE_SECURITY);
            }
            // This second request is a GET through getJSON, with the same session id query
            // parameter as the account check.
            HttpUtils.getJSON(this, NetWorkInfo.user_security_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    Intent intent = null;
                    try {
                        int code = response.getInt("code");
                        // 表示接口返回请求成功
                        if (code == CODE_SUCCESS) {
                            // data arrives as a JSON string, so it is parsed again with fastjson
                            // before its fields can be read by name.
                            String data = response.getString("data");
                            com.alibaba.fastjson.JSONObject dataJsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                            // 若根据手机方式找回,则从返回的data中读取手机号码
                            if (accouontRetrieveWay == TYPE_PHONE) {
                                String telephone = dataJsonObject.getString("telephone");
                                intent = new Intent(ForgetPWActivity.this, MobilePhoneBackActivity.class);
                                intent.putExtra(KEY_TELEPHONE, telephone);
                            }
                            // 若根据密保方式找回，则返回的data中携带list，需要解析出
                            if (accouontRetrieveWay == TYPE_SECURITY) {
                                // 获取第issues项密保解析并读出
                                int questionIndex = dataJsonObject.getInteger("issues") - 1;
                                // issues counts from 1, so one is subtracted to get a list index:
                                // issues 2 selects secureList element 1, the second question.
                                String secureList = dataJsonObject.getString("secureList");
                                List<SecurityQuestionModel> securityQuestionModels = JSON
                                        .parseArray(secureList, SecurityQuestionModel.class);
                                // Only the chosen question's id and name are passed on, as the
                                // extras questionid and name.
                                SecurityQuestionModel securityQuestionModel = securityQuestionModels.get(questionIndex);
                                String questionName = securityQuestionModel.getName();
                                int questionId = securityQuestionModel.getId();
                                intent = new Intent(ForgetPWActivity.this, PasswordProtectionBackActivity.class);
                                intent.putExtra("questionid", questionId);
                                intent.putExtra("name", questionName);

                            }
                            // onActivityResult checks for request code 2, so both recovery screens
                            // report back through this call.
                            ForgetPWActivity.this.startActivityForResult(intent, 2);
                        } else {
                            // For a non-zero code, the server's info text is shown as the message.
                            paramsTools.toastMsg(ForgetPWActivity.this, response.getString("info"));
                            dialogTools.cancelAnimDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    new MyToast(ForgetPWActivity.this, getString(R.string.connect_fail)).show();
                    dialogTools.cancelAnimDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Closes the dialog that isAccountReg opened, whether this request succeeded
                    // or failed.
                    dialogTools.cancelAnimDialog();
                }

            });
        } else {
            new MyToast(this, getString(R.string.network_not_used)).show();
        }

    }

    /**
     * 检测验证码
     * 
     * @return
     */
    public boolean verificationCode() {
        // Only checks that the code field is not empty; any text passes, and empty input shows a
        // short toast.
        boolean success = false;

        String code = et_forget_verification.getText().toString();
        if (code != null && !code.equals("")) {
            success = true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.verification_code_error), Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.ib_forget_return:
            finish();
            break;
        // 点击清空选项
        case R.id.iv_clear_account_forget:
            et_forget_account.setText("");
            break;
        // 通过手机找回
        case R.id.btn_back_by_phone:
            // The mode is set after verificationAccount returns, yet it is read only inside
            // getSecureInfo, which runs from the account-check response callback.
            verificationAccount();
            accouontRetrieveWay = TYPE_PHONE;
            break;
        // 通过密保找回
        case R.id.btn_back_by_pw:
            verificationAccount();
            accouontRetrieveWay = TYPE_SECURITY;
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from request 2 closes this screen, passing RESULT_OK with an
        // empty intent to the caller; any other result leaves the user here to try again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
