/*
 * Holds the ChatUser in userdata, a content string and a hostName string; every field is a plain
 * getter and setter pair with no validation, so any of them can be null when read.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

public class Subbroadcast {
    private ChatUser userdata;
    private String content;
    private String hostName;

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
