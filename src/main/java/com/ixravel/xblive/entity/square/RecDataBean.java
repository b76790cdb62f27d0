/*
 * Record for one entry of SquareInfo.recData. String fields identify and describe the user and
 * room: uid, roomId, nickName, avatar, poster, title, city, location, familyShortName and game.
 * Int fields hold cash, headline, isOpenVideo, liveStatus, onlineNum and rType, and checked is the
 * one boolean. Every field has a plain getter and setter, and nothing is converted or checked.
 */
package com.ixravel.xblive.entity.square;

public class RecDataBean {
    private String uid;
    private String roomId;
    private String nickName;
    private String avatar;
    private String poster;
    private String title;
    private String city;
    private String location;
    private String familyShortName;
    private String game;
    /**
     * cash is an int here, unlike the String totals kept in RedBagListBean and RecommendIncome.
     */
    private int cash;
    private int headline;
    /**
     * An int, not a boolean, so its getter is getIsOpenVideo rather than isOpenVideo.
     */
    private int isOpenVideo;
    private int liveStatus;
    private int onlineNum;
    /**
     * JavaBeans naming derives the property RType from getRType, because two leading capitals are
     * kept as they are, so tools that match properties to field names find no rType.
     */
    private int rType;
    /**
     * Read through isChecked and false by default.
     */
    private boolean checked;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFamilyShortName() {
        return familyShortName;
    }

    public void setFamilyShortName(String familyShortName) {
        this.familyShortName = familyShortName;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getHeadline() {
        return headline;
    }

    public void setHeadline(int headline) {
        this.headline = headline;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public void setIsOpenVideo(int isOpenVideo) {
        this.isOpenVideo = isOpenVideo;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
