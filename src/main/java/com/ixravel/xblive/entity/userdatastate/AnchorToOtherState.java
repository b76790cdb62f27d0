/*
 * Drives the user panel and a drop-down action menu while this state is active. display sets the
 * footer, head title and send view. Update stores the forbid and manager flags from a map, and
 * tabOnclick builds the popup once, then relabels it and shows it. Clicks on menu rows are passed
 * to the IUserView and close the popup. Update should run before tabOnclick, since both flags
 * start at 0.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.interfaces.IUserView;

import java.util.Map;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:主播点击个人信息的工具条
 */
public class AnchorToOtherState implements UserState, View.OnClickListener {

    private IUserView mUserView;
    /**
     * 0 selects the first label; any other value selects the second.
     */
    private int forbid;
    /**
     * Only 2 and 3 are tested. For example, 2 gives '取消管理' and hides unManager, while 3 gives
     * '取消临时管理' and keeps unManager shown.
     */
    private int manager;
    private PopupWindow pWindow;
    private TextView forbid_tv;
    private TextView manager_tv;
    private LinearLayout unManager;
    private TextView managerls_tv;

    public AnchorToOtherState(IUserView userView) {
        mUserView = userView;
    }

    @Override
    public void display() {
        mUserView.setFootViewState(View.VISIBLE);
        mUserView.setHeadTitle("管理");
        mUserView.setChildFootView(View.GONE);
        mUserView.setTopViewSend(View.VISIBLE);
    }

    @Override
    public void tabOnclick(Context context, View v) { //在这里显示更多按钮
        // The popup is built once and reused. The TextView fields exist only after this call, so
        // the label updates below depend on it.
        if (pWindow == null) {
            pWindow = initPopWindow(context);
        }

        forbid_tv.setText(forbid == 0 ? "禁言" : "恢复禁言");
        manager_tv.setText(manager == 2 ? "取消管理" : "设为管理");
        managerls_tv.setText(manager == 3 ? "取消临时管理" : "设为临时管理");

        unManager.setVisibility(manager == 2 ? View.GONE : View.VISIBLE);
        // Shifted 100 px left of the anchor view.
        pWindow.showAsDropDown(v, -100, 0);
    }


    private PopupWindow initPopWindow(Context context) {
        View mWindow = LayoutInflater.from(context).inflate(R.layout.uwd_manager, null);
        PopupWindow mPopupWindow = new PopupWindow(mWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        forbid_tv = (TextView) mWindow.findViewById(R.id.uwd_pop_gad);
        manager_tv = (TextView) mWindow.findViewById(R.id.uwd_pop_setmanage);
        managerls_tv = (TextView) mWindow.findViewById(R.id.uwd_pop_setlsmanage);

        unManager = (LinearLayout) mWindow.findViewById(R.id.uwd_pop_unmanage);
        unManager.setOnClickListener(this);

        mPopupWindow.setFocusable(true);

        mPopupWindow.setOutsideTouchable(true);

        // A background is set so that outside touches can dismiss the window on older Android
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mWindow.findViewById(R.id.uwd_pop_rickroom).setOnClickListener(this);
        mWindow.findViewById(R.id.uwd_pop_gad).setOnClickListener(this);
        mWindow.findViewById(R.id.uwd_pop_setmanage).setOnClickListener(this);

        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        mUserView.onPopwindowItemClick(v);
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    @Override
    public void Update(Object data) {
        if (data instanceof Map) {
            Map<String, Integer> map = (Map<String, Integer>) data;
            forbid = map.get("forbid");
            manager = map.get("manager");
        }
    }
}
