/*
 * Runs a viewer's session in one live room: it fetches room, host and viewer data over HTTP, logs
 * in to the NodeJSManage push connection, enters its room, and passes events on to six child
 * managers. init(String) must run first, since it sets mOnlyOneKey and registers for connection
 * status events. enterRoom or loginToRoom then call requestRoomInfo, whose success may call
 * loginToNodeJs, which hands the login data to NodeJSManage. Status events come back through
 * onReceiveEvent, are queued on mHandler and handled in onConnectStatusChange, which enters the
 * room or logs in again. The connecting and repeat fields carry state across these asynchronous
 * steps, and release undoes init.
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

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AudienceRoomManage extends PhoneBaseRoomManage {
    /**
     * Child managers keyed by type. They are rebuilt by each init() and emptied by release(), so
     * getManageByType returns null for every type after release.
     */
    private Map<RoomManageType, IManage> mKidManageMap;
    // 是否断线重连过
    private int repeat = 0;

    /**
     * Login reply from logintonodejs. Its token is sent to enternodejsroom, and the whole object
     * is published once that room is entered.
     */
    private LoginRoomData mRoomData;
    /**
     * Set by a successful requestRoomInfo. loginToNodeJs and pushInitMsg read it without a null
     * check, while enterNodeJsRoom and the status-4 branch skip their work when it is null.
     */
    private LiveRoomInfo mCurrentRoomInfo;
    private RoomHoster mCurrentHoster;
    private ChatUser mCurrentUser;
    /**
     * Read only by the status-4 branch, which skips a new login while an attempt is still in
     * flight.
     */
    private boolean connecting;
    /**
     * Key passed to NodeJSManage init, Login and removeAllOn. Status 4 logs in again only when
     * this key equals NodeJSManage's current key, so an instance whose key was replaced ignores
     * the event.
     */
    private String mOnlyOneKey;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object; status changes raised on other threads run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is used, and it is set in onReceiveEvent; other messages are ignored.
            switch (msg.what) {
                case 1:
                    onConnectStatusChange((NodeJSEvent) msg.obj);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * The bean is built from the whole visitor object, then the forbid flag is read separately. If
     * "forbid" is missing, the JSONException is only printed and the flag keeps whatever
     * jsonToBean gave it.
     */
    private void getCurrentUserFromJson(JSONObject jsonObject) {
        mCurrentUser = JsonUtil.jsonToBean(jsonObject.toString(), ChatUser.class);
        try {
            mCurrentUser.setIsForbid(jsonObject.getInt("forbid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RoomHoster getmCurrentHoster() {
        return mCurrentHoster;
    }

    public ChatUser getCurrentUser() {
        return mCurrentUser;
    }

    public LiveRoomInfo getCurrentRoomInfo() {
        return mCurrentRoomInfo;
    }

    public LoginRoomData getRoomData() {
        return mRoomData;
    }

    /**
     * Only creates the empty map; children and registrations come from init.
     */
    public AudienceRoomManage() {
        mKidManageMap = new HashMap<RoomManageType, IManage>();

    }

    /**
     * Clearing both collections first means a repeated init replaces the earlier children rather
     * than adding to them; the old children are not released here. The six new children go into
     * mListeners, the list inherited from the publisher base.
     */
    private void initKidManageSet() {
        mKidManageMap.clear();
        mListeners.clear();
        mKidManageMap.put(RoomManageType.CHAT, new ChatManage());
        mKidManageMap.put(RoomManageType.GIFT, new GiftManage());
        mKidManageMap.put(RoomManageType.AUDIENCE, new AudienceManage());
        mKidManageMap.put(RoomManageType.MORE, new MoreManage());
        mKidManageMap.put(RoomManageType.PULLSTREAMVIDEO, new PullStreamVideoManage());
        mKidManageMap.put(RoomManageType.REDPACKET, new RedPacketMananage());
        Collection<IManage> iManages = mKidManageMap.values();
        for (IManage iteManage : iManages) {
            mListeners.add(iteManage);
        }
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        System.out.println("onReceiveEvent");
        // Only an onConnectStatusChange NodeJSEvent is acted on. It is not handled here but posted
        // to mHandler as what 1, so onConnectStatusChange runs on the handler's thread.
        if (data instanceof NodeJSEvent) {
            NodeJSEvent nodeJSEvent = (NodeJSEvent) data;
            switch (nodeJSEvent.getType()) {
                case onConnectStatusChange:
                    Message msg = mHandler.obtainMessage();
                    msg.obj = nodeJSEvent;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    private void onConnectStatusChange(NodeJSEvent nodeJSEvent) {
        // The event data must be an Integer, or the cast throws ClassCastException. Value 1 enters
        // the NodeJS room and 3 always logs in again. Value 4 logs in again only when the keys
        // match, no login is in flight and room info is loaded. Other values do nothing.
        int type = (Integer) nodeJSEvent.getData();
        switch (type) {
            case 1:
                enterNodeJsRoom();
                break;
            case 3:
                loginToNodeJs();
                break;
            case 4:
                // mOnlyOneKey must have been set through init(String), otherwise equals throws
                // NullPointerException.
                if (mOnlyOneKey.equals(NodeJSManage.getInstance().mOnlyOneKey) && (!connecting) &&
                        mCurrentRoomInfo != null) {
                    loginToNodeJs();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes the path that calls loginToNodeJs once room info arrives.
     */
    public void enterRoom(String roomId) {
        requestRoomInfo(roomId, false);
    }

    /**
     * Resets repeat to 0 so the next enternodejsroom request is sent as a first entry. It passes
     * true, so requestRoomInfo does not call loginToNodeJs; on this path the NodeJS login comes
     * only from a status 3 or 4 event.
     */
    public void loginToRoom(String roomId) {
        repeat = 0;
        requestRoomInfo(roomId, true);
    }

    /**
     * The boolean parameter shadows the int field repeat. Inside the handler, repeat means this
     * flag, not the counter sent to enternodejsroom.
     */
    private void requestRoomInfo(final String roomId, final boolean repeat) {
        System.out.println("requestRoomInfo");
        // The room id fills both the path and the uid query parameter.
        String url = NetWorkInfo.room_url + roomId + "/enterroom?PHPSESSID=" + AppData.sessionID + "&uid="
                + roomId;
        HttpUtils.getJSON(url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optInt returns 0 when "code" is missing, so a reply without it is handled as
                // success.
                int code = response.optInt("code");
                if (code == 0) {
                    System.out.println("mCurrentUser:" + mCurrentUser);
                    JSONObject data = HttpUtils.getObjectFromJson(response, "data");
                    JSONObject visitorInfoObject = HttpUtils.getObjectFromJson(data,
                            "visitorInfo");
                    // Order matters here. The three beans must be set before pushInitMsg publishes
                    // them, and mCurrentRoomInfo must be set before loginToNodeJs builds its URL
                    // from it.
                    getCurrentUserFromJson(visitorInfoObject);
                    JSONObject roomObject = HttpUtils.getObjectFromJson(data, "roomInfo");
                    mCurrentRoomInfo = JsonUtil.jsonToBean(roomObject.toString(),
                            LiveRoomInfo.class);
                    mCurrentHoster = JsonUtil.jsonToBean(
                            (HttpUtils.getObjectFromJson(data, "hosterInfo")).toString(),
                            RoomHoster.class);
                    System.out.println("zhajindan" + mCurrentHoster.accountId + "=="
                            + mCurrentHoster.userId);
                    if (repeat == false) {
                        loginToNodeJs();
                    }
                    pushInitMsg();
                } else {
                    try {
                        // For code 114 the remaining minutes are appended: info "X" with
                        // kickLeftTime 5 becomes "X\n还剩5分钟". Any other nonzero code publishes info
                        // as is, and a JSONException publishes nothing.
                        if (code == 114) {
                            StringBuilder builder = new StringBuilder(response.getString("info"));
                            builder.append("\n还剩");
                            builder.append(response.getJSONObject("data").getInt("kickLeftTime"));
                            builder.append("分钟");
                            publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, builder
                                    .toString()));
                        } else {
                            publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, response
                                    .getString("info")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any failure is published as onKick, like a nonzero code.
                publishEventData(new NodeJSEvent(NodeJSPublishType.onKick, errorResponse != null
                        ? errorResponse.optString("info") : String.valueOf(throwable)));
            }

        });
    }

    private void loginToNodeJs() {
        // connecting stays true until enternodejsroom succeeds or a reply or failure ends the
        // attempt.
        // mCurrentRoomInfo must be non-null.
        connecting = true;
        String enterUrl = NetWorkInfo.room_url + mCurrentRoomInfo.roomId + "/logintonodejs?PHPSESSID="
                + AppData.sessionID;
        HttpUtils.postJsonObject(enterUrl, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing code defaults to -1, so it counts as failure and clears connecting.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    mRoomData = JsonUtil.jsonToBean(
                            HttpUtils.getObjectFromJson(response, "data").toString(),
                            LoginRoomData.class);
                    // Login gets the room id and mOnlyOneKey along with the data. Later status
                    // events from NodeJSManage continue the flow through onConnectStatusChange.
                    if (mRoomData != null && mCurrentRoomInfo != null) {
                        NodeJSManage.getInstance().Login(mRoomData, mCurrentRoomInfo.roomId,
                                mOnlyOneKey);
                    }
                } else {
                    connecting = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                connecting = false;
            }

        });
    }

    private void enterNodeJsRoom() {
        if (mCurrentRoomInfo != null) {
            String enterUrl = NetWorkInfo.room_url + mCurrentRoomInfo.roomId + "/enternodejsroom?PHPSESSID="
                    + AppData.sessionID;
            RequestParams params = new RequestParams();
            // repeat is 0 on the first entry after loginToRoom or release, and 1 after any
            // successful entry. The token is added only when logintonodejs data exists.
            params.put("repeat", repeat);
            if (mRoomData != null) {
                params.put("token", mRoomData.getToken());
            }
            HttpUtils.postJsonObject(enterUrl, params, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Runs on any HTTP success without checking the reply code. repeat becomes 1
                    // so later entries are sent as repeats, and the login data is published, which
                    // ChatManage passes on unchanged.
                    repeat = 1;
                    connecting = false;
                    publishEventData(mRoomData);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    connecting = false;
                }

            });
        }
    }

    private void pushInitMsg() {
        System.out.println("pushInitMsg");
        // The Bundle carries the room id and three Parcelable beans under fixed keys; ChatManage
        // reads KEY_ROOMINFO from it to learn the current room. mCurrentRoomInfo must be set,
        // since its roomId is read directly.
        Bundle bundle = new Bundle();
        bundle.putString("type", "KEY_INITINFO");
        bundle.putString("roomId", mCurrentRoomInfo.roomId);
        bundle.putParcelable("KEY_HOSTERINFO", mCurrentHoster);
        bundle.putParcelable("KEY_ROOMINFO", mCurrentRoomInfo);
        bundle.putParcelable("KEY_USERINFO", mCurrentUser);
        publishEventData(bundle);
    }

    public void init(String onlyOneKey) {
        // The key must be stored before init(), because init() passes it to NodeJSManage.init.
        mOnlyOneKey = onlyOneKey;
        init();
    }

    @Override
    public void init() {
        // NodeJSManage is initialised with the key before the children register with it, and this
        // object registers for status events last.
        NodeJSManage.getInstance().init(mOnlyOneKey);
        initKidManageSet();
        for (IManage iterable_element : mKidManageMap.values()) {
            iterable_element.init();
            add(iterable_element);
        }
        registerToNodeJS();
    }

    private void registerToNodeJS() {
        NodeJSManage.getInstance().register(NodeJSPublishType.onConnectStatusChange, this);
    }

    @Override
    public IManage getManageByType(RoomManageType type) {
        // Returns null for a type not in the map, including every type after release.
        return mKidManageMap.get(type);
    }

    @Override
    public void release() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onConnectStatusChange, this);
        // Drops queued status messages so none reaches onConnectStatusChange after teardown.
        mHandler.removeCallbacksAndMessages(null);
        for (IManage iterable_element : mKidManageMap.values()) {
            iterable_element.release();
        }
        mKidManageMap.clear();
        mListeners.clear();
        // repeat goes back to 0 so a later session enters as a first entry.
        repeat = 0;
        NodeJSManage.getInstance().removeAllOn(mOnlyOneKey);
    }

    public void onReconnect(String roomId) {
        // Calls removeAllOn for this key before restarting the room request through loginToRoom.
        NodeJSManage.getInstance().removeAllOn(mOnlyOneKey);
        loginToRoom(roomId);
    }
}
