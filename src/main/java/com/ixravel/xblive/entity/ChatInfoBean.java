/*
 * JSONModel subclass that fills a ChatUser and a ChatDataBean from two keys of a JSON object. It
 * passes each key's string value to JsonUtil.jsonToBean.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.tools.JsonUtil;

import org.json.JSONObject;

public class ChatInfoBean extends JSONModel {
    private ChatDataBean chatdata;
    private ChatUser                  userdata;

    public ChatDataBean getChatdata() {
        return chatdata;
    }

    public void setChatdata(ChatDataBean chatdata) {
        this.chatdata = chatdata;
    }

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }

    @Override
    public void initFromJson(JSONObject data) throws Exception {
        // optString turns a nested object into its JSON text, which jsonToBean then maps. A
        // missing key yields an empty string instead of throwing.
        userdata = JsonUtil.jsonToBean(data.optString("userdata"), ChatUser.class);
        // The ChatDataBean is built through jsonToBean, not through its own initFromJson.
        chatdata = JsonUtil.jsonToBean(data.optString("chatdata"), ChatDataBean.class);
    }

    @Override
    public String toString() {
        return "ChatInfoBean{" +
                "chatdata=" + chatdata +
                ", userdata=" + userdata +
                '}';
    }
}
