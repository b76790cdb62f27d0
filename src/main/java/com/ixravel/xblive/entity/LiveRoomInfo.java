/*
 * Holds one live room's settings and state as public fields and carries them between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, nesting the activity and reward config as
 * Parcelables of their own. CREATOR is how the platform rebuilds an instance through that
 * constructor.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomInfo implements Parcelable {
    public String roomId;

    public String roomTitle;

    public int liveStatus;

    public String showStatus;

    public String announcement;

    public String roomRobotCount;

    public String poster;

    public String publicTime;

    public int useAccelarate;

    public int publishRoute;

    public int isOpenVideo;

    public SpecialActivity activity;

    public RewardConfig rewardConfig;

    public LiveRoomInfo() {
    }

    /**
     * Reads must match writeToParcel field for field: reading a String where an int was written,
     * or skipping one field, shifts every later value.
     */
    protected LiveRoomInfo(Parcel in) {
        roomId = in.readString();
        roomTitle = in.readString();
        liveStatus = in.readInt();
        showStatus = in.readString();
        announcement = in.readString();
        roomRobotCount = in.readString();
        poster = in.readString();
        publicTime = in.readString();
        useAccelarate = in.readInt();
        publishRoute = in.readInt();
        isOpenVideo = in.readInt();
        // Each nested object is read with its own class's loader so the platform can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        activity = in.readParcelable(SpecialActivity.class.getClassLoader());
        rewardConfig = in.readParcelable(RewardConfig.class.getClassLoader());
    }

    public static final Creator<LiveRoomInfo> CREATOR = new Creator<LiveRoomInfo>() {
        @Override
        public LiveRoomInfo createFromParcel(Parcel in) {
            return new LiveRoomInfo(in);
        }

        @Override
        public LiveRoomInfo[] newArray(int size) {
            return new LiveRoomInfo[size];
        }
    };

    @Override
    public String toString() {
        // The nested activity and rewardConfig objects are not included in this text.
        return "LiveRoomInfo [roomId=" + roomId + ", roomTitle=" + roomTitle + ", liveStatus=" + liveStatus
                + ", showStatus=" + showStatus + ", announcement=" + announcement + ", roomRobotCount="
                + roomRobotCount + ", poster=" + poster + ", publicTime="+  publicTime + ", useAccelarate="
                + useAccelarate + ", publishRoute=" + publishRoute +
                ", isOpenVideo=" + isOpenVideo + "]";
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors among the written fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomTitle);
        dest.writeInt(liveStatus);
        dest.writeString(showStatus);
        dest.writeString(announcement);
        dest.writeString(roomRobotCount);
        dest.writeString(poster);
        dest.writeString(publicTime);
        dest.writeInt(useAccelarate);
        dest.writeInt(publishRoute);
        dest.writeInt(isOpenVideo);
        dest.writeParcelable(activity, flags);
        dest.writeParcelable(rewardConfig, flags);
    }
}
