/*
 * Hides the footer and send view and clears the head title when the selected user is oneself. Tab
 * clicks and Update do nothing, so no popup or state is kept.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.view.View;

import com.ixravel.xblive.interfaces.IUserView;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:点击自己的状态
 */
public class MyselfState implements UserState {

    private IUserView mUserView;

    public MyselfState(IUserView userView) {
        mUserView = userView;
    }

    @Override
    public void display() {
        mUserView.setFootViewState(View.GONE);
        mUserView.setHeadTitle("");
        mUserView.setTopViewSend(View.GONE);
    }

    @Override
    public void tabOnclick(Context context,View v) {

    }

    @Override
    public void Update(Object data) {

    }
}
