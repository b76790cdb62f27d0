/*
 * Drives the audience strip of a live room screen from events passed to onReceiveEvent. A Bundle
 * event supplies the viewer, room, host and room id, and refreshes the host's avatar and name.
 * LoginRoomData supplies the token later passed to the user dialog. Audiences replaces the
 * horizontal list, minus the host, and updates the count, while a Boolean shows or hides the
 * follow button. Taps on the host avatar or a list item open a user-info dialog at the bottom of
 * the screen, and the follow button calls the audience manager. initView, run from setActivity,
 * must come before any Audiences event because it creates mAdapter.
 */
package com.ixravel.xblive.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.adapter.AudienceAdapter;
import com.ixravel.xblive.dialog.UserInfoDialog;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.audience.Audience;
import com.ixravel.xblive.entity.audience.Audiences;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.AudienceManage;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.type.RoomManageType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudienceControler extends ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener, AudienceAdapter.MyItemClickListener {

    public ChatUser mCurrentUser = null;

    public LiveRoomInfo mCurrentRoomInfo = null;

    public RoomHoster mCurrentHoster = null;

    private AudienceAdapter mAdapter;

    /**
     * Holds the list most recently given to the adapter. After an Audiences event this is the
     * server's list object itself, with the host entry removed.
     */
    private List<Audience> audiences_list;

    /**
     * Passed on to UserInfoDialog; stays null until a Bundle event supplies it.
     */
    private String roomId;

    /**
     * Set from LoginRoomData and null until that event arrives. showUserWindow passes it along
     * either way.
     */
    private String token;

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        System.out.println("AudienceControler");
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            mCurrentUser = (ChatUser) bundle.getParcelable("KEY_USERINFO");
            mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
            mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
            roomId = bundle.getString("roomId");
            updateAnchorInfo();
        } else if(data instanceof LoginRoomData){
            LoginRoomData loginRoomData = (LoginRoomData)data;
            token = loginRoomData.getToken();
        } else if (data instanceof Audiences) {//观众信息
            Audiences audiences = (Audiences) data;
            // Without a known host the list cannot be filtered, so the whole update is dropped
            // until a Bundle event has set mCurrentHoster.
            if (mCurrentHoster == null) {
                return;
            }
            audiences_list = audiences.getData().getUserList();
            int visitor = audiences.getData().getVisitors();
            // A null or empty list returns early, leaving the adapter and count showing their
            // previous values.
            if (audiences_list == null || audiences_list.isEmpty()) {
                return;
            }
            // Removes only the first entry whose uid equals the host's userId, so the host is not
            // counted as an audience member. The break stops the scan because indices shift after
            // a removal.
            for (int i = 0; i < audiences_list.size(); i++) {
                if (audiences_list.get(i).getUid().equals(mCurrentHoster.userId)) {
                    audiences_list.remove(i);
                    break;
                }
            }
            mAdapter.setListData(audiences_list);
            // The shown count adds the listed users to the visitor figure. For example, 6 listed
            // users with the host removed leaves 5, and 20 visitors gives 25.
            updateAudienceCount(audiences_list.size() + visitor);
        } else if (data instanceof Boolean) {//是否关注
            boolean is_attention = (Boolean) data;
            // False means the viewer does not follow the host yet, so the follow button is shown.
            if (!is_attention) {
                getActivity().iv_attention.setVisibility(View.VISIBLE);
            } else {
                getActivity().iv_attention.setVisibility(View.GONE);
            }
        }
    }

    public void updateAnchorInfo() {
        // Does nothing when no host is known. Prefixing with "" turns a null name into the text
        // null instead of failing.
        if (mCurrentHoster != null) {
            ImageLoader.getInstance().displayImage(MethodTools.initUrl(mCurrentHoster.avatar), getActivity().audience_anchorimg, MethodTools.options);
            getActivity().iv_nike_name.setText("" + mCurrentHoster.name);
        }
    }

    public void updateAudienceCount(int count) {
        getActivity().iv_count.setText("" + count);
    }

    @Override
    public void initView() {
        getActivity().iv_attention.setOnClickListener(this);
        getActivity().audience_anchorimg.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        getActivity().audience_recycler.setLayoutManager(linearLayoutManager);
        // Starts with an empty list so the adapter has data before the first Audiences event.
        audiences_list = new ArrayList<>();
        mAdapter = new AudienceAdapter(getActivity(), audiences_list);
        mAdapter.setOnItemClickListener(this);
        getActivity().audience_recycler.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Opens the dialog for the tapped audience member's user id.
        Audience audience = mAdapter.getItemData(postion);
        showUserWindow(audience.getUserdata().getUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_anchor_img:
                if (mCurrentHoster != null) {
                    showUserWindow(mCurrentHoster.userId);
                }
                break;
            case R.id.iv_attention:
                // Needs mCurrentHoster to be set. A failed request changes nothing on screen.
                getManage().payAttention(mCurrentHoster.userId, new NetCallback<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, ResultResponse<Boolean> data) {
                        // The callback can run after the activity has been collected, so the weak
                        // reference is checked before any view is touched.
                        PhoneBaseRoomActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.iv_attention.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the audience manager in the activity's room manage registry by type and casts the
     * result.
     */
    private AudienceManage getManage() {
        return (AudienceManage) getActivity().mRoomManage.getManageByType(RoomManageType.AUDIENCE);
    }

    //共用函数，显示用户信息对话框
    private void showUserWindow(String uid) {
        Log.i("CQ", "token::::: audience" + token);
        UserInfoDialog dialog = new UserInfoDialog(getActivity(), mCurrentUser, mCurrentHoster, uid, roomId, token);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
