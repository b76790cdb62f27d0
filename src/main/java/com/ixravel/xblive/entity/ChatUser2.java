/*
 * Holds one chat user's profile, levels, mute state, vehicle, group and badges, and moves it
 * between Android components as a Parcelable. Callers fill it through setters after the no-arg
 * constructor, or it is rebuilt from a Parcel. writeToParcel and the Parcel constructor handle the
 * same fields in the same fixed order, and CREATOR links the two. Guard level is stored as a
 * string but read and written as an int. clone gives a shallow copy that shares the nested objects
 * and the badge list.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 聊天用户实体类2
 */
public class ChatUser2 implements Parcelable ,Cloneable{

    private String userId;
    private String uid;
    private String name;
    private String nickName;
    private String avatar;//用户头像
    private int vipLevel;//用户vip等级
    private String anchorLevel;//主播等级
    private int richerLevel;//财富等级 （普通用户）
    private int isForbid;//0:正常；1禁言
    /**
     * Stored as text, but the accessors read and write it only as an int; the Parcel carries the
     * raw string.
     */
    private String guardLevel;//0-3游客、初级守护贵族、中级守护贵族、高级守护贵族
    private CarInfo carInfo;
    private Group2 group;
    private int manageType;
    private String platform;//设备平台
    private int newLevel;
    private int oldLevel;
    private boolean isAnchor;
    private List<Badge> badge;//徽章

    /**
     * A new instance starts at 1; the Parcel constructor overwrites it with the value that was
     * sent.
     */
    public int onLine = 1;

    public int level;//0-3游客、初级守护贵族、中级守护贵族、高级守护贵族

    public int isRepeat;//说明在家族排行榜中
    public int isFamilyLeader;//判断是否是家族长 0不是，1是

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVipLevel() {
        return vipLevel;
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

    public int getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(int richerLevel) {
        this.richerLevel = richerLevel;
    }

    public int getIsForbid() {
        return isForbid;
    }

    public void setIsForbid(int isForbid) {
        this.isForbid = isForbid;
    }

    //0-3游客、初级守护贵族、中级守护贵族、高级守护贵族
    public int getGuardLevel() {
        // A null or empty string reads as 0, so an unset user counts as the lowest level. "2"
        // gives 2, and any non-numeric text makes Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(guardLevel) ? 0 : Integer.parseInt(guardLevel);
    }

    public void setGuardLevel(int gLevel) {
        // Stores the decimal form, so setGuardLevel(3) leaves "3" and getGuardLevel then returns
        // 3.
        this.guardLevel = String.valueOf(gLevel);
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(int newLevel) {
        this.newLevel = newLevel;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public int getManageType() {
        return manageType;
    }

    public void setManageType(int manageType) {
        this.manageType = manageType;
    }

    public List<Badge> getBadge() {
        return badge;
    }

    public void setBadge(List<Badge> badge) {
        this.badge = badge;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getIsFamilyLeader() {
        return isFamilyLeader;
    }

    public void setIsFamilyLeader(int isFamilyLeader) {
        this.isFamilyLeader = isFamilyLeader;
    }

    public Group2 getGroup() {
        return group;
    }

    public void setGroup(Group2 group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Prints guardLevel as its stored string and nested objects through their own toString.
        return "ChatUser [userId=" + userId + ", uid=" + uid + ", name=" + name
                + ", nickName=" + nickName + ", avatar=" + avatar
                + ", vipLevel=" + vipLevel + ", anchorLevel=" + anchorLevel
                + ", richerLevel=" + richerLevel + ", isForbid=" + isForbid
                + ", guardLevel=" + guardLevel + ", carInfo=" + carInfo
                + ", group=" + group + ", manageType=" + manageType
                + ", platform=" + platform + ", newLevel=" + newLevel
                + ", oldLevel=" + oldLevel + ", isAnchor=" + isAnchor
                + ", badge=" + badge + ", onLine=" + onLine + ", level="
                + level + ", isRepeat=" + isRepeat + ", isFamilyLeader="
                + isFamilyLeader + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads the same fields in
        // the same sequence, so adding, removing or moving a field in one place must be matched in
        // the other, or every later value is misread.
        dest.writeString(this.userId);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeInt(this.vipLevel);
        dest.writeString(this.anchorLevel);
        dest.writeInt(this.richerLevel);
        dest.writeInt(this.isForbid);
        dest.writeString(this.guardLevel);
        // writeParcelable records the object's class before its contents so the reader can rebuild
        // it; a null carInfo or group goes out as null and comes back as null.
        dest.writeParcelable(this.carInfo, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeInt(this.manageType);
        dest.writeString(this.platform);
        dest.writeInt(this.newLevel);
        dest.writeInt(this.oldLevel);
        // The boolean is sent as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isAnchor ? 1 : 0));
        // A null badge list is written as a count of -1 and comes back from createTypedArrayList
        // as null, not as an empty list.
        dest.writeTypedList(this.badge);
        dest.writeInt(this.onLine);
        dest.writeInt(this.level);
        dest.writeInt(this.isRepeat);
        dest.writeInt(this.isFamilyLeader);

    }

    /**
     * Leaves every field at its default except onLine, which its initializer sets to 1.
     */
    public ChatUser2() {
    }

    protected ChatUser2(Parcel in) {
        this.userId = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.vipLevel = in.readInt();
        this.anchorLevel = in.readString();
        this.richerLevel = in.readInt();
        this.isForbid = in.readInt();
        this.guardLevel = in.readString();
        // The class loader lets readParcelable find the class named in the stream.
        this.carInfo = in.readParcelable(CarInfo.class.getClassLoader());
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.manageType = in.readInt();
        this.platform = in.readString();
        this.newLevel = in.readInt();
        this.oldLevel = in.readInt();
        this.isAnchor = in.readByte() != 0;
        // Badge.CREATOR rebuilds each element in the order writeTypedList wrote them.
        this.badge = in.createTypedArrayList(Badge.CREATOR);
        this.onLine = in.readInt();
        this.level = in.readInt();
        this.isRepeat = in.readInt();
        this.isFamilyLeader = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild ChatUser2 objects and arrays from a
     * Parcel.
     */
    public static final Creator<ChatUser2> CREATOR = new Creator<ChatUser2>() {
        @Override
        public ChatUser2 createFromParcel(Parcel source) {
            return new ChatUser2(source);
        }

        @Override
        public ChatUser2[] newArray(int size) {
            return new ChatUser2[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field one to one, so the copy shares carInfo, group and the
        // badge list with the original. A change to that list or to those objects made through one
        // is seen through the other.
        return super.clone();
    }
}
