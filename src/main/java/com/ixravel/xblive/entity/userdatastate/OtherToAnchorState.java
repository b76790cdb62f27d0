/*
 * When the selected user is the anchor, shows the footer, child footer and send view with the head
 * title '举报'. A tab click opens a report dialog for the current RoomHoster, and Update does
 * nothing.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.view.View;

import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.interfaces.IUserView;
import com.ixravel.xblive.view.ReportAnchorDialog;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 * Description:点击主播的状态
 */
public class OtherToAnchorState implements UserState {

    private IUserView mUserView;

    public OtherToAnchorState(IUserView userView) {
        mUserView = userView;
    }


    @Override
    public void display() {

        mUserView.setChildFootView(View.VISIBLE);
        mUserView.setFootViewState(View.VISIBLE);
        mUserView.setHeadTitle("举报");
        mUserView.setTopViewSend(View.VISIBLE);
    }

    @Override
    public void tabOnclick(Context context, View v) {
        RoomHoster roomHoster = mUserView.getRoomHoster();
        // With no RoomHoster, nothing opens. Otherwise the context must be a
        // PhoneBaseRoomActivity, whose reportDialog field keeps the new dialog.
        if (roomHoster !=null){
            ((PhoneBaseRoomActivity)context).reportDialog = new ReportAnchorDialog(context,roomHoster);
            ((PhoneBaseRoomActivity)context).reportDialog.show();
        }
    }

    @Override
    public void Update(Object data) {

    }
}
