/*
 * Parcelable bean holding an int getCoinTime and a rewardBoxUrl string, so the pair can travel
 * between Android components in a Bundle or Intent. writeToParcel and the Parcel constructor must
 * stay in step: the int goes first, then the string.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardConfig implements Parcelable {
    private int getCoinTime;
    private String rewardBoxUrl;

    public RewardConfig() {
    }

    protected RewardConfig(Parcel in) {
        getCoinTime = in.readInt();
        rewardBoxUrl = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances; newArray returns an
     * array of nulls.
     */
    public static final Creator<RewardConfig> CREATOR = new Creator<RewardConfig>() {
        @Override
        public RewardConfig createFromParcel(Parcel in) {
            return new RewardConfig(in);
        }

        @Override
        public RewardConfig[] newArray(int size) {
            return new RewardConfig[size];
        }
    };

    public int getGetCoinTime() {
        return getCoinTime;
    }

    public void setGetCoinTime(int getCoinTime) {
        this.getCoinTime = getCoinTime;
    }

    public String getRewardBoxUrl() {
        return rewardBoxUrl;
    }

    public void setRewardBoxUrl(String rewardBoxUrl) {
        this.rewardBoxUrl = rewardBoxUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(getCoinTime);
        parcel.writeString(rewardBoxUrl);
    }
}
