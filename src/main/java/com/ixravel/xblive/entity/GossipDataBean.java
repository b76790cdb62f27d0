/*
 * A chat message model that fills itself from a JSONObject in initFromJson. It takes the text from
 * "context" and the user from the JSON string under "oper_userdata", which JsonUtil turns into a
 * ChatUser.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.tools.JsonUtil;

import org.json.JSONObject;

public class GossipDataBean extends JSONModel {
    private boolean SendFromMe;
    private ToUser toUser;
    private ChatUser userdata;
    private String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }

    public ToUser getToUser() {
        return toUser;
    }

    public void setToUser(ToUser toUser) {
        this.toUser = toUser;

    }

    public boolean isSendFromMe() {
        return SendFromMe;
    }

    public void setSendFromMe(boolean sendFromMe) {
        SendFromMe = sendFromMe;
    }

    @Override
    public void initFromJson(JSONObject data) throws Exception {
        context = data.optString("context");
        userdata = JsonUtil.jsonToBean(data.optString("oper_userdata"), ChatUser.class);
    }
    
}
