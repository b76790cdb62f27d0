/*
 * Tracks gift state for one live room: the viewer, the hoster and room info, the shop and bag gift
 * lists, the selected gift, combo sends, the red packet count and the free gift quota. Init data
 * comes in as a Bundle through onReceiveEvent; that triggers the gift list request, and later push
 * notifications update counts, levels and the queue of gifts to show. Three java.util.Timer
 * instances only post messages to DisPatchHandler, so queue polling and combo countdown ticks run
 * on the handler's thread. Sends go through requestSendGift, which picks the bag or shop endpoint
 * and feeds results back as GiftEvent publications. init must run before events are useful, and
 * release stops every timer and clears all shared state.
 */
package com.ixravel.xblive.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.FreeGiftConfigInfo;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.gift.GiftEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.ActivityBroadcast;
import com.ixravel.xblive.entity.notify.GetBoxGift;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.entity.notify.Guard;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftManage extends IManage {

    /**
     * Viewer taken from the init Bundle; sendCheck reads its richer, guard, VIP and admin levels,
     * and notify events keep those levels up to date.
     */
    public ChatUser mCurrentUser;

    public RoomHoster mCurrentHoster;

    /**
     * Room data from the init Bundle; its roomId filters gift and broadcast notifications and is
     * part of every send URL, so most methods need init data first.
     */
    public LiveRoomInfo mCurrentRoomInfo;

    /**
     * Gift currently selected for sending, or null; refreshBags clears it when its bag stock drops
     * to zero.
     */
    public LiveGift mCurrentLiveGift;

    /**
     * Shop gift flagged isDefault in the last gift list response; when several are flagged, the
     * last one wins.
     */
    public LiveGift mDefaultLiveGift;

    /**
     * True while a combo window is open; each further send then raises mCurrentComBoCount by one
     * instead of starting again at 1.
     */
    public boolean isComboStatus = false;

    public ArrayList<LiveGift> mShopGiftList = new ArrayList<LiveGift>();

    public ArrayList<LiveGift> mBagGiftList = new ArrayList<LiveGift>();

    /**
     * Grab-able red packets in the room: set from init data, decremented on redPackageChange and
     * incremented on matching world broadcasts.
     */
    public int mCurrentRedPacketCount = 0;

    private Timer mComboCountDownTimer;

    private Timer mShowGiftTimer;

    private Timer mFreeGiftTimer;

    /**
     * Ticks left in the combo window; each tick is 100 ms, so MAXCOMBOCOUNTDOWN of 50 gives about
     * five seconds.
     */
    private int mCurrentComboCountDown = 0;

    private static final int MAXCOMBOCOUNTDOWN = 50;

    private static final int HANDLETYPE_DISPATCH = 1;

    private static final int HANDLETYPE_COMBOCOUNTDOWN = 2;

    private static final int HANDLETYPE_FREEGIFTCOUNTDOWN = 3;

    /**
     * Gifts sent in this room, waiting to be shown; filled by notifications and drained one at a
     * time by the dispatch tick.
     */
    public ConcurrentLinkedQueue<Gift> mDataQueue = new ConcurrentLinkedQueue<Gift>();

    /**
     * Gift now being shown; the dispatch tick republishes it every 100 ms and only polls the queue
     * again once this is null. Within this class only release resets it.
     */
    public Gift mCurrentBean = null;

    /**
     * Built when the manager is built, so it handles messages on the Looper of the constructing
     * thread; timer threads post to it and never touch state directly.
     */
    private Handler mHandler = new DisPatchHandler();

    private TimerTask mComboCountDownTask;

    private TimerTask mShowGiftTask;


    /**
     * Combo hit number sent to the server as hitsNum; 0 means no combo and the parameter is left
     * out.
     */
    private int mCurrentComBoCount = 0;

    private FreeGiftConfigInfo mCurrentFreeGiftConfig;

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object object) {
        // Init data arrives as a Bundle tagged KEY_INITINFO; other Bundles are ignored.
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            if ("KEY_INITINFO".equals(bundle.getString("type"))) {
                mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = (LiveRoomInfo) bundle.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = (RoomHoster) bundle.getParcelable("KEY_HOSTERINFO");
                // Only rooms with an activity have a red packet grab URL and a starting packet
                // count, so REDPACKETCHANGE is published only then.
                if (mCurrentRoomInfo.activity != null) {
                    NetWorkInfo.grab_red_url = mCurrentRoomInfo.activity.getVieUrl();
                    mCurrentRedPacketCount = mCurrentRoomInfo.activity.getRedPacket();
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.REDPACKETCHANGE, null));
                }
                // The Bundle is passed on to listeners before BASEDATAINIT, and the gift list
                // request comes last because it needs mCurrentHoster.
                publishEventData(bundle);
                publishEventData(new GiftEvent(GiftEvent.GiftEventType.BASEDATAINIT, null));
                requestShopGift();
            }
        }
        // Push events from NodeJSManage; this manager is subscribed to onNotify and onAddData in
        // registerToNodeJs.
        if (object instanceof NodeJSEvent) {
            NodeJSEvent jsEvent = (NodeJSEvent) object;
            if (jsEvent.getData() instanceof Notify) {
                Notify notify = (Notify) jsEvent.getData();
                switch (notify.getControltype()) {
                    case gift:
                        Gift gift = (Gift) notify.getData();
                        Log.i("CQ", "gift         " + gift);
                        // Only gifts for this room are queued for display; the big gift tip below
                        // is published for any room whose gift has top equal to 1.
                        if (mCurrentRoomInfo.roomId.equals(gift.getRoomId())) {
                            mDataQueue.add(gift);
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SPECIALGIFT, gift));
                        }
                        if (gift.getTop() == 1) {
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.BIGGIFTTIP, gift));
                        }
                        break;

                    case redPackageChange:
                        mCurrentRedPacketCount--;
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.REDPACKETCHANGE, null));
                        break;
                    case worldbroadcast:
                        Worldbroadcast worldbroadcast = (Worldbroadcast) notify.getData();
                        // Only broadcasts of type 3 for this room add a red packet; every other
                        // type leaves the count alone.
                        if (worldbroadcast.getType() == 3 && mCurrentRoomInfo.roomId.equals(worldbroadcast.getRoomId())) {
                            mCurrentRedPacketCount++;
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.REDPACKETCHANGE, null));
                        }
                        break;
                    case guard:
                        Guard guard = (Guard) notify.getData();
                        // The guard level comes as a string and is parsed with Integer.valueOf, so
                        // a non-numeric value throws NumberFormatException.
                        if (guard.getUserdata().getUserId().equals(mCurrentUser.getUserId())) {
                            mCurrentUser.setGuardLevel(Integer.valueOf(guard.getUserdata().getGuardLevel()));
                        }
                        break;
                    case richerLevel:
                        ChatUser levelChangeUser = (ChatUser) notify.getData();
                        if (mCurrentUser != null && mCurrentUser.getUserId().equals(levelChangeUser.getUserId())) {
                            mCurrentUser.setRicherLevel(levelChangeUser.getRicherLevel());
                        }
                        break;
                    case getgift:
                        GetBoxGift getBoxGift = (GetBoxGift) notify.getData();
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.GETBOXGIFT, getBoxGift));
                        break;

                    case activitybroadcast:
                        ActivityBroadcast activityBroadcast=(ActivityBroadcast)notify.getData();
                        Log.i("CQ", "activitybroadcast  GETBOXRED"+JSON.toJSONString(activityBroadcast));
                        if (activityBroadcast.getContent()!=null){
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.GETBOXRED, activityBroadcast));
                        }

                        break;
                    default:
                        break;
                }
            }
            // Data-add events carry a user entering the room; when that user is the viewer, the
            // viewer's level is refreshed.
            if (jsEvent.getData() instanceof ChatListDataBean) {
                ChatListDataBean dataBean = (ChatListDataBean) jsEvent.getData();
                ChatUser enterUser = (ChatUser) dataBean.getData();
                if (mCurrentUser != null && mCurrentUser.getUserId().equals(enterUser.getUserId())) {
                    mCurrentUser.setLevel(enterUser.getLevel());
                }
            }
        }
    }

    @Override
    public void init() {
        // Subscribing first and then starting the dispatch timer means queued notification gifts
        // begin to show within 100 ms.
        registerToNodeJs();
        startDispatchData();
    }

    @Override
    public void release() {
        // Counters and selection are reset before the timers stop, so a tick already posted to the
        // handler finds zeroed state.
        mCurrentComBoCount = 0;
        mCurrentComboCountDown = 0;
        mCurrentBean = null;
        mCurrentLiveGift = null;
        stopFreeGiftCountDown();
        stopDispatchData();
        stopComboCountDown();
        unRegisterFromNodeJs();
        mDataQueue.clear();
        // Clearing the inherited listener list means nothing published after release reaches old
        // subscribers.
        mListeners.clear();
        mShopGiftList.clear();
        mBagGiftList.clear();
    }

    /**
     * Decides whether the selected gift may be sent and publishes a toast or dialog when not.
     * Returns false when no gift is selected. The checks run in order: richer level, then
     * guard-only gifts, then red packet rules.
     */
    public boolean sendCheck() {
        boolean result = false;
        if (mCurrentLiveGift != null) {
            // Example: a gift with richerLevel 10 and a viewer at 8 gives a toast and false.
            if (mCurrentUser.getRicherLevel() < mCurrentLiveGift.richerLevel) {
                publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, "您的富豪等级不足"));
                result = false;
            } else if (mCurrentLiveGift.guardFlag != 0 && mCurrentUser.getGuardLevel() < 1) {
                publishEventData(new GiftEvent(GiftEvent.GiftEventType.TIPDIALOG, "您还不是主播的守护,无法赠送守护专属礼物\n是否立即开通成为TA的守护"));
            } else {
                // red packet gifts are limited to the hoster, VIPs, guards or admins as configured on the gift
                if (mCurrentLiveGift.redPacket == 1 && mCurrentLiveGift.redPacketType == 1) {
                    boolean check = false;
                    // The hoster is matched against the logged-in uid, not against mCurrentUser.
                    if (mCurrentHoster.userId.equals(AppData.uid)) {
                        check = true;
                    }
                    // A VIP rule passes when the viewer's VIP level is at least the gift's vip
                    // value, for example gift vip 2 and viewer VIP 3.
                    if (!check && mCurrentLiveGift.vip > 0) {
                        if (mCurrentLiveGift.vip <= mCurrentUser.getVipLevel()) {
                            check = true;
                        }
                    }
                    if (!check && mCurrentLiveGift.guard > 0) {
                        if (mCurrentUser.getGuardLevel() > 0) {
                            int level = mCurrentUser.getGuardLevel();
                            // Guard rule by gift value: 1 accepts any guard level except 2, 2
                            // accepts any guard level, and higher values need level greater than
                            // or equal to the gift's guard value.
                            switch (mCurrentLiveGift.guard) {
                                case 1:
                                    if (level != 2) {
                                        check = true;
                                    }
                                    break;
                                case 2:
                                    check = true;
                                    break;
                                default:
                                    if (level >= mCurrentLiveGift.guard) {
                                        check = true;
                                    }
                                    break;
                            }
                        }
                    }
                    if (!check && mCurrentLiveGift.admin > 0) {
                        // The admin rule accepts a viewer level of 2 or more.
                        if (mCurrentUser.getLevel() >= 2) {
                            check = true;
                        }
                    }
                    // A red packet gift with no vip, guard or admin rule is open to everyone.
                    if (!check && mCurrentLiveGift.vip == 0 && mCurrentLiveGift.guard == 0 && mCurrentLiveGift.admin == 0) {
                        check = true;
                    }
                    if (!check) {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.TIPDIALOG, "您不是该主播守护或者管理，无法赠送红包礼物\n是否现在开通守护？"));
                    } else {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private void registerToNodeJs() {
        NodeJSManage.getInstance().register(NodeJSPublishType.onNotify, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onAddData, this);
    }

    private void unRegisterFromNodeJs() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onNotify, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAddData, this);
    }

    /**
     * Loads the shop and bag gift lists for the current hoster. SHOPGIFTLIST is published on every
     * outcome, success, parse error or HTTP failure, so listeners can always leave their loading
     * state.
     */
    public void requestShopGift() {
        RequestParams params = new RequestParams();
        params.put("uid", mCurrentHoster.userId);
        HttpUtils.getJSON(NetWorkInfo.phonelive_gift_url + "?PHPSESSID=" + AppData.sessionID, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                        super.onSuccess(statusCode, headers, respose);
                        try {
                            JSONObject jo = respose.getJSONObject("data");
                            // Each list is cleared and refilled only when its key is present, so a
                            // response without bagList keeps the previous bag contents.
                            if (!jo.isNull("giftList")) {
                                mShopGiftList.clear();
                                List<LiveGift> shopgifts = JsonUtil.jsonToBeanArray(jo.optJSONArray("giftList")
                                        .toString(), LiveGift.class);
                                mShopGiftList.addAll(shopgifts);
                            }
                            if (!jo.isNull("bagList")) {
                                mBagGiftList.clear();
                                List<LiveGift> baggifts = JsonUtil.jsonToBeanArray(jo.optJSONArray("bagList")
                                        .toString(), LiveGift.class);
                                mBagGiftList.addAll(baggifts);
                            }
                            // Each default gift found goes through changeCurrentLiveGift, which
                            // publishes CURRENTGIFTCHANGE and may reset combo state; the last
                            // flagged gift stays selected.
                            for (LiveGift gift : mShopGiftList) {
                                if (gift.isDefault == 1) {
                                    mDefaultLiveGift = gift;
                                    changeCurrentLiveGift(gift);
                                }
                            }
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOPGIFTLIST, null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOPGIFTLIST, null));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOPGIFTLIST, null));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOPGIFTLIST, null));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOPGIFTLIST, null));
                    }
                });
    }

    /**
     * Applies a server stock count to the bag gift whose id matches data's id; -1 is the fallback
     * when the id is absent. A count of zero removes the gift and deselects it when it is the
     * current gift.
     */
    private void refreshBags(JSONObject data) {
        for (LiveGift gift : mBagGiftList) {
            if (gift.id == data.optInt("id", -1)) {
                gift.num = data.optInt("num");
                if (gift.num == 0) {
                    if (mCurrentLiveGift != null) {
                        if (mCurrentLiveGift.id == gift.id) {
                            mCurrentLiveGift = null;
                        }
                    }
                    mBagGiftList.remove(gift);
                }
                // The loop ends right after the match, so removing from mBagGiftList inside the
                // for-each never reaches another iterator step and cannot throw
                // ConcurrentModificationException.
                break;
            }
        }
        // REFRESHBAG is published even when no bag gift matched.
        publishEventData(new GiftEvent(GiftEvent.GiftEventType.REFRESHBAG, null));
    }

    /**
     * Sends the selected gift from the bag by POST. When called through requestSendGift, isSending
     * is already true and onFinish resets it.
     */
    public void requestSendBagGift(final int count) {

        if (mCurrentLiveGift == null) {
            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, null));
        } else {

            // The combo number is updated before building params so this request carries the new
            // hitsNum; for example, a second send inside the window sends hitsNum 2.
            processComBoCount(count);
            final String url = NetWorkInfo.room_action_url + mCurrentRoomInfo.roomId + "/bags/?PHPSESSID=" + AppData.sessionID;
            RequestParams params = new RequestParams();
            params.put("id", String.valueOf(mCurrentLiveGift.id));
            params.put("giftCount", count);
            params.put("roomid", mCurrentRoomInfo.roomId);
            params.put("anonymous", "0");
            params.put("uid", mCurrentUser.getUserId());
            params.put("type", 3);



            if (mCurrentComBoCount > 0) {
                params.put("hitsNum", mCurrentComBoCount);
            }
            HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                    super.onSuccess(statusCode, headers, respose);
                    String url1 = null;
                    if (respose.optInt("code", -1) == 0) {
                        Log.d("Send Gift onSuccess", "Send Gift onSuccess" + respose.toString());
                        JSONObject data = respose.optJSONObject("data");
                        // Cash and coin are written only when present; -1 is the fallback for a
                        // missing key. Coin is read as a long.
                        if (data.optDouble("cash", -1) != -1) {
                            UserInfoManage.getInstance().getmUserModel().setCash(data.optDouble("cash"));
                        }

                        if (data.optDouble("coin", -1) != -1) {
                            UserInfoManage.getInstance().getmUserModel().setCoin(data.optLong("coin"));
                        }
                        // A num field means bag stock changed, so the bag list is updated, and the
                        // gift may be removed.
                        if (data.optInt("num", -1) != -1) {
                            refreshBags(data);
                        }

                        UserInfoManage.getInstance().notiftRefresh();

                        // A successful send with count of 1 or more opens or restarts the combo
                        // window, resetting the countdown to 50 ticks.
                        if (count >= 1) {
                            System.out.println("TAGFLAGSEND GIFT SUCCESS" + mCurrentComBoCount);
                            changeComboStatus(true);
                        }
                        // For red packet gifts, builds the page URL the listener should open. It
                        // uses the gift's redUrl or the built-in fallback, then appends the
                        // session, uid, room id, an optional monkey type when redPacketType is 2,
                        // and the REST root.
                        if (!data.isNull("redPacket") && data.optInt("redPacket") == 1) {
                            String param = "";
                            if (mCurrentLiveGift.redUrl != null) {
                                NetWorkInfo.send_red_url = mCurrentLiveGift.redUrl;
                            } else {
                                NetWorkInfo.send_red_url = "https://m.example/app/red?";
                            }
                            param += "PHPSESSID=" + AppData.sessionID;
                            param += "&_uid_=" + AppData.uid;
                            param += "&_roomId_=" + mCurrentRoomInfo.roomId;
                            if (!data.isNull("redPacketType") && data.optInt("redPacketType") == 2) {
                                param += "&_redType_=monkey";
                            }
                            param += "&_restURL_=" + NetWorkInfo.root_url + "/";
                            url1 = NetWorkInfo.send_red_url + param;
                        }

                    } else {
                        // Any non-zero code shows the server's info text; SENDGIFT is still
                        // published below with a null URL.
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, respose.optString("info")));
                    }
                    // url1 is null unless a red packet page must be opened, so listeners see
                    // SENDGIFT after every parsed response.
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, url1));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, null));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // loopj calls onFinish after success or failure, so this reopens
                    // requestSendGift for the next send.
                    isSending = false;
                }
            });

        }
    }

    /**
     * Stops overlapping sends: set by requestSendGift and cleared in each send's onFinish.
     */
    public boolean isSending = false;

    /**
     * Entry point for sending: calls while a request is in flight are dropped, and with no
     * selection only SENDGIFT null is published and isSending stays false.
     */
    public void requestSendGift(final int count) {

        if (isSending) {
            return;
        }
        if (mCurrentLiveGift == null) {
            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, null));
            return;
        }
        isSending = true;

        // A gift with a positive num is a bag item and uses the bag endpoint; num of 0 or less
        // goes to the shop endpoint.
        if (mCurrentLiveGift.num > 0) {
            requestSendBagGift(count);
        } else {
            requestSendShopGift(count);
        }
    }

    /**
     * Sends the selected shop gift with a GET to the room gifts endpoint, using the same combo,
     * balance and red packet handling as the bag path. It also updates gameScore and maps certain
     * error codes to their own events.
     */
    public void requestSendShopGift(final int count) {

        if (mCurrentLiveGift == null) {
            publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, null));
        } else {

            processComBoCount(count);

            final String url = NetWorkInfo.room_action_url + mCurrentRoomInfo.roomId + "/gifts/?PHPSESSID=" + AppData.sessionID;
            RequestParams params = new RequestParams();
            params.put("giftId", String.valueOf(mCurrentLiveGift.id));
            params.put("giftCount", count);
            params.put("anonymous", "0");
            params.put("uid", mCurrentUser.getUserId());
            if (mCurrentComBoCount > 0) {
                params.put("hitsNum", mCurrentComBoCount);
            }
            HttpUtils.get(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                    super.onSuccess(statusCode, headers, respose);
                    String url1 = null;
                    if (respose.optInt("code", -1) == 0) {
                        Log.d("Send Gift onSuccess", "Send Gift onSuccess" + respose.toString());
                        JSONObject data = respose.optJSONObject("data");
                        if (data.optDouble("cash", -1) != -1) {
                            UserInfoManage.getInstance().getmUserModel().setCash(data.optDouble("cash"));
                        }
                        if (data.optDouble("gameScore", -1) != -1) {
                            UserInfoManage.getInstance().getmUserModel().setGameScore(data.optDouble("gameScore"));
                        }
                        if (data.optDouble("coin", -1) != -1) {
                            UserInfoManage.getInstance().getmUserModel().setCoin(data.optLong("coin"));
                        }

                        UserInfoManage.getInstance().notiftRefresh();

                        if (count >= 1) {
                            System.out.println("TAGFLAGSEND GIFT SUCCESS" + mCurrentComBoCount);
                            changeComboStatus(true);
                        }
                        if (!data.isNull("redPacket") && data.optInt("redPacket") == 1) {
                            String param = "";
                            if (mCurrentLiveGift.redUrl != null) {
                                NetWorkInfo.send_red_url = mCurrentLiveGift.redUrl;
                            } else {
                                NetWorkInfo.send_red_url = "https://m.example/app/red?";
                            }
                            param += "PHPSESSID=" + AppData.sessionID;
                            param += "&_uid_=" + AppData.uid;
                            param += "&_roomId_=" + mCurrentRoomInfo.roomId;
                            if (!data.isNull("redPacketType") && data.optInt("redPacketType") == 2) {
                                param += "&_redType_=monkey";
                            }
                            param += "&_restURL_=" + NetWorkInfo.root_url + "/";
                            url1 = NetWorkInfo.send_red_url + param;
                        }

                    } else if (respose.optInt("code", -1) == 140) {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.GOLDLESS, null));
                    } else if (respose.optInt("code", -1) == 514) {
                        if (respose.optString("info").contains("积分不足")) {
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.NOHAVEGAMESCORE, null));
                        } else {
                            publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, respose.optString("info")));
                        }
                    } else {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, respose.optString("info")));
                    }
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, url1));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDGIFT, null));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isSending = false;
                }
            });

        }
    }

    /**
     * Outside a combo, a send of count 1 or more starts the number at 1; inside a combo it adds
     * one. Example: first send gives 1, success opens the window, and the next send inside it
     * gives 2. A count of 0 outside a combo leaves the number unchanged.
     */
    public void processComBoCount(final int count) {
        if (count >= 1 && !isComboStatus) {
            mCurrentComBoCount = 1;
        }
        if (isComboStatus) {
            mCurrentComBoCount = mCurrentComBoCount + 1;
        }
    }

    /**
     * The only place combo mode is switched. Turning it off zeroes both counters and stops the
     * timer, and COMBOSTATUSCHANGE is published either way.
     */
    public void changeComboStatus(boolean isCombo) {
        isComboStatus = isCombo;
        if (isComboStatus) {
            startComboCountDown();
        } else {
            mCurrentComBoCount = 0;
            mCurrentComboCountDown = 0;
            stopComboCountDown();
        }
        publishEventData(new GiftEvent(GiftEvent.GiftEventType.COMBOSTATUSCHANGE, null));
    }

    /**
     * With a timer already running, it is stopped and this method called again. The second call
     * finds the field null and schedules a new timer, because a cancelled Timer cannot take new
     * tasks.
     */
    public void startComboCountDown() {
        mCurrentComboCountDown = MAXCOMBOCOUNTDOWN;
        if (mComboCountDownTimer == null) {
            mComboCountDownTimer = new Timer();
            mComboCountDownTask = new CountDownTask();
            mComboCountDownTimer.schedule(mComboCountDownTask, 0, 100);
        } else {
            stopComboCountDown();
            startComboCountDown();
        }
    }

    /**
     * Nulling the field after cancel lets startComboCountDown build a new Timer next time.
     */
    public void stopComboCountDown() {
        if (mComboCountDownTimer != null) {
            mComboCountDownTimer.cancel();
            mComboCountDownTimer.purge();
            mComboCountDownTimer = null;
        }
    }

    /**
     * Does nothing when the dispatch timer already exists, so calling it twice does not double the
     * tick rate.
     */
    public void startDispatchData() {
        if (mShowGiftTimer == null) {
            mShowGiftTimer = new Timer();
            mShowGiftTask = new DisPatchTimeTask();
            mShowGiftTimer.schedule(mShowGiftTask, 0, 100);
        }
    }

    public void stopDispatchData() {
        if (mShowGiftTimer != null) {
            mShowGiftTimer.cancel();
            mShowGiftTimer.purge();
            mShowGiftTimer = null;
            // The task is also cancelled and dropped, because a cancelled TimerTask cannot be
            // scheduled again; startDispatchData always builds a new one.
            if (mShowGiftTask != null) {
                mShowGiftTask.cancel();
                mShowGiftTask = null;
            }
        }
    }

    public void requestNewGiftList() {
        String url = NetWorkInfo.phonelive_gift_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("uid", mCurrentHoster.userId);
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                super.onSuccess(statusCode, headers, respose);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }

    /**
     * Fetches the free gift config for the room and does nothing when there is no room info. On
     * code 0 it stores the config, applies processConfig, then publishes FREEGIFTCHANGE with it.
     */
    public void requestFreeGift() {
        if (mCurrentRoomInfo != null) {
            String url = NetWorkInfo.room_action_url + mCurrentRoomInfo.roomId + "/charm?PHPSESSID=" + AppData.sessionID;
            RequestParams params = new RequestParams();
            HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                    super.onSuccess(statusCode, headers, respose);
                    if (respose.optInt("code", -1) == 0) {
                        JSONObject data = respose.optJSONObject("data");
                        mCurrentFreeGiftConfig = JsonUtil.jsonToBean(data.toString(), FreeGiftConfigInfo.class);
                        processConfig();
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.FREEGIFTCHANGE, mCurrentFreeGiftConfig));
                    } else {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, respose.optString("info")));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }

    /**
     * Claims a free gift by POST to the same endpoint. On success the config is fetched again so
     * the counts stay current, then SENDSTAR is published.
     */
    public void requestSendFreeGift() {
        String url = NetWorkInfo.room_action_url + mCurrentRoomInfo.roomId + "/charm?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject respose) {
                super.onSuccess(statusCode, headers, respose);
                if (respose.optInt("code", -1) == 0) {
                    requestFreeGift();
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.SENDSTAR, null));
                } else {
                    publishEventData(new GiftEvent(GiftEvent.GiftEventType.TOAST, respose.optString("info")));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Stops the free gift countdown once the quota is used up; for example, hasGetCount 3 with
     * count 3 stops it.
     */
    private void processConfig() {
        if (mCurrentFreeGiftConfig.getHasGetCount() >= mCurrentFreeGiftConfig.getCount()) {
            stopFreeGiftCountDown();
        }
    }

    private void startFreeGiftCountDown() {
        // Stopping first sets the field to null, so the check below always passes and only one
        // one-second timer runs.
        stopFreeGiftCountDown();
        if (mFreeGiftTimer == null) {
            mFreeGiftTimer = new Timer();
            mFreeGiftTimer.schedule(new FreeGiftCountDown(), 0, 1000);
        }
    }

    private void stopFreeGiftCountDown() {
        if (mFreeGiftTimer != null) {
            mFreeGiftTimer.cancel();
            mFreeGiftTimer.purge();
            mFreeGiftTimer = null;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so the countdown is read and changed on
     * the handler's thread alone.
     */
    class CountDownTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLETYPE_COMBOCOUNTDOWN);
        }
    }

    class FreeGiftCountDown extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLETYPE_FREEGIFTCOUNTDOWN);
        }
    }

    class DisPatchTimeTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLETYPE_DISPATCH);
        }
    }

    /**
     * Handles the timer messages on the handler thread, so the queue, current gift and combo
     * counter are never touched from timer threads.
     */
    class DisPatchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLETYPE_DISPATCH:
                    // A new gift is taken from the queue only when none is being shown; poll
                    // returns null when the queue is empty, and then nothing is published.
                    if (mCurrentBean == null) {
                        mCurrentBean = mDataQueue.poll();
                    }
                    if (mCurrentBean != null) {
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.SHOWGIFT, mCurrentBean));
                    }
                    break;
                case HANDLETYPE_COMBOCOUNTDOWN:
                    if (mCurrentComboCountDown <= 0) {
                        changeComboStatus(false);
                    } else {
                        // Publishes the value before the decrement. From 50, listeners see 50 down
                        // to 1; the next tick finds 0 and ends the combo, so the window lasts
                        // about 51 ticks.
                        publishEventData(new GiftEvent(GiftEvent.GiftEventType.COMBOCOUNTDOWN, mCurrentComboCountDown--));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public LiveGift getmCurrentLiveGift() {
        return mCurrentLiveGift;
    }

    /**
     * Selects a gift and publishes CURRENTGIFTCHANGE. Combo state is reset when nothing was
     * selected before, or when a combo is running and the new gift is not equal to the old one;
     * reselecting the same gift keeps the combo.
     */
    public void changeCurrentLiveGift(LiveGift gift) {
        if (mCurrentLiveGift == null || (isComboStatus && !mCurrentLiveGift.equals(gift))) {
            changeComboStatus(false);
        }
        mCurrentLiveGift = gift;
        publishEventData(new GiftEvent(GiftEvent.GiftEventType.CURRENTGIFTCHANGE, gift));
    }

    /**
     * Applies the same combo reset rule as the single-argument version but publishes
     * SELECTORGIFTCHANGE instead.
     */
    public void changeCurrentLiveGift(LiveGift gift, int id) {
        if (mCurrentLiveGift == null || (isComboStatus && !mCurrentLiveGift.equals(gift))) {
            changeComboStatus(false);
        }
        mCurrentLiveGift = gift;
        publishEventData(new GiftEvent(GiftEvent.GiftEventType.SELECTORGIFTCHANGE, gift));
    }
}
