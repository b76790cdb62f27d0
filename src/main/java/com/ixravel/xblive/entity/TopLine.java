/*
 * Holds one user's standing on a leaderboard (type 0 or 1 per the inline note) and carries it
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the six ints in the same order, which differs from the field declaration order.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopLine implements Parcelable {
    private int type;//0 富豪榜 1主播榜
    private int myTotalNum;//我消费的
    private int finishNum;//完成任务数
    private int upTotalNum;//消费多少上榜
    private int myRank;//我的排名
    private int isOpenBox;//开通宝箱 0-未开通 1-开通

	public TopLine() {
	}

	/**
	 * Fields are read by position, so this order must match writeToParcel exactly. If the reads of
	 * isOpenBox and upTotalNum were swapped, the box flag would receive the listing threshold.
	 */
	protected TopLine(Parcel in) {
		type = in.readInt();
		myTotalNum = in.readInt();
		finishNum = in.readInt();
		isOpenBox = in.readInt();
		upTotalNum = in.readInt();
		myRank = in.readInt();
	}

	/**
	 * Android uses this CREATOR to rebuild instances from a Parcel, and newArray returns an array
	 * of nulls.
	 */
	public static final Creator<TopLine> CREATOR = new Creator<TopLine>() {
		@Override
		public TopLine createFromParcel(Parcel in) {
			return new TopLine(in);
		}

		@Override
		public TopLine[] newArray(int size) {
			return new TopLine[size];
		}
	};

	public int getMyTotalNum() {
        return myTotalNum;
    }

    public void setMyTotalNum(int myTotalNum) {
        this.myTotalNum = myTotalNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public int getIsOpenBox() {
        return isOpenBox;
    }

    public void setIsOpenBox(int isOpenBox) {
        this.isOpenBox = isOpenBox;
    }

    public int getUpTotalNum() {
        return upTotalNum;
    }

    public void setUpTotalNum(int upTotalNum) {
        this.upTotalNum = upTotalNum;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is type, myTotalNum, finishNum, isOpenBox, upTotalNum, myRank, and it is mirrored
	 * by the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(myTotalNum);
		dest.writeInt(finishNum);
		dest.writeInt(isOpenBox);
		dest.writeInt(upTotalNum);
		dest.writeInt(myRank);
	}
}
