/*
 * Shows the footer and send view, hides the child footer and leaves the head title empty. Tab
 * clicks and Update do nothing, so no popup appears and no flags are stored.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.view.View;

import com.ixravel.xblive.interfaces.IUserView;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:超管点击个人信息的工具条
 */
public class SuperManagerState implements UserState {

    private IUserView mUserView;

    public SuperManagerState(IUserView userView) {
        mUserView = userView;
    }

    @Override
    public void display() {
        mUserView.setFootViewState(View.VISIBLE);
        mUserView.setHeadTitle("");
        mUserView.setChildFootView(View.GONE);
        mUserView.setTopViewSend(View.VISIBLE);
    }

    @Override
    public void tabOnclick(Context context, View v) {
    }

    @Override
    public void Update(Object data) {

    }
}
