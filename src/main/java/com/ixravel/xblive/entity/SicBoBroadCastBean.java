/*
 * Carries a type string and a content string across Android Parcel boundaries. The only
 * constructor reads them from a Parcel, so instances come through CREATOR, and no setters exist.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SicBoBroadCastBean implements Parcelable {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads type before content to match writeToParcel; reversing the order on either side would
     * swap the two values.
     */
    protected SicBoBroadCastBean(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the bean holds no file descriptors.
        return 0;
    }

    public static final Creator<SicBoBroadCastBean> CREATOR = new Creator<SicBoBroadCastBean>() {
        @Override
        public SicBoBroadCastBean createFromParcel(Parcel in) {
            return new SicBoBroadCastBean(in);
        }

        @Override
        public SicBoBroadCastBean[] newArray(int size) {
            return new SicBoBroadCastBean[size];
        }
    };
}
