/*
 * Shows a centered, full-width dialog listing PhoneLoginInfo users, with an overlay covering users
 * whose status is not 1. The caller handles row clicks through setOnItemClickListener, which needs
 * onCreate to have run because the list is built in setDialog. setTimer starts an optional
 * countdown: a Timer thread decrements timerCount each second and posts to the handler. The
 * handler updates the label or closes the dialog, and dismiss cancels the timer whichever way the
 * dialog closes.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.PhoneLoginInfo;
import com.ixravel.xblive.tools.MethodTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机直播时，选择用户的Dialog
 */
public class PhoneUserDialog extends Dialog {

    Context context;
    LayoutInflater inflater;
    View view;
    public ListView lstView;
    List<PhoneLoginInfo> userList;
    TextView tv_left_time;
    /**
     * Public, so a caller can change the start value before setTimer. It is decremented on the
     * Timer thread and read on the handler's thread.
     */
    public int timerCount = 30;

    public View chooseView;

    public PhoneUserDialog(Context context,List<PhoneLoginInfo> userList) {
        super(context, R.style.dialdlg);
        this.context = context;
        this.userList=userList;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter's getView uses this inflater, so it must be set before setDialog attaches
        // the adapter.
        inflater = LayoutInflater.from(context);
        setDialog();
    }

    private void setDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_phone_userlist, null);
        lstView = (ListView) view.findViewById(R.id.lst_phone_user);
        // The adapter reads userList directly, so its rows reflect that list's contents.
        lstView.setAdapter(new listAdapter());
        tv_left_time = (TextView) view.findViewById(R.id.tv_left);
        chooseView = view.findViewById(R.id.view_choose);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setContentView(view);
    }

    private Timer timer;

    /**
     * The first tick comes after 1 s, then every 1 s. From 30, the label shows 29s down to 0s over
     * 30 ticks; the 31st tick makes the count -1 and closes the dialog, about 31 s after the call.
     */
    public void setTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerCount--;
                if (timerCount < 0) {
                    // These message codes must match the handler's cases.
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void dismiss() {
        // Closing the dialog before the count runs out stops the countdown too.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lstView.setOnItemClickListener(listener);
    }



    class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so click listeners should identify rows by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder vh;
            // Rows are recycled: a new row is inflated only when none is offered, and its child
            // views are cached in the tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.phone_user_list_item, null);
                vh = new viewHolder();
                vh.user_image = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                vh.disable_view=convertView.findViewById(R.id.disable_view);
                convertView.setTag(vh);
            } else {
                vh = (viewHolder)convertView.getTag();
            }
            PhoneLoginInfo user= userList.get(position);
            ImageLoader.getInstance().displayImage(MethodTools.initUrl(user.avatar),
                    vh.user_image, MethodTools.options);
            vh.tv_name.setText(user.nickName);

            // Status 1 hides the overlay; any other value shows it. Because rows are recycled,
            // both branches must set the visibility.
            if(user.status==1){
                vh.disable_view.setVisibility(View.GONE);
            }else{
                vh.disable_view.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class viewHolder {
            CircleImageView user_image; //用户头像
            TextView tv_name;//用户昵称

            View disable_view;
        }


    }

    /**
     * A no-arg Handler is bound to the looper of the thread that builds the dialog. Messages from
     * the Timer thread are handled there. 3 updates the label and 5 stops the timer and dismisses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // 倒计时
                    tv_left_time.setText(timerCount + "s");
                    break;
                case 5:// 倒计时完成
                    // The timer is cancelled here and again by the dismiss override. Timer.cancel
                    // on an already cancelled Timer has no effect.
                    timer.cancel();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
