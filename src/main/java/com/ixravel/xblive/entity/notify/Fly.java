/*
 * Pairs a ChatUser in userdata with a content string; both are plain fields with a getter and
 * setter and no checks.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

public class Fly {
    private ChatUser userdata;
    private String content;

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
}
