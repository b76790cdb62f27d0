/*
 * One gift category, with typeId values listed in the inline note, a name, show and sell switches
 * of 1 or 0, and its LiveGift list. It travels as a Parcelable, with the constructor reading
 * fields in exactly the order writeToParcel writes them.
 */
package com.ixravel.xblive.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixravel.xblive.entity.LiveGift;

import java.util.List;

public class GiftListBean  implements Parcelable {

	private int typeId; //0普通礼物，7大作战礼物，8宝箱礼物，9狂赠礼物
	private String typeName;
	private int showStatus;//显示开关 1打开 0关闭
	private int sellStatus;//开启售卖1打开0关闭
	private List<LiveGift> dataList;

	public GiftListBean() {
	}

	/**
	 * The order is int, String, int, int, then the typed list, and it must match writeToParcel.
	 * Reading in a different order would misplace values or corrupt the list read.
	 */
	protected GiftListBean(Parcel in) {
		typeId = in.readInt();
		typeName = in.readString();
		showStatus = in.readInt();
		sellStatus = in.readInt();
		// The items are rebuilt with LiveGift.CREATOR. If the list was written as null, Android's
		// createTypedArrayList returns null here rather than an empty list.
		dataList = in.createTypedArrayList(LiveGift.CREATOR);
	}

	public static final Creator<GiftListBean> CREATOR = new Creator<GiftListBean>() {
		@Override
		public GiftListBean createFromParcel(Parcel in) {
			return new GiftListBean(in);
		}

		@Override
		public GiftListBean[] newArray(int size) {
			return new GiftListBean[size];
		}
	};

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	public int getSellStatus() {
		return sellStatus;
	}

	public void setSellStatus(int sellStatus) {
		this.sellStatus = sellStatus;
	}

	public List<LiveGift> getDataList() {
		return dataList;
	}

	public void setDataList(List<LiveGift> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeId);
		dest.writeString(typeName);
		dest.writeInt(showStatus);
		dest.writeInt(sellStatus);
		// writeTypedList marks a null list with a -1 length, so a null dataList survives the round
		// trip as null.
		dest.writeTypedList(dataList);
	}
}
