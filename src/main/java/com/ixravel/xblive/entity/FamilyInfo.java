/*
 * Carries one shortName string and makes it Parcelable: writeToParcel writes that single string
 * and the Parcel constructor reads it back, so both sides must change together if fields are
 * added. CREATOR is the static factory the framework uses to rebuild instances and arrays.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyInfo implements Parcelable {
    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public FamilyInfo() {
    }

    protected FamilyInfo(Parcel in) {
        shortName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel in) {
            return new FamilyInfo(in);
        }

        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
        }
    };
}
