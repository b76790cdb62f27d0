/*
 * Reuses the registration screen to bind a phone number to a third-party account. It retitles the
 * screen and hides the password field. It points the code and commit requests at the third-party
 * endpoints and adds the "uid" extra to the phone request parameters.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.NetWorkInfo;

/**
 * 第三方账号绑定手机：手机号 + 短信验证码，绑定成功即登录（同注册界面，无密码）
 */
public class BoundPhoneAndLogin extends RegeditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(R.string.bind_phone);
        et_password.setVisibility(View.GONE);
    }

    @Override
    protected String codeUrl() {
        return NetWorkInfo.third_login_send_code_url;
    }

    @Override
    protected String commitUrl() {
        return NetWorkInfo.third_login_bound_url;
    }

    @Override
    protected RequestParams phoneParams() {
        RequestParams params = super.phoneParams();
        params.put("uid", getIntent().getStringExtra("uid"));
        return params;
    }
}
