/*
 * Relays notifications to this manager's listeners and keeps the current user, room and host from
 * an init Bundle. Events arrive from the NodeJS channel and as Bundles. init must run first to
 * subscribe to onNotify pushes. release removes that subscription and drops every listener.
 */
package com.ixravel.xblive.manage;

import android.location.LocationManager;
import android.os.Bundle;

import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.type.NodeJSPublishType;

/**
 * 观看直播管理类
 */
public class PullStreamVideoManage extends IManage {

    private ChatUser mCurrentUser;
    private LiveRoomInfo mCurrentRoomInfo;
    private RoomHoster mCurrentHoster;
    private LocationManager locationManager;
    private String provider;

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        // From NodeJS events, only onNotify is forwarded, and only its payload rather than the
        // wrapper; other types are ignored.
        if (data instanceof NodeJSEvent) {
            NodeJSEvent e = (NodeJSEvent) data;
            switch (e.getType()) {
                case onNotify:
                    publishEventData(e.getData());
                    break;
                default:
                    break;
            }
        }
        if (data instanceof Bundle) {
            // Every Bundle is republished before its type is checked, so listeners also see the
            // init Bundle.
            publishEventData(data);
            Bundle bun = (Bundle) data;
            String type = bun.getString("type");
            // Only type "KEY_INITINFO" replaces the cached user, room and host.
            if ("KEY_INITINFO".equals(type)) {
                mCurrentUser = bun.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bun.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = bun.getParcelable("KEY_HOSTERINFO");
            }
        }
    }

    private void registerToNodeJs() {
        NodeJSManage.getInstance().register(NodeJSPublishType.onNotify, this);
    }

    @Override
    public void init() {
        registerToNodeJs();
    }

    @Override
    public void release() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onNotify, this);
        mListeners.clear();
    }

}
