/*
 * Parcelable group membership record holding three Strings and then two ints, written and read in
 * that order; Group2 reuses this layout.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable {
    public String groupId;
    public String groupName;
    public String identity;
    public int groupIdentity;
    public int isStudent;

    public Group() {
    }

    /**
     * Reads positionally, so swapping the groupIdentity and isStudent reads would silently
     * exchange their values, since both are ints.
     */
    protected Group(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        identity = in.readString();
        groupIdentity = in.readInt();
        isStudent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(identity);
        dest.writeInt(groupIdentity);
        dest.writeInt(isStudent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain Group, so subclasses such as Group2 declare their own CREATOR.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
