/*
 * Holds two ints for the current room, a forbid value and a guard level, and carries them through
 * a Parcel. writeToParcel writes forbid and then guardLevel, and the Parcel constructor reads them
 * back in that same order.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentRoomAddtion implements Parcelable {

    /**
     * forbid : 1
     * guardLevel : 2
     */

    private int forbid;
    private int guardLevel;

    public int getForbid() {
        return forbid;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forbid);
        dest.writeInt(this.guardLevel);
    }

    /**
     * This is the only constructor, so in the shown code instances come from CREATOR reading a
     * Parcel.
     */
    protected CurrentRoomAddtion(Parcel in) {
        this.forbid = in.readInt();
        this.guardLevel = in.readInt();
    }

    public static final Creator<CurrentRoomAddtion> CREATOR = new Creator<CurrentRoomAddtion>() {
        @Override
        public CurrentRoomAddtion createFromParcel(Parcel source) {
            return new CurrentRoomAddtion(source);
        }

        @Override
        public CurrentRoomAddtion[] newArray(int size) {
            return new CurrentRoomAddtion[size];
        }
    };
}
