/*
 * Lets a logged-in user change the login password. Each of the three text fields shows its clear
 * icon only while it holds text, and the confirm button runs updatePassword. updatePassword checks
 * the fields and, when they pass, posts MD5 hashes of the old and new password with the session
 * id. While that request is out the button is locked and a loading animation shows. On success the
 * saved login data is cleared, the screen returns RESULT_OK and closes, and a logout request
 * follows; server errors are shown from the reply's info text.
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
import com.ixravel.xblive.tools.SPUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangePWActivity extends BaseActivity implements View.OnClickListener{

    /** 返回按钮 */
    private ImageButton ib_change_pw_return;
    /** 旧的密码 */
    private EditText et_old_pw_update;
    /** 新的密码 */
    private EditText et_new_pw_update;
    /** 确认新的密码 */
    private EditText et_new_pw_again_update;
    /** 清除原密码的叉图标 */
    private ImageView iv_clear_old_pw;
    /** 清除新密码的叉图标 */
    private ImageView iv_clear_new_pw;
    /** 清除确密码的叉图标 */
    private ImageView iv_clear_new_pw_again;
    /** 确定修改密码 */
    private Button btn_determine_change_pw;

    private MethodTools methodTools;
    private ParamsTools paramsTools;
    /**
     * Bound to this activity; it shows and hides the loading animation around the update request.
     */
    private DialogTools dialogTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pw);

        methodTools = new MethodTools();
        paramsTools = ParamsTools.getTools();
        dialogTools = new DialogTools(this);

        initView();
        initListener();
    }

    private void initView() {

        ib_change_pw_return = (ImageButton) findViewById(R.id.ib_change_pw_return);
        et_old_pw_update = (EditText) findViewById(R.id.et_old_pw_update);
        et_new_pw_update = (EditText) findViewById(R.id.et_new_pw_update);
        et_new_pw_again_update = (EditText) findViewById(R.id.et_new_pw_again_update);

        iv_clear_old_pw = (ImageView) findViewById(R.id.iv_clear_old_pw);
        iv_clear_new_pw = (ImageView) findViewById(R.id.iv_clear_new_pw);
        iv_clear_new_pw_again = (ImageView) findViewById(R.id.iv_clear_new_pw_again);

        btn_determine_change_pw = (Button) findViewById(R.id.btn_determine_change_pw);
    }


    private void initListener() {
        ib_change_pw_return.setOnClickListener(this);
        btn_determine_change_pw.setOnClickListener(this);
        iv_clear_old_pw.setOnClickListener(this);
        iv_clear_new_pw.setOnClickListener(this);
        iv_clear_new_pw_again.setOnClickListener(this);

        // Each of the three watchers toggles its own field's clear icon: INVISIBLE when the text
        // is empty, VISIBLE otherwise, so the icon keeps its place in the layout.
        et_old_pw_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldPW = et_old_pw_update.getText().toString();
                if((oldPW == null) || (oldPW.equals(""))){
                    iv_clear_old_pw.setVisibility(View.INVISIBLE);
                }else {
                    iv_clear_old_pw.setVisibility(View.VISIBLE);
                }

            }
        });

        et_new_pw_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String newPW = et_new_pw_update.getText().toString();
                if((newPW == null) || (newPW.equals(""))){
                    iv_clear_new_pw.setVisibility(View.INVISIBLE);
                }else {
                    iv_clear_new_pw.setVisibility(View.VISIBLE);
                }

            }
        });

        et_new_pw_again_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String newPW = et_new_pw_again_update.getText().toString();
                if((newPW == null) || (newPW.equals(""))){
                    iv_clear_new_pw_again.setVisibility(View.INVISIBLE);
                }else {
                    iv_clear_new_pw_again.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** 验证修改密码并提交 */
    private void updatePassword(){
        String oldPw = et_old_pw_update.getText().toString();
        String newPW = et_new_pw_update.getText().toString();
        String newAgainPW = et_new_pw_again_update.getText().toString();

        // The checks run in order and stop at the first failure with a toast. Each field must be
        // non-empty, and the new password must be 6 to 18 characters, differ from the old one, and
        // match the confirmation.
        if((oldPw == null) || (oldPw.equals(""))){
            new MyToast(this,getString(R.string.old_pw_empty)).show();
        }else if((newPW == null) || (newPW.equals(""))){
            new MyToast(this,getString(R.string.new_pw_empty)).show();
        }else if((newAgainPW == null) || (newAgainPW.equals(""))){
            new MyToast(this,getString(R.string.new_pw_again_empty)).show();
        }else {
            String md5OldPW = methodTools.getMD5(oldPw);
            // For example, abc12 (5 characters) stops here with the too-short message, and a
            // 19-character password gets the too-long message. Lengths 6 and 18 both pass.
            if(newPW.length() < 6){
                new MyToast(this,getString(R.string.pw_length_too_short)).show();
            }else if(newPW.length() > 18){
                new MyToast(this,getString(R.string.pw_length_too_long)).show();
            }else if(oldPw.equals(newPW)){
                new MyToast(this,getString(R.string.new_pw_not_old_pw)).show();
            }else if(!newPW.equals(newAgainPW)){
                new MyToast(this,getString(R.string.two_password)).show();
            }else {
                // At this point the confirmation equals newPW, so hashing either gives the same
                // value. Only the hashes are sent, never the typed text.
                String md5NewPW = methodTools.getMD5(newAgainPW);
                commitUpdatePW(md5OldPW, md5NewPW);
            }
        }
    }

    /** 提交修改密码 */
    private void commitUpdatePW(String oldPW, String newPW){

        // The network check runs before the button is locked, so an offline attempt leaves the
        // form usable.
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if(!isNetWork){
            new MyToast(this,getResources().getString(R.string.network_not_used)).show();
        }else {

            dialogTools.displayLoadingAnim(false);
            // Locks the button so a second tap cannot send another request; each response path
            // below unlocks it.
            isUpadatePW(true);

            RequestParams requestParams = new RequestParams();
            requestParams.put("oldpassword",oldPW);
            requestParams.put("newpassword",newPW);
            // Posts the old and new hashes, with the session id in the query string.
            HttpUtils.postJsonObject(NetWorkInfo.updatePw_url+"?PHPSESSID="+AppData.sessionID,requestParams,new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        // On success the saved credentials are cleared and the screen finishes,
                        // and only then does exitAccount send the logout request.
                        if(code == 0){
                            enterToLoginActivity();
                            exitAccount();
                        }else {
                            // Error details come from data. When data is a non-empty string it is
                            // parsed as JSON and its info is shown; otherwise the top-level info
                            // is shown. A missing key throws JSONException and ends in the catch
                            // below.
                            String errorString = response.getString("data");

                            if((errorString != null) && !(errorString.equals(""))){
                                JSONObject jsonObject = new JSONObject(errorString);
                                String error = jsonObject.getString("info");

                                paramsTools.toastMsg(ChangePWActivity.this,error);
                            }else {
                                paramsTools.toastMsg(ChangePWActivity.this,response.getString("info"));
                            }
                        }
                        dialogTools.cancelAnimDialog();
                        isUpadatePW(false);
                    } catch (JSONException e) {
                        // The catch also hides the animation and unlocks the button, so a
                        // malformed reply does not leave the screen locked.
                        e.printStackTrace();
                        dialogTools.cancelAnimDialog();
                        isUpadatePW(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request only hides the animation and re-enables the button; no
                    // message is shown.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    dialogTools.cancelAnimDialog();
                    isUpadatePW(false);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /** 修改密码后，要退出账号 */
    private void exitAccount(){
        // When offline, it shows the network toast and sends nothing.
        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if(!isNetWork){
            new MyToast(this,getResources().getString(R.string.network_not_used)).show();
        }else {

            RequestParams params = new RequestParams();

            // Logout is a GET with an empty parameter set, so the session id in the query string
            // is the only data sent.
            HttpUtils.getJSON(this, NetWorkInfo.login_out_url+"?PHPSESSID="+AppData.sessionID,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");
                        // The success toast for the whole change appears only when logout also
                        // answers code 0. Logout errors are read the same way as in
                        // commitUpdatePW.
                        if(code == 0){
                            new MyToast(ChangePWActivity.this,getString(R.string.update_success)).show();
                        }else {
                            String errorString = response.getString("data");

                            if((errorString != null) && !(errorString.equals(""))){
                                JSONObject jsonObject = new JSONObject(errorString);
                                String error = jsonObject.getString("info");

                                paramsTools.toastMsg(ChangePWActivity.this,error);
                            }else {
                                paramsTools.toastMsg(ChangePWActivity.this,response.getString("info"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /** true 为正在修改中，按钮不可点击；false 恢复按钮 */
    private void isUpadatePW(boolean isUpdate){
        if(isUpdate){
            btn_determine_change_pw.setClickable(false);
            // The locked state uses a flat colour, and the unlocked state restores the drawable
            // background.
            btn_determine_change_pw.setBackgroundColor(getResources().getColor(R.color.machi_b5164e));
        }else {
            btn_determine_change_pw.setClickable(true);
            btn_determine_change_pw.setBackgroundResource(R.drawable.btn_bg_back_pw);
        }
    }

    /** 修改密码后，跳转到登入页面 */
    private void enterToLoginActivity(){
        // Removes the saved account, password, openId and auto-login type and sets the
        // third-party-login flag to false, so none of the old login details stay stored.
        SPUtils.remove(getString(R.string.share_key_account));
        SPUtils.remove(getString(R.string.share_key_password));
        SPUtils.put(getString(R.string.isThirdPartyLogin),false);
        SPUtils.remove(getString(R.string.openId));
        SPUtils.remove(getString(R.string.auto_login_type));

        Intent intent = new Intent();
        // Returns RESULT_OK with an empty intent to the activity that started this screen for a
        // result.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks for the five views registered in initListener. The return button
        // closes the screen, the three icons clear their fields, and confirm runs updatePassword.
        switch (v.getId()){

            case R.id.ib_change_pw_return:
                finish();
                break;

            case R.id.iv_clear_old_pw:
                et_old_pw_update.setText("");
                break;

            case R.id.iv_clear_new_pw:
                et_new_pw_update.setText("");
                break;

            case R.id.iv_clear_new_pw_again:
                et_new_pw_again_update.setText("");
                break;

            case R.id.btn_determine_change_pw:
                updatePassword();
                break;

            default:
                break;
        }
    }
}
