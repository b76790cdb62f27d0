/*
 * Controls a viewer's video playback and the follow button in a live room, driven by events passed
 * to onReceiveEvent. A String event carries the host id: it loads the host's video, with a flag
 * chosen from the activity's rType, and asks the server whether the viewer already follows the
 * host. NotifyRoom events switch playback on stop, pause and play, resizing the surface when the
 * room type changes. A Bundle event records the room id. For the initial room info it also slides
 * in the function bar and, for a closed room with no recorded video, shows the finish view.
 * hosterId and roomId are shared by the event handler and the follow request.
 */
package com.ixravel.xblive.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.ShowRoomVideoEvent;
import com.ixravel.xblive.entity.notify.NotifyRoom;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VideoViewManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KsyPullStreamVideoControler extends ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener {

    /**
     * Set by the String event and read by the follow check, the follow request and the finish
     * view. It is null if any of these runs first.
     */
    String hosterId;
    /**
     * Overwritten by every Bundle event, even one with no roomId in it.
     */
    String roomId;

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof ShowRoomVideoEvent) {
            ShowRoomVideoEvent showRoomVideoEvent = (ShowRoomVideoEvent) data;
            switch (showRoomVideoEvent.getType()) {
                default:
                    break;
            }
        }
        if (data instanceof String) {
            hosterId = data.toString();
            // Room type 1 loads with the flag true; any other type loads with false.
            if (getActivity().rType == 1) {
                VideoViewManager.getInstance().loadVideo(hosterId, true);
            } else {
                VideoViewManager.getInstance().loadVideo(hosterId, false);
            }
            initAttente();
        }
        if (data instanceof NotifyRoom) {
            NotifyRoom notifyRoom = ((NotifyRoom) data);
            // On stop, playback always halts. What happens next depends on whether a recorded
            // video is offered.
            if ("stop".equals(notifyRoom.getStatus())) {
                VideoViewManager.getInstance().stopPlayback();
                //关闭了直播界面，播放预录视频
                if (notifyRoom.getIsOpenVideo() == 1 && !TextUtils.isEmpty(notifyRoom.getVideoName())) {
                    // The surface is resized only when the room type changes. rType is updated
                    // afterward so the next event compares against the new type.
                    if ((getActivity()).rType != notifyRoom.getrType()) {
                        getActivity().reszieSurfaceLayout(notifyRoom.getrType());
                        getActivity().rType = notifyRoom.getrType();
                    }
                    VideoViewManager.getInstance().setLoadingVisible();
                    VideoViewManager.getInstance().setRadioPath(true, notifyRoom.getVideoName(), false);
                } else {
                    // Shows the final audience count, opens the finish view for the host, resets
                    // the surface's horizontal scroll and hides the close button.
                    getActivity().tv_totalPersonNum.setText(notifyRoom.getAudienceNums());
                    getActivity().mLiveFinishView.show(hosterId);
                    getActivity().surface.setScrollX(0);
                    getActivity().mCleanCloseBtn.setVisibility(View.GONE);
                }
            } else if ("pause".equals(notifyRoom.getStatus())) {
                // Pause stops the stream and hides the loading indicator but leaves the finish
                // view as it is.
                VideoViewManager.getInstance().stopPlayback();
                VideoViewManager.getInstance().hideLoading();
            } else if ("play".equals(notifyRoom.getStatus())) {
                // Play hides any finish view before restarting the stream.
                getActivity().mLiveFinishView.hide();
                if (getActivity().rType != notifyRoom.getrType()) {
                    getActivity().reszieSurfaceLayout(notifyRoom.getrType());
                    getActivity().rType = notifyRoom.getrType();
                }
                // Type 1 streams with the last flag true. Types 2, 3 and any other value use
                // false.
                switch (notifyRoom.getrType()) {
                    case 1:
                        VideoViewManager.getInstance().setRadioPath(false, notifyRoom.getStreamName(), true);
                        break;
                    case 3:
                    case 2:
                    default:
                        VideoViewManager.getInstance().setRadioPath(false, notifyRoom.getStreamName(), false);
                        break;
                }

            }
        }
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            roomId = bundle.getString("roomId");
            String type = bundle.getString("type");
            // Only bundles whose type is KEY_INITINFO go further.
            if ("KEY_INITINFO".equals(type)) {
                getActivity().allFunctionView.startAnimation(mAnimationShowFunction);
                LiveRoomInfo liveRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                // A status of 0 marks a closed room. Playback stops and the finish view appears
                // only when isOpenVideo is 0, so a closed room with a recorded video enabled is
                // left as it is.
                if (liveRoomInfo.liveStatus == 0) {//关播
                    if(liveRoomInfo.isOpenVideo == 0) {
                        VideoViewManager.getInstance().stopPlayback();
                        getActivity().mLiveFinishView.show(hosterId);
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        getActivity().btn_back.setOnClickListener(this);
        getActivity().btn_attente.setOnClickListener(this);
        initAnimation();
    }

    private void initAttente() {//是否已关注
        // The session id is sent as a PHPSESSID query parameter and the host id as uid.
        String getUrl = NetWorkInfo.is_attente_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("uid", hosterId);

        HttpUtils.getJSON(getActivity(), getUrl, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");

                    // Code 0 marks success. A true result locks the button in its followed state;
                    // false, or any other code, leaves the button unchanged.
                    if (code == 0) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        boolean isAttent = jsonObject.getBoolean("result");
                        if (isAttent) {
                            getActivity().btn_attente.setText("已关注");
                            getActivity().btn_attente.setEnabled(false);
                            getActivity().btn_attente.setClickable(false);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.endphonelive_btn_guanzhu:
                // Following requires a logged-in user; otherwise the login screen opens instead.
                if (AppData.isLogined()) {
                    RequestParams params = new RequestParams();
                    // Sends both the host id and the room id, and either can still be null if its
                    // event has not arrived.
                    params.put("uid", hosterId);
                    params.put("roomId", roomId);
                    String addUrl = NetWorkInfo.attente_user_url + "?PHPSESSID=" + AppData.sessionID;
                    HttpUtils.postJsonObject(addUrl, params, new JsonHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");

                                // On success the button is locked as followed and a toast confirms
                                // it. Any other code shows the server's info text in a toast
                                // instead.
                                if (code == 0) {
                                    getActivity().btn_attente.setText("已关注");
                                    getActivity().btn_attente.setEnabled(false);
                                    getActivity().btn_attente.setClickable(false);
                                    new MyToast(getActivity(), "关注成功").show();
                                } else {
                                    new MyToast(getActivity(), response.getString("info")).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    PhoneLogin.start(getActivity(), true);
                }
                break;
            case R.id.endphonelive_btn_back:
                // Opens the main screen with a new intent; this activity is not finished here.
                Intent intent0 = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent0);
                break;

            default:
                break;
        }
    }

    private Animation mAnimationShowFunction;
    private Animation mAnimationHiddeFunction;

    /**
     * Loads the slide-in and slide-out animations for the function bar and attaches listeners that
     * set its visibility.
     */
    private void initAnimation() {//初始化功能栏动画
        mAnimationShowFunction = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);
        mAnimationHiddeFunction = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        mAnimationShowFunction.setAnimationListener(new showFunctionListener());
        mAnimationHiddeFunction.setAnimationListener(new hiddeFunctionListener());
    }

    class showFunctionListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // The bar is made visible at the start so it can be seen while it slides in.
            getActivity().allFunctionView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class hiddeFunctionListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The bar is hidden only at the end so it stays drawn while it slides out.
            getActivity().allFunctionView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {


        }
    }
}
