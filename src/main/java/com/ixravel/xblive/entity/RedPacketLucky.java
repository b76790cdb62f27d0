/*
 * Describes one red packet: its sender, count, total cash, type, room scope, message, time and how
 * many remain, with plain accessors. It is Parcelable, so the Parcel constructor and writeToParcel
 * must move the same fourteen fields in the same order. CREATOR is how the platform rebuilds an
 * instance.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketLucky implements Parcelable {
    private String id;
    private String uid;
    private int num;
    private int doomNum;
    private int sumCash;
    private int redType;
    private int isOnlyRoom;
    private String redContent;
    /**
     * An int, so it is written and read with writeInt and readInt; changing it to long means
     * changing both methods together.
     */
    private int createTime;
    private String roomId;
    /**
     * Stored separately from num; nothing here keeps it at or below num.
     */
    private int leftNum;
    private String nickName;
    private String avatar;
    private int countTime;

    /**
     * All ints start at 0 and all Strings at null until they are set.
     */
    public RedPacketLucky() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, six Strings and eight ints interleaved. A
     * new field must go in at the same position in both places, or every later field shifts.
     */
    protected RedPacketLucky(Parcel in) {
        id = in.readString();
        uid = in.readString();
        num = in.readInt();
        doomNum = in.readInt();
        sumCash = in.readInt();
        redType = in.readInt();
        isOnlyRoom = in.readInt();
        redContent = in.readString();
        createTime = in.readInt();
        roomId = in.readString();
        leftNum = in.readInt();
        nickName = in.readString();
        avatar = in.readString();
        countTime = in.readInt();
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<RedPacketLucky> CREATOR = new Creator<RedPacketLucky>() {
        @Override
        public RedPacketLucky createFromParcel(Parcel in) {
            return new RedPacketLucky(in);
        }

        @Override
        public RedPacketLucky[] newArray(int size) {
            return new RedPacketLucky[size];
        }
    };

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDoomNum() {
        return doomNum;
    }

    public void setDoomNum(int doomNum) {
        this.doomNum = doomNum;
    }

    public int getSumCash() {
        return sumCash;
    }

    public void setSumCash(int sumCash) {
        this.sumCash = sumCash;
    }

    public int getRedType() {
        return redType;
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public int getIsOnlyRoom() {
        return isOnlyRoom;
    }

    public void setIsOnlyRoom(int isOnlyRoom) {
        this.isOnlyRoom = isOnlyRoom;
    }

    public String getRedContent() {
        return redContent;
    }

    public void setRedContent(String redContent) {
        this.redContent = redContent;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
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

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    @Override
    public int describeContents() {
        // 0 means no special contents; every written field is a String or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeInt(num);
        dest.writeInt(doomNum);
        dest.writeInt(sumCash);
        dest.writeInt(redType);
        dest.writeInt(isOnlyRoom);
        dest.writeString(redContent);
        // Must stay writeInt to match the readInt in the constructor.
        dest.writeInt(createTime);
        dest.writeString(roomId);
        dest.writeInt(leftNum);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(countTime);
    }
}
