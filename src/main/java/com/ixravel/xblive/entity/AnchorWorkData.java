/*
 * Mutable bean holding a uid, a day value, a nickname, a share count and time and income values,
 * each exposed through a plain getter and setter pair.
 */
package com.ixravel.xblive.entity;

public class AnchorWorkData {


    private String uid;
    /**
     * Kept as a raw string, with no parsing or format check here.
     */
    private String cday;
    private String nickName;
    /**
     * This is the only numeric field, and it stays 0 when never set.
     */
    private int countshare;
    /**
     * Time and income values are strings, so any arithmetic needs the caller to parse them first.
     */
    private String sumTime;
    private String giftIncome;
    private String familyIncome;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCday() {
        return cday;
    }

    public void setCday(String cday) {
        this.cday = cday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCountshare() {
        return countshare;
    }

    public void setCountshare(int countshare) {
        this.countshare = countshare;
    }

    public String getSumTime() {
        return sumTime;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public String getGiftIncome() {
        return giftIncome;
    }

    public void setGiftIncome(String giftIncome) {
        this.giftIncome = giftIncome;
    }

    public String getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(String familyIncome) {
        this.familyIncome = familyIncome;
    }
}
