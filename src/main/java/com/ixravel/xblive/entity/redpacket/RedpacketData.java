/*
 * Holds nine String fields and an int countTime and lets Android pass the object through a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order. The two sequences must stay in step, because a
 * Parcel carries no field names and a mismatch silently shifts values between fields. NextRed
 * extends this class without adding anything.
 */
package com.ixravel.xblive.entity.redpacket;

import android.os.Parcel;
import android.os.Parcelable;

public class RedpacketData implements Parcelable {
    private String id;
    private String uid;
    private String nickName;
    private String avatar;
    private String redType;
    private String redContent;
    private String sumCash;
    private String leftNum;
    private String doomNum;
    private int countTime;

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

    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public String getRedContent() {
        return redContent;
    }

    public void setRedContent(String redContent) {
        this.redContent = redContent;
    }

    public String getSumCash() {
        return sumCash;
    }

    public void setSumCash(String sumCash) {
        this.sumCash = sumCash;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public String getDoomNum() {
        return doomNum;
    }

    public void setDoomNum(String doomNum) {
        this.doomNum = doomNum;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit default one; the
     * setters fill the fields afterwards.
     */
    public RedpacketData() {
    }

    /**
     * Reads in the order writeToParcel wrote: nine strings from id to doomNum, then countTime as
     * an int. A new field must be added at the same position here and in writeToParcel.
     */
    protected RedpacketData(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        redType = in.readString();
        redContent = in.readString();
        sumCash = in.readString();
        leftNum = in.readString();
        doomNum = in.readString();
        countTime = in.readInt();
    }

    /**
     * flags goes unused since every field is a String or an int; writeString accepts null and
     * readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(redType);
        dest.writeString(redContent);
        dest.writeString(sumCash);
        dest.writeString(leftNum);
        dest.writeString(doomNum);
        dest.writeInt(countTime);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<RedpacketData> CREATOR = new Creator<RedpacketData>() {
        @Override
        public RedpacketData createFromParcel(Parcel in) {
            return new RedpacketData(in);
        }

        @Override
        public RedpacketData[] newArray(int size) {
            return new RedpacketData[size];
        }
    };
}
