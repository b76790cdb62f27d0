/*
 * Holds a gift id, name, gift number and config name, and is Parcelable so it can be passed
 * between Android components.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopLineButton implements Parcelable {
    private int giftId;
    private String name;
    private int giftNum;
    private String configName;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Needed alongside the Parcel constructor so that code can build an empty instance and fill it
     * through the setters.
     */
    public TopLineButton() {
    }

    /**
     * Reads giftId, name, giftNum and configName in the exact order that writeToParcel writes
     * them. Parcel data is positional, so reordering either side mislabels the values.
     */
    protected TopLineButton(Parcel in) {
        giftId = in.readInt();
        name = in.readString();
        giftNum = in.readInt();
        configName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftId);
        dest.writeString(name);
        dest.writeInt(giftNum);
        dest.writeString(configName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<TopLineButton> CREATOR = new Creator<TopLineButton>() {
        @Override
        public TopLineButton createFromParcel(Parcel in) {
            return new TopLineButton(in);
        }

        @Override
        public TopLineButton[] newArray(int size) {
            return new TopLineButton[size];
        }
    };
}
