/*
 * Request bean for sending a red packet, with every value kept as a String. The six-argument
 * constructor fills everything except roomId, which must be set separately with setRoomId; the
 * no-argument constructor leaves every field null.
 */
package com.ixravel.xblive.entity;

public class SendRedPacketKey {
    public SendRedPacketKey() {


    }

    /**
     * Argument order differs from field order: sumCash comes before num here, and redType before
     * doomNum.
     */
    public SendRedPacketKey(String sumCash, String num, String redType, String doomNum, String isOnlyRoom, String redContent) {
        this.sumCash = sumCash;
        this.num = num;
        this.redType = redType;
        this.doomNum = doomNum;
        this.isOnlyRoom = isOnlyRoom;
        this.redContent = redContent;
    }

    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSumCash() {
        return sumCash;
    }

    public void setSumCash(String sumCash) {
        this.sumCash = sumCash;
    }

    public String getDoomNum() {
        return doomNum;
    }

    public void setDoomNum(String doomNum) {
        this.doomNum = doomNum;
    }

    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public String getIsOnlyRoom() {
        return isOnlyRoom;
    }

    public void setIsOnlyRoom(String isOnlyRoom) {
        this.isOnlyRoom = isOnlyRoom;
    }

    public String getRedContent() {
        return redContent;
    }

    public void setRedContent(String redContent) {
        this.redContent = redContent;
    }

    //红包个数
    private String num;
    /**
     * sumCash, doomNum and redType are plain Strings too, so any numeric check on them happens
     * outside this bean.
     */
    private String sumCash;
    private String doomNum;
    private String redType;
    //	是否关闭全站广播（否：0	是：1
    private String isOnlyRoom;
    //鸿包内容
    private String redContent;
}
