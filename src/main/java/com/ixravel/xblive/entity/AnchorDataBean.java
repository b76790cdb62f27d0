/*
 * Parcelable data holder for one user profile, with fan and focus counts, a fans flag, badges and
 * a nested list of the same type. The protected Parcel constructor and writeToParcel form a pair.
 * Parcel data carries no field names, so values are read back strictly in the order they were
 * written, and both sides must be changed together. CREATOR is the entry point Android uses to
 * rebuild instances, and it hands the Parcel to the protected constructor.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AnchorDataBean implements Parcelable {


    public UserLevelInfo levelInfo;
    public String nickName;
    public String shortName;
    public String birthday;
    public String signature;
    public String familyName;
    public String roomId;
    public String location;
    public String gender;
    public String avatar;
    public String publicTime;
    public String uid;


    public int fansCount;
    public int focusCount;
    public boolean isFans;


    public List<Badge> badge;

    public List<AnchorDataBean> anchorWorkData;

    public AnchorDataBean() {
    }


    protected AnchorDataBean(Parcel in) {
        nickName = in.readString();
        shortName = in.readString();
        birthday = in.readString();
        signature = in.readString();
        familyName = in.readString();
        roomId = in.readString();
        location = in.readString();
        gender = in.readString();
        avatar = in.readString();
        publicTime = in.readString();
        uid = in.readString();
        // createTypedArrayList expects the layout that writeTypedList produces, and a list written
        // as null comes back as null rather than empty.
        badge = in.createTypedArrayList(Badge.CREATOR);
        // This read is recursive: each nested AnchorDataBean is rebuilt through CREATOR with this
        // same constructor.
        anchorWorkData = in.createTypedArrayList(AnchorDataBean.CREATOR);
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        isFans = in.readByte() != 0;

        fansCount = in.readInt();
        focusCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(shortName);
        dest.writeString(birthday);
        dest.writeString(signature);
        dest.writeString(familyName);
        dest.writeString(roomId);
        dest.writeString(location);
        dest.writeString(gender);
        dest.writeString(avatar);
        dest.writeString(publicTime);
        dest.writeString(uid);


        // same order as the Parcel constructor reads
        dest.writeTypedList(badge);
        dest.writeTypedList(anchorWorkData);
        // Encodes true as 1 and false as 0 for the byte that the constructor reads back.
        dest.writeByte((byte) (isFans ? 1 : 0));
        dest.writeInt(fansCount);
        dest.writeInt(focusCount);
    }

    public static final Creator<AnchorDataBean> CREATOR = new Creator<AnchorDataBean>() {
        @Override
        public AnchorDataBean createFromParcel(Parcel in) {
            return new AnchorDataBean(in);
        }

        @Override
        public AnchorDataBean[] newArray(int size) {
            return new AnchorDataBean[size];
        }
    };
}
