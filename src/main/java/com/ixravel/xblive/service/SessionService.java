/*
 * Re-runs the saved login every 30 minutes and whenever the network comes back, as long as a
 * session ID exists. A timer and a connectivity receiver both post to one main-thread handler, and
 * they share the `connected` flag to decide when to post. Each automatic login also starts
 * AlwaysOnlineService before calling the matching UserInfoManage login.
 */
package com.ixravel.xblive.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SessionService extends Service {

    ConnectivityManager manager;
    networkReceiver receiver;
    IntentFilter filter;
    /**
     * Tracks network state: it is set from the active network at creation, cleared on loss and set
     * again on reconnect.
     */
    boolean connected;
    Timer sessionTimer;

    /**
     * Bound to the main looper, so the timer thread and the receiver both hand the login work to
     * the main thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (AppData.isSessionIDExist()) {
                autoLogin();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        receiver=new networkReceiver();
        filter=new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // A non-null active network is enough to count as connected at start, even without
        // checking isConnected.
        if(manager.getActiveNetworkInfo()!=null){
            connected=true;
        }
        registerReceiver(receiver,filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the timer, so repeated starts do not stack schedules.
        if(sessionTimer!=null){
            sessionTimer.cancel();
            sessionTimer.purge();
            sessionTimer=null;
        }
        sessionTimer=new Timer();
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(connected){
                    Message msg=new Message();
                    handler.sendMessage(msg);
                }
            }
        },0,30*60*1000);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    private class networkReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo=manager.getActiveNetworkInfo();
            if(netInfo!=null&&netInfo.isConnected()){
                boolean isLogined= (boolean) SPUtils.get(getString(R.string.isLogined),false);
                // Only a change from disconnected to connected for a saved login triggers a login.
                // While no login is saved, connected stays as it was.
                if (isLogined&&!connected) {
                    connected=true;
                    Message msg=new Message();
                    handler.sendMessage(msg);
                }
            }else {
                connected=false;
            }
        }
    }

    /*
        自动登录
     */
    private void autoLogin() {
        boolean isLogined= (boolean) SPUtils.get(getString(R.string.isLogined),false);
        // An unknown saved login type still starts the long-lived connection, but no login call is
        // made.
        if (isLogined) {//本次登录成功已保存登录方式
            //启动长连接
            startService(new Intent(this, AlwaysOnlineService.class));
            String type= (String) SPUtils.get(getString(R.string.login_type),"");
            if ("telephone".equals(type)) {//手机号登录
                phoneLogin();
            } else if ("account".equals(type)) {//账号+密码登录
                accountLogin();
            } else if ("thirdlogin".equals(type)) {//第三方登录
                thirdLogin();
            }
        }
    }

    /*
    手机号登录
     */
    private void phoneLogin() {
        UserInfoManage.getInstance().phoneLogin();
    }

    /*
    帐号登录
     */
    private void accountLogin() {
        UserInfoManage.getInstance().accountLogin();
    }

    /*
    第三方登录
     */
    private void thirdLogin() {
        UserInfoManage.getInstance().thirdLogin((String) SPUtils.get("type", ""),(String) SPUtils.get("openId",""), (String)SPUtils.get("unionid",""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(sessionTimer!=null){
            sessionTimer.cancel();
        }
        unregisterReceiver(receiver);
        // Cancels any HTTP requests tied to this service's context, allowing running ones to be
        // interrupted.
        HttpUtils.getClient().cancelRequests(SessionService.this,true);
    }
}
