/*
 * Holds one task step's reward values: int exp, points and gift count, a coin amount as a String,
 * and a gift name.
 */
package com.ixravel.xblive.entity;

public class DailyTasksStepsContentModel {
    private int exp;
    private int points;
    /**
     * Unlike the int fields beside it, coin is a String, so it needs parsing before arithmetic.
     */
    private String coin;
    private int giftNum;
    private String giftName;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
