/*
 * Runs a sign-in screen that logs a user in by phone number and SMS code, or through QQ or WeChat
 * via ShareSDK, and links to account login, registration and a third-party-link screen. For the
 * phone path, getVerificationCode first gets a picture captcha through PictrueCodeDialog, then
 * asks the server to send an SMS code, and starts a one-second countdown thread that reports to
 * countDownHandler. The login button runs getUserList, which posts the phone and code and gets
 * back the matching accounts; one account goes straight to login(uid), and any other count opens
 * PhoneUserDialog so the user can pick. SDK callbacks are posted as messages to handler, and
 * handleMessage passes the profile to thirdPartyLogin. The shared loadDialog is shown before each
 * request and dismissed on each outcome. On success, login and thirdPartyLogin save login state in
 * SPUtils, start AlwaysOnlineService, set RESULT_OK and finish.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.PhoneLoginInfo;
import com.ixravel.xblive.entity.RegeditGift;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.PhoneUserDialog;
import com.ixravel.xblive.view.PictrueCodeDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, ShareSDK action listener and Handler.Callback, so the SDK's
 * login callbacks come back through the handler built in onCreate.
 */
public class PhoneLogin extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {

    private DialogTools dialogTools;
    /**
     * Platform currently being authorized; onDestroy removes this activity as its listener and
     * clears it.
     */
    private Platform otherLogin;
    ProgressBar progress;
    private LinearLayout qqLogin;
    private ImageButton imagBtn_return;
    /**
     * Rewards parsed from the first account in the user-list response; when the list is non-empty
     * they are also appended to AppData.regeditGifts.
     */
    List<RegeditGift> rewards;
    private LinearLayout wxLogin;
    Bitmap bpLogo;
    /**
     * Single loading dialog shared by the phone and third-party login flows; each request path
     * must dismiss it on every outcome, or it stays on screen.
     */
    LoadingDialog loadDialog;
    private Handler handler;
    private Button btnDetermine;
    private Button btnCancel;
    /**
     * Either "Weixin" or "QQ", set in onClick just before authorize; thirdPartyLogin sends it as
     * the "type" parameter and saves it in SPUtils.
     */
    private String thirdPartyLoginType;
    private Dialog dialogGetPoints;
    /**
     * Set true when WeChat authorization starts and set back to false on cancel, on error and in
     * onRestart.
     */
    private boolean wxFlag;

    LayoutInflater inflater;
    /**
     * Read from the ISDIALOGSTYLE_KEY extra; stays true when the bundle is null or the key is
     * missing.
     */
    private boolean isDialogStyle = true;
    EditText et_mobile_number;
    EditText et_code;
    Button btn_get_code;
    /**
     * Seconds to wait before another SMS code can be requested. countDownThread counts down its
     * own copy of it and countDownHandler puts it back to 60.
     */
    private int timerCount = 60;

    /**
     * Extra key written by start() and read by proceessExtra.
     */
    public static final String ISDIALOGSTYLE_KEY = "ISDIALOGSTYLE_KEY";
    private LinearLayout zhLogin;

    /** 注册 */
    public static int GoToRegedit = 60, AccountLogin = 61, GOtoThidPlatform = 62;
    /**
     * Request code for ThirdPlatformActivity; onActivityResult tells results apart by comparing it
     * with GoToRegedit (60) and AccountLogin (61), so these values must stay distinct.
     */
    public static int ThirdPlatResponse = 50;

    /**
     * Setup order matters: setFullScreenStyle sets the content view, and initView needs it for
     * findViewById to find the widgets; initListener then needs the fields that initView filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A recreated activity takes the flag from its saved state; a fresh launch reads it from
        // the launching intent's extras.
        if (savedInstanceState != null) {
            proceessExtra(savedInstanceState);
        } else {
            proceessExtra(getIntent().getExtras());
        }
        setFullScreenStyle();

        // Built on the main thread with this activity as callback, so SDK callbacks posted here
        // are handled on the UI thread by handleMessage.
        handler = new Handler(this);
        initSDK();

        dialogTools = new DialogTools(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initListener();

    }

    /**
     * The theme is set before setContentView so that the inflated layout uses it.
     */
    private void setFullScreenStyle() {

        setTheme(android.R.style.Theme_Light_NoTitleBar);

        setContentView(R.layout.activity_phone_forced_login);
    }

    private void proceessExtra(Bundle bundle) {
        if (bundle != null) {
            isDialogStyle = bundle.getBoolean(ISDIALOGSTYLE_KEY, true);
        }
    }

    /**
     * Also resets wxFlag, so each new screen starts with no WeChat login pending.
     */
    private void initSDK() {
        ShareSDK.initSDK(this);
        wxFlag = false;
    }

    protected void onResume(){
        super.onResume();
    }

    /**
     * Fills the view fields and underlines the three text links (account login, third-party link,
     * register) by setting the underline flag on their paints.
     */
    private void initView() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        imagBtn_return = (ImageButton) findViewById(R.id.imagBtn_return);
        tv_account_login = (TextView) findViewById(R.id.tv_account_login);
        tv_account_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_account_login.getPaint().setAntiAlias(true);//抗锯齿
        tv_link = (TextView) findViewById(R.id.tv_link);
        tv_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_link.getPaint().setAntiAlias(true);//抗锯齿
        tv_regedit = (TextView) findViewById(R.id.tv_regedit);
        tv_regedit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_regedit.getPaint().setAntiAlias(true);//抗锯齿

        et_mobile_number = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_wait_time = (Button) findViewById(R.id.btn_wait_time);
        progress = (ProgressBar) findViewById(R.id.progress);
        btn_login = (Button) findViewById(R.id.btn_login);
        zhLogin = (LinearLayout) findViewById(R.id.phone_login_zhlogin);

        qqLogin = (LinearLayout) findViewById(R.id.phone_login_qqlogin);
        wxLogin = (LinearLayout) findViewById(R.id.phone_login_wxlogin);
        // The same LoadingDialog instance is reused for every request on this screen.
        loadDialog = new LoadingDialog(this, R.style.dialdlg);

    }

    /**
     * Widget fields filled by initView.
     */
    Button btn_login, btn_wait_time;
    TextView tv_account_login, tv_link, tv_regedit;

    /**
     * Every clickable view shares onClick, which picks the action from the view id.
     */
    private void initListener() {
        imagBtn_return.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        tv_regedit.setOnClickListener(this);
        tv_account_login.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_link.setOnClickListener(this);
        zhLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
    }

    /**
     * Checks input in this order: phone present, phone format from MethodTools.isMobile, SMS code
     * present, then network. Each early exit dismisses loadDialog, because onClick showed it
     * before calling. For example, an empty code field with a valid phone stops at the third check
     * and shows the input_verification_code toast without sending a request.
     */
    private void getUserList() {
        final String phone = et_mobile_number.getText().toString();
        String verificationCode = et_code.getText().toString();
        if (phone == null || phone.equals("")) {
            loadDialog.dismiss();
            new MyToast(this, getString(R.string.please_input_mobile_phone)).show();
        } else {
            boolean b = MethodTools.isMobile(phone);
            if (!b) {
                loadDialog.dismiss();
                new MyToast(this, getString(R.string.input_valid_phone_number)).show();
            } else {
                if (verificationCode == null || verificationCode.equals("")) {
                    loadDialog.dismiss();
                    new MyToast(this, getString(R.string.input_verification_code)).show();
                } else {
                    if (!NetworkState.isNetWorkConnected(this)) {
                        loadDialog.dismiss();
                        new MyToast(this, getString(R.string.network_not_used)).show();
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("telephone", phone);
                        params.put("smsCode", verificationCode);

                        // The session ID is added to the URL as a PHPSESSID query parameter, not
                        // as a form field.
                        HttpUtils.postJsonObject(NetWorkInfo.phone_userlist_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    // A code of 0 means success; any other code shows the server's
                                    // "info" text as a toast.
                                    int code = response.getInt("code");
                                    if (code == 0) {
                                        // Exactly one account logs in directly. Zero or several
                                        // accounts open the chooser dialog, whose dismiss listener
                                        // skips the automatic login when the list is empty.
                                        List<PhoneLoginInfo> users = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), PhoneLoginInfo.class);
                                        if (users.size() == 1) {
                                            // The optional isRec, turntable and reward fields are
                                            // read straight from the first raw JSON entry; absent
                                            // or null keys leave the AppData values as they were.
                                            JSONObject data = response.getJSONArray("data").getJSONObject(0);
                                            if (!data.isNull("isRec")) {
                                                AppData.isRec = data.getString("isRec");
                                            }
                                            if (!data.isNull("turntable")) {
                                                AppData.turntable = data.getInt("turntable");
                                            }
                                            if (!data.isNull("reward")) {
                                                // Parses reward.list into RegeditGift beans; only a
                                                // non-empty list sets hasRegeditGift and adds to
                                                // regeditGifts.
                                                rewards = JsonUtil.jsonToBeanArray(data.getJSONObject("reward").getJSONArray("list").toString(), RegeditGift.class);
                                                if (rewards.size() > 0) {
                                                    AppData.hasRegeditGift = true;
                                                    AppData.regeditGifts.addAll(rewards);
                                                }
                                            }
                                            login(users.get(0).uid);
                                        } else {
                                            loadDialog.dismiss();
                                            showPhoneUserDialog(users);
                                        }
                                    } else {
                                        loadDialog.dismiss();
                                        new MyToast(PhoneLogin.this, response.getString("info")).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFailure(statusCode, headers, e, (JSONObject) null);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                loadDialog.dismiss();
                                new MyToast(PhoneLogin.this, getString(R.string.network_fail)).show();
                            }

                            // Failures with a plain-text body go to the JSON overload, so both
                            // kinds show the same network_fail toast.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                onFailure(statusCode, headers, throwable, (JSONObject) null);
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Shows the accounts that match the phone number. Tapping a row dismisses the dialog, shows
     * loadDialog and logs in that row's uid. When the dialog closes with its own timerCount at
     * zero or below, the dismiss listener logs in the first account instead. If the count is still
     * above zero when a row is tapped, the dismiss listener does nothing, so only one login
     * request is sent.
     */
    private void showPhoneUserDialog(final List<PhoneLoginInfo> users) {

        final PhoneUserDialog dialog = new PhoneUserDialog(this, users);
        dialog.setTimer();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dialog.timerCount <= 0 && !users.isEmpty()) {
                    loadDialog.show();
                    login(users.get(0).uid);
                }
            }
        });
        dialog.show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadDialog.dismiss();
            }
        });
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.chooseView.setVisibility(View.GONE);
                dialog.dismiss();
                loadDialog.show();
                login(users.get(position).uid);
            }
        });

    }

    /**
     * Posts the chosen uid. On code 0 it saves uid, isRec, the logged-in flag, login type
     * "telephone", token and deviceid, then requests the current user and starts
     * AlwaysOnlineService. A missing "token" or "deviceid" key throws JSONException, which ends in
     * the connect_fail toast.
     */
    private void login(String uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        HttpUtils.postJsonObject(NetWorkInfo.phone_login_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        AppData.uid = data.getString("uid");
                        if (!data.isNull("isRec")) {
                            AppData.isRec = data.getString("isRec");
                        }
                        SPUtils.put(getString(R.string.isLogined), true);
                        SPUtils.put(getString(R.string.login_type), "telephone");
                        SPUtils.put(getString(R.string.login_token), data.getString("token"));
                        SPUtils.put(getString(R.string.login_deviceId), data.getString("deviceid"));

                        UserInfoManage.getInstance().requestCurrentUser();
                        //登录成功后启动长连接
                        startService(new Intent(PhoneLogin.this, AlwaysOnlineService.class));


                        // With isNeedLogin equal to 1, MainActivity is started with
                        // NEW_TASK|CLEAR_TASK, which clears the back stack and makes it the root
                        // activity.
                        if(AppData.isNeedLogin==1) {
                            Intent i = new Intent(PhoneLogin.this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                        loadDialog.dismiss();
                        // RESULT_OK tells a caller that used startActivityForResult that login
                        // succeeded.
                        PhoneLogin.this.setResult(RESULT_OK);
                        PhoneLogin.this.finish();
                    } else {
                        loadDialog.dismiss();
                        new MyToast(PhoneLogin.this, response.getString("info")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, e, (JSONObject) null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadDialog.dismiss();
                new MyToast(PhoneLogin.this, getString(R.string.connect_fail)).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Validates the phone like getUserList, but treats a getNetWorkType result of 0 as no network.
     * It does not use loadDialog: a separate LoadingDialog shows only while the SMS request runs.
     * The request is sent only after the captcha dialog has input and a non-empty captcha id,
     * meaning the image has loaded.
     */
    private void getVerificationCode() {

        final String phone = et_mobile_number.getText().toString();
        if (phone.equals("") || phone == null) {
            new MyToast(this, getString(R.string.please_input_mobile_phone)).show();
        } else {
            boolean isMoblie = MethodTools.isMobile(phone);
            if (!isMoblie) {
                new MyToast(this, getString(R.string.input_valid_phone_number)).show();
            } else {
                int netState = NetworkState.getNetWorkType(this);
                if (netState == 0) {
                    new MyToast(this, getString(R.string.network_not_used)).show();
                } else {
                    final PictrueCodeDialog dialog = new PictrueCodeDialog(this);
                    dialog.show();
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(dialog.getInput())) {
                                new MyToast(PhoneLogin.this, "请填写验证码").show();
                            } else {
                                if (TextUtils.isEmpty(dialog.getUrl_id())) {
                                    new MyToast(PhoneLogin.this, "验证码图片未加载完成").show();
                                } else {
                                    final LoadingDialog loadDlg = new LoadingDialog(PhoneLogin.this, R.style.test);
                                    loadDlg.show();
                                    String url = NetWorkInfo.phone_msg_login_url + "?PHPSESSID=" + AppData.sessionID;

                                    RequestParams params = new RequestParams();
                                    params.put("telephone", phone);
                                    // The captcha id and the typed text are sent together, so the
                                    // server can match the answer to the image it issued.
                                    params.put("captchaId", dialog.getUrl_id());
                                    params.put("securityCode", dialog.getInput());
                                    HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            super.onSuccess(statusCode, headers, response);
                                            // The request dialog is dismissed before parsing, so
                                            // it also closes when the body is malformed.
                                            loadDlg.dismiss();
                                            try {
                                                int code = response.getInt("code");
                                                if (code == 0) {
                                                    // The captcha dialog closes only on success; on a
                                                    // server error it stays open so the user can try
                                                    // another answer.
                                                    dialog.dismiss();
                                                    btn_get_code.setVisibility(View.GONE);
                                                    btn_wait_time.setVisibility(View.VISIBLE);
                                                    // The label starts at "60s" because the thread's
                                                    // first update comes after one second and carries
                                                    // 59.
                                                    btn_wait_time.setText("重新获取" + "60s");
                                                    countDownThread();
                                                    et_code.requestFocus();
                                                } else {
                                                    new MyToast(PhoneLogin.this, response.getString("info")).show();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            loadDlg.dismiss();
                                            new MyToast(PhoneLogin.this, getString(R.string.network_fail)).show();
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                                        }
                                    });
                                }

                            }
                        }
                    });

                }
            }
        }
    }

    //重新获取验证码60秒倒计时
    Handler countDownHandler = new Handler() {
        // Runs on the main thread because the handler was created with the activity, so it may
        // change views. Any negative arg1 ends the countdown and brings back the request button.
        // Any other value is written into the waiting button's label.
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 < 0) {
                btn_wait_time.setVisibility(View.GONE);
                btn_get_code.setVisibility(View.VISIBLE);
                timerCount = 60;
            } else {
                btn_wait_time.setText("重新获取" + msg.arg1 + "s");
            }
        }
    };

    /**
     * Counts down on a background thread and changes views only by posting messages to
     * countDownHandler. isFinishing ends the loop early when the screen closes, so no more
     * messages are posted after that.
     */
    @SuppressWarnings("deprecation")
    private void countDownThread() {
        Thread countDownThread = new Thread() {
            public void run() {
                // The loop stops once count drops below zero or the screen is finishing. Starting
                // from 60, it posts 59, 58 … 0 one second apart, then -1 at about 61 seconds, which
                // tells countDownHandler to restore the buttons.
                int count = timerCount;
                for (; ; ) {
                    if (count < 0 || isFinishing())
                        break;
                    try {
                        // If the thread is interrupted during sleep, that tick's decrement and
                        // message are skipped and the loop carries on.
                        Thread.sleep(1000);
                        count--;
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = count;
                        countDownHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        countDownThread.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // loadDialog is shown here rather than in getUserList, which is why every exit of
            // getUserList dismisses it.
            case R.id.btn_login:
                loadDialog.show();
                getUserList();
                break;
            case R.id.imagBtn_return:
                finish();
                // Plays the left_in/right_out pair, the same as onBackPressed.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;

            case R.id.btn_get_code:
                getVerificationCode();
                break;
            //账号登录
            case R.id.tv_account_login:
                // Passes the "msg" extra of this screen's intent on to account login when it is
                // present.
                intent = new Intent(this, AccountLoginActivity.class);
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }
                startActivityForResult(intent, AccountLogin);
                break;

            /************ 第三方登录  start ************/
            case R.id.phone_login_wxlogin:
                // Without a WeChat client installed, the switch breaks before loadDialog is shown,
                // so no loading dialog is left open.
                otherLogin = ShareSDK.getPlatform(this, Wechat.NAME);
                if (!otherLogin.isClientValid()) {
                    new MyToast(getApplicationContext(), "未安装微信客户端").show(Gravity.BOTTOM);
                    break;
                }
                thirdPartyLoginType = "Weixin";
                hideLoadingLoginAnim(true);
                wxFlag = true;
                authorize(otherLogin, false);
                break;
            // Unlike the WeChat case there is no client check; the loading dialog is shown and
            // authorization starts right away.
            case R.id.phone_login_qqlogin:
                hideLoadingLoginAnim(true);
                thirdPartyLoginType = "QQ";
                otherLogin = ShareSDK.getPlatform(this, QQ.NAME);
                authorize(otherLogin, false);
                break;
            /************ 第三方登录 end ************/

            //账号登录
            case R.id.phone_login_zhlogin:
                // Same as the underlined account-login link, but also plays a slide animation.
                intent = new Intent(this, AccountLoginActivity.class);
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }
                startActivityForResult(intent, AccountLogin);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            //第三方链接
            case R.id.tv_link:
                // The phone number it returns, or a plain success, is handled in onActivityResult
                // under ThirdPlatResponse.
                intent = new Intent(this, ThirdPlatformActivity.class);
                startActivityForResult(intent, ThirdPlatResponse);
                break;

            //注册
            case R.id.tv_regedit:
                // Registration gets the same "msg" extra, and a RESULT_OK from it closes this
                // screen too.
                intent = new Intent(this, RegeditActivity.class);
                if (getIntent().getSerializableExtra("msg") != null) {
                    intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                }

                startActivityForResult(intent, GoToRegedit);


                break;

            default:
                break;
        }

    }

    /** 授权登录 */
    @SuppressWarnings("static-access")
    private void authorize(Platform plat, Boolean useSSO) {
        // A null platform does nothing, and loadDialog, already shown by onClick, stays open.
        if (plat == null) {
            return;
        }

        // Drops any stored authorization, so the platform asks the user again instead of reusing a
        // previous account.
        if (plat.isValid()) {
            plat.removeAccount(true);
        }

        // The listener must be set before showUser, so that onComplete, onError and onCancel reach
        // this activity; showUser(null) asks for the authorized user's own profile.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(useSSO);
        plat.showUser(null);

    }

    /**
     * true shows loadDialog and false dismisses it.
     */
    private void hideLoadingLoginAnim(boolean type) {
        if (type) {
            loadDialog.show();
        } else {
            loadDialog.dismiss();
        }
    }

    /**
     * Coming back to this screen clears the pending WeChat flag.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (wxFlag) {
            wxFlag = false;
        }
    }

    /**
     * A ThirdPlatResponse result that carries data fills in the phone field and moves focus to the
     * code field; one with no data counts as a finished login and closes this screen with
     * RESULT_OK. RESULT_OK from registration or account login also closes it. Any other request
     * code, or a cancelled result, leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ThirdPlatResponse && resultCode == RESULT_OK) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                et_mobile_number.setText(phone);
                et_code.requestFocus();

            } else {
                PhoneLogin.this.setResult(RESULT_OK);
                PhoneLogin.this.finish();
            }

        } else if (requestCode == GoToRegedit && resultCode == RESULT_OK) {

            PhoneLogin.this.setResult(RESULT_OK);
            PhoneLogin.this.finish();

        } else if (requestCode == AccountLogin && resultCode == RESULT_OK) { //账号登录后回调

            PhoneLogin.this.setResult(RESULT_OK);
            PhoneLogin.this.finish();
        }

    }

    /**
     * Removes this activity as the platform listener, so no SDK callbacks arrive after it is
     * destroyed. An isRec value of "0" is rewritten to "2" when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otherLogin != null) {
            otherLogin.setPlatformActionListener(null);
            otherLogin = null;
        }

        if (AppData.isRec != null && AppData.isRec.equals("0")) {
            AppData.isRec = "2";
        }

        if (bpLogo != null && !bpLogo.isRecycled()) {
            bpLogo.recycle();
        }

    }

    /**
     * Messages to handler use arg1 as the event kind (1 complete, 2 error, 3 cancel), arg2 as the
     * SDK action code and obj as the platform.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        hideLoadingLoginAnim(false);
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        wxFlag = false;
        handler.sendMessage(msg);
    }

    /**
     * Unlike onError and onCancel, it leaves loadDialog open, because thirdPartyLogin still has to
     * run.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        hideLoadingLoginAnim(false);
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = i;
        wxFlag = false;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    /**
     * For kind 1 it reads the profile from the platform's PlatformDb. QQ sends the literal "1" as
     * unionid, and WeChat sends the "unionid" value stored by the SDK. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                Platform platform = (Platform) msg.obj;
                PlatformDb platDB = platform.getDb();
                String token = platDB.getToken();
                String userIcon = platDB.getUserIcon();
                String userId = platDB.getUserId();
                String userName = platDB.getUserName();

                if (platform.getName() == QQ.NAME) {
                    thirdPartyLogin(userId, userName, userIcon, "1");
                }
                if (platform.getName() == Wechat.NAME) {
                    /** 获取微信返回的unionid*/
                    String mUnionid = platDB.get("unionid");
                    thirdPartyLogin(userId, userName, userIcon, mUnionid);
                }

                break;
            case 2:
                hideLoadingLoginAnim(false);
                break;

            // Hides loadDialog again; onCancel already dismissed it before posting.
            case 3:
                hideLoadingLoginAnim(false);
                Toast.makeText(this, "操作被取消", Toast.LENGTH_SHORT).show();
                break;

        }
        return false;
    }

    /**
     * Unlike the phone requests, this sends PHPSESSID as a query parameter of a GET and adds the
     * shared login parameters from MethodTools.addLoginParams. On code 0 it saves uid, isRec,
     * turntable, login type "thirdlogin", and the type, openId and unionid needed to log in again,
     * then takes the same success steps as login.
     */
    private void thirdPartyLogin(
            final String openId,
            final String nickName,
            final String userIcon,
            final String unionid) {

        boolean isNetWork = NetworkState.isNetWorkConnected(this);
        if (!isNetWork) {
            hideLoadingLoginAnim(false);
            new MyToast(this,
                    getString(R.string.network_not_used)).show();
        } else {
            //后台获取数据
            RequestParams params = new RequestParams();
            params.put("type", thirdPartyLoginType);
            params.put("openId", openId);
            params.put("nickname", nickName);
            params.put("avatar", userIcon);
            params.put("unionid", unionid);
            params.put("PHPSESSID", AppData.sessionID);
            MethodTools.addLoginParams(params);

            HttpUtils.getJSON(this,
                    NetWorkInfo.third_party_login_url,
                    params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    AppData.uid = data.getString("uid");
                                    if (!data.isNull("isRec")) {
                                        AppData.isRec = data.getString("isRec");
                                    }
                                    if (!data.isNull("turntable")) {
                                        AppData.turntable = data.getInt("turntable");
                                    }

                                    SPUtils.put(getString(R.string.isLogined), true);
                                    SPUtils.put("type", thirdPartyLoginType);
                                    SPUtils.put("openId", openId);
                                    SPUtils.put("unionid", unionid);
                                    SPUtils.put(getString(R.string.login_type), "thirdlogin");


                                    UserInfoManage.getInstance().requestCurrentUser();
                                    //登录成功后启动长连接
                                    startService(new Intent(PhoneLogin.this, AlwaysOnlineService.class));

                                    if(AppData.isNeedLogin==1) {
                                        Intent i = new Intent(PhoneLogin.this, MainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                    }
                                    hideLoadingLoginAnim(false);
                                    PhoneLogin.this.setResult(RESULT_OK);
                                    PhoneLogin.this.finish();
                                } else {
                                    new MyToast(PhoneLogin.this, response.getString("info")).show();
                                }
                                // Runs after both branches, so loadDialog also closes when the
                                // server returns a non-zero code with an info toast.
                                hideLoadingLoginAnim(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body ends in the connect_fail toast and loadDialog
                                // is dismissed.
                                onFailure(statusCode, headers, e, (JSONObject) null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            new MyToast(PhoneLogin.this, getResources().getString(R.string.connect_fail)).show();
                            hideLoadingLoginAnim(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    }
            );
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity; the isDialog flag goes through ISDIALOGSTYLE_KEY.
     */
    public static void start(Context context, boolean isDialog) {
        Intent intent = new Intent(context, PhoneLogin.class);
        intent.putExtra(ISDIALOGSTYLE_KEY, isDialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Plays the same left_in/right_out animation as the back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
