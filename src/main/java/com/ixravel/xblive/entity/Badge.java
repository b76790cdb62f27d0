/*
 * Holds a single public configName string and makes it Parcelable; the Parcel constructor and
 * writeToParcel each handle just that one string, and CREATOR lets the framework rebuild single
 * instances and arrays.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Badge implements Parcelable {
    public String configName;

    public Badge() {
    }

    protected Badge(Parcel in) {
        configName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
