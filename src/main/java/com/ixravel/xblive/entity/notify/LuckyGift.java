/*
 * Bean for lucky gift prizes; Controltype.luckyGift uses the LIST style, so each entry of the
 * message's list array becomes one LuckyGift, and Notify.getList returns them together. Every
 * field is text, including price, multiple and the isFlower flag, so callers parse them before
 * numeric or boolean use.
 */
package com.ixravel.xblive.entity.notify;

public class LuckyGift {
    /**
     * Outside the field list documented below, and toString leaves it out.
     */
    private String backPic;

    public String getBackPic() {
        return backPic;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    /**
     * avatar : 用户头像 nickName:"100",昵称 giftName:"三等奖",礼物名称 hostUid: "0",主播id isFlower:
     * "1", 是否爱心礼物 showTime: "ddddddd", 礼物展示时间 giftConfigName:"uploader/gift",礼物key
     * price:"100",礼物价格 multiple:"23"， 属于第几倍
     */

    private String nickName;
    private String avatar;
    private String giftName;
    private String hostUid;
    /**
     * A string flag, so checks against it must compare text such as "1" rather than a boolean.
     */
    private String isFlower;
    /**
     * Plain text; no date parsing happens in this class.
     */
    private String showTime;
    private String giftConfigName;
    private String price;
    /**
     * Multiplier as text; parse to an int before use.
     */
    private String multiple;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getHostUid() {
        return hostUid;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public String getIsFlower() {
        return isFlower;
    }

    public void setIsFlower(String isFlower) {
        this.isFlower = isFlower;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getGiftConfigName() {
        return giftConfigName;
    }

    public void setGiftConfigName(String giftConfigName) {
        this.giftConfigName = giftConfigName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    @Override
    public String toString() {
        // Prints each documented field in a fixed order; null fields print as null.
        return "LuckyGift [nickName=" + nickName + ", giftName=" + giftName
                + ", hostUid=" + hostUid + ", isFlower=" + isFlower
                + ", showTime=" + showTime + ", avatar=" + avatar
                + ", giftConfigName=" + giftConfigName + ", price=" + price
                + ", multiple=" + multiple + "]";
    }
}
