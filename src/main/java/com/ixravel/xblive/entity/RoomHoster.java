/*
 * Parcelable profile of a room's host user: ids, name, coin and cash, avatar, gender, location,
 * experience and level values for VIP, anchor, richer, charm and fans, a manage type and a nested
 * FamilyInfo. Almost every value is a String; only vipLevel is an int. The Parcel constructor
 * reads back exactly the sequence writeToParcel writes, which is not the order the fields are
 * declared in, and CREATOR ties the two together for Android.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomHoster implements Parcelable {
    public RoomHoster(){}
    public String manageType;
    /**
     * Starts as an empty string for beans made with the no-argument constructor; a parcel written
     * with a null userId reads back null, not empty.
     */
    public String userId="";
    public String accountId;
    public String name;
    public String coin;
    public String cash;
    public String avatar;
    public String gender;
    public String location;
    public String vipExp;
    public String anchorExp;
    public String richerExp;
    public String charmExp;
    public int vipLevel;
    public String anchorLevel;
    public String richerLevel;
    public String charmLevel;

    public String anchorLevelHigher;

    public String anchorLevelLower;

    public String richerLevelHigher;

    public String richerLevelLower;
    public String fansExp;

    public String fansLevel;

    public String fansNextExp;

    public String fansNextNeedExp;



    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or moving one
     * read without the matching write shifts every later value into the wrong field. manageType
     * comes after the fans values here even though it is declared first.
     */
    public RoomHoster(Parcel parcel){
        userId=parcel.readString();
        accountId=parcel.readString();
        name=parcel.readString();
        coin=parcel.readString();
        cash=parcel.readString();
        avatar=parcel.readString();
        gender=parcel.readString();
        location=parcel.readString();
        vipExp=parcel.readString();
        anchorExp=parcel.readString();
        richerExp=parcel.readString();
        charmExp=parcel.readString();
        // The only int in the sequence: changing vipLevel's type means changing this readInt and
        // the matching writeInt together.
        vipLevel=parcel.readInt();
        anchorLevel=parcel.readString();
        richerLevel=parcel.readString();
        charmLevel=parcel.readString();
        anchorLevelHigher=parcel.readString();
        anchorLevelLower=parcel.readString();
        richerLevelHigher=parcel.readString();
        richerLevelLower=parcel.readString();
        fansExp=parcel.readString();
        fansLevel=parcel.readString();
        fansNextExp=parcel.readString();
        fansNextNeedExp=parcel.readString();
        manageType=parcel.readString();
        // FamilyInfo is read with its own class loader so the nested parcelable's CREATOR can be
        // found; a null written by writeToParcel comes back null.
        familyInfo=parcel.readParcelable(FamilyInfo.class.getClassLoader());
    }
    @Override
    public String toString() {
        return "RoomHoster [userId=" + userId + ", accountId=" + accountId + ", name=" +
                name + ", coin=" + coin + ", cash=" + cash + ", avatar=" + avatar + ", gender=" + gender
                + ", location=" + location + ", vipExp=" + vipExp + ", anchorExp=" + anchorExp + ", richerExp=" + richerExp
                + ", charmExp=" + charmExp + ", vipLevel=" +
                vipLevel + ", anchorLevel=" + anchorLevel + ", richerLevel=" + richerLevel + ", charmLevel="
                + charmLevel + ", anchorLevelHigher=" + anchorLevelHigher + ", anchorLevelLower="
                + anchorLevelLower + ", richerLevelHigher=" + richerLevelHigher + ", richerLevelLower="
                + richerLevelLower + ", fansExp=" + fansExp + ", fansLevel=" + fansLevel + ", fansNextExp="
                + fansNextExp + ", fansNextNeedExp=" + fansNextNeedExp + ", manageType=" + manageType + "]";
    }

    public static final Creator<RoomHoster> CREATOR = new Creator<RoomHoster>() {
        @Override
        public RoomHoster createFromParcel(Parcel in) {
            return new RoomHoster(in);
        }

        @Override
        public RoomHoster[] newArray(int size) {
            return new RoomHoster[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public FamilyInfo familyInfo;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(accountId);
        parcel.writeString(name);
        parcel.writeString(coin);
        parcel.writeString(cash);
        parcel.writeString(avatar);
        parcel.writeString(gender);
        parcel.writeString(location);
        parcel.writeString(vipExp);
        parcel.writeString(anchorExp);
        parcel.writeString(richerExp);
        parcel.writeString(charmExp);
        parcel.writeInt(vipLevel);
        parcel.writeString(anchorLevel);
        parcel.writeString(richerLevel);
        parcel.writeString(charmLevel);
        parcel.writeString(anchorLevelHigher);
        parcel.writeString(anchorLevelLower);
        parcel.writeString(richerLevelHigher);
        parcel.writeString(richerLevelLower);
        parcel.writeString(fansExp);
        parcel.writeString(fansLevel);
        parcel.writeString(fansNextExp);
        parcel.writeString(fansNextNeedExp);
        parcel.writeString(manageType);
        parcel.writeParcelable(familyInfo,i);
    }

}
