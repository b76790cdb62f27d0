/*
 * One entry in a fan ranking: the fan's uid, nickname, avatar, wealth level and amount, carried
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, and CREATOR rebuilds entries from a Parcel.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 粉丝榜单
 */

public class FansRinkingBean implements Parcelable {
    public String richerLevel;
    /**
     * A long, sent with writeLong and read with readLong so all 64 bits survive and later fields
     * stay aligned.
     */
    public long amount;
    public String uid;
    public String avatar; //头像
    public String nickName;

    /**
     * Public no-arg constructor for building entries directly; strings start null and amount
     * starts at 0.
     */
    public FansRinkingBean() {
    }

    protected FansRinkingBean(Parcel in) {
        richerLevel = in.readString();
        amount = in.readLong();
        uid = in.readString();
        avatar = in.readString();
        nickName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(richerLevel);
        dest.writeLong(amount);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nickName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FansRinkingBean> CREATOR = new Creator<FansRinkingBean>() {
        @Override
        public FansRinkingBean createFromParcel(Parcel in) {
            return new FansRinkingBean(in);
        }

        @Override
        public FansRinkingBean[] newArray(int size) {
            return new FansRinkingBean[size];
        }
    };
}
