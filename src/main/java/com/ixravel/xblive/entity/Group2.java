/*
 * Subclass of Group that adds no fields and reuses Group's parcel layout; its own CREATOR makes
 * unparcelling yield Group2 rather than Group.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;

public class Group2 extends Group {

    public Group2() {
    }

    protected Group2(Parcel in) {
        super(in);
    }

    public static final Creator<Group2> CREATOR = new Creator<Group2>() {
        @Override
        public Group2 createFromParcel(Parcel in) {
            return new Group2(in);
        }

        @Override
        public Group2[] newArray(int size) {
            return new Group2[size];
        }
    };
}
