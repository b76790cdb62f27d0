/*
 * Keeps the live-room state behind the extra-features panel. When the KEY_INITINFO bundle arrives,
 * it stores the user, room and host, seeds fans, charms and play time from them, requests the
 * feature list and publishes ENTEROOMOK. Later Notify pushes from the NodeJS channel update charms
 * and fans, or are re-published as dice, headline-vote and box events. Most HTTP helpers write
 * public fields on success and then publish a string event naming what changed, so listeners read
 * those fields after the event. init subscribes to onNotify and starts a 100 ms tick; release
 * undoes both, stops location updates and drops listeners.
 */
package com.ixravel.xblive.manage;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.DistanceInfo;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.TopLineRankBean;
import com.ixravel.xblive.entity.gift.BoxEvent;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.ActivityBroadcast;
import com.ixravel.xblive.entity.notify.Follow;
import com.ixravel.xblive.entity.notify.OnlineGift;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.PermissionUtil;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreManage extends IManage {

    public String shareGetGiftInfo;
    public String shareGetGiftConfigName;
    public String shareGetGiftGiftNum;
    /**
     * getTopLineRankBang replaces this list as a whole on success, so a reference taken earlier
     * keeps the old list.
     */
    public List<TopLineRankBean.DataBean> mTopLineBanglist = new ArrayList<>();
    public LiveRoomInfo mCurrentRoomInfo;
    public RoomHoster mCurrentHoster;
    private List<Function> functions;
    public ChatUser mCurrentUser;
    public String distance;
    /**
     * setFansCharms fills these counters from the host record, and the onlineGift and follow
     * pushes later overwrite them.
     */
    private int fans;
    private int charms;
    /**
     * Only setPlayTime writes this; getPlayTime recomputes the value from the room's publicTime
     * instead of reading it.
     */
    private long playTime;
    private LocationManager locationManager;
    private String provider;
    /**
     * Each toGetRankHttp call replaces this with a fresh empty list, and a successful reply fills
     * it.
     */
    public ArrayList<BangUser> listRank = new ArrayList<>();
    /**
     * Gate for the location listener: 0 lets the next fix trigger getDistance, after which it
     * becomes 1. Nothing in this class resets it, so one distance lookup is made unless outside
     * code sets it back to 0.
     */
    public int distanceCount = 0;
    /**
     * setLocation registers this listener and release removes it; only onLocationChanged does any
     * work.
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
            if (distanceCount == 0) {
                getDistance(location);
                distanceCount = 1;
            }
        }
    };

    /**
     * Holds the whole parsed response of the latest successful headline-rank request;
     * mTopLineBanglist points to its data list.
     */
    public TopLineRankBean mTopLineRankBean;


    @Override
    public void init() {
        // Placeholder until getDistance succeeds and replaces it with the server's value and unit.
        distance = "未知";
        registerToNodeJs();//注册到nodejs
        // The tick starts at once and keeps running until release cancels the timer.
        timeToCall();
    }

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Only the init bundle is handled. The three parcelables must be stored before
            // setFansCharms, because it reads the host and room and parses their counters.
            if (bundle.getString("type").equals("KEY_INITINFO")) {
                mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
                // The whole bundle is passed on to this manager's own listeners before any request
                // starts.
                publishEventData(bundle);
                setFansCharms();
                // This call and getMoreFunation use the same more-features URL. This one stores
                // the whole list and publishes "functions"; the other publishes only the first
                // main function.
                requestGetMore();
                getMoreFunation();
                publishEventData("ENTEROOMOK");
            }
        }
        if (data instanceof NodeJSEvent) {
            NodeJSEvent event = (NodeJSEvent) data;
            if (event.getData() instanceof String) {
                Log.i("CQ", "String   " + event.getData());
            }
            // The payload type depends on controltype, and each case casts getData to the matching
            // class.
            if (event.getData() instanceof Notify) {
                Notify mnotify = (Notify) event.getData();
                Log.i("CQ", "getControltype" + mnotify.getControltype());

                switch (mnotify.getControltype()) {
                    case onlineGift:
                        OnlineGift onlineGift = (OnlineGift) mnotify.getData();
                        // The count arrives as a string and replaces the charm total; a
                        // non-numeric value makes parseInt throw NumberFormatException.
                        setCharms(Integer.parseInt(onlineGift.getCount()));
                        break;
                    case follow:
                        Follow follow = (Follow) mnotify.getData();
                        // Replaces the fans total rather than adding to it.
                        setFans(Integer.parseInt(follow.getFansCount()));
                        break;
                    case diceGameStart:
                        System.out.println("ReceiveEventMoreManage");
                        publishEventData("SHOWSICBOTIP");
                        break;
                    case headlineVote:
                        // The vote payload is re-published unchanged for listeners to cast.
                        publishEventData(mnotify.getData());
                        break;
                    case activitybroadcast:
                        ActivityBroadcast ab = (ActivityBroadcast) mnotify.getData();

                        Log.i("CQ", "activitybroadcast  " + JSON.toJSONString(ab));
                        // Wrapped in a GETBOXSTATE BoxEvent so box listeners can tell it apart
                        // from plain string events.
                        publishEventData(new BoxEvent(BoxEvent.BoxEventType.GETBOXSTATE, ab));

                        break;
                }
            }
        }
    }

    private void registerToNodeJs() {   //  注册一些 通知
        NodeJSManage.getInstance().register(NodeJSPublishType.onNotify, this);
    }

    /**
     * Must use the same onNotify type and this instance as registerToNodeJs so that release undoes
     * init.
     */
    private void unRegisterToNodeJs() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onNotify, this);
    }


    public LiveRoomInfo getmCurrentRoomInfo() {
        return mCurrentRoomInfo;
    }

    public void setmCurrentRoomInfo(LiveRoomInfo mCurrentRoomInfo) {
        this.mCurrentRoomInfo = mCurrentRoomInfo;
    }

    public RoomHoster getmCurrentHoster() {
        return mCurrentHoster;
    }

    public void setmCurrentHoster(RoomHoster mCurrentHoster) {
        this.mCurrentHoster = mCurrentHoster;
    }

    /**
     * Sends only the session id in the query. A successful result is stored for getFunctions and
     * "functions" is published; failures are ignored, so functions stays null until the first
     * success.
     */
    public void requestGetMore() {
        RequestParams rParams = new RequestParams();
        HttpUtils.getJsonFromObject(NetWorkInfo.get_more_url + "?PHPSESSID=" + AppData.sessionID, rParams, new NetCallback<List<Function>>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<List<Function>> data) {
                if (data.issucces()) {
                    setFunctions(data.getData());
                    publishEventData("functions");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }


    /**
     * Needs mCurrentRoomInfo set, since the URL embeds its roomId. listRank is swapped for an
     * empty list right away, so readers see no entries until a reply fills it.
     */
    public void toGetRankHttp(final String rankType, final String topNum) {
        listRank = new ArrayList<BangUser>();
        RequestParams bangParams = new RequestParams();
        bangParams.put("rankType", rankType);
        bangParams.put("topNum", topNum);
        HttpUtils.getJSON(NetWorkInfo.room_url + mCurrentRoomInfo.roomId + "/rank?PHPSESSID=" + AppData.sessionID, bangParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only code 0 fills the list; any other code leaves it empty and publishes
                    // nothing.
                    int code = response.getInt("code");
                    if (code == 0) {
                        listRank.clear();
                        listRank.addAll(JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), BangUser.class));
                        // A topNum of "10" publishes ADDBANGHEAD; any other value, for example
                        // "50", publishes ADDALLBANG.
                        if (topNum.equals("10")) {
                            publishEventData("ADDBANGHEAD");
                        } else {
                            publishEventData("ADDALLBANG");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Results of the box requests, each written just before its event: boxTip, boxGiftType,
     * boxConfigName and boxRewardTimes with GETBOXGIFTOK, haveLeftTime with HAVELEFTTIME,
     * boxLeftCount with BOXSTATEOK, and infoFailed with FAILED_INFO.
     */
    public String boxTip, boxRewardTimes, boxConfigName;
    public int haveLeftTime, boxLeftCount;
    public String infoFailed;
    public int boxGiftType;

    /**
     * Posts the open-box request with no body; the reply code picks exactly one event to publish.
     */
    public void getBoxGift() {
        HttpUtils.postJsonObject(NetWorkInfo.open_box_new + "?PHPSESSID=" + AppData.sessionID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 0:
                            JSONObject data = response.getJSONObject("data");
                            boxTip = data.getString("tip");
                            boxGiftType = data.getInt("type");
                            boxConfigName = data.getString("configName");
                            // Remaining opens over the total. With canOpenNum 5 and times 2, the
                            // subtraction runs before the string joins and gives "3/5".
                            boxRewardTimes = data.getInt("canOpenNum") - data.getInt("times") + "/" + data.getInt("canOpenNum");
                            publishEventData("GETBOXGIFTOK");
                            break;
                        case 168:
                            publishEventData("BINDPHONE");
                            break;
                        case 261:   //宝箱机会用完
                            publishEventData("BOXLEFTOVER");
                            break;
                        case 262:   //宝箱开启冷却中
                            // The cooldown reply carries leftTime in data; it is stored before the
                            // event so listeners can show it.
                            haveLeftTime = response.getJSONObject("data").getInt("leftTime");
                            publishEventData("HAVELEFTTIME");
                            break;
                        default:
                            // Any other code takes the server's info text as the message.
                            infoFailed = response.getString("info");
                            publishEventData("FAILED_INFO");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Publishes BOXSTATEOK only when the code is 0, the user model's isgiftopen is 1 and at least
     * one open is left.
     */
    public void setBoxState() {
        RequestParams params = new RequestParams();
        params.put("uid", AppData.uid);
        HttpUtils.postJsonObject(NetWorkInfo.task_statu_url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // data is read before the code is checked, so a reply without data throws, is
                    // caught below and publishes nothing.
                    JSONObject data = response.getJSONObject("data");
                    switch (code) {
                        case 0:
                            // For example, maxNum 3 and times 3 give 0, and no event is sent.
                            boxLeftCount = data.getInt("maxNum") - data.getInt("times");
                            if (AppData.userModel.getIsgiftopen() == 1) {
                                if (boxLeftCount > 0) {
                                    publishEventData("BOXSTATEOK");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取榜单的列表信息
    public void getTopLineRankBang(String rankType) {
        // Sends the host's userId with the rank type, so mCurrentHoster must be set first.
        RequestParams bangParams = new RequestParams();
        bangParams.put("rankType", rankType);
        bangParams.put("uid", mCurrentHoster.userId);
        HttpUtils.postJsonObject(NetWorkInfo.post_getroomheadline + "?PHPSESSID=" + AppData.sessionID, bangParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 0:
                            // The whole response is parsed into a TopLineRankBean. This publishes
                            // the same ADDBANGHEAD event as the ten-entry case of toGetRankHttp.
                            mTopLineRankBean = JsonUtil.jsonToBean(response.toString(), TopLineRankBean.class);
                            mTopLineBanglist = mTopLineRankBean.getData();

                            publishEventData("ADDBANGHEAD");
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //分享获取礼物
    public void getShareGift(String way) {
        // The way string is passed on as is. No callback is given, so this manager publishes
        // nothing for it.
        NetServiceAPI.getShareGift2(null, way, null);
    }

    public void setLocation() {
        // Does nothing without location permission, so distance keeps its placeholder.
        if (PermissionUtil.checkLocation(MyApplication.getContext())) {
            locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Updates come at most every 30 min (30*60*1000 = 1,800,000 ms) or after 1000 m of
            // movement, and the listener acts only on the first one.
            provider = LocationManager.NETWORK_PROVIDER;
            //获取Location
            locationManager.requestLocationUpdates(provider, 30 * 60 * 1000, 1000, listenet);
        }
    }

    /**
     * Needs mCurrentHoster set. It sends the fix's coordinates and the host id, then joins the
     * reply's distance and unit (for example "3.2" and "km" give "3.2km") and publishes
     * MOREGETDISTANCESUCC. On error, distance keeps its earlier value.
     */
    public void getDistance(Location location) {
        String getDistanceUrl = NetWorkInfo.post_getdistance + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        params.put("anchorUid", mCurrentHoster.userId);
        NetServiceAPI.getDistance(MyApplication.getContext(), params, new NetCallback<DistanceInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<DistanceInfo> data) {
                DistanceInfo distanceInfo = data.getData();
                distance = distanceInfo.getDistance();
                distance = distance + distanceInfo.getUnit();
                publishEventData("MOREGETDISTANCESUCC");
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
            }
        });
    }

    /**
     * Created by timeToCall and cancelled in release.
     */
    public Timer timer;
    /**
     * Bound to the Looper of the thread that builds this manager, so each tick is delivered there
     * rather than on the Timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    publishEventData("100MILLISECOND");
                    break;
            }
        }
    };

    public void timeToCall() {
        timer = new Timer();
        // No initial delay and a 100 ms period, giving about ten 100MILLISECOND events per second.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // mHandler is read once into a local, so if release nulls it between the check and
                // the send, no NullPointerException follows.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 100);
    }

    /**
     * Resets fans from the host record's fansExp, so mCurrentHoster must be set.
     */
    public void setRankCount() {
        setFans(Integer.parseInt(mCurrentHoster.fansExp));
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    public int toMoreEven() {

        return 0;
    }

    /**
     * Stops the notify subscription, location updates and timer, then drops all listeners.
     */
    @Override
    public void release() {
        unRegisterToNodeJs();//注销nodejs

        if (locationManager != null) {
            locationManager.removeUpdates(listenet);
            locationManager = null;
        }
        if (timer != null) {
            timer.cancel();
            // purge removes the cancelled task from the timer's queue.
            timer.purge();
        }
        if (mHandler != null) {
            // With the handler nulled, a timer task that is still running skips its send.
            mHandler = null;
        }
        mListeners.clear();
    }

    /**
     * Converts the room's publicTime on every call, so mCurrentRoomInfo must be set.
     */
    public long getPlayTime() {
        return Test.getStandardDate(mCurrentRoomInfo.publicTime);
    }

    /**
     * fansExp and charmExp must be numeric strings, or parseInt throws.
     */
    public void setFansCharms() {
        setFans(Integer.parseInt(mCurrentHoster.fansExp));
        setCharms(Integer.parseInt(mCurrentHoster.charmExp));
        setPlayTime(Test.getStandardDate(mCurrentRoomInfo.publicTime));
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getCharms() {
        return charms;
    }

    public void setCharms(int charms) {
        this.charms = charms;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }


    /**
     * 获取更多功能
     */
    private void getMoreFunation() {
        // Uses the same request as requestGetMore, but publishes only the first Function whose
        // isMainFunc is 1 and then stops; if no entry has it, nothing is published.
        RequestParams rParams = new RequestParams();
        HttpUtils.getJsonFromObject(NetWorkInfo.get_more_url + "?PHPSESSID=" + AppData.sessionID, rParams, new NetCallback<List<Function>>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<List<Function>> data) {
                if (data.issucces()) {
                    List<Function> list;
                    list = data.getData();
                    for (Function f : list) {
                        if (f.isMainFunc == 1) {
                            publishEventData(f);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }
}
