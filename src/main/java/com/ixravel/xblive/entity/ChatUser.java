/*
 * Parcelable, cloneable record of one chat participant: ids, names, avatar, several level and
 * status fields, an optional CarInfo and Group, and a badge list. The protected Parcel constructor
 * and writeToParcel must keep one identical field order, because Parcel data carries no field
 * names. Nested CarInfo and Group objects go through readParcelable and writeParcelable with their
 * own class loaders. guardLevel is stored as a string but read and written as an int through its
 * accessors. clone gives a shallow copy via Object.clone.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ChatUser implements Parcelable, Cloneable {

    /**
     * Leaves onLine at its initializer value of 1 and every other field at its Java default.
     */
    public ChatUser() {

    }

    /**
     * Reads values in the exact sequence writeToParcel writes them, so reordering either side
     * shifts every later field into the wrong slot.
     */
    protected ChatUser(Parcel in) {
        userId = in.readString();
        uid = in.readString();
        name = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        vipLevel = in.readInt();
        anchorLevel = in.readString();
        richerLevel = in.readInt();
        isForbid = in.readInt();
        guardLevel = in.readString();
        // Passing CarInfo's class loader lets readParcelable resolve the nested type's CREATOR,
        // and a null written by writeParcelable reads back as null.
        carInfo = in.readParcelable(CarInfo.class.getClassLoader());
        group = in.readParcelable(Group.class.getClassLoader());
        manageType = in.readInt();
        platform = in.readString();
        newLevel = in.readInt();
        oldLevel = in.readInt();
        isAnchor = in.readByte() != 0;
        // A badge list written as null is rebuilt as null, not as an empty list.
        badge = in.createTypedArrayList(Badge.CREATOR);
        // Replaces the default of 1 with whatever value was parcelled.
        onLine = in.readInt();
        level = in.readInt();
        isRepeat = in.readInt();
        isFamilyLeader = in.readInt();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * userId and uid are separate string fields, and both are parcelled.
     */
    private String                    userId
    ,nickName;
    private String                    uid;

    private String                    name;

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /**
     * guardLevel is held as a string, even though its getter and setter use int.
     */
    private String                    avatar, platform, anchorLevel, guardLevel;

    /**
     * These fields are public, so code can change them without going through any accessor.
     */
    public int level, isFamilyLeader, isRepeat;
    private int isForbid, newLevel, oldLevel;
    private Group group;
    private int vipLevel, richerLevel, manageType;
    private CarInfo                   carInfo;
    private boolean                   isAnchor;
    private List<Badge>               badge;
    /**
     * Starts at 1 for objects built with the no-arg constructor, and the parcel path replaces it.
     */
    public int                        onLine = 1;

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


    /**
     * A null or empty string gives 0. Otherwise the stored text is parsed, so "3" returns 3, and
     * text that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    public int getGuardLevel() {
        return TextUtils.isEmpty(guardLevel) ? 0 : Integer.parseInt(guardLevel);
    }

    /**
     * Stores the decimal text of the int, so setGuardLevel(5) followed by getGuardLevel() returns
     * 5.
     */
    public void setGuardLevel(int guardLevel) {
        this.guardLevel = String.valueOf(guardLevel);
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

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Lists every field for logging, and nested carInfo, group and badge print through their
        // own toString.
        return "ChatUser [userId=" + userId
                + ", uid=" + uid + ", name=" + name
                + ", nickName=" + nickName + ", avatar="
                + avatar + ", vipLevel=" + vipLevel + ", anchorLevel="
                + anchorLevel + ", richerLevel=" + richerLevel + ", isForbid="
                + isForbid + ", guardLevel=" + guardLevel + ", carInfo="
                + carInfo + ", group=" + group + ", manageType=" + manageType + ", platform=" + platform
                + ", newLevel=" + newLevel + ", oldLevel=" + oldLevel + ", isAnchor=" + isAnchor
                + ", badge=" + badge + ", onLine=" + onLine + ", level=" + level + ", isRepeat=" + isRepeat + ", isFamilyLeader=" + isFamilyLeader + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(vipLevel);
        dest.writeString(anchorLevel);
        dest.writeInt(richerLevel);
        dest.writeInt(isForbid);
        dest.writeString(guardLevel);
        // Writes the nested object with its class name so readParcelable in the constructor can
        // rebuild it, and the flags pass through unchanged.
        dest.writeParcelable(carInfo, flags);
        dest.writeParcelable(group, flags);
        dest.writeInt(manageType);
        dest.writeString(platform);
        dest.writeInt(newLevel);
        dest.writeInt(oldLevel);
        // Writes true as 1 and false as 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isAnchor ? 1 : 0));
        dest.writeTypedList(badge);
        dest.writeInt(onLine);
        dest.writeInt(level);
        dest.writeInt(isRepeat);
        dest.writeInt(isFamilyLeader);
    }

    /**
     * Android calls createFromParcel to rebuild a ChatUser, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    /**
     * Object.clone copies field values only, so the clone shares the same CarInfo, Group and badge
     * list objects with the original. Because it stays protected, it can be called only from this
     * package and from subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
