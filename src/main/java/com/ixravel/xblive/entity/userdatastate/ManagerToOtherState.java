/*
 * Works like the anchor variant with a smaller menu. display sets the footer, head title and send
 * view, and Update reads only the forbid flag. tabOnclick lazily builds a two-item popup, relabels
 * the forbid item and shows it under the tapped view. Either item passes the clicked view to the
 * IUserView and closes the popup.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.interfaces.IUserView;

import java.util.Map;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:管理员点击个人信息的工具条
 */
public class ManagerToOtherState implements UserState, View.OnClickListener {

    private IUserView mUserView;
    private int forbid;
    private TextView forbid_tv;
    private PopupWindow popupWindow;

    public ManagerToOtherState(IUserView userView) {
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
    public void tabOnclick(Context context, View v) {
        // forbid_tv is assigned inside initPopWindow, so the popup must be built before the label
        // is set.
        if (popupWindow == null) {
            popupWindow = initPopWindow(context);
        }
        // forbid 0 gives '禁言'; any other value, such as 1, gives '恢复禁言'.
        forbid_tv.setText(forbid == 0 ? "禁言" : "恢复禁言");
        popupWindow.showAsDropDown(v);
    }

    private PopupWindow initPopWindow(Context context) {
        View mWindow = LayoutInflater.from(context).inflate(R.layout.uwd_manager2, null);
        PopupWindow mPopupWindow = new PopupWindow(mWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mWindow.findViewById(R.id.uwd_pop_rickroom).setOnClickListener(this);
        forbid_tv = ((TextView) mWindow.findViewById(R.id.uwd_pop_gad));
        forbid_tv.setOnClickListener(this);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The background is set so that the outside-touchable setting can close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        mUserView.onPopwindowItemClick(v);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void Update(Object data) {
        if (data instanceof Map) {
            Map<String, Integer> map = (Map<String, Integer>) data;
            // Only the forbid key is read; other entries in the map are ignored.
            forbid = map.get("forbid");
        }
    }
}
