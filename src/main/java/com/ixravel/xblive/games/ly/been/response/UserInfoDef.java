/*
 * Holds one user's profile block: ids, level and rights, table position, network delay, status,
 * score, win, loss, draw and flee counts, experience values, a prize count, a name, and several
 * one-byte fields named for gender, VIP, master type, avatar and photo. Every field is a plain
 * property copied in and out unchanged by its getter and setter. It extends BaseStuct and reports
 * a fixed length through getLenght, so anything sizing the block through BaseStuct gets the same
 * number for every user, whatever the name holds.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 用户信息定义包
 */

public class UserInfoDef extends BaseStuct {
    /**
     * These are signed 32-bit Java ints. Nothing here rejects negative values or checks one id
     * against another.
     */
    private int iIConID; //iIConID 图标
    private int iUserID; // iUserID
    private int iUserLevel; // iUserLevel
    private int iUserMasterRight;//iUserMasterRight

    /**
     * The table number is an int here, while SitDownRes keeps its table number as a short. Code
     * copying from here into SitDownRes must narrow the value, and anything outside -32768 to
     * 32767 changes.
     */
    private int iTableNum;
    private short usTableNumExtra;
    private int iNetDelay;
    private byte cbUserStatus;   //cbUserStatus

    /**
     * The score is the only long field in the class, so it can hold totals past the int range of
     * the counters below.
     */
    private long lScore;   // 用户分数 lScore
    /**
     * These counters are independent ints. The class derives no total or ratio from them and
     * checks none of them against another.
     */
    private int iWinCount;//胜利 iWinCount
    private int iLostCount;// 失败 iLostCount
    private int iDrawCount;// 和局 iDrawCount
    private int iFleeCount;// 逃跑 iFleeCount
    private int iExpValue;//iExpValue
    private int iExpLevel;//iExpLevel
    /**
     * The current and next experience values are stored as received; nothing here checks that the
     * current value lies below the next one.
     */
    private int iCurLevelExperience;//iCurLevelExperience
    private int iNextLevelExperience;//iNextLevelExperience
    private int iPrizeNum ;//iPrizeNum

    /**
     * The only reference field. It stays null until set, and its length plays no part in
     * getLenght.
     */
    private String szUserName;

    /**
     * These fields are signed Java bytes holding -128 to 127. A caller that wants a 0 to 255
     * reading must mask the value with 0xFF.
     */
    private byte cGender;
    private byte cVIPType;
    private byte cMasterType; //cMasterType
    private byte ucSpecialIdentify;

    private int iPhotoKey;//iPhotoKey
    private byte cSpecialAvatar;
    private byte cPhotoVerify;//cPhotoVerify

    public int getiIConID() {
        return iIConID;
    }

    public void setiIConID(int iIConID) {
        this.iIConID = iIConID;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getiUserLevel() {
        return iUserLevel;
    }

    public void setiUserLevel(int iUserLevel) {
        this.iUserLevel = iUserLevel;
    }

    public int getiUserMasterRight() {
        return iUserMasterRight;
    }

    public void setiUserMasterRight(int iUserMasterRight) {
        this.iUserMasterRight = iUserMasterRight;
    }

    public int getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(int iTableNum) {
        this.iTableNum = iTableNum;
    }

    public int getiNetDelay() {
        return iNetDelay;
    }

    public void setiNetDelay(int iNetDelay) {
        this.iNetDelay = iNetDelay;
    }

    public int getiPhotoKey() {
        return iPhotoKey;
    }

    public void setiPhotoKey(int iPhotoKey) {
        this.iPhotoKey = iPhotoKey;
    }


    public String getSzUserName() {
        return szUserName;
    }

    public void setSzUserName(String szUserName) {
        this.szUserName = szUserName;
    }

    public byte getcGender() {
        return cGender;
    }

    public void setcGender(byte cGender) {
        this.cGender = cGender;
    }

    public byte getcVIPType() {
        return cVIPType;
    }

    public void setcVIPType(byte cVIPType) {
        this.cVIPType = cVIPType;
    }

    public byte getcMasterType() {
        return cMasterType;
    }

    public void setcMasterType(byte cMasterType) {
        this.cMasterType = cMasterType;
    }

    public byte getUcSpecialIdentify() {
        return ucSpecialIdentify;
    }

    public void setUcSpecialIdentify(byte ucSpecialIdentify) {
        this.ucSpecialIdentify = ucSpecialIdentify;
    }

    public byte getcSpecialAvatar() {
        return cSpecialAvatar;
    }

    public void setcSpecialAvatar(byte cSpecialAvatar) {
        this.cSpecialAvatar = cSpecialAvatar;
    }

    public byte getcPhotoVerify() {
        return cPhotoVerify;
    }

    public void setcPhotoVerify(byte cPhotoVerify) {
        this.cPhotoVerify = cPhotoVerify;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public byte getCbUserStatus() {
        return cbUserStatus;
    }

    public void setCbUserStatus(byte cbUserStatus) {
        this.cbUserStatus = cbUserStatus;
    }

    public long getlScore() {
        return lScore;
    }

    public void setlScore(long lScore) {
        this.lScore = lScore;
    }

    public int getiWinCount() {
        return iWinCount;
    }

    public void setiWinCount(int iWinCount) {
        this.iWinCount = iWinCount;
    }

    public int getiLostCount() {
        return iLostCount;
    }

    public void setiLostCount(int iLostCount) {
        this.iLostCount = iLostCount;
    }

    public int getiDrawCount() {
        return iDrawCount;
    }

    public void setiDrawCount(int iDrawCount) {
        this.iDrawCount = iDrawCount;
    }

    public int getiFleeCount() {
        return iFleeCount;
    }

    public void setiFleeCount(int iFleeCount) {
        this.iFleeCount = iFleeCount;
    }

    public int getiExpValue() {
        return iExpValue;
    }

    public void setiExpValue(int iExpValue) {
        this.iExpValue = iExpValue;
    }

    public int getiExpLevel() {
        return iExpLevel;
    }

    public void setiExpLevel(int iExpLevel) {
        this.iExpLevel = iExpLevel;
    }

    public int getiCurLevelExperience() {
        return iCurLevelExperience;
    }

    public void setiCurLevelExperience(int iCurLevelExperience) {
        this.iCurLevelExperience = iCurLevelExperience;
    }

    public int getiNextLevelExperience() {
        return iNextLevelExperience;
    }

    public void setiNextLevelExperience(int iNextLevelExperience) {
        this.iNextLevelExperience = iNextLevelExperience;
    }

    public int getiPrizeNum() {
        return iPrizeNum;
    }

    public void setiPrizeNum(int iPrizeNum) {
        this.iPrizeNum = iPrizeNum;
    }

    /**
     * Returns the constant 116 for every instance rather than a sum over the fields, so it ignores
     * the actual length of szUserName.
     */
    @Override
    public int getLenght() {
        return 116;
    }
}
