/*
 * Holds one user row with id, uid, nickname, avatar and richer level strings, plus a selection
 * flag.
 */
package com.ixravel.xblive.entity;

public class RoomManagerBean {
    /**
     * Public and without accessors, unlike the private fields. It starts false and is assigned
     * directly, so list code can toggle it without a setter.
     */
    public boolean isSelected;
    private String id;
    private String uid;
    private String nickName;
    private String avatar;
    private String richerLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }
}
