/*
 * Drives a popup card for a user picked in a live room, fetching that user's data, follow status
 * and fan/follow counts and passing them to the IUserView. Once the user data arrives,
 * getToUserState picks a UserState from who is looking and who was clicked, and that state
 * controls which actions show. Kick, mute, unmute, manager-level and follow requests go out
 * through HttpUtils, and their callbacks update the cached clickUser, show toasts or notify the
 * view. The clickUser and displayState fields are filled only after getToUserData succeeds, and
 * onClick and tabClick read them afterwards.
 */
package com.ixravel.xblive.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.userdatastate.AnchorToOtherState;
import com.ixravel.xblive.entity.userdatastate.ManagerToOtherState;
import com.ixravel.xblive.entity.userdatastate.MyselfState;
import com.ixravel.xblive.entity.userdatastate.OtherState;
import com.ixravel.xblive.entity.userdatastate.OtherToAnchorState;
import com.ixravel.xblive.entity.userdatastate.SuperManagerState;
import com.ixravel.xblive.entity.userdatastate.UserState;
import com.ixravel.xblive.interfaces.IUserView;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IUserViewImpl {

    /**
     * Receives every result from this class: view data, counts, follow status and manager updates.
     */
    private IUserView iUserView;
    /**
     * Null until getToUserData gets a successful reply; tabClick checks for null before using it.
     */
    private UserState displayState;

    private String uid;
    private String roomId;
    private RoomHoster roomHoster;
    /**
     * Cached copy of the clicked user from getuserdata; forbid, regain and setManager write their
     * new flag or level back into it, so later toggles start from the new value.
     */
    private ChatUser clickUser;
    private ChatUser currentUser;
    private String token;

    private RedbagDirectionDialog mRedbagDirectionDialog;
    /**
     * Stores all request context before calling init, because the three startup requests read uid,
     * roomId and the session ID to build their URLs and parameters.
     */
    public IUserViewImpl(IUserView iUserView,String uid,ChatUser current,RoomHoster mRoom,String roomId,String token) {
          this.iUserView = iUserView;
          this.uid = uid;
          this.currentUser = current;
          this.roomId = roomId;
          this.token = token;
          this.roomHoster = mRoom;
          init();
    }

    public IUserViewImpl(IUserView iUserView) {
        this.iUserView = iUserView;
        init();
    }

    /**
     * Starts three separate requests (user data, counts, follow status); each reports back to
     * iUserView through its own callback.
     */
    private void init() {
        getToUserData();
        getFansCount(uid);
        initAttente(uid);
    }

    private void initAttente(String uid) {
       // The session ID travels in the query string, and the clicked uid goes in the request
       // parameters.
       String url = NetWorkInfo.is_attente_url+"?PHPSESSID="+ AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        Log.i("CQ","initAttente    "+uid);
        HttpUtils.getJSON(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                // The view is told the follow state only when code is 0; any other code leaves it
                // unchanged.
                if(code == 0){
                    JSONObject jsonObject = response.getJSONObject("data");
                    boolean result = jsonObject.getBoolean("result");
                    iUserView.updateAttente(result);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getToUserData() {
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        // The room ID is part of the URL path; the reply is parsed into a ChatUser by NetCallback.
        HttpUtils.getJsonFromObject(NetWorkInfo.room_action_url + roomId + "/getuserdata?PHPSESSID=" + AppData.sessionID,params,new NetCallback<ChatUser>(){
            @Override
            public void onSuccess(int statusCode, ResultResponse<ChatUser> data) {
                if(data.issucces()){
                    clickUser = data.getData();
                    // The state depends on both the viewer and the clicked user, so it can be
                    // chosen only after the reply arrives.
                    displayState = getToUserState(currentUser,clickUser);
                    // The state receives the clicked user's mute flag under "forbid" and its level
                    // under "manager".
                    Map<String,Integer> map = new HashMap<String,Integer>();
                    map.put("forbid",clickUser.getIsForbid());
                    map.put("manager",clickUser.level);
                    displayState.Update(map);
                    if(displayState != null) {
                        displayState.display();
                    }
                    iUserView.initViewData(clickUser);
                } else {
                    // Both a failed request and an unsuccessful reply call initViewData with null.
                    iUserView.initViewData(null);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                iUserView.initViewData(null);
            }
        });
    }

    /**
     * Lifts a mute by posting isForbid 0 to the room's forbidtalk endpoint, the same endpoint that
     * forbid uses with 1.
     */
    private void regain() {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("PHPSESSID", AppData.sessionID);
        params.put("isForbid", 0);
        HttpUtils.postJsonObject(NetWorkInfo.room_action_url + roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                       // Keeping the cached flag in step means the next tap on the mute button
                       // sends forbid instead of regain.
                       clickUser.setIsForbid(0);
                        // Shows a fixed success toast.
                        CustomToast.showToast("\u6062\u590d\u6210\u529f");
                    } else {
                        // This branch reads its error text from "info", as forbid and kickroom do.
                        String errorString = response.getString("info");
                        if(!TextUtils.isEmpty(errorString)) {
                            CustomToast.showToast(errorString);
                        }
                    }
                } catch (JSONException e) { }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {}
        });
    }

    private void getFansCount(String uid) {
        // The uid is part of the URL path and type is fixed at 1; no body parameters are sent.
        String url = NetWorkInfo.user_info_url+uid+"?PHPSESSID="+AppData.sessionID+"&type="+1;
        RequestParams params = new RequestParams();
        HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        int focuscount = jsonObject.getInt("focuscount");
                        int fanscount = jsonObject.getInt("fanscount");
                        iUserView.fansAnttCount(fanscount,focuscount);
                    } else {
                        // A non-zero code and a failed request both report 0 fans and 0 follows; a
                        // malformed reply reports nothing.
                        iUserView.fansAnttCount(0,0);
                    }
                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                iUserView.fansAnttCount(0,0);
            }
        });
    }

    /**
     * Checks run in order and the first match wins. A viewer who clicks themselves gets
     * MyselfState even if they host the room. The host gets SuperManagerState when manageType is
     * above 0 and AnchorToOtherState otherwise. Clicking the host gives OtherToAnchorState.
     * Example: a viewer with level 2 and manageType 0 who clicks someone else, not the host, gets
     * ManagerToOtherState; with level 1 they get OtherState.
     */
    public UserState getToUserState(ChatUser current, ChatUser clickUser) {
        if (current.getUserId().equals(clickUser.getUserId())) {
            return new MyselfState(iUserView);
        }
        else if(roomHoster.userId.equals(current.getUserId())) {
            return (current.getManageType() > 0) ? new SuperManagerState(iUserView) : new AnchorToOtherState(iUserView);
        }
        else if (roomHoster.userId.equals(clickUser.getUserId())) {
            return new OtherToAnchorState(iUserView);
        }
        else if (current.level > 1 || current.getManageType() > 0) {
            return new ManagerToOtherState(iUserView);
        }
        else {
            return new OtherState(iUserView);
        }
    }

    /**
     * Sends uid, token and session ID in the body, and the session ID again in the query string.
     */
    public void kickroom() {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("PHPSESSID", AppData.sessionID);
        HttpUtils.postJsonObject(NetWorkInfo.room_action_url + roomId + "/kickuser?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        CustomToast.showToast("\u8e22\u4eba\u6210\u529f");
                    } else {
                        // On a non-zero code, the server's "info" text is shown as it is.
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) { }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    /**
     * On code 0 this shows a toast and marks the user as followed; other codes and failures change
     * nothing.
     */
    public void payAttention() {
        String url = NetWorkInfo.attente_user_url;
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("roomId", roomId);
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if(code == 0) {
                        CustomToast.showToast("\u5173\u6ce8\u6210\u529f");
                        iUserView.updateAttente(true);
                    }
                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike payAttention, success only updates the view and shows no toast.
     */
    public void cancelAttention() {
        String url = NetWorkInfo.cancel_attente_url;
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("roomId", roomId);
        HttpUtils.postJsonObject(url + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if(code == 0) {
                        iUserView.updateAttente(false);
                    }
                } catch (JSONException e) {
                     e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void tosaySomebody() {
    }

    /**
     * Mutes the clicked user in this room; the token is sent with the request, as kickroom and
     * regain also do.
     */
    private void forbid() {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("PHPSESSID", AppData.sessionID);
        params.put("isForbid", 1);
        HttpUtils.postJsonObject(NetWorkInfo.room_action_url + roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Setting the flag to 1 makes the next mute tap call regain, and tabClick
                        // then passes the new flag to the state.
                        clickUser.setIsForbid(1);
                        CustomToast.showToast("\u7981\u8a00\u6210\u529f");
                    } else {
                        CustomToast.showToast(response.getString("info"));
                    }
                } catch (JSONException e) { }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    /**
     * The level is final so the callback can store it into clickUser once the server accepts it.
     */
    private void setManager(final int level) {
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("roomId",roomId);
        params.put("token",token);
        params.put("level",level);
        HttpUtils.postJsonFromObject(NetWorkInfo.post_setmanager + "?PHPSESSID=" + AppData.sessionID, params, new NetCallback<String>(){
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                System.out.println(data.toString());
                if (data.issucces()) {
                    clickUser.setLevel(level);
                    // Tells the view that the manager level changed, using the key "Manager".
                    iUserView.update("Manager");
                } else {
                    CustomToast.showToast("" + data.getInfo());
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    /**
     * The dialog is built once with the first context passed in and reused afterwards; show is
     * skipped while it is already on screen.
     */
    public void openRedBagDialog(Context context) {
        if (mRedbagDirectionDialog == null || !mRedbagDirectionDialog.isShowing()) {
            if (mRedbagDirectionDialog == null) {
                mRedbagDirectionDialog = new RedbagDirectionDialog(context);
            }
            mRedbagDirectionDialog.show();
        }
    }

    /**
     * The map is rebuilt from clickUser on every tap so the state sees mute or level changes made
     * since the dialog opened.
     */
    public void tabClick(Context context, View v) {
        if(displayState != null) {
            Map<String,Integer> map = new HashMap<String,Integer>();
            map.put("forbid",clickUser.getIsForbid());
            map.put("manager",clickUser.level);
            displayState.Update(map);
            displayState.tabOnclick(context,v);
        }
    }

    /**
     * Dispatches the popup buttons, and each decision reads the cached clickUser.
     */
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.uwd_pop_rickroom:
                kickroom();
                break;
            // Worked values: level 1 or 3 sends 2, and level 2 sends 1.
            case R.id.uwd_pop_setmanage:
                // toggles between level 2 and level 1
                int setLevel = clickUser.level != 2 ? 2 : 1;
                setManager(setLevel);
                break;
            // Worked values: level 1 or 2 sends 3, and level 3 sends 1.
            case R.id.uwd_pop_unmanage:
                // toggles between level 3 and level 1
                int unsetLevel = clickUser.level != 3 ? 3 : 1;
                setManager(unsetLevel);
                break;
            // A mute flag of 1 sends regain and a flag of 0 sends forbid; any other value sends
            // neither.
            case R.id.uwd_pop_gad:
                if (clickUser.getIsForbid() == 1) {
                    regain();
                }
                if (clickUser.getIsForbid() == 0) {
                    forbid();
                }
                break;
        }
    }
}
