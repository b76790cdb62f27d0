/*
 * Keeps the red-packet state of one live room and turns server pushes and HTTP replies into
 * RedBagEvent notifications sent through publishEventData. init registers with NodeJSManage for
 * onNotify pushes; release clears the listeners, unregisters and cancels any pending countdown
 * tick. A KEY_INITINFO Bundle must reach onReceiveEvent first, because sendRedbag and both list
 * requests read mCurrentRoomInfo.roomId. getRoomRedBag and getUpdateRoomRedBag fill
 * mRedpacketDatas. getRedpacketOne, openRedBag with id "0" and the redpacketGameChange push all
 * read that list.
 */
package com.ixravel.xblive.manage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RedBagEvent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.SendRedPacketKey;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.entity.redpacket.RedConfigs;
import com.ixravel.xblive.entity.redpacket.RedPacketBroadcast;
import com.ixravel.xblive.entity.redpacket.RedPacketOver;
import com.ixravel.xblive.entity.redpacket.RedpacketData;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.type.NodeJSPublishType;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 红包管理
 */
public class RedPacketMananage extends IManage {
    public String failureInfo; // 失败信息提示

    public ChatUser mCurrentUser;
    public LiveRoomInfo mCurrentRoomInfo;
    public RoomHoster mCurrentHoster;
    public RedConfigs mRedConfigs; //红包的配置信息
    /**
     * Replaced as a whole by every code-0 list reply, whatever redType was asked for; it may hold
     * null or an empty list, and element 0 is what openRedBag claims for id "0".
     */
    public List<RedpacketData> mRedpacketDatas;//红包列表
    public RedpacketInfo mRedpacketInfo;

    /**
     * Cached by getRedpacketOne whenever the list is non-empty; it is not cleared when the list
     * later becomes empty.
     */
    public RedpacketData mRedpacketOne;//第一个红包信息
    /**
     * Set only when a redpacketGameChange push matches an entry whose redType is "0".
     */
    public RedpacketData lastOneRedpacket;//最后一个红包信息
    /**
     * Starts at 5 and is overwritten by the cooling time of each successful normal (non-lucky)
     * open.
     */
    public int coolingTime = 5; //自己的冷却时间

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this manager; it only runs mRunnable.
     */
    public Handler mHandlerDownTime = new Handler();
    /**
     * 倒计时次数
     */
    public int downTimeCount = 5;


    // 最后一次领取的红包的ID
    public String redBagId = "RedBagID";

    /**
     * Overwritten by every redpacketGameChange push, even when no list is loaded, and by the
     * setter; nothing here resets it.
     */
    private String CurrentRedPacketID; //当前推送过来的红包的ID

    public String getCurrentRedPacketID() {
        return CurrentRedPacketID;
    }

    public void setCurrentRedPacketID(String currentRedPacketID) {
        CurrentRedPacketID = currentRedPacketID;
    }

    @Override
    public void init() {
        // Registration is what routes NodeJSEvent pushes into onReceiveEvent; release undoes it.
        registerToNodeJs();
    }

    @Override
    public void release() {
        mListeners.clear();
        unRegisterFromNodeJs();
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            String dataType = bundle.getString("type");
            // A Bundle must carry a non-null "type" string; any type other than KEY_INITINFO is
            // ignored.
            if (dataType.equals("KEY_INITINFO")) {
                // 获取用户信息以及聊天室信息
                this.mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                this.mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                this.mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
                // The normal-packet check picks exactly one of ROOM_NEVER_REDBAG or
                // ROOM_HAVE_REDBAG. The lucky check below is independent, so a room with both
                // kinds publishes ROOM_HAVE_REDBAG and then SQ_ROOM_HAVE_REDBAG.
                if (mCurrentRoomInfo.activity.getRedPacketGame() == null) {
                    // 如果这个房间之前没有发送一个红包，隐藏领取红包的图标
                    publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.ROOM_NEVER_REDBAG, null));
                } else {
                    //房间内有普通红包
                    publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.ROOM_HAVE_REDBAG, null));
                }

                if (mCurrentRoomInfo.activity.getRedPacketLucky() != null) {
                    //房间内有幸运红包
                    publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_ROOM_HAVE_REDBAG, null));
                }
            }
        }
        // 接收到服务器推送的消息
        if (data instanceof NodeJSEvent) {
            NodeJSEvent nodeJSEvent = (NodeJSEvent) data;
            Object o = nodeJSEvent.getData();
            if (o instanceof Notify) {
                Notify notify = (Notify) o;
                // Control types not listed below fall to default and are ignored.
                switch (notify.getControltype()) {
                    case redpacketGameChange://推送 一组红包开启完毕
                        RedPacketOver redPackageChange = (RedPacketOver) notify.getData(); //【类型0=普通 1=幸运】
                        // The id is stored before the list is scanned, so it is kept even when
                        // mRedpacketDatas is null or has no matching entry.
                        CurrentRedPacketID = redPackageChange.getId();
                        if (mRedpacketDatas != null) {
                            // The loop does not stop at the first match, so every entry with this
                            // id publishes an event. A redType of "0" counts as normal; any other
                            // value, null included, is handled as lucky.
                            for (int i = 0; i < mRedpacketDatas.size(); i++) {
                                if (CurrentRedPacketID.equals(mRedpacketDatas.get(i).getId())) {
                                    if ("0".equals(mRedpacketDatas.get(i).getRedType())) //普通红包
                                    {
                                        // 更新最后一组红包的内容
                                        lastOneRedpacket = mRedpacketDatas.get(i);
                                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.ROOM_REDBAG_ONE_OVER, null));
                                    } else {
                                        // 幸运红包 领取完了
                                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_REDBAG_ONE_OVER, null));
                                    }
                                }
                            }
                        }

                        break;

                    case redpacketLucky://推送幸运 红包领取成功
                        RedPacketBroadcast luckyBroadcast = (RedPacketBroadcast) notify.getData();
                        // 在单独处理自己的幸运币
                        // 如果是自己幸运币领取成功了，那么请求自己的用户信息接口
                        if (AppData.isLogined() && AppData.uid.equals(luckyBroadcast.getUserdata().getUid())) {
                            UserInfoManage.getInstance().requestCurrentUser();
                        }
                        break;

                    case redpacketDoom://推送幸运 红包没领取
                        RedPacketBroadcast doomBroadcast = (RedPacketBroadcast) notify.getData();
                        // 在单独处理自己的幸运币
                        // 自己的幸运币 没人领取,那么就请求自己的用户信息接口
                        if (AppData.isLogined() && AppData.uid.equals(doomBroadcast.getSenderdata().getUid())) {
                            UserInfoManage.getInstance().requestCurrentUser();
                        }
                        break;

                    case worldbroadcast://全局 发送红包提醒
                        Worldbroadcast worldbroadcast = (Worldbroadcast) notify.getData();
                        // Only type 8 is turned into an event; the whole Worldbroadcast goes along
                        // as the payload.
                        if (worldbroadcast.getType() == 8) {
                            // type==8 代表的是有人发了红包,否则就是其他的全局消息
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SOMEONE_SEND_REDBAG, worldbroadcast));
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //获取配置信息
    public void getGameSetting(Context context) {
        // Once configs are loaded they are republished from memory without a request. Nothing here
        // clears mRedConfigs, so they are fetched at most once for each manager.
        if (mRedConfigs != null) {//判读是否已经获取到了 设置信息
            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.GETSETTINGSUCC, mRedConfigs));
        } else
            NetServiceAPI.redpacketGetConfigs(context, new NetCallback<RedConfigs>() {
                @Override
                public void onFinish() {
                    // Dismisses the dialog that the instance initializer showed when the callback
                    // was built.
                    loadingDialog.dismiss();
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, ResultResponse<RedConfigs> data) {
                    switch (data.getCode()) {
                        case 0:
                            mRedConfigs = data.getData();
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.GETSETTINGSUCC, mRedConfigs));
                            break;
                    }
                }

                private LoadingDialog loadingDialog;

                {
                    // The instance initializer runs when the callback object is constructed,
                    // before redpacketGetConfigs is called, so the dialog shows for the whole
                    // request.
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                }
            });
    }


    //发送红包
    public void sendRedbag(final Context context, SendRedPacketKey sendRedPacketKey) {
        // Writes the room id into the caller's key object, so it needs mCurrentRoomInfo from
        // KEY_INITINFO.
        sendRedPacketKey.setRoomId(mCurrentRoomInfo.roomId);//设置房间id
        NetServiceAPI.redpacketSend(context, sendRedPacketKey, new NetCallback<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                // An error reply with a code comes here, a JSON one without a code goes to
                // onFailure; both tell the user through SEND_REDBAG_FAILURE.
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SEND_REDBAG_FAILURE, errorResponse.getInfo()));
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
                // Reports the local network_fail string instead of any server text.
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SEND_REDBAG_FAILURE, context.getString(R.string.network_fail)));
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                // This overload only delegates to super and publishes no SEND_REDBAG_FAILURE
                // event.
                super.onFailure(statusCode, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                // Any non-zero code is reported as a failure carrying the server's info text.
                switch (data.getCode()) {
                    case 0:
                        //发送成功 通知弹框
                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SEND_REDBAG_SUCC, null));
                        break;
                    default://发送失败 弹出失败提示信息
                        RedBagEvent event = new RedBagEvent(RedBagEvent.RedBagEventType.SEND_REDBAG_FAILURE, data.getInfo());
                        publishEventData(event);
                        break;
                }
            }
        });
    }


    // 获取房间红包列表
    public void getRoomRedBag(Context context, final String redType) {
        // Shown before the request and dismissed in onFinish.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // redType "0" selects normal packets and "1" lucky ones; for any other value a code-0
        // reply still replaces the list but publishes nothing.
        NetServiceAPI.redpacketGetRoomRedpacket(context, mCurrentRoomInfo.roomId, redType, new NetCallback<List<RedpacketData>>() {
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_FAILURE_INFO, errorResponse.getInfo()));
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<List<RedpacketData>> data) {
                switch (data.getCode()) {
                    case 0:
                        // Stored before the branches, so even an empty or null reply replaces the
                        // list that getRedpacketOne and the push handler read.
                        mRedpacketDatas = data.getData();
                        if ("0".equals(redType)) {//普通玩法
                            if (mRedpacketDatas == null || mRedpacketDatas.size() == 0) {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.ROOM_REDBAG_OVER, null));
                            } else {
                                // 弹出抢红包的弹出框
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.GET_ROOM_REDBAGS, null));
                            }
                        } else if ("1".equals(redType)) //幸运币的游戏玩法
                        {
                            if (mRedpacketDatas == null || mRedpacketDatas.size() == 0) {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_REDBAG_LIST_OVER, null));
                            } else {
                                // 弹出抢红包的弹出框--领取幸运币
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_GET_ROOM_REDBAGS, mRedpacketDatas.get(0)));
                            }

                        }

                        break;
                    default: //失败提示
                        RedBagEvent event = new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, data.getInfo());
                        publishEventData(event);

                        break;
                }
            }
        });
    }


    //外部推送更新方法
    public void getUpdateRoomRedBag(Context context, final String redType) {
        // Same request as getRoomRedBag, but without a loading dialog; it publishes counts or an
        // "over" event, not the open-dialog events.
        NetServiceAPI.redpacketGetRoomRedpacket(context, mCurrentRoomInfo.roomId, redType, new NetCallback<List<RedpacketData>>() {

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_FAILURE_INFO, errorResponse.getInfo()));
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<List<RedpacketData>> data) {
                switch (data.getCode()) {
                    case 0:
                        mRedpacketDatas = data.getData();
                        if ("0".equals(redType)) //普通玩法
                        {
                            if (mRedpacketDatas == null || mRedpacketDatas.size() == 0) {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.ROOM_REDBAG_OVER, null));
                            } else {
                                // The payload is the list size as an Integer, for example three
                                // packets gives 3.
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.UPDATE_REDBAG_NUM, mRedpacketDatas.size()));
                            }
                        } else if ("1".equals(redType)) //幸运币的游戏玩法
                        {
                            if (mRedpacketDatas == null || mRedpacketDatas.size() == 0) {
                                // An empty lucky list publishes SQ_ROOM_REDBAG_OVER here, while
                                // getRoomRedBag publishes SQ_REDBAG_LIST_OVER for the same case.
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_ROOM_REDBAG_OVER, null));
                            } else {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_UPDATE_REDBAG_NUM, mRedpacketDatas.get(0)));
                            }

                        }

                        break;
                    default: //失败提示
                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, data.getInfo()));
                        break;
                }
            }
        });
    }


    //抢幸运币红包
    public void getSomeOneRedBag(Context context, String redId) {
        //请求红包信息
        NetServiceAPI.redpacketGetRedpacketInfo(context, redId, new NetCallback<RedpacketInfo>() {
            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, errorResponse.getInfo()));
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<RedpacketInfo> data) {
                switch (data.getCode()) {
                    case 0:
                        // Here redType is an int, unlike the string in RedpacketData. 1 means
                        // lucky and carries the info; any other value publishes GET_SOMEONE_REDBAG
                        // with no payload, and listeners read mRedpacketInfo instead.
                        mRedpacketInfo = data.getData();
                        //幸运币玩法
                        if (mRedpacketInfo.getRedType() == 1) {
                            //通知刷新列表
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_GET_SOMEONE_REDBAG, mRedpacketInfo));
                        } else {
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.GET_SOMEONE_REDBAG, null));
                        }
                        break;
                    default:
                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, data.getInfo()));
                        break;
                }
            }
        });
    }


    //抢下一个幸运币红包
    public void getNextRedBag(Context context, String redId, final boolean type) {
        //请求红包信息
        NetServiceAPI.getNextRedpacketInfo(context, redId, new NetCallback<RedpacketInfo>() {
            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, errorResponse.getInfo()));
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<RedpacketInfo> data) {
                switch (data.getCode()) {
                    case 0:
                        // A code-0 reply for a non-lucky packet publishes nothing. type is true
                        // when openRedBag retries after error 511, which gives SQ_GET_NEXT_REDBAG;
                        // otherwise SQ_GET_REDBAG_INFO is published.
                        if (data.getData().getRedType() == 1) { //幸运红包
                            if (type) {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_GET_NEXT_REDBAG, data.getData()));
                            } else //没有领取状态的下一个红包
                            {
                                publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_GET_REDBAG_INFO, data.getData()));
                            }

                        }
                        break;
                    default:
                        publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.FAILURE_INFO, data.getInfo()));
                        break;
                }
            }
        });
    }


    //抢普通红包
    public void openRedBag(Context context, String redId) {
        // Passes isEy as true, so nothing is requested until a list has been loaded.
        openRedBag(context, redId, true);
    }

    public void openRedBag(final Context context, String redId, final boolean isEy) {
        // With isEy true, a missing list makes the call return silently with no request and no
        // event, even for a specific id. For example, openRedBag(ctx, "abc") before any list reply
        // does nothing.
        if (getRedpacketOne() == null && isEy) return;
        // True only when the caller passed "0", which means claim the first packet in the list.
        final boolean isNormal = "0".equals(redId);
        if ("0".equals(redId)) {//当 普通抢红包游戏时，redBagId 默认为0,否则就是具体的id
            redId = getRedpacketOne().getId();
        }
        // s holds the id after the "0" substitution. The anonymous callback needs it final for the
        // 511 retry and the claimed id; isNormal records whether "0" was passed.
        final String s = redId;
        NetServiceAPI.redpacketOpenRedpacket(context, redId, new NetCallback<RedpacketInfo>() {
            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                if (isNormal) //当 普通抢红包游戏时，redBagId 默认为0
                {
                    publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_FAILURE_INFO, errorResponse.getInfo()));
                } else {
                    // Specific ids use lucky-packet handling: 511 retries through getNextRedBag
                    // with the same id, 270 publishes SQ_OPEN_OVER, and other codes show the
                    // server text.
                    switch (errorResponse.getCode()) {
                        case 511://（请进入下一个红包）领取过这一个，去请求下个推送下来的红包。
                            getNextRedBag(context, s, true);
                            break;
                        case 270://已被抢光
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_OPEN_OVER, null));
                            break;
                        default:
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_FAILURE_INFO, errorResponse.getInfo()));
                            break;
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, ResultResponse<RedpacketInfo> data) {
                switch (data.getCode()) {
                    case 0:
                        /*写入  领取的红包id重复处理*/
                        redBagId = s;
                        mRedpacketInfo = data.getData();
                        //幸运红包成功
                        if (mRedpacketInfo.getRedType() == 1) {
                            // A lucky success refreshes the user's balance and hands the packet
                            // info to listeners.
                            UserInfoManage.getInstance().requestCurrentUser();
                            //通知刷新列表
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.SQ_OPEN_REDBAG, mRedpacketInfo));

                        } else {
                            //冷却时间
                            coolingTime = mRedpacketInfo.getCoolingTime();
                            //更新我自己的用户余额信息
                            UserInfoManage.getInstance().requestCurrentUser();
                            // coolingTime is set just above, before this event, so handlers that
                            // read it see the new value.
                            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_REDBAG, null));
                        }
                        break;
                    default:
                        RedBagEvent event = new RedBagEvent(RedBagEvent.RedBagEventType.OPEN_FAILURE_INFO, data.getInfo());
                        publishEventData(event);

                        break;
                }
            }
        });
    }

    //获取排在第一位的红包
    public RedpacketData getRedpacketOne() {
        // For a null or empty list this returns null and leaves mRedpacketOne at its previous
        // value.
        if (mRedpacketDatas != null && !mRedpacketDatas.isEmpty()) {
            mRedpacketOne = mRedpacketDatas.get(0);
            return mRedpacketOne;
        }
        return null;
    }

    /**
     * Each run reschedules itself while downTimeCount is above zero and then decrements it, and it
     * publishes DOWNTIMEONESECOND on every run. From 5 that gives six ticks: counts 5, 4, 3, 2 and
     * 1 each reschedule, and the run at 0 stops. downTimeCount is not reset here, so a later
     * setDownTime gives a single tick.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (downTimeCount > 0) {
                //递归调用
                setDownTime();
                downTimeCount--;
            }
            publishEventData(new RedBagEvent(RedBagEvent.RedBagEventType.DOWNTIMEONESECOND, null));
        }
    };

    //每秒倒计时一次
    public void setDownTime() {
        // Each call posts another chain. Calling it again while a countdown runs adds a second
        // chain that shares downTimeCount, so the ticks come twice as fast and the countdown ends
        // sooner.
        mHandlerDownTime.postDelayed(mRunnable, 1000);
    }

    private void registerToNodeJs() {
        NodeJSManage nodeJSManage = NodeJSManage.getInstance();
        nodeJSManage.register(NodeJSPublishType.onNotify, this);
    }

    private void unRegisterFromNodeJs() {
        NodeJSManage nodeJSManage = NodeJSManage.getInstance();
        nodeJSManage.unRegister(NodeJSPublishType.onNotify, this);
        // Removes any pending tick so that no DOWNTIMEONESECOND event fires after release.
        mHandlerDownTime.removeCallbacks(mRunnable);
    }
}
