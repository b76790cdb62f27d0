/*
 * Serializable holder for one host's profile and room data. Each private field has a getter and a
 * setter that return or assign it unchanged, with no checks, defaults or derived values. Several
 * counts and levels are kept as Strings while flags and statuses are ints, and any field not set
 * stays null or 0.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;

public class LiveUser implements Serializable {
    private String uid;// 用户id

    /**
     * Shared by two accessor pairs, getRoomid/setRoomid and getRoomId/setRoomId, so a value set
     * through either pair is returned by both.
     */
    private String roomId;// 房间号

    /**
     * An int, unlike the String level fields below; this class gives no meaning to particular
     * values.
     */
    private int liveStatus;//主播状态

    private String nickName;//主播昵称

    private String title;//标题

    private String familtShortName;//所属家族

    private String location;// 位置

    private String anchorLevel;// 主播等级

    private String poster;// 房间背景图

    private String avatar;// 头像

    private String distance;// 距离

    /**
     * Kept as a String, as are the level, fan and follow counts, so callers must parse them before
     * doing any arithmetic.
     */
    private String onlineNum; // 在线人数

    private int fansLevel;// 粉丝等级

    /**
     * Stored as given: nothing here limits it to 1 or 0, so any other int passes through the
     * setter unchanged.
     */
    private int headline;// 是否上头条 1 表示上 0 表示否

    private String vipLevel;// 贵族等级

    private String richerLevel;// 财富等级

    /**
     * Kept as text; no date parsing happens in this class.
     */
    private String publicTime;// 公告时间

    private String fanscount;//粉丝数量

    private String focuscount;//关注数量

    private String signature;//个性签名

    private int gender;

    /**
     * Same 1/0 convention as headline, also unchecked by setQixi.
     */
    private int qixi;// 上七夕活动 1 表示上 0 表示否

    /**
     * Same unchecked 1/0 convention as headline and qixi.
     */
    private int bobing;// 上博饼活动 1 表示上 0 表示否

    private int isOpenVideo;//是否开放视频

    private int rType;//标识

    private String city;//城市

    private String small_poster;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the same field as getRoomId; either spelling may be used.
     */
    public String getRoomid() {
        return roomId;
    }

    public void setRoomid(String roomid) {
        this.roomId = roomid;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFamiltShortName() {
        return familtShortName;
    }

    public void setFamiltShortName(String familtShortName) {
        this.familtShortName = familtShortName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    /**
     * Reads the same roomId field as getRoomid above.
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * Overwrites the value that getRoomid also returns.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getHeadline() {
        return headline;
    }

    public void setHeadline(int headline) {
        this.headline = headline;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }

    /**
     * Returns the raw String; an absent count stays null rather than 0.
     */
    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public String getFocuscount() {
        return focuscount;
    }

    public void setFocuscount(String focuscount) {
        this.focuscount = focuscount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getQixi() {
        return qixi;
    }

    public void setQixi(int qixi) {
        this.qixi = qixi;
    }

    /**
     * Returns small_poster exactly as stored; it is separate from poster, and neither falls back
     * to the other.
     */
    public String getSmall_poster() {
        return small_poster;
    }

    public void setSmall_poster(String small_poster) {
        this.small_poster = small_poster;
    }

    public int getBobing() {
        return bobing;
    }

    public void setBobing(int bobing) {
        this.bobing = bobing;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public void setIsOpenVideo(int isOpenVideo) {
        this.isOpenVideo = isOpenVideo;
    }

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
