/*
 * Runs an audio-only call between an anchor (role 1) and a viewer (role 2) over a Qiniu RTC
 * conference, and sends billing messages over the shared WebSocket. onCreate reads the call data
 * from the intent, registers with WSManager and prepares the RTC manager. The READY state starts
 * the conference, and a successful start begins a one-second tick that updates the timer and the
 * amount. Incoming "charging" and "disconnect" messages arrive through send(). Hang-up paths end
 * in jumptochatover, which the over flag guards so the settlement screen opens at most once.
 * onDestroy stops the tick and releases the WebSocket listener and the RTC objects.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.square.MicrophoneConfigureBean;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.WSUtils;
import com.ixravel.xblive.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音通话：与视频通话相同的连麦、计费和挂断流程，只用音频。role 1 主播（收益），role 2 观众（支出）
 */
public class AudioChatActivity extends AppCompatActivity implements WSListener, View.OnClickListener {

    /**
     * Main-thread handler that drives the per-second tick; onDestroy clears all of its callbacks.
     */
    private final Handler handler = new Handler();
    private RTCMediaStreamingManager mRTCStreamingManager;
    private String roomtoken, mRoomName, name, id, imgurl, price, logid;
    /**
     * Last formatted duration and amount, which are passed to the settlement screen. If the call
     * ends before the first tick, they keep these initial values.
     */
    private String timetoshow = "00:00:00", pricetoshow = "0";
    /**
     * time counts seconds since the conference started; intprice is the per-minute price parsed
     * from the "price" extra.
     */
    private int intprice, mRole, time = 0;
    /**
     * over is set once the call is ending, so a later disconnect, failure or leave event does not
     * open the settlement screen a second time.
     */
    private boolean mIsConferenceStarted, isnovoice, donotspeck, over;
    private TextView tv_money, tv_time;
    private ImageView iv_mai, iv_ting;
    private Dialog dialogtorecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_audio);
        WSManager.getInstance().add(this);

        Intent intent = getIntent();
        MicrophoneConfigureBean micbean = intent.getParcelableExtra("micbean");
        roomtoken = micbean.getData().getRoomToken();
        mRoomName = micbean.getData().getRoomName();
        // With the default of 3, neither the role-1 charging nor the role-2 balance checks run.
        mRole = intent.getIntExtra("role", 3);
        logid = intent.getStringExtra("logid");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        imgurl = intent.getStringExtra("imgurl");
        price = intent.getStringExtra("price");
        // parseInt throws NumberFormatException if "price" is missing or is not an integer, which
        // stops onCreate before the RTC setup.
        intprice = Integer.parseInt(price);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_mai = (ImageView) findViewById(R.id.iv_mai);
        iv_ting = (ImageView) findViewById(R.id.iv_ting);
        iv_mai.setOnClickListener(this);
        iv_ting.setOnClickListener(this);
        findViewById(R.id.iv_guaduan).setOnClickListener(this);
        Glide.with(getApplicationContext()).load(imgurl).error(R.drawable.touxiang_yuan).into((CircleImageView) findViewById(R.id.iv_header));
        ((TextView) findViewById(R.id.tv_name)).setText("" + name);
        ((TextView) findViewById(R.id.tv_id)).setText("" + id);

        // The static init must run before the manager is constructed; onDestroy pairs it with
        // deinit.
        RTCMediaStreamingManager.init(getApplicationContext());
        mRTCStreamingManager = new RTCMediaStreamingManager(getApplicationContext(), AVCodecType.SW_AUDIO_CODEC);
        // The conference starts only once the manager reports READY. Connection or publish
        // failure, a kick by the host, or the same user joining again all end the call with a drop
        // message.
        mRTCStreamingManager.setConferenceStateListener(new RTCConferenceStateChangedListener() {
            @Override
            public void onConferenceStateChanged(RTCConferenceState state, int extra) {
                switch (state) {
                    case READY:
                        startConference();
                        break;
                    case CONNECT_FAIL:
                    case AUDIO_PUBLISH_FAILED:
                    case USER_KICKOUT_BY_HOST:
                    case USER_JOINED_AGAIN:
                        dropCall();
                        break;
                    default:
                        break;
                }
            }
        });
        // The other side leaving the conference ends this side's call too.
        mRTCStreamingManager.setUserEventListener(new RTCUserEventListener() {
            @Override
            public void onUserJoinConference(String userId) {
            }

            @Override
            public void onUserLeaveConference(String userId) {
                dropCall();
            }
        });
        // Capture starts here; the conference itself starts later, from the READY callback.
        mRTCStreamingManager.prepare(null);
        mRTCStreamingManager.startCapture();
    }

    private void startConference() {
        // Guards against READY being reported more than once after the conference has started.
        if (mIsConferenceStarted) {
            return;
        }
        // Joins using the logged-in user id as the conference user id.
        mRTCStreamingManager.startConference(AppData.uid, mRoomName, roomtoken, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                // The result callback may arrive off the main thread, so the state change and the
                // handler post run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsConferenceStarted = true;
                        // 接通后开始计时，主播端先计费一次，之后每满一分钟计费一次
                        if (mRole == 1) {
                            AlwaysOnlineService.wssendmsg(WSUtils.charge(logid));
                        }
                        // The first tick runs one second after connection, so the display starts
                        // at 00:00:01.
                        handler.postDelayed(tick, 1000);
                    }
                });
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dropCall();
                    }
                });
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, time 3725 formats as "01:02:05": 3725/3600 = 1, 125/60 = 2, 3725%60 =
            // 5.
            time++;
            // The anchor charges again at 60, 120 and so on, on top of the charge sent on
            // connection. At 125 s, three charges have been sent in total.
            if (mRole == 1 && time % 60 == 0) {
                AlwaysOnlineService.wssendmsg(WSUtils.charge(logid));
            }
            timetoshow = String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
            // 按开始的分钟数计价
            pricetoshow = (time + 59) / 60 * intprice + "";
            tv_time.setText(timetoshow);
            tv_money.setText((mRole == 1 ? "聊币收益:" : "聊币支出:") + pricetoshow);
            // Reschedules itself every second until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void send(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsobj = new JSONObject(message);
                    switch (jsobj.getString("method")) {
                        case "charging":
                            // Code 70 shows the server message and sends a drop, but this branch
                            // itself does not leave the screen.
                            if (jsobj.getInt("code") == 70) { //挂断
                                CustomToast.showToast("" + jsobj.getString("msg"));
                                AlwaysOnlineService.wssendmsg(WSUtils.drop());
                            }
                            // Reads "data.user" on every charging message. If it is missing, the
                            // JSONException is caught and the balance check is skipped.
                            JSONObject user = jsobj.getJSONObject("data").getJSONObject("user");
                            // 观众余额：2 提示充值，0 结束通话
                            if (mRole == 2) {
                                int cashFullTag = user.getInt("cashFullTag");
                                // A cashFullTag of 2 opens the recharge dialog, and 0 ends the
                                // call; other values change nothing.
                                if (cashFullTag == 2) {
                                    showdialog();
                                } else if (cashFullTag == 0) {
                                    dropCall();
                                }
                            }
                            break;
                        case "disconnect":
                            // The other side hung up, so no drop is sent back; only the settlement
                            // screen opens.
                            CustomToast.showToast("对方已挂断");
                            jumptochatover();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showdialog() {
        // Prevents stacking a second dialog when low-balance messages repeat.
        if (dialogtorecharge != null && dialogtorecharge.isShowing()) {
            return;
        }
        dialogtorecharge = new DialogTools(this).displayToRecharge();
        dialogtorecharge.show();
        // Both dialog buttons route to this activity's onClick.
        dialogtorecharge.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogtorecharge.getWindow().findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * Notifies the server before leaving. Repeated calls send drop again but open the settlement
     * screen only once.
     */
    private void dropCall() {
        AlwaysOnlineService.wssendmsg(WSUtils.drop());
        jumptochatover();
    }

    @Override
    public void onBackPressed() {
        dropCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guaduan:
                dropCall();
                break;
            case R.id.iv_ting:      //静音 or 开启声音
                isnovoice = !isnovoice;
                mRTCStreamingManager.muteSpeaker(isnovoice);
                iv_ting.setImageResource(isnovoice ? R.drawable.guanting : R.drawable.kaiting);
                break;
            case R.id.iv_mai:       //禁麦 or 开启
                // Muting the microphone is only allowed after the conference starts; muting the
                // speaker works at any time.
                if (mIsConferenceStarted) {
                    donotspeck = !donotspeck;
                    mRTCStreamingManager.mute(donotspeck);
                    iv_mai.setImageResource(donotspeck ? R.drawable.guanmai : R.drawable.kaimai);
                } else {
                    CustomToast.showToast("暂时不能闭麦");
                }
                break;
            case R.id.btn_cancel:
                dialogtorecharge.dismiss();
                break;
            case R.id.btn_sure:
                // Recharging ends the call. It sends drop and sets over so no settlement screen
                // opens, then goes to the recharge screen instead.
                AlwaysOnlineService.wssendmsg(WSUtils.drop());
                over = true;
                finish();
                startActivity(new Intent(getApplicationContext(), RechargeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 结束通话，进入通话结算页
     */
    private void jumptochatover() {
        // The first caller wins. For example, a hang-up tap followed by onUserLeaveConference
        // opens the screen only once.
        if (over) {
            return;
        }
        over = true;
        Intent intent = new Intent(getApplicationContext(), ChatoverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("name", name);
        intent.putExtra("role", mRole);
        intent.putExtra("price", price);
        intent.putExtra("pricetoshow", pricetoshow);
        intent.putExtra("timetoshow", timetoshow);
        intent.putExtra("logid", logid);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes the tick first, so no UI update or charge runs during teardown.
        handler.removeCallbacksAndMessages(null);
        WSManager.getInstance().remove(this);
        // Leaves the conference, stops capture and releases the manager before the static deinit
        // that matches init in onCreate.
        mRTCStreamingManager.stopConference();
        mRTCStreamingManager.stopCapture();
        mRTCStreamingManager.destroy();
        RTCMediaStreamingManager.deinit();
        super.onDestroy();
    }
}
