/*
 * Tracks who is in the current live room and passes updates to its listeners through
 * publishEventData. A KEY_INITINFO bundle supplies user, room, host and roomId; LoginRoomData then
 * supplies the token and triggers the first audience fetch, so that order is needed for a valid
 * request. The socket events registered in init refresh the list again, some at once and some
 * after a short delay, until release unregisters them and cancels pending refreshes. Each
 * successful fetch replaces the audience list, which the lookup methods scan for levels, badges
 * and presence.
 */
package com.ixravel.xblive.manage;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.NodeJSManage;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GuardUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.NodeJSEvent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.audience.Audience;
import com.ixravel.xblive.entity.audience.Audiences;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.NodeJSPublishType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AudienceManage extends IManage{
    private static final String TAG = "AudienceManage";
    public ChatUser mCurrentUser;
    public LiveRoomInfo mCurrentRoomInfo;
    public RoomHoster mCurrentHoster;
    /**
     * Starts empty and is replaced as a whole by each successful fetch, so lookups see only the
     * last server result.
     */
    private List<Audience> audiences = new ArrayList<Audience>();
    private String token;
    private String roomId;

    /**
     * Bundles whose type is anything other than KEY_INITINFO are ignored. If LoginRoomData arrives
     * before the bundle, the first fetch is sent with a null roomId.
     */
    @Override
    public void onReceiveEvent(EventPublisher publisher, Object object) {
        System.out.println("AudienceManage onReceiveEvent");
        if (object  instanceof Bundle) {
            Bundle args = (Bundle) object;
            String event = args.getString("type");
            switch (event) {
                case "KEY_INITINFO":
                    mCurrentUser = args.getParcelable("KEY_USERINFO");
                    mCurrentRoomInfo = args.getParcelable("KEY_ROOMINFO");
                    mCurrentHoster = args.getParcelable("KEY_HOSTERINFO");
                    roomId = args.getString("roomId");
                    publishEventData(args);
                    break;
            }
        }else if(object instanceof LoginRoomData){
            this.token= ((LoginRoomData)object).getToken();
            publishEventData(object);
            getAudienceData(token,roomId);
        }
        if(object instanceof NodeJSEvent){
            NodeJSEvent event = (NodeJSEvent) object;
            switch (event.getType()) {
                // A user joining refreshes the host follow state and the list right away; admin
                // level-ups, kicks and leaves go through the delayed refresh instead.
                case onAddData:
                    if(mCurrentHoster !=null){
                        initAttente(mCurrentHoster.userId);
                    }
                    getAudienceData(token, roomId);
                    break;
                case onAdminLevelUp:
                    updataMessgae();
                    break;
                case onUserKick:
                    updataMessgae();
                    break;
                case onLeaveData:
                    updataMessgae();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each event schedules its own fetch 800 ms later, so several events in quick succession cause
     * several requests; release cancels any that are still waiting.
     */
    private void updataMessgae(){
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAudienceData(token, roomId);
            }
        }, 800);
    }

    @Override
    public void init() {
        NodeJSManage.getInstance().register(NodeJSPublishType.onAddData, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onLeaveData, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onAdminLevelUp, this);
        NodeJSManage.getInstance().register(NodeJSPublishType.onUserKick, this);
    }

    @Override
    public void release() {
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAddData, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onAdminLevelUp, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onLeaveData, this);
        NodeJSManage.getInstance().unRegister(NodeJSPublishType.onUserKick, this);
        // Listeners are dropped as well, so anything still in flight publishes to nobody after
        // release.
        mListeners.clear();
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns without a request for a null or empty roomId; only a response code of 1 is
     * published.
     */
    private void getGuards(String roomId){
        if(TextUtils.isEmpty(roomId)){
            return ;
        }
        String url = NetWorkInfo.room_url + roomId +"/getguarddatalist?PHPSESSID="+ AppData.sessionID;
        HttpUtils.getJsonFromObject(url, null, new NetCallback<GuardUser>() {
            @Override
            public void onSuccess(int code, ResultResponse<GuardUser> response) {
                if (response.getCode()==1){
                    publishEventData(response.getData());
                }
            }
            @Override
            public void onFailure(int code, Throwable arg1, JSONObject arg2) {}
        });
    }

    private void getAudienceData(String token, String roomId){
        RequestParams rp = new RequestParams();
        rp.put("nodejstoken",token);
        rp.put("roomId", roomId);
        // Asks the server for at most 500 users, so larger rooms are cut to that count in every
        // lookup below.
        rp.put("count", 500);
        HttpUtils.postJsonObject(NetWorkInfo.get_audiences_url +"?PHPSESSID="+ AppData.sessionID,rp,new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Audiences data = new Audiences();
                try {
                    data.initFromJson(response);
                    // On failure or a parse error the previous list stays in place; on success the
                    // whole Audiences object is published, not only the list.
                    if(data.isSuccess()&&audiences!=null){
                        audiences = data.getData().getUserList();
                        publishEventData(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Skips the request when the given id is the current user's own, and needs mCurrentUser set by
     * KEY_INITINFO first. This endpoint treats code 0 as success and publishes the Boolean result.
     */
    public void initAttente(String uid) {
        if(!uid.equals(mCurrentUser.getUserId())){
            String attentUrl = NetWorkInfo.is_attente_url+"?PHPSESSID="+AppData.sessionID;
            RequestParams rp = new RequestParams();
            rp.put("uid", uid);
            HttpUtils.getJSON(attentUrl, rp, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int code = response.getInt("code");
                        if(code==0){
                            JSONObject jsonObjectData = response.getJSONObject("data");
                            boolean isAttent = jsonObjectData.getBoolean("result");
                            Log.i("CQ", "isAttent:  " +"audience "+ isAttent);
                            publishEventData(isAttent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The callback is called only for a successful response; a failed request shows a toast and an
     * unsuccessful response produces no callback at all.
     */
    public void payAttention(String auid,final NetCallback<Boolean> back) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", auid);
        requestParams.put("roomId", roomId);
        HttpUtils.postJsonFromObject(NetWorkInfo.attente_user_url + "?PHPSESSID=" + AppData.sessionID, requestParams, new NetCallback<String>() {

            @Override
            public void onSuccess(int code, ResultResponse<String> response) {
                if(response.issucces()){
                    back.onSuccess(code, new ResultResponse<Boolean>(response.getCode(),response.issucces(),response.getInfo()));
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable, JSONObject jsonobject) {
                CustomToast.showToast("网络连接异常");
            }

        });
    }

    //获取徽章
    private void findToUserBadge(String auid,ToUser toUser){
        // Scans the whole list, so if the uid appears twice the last match supplies badge,
        // platform and group.
        if(audiences!=null){
            for (Audience aud : audiences) {
                if(aud.getUid().equals(auid)){
                    toUser.badge = aud.getUserdata().getBadge();
                    toUser.platform = aud.getUserdata().getPlatform();
                    toUser.group = aud.getUserdata().getGroup();
                }
            }

        }
    }

    public ToUser setToUserData(ChatUser clickUser){
        ToUser toUser = new ToUser();
        toUser.auid = clickUser.getUserId();
        toUser.uid = clickUser.getUserId();
        toUser.avatar =clickUser.getAvatar();
        toUser.guard =clickUser.getGuardLevel();
        // Levels of 1 or below become 1; for example 0 gives 1 and 5 stays 5.
        if(clickUser.level>1){
            toUser.level = clickUser.level;
        }else{
            toUser.level = 1;
        }
        toUser.manageType =clickUser.getManageType();
        toUser.nickName = clickUser.getNickName();
        toUser.vgroupid =clickUser.getRicherLevel();
        toUser.vip =clickUser.getVipLevel();
        toUser.isFamilyLeader = clickUser.isFamilyLeader;
        // The badge lookup matches on getUid, while auid and uid above come from getUserId.
        findToUserBadge(clickUser.getUid(),toUser);
        return toUser;
    }

    public boolean isAudienceOnLine(String uid){
        if (audiences != null) {
            // The host counts as online even when absent from the list; mCurrentHoster must be set
            // before this is called.
            if(uid.equals(mCurrentHoster.userId)){
                return true;
            }
            for (Audience aud : audiences) {
                if(aud.getUid().equals(uid)){
                    return true;
                }
            }
        }
        return false;
    }

    public void update(){
        getAudienceData(token, roomId);
    }

    //获取等级
    public int getLevel(String auid){
        // Returns 0 when the user is not in the last fetched list.
        for (Audience audience : audiences) {
            if(auid.equals(audience.getUserdata().getUserId())){
                return audience.getUserdata().getLevel();
            }
        }
        return 0;
    }

    public ChatUser getUserChat(String toUid){
        // Returns null when no audience entry has that user id.
        for (Audience audience : audiences) {
            if(toUid.equals(audience.getUserdata().getUserId())){
                System.out.println("audiences:"+audience.toString());
                return audience.getUserdata();
            }
        }
        return null;
    }

    // 计时器
    Handler mhandler = new Handler();
}
