/*
 * Holds one world broadcast as a plain data object: a user, cash, type, room id, host name, red
 * type, an animation time, an isOnlyRoom string and a content string. Every field is set through
 * its own setter except content, which setContent builds from the other fields at the moment it is
 * called, so it must be called after they are filled.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

/**
 * 世界广播
 */

public class Worldbroadcast {
    private ChatUser userdata;
    private String cash;

    /**
     * 种类
     */
    private int type;
    private String roomId;

    private String hostName;

    private String redType;

    private int countTime;//送礼广播动画执行时间

    private String isOnlyRoom;


    /**
     * 内容
     */
    private String content;

    /**
     * Returns whatever setContent last built, so it goes stale if any field changes afterwards.
     */
    public String getContent() {
        return content;
    }

    /**
     * Appends the fields in a fixed order, with userdata in its string form and null fields as the
     * text null; for example, host name A, type 1, count time 0 and all else null gives
     * nullA1nullnullnullnull0.
     */
    public void setContent(String content) {
        // 参数不使用，内容由各字段拼接而成
        this.content=this.userdata+this.hostName+this.type+this.cash+this.roomId+this.redType+this.isOnlyRoom+this.countTime;
    }

    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public String getIsOnlyRoom() {
        return isOnlyRoom;
    }

    public void setIsOnlyRoom(String isOnlyRoom) {
        this.isOnlyRoom = isOnlyRoom;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }

    public String getHostName() {
        // Maps a null host name to an empty string here only; setContent reads the field directly.
        return hostName==null?"":hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
