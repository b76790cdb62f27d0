/*
 * Mutable bean for one user entry. It holds the uid, avatar, nickname, several level values, user
 * data and status values, all as strings behind getters and setters.
 */
package com.ixravel.xblive.entity;

public class AttentionModel {

    private String uid;
    private String avatar;
    /**
     * All level fields are strings, so callers that compare levels numerically must parse them
     * first.
     */
    private String vipLevel;
    private String anchorLevel;
    private String richerLevel;
    private String fansLevel;
    private String nickName;
    /**
     * userData is an opaque string here, and nothing in this class parses it.
     */
    private String userData;
    private String liveStatus;
    /**
     * Held as a string rather than a boolean, so its meaning depends on the values the data source
     * supplies.
     */
    private String focus;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }

    public String getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(String fansLevel) {
        this.fansLevel = fansLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }


    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
