/*
 * For another user, shows the footer and send view, hides the child footer and sets the head title
 * to '举报'. Tab clicks and Update are no-ops, so this state holds no data of its own.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.view.View;

import com.ixravel.xblive.interfaces.IUserView;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:点击其他人的状态
 */
public class OtherState implements UserState {

    private IUserView mUserView;

    public OtherState(IUserView userView) {
        mUserView = userView;
    }

    @Override
    public void display() {
        mUserView.setChildFootView(View.GONE  );
        mUserView.setFootViewState(View.VISIBLE);
        mUserView.setHeadTitle("举报");
        mUserView.setTopViewSend(View.VISIBLE);
    }


    @Override
    public void tabOnclick(Context context,View v) {

    }

    @Override
    public void Update(Object data) {

    }
}
