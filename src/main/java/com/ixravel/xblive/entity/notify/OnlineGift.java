/*
 * Pairs a ChatUser in userdata with a count held as a String, which callers must parse before
 * comparing or adding it.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

public class OnlineGift {
    private ChatUser userdata;
    private String count;

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
