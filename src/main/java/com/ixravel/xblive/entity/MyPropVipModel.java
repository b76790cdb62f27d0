/*
 * Describes one VIP level: its name, expiry, purchase config, list of rights, large image and word
 * color, each held in a field behind plain accessors.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class MyPropVipModel {

    /**
     * The fields have no access modifier, so classes in this package can set them directly without
     * going through the setters.
     */
    String level;
    String vipName;
    String expireTime;
    /**
     * A plain String rather than a parsed object; any structure inside it is left to the caller.
     */
    String buyConfig;

    List<ExclusiveOrGuardModel> rightConfig;
    String bigImg;

    /**
     * Holds a MyPropVipButtonModel; this class does no conversion of it.
     */
    MyPropVipButtonModel wordColor;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getBuyConfig() {
        return buyConfig;
    }

    public void setBuyConfig(String buyConfig) {
        this.buyConfig = buyConfig;
    }

    public List<ExclusiveOrGuardModel> getRightConfig() {
        return rightConfig;
    }

    public void setRightConfig(List<ExclusiveOrGuardModel> rightConfig) {
        this.rightConfig = rightConfig;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public MyPropVipButtonModel getWordColor() {
        return wordColor;
    }

    public void setWordColor(MyPropVipButtonModel wordColor) {
        this.wordColor = wordColor;
    }

}
