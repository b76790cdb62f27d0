/*
 * Shows the guest version of the personal center as a fragment: a header area three quarters of
 * the screen width tall, and three entries that open the login, feedback and settings screens.
 * onCreate keeps the host activity as the context. onCreateView then inflates the layout, finds
 * the views and registers this fragment as their click listener, and onClick starts the chosen
 * activity.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;

/**
 * Description:游客个人中心
 */
public class MyNotLoggedInActivity extends Fragment implements View.OnClickListener {
    LayoutInflater inflater;
    /**
     * Set in onCreate, which runs before onCreateView in the fragment lifecycle, so it is ready
     * when a click starts an activity.
     */
    Context context;
    private RelativeLayout reLayout_bg_login;
    private TextView tv_login_my;
    private LinearLayout layout_feedback,layout_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_not_logged_in, container, false);
        this.inflater=inflater;
        initView(v);
        initListener();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    private void initView(View v){
        reLayout_bg_login = (RelativeLayout)v.findViewById(R.id.reLayout_bg_login);
        // E.g. a screenWidth of 1080 gives a header 810 px tall; the integer division truncates
        // any fraction.
        int height = AppData.screenWidth*3/4;
        reLayout_bg_login.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv_login_my = (TextView)v.findViewById(R.id.tv_login_my);
        layout_feedback = (LinearLayout)v.findViewById(R.id.layout_feedback);
        layout_setting = (LinearLayout)v.findViewById(R.id.layout_setting);
    }

    private void initListener(){
        tv_login_my.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
    }

    /**
     * Each entry starts its screen from the stored context. The login intent also carries
     * ISDIALOGSTYLE_KEY set to false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_login_my:      //登录
                Intent intent = new Intent(context, PhoneLogin.class);
                intent.putExtra("ISDIALOGSTYLE_KEY", false);
                startActivity(intent);
                break;

            case R.id.layout_feedback:  //意见反馈
                Intent intent_feed = new Intent(context, FeedbackActivity.class);
                startActivity(intent_feed);
                break;

            case R.id.layout_setting:  //系统设置
                Intent intent_set = new Intent(context, SettingActivity.class);
                startActivity(intent_set);
                break;
        }
    }
}
