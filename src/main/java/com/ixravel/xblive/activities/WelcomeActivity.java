/*
 * Runs the splash screen: it fetches a server session and configuration, may show a timed ad, then
 * forwards to login or the main screen. onCreate starts getSessionId and, alongside it, a 1500 ms
 * timer that posts message 1. Handler case 1 polls every 100 ms until AppData has a session ID,
 * and case 2 then chooses PhoneLogin or MainActivity. Once the session reply arrives, and only if
 * the launch had no "msg" extra, initADImage may cancel the pending timer. It replaces that timer
 * with a once-a-second countdown (case 3), which updates the skip button and ends by posting
 * message 1. Failures show a retry dialog.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.entity.InitialData;
import com.ixravel.xblive.entity.SayInterval;
import com.ixravel.xblive.manage.AnimationResourceManage;
import com.ixravel.xblive.manage.DataCenterManager;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends Activity {


    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    boolean logining = true;

    private Timer timer;
    private String mUid;
    /**
     * Remaining ad time in milliseconds: initADImage sets it from the ad's seconds, and case 3
     * lowers it by 1000 on each tick.
     */
    private int time = 2000;
    private Button mButtonSkip;
    Bitmap image;
    public static final int LOGIN_FORCE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_page);
        sharedPreferences = getSharedPreferences(getString(R.string.config_info), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        sharedPreferences.getString("uid", AppData.uid);
        System.out.println("the last test====" + AppData.uid);
        // Gives HttpUtils a loopj PersistentCookieStore, which keeps cookies in SharedPreferences
        // across runs; it is set before getSessionId so that request already uses it.
        HttpUtils.setCookieStore(new PersistentCookieStore(this));
        System.out.println("==========" + AppData.uid);
        getSessionId();
        System.out.println("==========222222222222" + AppData.uid);

        mImageViewBG = (ImageView) findViewById(R.id.welcome_bg_img);
        mButtonSkip = (Button) findViewById(R.id.btn_skip);
        mButtonSkip.setOnClickListener(toSkip);
        // Defaults the location-service preference to true only when no value exists, so a stored
        // false is kept.
        if (!sharedPreferences.contains("isOpenLocationService")) {
            editor.putBoolean("isOpenLocationService", true);
            editor.commit();
        }

        checkAPP(getApplicationContext());
        // Starts the 1500 ms wait that leads to session polling; if an ad arrives first,
        // initADImage cancels this timer and runs the countdown instead.
        delayedLogin(1, 1500);
    }

    ArrayList<ADContent> adImages;
    RelativeLayout bg;

    /**
     * Requests splash ads with the session ID as a query parameter. Only a code of 0 with a
     * non-empty list, while the activity is alive, shows an ad, and it is always the first entry.
     * Showing it cancels the pending timer and sets time to the ad's seconds times 1000, e.g. 5
     * gives 5000 and the label "跳过  5", then starts the countdown. Any other code, an empty list,
     * a JSON error or a network failure leaves the original timer running.
     */
    private void initADImage() {
        HttpUtils.getJSON(this, NetWorkInfo.enter_image_url + "?PHPSESSID=" + AppData.sessionID, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                adImages = new ArrayList<ADContent>(
                                        JsonUtil.jsonToBeanArray(
                                                data.getJSONArray("list").toString(), ADContent.class));
                                if (adImages.size() > 0 && !isFinishing()) {
                                    adImage = adImages.get(0);
                                    ImageLoader.getInstance().displayImageNoCache(MyApplication.getContext(),
                                            MethodTools.initUrl(adImage.bannerurl), mImageViewBG);
                                    mImageViewBG.setOnClickListener(toAdWebListener);
                                    timer.cancel();
                                    time = adImage.time * 1000;
                                    mButtonSkip.setText("跳过  " + time / 1000);
                                    System.out.println("======pppppp" + mUid + "=======" + AppData.uid);

                                    // A uid held without a login is kept in mUid so case 2 can
                                    // write it back into AppData.uid before choosing the next
                                    // screen.
                                    if (!AppData.isLogined() && AppData.uid != null && !AppData.uid.equals("")) {
                                        mUid = AppData.uid;
                                        System.out.println("======qqqq" + mUid + "=======" + AppData.uid);
                                    }
                                    delayedLogin(3);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    }
                });
    }

    private ImageView mImageViewBG;
    private ADContent adImage;

    /**
     * The countdown timer is cancelled before leaving, so no later tick posts to this finishing
     * screen.
     */
    private View.OnClickListener toSkip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timer.cancel();
            skipTo();
        }
    };
    /**
     * Opens the ad in WebActivity with the ad flag, so closing that page leads on to login or
     * main; an ad with an empty extracontent ignores the tap.
     */
    private View.OnClickListener toAdWebListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(adImage.extracontent)) {
                timer.cancel();
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("url", adImage.extracontent);
                intent.putExtra("title", adImage.title);
                intent.putExtra("ad", true);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Chooses MainActivity when logged in; otherwise PhoneLogin when isNeedLogin is 1, else
     * MainActivity. Case 2 instead tests isNeedLogin != 0 and also restores mUid.
     */
    private void skipTo() {
        if (AppData.isLogined()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent;
            if (AppData.isNeedLogin == 1) {
                intent = new Intent(this, PhoneLogin.class);
                intent.putExtra("ISDIALOGSTYLE_KEY", false);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
        }
        finish();
    }

    private void test() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * With no connection, the retry dialog shows at once. A reply with code "0" fills AppData and
     * NetWorkInfo, stores them in preferences and loads DataCenterManager. Any other code, a
     * missing field raising JSONException, or an HTTP failure shows the dialog, whose retry calls
     * this method again.
     */
    private void getSessionId() {
        if (NetworkState.isNetWorkConnected(WelcomeActivity.this)) {

            MethodTools.getSessionId(this, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        String code = response.getString("code");
                        if ("0".equals(code)) {
                            InitialData data = (InitialData) JsonUtil.jsonToBean(
                                    response.getJSONObject("data").toString(), InitialData.class);

                            if (data.specialGift != null) {
                                AnimationResourceManage.getInstance().init(data.specialGift);
                            }

                            // Setting the session ID here is what the case 1 poll waits for
                            // through AppData.isSessionIDExist().
                            AppData.sessionID = data.sessionId;
                            AppData.isNeedLogin = data.isNeedLogin;
                            AppData.richerConfig = data.richerConfig;
                            AppData.goldHorn = data.goldHorn;
                            AppData.siliverHorn = data.silverHorn;
                            AppData.giftConfigs = data.giftConfigs;

                            MethodTools.startLoginService(WelcomeActivity.this);

                            // Each base URL gets a trailing slash before initUrl, so later code
                            // can append a file name; a null field turns into the text "null/"
                            // through string concatenation.
                            NetWorkInfo.specialcar_icon_url = MethodTools.initUrl(data.carEffectsUrl + "/");
                            NetWorkInfo.gift_icon_url = MethodTools.initUrl(data.appGiftUrl + "/");
                            NetWorkInfo.car_icon_url = MethodTools.initUrl(data.appCarUrl + "/");
                            NetWorkInfo.item_icon_url = MethodTools.initUrl(data.appItemUrl + "/");
                            NetWorkInfo.app_rights_config_url = MethodTools.initUrl(data.appRightsConfigUrl + "/");
                            NetWorkInfo.gift_count_config_url = MethodTools.initUrl(data.appGiftConfigUrl + "/");
                            NetWorkInfo.big_gift_config_url = MethodTools.initUrl(data.appBigGiftUrl + "/");
                            NetWorkInfo.small_item_config_url = MethodTools.initUrl(data.appSmallItemUrl + "/");
                            NetWorkInfo.app_gift_config_url = MethodTools.initUrl(data.appGiftConfigUrl + "/");
                            NetWorkInfo.app_good_url = MethodTools.initUrl(data.appGoodsUrl + "/");
                            NetWorkInfo.app_other_url = MethodTools.initUrl(data.appOtherUrl + "/");

                            // All three arrays must be present; a missing one throws JSONException
                            // and shows the retry dialog, even though AppData and NetWorkInfo
                            // above were already updated.
                            JSONObject sayInterval = response.getJSONObject("data").getJSONObject("sayInterval");
                            String richerSayInterval = sayInterval.getJSONArray("richer").toString();
                            AppData.richerInterval = JsonUtil.jsonToBeanArray(richerSayInterval,
                                    SayInterval.class);
                            String vipSayInterval = sayInterval.getJSONArray("vip").toString();
                            AppData.vipInterval = JsonUtil.jsonToBeanArray(vipSayInterval,
                                    SayInterval.class);
                            String guardSayInterval = sayInterval.getJSONArray("guard").toString();
                            AppData.guardInterval = JsonUtil.jsonToBeanArray(guardSayInterval,
                                    SayInterval.class);

                            // The same values go to preferences under fixed keys; commit writes
                            // them synchronously before loading continues.
                            editor.putString("SESSION", AppData.sessionID);
                            editor.putInt("isNeedLogin", AppData.isNeedLogin);
                            editor.putString("uid", AppData.uid);

                            editor.putString("appGiftUrl", NetWorkInfo.gift_icon_url);
                            editor.putString("appCarUrl", NetWorkInfo.car_icon_url);
                            editor.putString("appItemUrl", NetWorkInfo.item_icon_url);
                            editor.putString("giftConfigUrl", NetWorkInfo.gift_count_config_url);
                            editor.putString("appBigGiftUrl", NetWorkInfo.big_gift_config_url);
                            editor.putString("appSmallItemUrl", NetWorkInfo.small_item_config_url);
                            editor.putString("appRightsConfigUrl", NetWorkInfo.app_rights_config_url);
                            editor.putString("appGiftConfigUrl", NetWorkInfo.app_gift_config_url);
                            editor.putString("appGoodUrl", NetWorkInfo.app_good_url);
                            editor.putString("appOtherUrl", NetWorkInfo.app_other_url);
                            editor.putString("appSpCarUrl", NetWorkInfo.specialcar_icon_url);

                            editor.putString("richerSayConfig", richerSayInterval);
                            editor.putString("vipSayConfig", vipSayInterval);
                            editor.putString("guardSayConfig", guardSayInterval);
                            editor.commit();

                            DataCenterManager.getInstance().loadData();

                            // A launch with a "msg" extra skips the splash ad, and case 2 later
                            // passes that extra on to MainActivity.
                            if(getIntent().getSerializableExtra("msg")==null){
                                initADImage();
                            }


                        } else {
                            showCannotConnect();
                        }
                    } catch (JSONException e) {
                        showCannotConnect();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    showCannotConnect();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showCannotConnect();
                }

            });

        } else {
            showCannotConnect();
        }

    }

    /**
     * The retry listener requests the session again and the other listener closes the screen; the
     * dialog is shown only while the activity is not finishing, so no window is opened on a screen
     * being torn down.
     */
    private void showCannotConnect() {
        Dialog tipDialog = new DialogTools(this).displayCanNotLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSessionId();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!isFinishing()) {
            tipDialog.show();
        }
    }

    private void delayedLogin(final int i) {
        delayedLogin(i, 1000);
    }

    /**
     * Each call stores a new Timer in the field whose one task posts message i after q ms; the
     * previous Timer is not cancelled here, so callers cancel it first where needed.
     */
    private void delayedLogin(final int i, int q) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so it only posts a message, and the handler
                // does the UI work on the main thread.
                Message msg = new Message();
                msg.what = i;
                handler.sendMessage(msg);
            }
        }, q);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 轮询直到会话ID可用
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            if (AppData.isSessionIDExist()) {
                                timer.cancel();
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else if (isFinishing()) {
                                timer.cancel();
                            }
                        }
                    };
                    // The first check runs at once, then every 100 ms.
                    timer.schedule(timerTask, 0, 100);
                    break;
                case 2:
                    System.out.println("======" + AppData.isNeedLogin + "=======" + AppData.isLogined() + "===" + AppData.uid);

                    if (!AppData.isLogined() && mUid != null && !mUid.equals("")) {
                        System.out.println("======ddddd" + AppData.uid + "======" + mUid);
                        AppData.uid = mUid;
                    }
                    // Any non-zero isNeedLogin sends a logged-out user to PhoneLogin; otherwise,
                    // or when logged in, MainActivity opens and receives any "msg" extra.
                    if (!AppData.isLogined() && AppData.isNeedLogin != 0) {
                        System.out.println("cccccc======" + AppData.isNeedLogin + "=======" + AppData.isLogined()
                                + "===" + AppData.uid);
                        jumpToLogin();
                    } else {
                        System.out
                                .println("aaaa======" + AppData.isNeedLogin + "=======" + AppData.isLogined() + "===" + AppData.uid);
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);

                        if (getIntent().getSerializableExtra("msg") != null) {
                            intent.putExtra("msg", getIntent().getSerializableExtra("msg"));
                        }
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 3:
                    // Each tick takes off one second. Starting from 3000, the labels read 2, 1, 0;
                    // the next tick makes time -1000, which posts message 1 after 50 ms to start
                    // the session poll.
                    time = time - 1000;
                    // The Timer that just fired is cancelled so its thread ends before
                    // delayedLogin replaces the field.
                    WelcomeActivity.this.timer.cancel();
                    if (time >= 0) {
                        mButtonSkip.setText("跳过  " + time / 1000);
                        delayedLogin(3);
                    } else {
                        delayedLogin(1, 50);
                    }
                    break;
            }
        }
    };

    private void jumpToLogin() {
        Intent intent = new Intent(WelcomeActivity.this, PhoneLogin.class);
        intent.putExtra("ISDIALOGSTYLE_KEY", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the Timer last stored by delayedLogin is stopped here.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }
    /**
     * Reads the first signing certificate of this package and returns 1 when its hashCode equals
     * the fixed constant, 0 when it differs, and -1 if the lookup throws.
     */
    int checkAPP(Context context) {
        int res = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            int hashcode = sign.hashCode();
            Log.i("test", "hashCode : " + hashcode);

            if(hashcode == -82892576) {
                res = 1;
            }

        } catch (Exception e){
            e.printStackTrace();
            res = -1;
        }

        return res;
    }


}
