/*
 * Carries a DataBean holding roomName, roomToken, publishUrl and rtmpLiveUrl strings, and lets
 * both levels travel through an Android Parcel. The outer writeToParcel hands the nested bean to
 * writeParcelable, which records its class and calls DataBean.writeToParcel. The outer Parcel
 * constructor reads it back with readParcelable, which finds DataBean.CREATOR. Inside DataBean the
 * four strings are written and read in the same order.
 */
package com.ixravel.xblive.entity.square;

import android.os.Parcel;
import android.os.Parcelable;

public class MicrophoneConfigureBean implements Parcelable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public MicrophoneConfigureBean() {
    }

    /**
     * readParcelable needs a class loader that can find DataBean; a null data written by
     * writeParcelable comes back as null.
     */
    protected MicrophoneConfigureBean(Parcel in) {
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Passes flags on to the nested bean unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MicrophoneConfigureBean> CREATOR = new Creator<MicrophoneConfigureBean>() {
        @Override
        public MicrophoneConfigureBean createFromParcel(Parcel in) {
            return new MicrophoneConfigureBean(in);
        }

        @Override
        public MicrophoneConfigureBean[] newArray(int size) {
            return new MicrophoneConfigureBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        private String roomName;
        private String roomToken;
        private String publishUrl;
        private String rtmpLiveUrl;

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomToken() {
            return roomToken;
        }

        public void setRoomToken(String roomToken) {
            this.roomToken = roomToken;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public String getRtmpLiveUrl() {
            return rtmpLiveUrl;
        }

        public void setRtmpLiveUrl(String rtmpLiveUrl) {
            this.rtmpLiveUrl = rtmpLiveUrl;
        }

        public DataBean() {
        }

        /**
         * Reads the four strings in the order DataBean.writeToParcel wrote them: roomName,
         * roomToken, publishUrl, rtmpLiveUrl. Swapping two lines here would silently swap their
         * values.
         */
        protected DataBean(Parcel in) {
            roomName = in.readString();
            roomToken = in.readString();
            publishUrl = in.readString();
            rtmpLiveUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomName);
            dest.writeString(roomToken);
            dest.writeString(publishUrl);
            dest.writeString(rtmpLiveUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable locates this CREATOR by reflection on DataBean; without it, reading the
         * outer bean fails at run time.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
