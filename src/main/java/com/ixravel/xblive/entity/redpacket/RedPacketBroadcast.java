/*
 * Carries one red packet grab notice for the public chat screen: the grabbing user, the sender,
 * the amount, the best luck coins and the room id. It has no logic of its own, so every field
 * stays null until its setter is called, and amounts are kept as strings exactly as supplied.
 */
package com.ixravel.xblive.entity.redpacket;

import com.ixravel.xblive.entity.ChatUser;

/**
 *  抢红包  公屏通知
 */

public class RedPacketBroadcast {

    //用户信息
    private ChatUser userdata;
    //礼包发送者信息
    private ChatUser senderdata;
    //红包金额
    private String cash;
    //手气最佳金币
    private String luckyNum;
    //直播间ID
    private String roomId;


    public ChatUser getSenderdata() {
        return senderdata;
    }

    public void setSenderdata(ChatUser senderdata) {
        this.senderdata = senderdata;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getLuckyNum() {
        return luckyNum;
    }

    public void setLuckyNum(String luckyNum) {
        this.luckyNum = luckyNum;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ChatUser getUserdata() {
        return userdata;
    }

    public void setUserdata(ChatUser userdata) {
        this.userdata = userdata;
    }
}
