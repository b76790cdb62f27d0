/*
 * Three-string bean of configName, giftNum and info, each with a getter and setter; giftNum is
 * kept as text, so callers parse it before any arithmetic.
 */
package com.ixravel.xblive.entity;

public class ShareGetGift {
    private String configName;
    private String giftNum;
    private String info;

    public String getInfo() {
        return info;
    }

    public String getConfigName() {
        return configName;
    }

    public String getGiftNum() {
        return giftNum;
    }


    public void setInfo(String info) {
        this.info = info;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
