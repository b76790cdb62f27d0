/*
 * Drives the host side of a live push stream. The KEY_INITINFO bundle stores the user, room and
 * host and publishes DISMISSLOADING. The start, end and password calls and the share-gift request
 * report back as PLStreamEvent values, and FAILUREINFO carries the server's info text. NodeJS
 * onAddData pushes count and report each entering viewer, while onNotify pushes are forwarded as
 * BAN_STARTLIVE. getLocation keeps one network-location listener that uploads each fix, and
 * release removes it.
 */
package com.ixravel.xblive.manage;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.PLStreamEvent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ShareGetGift;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.PermissionUtil;

public class PLPushStreamManage extends IManage {

    public LiveRoomInfo mCurrentRoomInfo;
    public RoomHoster mCurrentHoster;
    public ChatUser mCurrentUser;
    /**
     * Counts onAddData pushes since this manager was created; it is only ever incremented.
     */
    public int numAudience = 0;

    public LocationManager locationManager;
    /**
     * Holds the single registration made by getLocation so the next call or release can remove it.
     */
    private LocationListener locationListener;

    @Override
    public void init() {
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // The constant comes first, so a bundle without a type fails the match instead of
            // throwing. The room must be stored before any room call, because those calls and
            // addAudience read mCurrentRoomInfo.roomId.
            if ("KEY_INITINFO".equals(bundle.getString("type"))) {
                mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
                // The bundle travels inside the event.
                publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.DISMISSLOADING, bundle));
            }
        }

        if (data instanceof NodeJSEvent) {        //回调初始化队列数据
            NodeJSEvent event = (NodeJSEvent) data;
            switch (event.getType()) {
                case onAddData:   //进房间后 、进新用户
                    // onAddData data is a ChatListDataBean wrapping the entering ChatUser, and
                    // both casts depend on that shape.
                    ChatListDataBean dataBean = (ChatListDataBean) event.getData();
                    ChatUser enterUser = (ChatUser) dataBean.getData();
                    addAudience(enterUser.getUserId());

                    break;
                case onNotify:
                    // The raw notify payload is forwarded unchanged inside a BAN_STARTLIVE event.
                    publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.BAN_STARTLIVE, event.getData()));

                    break;
            }
        }
    }

    /**
     * 更新观众人数
     *
     * @param uid uid
     */
    private void addAudience(String uid) {
        // The local count rises before the post is sent, so it counts arrivals even if the post
        // fails. The URL carries no session id, and the empty handler ignores the reply.
        numAudience++;
        RequestParams param = new RequestParams();
        param.put("roomId", mCurrentRoomInfo.roomId);
        param.put("uid", uid);
        HttpUtils.postJsonObject(NetWorkInfo.ADD_PHONE_LIVE_AUDIENCE, param, new JsonHttpResponseHandler());
    }

    /**
     * 开始直播
     *
     * @param context context
     * @param streamName stream name
     * @param title  title
     */
    public void startLive(Context context, String streamName, String title) {
        // The fifth argument is the literal "0". Code 0 publishes STARTLIVE, any other code
        // publishes FAILUREINFO with the server's info, and onError publishes STARTTIMEOUT with
        // the error info.
        NetServiceAPI.startPublish(context, streamName, mCurrentRoomInfo.roomId, title, "0", new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                switch (data.getCode()) {
                    case 0:
                        publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.STARTLIVE, null));
                        break;
                    default:
                        publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.FAILUREINFO, data.getInfo()));
                        break;
                }
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.STARTTIMEOUT, errorResponse.getInfo()));
            }
        });
    }

    /**
     * 关闭直播间
     *
     * @param context context
     */
    public void endLive(Context context) {
        // Maps results the same way as startLive, using ENDLIVESUCC and ENDTIMEOUT.
        NetServiceAPI.endLive(context,mCurrentRoomInfo.roomId, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                switch (data.getCode()) {
                    case 0:
                        publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.ENDLIVESUCC, null));
                        break;
                    default:
                        publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.FAILUREINFO, data.getInfo()));
                        break;
                }
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.ENDTIMEOUT, errorResponse.getInfo()));
            }
        });
    }


    /**
     * 暂停直播
     *
     * @param context context
     */
    public void pauseLive(Context context) {
        // The reply is ignored and no event is published.
        NetServiceAPI.pauseLive(context, mCurrentRoomInfo.roomId, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {

            }
        });
    }


    public void getLocation() {
        if (PermissionUtil.checkLocation(MyApplication.getContext())) {
            locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Removing the earlier listener first keeps one registration alive when getLocation is
            // called again.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // At most one update per 30 min (1,800,000 ms) or 200 m moved. The new listener is
            // stored in locationListener in the same expression that registers it.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 60 * 1000, 200, locationListener = new LocationListener() {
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
                    // Every fix received is uploaded.
                    requestLocation(location);
                }
            });
        }
    }

    /**
     * 上传位置
     *
     * @param location location
     */
    public void requestLocation(Location location) {
        // Posts only the coordinates, with the session id in the query; the empty handler ignores
        // the reply.
        String url = NetWorkInfo.post_uploadlocation + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {

        });
    }

    public void getShareGift(Context context) {

        // The ShareGetGift payload is published as is. No error handler is overridden, so failures
        // publish nothing from this class.
        NetServiceAPI.getShareGift(context, new NetCallback<ShareGetGift>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<ShareGetGift> data) {
                ShareGetGift shareGetGift = data.getData();
                publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.SHAREGETGIFT, shareGetGift));
            }
        });

    }

    public void requestSetPwd(Context context, int isUsePwd, String roomPwd) {

        // Only failures are reported: a non-zero code or onError publishes FAILUREINFO, and
        // success publishes nothing.
        NetServiceAPI.roomPwd(context, isUsePwd, roomPwd, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                if (data.getCode() != 0) {
                    publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.FAILUREINFO, data.getInfo()));
                }
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new PLStreamEvent(PLStreamEvent.PLStreamEventType.FAILUREINFO, errorResponse.getInfo()));
            }
        });
    }


    @Override
    public void release() {
        // Both must be set, since getLocation may never have run or may have lacked permission.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }
}
