/*
 * Bean that Controltype.anchorVerifyShow fills from the data object of that notice: an int outcome
 * code plus the item's name and price and the buyer's uid and nickname, all as text.
 */
package com.ixravel.xblive.entity.notify;

/**
 * 竞拍结束--卖主广播消息
 */
public class AnchorVerifyShow {
    /**
     * The int reads 0 until set, which is none of the listed codes.
     */
    private int type;//1：有用户竞拍成功 2：无用户竞拍 3: 创建订单失败

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String showName;//名称
    /**
     * Text, not a number; callers must parse it before any arithmetic.
     */
    private String showPrice;//价格
    private String buyUid;//买主的uid
    private String buyNickName;//买主的昵称

    public String getBuyNickName() {
        return buyNickName;
    }

    public void setBuyNickName(String buyNickName) {
        this.buyNickName = buyNickName;
    }

    public String getBuyUid() {
        return buyUid;
    }

    public void setBuyUid(String buyUid) {
        this.buyUid = buyUid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }
}
