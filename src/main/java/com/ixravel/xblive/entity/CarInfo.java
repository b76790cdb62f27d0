/*
 * Parcelable record of one priced item's configuration, names, prices, type ids and expiry data,
 * with field names matching the sample in its doc comment. The protected Parcel constructor reads
 * every field in exactly the order writeToParcel writes them, using readString or readInt to match
 * each field's type. A field added to one side must therefore be added at the same position on the
 * other. CREATOR rebuilds instances, including when ChatUser reads its nested carInfo through
 * readParcelable.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {
    /**
     * Named int values for an effects setting. Nothing in this class assigns or checks them.
     */
    public static final int SIMPLE_EFFECTS = 0;

    public static final int LARGE_EFFECTS = 1;


    /**
     * id : 1
     * configName : 帅哥水晶鞋
     * description : 最快的速度获取姑娘们额第一手消息，迅速出击。
     * price : 61
     * buyConfigs : 300@61,3600@732,10080@1537,20160@2562
     * appSpecial : 0
     * carSwfType : 1
     * itemId : 10100
     * itemCount : 360
     * itemLeftTime : 0
     * carName : 钛合金板
     * carTypeName : 钛合金板
     * roomAnimate : 4001
     * typeName : 轿车
     * status : 1
     * orderType : 2
     * name : 座驾
     * typeId : 1
     * carTypeDescription : 爷的车，谁与争锋。
     * itemExpireTime : 1500287070995
     * carTypeId : 1
     */

    public String id;
    public String configName;
    public String description;
    /**
     * Numeric-looking values such as price, itemCount and itemExpireTime are kept as strings, so
     * callers must parse them before doing any math.
     */
    public String price;
    /**
     * Kept as one unparsed string, and this class never splits it.
     */
    public String buyConfigs;
    public int appSpecial;
    public int carSwfType;
    public String itemId;
    public String itemCount;
    public String itemLeftTime;
    public String carName;
    public String carTypeName;
    public String roomAnimate;
    public String typeName;
    public int status;
    public String orderType;
    public String name;
    public int typeId;
    public String carTypeDescription;
    public String itemExpireTime;
    public int carTypeId;

    public CarInfo() {
    }

    protected CarInfo(Parcel in) {
        id = in.readString();
        configName = in.readString();
        description = in.readString();
        price = in.readString();
        buyConfigs = in.readString();
        // Each int field uses readInt and must line up with the writeInt at the same position
        // below. Swapping a string slot with an int slot would shift every later field.
        appSpecial = in.readInt();
        carSwfType = in.readInt();
        itemId = in.readString();
        itemCount = in.readString();
        itemLeftTime = in.readString();
        carName = in.readString();
        carTypeName = in.readString();
        roomAnimate = in.readString();
        typeName = in.readString();
        status = in.readInt();
        orderType = in.readString();
        name = in.readString();
        typeId = in.readInt();
        carTypeDescription = in.readString();
        itemExpireTime = in.readString();
        carTypeId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(configName);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(buyConfigs);
        dest.writeInt(appSpecial);
        dest.writeInt(carSwfType);
        dest.writeString(itemId);
        dest.writeString(itemCount);
        dest.writeString(itemLeftTime);
        dest.writeString(carName);
        dest.writeString(carTypeName);
        dest.writeString(roomAnimate);
        dest.writeString(typeName);
        dest.writeInt(status);
        dest.writeString(orderType);
        dest.writeString(name);
        dest.writeInt(typeId);
        dest.writeString(carTypeDescription);
        dest.writeString(itemExpireTime);
        dest.writeInt(carTypeId);
    }

    /**
     * Required static Parcelable entry point, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
