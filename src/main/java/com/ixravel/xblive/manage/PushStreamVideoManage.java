/*
 * Runs the broadcaster side of a live room: it reads one init Bundle and then sends the room's
 * start, end, pause, location, poster, share and password requests to the server. It forwards
 * NodeJS notifications to listeners. Each audience-join event bumps a local count and is reported
 * to the server. Outcomes reach listeners as StreamerEvent objects through publishEventData. The
 * init Bundle must arrive before startLive, endLive, pauseLive or any join event, because they
 * read mCurrentRoomInfo.roomId. init subscribes to the NodeJS channel; release unsubscribes, stops
 * location updates and clears listeners.
 */
package com.ixravel.xblive.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ShareGetGift;
import com.ixravel.xblive.entity.StreamerEvent;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.PermissionUtil;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布视频管理类
 * 所有和服务器相关的，或者需要处理逻辑的在此类实现
 */
public class PushStreamVideoManage extends IManage {

    public ChatUser mCurrentUser;
    public LiveRoomInfo mCurrentRoomInfo;
    public RoomHoster mCurrentHoster;
    public LocationManager locationManager;
    private String provider;

    /**
     * 直播间观众人数
     */
    public int numAudience = 0;

    public String shareGetGiftInfo;
    public String shareGetGiftConfigName;
    public String shareGetGiftGiftNum;

    /**
     * 用来计算推流失败时请求失败的次数
     */
    private int againCount = 0;

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof Bundle) {
            Bundle bun = (Bundle) data;
            String type = bun.getString("type");

            // A Bundle of any other type, or one without a type, is ignored here.
            if ("KEY_INITINFO".equals(type)) {

                mCurrentUser = bun.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bun.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = bun.getParcelable("KEY_HOSTERINFO");

                // The init Bundle is passed on to listeners wrapped as a BUNDLE StreamerEvent,
                // after the fields are set, so listeners can read them.
                publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.BUNDLE, bun));
            }
        }
        if (data instanceof NodeJSEvent) {
            NodeJSEvent e = (NodeJSEvent) data;
            switch (e.getType()) {
                case onAddData: {

                    // Assumes the onAddData payload is a ChatListDataBean whose data is the
                    // ChatUser who entered; any other payload type throws ClassCastException.
                    ChatListDataBean bean = (ChatListDataBean) e.getData();
                    ChatUser enterUser = (ChatUser) bean.getData();
                    addAudience(enterUser.getUserId());
                }
                break;
                case onNotify:
                    publishEventData(e.getData());
                    break;

            }
        }
    }

    /**
     * 注册nodejs
     */
    private void registerToNodeJs() {
        // Both event types are needed: onNotify feeds the forwarding branch and onAddData feeds
        // the audience count.
        NodeJSManage.getInstance().register(NodeJSPublishType.onNotify, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onAddData, this);
    }

    /**
     * 解除注册nodejs
     */
    private void unRegisterToNodeJs() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAddData, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onNotify, this);
    }

    /**
     * 开播通知
     */
    public void startLive(final String streamName, final String title, int liveXB, int freeDuration, int intervalDuration) {

        // The session id is passed as the PHPSESSID query parameter, as in the other request URLs
        // in this class.
        String url = NetWorkInfo.post_phonelive_start + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        params.put("streamName", streamName);
        params.put("roomId", mCurrentRoomInfo.roomId);
        params.put("isREC", 0);
        params.put("title", title);
        params.put("type", "1");
        params.put("cash", liveXB);
        params.put("freeDuration", 0);
        params.put("intervalDuration", intervalDuration);

        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A success resets the retry counter so a later failure starts counting from zero
                // again.
                againCount = 0;
                publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.StartLive, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // againCount is shared with endLive. Each failure below 5 increments it and
                // re-sends the request, so the request is tried six times in all: the count climbs
                // 0→1→…→5 and the sixth failure publishes STARTTIMEOUT and resets it.
                if (againCount >= 5) {
                    againCount = 0;
                    publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.STARTTIMEOUT, null));
                } else {
                    againCount += 1;
                    // The retry takes the cash and interval values from AppData instead of the
                    // arguments.
                    startLive(streamName, title, AppData.liveXB, 0, AppData.intervalDuration);
                }
            }
        });
    }

    /**
     * 结束直播通知
     */
    public void endLive() {

        final String url = NetWorkInfo.post_phonelive_end + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        params.put("roomId", mCurrentRoomInfo.roomId);

        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                againCount = 0;
                // ENDSUCC tells listeners the server accepted the end of the broadcast.
                publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.ENDSUCC, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same retry scheme as startLive: six attempts in all, then ENDTIMEOUT and a
                // reset.
                if (againCount >= 5) {
                    againCount = 0;
                    publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.ENDTIMEOUT, null));
                } else {
                    againCount += 1;
                    endLive();
                }
            }
        });
    }

    /**
     * 暂停直播
     */
    public void pauseLive() {

        final String url = NetWorkInfo.post_phonelive_pause + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        params.put("roomId", mCurrentRoomInfo.roomId);

        // Neither outcome publishes an event or retries; the pause request is sent once and its
        // result ignored.
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    public void requestLocation(Location location) {

        final String url = NetWorkInfo.post_uploadlocation + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        // The coordinates come straight from the Location fix passed in by the listener.
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());

        // The upload is sent once; success and failure are both ignored.
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 每次分享成功都要告诉服务器分享成功
     */
    public void getShareGift(String mPlaform) {
        NetServiceAPI.getShareGift2(null, mPlaform, new NetCallback<ShareGetGift>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<ShareGetGift> data) {
                // On code 0 the three share-gift strings are stored in public fields before
                // KSYSHAREGETGIFT is published, so listeners read them from these fields. Any
                // other code shows the server's info text as a toast and publishes nothing.
                switch (data.getCode()) {
                    case 0://分享送礼物
                        shareGetGiftInfo = data.getData().getInfo();
                        shareGetGiftConfigName = data.getData().getConfigName();
                        shareGetGiftGiftNum = data.getData().getGiftNum();
                        publishEventData(new StreamerEvent(StreamerEvent.StreamerEventType.KSYSHAREGETGIFT, null));
                        break;
                    default:
                        CustomToast.showToast(data.getInfo());
                        break;
                }
            }
        });
    }

    /**
     * 增加观众人数
     */
    private void addAudience(String strUid) {
        // The local count rises on every join event before the request is sent, whatever the
        // server replies; nothing shown here lowers it.
        numAudience += 1;

        RequestParams param = new RequestParams();
        param.put("roomId", mCurrentRoomInfo.roomId);
        param.put("uid", strUid);

        // No response handling is attached; the server call only records the viewer.
        HttpUtils.postJsonObject(NetWorkInfo.ADD_PHONE_LIVE_AUDIENCE, param, new JsonHttpResponseHandler());
    }

    @Override
    public void init() {
        registerToNodeJs();
    }

    @Override
    public void release() {
        unRegisterToNodeJs();
        // locationManager stays null unless getLocation passed the permission check, so release is
        // valid without location updates.
        if (locationManager != null) {
            locationManager.removeUpdates(listenet);
        }
        mListeners.clear();
    }

    /**
     * 检查用户是否开启定位，然后注册接收定位
     */
    public void getLocation() {
        if (PermissionUtil.checkLocation(MyApplication.getContext())) {
            // Nothing happens without location permission, and no event reports that.
            locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            provider = LocationManager.NETWORK_PROVIDER;
            // The network provider is asked for updates at most every 1800000 ms (30 minutes) and
            // after moving at least 200 metres; each update goes to listenet.
            locationManager.requestLocationUpdates(provider, 1800000, 200, listenet);

        }
    }

    /**
     * 接收定位信息
     */
    public LocationListener listenet = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each fix is uploaded at once through requestLocation.
            requestLocation(location);
        }
    };

    /**
     * 设置房间封面图
     *
     * @param bitmap 图片
     */
    public void uploadroomposter(Bitmap bitmap, NetCallback<String> response) {
        RequestParams params = new RequestParams();
        try {
            // If writing the bitmap fails, nothing is posted and response gets onError instead.
            params.put("roomPoster", FileUtils.decodeToFile(bitmap));
            // The caller's callback receives the server result directly.
            HttpUtils.postJsonFromObject(NetWorkInfo.post_uploadroomposter + "?PHPSESSID=" + AppData.sessionID, params, response);
        } catch (IOException e) {
            e.printStackTrace();
            // The callback may be null; then the failure is only printed.
            if (response != null) {
                response.onError(0, null);
            }
        }
    }

    /**
     * 直播间密码
     */
    public void requestSetPwd(Context context, int isUsePwd, String pwd) {
        // The server result is not used; errors go only to the base NetCallback handling.
        NetServiceAPI.roomPwd(context, isUsePwd, pwd, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {

            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
            }
        });
    }


}
