/*
 * Describes one gift: price, level requirements, display tags, red-packet settings, availability
 * flags and counts. It moves between Android components as a Parcelable. Instances come from the
 * empty constructor, from two shortcut constructors that set only id, name and configName (one
 * also sets giftNum), or from CREATOR reading a Parcel. writeToParcel and the Parcel constructor
 * share one fixed field order that is not the declaration order, so the two must always change
 * together.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的描述：礼物实体类
 */
public class LiveGift implements Parcelable {
    public int id;//礼物id
    public int typeId;//类型id
    public String name;//名称
    public int coin;
    public int cash;
    public int score;
    public int recvIcon;//小图标id
    public int vipLevel;//贵族等级
    public int richerLevel;//财富等级
    public int discount;//0表示无，其他值跟着该值走
    public int freeCount;//免费礼物送的个数
    public int littleFlag;//礼物的角标
    public int orderType;//排序
    public int guardFlag;//守护礼物标识
    public int num;//物品数量

    /**
     * 1红点
     * 2限时
     * 4新
     * 5热
     */
    public String tagPic;//1红点,2限时,4新礼物,5热礼物
    public int giftNum;
    public int giftType;//点击判断list1=1，list2=2 长按判断礼物bigSwf=2 1表示普通效果 2表示大礼物
    public String configName;//配置字符串
    public String description;
    public String tagDesc; //标识描述
    public int isDefault; //只是背包里的默认值
    public String redUrl; //红包的地址
    public int redPacket; //标识是否红包
    public int redPacketType; // 0:禁言 1:改名

    public boolean isPackage;

    /**
     * vip, guard and admin are ints separate from vipLevel and guardFlag, and each passes through
     * the Parcel on its own.
     */
    public int vip;
    public int guard;
    public int admin;
    public int leftCount;
    public int weekStar;
    public int qixi;
    public int midAutumn;
    public int littleSwf;


    public LiveGift() {
    }

    /**
     * Sets only the three given fields; every other int stays 0, every other string stays null and
     * isPackage stays false.
     */
    public LiveGift(int id, String name, String configName) {
        this.id = id;
        this.name = name;
        this.configName = configName;
    }

    /**
     * Same as the three-argument form, plus giftNum.
     */
    public LiveGift(int id, String name, int giftNum, String configName) {
        this.id = id;
        this.name = name;
        this.giftNum = giftNum;
        this.configName = configName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the wire format, and it differs from declaration order: num,
        // declared near the top, goes last, after isPackage. The Parcel constructor mirrors this
        // order exactly, and any mismatch shifts every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.typeId);
        dest.writeString(this.name);
        dest.writeInt(this.coin);
        dest.writeInt(this.cash);
        dest.writeInt(this.score);
        dest.writeInt(this.recvIcon);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.richerLevel);
        dest.writeInt(this.discount);
        dest.writeInt(this.freeCount);
        dest.writeInt(this.littleFlag);
        dest.writeInt(this.orderType);
        dest.writeInt(this.guardFlag);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.giftType);
        dest.writeString(this.configName);
        dest.writeString(this.description);
        dest.writeString(this.tagPic);
        dest.writeString(this.tagDesc);
        dest.writeInt(this.isDefault);
        dest.writeString(this.redUrl);
        dest.writeInt(this.redPacket);
        dest.writeInt(this.redPacketType);
        dest.writeInt(this.vip);
        dest.writeInt(this.guard);
        dest.writeInt(this.admin);
        dest.writeInt(this.leftCount);
        dest.writeInt(this.weekStar);
        dest.writeInt(this.qixi);
        dest.writeInt(this.midAutumn);
        dest.writeInt(this.littleSwf);
        // isPackage is sent as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPackage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.num);
    }

    protected LiveGift(Parcel in) {
        this.id = in.readInt();
        this.typeId = in.readInt();
        this.name = in.readString();
        this.coin = in.readInt();
        this.cash = in.readInt();
        this.score = in.readInt();
        this.recvIcon = in.readInt();
        this.vipLevel = in.readInt();
        this.richerLevel = in.readInt();
        this.discount = in.readInt();
        this.freeCount = in.readInt();
        this.littleFlag = in.readInt();
        this.orderType = in.readInt();
        this.guardFlag = in.readInt();
        this.giftNum = in.readInt();
        this.giftType = in.readInt();
        this.configName = in.readString();
        this.description = in.readString();
        this.tagPic = in.readString();
        this.tagDesc = in.readString();
        this.isDefault = in.readInt();
        this.redUrl = in.readString();
        this.redPacket = in.readInt();
        this.redPacketType = in.readInt();
        this.vip = in.readInt();
        this.guard = in.readInt();
        this.admin = in.readInt();
        this.leftCount = in.readInt();
        this.weekStar = in.readInt();
        this.qixi = in.readInt();
        this.midAutumn = in.readInt();
        this.littleSwf = in.readInt();
        // Any nonzero byte reads back as true.
        this.isPackage = in.readByte() != 0;
        this.num = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild LiveGift objects and arrays from a Parcel.
     */
    public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel source) {
            return new LiveGift(source);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };
}
