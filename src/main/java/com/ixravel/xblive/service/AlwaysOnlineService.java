/*
 * Keeps a WebSocket connection to a server address fetched over HTTP, logs in on it, sends
 * keep-alives and reacts to incoming call messages. Two main-thread handlers drive the work:
 * `handler` starts things once a session ID exists and later sends keep-alives, and `myHandler`
 * runs a cycle of fetch address (1), connect (2) and fetch password then log in (3). Socket
 * callbacks and HTTP responses post to `myHandler` rather than calling each other directly.
 * Incoming text goes through WSManager, where this service is registered, and comes back into
 * `send`, which answers and acts on each method.
 */
package com.ixravel.xblive.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.activities.CallingofAnchor;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.ServiceMsgManager;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.WSUtils;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class AlwaysOnlineService extends Service implements WSListener {

    private static final String TAG = "CQ AlwaysOnlineService";
    private MyBinder mybinder = new MyBinder();
    /**
     * timer1 polls every 60 s until a session ID appears; timer2 then takes over with the
     * keep-alive task every 5 minutes.
     */
    private final Timer timer1 = new Timer();
    private final Timer timer2 = new Timer();


    /**
     * Handles codes 1 (fetch address), 2 (build and connect the socket) and 3 (fetch password and
     * log in), and ignores all of them once the service is destroyed.
     */
    private MyHandler myHandler;

    /**
     * Set only when a loginresult message carries the login-success text.
     */
    private boolean iswsconnect = false;

    /**
     * Checked by MyHandler so that delayed retries still queued after onDestroy do nothing.
     */
    private boolean destroyed = false;

    private static final long RETRY_DELAY = 5 * 1000;

    /**
     * Static, so the static wssendmsg and other classes can reach the current socket; each init
     * replaces both.
     */
    public static ExecutorService executorService;

    public static WebSocketClient webSocketClient;

    private TimerTask task;
    private TimerTask task_creat;
    private String logid = null;
    private int type = -1;
    private String uid = null;

    private int getIPcount = 0;
    private int getpscount = 0;
    private static String wspw = "";
    /**
     * An empty webIP means the address has not been fetched yet, and onOpen and onClose branch on
     * that.
     */
    private static String webIP = "";

    private int messagewhat = 2;

    /**
     * Changing this after timer1 is scheduled does not alter timer1's rate; it only sets the
     * interval timer2 is scheduled with.
     */
    private long period = 60 * 1000;


    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(" CQ AlwaysOnlineService", "oncreat()");
        // Created in onCreate, so it is bound to the main looper and its work runs on the main
        // thread.
        myHandler = new MyHandler();

        // Registration lets WSManager deliver socket text back to this service's send; onDestroy
        // removes it.
        WSManager.getInstance().add(this);
        // Posts to `handler`, not `myHandler`: code 2 there waits for a session ID before starting
        // the connect cycle.
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        };
        task_creat = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First poll after 1 s, then every 60 000 ms until `handler` cancels timer1.
        timer1.schedule(task, 1000, period);
    }


    /**
     * Replaces the executor and socket each time. Shutting down the old executor only stops it
     * taking new tasks, and the previous socket is not closed here.
     */
    public void init() {
        if (executorService != null) {
            executorService.shutdown();
        }
        executorService = Executors.newSingleThreadExecutor();


        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    webSocketClient = new WebSocketClient(URI.create(webIP)) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            Log.i("CQ", "onOpen");
                            // With an address known, an opened socket moves straight on to
                            // fetching the password and logging in (code 3).
                            if (webIP.equals("")) {
                                Message message = new Message();
                                message.what = 1;
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 3;
                                myHandler.sendMessage(message);
                            }

                        }

                        @Override
                        public void onMessage(final String message) {
                            Log.i("CQ", "onMessage     " + message);
                            // Passes the raw text to WSManager, which holds this service as a
                            // listener.
                            initWSL(message);
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            Log.i("CQ", "onClose   " + code + "," + reason + "remote    " + remote);
                            // With a known address the reconnect runs after a short delay through
                            // the handler.
                            if (webIP.equals("")) {
                                Message message = new Message();
                                message.what = 1;
                                myHandler.sendMessage(message);
                            } else {
                                myHandler.sendEmptyMessageDelayed(2, RETRY_DELAY);
                            }


                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.i("CQ", "always    onError   " + ex);
                        }
                    };

                    // connect() returns at once, and the callbacks above run on the client's own
                    // thread, which is why they post to myHandler.
                    webSocketClient.connect();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        Log.i("CQ", "AlwaysOnlineService onDestroy");

        super.onDestroy();

        // Set before clearing the queues so that any message arriving afterwards is dropped by
        // MyHandler.
        destroyed = true;
        timer1.cancel();
        timer2.cancel();
        // Both handlers are cleared, since pending keep-alives and delayed retries would otherwise
        // still run.
        handler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        if (executorService != null) {
            executorService.shutdown();
        }

        WSManager.getInstance().remove(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService callers receive no binder.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.i("CQ", "AlwaysOnlineService onUnbind");
        return super.onUnbind(intent);
    }




    public class MyBinder extends Binder {
        public void connect() {
            String TAG = "CQ AlwaysOnlineService";

            Log.i(TAG, "连接nodjs");
        }
    }

    @Override
    public void send(java.lang.String message) {

        Log.i("CQ", "service     send" + message);
        try {
            JSONObject jsobj = new JSONObject(message);
            String method = jsobj.getString("method");
            int code = jsobj.getInt("code");
            switch (method) {
                case "loginresult":
                    // Each handled method is first acknowledged to the server with
                    // WSUtils.received.
                    wssendmsg(WSUtils.received(method));

                    String receivemsg = jsobj.getString("msg");

                    if (receivemsg.contains("用户登录成功")) {

                        iswsconnect = true;

                    }

                    break;
                case "calling":
                    wssendmsg(WSUtils.received(method));


                    if (code == 0) {
                        // "data" holds a JSON object encoded as a string, so it is parsed a second
                        // time to read uid, type and logId.
                        String data = jsobj.getString("data");
                        JSONObject datajb = new JSONObject(data);
                        uid = datajb.getString("uid");
                        type = datajb.getInt("type");
                        logid = datajb.getString("logId");
                        Log.i(TAG, "uid=  " + uid + ",type=  " + type + ",logid= " + logid);
                        Intent intent = new Intent(getApplicationContext(), CallingofAnchor.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("logid", logid);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", type);
                        startActivity(intent);

                    }


                    break;
                case "accept":
                    break;
                case "refuse":
                    break;
                case "disconnect":
                    break;
                case "charging":
                    break;
                case "income":
                    break;
                case "busyness":
                    // The sleep blocks whichever thread called send for 1 s before the text is
                    // forwarded to ServiceMsgManager.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ServiceMsgManager.getInstance().notifyS("" + message);
                    break;
                case "banged":

                    try {
                        // Same forwarding as busyness, but after a 200 ms pause.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    ServiceMsgManager.getInstance().notifyS("" + message);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private void initWSL(String msg) {
        WSManager.getInstance().notifyWS(msg);
    }

    /**
     * Runs the fetch and connect steps on the main thread, so callbacks from the socket and HTTP
     * threads hand work over through this handler.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    getwebIP();
                    break;
                case 2:
                    init();
                    break;
                case 3:
                    getpassword();
                    break;
            }
        }
    }

    public static void wssendmsg(Object object) {

        // Sends the object's string form only while the socket is open; otherwise the message is
        // dropped without notice.
        if (webSocketClient != null && (!webSocketClient.isClosed()) && webSocketClient.isOpen()) {
            webSocketClient.send(object + "");
        }
    }

    private void getpassword() {

        // Without a session ID, and on every HTTP failure, it retries after a short delay with no
        // attempt limit.
        if (AppData.sessionID != null) {
            RequestParams params = new RequestParams();
            HttpUtils.postJsonObject(NetWorkInfo.getpassword + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            // The fetched password is kept statically and paired with AppData.uid
                            // to build the login message.
                            wspw = response.getString("data");

                            JSONObject mobj = WSUtils.login(AppData.uid, wspw);
                            // If the socket closed while the password was being fetched, the cycle
                            // restarts from code 2 and a later onOpen fetches the password again.
                            if (!webSocketClient.isClosed()) {
                                wssendmsg(mobj + "");
                            }else {
                                //重新连接一次websocket
                                Message message=new Message();
                                message.what=2;
                                myHandler.sendMessage(message);
                            }

                        } else {

                            // A non-zero code retries at once with no delay, unlike the HTTP
                            // failure path.
                            Message message = new Message();
                            message.what = 3;
                            myHandler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    myHandler.sendEmptyMessageDelayed(3, RETRY_DELAY);

                }
            });

        } else {
            myHandler.sendEmptyMessageDelayed(3, RETRY_DELAY);
        }


    }

    private void getwebIP() {

        // The counter is never reset, so the twentieth call overall shows the toast instead of
        // requesting; that ends a chain of retries made through the recursive calls below.
        getIPcount++;
        if (getIPcount == 20) {

            new MyToast(getApplicationContext(),"服务异常，请联系客服！").show();
        } else {
            RequestParams params = new RequestParams();
            HttpUtils.postJsonObject(NetWorkInfo.getwebIP + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        int code = response.getInt("code");
                        if (code == 0) {
                            JSONObject dataobj = response.getJSONObject("data");

                            // Only the "android" entry of "data" is used as the socket URI.
                            webIP = dataobj.getString("android");

                            Message message = new Message();
                            message.what = 2;
                            myHandler.sendMessage(message);

                        } else {
                            // A non-zero code retries at once, adding to getIPcount each time.
                            getwebIP();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    getwebIP();
                }
            });
        }

    }





   /**
    * Created as a field while the service is constructed on the main thread, so timer posts are
    * handled there; it does not check `destroyed`.
    */
   Handler handler = new Handler() {

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           switch (msg.what) {

               case 1:
                   Log.i("CQ AlwaysOnlineService", "handler message 1");
                      // Keep-alive from task_creat; it is sent only if the socket is open at that
                      // moment.
                      wssendmsg(WSUtils.stayin());
                   break;
               case 2:
                   //发起网络请求
                   Log.i("CQ AlwaysOnlineService", "handler message 2");
                   // Without a session ID nothing happens, and timer1 tries again 60 s later.
                   if (AppData.sessionID != null) {
                       getwebIP();
                       timer1.cancel();
                       // Example: the session ID appears at the third poll (121 s), timer1 stops,
                       // the first keep-alive goes 1 s later, and then one every 300 000 ms.
                       period = 5 * 60 * 1000;
                       timer2.schedule(task_creat, 1000, period);
                   }

                   break;

           }
       }
   };








}
