/*
 * Shows an incoming chat call to the anchor over the lock screen and rings until the anchor
 * answers, hangs up or the call ends from the other side. onCreate wakes the screen, registers
 * this activity for socket and service messages, starts HTTP requests for the caller's name and
 * avatar, the price and the chat configuration, and starts a countdown thread. Answering posts to
 * the server. Once the configuration bean has loaded, it sends accept over the socket and opens
 * the audio or video chat screen. Hang-up, back, countdown expiry and banged messages all close
 * the screen. The shared timeout field is how each of those paths stops the countdown, and
 * onDestroy undoes the registrations and wake lock taken in onCreate.
 */
package com.ixravel.xblive.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.db.MicAppData;
import com.ixravel.xblive.entity.ChatAnchorInfo;
import com.ixravel.xblive.entity.square.MicrophoneConfigureBean;
import com.ixravel.xblive.interfaces.ServiceListener;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.ServiceMsgManager;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.FindViewUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.WSUtils;
import com.ixravel.xblive.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing WSListener and ServiceListener lets WSManager and ServiceMsgManager deliver
 * messages through send and receiver; registration happens in onCreate and removal in onDestroy.
 */
public class CallingofAnchor extends AppCompatActivity implements View.OnClickListener, WSListener, ServiceListener {
    private static final String TAG = "CQ CallingofAnchor";
    private CircleImageView iv_audience;
    private TextView tv_anchorname;
    private ImageView iv_hangup, iv_answer;
    /**
     * uid and logid come from the launching intent and identify the caller and the call record.
     * name, imgurl and price are filled in later by HTTP callbacks and stay null until those
     * replies arrive, which is what the chat screen receives if the call is answered sooner.
     */
    private String uid, logid, price, name, imgurl;
    /**
     * From the intent: 0 picks voice pricing and AudioChatActivity, 1 picks video pricing and
     * VideoChatActivity, and -1 means the extra was missing.
     */
    private int type;
    /**
     * Set only by getChatMicrophoneConfigure on a code 0 reply; while it is null, tapping answer
     * leads nowhere but clearing hasanswer.
     */
    private MicrophoneConfigureBean micbean;
    /**
     * True only between onResume and onPause; being static, it reflects whichever instance ran
     * those callbacks last.
     */
    public static boolean isfront = false;
    private MediaPlayer mediaPlayer;
    /**
     * Shared by getprice and postSocketStatus, each of which replaces it with a fresh object
     * before filling it.
     */
    private RequestParams params;
    /**
     * Set to 100 by any path that ends the call, so the countdown in MyThread
     * (which runs while timeout <= 30) exits without sending its own refuse.
     */
    private volatile int timeout = 0;
    private boolean hasanswer = false;//判断是否已经接听
    /**
     * Stays null until gethostId's reply sets it; getChatMicrophoneConfigure sends it as anchorId.
     */
    private String anchorid;
    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on dimly for as long as
     * this screen exists.
     */
    private PowerManager.WakeLock mWakelock;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // These flags let the ringing screen show above the lock screen and dismiss a non-secure
        // keyguard; the next ones turn the display on and keep it on while this window is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.calling_chatanchor);


        Log.i(TAG, "CQ   onCreate");
        // A banged message from either manager closes this screen, so both registrations must be
        // in place before the call can end remotely.
        WSManager.getInstance().add(this);
        ServiceMsgManager.getInstance().add(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time if it was off.
        mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        mWakelock.acquire();

        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("StartupReceiver");
        mKeyguardLock.disableKeyguard();

        initData();
        initView();
        // initListener sets click listeners on views that initView looks up, so this order must be
        // kept.
        initListener();

        // The countdown runs on a plain thread that polls timeout once a second and ends an
        // unanswered call after about 31 seconds.
        MyThread myThread = new MyThread();
        new Thread(myThread).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isfront = true;

        // A new looping ringtone player is created on each resume because onPause releases the
        // previous one.
        mediaPlayer = MediaPlayer.create(this, R.raw.hujiao);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * 主播接收
     *
     * @param content
     */
    @Override
    public void receiver(String content) {
        Log.i("CQ", "receiver      anchor     msg===  " + content);
        // Parses the message and acknowledges it with received(method) before reading code, so a
        // message missing code is acknowledged, then the JSONException skips the switch.
        try {
            JSONObject jsobj = new JSONObject(content);
            String msg = jsobj.getString("msg");
            final String method = jsobj.getString("method");
            AlwaysOnlineService.wssendmsg(WSUtils.received(method));
            int code = jsobj.getInt("code");
            switch (method) {
                // banged shows the server's msg text, sets timeout to 100 so the countdown exits
                // without refusing, and closes the screen.
                case "banged":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MyToast(CallingofAnchor.this, "" + msg).show();
                        }
                    });
                    timeout = 100;
                    finish();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //点亮屏幕
    private void wakeup() {
        // Disables the keyguard, then acquires and at once releases a dim wake lock whose
        // ACQUIRE_CAUSES_WAKEUP flag turns the screen on at acquire time.
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }

    private void initView() {
        FindViewUtils find = new FindViewUtils(this);
        // The getinfo callback writes into iv_audience and tv_anchorname, so these fields are
        // needed by the time its reply is handled.
        iv_audience = (CircleImageView) find.getView(R.id.iv_audience);
        tv_anchorname = (TextView) find.getView(R.id.tv_anchorname);
        iv_hangup = (ImageView) find.getView(R.id.iv_hangup);
        iv_answer = (ImageView) find.getView(R.id.iv_answer);
    }

    private void initData() {
        Intent intent = getIntent();
        logid = intent.getStringExtra("logid");
        uid = intent.getStringExtra("uid");
        type = intent.getIntExtra("type", -1);
        Log.i(TAG, "uid=  " + uid + ",type=  " + type + ",logid= " + logid);
        // getprice and getinfo run independently and fill their fields whenever their replies come
        // back.
        getprice();
        getinfo();
        // With no anchor id yet, gethostId fetches it and its callback then requests the
        // configuration; postSocketStatus runs only on this branch.
        if (anchorid != null) {
            getChatMicrophoneConfigure();
        } else {
            gethostId();
            postSocketStatus();
        }
    }

    /**
     * 保存logid与uid
     */
    private void postSocketStatus() {
        // Reports this device's receive type together with the call's logid and caller uid; the
        // reply is only printed.
        params = new RequestParams();
        params.put("receivetype", "android");
        params.put("logid", logid);
        params.put("uid", uid);
        HttpUtils.postJsonObject(NetWorkInfo.socketstatus + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("socketstatus==" + response.toString());
            }
        });
    }

    private void initListener() {
        iv_hangup.setOnClickListener(this);
        iv_answer.setOnClickListener(this);
    }

    /**
     * 获取价格
     */
    private void getprice() {
        // Asks for the current user's prices (AppData.uid, not the caller). From the first data
        // entry it keeps voice cash when type is 0 and video cash otherwise; for example, type 1
        // stores getVideoCash(). A nonzero code or a failed request leaves price null.
        String url = NetWorkInfo.getchatanchorinfo;
        params = new RequestParams();
        params.put("uid", AppData.uid);
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        ChatAnchorInfo anchor = (ChatAnchorInfo) JsonUtil.jsonToBean(response, ChatAnchorInfo.class);
                        if (anchor != null) {
                            Log.i("CQ", anchor.getData().get(0).getNickName());
                            if (type == 0) {
                                price = anchor.getData().get(0).getVoiceCash();
                            } else {
                                price = anchor.getData().get(0).getVideoCash();
                            }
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

    /**
     * 获取名字、头像。
     */
    private void getinfo() {
        RequestParams params = new RequestParams();
        // Looks the caller up by the intent's uid and shows the first data entry's nickName and
        // avatar, with Glide falling back to the touxiang_yuan drawable if the image fails. An
        // empty data array makes getJSONObject(0) throw, which the catch only logs.
        params.put("uid", uid);
        HttpUtils.postJsonObject(NetWorkInfo.getavatarinfo + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        name = jsonObject1.getString("nickName");
                        imgurl = jsonObject1.getString("avatar");
                        Glide.with(getApplicationContext())
                                .load(imgurl)
                                .error(R.drawable.touxiang_yuan)
                                .into(iv_audience);
                        tv_anchorname.setText(name);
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

    /**
     * 被叫方通过确定、请求跳转并通知主叫方
     */
    private void anchorpass() {
        RequestParams params = new RequestParams();
        // Answers the call on the server by logid; only a code 0 reply while micbean is already
        // loaded goes on to open the chat screen.
        params.put("logid", logid);
        HttpUtils.postJsonObject(NetWorkInfo.anchorpass + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");

                    if (code == 0 && micbean != null) {
                        // Setting 100 before anything else keeps the countdown from refusing a
                        // call that is being answered.
                        timeout = 100;

                        Log.i(TAG, "uid=  " + uid + ",type=  " + type + ",logid= " + logid + ",id=" + uid + ",name=" + name + ",imgurl=" + imgurl + ",price=" + price);
                        // If type is neither 0 nor 1, such as -1 from a missing extra, no chat
                        // screen starts and hasanswer stays true.
                        if (type == 0) {
                            Intent intent = new Intent(getApplicationContext(), AudioChatActivity.class);
                            intent.putExtra("micbean", micbean);
                            intent.putExtra("logid", logid);
                            intent.putExtra("id", uid);
                            intent.putExtra("name", name);
                            intent.putExtra("imgurl", imgurl);
                            intent.putExtra("price", price);
                            intent.putExtra("role", 1);
                            if (micbean != null) {
                                // accept goes out over the socket before this screen closes, so
                                // the caller hears the call was answered. finish only schedules
                                // the close, so startActivity after it still launches from this
                                // context.
                                AlwaysOnlineService.wssendmsg("" + WSUtils.accept(logid));
                                CallingofAnchor.this.finish();
                                hasanswer = false;
                                startActivity(intent);
                            }
                        } else if (type == 1) {
                            Intent intent = new Intent(getApplicationContext(), VideoChatActivity.class);
                            intent.putExtra("micbean", micbean);
                            intent.putExtra("logid", logid);
                            intent.putExtra("id", uid);
                            intent.putExtra("name", name);
                            intent.putExtra("imgurl", imgurl);
                            intent.putExtra("price", price);
                            intent.putExtra("role", 1);
                            if (micbean != null) {
                                AlwaysOnlineService.wssendmsg("" + WSUtils.accept(logid));
                                CallingofAnchor.this.finish();
                                hasanswer = false;
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Clearing the flag lets another tap on answer retry after a rejected or
                        // failed request, or one made before the configuration had loaded.
                        hasanswer = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request clears the flag so the answer button can be tapped again.
                hasanswer = false;
            }
        });
    }


    /**
     * 被叫方忙碌，拒绝，通知主叫方
     */
    private void refuse(int type) {
        // Reports a refusal over HTTP with a reason code: 3 on hang-up or back, 2 when the
        // countdown runs out. The parameter hides the type field, so the call's type is not sent,
        // and replies are ignored.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("logid", logid);
        HttpUtils.postJsonObject(NetWorkInfo.chatrefuse + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    /**
     * 获取主播id
     */
    private void gethostId() {
        // Builds a GET url with the current user's uid in the path and type=1 in the query. The
        // mic anchor id comes from the reply's getData().getMicAnchorData() chain, and the
        // configuration is requested only once that id is known.
        String url = NetWorkInfo.user_info_url + AppData.uid + "?PHPSESSID=" + AppData.sessionID + "&type=" + 1;
        RequestParams params = new RequestParams();
        HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        MicAppData micAnchor = (MicAppData) JsonUtil.jsonToBean(response.toString(), MicAppData.class);
                        Log.i("CQ", "micAnchor   " + micAnchor.getData().getMicAnchorData().getMicAnchorId());
                        anchorid = micAnchor.getData().getMicAnchorData().getMicAnchorId();
                        getChatMicrophoneConfigure();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The failure overrides only defer to the base handler, so on any failure anchorid
                // and micbean stay null and answering cannot proceed.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取蜜聊配置
     */
    private void getChatMicrophoneConfigure() {
        Log.i("CQ", "anchorid    " + anchorid);
        String url = NetWorkInfo.getchatmicrophoneconfigure;
        RequestParams params = new RequestParams();
        params.put("anchorId", anchorid);
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("CQ", "anchor getchatmicrophoneconfigure    " + response.toString());
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Only a code 0 reply sets micbean, which is what lets anchorpass
                        // continue; any other code shows a toast and leaves it null.
                        micbean = (MicrophoneConfigureBean) JsonUtil.jsonToBean(response.toString(), MicrophoneConfigureBean.class);
                    } else {
                        new MyToast(getApplicationContext(), "获取蜜聊配置失败").show();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hangup:
                // Hang-up tells the other side twice, with a refuse message over the socket and
                // refuse(3) over HTTP; timeout 100 keeps the countdown from also refusing with
                // type 2.
                AlwaysOnlineService.wssendmsg("" + WSUtils.refuse());
                refuse(3);
                timeout = 100;
                finish();
                break;
            case R.id.iv_answer:
                // The flag blocks repeat taps while anchorpass is in flight; its callbacks clear
                // it on failure or once the chat screen is being started.
                if (!hasanswer) {
                    hasanswer = true;
                    anchorpass();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back sends the same socket and HTTP refusals as hang-up, after the default back
        // handling.
        AlwaysOnlineService.wssendmsg("" + WSUtils.refuse());
        refuse(3);
        timeout = 100;
        finish();
    }

    /**
     * 主播接收
     *
     * @param message
     */
    @Override
    public void send(String message) {
        Log.i("CQ", "calling       anchor   send" + message);
        try {
            // Unlike receiver, code is read before the acknowledgement, so a message missing code
            // is neither acknowledged nor acted on.
            JSONObject jsobj = new JSONObject(message);
            final String method = jsobj.getString("method");
            int code = jsobj.getInt("code");
            AlwaysOnlineService.wssendmsg(WSUtils.received(method));
            // Any message whose code is 1 closes the screen, whatever its method; among the listed
            // methods only banged has its own handling.
            if (code == 1) {
                finish();
            }
            switch (method) {
                case "calling":

                    break;
                case "accept":
                    break;
                case "refuse":
                    break;
                case "banged":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // timeout is set inside the posted runnable, alongside the toast,
                            // before the screen closes.
                            timeout = 100;
                            new MyToast(getApplicationContext(), "观众已停止呼叫").show();
                        }
                    });
                    finish();
                    break;
                case "loginresult":
                    break;
                case "charging":

                    break;
                case "income":
                    break;
                case "disconnect":
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isfront = false;
        // The player is released here; onResume always creates a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps socket and service messages from reaching a closed screen; the wake
        // lock taken in onCreate is released last.
        WSManager.getInstance().remove(this);
        ServiceMsgManager.getInstance().remove(this);
        mWakelock.release();
    }

    /**
     * Ticks once a second. Timeout fires on the check after the 31st sleep, when count is 30
     * (about 31 seconds), unless another path has ended the call. It shows a busy toast, refuses with type 2, sends banged and closes the
     * screen.
     */
    private class MyThread implements Runnable {

        @Override
        public void run() {
            int count = 0;
            // timeout is volatile, so a value of 100 written on another thread is seen here and
            // ends the loop after the current sleep.
            while (timeout <= 30) {
                try {
                    Log.i("CQ", "timeout  " + count);
                    Thread.sleep(1000);
                    // Re-checking timeout after the sleep skips the expiry when the call ended
                    // during that last second.
                    if (count == 30 && timeout <= 30) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MyToast(getApplicationContext(), "当前主播正忙，请稍后再拨").show();
                                // refuse(2) runs on the UI thread together with the toast, while
                                // banged below is sent directly from this thread.
                                refuse(2);
                            }
                        });
                        AlwaysOnlineService.wssendmsg(WSUtils.banged());
                        // Set to 31 so the loop ends without firing again.
                        timeout = 31;
                        finish();
                    }
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
