/*
 * Caches two message lists fetched by NetServiceAPI.getmessagelist and broadcasts each update on
 * RxBus as an EventMessage. The list requested with type 1 goes into helpermsg and the one
 * requested with type 2 into guanfangmsg, and each event carries that same number. updateMessage
 * chooses which list to refresh. The read-all methods read the cached list, send the ids of its
 * unread entries to readinformation and, on success, reset the cached tip and post the event
 * again. Because they read the cached list, they do nothing until that list has been fetched
 * successfully.
 */
package com.ixravel.xblive.tools.manage;

import android.content.Context;

import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.RxBus;

/**
 * 消息管理者
 */
public class ServiceMsgManager {
    /**
     * Created on the first getInstance call, so every caller shares the same two cached messages.
     */
    private static ServiceMsgManager instance;
    /**
     * Null until a type 1 fetch succeeds, and replaced whole on each later success.
     */
    private Message helpermsg;//小助手消息
    private Message guanfangmsg;//官方消息

    private ServiceMsgManager() {
    }

    public static ServiceMsgManager getInstance() {
        if (instance == null) {
            return instance = new ServiceMsgManager();
        } else {
            return instance;
        }
    }

    public Message getHelpermsg() {
        return helpermsg;
    }

    public Message getGuanfangmsg() {
        return guanfangmsg;
    }

    /**
     * 更新消息
     *
     * @param type 1 小助手消息  其他 官方消息
     */
    public void updateMessage(Context context, int type) {
        // Type 1 refreshes helpermsg, and any other value, such as 0 or 3, refreshes guanfangmsg.
        if (type == 1) {
            getServiceMessage(context);
        } else {
            getGuanfanMessage(context);
        }
    }

    /**
     * 官方
     */
    private void getGuanfanMessage(final Context context) {
        NetServiceAPI.getmessagelist(context, 2, new NetCallback<Message>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<Message> data) {
                // A response that is not a success keeps the old cached message and posts no
                // event.
                if (data.issucces()) {
                    guanfangmsg = data.getData();
                    // The event type 2 matches the request type, so subscribers can tell which
                    // list changed.
                    RxBus.getInstance().post(new EventMessage(
                            guanfangmsg,
                            2));
                }
            }
        });
    }

    /**
     * 小助手
     */
    private void getServiceMessage(final Context context) {
        NetServiceAPI.getmessagelist(context, 1, new NetCallback<Message>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<Message> data) {
                if (data.issucces()) {
                    helpermsg = data.getData();
                    RxBus.getInstance().post(
                            new EventMessage(helpermsg,
                                    1));
                }
            }
        });
    }

    /**
     * 一键已读消息
     */
    public void updateMessageHelpReadAll(final Context context) {
        // Does nothing before the first successful type 1 fetch.
        if (helpermsg != null) {
            String strid = "";
            for (Message.ListBean msg : helpermsg.getList()) {
                // Only entries with status "0" are collected; if ids 5 and 8 qualify, this builds
                // "5,8,".
                if (msg.getStatus().equals("0")) {
                    strid += msg.getId() + ",";
                }
            }
            // Drops the trailing comma, turning "5,8," into "5,8"; when nothing is unread, the
            // request still goes out with an empty id string.
            if (strid.length() > 0) {
                strid = strid.substring(0, strid.length() - 1);
            }
            NetServiceAPI.readinformation(context, strid, "", new NetCallback<String>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<String> data) {
                    if (data.issucces()) {
                        // The tip is cleared locally only after the server confirms the read.
                        helpermsg.setTip(0);
                        RxBus.getInstance().post(new EventMessage(helpermsg, 1));
                    }
                }
            });
        }
    }


    /**
     * 一键已读消息
     */
    public void updateMessageReadAll(final Context context) {
        if (guanfangmsg != null) {
            String strid = "";
            for (Message.ListBean msg : guanfangmsg.getList()) {
                if (msg.getStatus().equals("0")) {
                    strid += msg.getId() + ",";
                }
            }
            // Unlike the helper version, this returns without a request when no entry has status
            // "0".
            if (strid.length() == 0) {
                return;
            }
            strid = strid.substring(0, strid.length() - 1);
            NetServiceAPI.readinformation(context, strid, "", new NetCallback<String>() {
                @Override
                public void onSuccess(int statusCode, ResultResponse<String> data) {
                    if (data.issucces()) {
                        guanfangmsg.setTip(0);
                        RxBus.getInstance().post(new EventMessage(guanfangmsg, 2));
                    }
                }
            });
        }
    }


    /**
     * 已读消息
     */
    public void updateMessageRead(final Context context, String id, String applyId) {
        // The response is ignored, so no cached tip changes and no event is posted.
        NetServiceAPI.readinformation(context, id, applyId, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {

            }
        });
    }

    /**
     * A non-static inner class used as the RxBus payload, in which type 1 or 2 says which cached
     * list msg is.
     */
    public class EventMessage {
        private Message msg;
        private int type;

        public EventMessage(Message msg, int type) {
            this.msg = msg;
            this.type = type;
        }

        public Message getMsg() {
            return msg;
        }

        public void setMsg(Message msg) {
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
