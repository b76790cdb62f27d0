/*
 * Drives an anchor's room session. init starts NodeJSManage under a unique key, builds and
 * initializes six child managers, and registers for NodeJSManage events. enterRoom then fetches
 * visitor, room and hoster info over HTTP, starts the Node.js login and publishes an init Bundle.
 * Connection status changes are moved onto mHandler and trigger re-login or room entry. Kick
 * messages and room data reach listeners through publishEventData, and release undoes what init
 * set up.
 */
package com.ixravel.xblive.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.NodeJSPublishType;
import com.ixravel.xblive.type.RoomManageType;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播管理类
 */
public class AnchorRoomManage extends PhoneBaseRoomManage {
    /**
     * Child managers keyed by type; getManageByType reads it and release empties it.
     */
    private Map<RoomManageType, IManage> mKidManageMap = new HashMap<RoomManageType, IManage>();
    private LiveRoomInfo mCurrentRoomInfo;
    private RoomHoster mCurrentHoster;
    private ChatUser mCurrentUser;
    /**
     * Scopes this instance's NodeJSManage init, Login and removeAllOn calls, so separate instances
     * do not share that state.
     */
    private String mOnlyOneKey;
    /**
     * True from the start of loginToNodeJs until enterNodeJsRoom succeeds or either request fails. Status 4 is ignored
     * meanwhile.
     */
    private boolean connecting;
    /**
     * Filled by a successful loginToNodeJs; enterNodeJsRoom reads its token, so a login must have
     * succeeded first.
     */
    private LoginRoomData mRoomData;
    private String startTime;
    /**
     * Sent as the repeat parameter: 0 on the first enterNodeJsRoom, and 1 after any success.
     */
    private int repeat = 0;

    // 将连接状态变化切换到主线程处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler uses the looper of the thread that constructs this object;
            // what 1, set by onReceiveEvent, is the only code handled.
            switch (msg.what) {
                case 1:
                    onConnectStatusChange((NodeJSEvent) msg.obj);
                    break;
            }
        }
    };

    public RoomHoster getRoomHoster() {
        return mCurrentHoster;
    }

    public LiveRoomInfo getLiveRoomInfo() {
        return mCurrentRoomInfo;
    }

    /**
     * Both collections are cleared first, so a repeat call replaces the children instead of adding
     * them next to stale ones.
     */
    private void initKidManageSet() {
        mKidManageMap.clear();
        mListeners.clear();
        mKidManageMap.put(RoomManageType.CHAT, new ChatManage());
        mKidManageMap.put(RoomManageType.GIFT, new GiftManage());
        mKidManageMap.put(RoomManageType.AUDIENCE, new AudienceManage());
        mKidManageMap.put(RoomManageType.MORE, new MoreManage());
        mKidManageMap.put(RoomManageType.PUSHSTREAMVIDEO, new PushStreamVideoManage());
        mKidManageMap.put(RoomManageType.REDPACKET, new RedPacketMananage());
        for (IManage manage : mKidManageMap.values()) {
            mListeners.add(manage);
        }
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof NodeJSEvent) {
            NodeJSEvent event = (NodeJSEvent) data;
            switch (event.getType()) {
                case onConnectStatusChange:
                    Message message = mHandler.obtainMessage();
                    message.obj = event;
                    message.what = 1;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * The event data must be a non-null Integer. Status 1 enters the room and status 3 logs in
     * again. Status 4 logs in again only when room info exists, because the login URL needs its
     * roomId. Any other status is ignored.
     */
    private void onConnectStatusChange(NodeJSEvent event) {
        int status = (Integer) event.getData();
        switch (status) {
            case 1:
                enterNodeJsRoom();
                break;
            case 3:
                loginToNodeJs();
                break;
            case 4:
                if (connecting)
                    return;
                if (mCurrentRoomInfo != null)
                    loginToNodeJs();
                break;
        }
    }

    public void enterRoom(String roomId) {
        requestRoomInfo(roomId);
    }

    /**
     * Only the NodeJSManage key scope is cleared here; unregistering and releasing the children
     * are left to release.
     */
    public void leaveRoom() {
        NodeJSManage.getInstance().removeAllOn(mOnlyOneKey);
    }

    /**
     * Calls enterroom with type 1. On code 0 it parses visitorInfo, roomInfo and hosterInfo,
     * starts the login and publishes the init Bundle. Any other code is published as an onKick
     * NodeJSEvent carrying the server's info text.
     */
    private void requestRoomInfo(final String roomId) {
        String enterUrl = NetWorkInfo.room_url + roomId + "/enterroom?PHPSESSID="
                + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("type", "1");
        HttpUtils.getJSON(enterUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int code = response.optInt("code");
                if (code == 0) {
                    JSONObject data = HttpUtils.getObjectFromJson(response, "data");
                    getCurrentUserFromJson(HttpUtils.getObjectFromJson(data, "visitorInfo"));
                    mCurrentRoomInfo = JsonUtil.jsonToBean(HttpUtils.getObjectFromJson(data,
                            "roomInfo").toString(), LiveRoomInfo.class);
                    mCurrentHoster = JsonUtil.jsonToBean(HttpUtils.getObjectFromJson(data,
                            "hosterInfo").toString(), RoomHoster.class);
                    // pushInitMsg is called without waiting for the login callback.
                    loginToNodeJs();
                    pushInitMsg();
                } else {
                    // If info or kickLeftTime is missing, getString or getInt throws a
                    // JSONException, which is only printed, so no onKick is published.
                    try {
                        // Code 114 appends the minutes left from data.kickLeftTime: info "X" with
                        // kickLeftTime 5 gives "X\n还剩5分钟".
                        if (code == 114) {
                            StringBuilder sb = new StringBuilder(response.getString("info"));
                            sb.append("\n还剩");
                            sb.append(response.getJSONObject("data").getInt("kickLeftTime"));
                            sb.append("分钟");
                            publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, sb.toString()));
                        } else {
                            publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, response.getString("info")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any failure is published as onKick, like a non-zero code.
                publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, errorResponse != null
                        ? errorResponse.optString("info") : String.valueOf(throwable)));
            }
        });

    }

    /**
     * 连接到nodejs服务器
     */
    private void loginToNodeJs() {
        // Needs mCurrentRoomInfo from a successful requestRoomInfo, since the URL uses its roomId.
        connecting = true;
        String loginJsUrl = NetWorkInfo.room_url + mCurrentRoomInfo.roomId + "/logintonodejs?PHPSESSID="
                + AppData.sessionID;
        HttpUtils.postJsonObject(loginJsUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // mRoomData is replaced on every successful login, so a later enterNodeJsRoom
                // sends the newest token.
                mRoomData = JsonUtil.jsonToBean(HttpUtils.getObjectFromJson(response, "data")
                        .toString(), LoginRoomData.class);
                NodeJSManage.getInstance().Login(mRoomData, mCurrentRoomInfo.roomId, mOnlyOneKey);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                connecting = false;
            }
        });
    }

    /**
     * Posts repeat and the token from mRoomData. On success it marks later entries as repeats and
     * publishes mRoomData to listeners.
     */
    private void enterNodeJsRoom() {
        String url = NetWorkInfo.room_url + mCurrentRoomInfo.roomId + "/enternodejsroom?PHPSESSID="
                + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("repeat", repeat);
        params.put("token", mRoomData.getToken());
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                repeat = 1;
                connecting = false;
                publishEventData(mRoomData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                connecting = false;
            }
        });
    }

    /**
     * Bundles the room id with the parsed hoster, room and visitor objects under fixed keys and
     * publishes them as one event tagged KEY_INITINFO.
     */
    private void pushInitMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "KEY_INITINFO");
        bundle.putString("roomId", mCurrentRoomInfo.roomId);
        bundle.putParcelable("KEY_HOSTERINFO", mCurrentHoster);
        bundle.putParcelable("KEY_ROOMINFO", mCurrentRoomInfo);
        bundle.putParcelable("KEY_USERINFO", mCurrentUser);
        publishEventData(bundle);
    }

    @Override
    public void init() {
        // For example, a current time of 123 gives the key "123AnchorRoomManage".
        mOnlyOneKey = System.currentTimeMillis() + "AnchorRoomManage";
        NodeJSManage.getInstance().init(mOnlyOneKey);
        initKidManageSet();
        for (IManage manage : mKidManageMap.values()) {
            manage.init();
            add(manage);
        }
        registerToNodeJS();
    }

    private void registerToNodeJS() {
        NodeJSManage.getInstance().register(NodeJSPublishType.onChatData, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onConnectStatusChange, this);
    }

    private void unRegisterToNodeJS() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onChatData, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onConnectStatusChange, this);
    }

    @Override
    public IManage getManageByType(RoomManageType type) {
        return mKidManageMap.get(type);
    }

    @Override
    public void release() {
        unRegisterToNodeJS();
        // Dropping pending messages keeps a queued status change from starting a login or room
        // entry after the children are released.
        mHandler.removeCallbacksAndMessages(null);
        for (IManage manage : mKidManageMap.values()) {
            manage.release();
        }
        mKidManageMap.clear();
        mListeners.clear();
    }

    /**
     * forbid is read separately with getInt. If it is missing or not numeric, the JSONException is
     * printed and mCurrentUser keeps what jsonToBean produced.
     */
    private void getCurrentUserFromJson(JSONObject userobject) {
        mCurrentUser = JsonUtil.jsonToBean(userobject.toString(), ChatUser.class);
        try {
            mCurrentUser.setIsForbid(userobject.getInt("forbid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
