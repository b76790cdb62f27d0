/*
 * Holds a player's uid and nickname strings; SicBoPlayerBetInfo extends it to add bet fields.
 */
package com.ixravel.xblive.entity;

public class SicBoPlayerBase {
    private String uid;
    private String nickName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
