/*
 * User profile bean nested in several notices: OnLeaveData parses it from an embedded JSON string
 * with JsonUtil.json2b, and Buyvip, Guard and GameFace each hold one. It gathers ids, display
 * data, level fields, role flags and two nested beans for the group and car info. Every level
 * except vipLevel is text, and toString prints all seventeen fields.
 */
package com.ixravel.xblive.entity.notify;

public class UserdataBean {

    /**
     * accountId, uid and userId are three separate fields, none derived from another; callers must
     * read the one their source filled.
     */
    private String accountId;
    private String name;

    private String uid;

    /**
     * isFamilyLeader:"1" 是否是家族长
     */
    private String userId;

    /**
     * group : {"identity":"","groupName":"","groupId":"","groupIdentity":0,"isStudent":0}
     */
    private String isFamilyLeader;
    private GroupBean group;

    private String avatar;
    private String nickName;
    /**
     * Level values are text here, unlike vipLevel, so ordering them needs parsing first; "10"
     * sorts before "9" as a string.
     */
    private String richerLevel;

    private String anchorLevel;
    private String manageType;
    /**
     * Flags such as isForbid and manageType are strings; no mapping to booleans or enums happens
     * here.
     */
    private String isForbid;
    private String level;
    private String platform;
    /**
     * Nested bean, null when unset; toString then prints null for it, as for group.
     */
    private CarInfoBean carInfo;

    private String guardLevel;
    /**
     * The one int field: it reads 0 until set, which cannot be told apart from a real level of 0.
     */
    private int vipLevel;

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsFamilyLeader() {
        return this.isFamilyLeader;
    }

    public void setIsFamilyLeader(String isFamilyLeader) {
        this.isFamilyLeader = isFamilyLeader;
    }

    public GroupBean getGroup() {
        return this.group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(String guardLevel) {
        this.guardLevel = guardLevel;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public String getIsForbid() {
        return isForbid;
    }

    public void setIsForbid(String isForbid) {
        this.isForbid = isForbid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    @Override
    public String toString() {
        // String concatenation calls String.valueOf on each field, so null fields and nested beans
        // print as null or via their own toString without throwing.
        return "UserdataBean [accountId=" + accountId + ", name=" + name
                + ", uid=" + uid + ", userId=" + userId + ", isFamilyLeader="
                + isFamilyLeader + ", group=" + group + ", avatar=" + avatar
                + ", guardLevel=" + guardLevel + ", nickName=" + nickName
                + ", richerLevel=" + richerLevel + ", vipLevel=" + vipLevel
                + ", anchorLevel=" + anchorLevel + ", manageType="
                + manageType + ", isForbid=" + isForbid + ", level=" + level
                + ", platform=" + platform + ", carInfo=" + carInfo + "]";
    }
}
