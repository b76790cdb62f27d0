/*
 * Fans out NodeJS onNotify pushes: the event data is cast to a list of Notify and each item is
 * published separately, in list order. init does nothing, and release only drops listeners.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.List;

/**
 * 该类主要分发nodejs推送的通知
 */

public class NotifyManage extends IManage {

    @Override
    public void init() {

    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if(data instanceof NodeJSEvent){
            NodeJSEvent event = (NodeJSEvent) data;
            if (event.getType() == NodeJSPublishType.onNotify) {
                List<Notify> notifys = (List<Notify>) event.getData();
                for (Notify notify:notifys){
                    publishEventData(notify);
                }
            }
        }
    }

    @Override
    public void release() {
        mListeners.clear();
    }
}
