/*
 * Handles broadcasts from the push SDK and turns message payloads into prompts for the user. For a
 * message-data broadcast it reports receipt, parses the JSON payload into a PushMsg and keeps the
 * raw text in the static messageLog. A startPublish or conveneFans message becomes a system
 * notification whose tap target depends on whether the app process is alive, and a counter in
 * shared preferences advances after each post. A sign message opens a dialog activity when the app
 * is in the foreground and not on the attendance screen.
 */
package com.ixravel.xblive.broadcast;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.DialogActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.WelcomeActivity;
import com.ixravel.xblive.entity.PushMsg;
import com.ixravel.xblive.tools.AppStateUtils;
import com.ixravel.xblive.tools.JsonUtils;
import com.ixravel.xblive.tools.TimeUtils;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Reloaded from shared preferences at the start of every onReceive, before showNotification
     * reads it, and used there as the PendingIntent request code.
     */
    int notificationId;
    /**
     * Static, so it is shared by all receiver instances; each payload replaces its contents, so it
     * holds only the latest raw payload plus a newline.
     */
    public static StringBuilder messageLog = new StringBuilder();

    /**
     * 展示通知
     *
     * @param intent
     * @param context
     * @param msg
     */
    private void showNotification(Intent intent, Context context, PushMsg msg) {

        if (intent == null || context == null)
            return;


        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(msg.content);

        builder.setSmallIcon(R.drawable.logo);

        builder.setDefaults(Notification.DEFAULT_SOUND);
        // With FLAG_UPDATE_CURRENT, a pending intent that matches an earlier one with the same
        // request code keeps its identity but takes the new extras; FLAG_IMMUTABLE stops the
        // receiver of the PendingIntent from altering it.
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));


        Notification nofication = builder.getNotification();

        // The notification id is the fixed drawable resource id, not notificationId, so each new
        // post replaces the one currently shown.
        notificationManager.notify(R.drawable.logo, nofication);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //读取sp 中保存的通知 id
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.global_shared_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Falls back to 91 when nothing is saved: the first notification uses request code 91 and
        // saves 92 for the next one.
        notificationId = sp.getInt("notification_id", 91);

        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        Log.e("test", "" + bundle.getInt("action"));
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {

            case PushConsts.GET_MSG_DATA:

                byte[] payload = bundle.getByteArray("payload");
                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // Decodes with the platform default charset.
                    String dataMsg = new String(payload);

                    // 解析推送内容
                    PushMsg msg = null;
                    try {
                        msg = JsonUtils.parseObject(dataMsg, PushMsg.class);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }

                    //跳转页
                    String action = msg == null ? null : msg.action;
                    //收到推送内容剪切
                    messageLog = new StringBuilder(dataMsg).append("\n");
                    if (action == null) {
                        break;
                    }

                    //判断是否是开始直播，然后触发通知
                    if (action.equals("startPublish") || action.equals("conveneFans")) {

                        Intent intent0 = null;
                        //时间差超过30则不发通知
                        if (!TextUtils.isEmpty(msg.time) && TimeUtils.getTimeDiff(msg.time) > 30) {
                            break;
                        }

                        //判断app后台存活
                        if (!AppStateUtils.isAppAlive(context, "com.ixravel.xblive")) {
                            //未启动的通知
                            intent0 = new Intent(context, WelcomeActivity.class);
                            // When the process is not running, the whole message goes to the
                            // launch screen; otherwise only the uid and a flag go to MainActivity.
                            intent0.putExtra("msg", msg);

                        } else {
                            //已打开的通知
                            intent0 = new Intent(context, MainActivity.class);
                            intent0.putExtra("uid", msg.uid);
                            intent0.putExtra("NotfiyStartPlay", true);
                        }


                        //发送通知
                        showNotification(intent0, context, msg);
                        //保存递增后的通知 id
                        editor.putInt("notification_id", notificationId + 1);
                        editor.commit();
                    }

                    //签到提示
                    if (action.equals("sign")) {


                        if (AppStateUtils.isAppOnForeground(context)) {

                            //应用已打开且当前不在签到页时弹出对话框
                            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // Looks only at the top task and matches its top activity by
                            // class-name substring.
                            ActivityManager.RunningTaskInfo topActivity = mActivityManager.getRunningTasks(1).get(0);
                            String cur_Activity = topActivity.topActivity.getClassName();
                            if (!cur_Activity.contains("AttendanceActivity")) {
                                //创建dialog
                                Intent dialogIntent = new Intent(context, DialogActivity.class);
                                dialogIntent.putExtra("content", msg.content);
                                // Needed because the activity is started from a receiver context
                                // rather than from an activity.
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(dialogIntent);
                            }
                        }

                    }

                }
                break;
            case PushConsts.GET_CLIENTID:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                break;

            case PushConsts.THIRDPART_FEEDBACK:
                Log.d("GetuiSdkDemo", "timestamp = ds");
                break;

            default:
                break;
        }
    }
}
