/*
 * Shows the outgoing-call screen while an audience member waits for an anchor to answer a voice or
 * video call, and plays a looping ring tone meanwhile. onCreate registers the activity with the
 * socket and service message managers, reads the call details from the launching intent, notifies
 * the server of the call, fetches the anchor's microphone configuration, and then starts a
 * one-second timer thread. Socket messages that arrive through receiver and send end the call on
 * busy, refusal or a failed calling reply, or open the audio or video chat screen on accept. The
 * volatile timeout field is shared with the timer thread: every exit path raises it above 30 so
 * the thread stops, and onDestroy removes the activity from both managers.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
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

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both a WSListener and a ServiceListener. The two managers it registers with hand it call
 * messages through receiver and send between onCreate and onDestroy.
 */
public class CallingofAudience extends AppCompatActivity  implements WSListener ,ServiceListener {
    private static final String TAG ="CQ  CallingofAudience";
   private RelativeLayout rl_layout;
    private CircleImageView iv_anchor;
    private TextView tv_anchorname;
    private ImageView iv_hangup;
    /**
     * Call kind from the intent extra "type". On accept, 0 opens the voice chat. Any other value
     * opens video, including the default -1 used when the extra is missing.
     */
    private int type=-1;
    private String anchorid;
    private String anchoruid;
    private  String name;
    private  String imgurl;
    private  String logid;
    private  String id;
    private  String price;
    /**
     * Built only when an accept message arrives, to carry the call details to the chat activity.
     */
    private Intent intent;


    /**
     * Filled only when the configuration request answers with code 0. If an accept arrives while
     * this is still null, the call is dropped instead of opening the chat.
     */
    private MicrophoneConfigureBean micbean;//账户配置
    private ChatAnchorInfo anchor;//主播资料
    private TextView tv_price;
    ChatAnchorInfo.DataBean anchorbean;
    /**
     * Static flag that is true from onResume to onPause, so other code can tell whether this
     * screen is in the foreground.
     */
    public static boolean isfront=false;
   private MediaPlayer mediaPlayer;
    /**
     * Doubles as a stop flag for MyThread. The loop runs while the value is at most 30, and every
     * exit path sets it to 31 or 100. It is volatile so that writes made on the UI and socket
     * threads are seen by the timer thread.
     */
    private volatile int timeout=0;
    private MediaPlayer manglumediaplayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_chataudience);
        Log.i(TAG, "CQ   onCreate" );
        // Registered before initData sends the call notification, so replies to it can reach
        // receiver and send. onDestroy removes both registrations.
        WSManager.getInstance().add(this);
        ServiceMsgManager.getInstance().add(this);
        initView();
        initData();
        initListener();
        // Starts the 30-second no-answer timer. It runs off the UI thread because it sleeps.
        new Thread(new MyThread()).start();
    }

    /**
     * Counts seconds. After 30 sleeps with no other exit having raised timeout, it shows a busy
     * toast, reports refuse type 2, sends WSUtils.banged() and closes the screen. For example, if
     * accept arrives at second 12, timeout becomes 100; the current sleep finishes and the loop
     * exits before count reaches 30.
     */
    private class  MyThread implements  Runnable{

        @Override
        public void run() {
            int count=0;
            while (timeout<=30){
                try {
                    Log.i("CQ", "timeout  "+count);
                Thread.sleep(1000);
                    // Re-checking timeout here skips the timeout path if another thread ended the
                    // call during the last sleep.
                    if(count==30 && timeout<=30){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MyToast(getApplicationContext(),"当前主播正忙，请稍后再拨").show();
                                // refuse runs on the UI thread together with the toast. Type 2
                                // marks the no-answer case, while the hang-up button and the back
                                // press send 1.
                                refuse(2);
                            }
                        });
                        AlwaysOnlineService.wssendmsg(WSUtils.banged());
                        // 31 is just above the loop limit, so the loop ends after this pass.
                        timeout=31;
                        finish();
                    }
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isfront=true;
        // A new looping player is created on every resume and released in onPause, so the ring
        // restarts from the beginning whenever the screen comes back.
        mediaPlayer = MediaPlayer.create(CallingofAudience.this, R.raw.hujiao);
        mediaPlayer.setLooping(true);       //循环播放
        mediaPlayer.start();
    }

    private void startAlarm() {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), getSystemRingtongUri());
        mediaPlayer.setLooping(true);       //循环播放
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
    }
    /**
     * Returns the user's default ringtone URI; within this class only startAlarm calls it.
     */
    private Uri getSystemRingtongUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }
    /**
     * Parses a socket message, acknowledges its method with WSUtils.received, and for busyness
     * shows the server's text and closes the screen. The keys are read with getString, so a
     * message missing msg or method throws JSONException before the acknowledgement. Such a
     * message is only logged and is never acknowledged.
     */
    @Override
    public void receiver(String msg) {
        Log.i("CQ","receiver      audience     msg===  "+msg);
        try {
            JSONObject jsobj = new JSONObject(msg);
            final String msg2 = jsobj.getString("msg");
            String method = jsobj.getString("method");
            AlwaysOnlineService.wssendmsg(WSUtils.received(method));
            int code = jsobj.getInt("code");
            switch (method) {
               case "busyness":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MyToast(CallingofAudience.this, "" + msg2).show();
                        }
                    });
                    // Stops the timer thread before finishing, so it cannot fire the timeout path
                    // later.
                    timeout=100;
                   finish();
                    break;
              default:
                     break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        FindViewUtils find = new FindViewUtils(this);
       rl_layout = (RelativeLayout)find.getView(R.id.rl_layout);
        iv_anchor = (CircleImageView) find.getView(R.id.iv_anchor);
        tv_anchorname = (TextView) find.getView(R.id.tv_anchorname);
        tv_price = (TextView) find.getView(R.id.tv_price);
        iv_hangup = (ImageView) find.getView(R.id.iv_hangup);
    }
    private void initData() {
        Intent intent = getIntent();
        anchorid = intent.getStringExtra("anchorid");
        anchoruid = intent.getStringExtra("anchoruid");
        name = intent.getStringExtra("name");
        imgurl = intent.getStringExtra("imgurl");
        id = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        logid = intent.getStringExtra("logid");
        type = intent.getIntExtra("type",-1);
        // These three calls must follow the reads above, because they send or show the fields just
        // taken from the intent.
        callpush();
        getchatinfo();
        getChatMicrophoneConfigure();
    }
    private void initListener() {
        iv_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang-up button: sends banged over the socket, reports refuse type 1, stops the
                // timer and closes.
                AlwaysOnlineService.wssendmsg(  "" + WSUtils.banged());
                refuse(1);
                timeout=100;
                finish();
            }
        });
    }
    private void getchatinfo() {
        // Loads the anchor avatar from the intent URL and falls back to the default round head
        // image when loading fails.
        Glide.with(this).load(imgurl).error(R.drawable.touxiang_yuan).into(iv_anchor);
        tv_anchorname.setText(name);
    }
    /**
     * Fetches the anchor's microphone settings into micbean. Nothing is requested when the intent
     * had no anchorid, which leaves micbean null, so any later accept drops the call.
     */
    private void getChatMicrophoneConfigure() {
        if(anchorid!=null){
            String url = NetWorkInfo.getchatmicrophoneconfigure;
            RequestParams params = new RequestParams();
            params.put("anchorId",anchorid);
            // The session id goes in the query string as PHPSESSID, as in every request in this
            // class.
            HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            micbean = (MicrophoneConfigureBean) JsonUtil.jsonToBean(response.toString(), MicrophoneConfigureBean.class);
                        } else {
                            new MyToast(getApplicationContext(),"获取蜜聊配置失败").show();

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

    }
    /**
     * Tells the server that this user is calling the anchor, sending the anchor uid, log id and
     * call type. The response is only logged.
     */
    private void  callpush(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("anchorUid", anchoruid);
        requestParams.put("logId", logid);
        requestParams.put("type", type);
        Log.i("CQ","calling      audience     callpush      "+anchoruid+"    "+logid);
        HttpUtils.postJsonObject(NetWorkInfo.callpush + "?PHPSESSID=" + AppData.sessionID, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("CQ","calling      audience     callpush   onSuccess   "+response.toString());
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("CQ","calling      audience     callpush   onFailure   "+String.valueOf(errorResponse));
            }
        });
    }
    /**
     * Reports the call as refused for the current logid. The parameter shadows the type field, so
     * it carries the reason code (1 from hang-up or back, 2 from timeout), not the call kind. The
     * response is ignored.
     */
    private void  refuse(int type){
        RequestParams params = new RequestParams();
        params.put("type",type );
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
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The lines below still send banged,
        // report refuse type 1 and stop the timer.
        super.onBackPressed();
        AlwaysOnlineService.wssendmsg("" + WSUtils.banged());
        refuse(1);
        timeout=100;
        finish();
    }
    /**
     * Main call-state handler; every parsed message is acknowledged with WSUtils.received(method)
     * before dispatch. busyness, and a calling reply with a nonzero code, show the server's msg,
     * send banged and close. refuse pauses the ring and shows a fixed busy text, and accept opens
     * the chat screen. A calling reply with code 0, or an unknown method, changes nothing, so the
     * ring and timer keep running.
     */
    @Override
    public void send(String msg2) {
        Log.i("CQ", "calling      audience     send" + msg2);
        try {
            final JSONObject jsobj = new JSONObject(msg2);
            final String method = jsobj.getString("method");
            final int code = jsobj.getInt("code");
            AlwaysOnlineService.wssendmsg(WSUtils.received(method));

            switch (method) {
                case "busyness":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new MyToast(getApplicationContext(), "" + jsobj.getString("msg")).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlwaysOnlineService.wssendmsg( "" + WSUtils.banged());
                    timeout=100;
                    finish();

                    break;
                case "refuse":
                    // Only paused here; the player is stopped and released in onPause as the
                    // activity finishes.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MyToast(getApplicationContext(), "主播正忙，请稍后再试...").show();
                        }
                    });
                    timeout=100;
                    finish();

                    break;

                case "calling":

                    if (code != 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new MyToast(getApplicationContext(), "" + jsobj.getString("msg")).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        AlwaysOnlineService.wssendmsg( "" + WSUtils.banged());
                        timeout=100;
                        finish();

                    }
                    break;
                case "accept":
                    // Set first so the timer cannot report a timeout while the chat screen is
                    // opening.
                    timeout=100;
                    Log.i(TAG, "type=  " + type + ",logid= " + logid + ",id=" + id + ",name=" + name + ",imgurl=" + imgurl + ",price=" + price);
                    // Type 0 selects voice, and every other value selects video, including -1 from
                    // a missing extra. Both branches fill the same extras with role 2.
                    if (type == 0) {  //voice
                        intent = new Intent(getApplicationContext(), AudioChatActivity.class);
                        intent.putExtra("micbean", micbean);
                        intent.putExtra("anchorbean", anchorbean);
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        intent.putExtra("logid", logid);
                        intent.putExtra("imgurl", imgurl);
                        intent.putExtra("price", price);
                        intent.putExtra("role", 2);
                        // The chat screen opens only when micbean has been loaded. Otherwise
                        // WSUtils.drop() is sent and the screen closes without opening chat.
                        if(micbean!=null) {
                            finish();
                            startActivity(intent);
                        } else {
                            AlwaysOnlineService.wssendmsg( "" + WSUtils.drop());
                            finish();
                        }

                    } else {  //video
                        intent = new Intent(getApplicationContext(), VideoChatActivity.class);
                        intent.putExtra("micbean", micbean);
                        intent.putExtra("anchorbean", anchorbean);
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        intent.putExtra("logid", logid);
                        intent.putExtra("imgurl", imgurl);
                        intent.putExtra("price", price);
                        intent.putExtra("role", 2);
                        if(micbean!=null) {
                            finish();
                            startActivity(intent);
                        } else {
                            AlwaysOnlineService.wssendmsg( "" + WSUtils.drop());
                            finish();
                        }

                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        isfront=false;
        // Stops, releases and clears the ring player, so a later resume creates a fresh one and
        // the null check in the refuse path skips it.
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
        // Unregisters from both managers, matching onCreate, so no further messages reach this
        // finished activity.
        WSManager.getInstance().remove(this);
        ServiceMsgManager.getInstance().remove(this);
    }

}
