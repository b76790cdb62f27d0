/*
 * Holds a username together with two nested records: GiftBean with a giftName, an int giftNum and
 * a configName, and LevelInfoBean with an int richerLevel. The nested types are static classes, so
 * each is built and filled on its own and is only linked to the outer object through setGift and
 * setLevelInfo. Either nested object stays null until its setter is called.
 */
package com.ixravel.xblive.entity.notify;

public class GetBoxGift {
    private String username;
    private GiftBean gift;
    private LevelInfoBean levelInfo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * Gift part of the record; giftNum is an int, unlike the String counts that Follow and
     * OnlineGift keep.
     */
    public static class GiftBean {
        private String giftName;
        private int giftNum;
        private String configName;

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public String getConfigName() {
            return configName;
        }

        public void setConfigName(String configName) {
            this.configName = configName;
        }
    }

    /**
     * Holds only richerLevel, which reads as 0 when never set.
     */
    public static class LevelInfoBean {
        private int richerLevel;

        public int getRicherLevel() {
            return richerLevel;
        }

        public void setRicherLevel(int richerLevel) {
            this.richerLevel = richerLevel;
        }
    }
}
