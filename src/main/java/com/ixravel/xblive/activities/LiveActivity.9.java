package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播界面
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * Static count of robot audience members, decremented when a robot is kicked.
     */
    public static int robotCount = 0;

    public EditText et_anchor;
    private DrawableCenterRadioButton rb_live_chat;
    ViewPager vp_audience;
    private int currentItem;
    boolean isLogin = false;
    private LayoutInflater inflater;
    private List<ChatInfo> listRobot;
    /**
     * Static uid compared against clicked users to detect the host, and against AppData.uid to
     * detect whether the viewer is the host.
     */
    public static String userId;

    public LiveRoomInfo roomInfo;
    ChatUser currentUser;//当前用户
    ChatUser clickUser;
    public int rich_level;
    private LoginRoomData roomData;
    private MHandler mhandler;
    /**
     * Uids of robots this viewer has forbidden locally. Forbid adds to it and regain removes from
     * it.
     */
    List<String> forbidRobot;
    /**
     * When true, the viewer is forbidden and speak-to and private chat are refused with a toast.
     */
    public boolean forbid = false;
    public boolean isManager = false;
    /**
     * True for private-chat input and false for public chat. It is passed to ChatInputDialog.
     */
    public boolean quietly = false;
    NormalAudienceFrag normalFrag;
    ManagerAudienceFrag manageFrag;
    ChatInputDialog dialog;
    int hornType;
    CheckBox cbChatType;
    DisplayImageOptions options;

    /*
    点击用户显示用户窗口
     */
    public void showUserWindow(final String uid) {
        // Cleared on every open so that speak-to and private chat show the "loading" toast until
        // this dialog's own response arrives. The kick, forbid, regain and info views stay hidden
        // until onSuccess fills clickUser.
        clickUser = null;//每次点击重新获取
        final Dialog userDialog = new Dialog(this, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.user_operate_dialog, null);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
        final View view_speak_to = view.findViewById(R.id.view_speak_to);
        final View view_kick = view.findViewById(R.id.view_kick_user);
        final View view_forbid = view.findViewById(R.id.view_forbid_speak);
        final View view_regain = view.findViewById(R.id.view_regain_speak);
        final View view_siliao = view.findViewById(R.id.view_siliao);
        final View view_info = view.findViewById(R.id.view_check_info);
        final LinearLayout level_view = (LinearLayout) view.findViewById(R.id.user_level_view);
        final CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_user_img);
        final ImageView iv_vip = (ImageView) view.findViewById(R.id.iv_user_vip);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_user_nickname);
        final TextView tv_id = (TextView) view.findViewById(R.id.tv_user_id);
        // One LayoutParams instance is shared by every badge added to level_view, with zero
        // margins so the badges sit side by side.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The request is asynchronous and the dialog is shown at once, with only the progress bar,
        // until the response arrives.
        HttpUtils.getJSON(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/getuserdata?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // On a non-zero code nothing changes: the progress bar keeps spinning and no
                    // action views become visible.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        clickUser = (ChatUser) JsonUtil.jsonToBean(data.toString(), ChatUser.class);
                        // superManageType from the raw JSON overrides the parsed manage type.
                        // Value 1 is treated below as platform super manager.
                        clickUser.setManageType(data.getInt("superManageType"));
                        tv_id.setText("(" + uid + ")");
                        ImageLoader.getInstance().displayImage(MethodTools.initUrl(clickUser.getAvatar()), iv_head, MethodTools.options);
                        tv_name.setText(clickUser.getNickName());
                        iv_vip.setImageResource(MethodTools.getVipRes(clickUser.getVipLevel()));
                        boolean admin = false;
                        // Level 2 or above counts as admin. Only then is clickUser.level written
                        // from the JSON, and the admin badge depends on it.
                        if (data.getInt("level") >= 2) {
                            admin = true;
                            clickUser.level = data.getInt("level");
                        }
                        // Online status is checked against the normal audience list only.
                        if (!normalFrag.isOnLine(uid)) {
                            clickUser.onLine = 0;
                        }
                        pb.setVisibility(View.GONE);
                        view_info.setVisibility(View.VISIBLE);
                        // Permissions are decided by the first matching branch, in this order:
                        // super manager, family leader, host, room manager, then rich-level
                        // thresholds. Each privileged branch shows kick plus exactly one of forbid
                        // or regain, picked by the target's current forbid flag.
                        if (isLogin) {//已登录
                            if (!uid.equals(AppData.uid)) {//不是自己才有操作权限
                                view_speak_to.setVisibility(View.VISIBLE);
                                view_siliao.setVisibility(View.VISIBLE);
                                // Every privileged branch refuses a target whose manage type is 1,
                                // so a platform super manager never gets kick or forbid buttons.
                                if (currentUser.getManageType() == 1 && clickUser.getManageType() != 1) {//超管,操作对象不是平台超管
                                    view_kick.setVisibility(View.VISIBLE);//都可以踢人
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (currentUser.isFamilyLeader == 1 && clickUser.getManageType() != 1) {//家族长
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (userId.equals(AppData.uid) && clickUser.isFamilyLeader == 0&&clickUser.getManageType()==0) {//主播
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else if (isManager && !uid.equals(userId) && clickUser.getManageType() != 1 && clickUser.isFamilyLeader == 0 && clickUser.level < 2) {//管理员，对方不是超管、家族长且不是管理员
                                    view_kick.setVisibility(View.VISIBLE);
                                    if (clickUser.getIsForbid() == 1) {//可禁言、恢复
                                        view_regain.setVisibility(View.VISIBLE);
                                    } else {
                                        view_forbid.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Example: if forbidLevelLimit were 10 and forbidLevelInterval
                                    // 3, a viewer at rich level 12 could forbid a target at level
                                    // 9 (12 - 9 = 3) but not one at level 10 (difference 2).
                                    if (rich_level >= AppData.richerConfig.forbidLevelLimit && (rich_level - clickUser.getRicherLevel()) >= AppData.richerConfig.forbidLevelInterval) {//富豪等级达到限制且高出足够等级才有禁言权限
                                        if (clickUser.getIsForbid() == 1) {
                                            view_regain.setVisibility(View.VISIBLE);
                                        } else {
                                            view_forbid.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Kick has its own limit and interval, separate from forbid,
                                    // so a viewer can get forbid without kick or kick without
                                    // forbid.
                                    if (rich_level >= AppData.richerConfig.kickLevelLimit && (rich_level - clickUser.getRicherLevel()) >= AppData.richerConfig.kickLevelInterval) {
                                        view_kick.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {//未登录时点击对话、私聊会跳转到登录
                            view_speak_to.setVisibility(View.VISIBLE);
                            view_siliao.setVisibility(View.VISIBLE);
                        }
                        // The host's profile shows host, anchor-level and rich-level badges.
                        // Anyone else shows rich-level, guard and manage badges.
                        if (uid.equals(userId)) {
                            final ImageView host_icon = new ImageView(LiveActivity.this);
                            host_icon.setImageResource(R.drawable.host);
                            host_icon.setLayoutParams(layoutParams);
                            level_view.addView(host_icon);
                            final ImageView iv_anchor = new ImageView(LiveActivity.this);
                            iv_anchor.setImageResource(MethodTools.getAnchorRes(clickUser.getAnchorLevel()));
                            iv_anchor.setLayoutParams(layoutParams);
                            level_view.addView(iv_anchor);
                            final ImageView iv_richer = new ImageView(LiveActivity.this);
                            iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
                            iv_richer.setLayoutParams(layoutParams);
                            level_view.addView(iv_richer);
                        } else {
                            final ImageView iv_richer = new ImageView(LiveActivity.this);
                            iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
                            iv_richer.setLayoutParams(layoutParams);
                            level_view.addView(iv_richer);
                            final ImageView iv_guard = new ImageView(LiveActivity.this);
                            iv_guard.setImageResource(MethodTools.getGuardRes("" + clickUser.getGuardLevel()));
                            iv_guard.setLayoutParams(layoutParams);
                            level_view.addView(iv_guard);
                            // iv_manage is always added, but it has no image when the target is
                            // neither super manager nor admin.
                            final ImageView iv_manage = new ImageView(LiveActivity.this);
                            if (clickUser.getManageType() == 1) {
                                iv_manage.setImageResource(R.drawable.chaoguan);
                            } else if (admin) {
                                // The drawable is looked up by name, for example level 3 gives
                                // "admin3". A resource must exist for every admin level the server
                                // can return.
                                iv_manage.setImageResource(MethodTools.getResource("admin" + clickUser.level));
                            }
                            iv_manage.setLayoutParams(layoutParams);
                            level_view.addView(iv_manage);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

        view_speak_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: login first, then whether the profile has loaded, then the
                // viewer's own forbid state.
                if (!isLogin) {
                    jumpToLogin();
                } else if (clickUser == null) {
                    new MyToast(LiveActivity.this, "信息获取中，请稍后再试").show();
                } else if (forbid) {
                    new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                } else {
                    userDialog.dismiss();
                    setToUserData(uid);
                    // Switching to the chat tab and unchecking cbChatType puts input in public
                    // mode, matching quietly = false passed to the dialog.
                    rb_live_chat.setChecked(true);
                    cbChatType.setChecked(false);
                    quietly = false;
                    et_anchor.setText(setEditTextTag());
                    // Moves the cursor past the prefilled tag so typed text follows it.
                    et_anchor.setSelection(et_anchor.getText().length());
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
            }
        });
        view_siliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin) {
                    jumpToLogin();
                } else if (!userId.equals(AppData.uid) && rich_level < AppData.richerConfig.privateChatLevelLimit) {
                    new DialogTools(LiveActivity.this).displayMessage(AppData.richerConfig.privateChatLevelName + "以下禁止私聊");
                } else if (clickUser == null) {
                    new MyToast(LiveActivity.this, "信息获取中，请稍后再试").show();
                } else if (forbid) {
                    new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                } else {
                    userDialog.dismiss();
                    setToUserData(uid);
                    rb_live_chat.setChecked(true);
                    // setChecked(true) on a box that is already checked fires no change listener,
                    // so setChatEnable() is called directly to get the same effect.
                    if (!cbChatType.isChecked()) {
                        cbChatType.setChecked(true);
                    } else {
                        setChatEnable();
                    }
                    quietly = true;
                    et_anchor.setText(setEditTextTag());
                    et_anchor.setSelection(et_anchor.getText().length());
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
            }
        });

        /*
        禁言操作
         */
        view_forbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send duplicate requests. It is
                // re-enabled only on a server rejection or a JSON-body failure. On success the
                // dialog closes.
                view_forbid.setClickable(false);
                // Uids starting with "robot" are handled locally without a request. A what = 4
                // message goes to mhandler and the uid is recorded in forbidRobot.
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("forbid");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());
                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(info);
                            mhandler.sendMessage(sendmsg);
                            forbidRobot.add(uid);
                            new MyToast(LiveActivity.this, "该用户已被您禁止发言").show();
                            clickUser.setIsForbid(1);
                            userDialog.dismiss();
                            return;
                        }
                    }
                    // The robot is not in listRobot any more. The dialog closes, so the disabled
                    // button is discarded with it.
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                // The room token from roomData and the session id go in the body, and the session
                // id also goes in the query string.
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                params.put("isForbid", 1);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您禁止发言").show();
                                clickUser.setIsForbid(1);
                                userDialog.dismiss();
                            } else {
                                // On rejection the message is taken from "info" inside the JSON
                                // string in "data" when that string is non-empty, otherwise from
                                // the top-level "info".
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_forbid.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_forbid.setClickable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
            }
        });
        view_regain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_regain.setClickable(false);
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("unbid");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());
                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(info);
                            mhandler.sendMessage(sendmsg);
                            clickUser.setIsForbid(0);
                            // List.remove(Object) drops only the first matching entry from
                            // forbidRobot.
                            forbidRobot.remove(uid);
                            new MyToast(LiveActivity.this, "该用户已被您恢复发言").show();
                            userDialog.dismiss();
                            return;
                        }
                    }
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                params.put("isForbid", 0);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/forbidtalk?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您恢复发言").show();
                                clickUser.setIsForbid(0);
                                userDialog.dismiss();
                            } else {
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_regain.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_regain.setClickable(true);
                    }
                });
            }
        });
        view_kick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_kick.setClickable(false);
                if (uid.startsWith("robot")) {
                    for (ChatInfo info : listRobot) {//在列表中搜索该机器人
                        if (info.getUid().equals(uid)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType("kick");
                            chatInfo.setUser(clickUser);
                            chatInfo.setManager(getCurrentUser());

                            Message sendmsg = new Message();
                            sendmsg.what = 4;
                            sendmsg.obj = JsonUtil.objectToJson(info);
                            mhandler.sendMessage(sendmsg);
                            // A kicked robot is removed from the count, from the normal audience
                            // list and from listRobot, so it no longer appears anywhere.
                            robotCount--;
                            normalFrag.leaveAudience(info.getUser());
                            // The return right after listRobot.remove(info) is required;
                            // continuing the for-each after removing from the list would throw
                            // ConcurrentModificationException.
                            listRobot.remove(info);
                            new MyToast(LiveActivity.this, "该用户已被您踢出房间").show();
                            userDialog.dismiss();
                            // Refreshes only when the audience tab (currentItem 2) is showing the
                            // normal audience page (pager item 2). Robots appear only in that
                            // list.
                            if (currentItem == 2) {
                                if (vp_audience.getCurrentItem() == 2) {
                                    normalFrag.refresh();
                                }
                            }
                            return;
                        }
                    }
                    new MyToast(LiveActivity.this, "该对象不在线或者不在本房间内").show();
                    userDialog.dismiss();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                params.put("token", roomData.getToken());
                params.put("PHPSESSID", AppData.sessionID);
                HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.room_action_url + roomInfo.roomId + "/kickuser?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                new MyToast(LiveActivity.this, "该用户已被您踢出房间").show();
                                userDialog.dismiss();
                                // A server kick also refreshes the manager page (pager item 1),
                                // since the target may be listed there.
                                if (currentItem == 2) {
                                    if (vp_audience.getCurrentItem() == 2) {
                                        normalFrag.refresh();
                                    } else if (vp_audience.getCurrentItem() == 1) {
                                        manageFrag.refresh();
                                    }
                                }
                            } else {
                                String errorString = response.getString("data");
                                if (TextUtils.isEmpty(errorString)) {
                                    new MyToast(LiveActivity.this, response.getString("info")).show();
                                } else {
                                    new MyToast(LiveActivity.this, new JSONObject(errorString).getString("info")).show();
                                }
                                view_kick.setClickable(true);
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        view_kick.setClickable(true);
                    }
                });
            }
        });
        /*
        查看用户信息操作
         */
        view_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view_info is made visible only after the profile loads, so clickUser is set when
                // robot_name is read.
                Intent i = new Intent(LiveActivity.this, PersonalActivity.class);
                i.putExtra("uid", uid);
                if (uid.equals(userId)) {
                    // "oneself" is set when the clicked uid is the room's userId.
                    i.putExtra("oneself", true);
                }
                if (uid.startsWith("robot")) {
                    i.putExtra("robot_name", clickUser.getNickName());
                }
                startActivity(i);
                userDialog.dismiss();
            }
        });
        // All listeners are attached before the dialog is shown. The dialog appears immediately
        // while the profile is still loading.
        userDialog.setContentView(view);
        userDialog.show();
    }

}
