/*
 * Holds one player's profile and table state as a bean that extends BaseStuct: money amounts,
 * experience values, win, loss and draw counters, table placement, status and flag bytes, and
 * three name strings. Fields are written through setters and read through getters in any order,
 * and none of them is derived from another. toString renders all of them. getLenght overrides
 * BaseStuct's method with a fixed value that does not depend on what the fields hold.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 玩家的具体信息  响应实体
 */

public class PlayerInfo extends BaseStuct {
    /**
     * Declared static but not final, so any code can reassign it, and every reader of
     * PlayerInfo.tag then sees the new value.
     */
    public static String tag = "PlayerInfo";

    /**
     * The only long field; every other amount here is an int, so only this one can exceed
     * 2,147,483,647.
     */
    private long lFirstMoney;    //第一种货币数量
    /**
     * Held in a signed int, so a 32-bit value above 2,147,483,647 reads back negative;
     * Integer.toUnsignedLong restores it, and the same applies to ulNextLevelExperience below.
     */
    private int ulCurLevelExperience;
    private int ulNextLevelExperience;
    /**
     * Stored as a signed int with no bound, and the class does not relate it to
     * ulCurLevelExperience or ulNextLevelExperience.
     */
    private int iSingalGameExperience;    //某场游戏一个玩家得到的经验值

    private int iUserID;
    private int  iSecondMony;
    private int lThirdMoney;    //第二、三、四种货币 数量
    private int iYBNum;
    private int  iPrizeNum;
    private int iAreaID;    //用户区域编号
    /**
     * The class stores this and iCompeteAmount as given and derives neither from the money fields.
     */
    private int iMatchTicket;    //报名费
    private int iCompeteAmount;    //累计投注额
    /**
     * The win, loss and draw counters and iDisNum are independent ints; nothing here sums them or
     * keeps them from going negative.
     */
    private int iWinNum;
    private int iLostNum;
    private int iDrawNum;
    private int iDisNum;
    private int iLastResult;
    private int iPhotoKey;
    /**
     * Signed short, so a 16-bit table number above 32767 reads back negative. The same holds for
     * usIconNum, usTableNumExtra and usExpLevel, and Short.toUnsignedInt recovers the full value.
     */
    private short iTableNum;
    private short usIconNum;
    private short usTableNumExtra;
    private short usExpLevel;
    /**
     * Signed byte, like the other flag and type bytes that follow. A raw value of 200 reads back
     * as -56 and toString prints it that way, so use Byte.toUnsignedInt when values can exceed
     * 127.
     */
    private byte cSexType;
    private byte cVipType;
    private byte cPhotoVerify;
    private byte cMasterType;
    private byte ucSpecialIdentify;
    /**
     * cUserStatus, cIfReady and cDisconnectType are raw bytes whose allowed values this class does
     * not check.
     */
    private byte cUserStatus;
    private byte cIfReady;
    private byte cDisconnectType;

    /**
     * Null until set; toString wraps each name in single quotes, so a missing name shows as
     * szUserName='null'.
     */
    private String szUserName;
    private String szNickName;
    private String szAreaName;

    /**
     * Declared after the name strings, and toString keeps that position, printing these two flags
     * last.
     */
    private byte cIsBindMobile;
    private byte cIsVisitor;

    /**
     * Every accessor here reads or writes exactly one field with no validation, so any value,
     * including a negative amount, is stored as given.
     */
    public long getlFirstMoney() {
        return lFirstMoney;
    }

    public void setlFirstMoney(long lFirstMoney) {
        this.lFirstMoney = lFirstMoney;
    }

    public int getUlCurLevelExperience() {
        return ulCurLevelExperience;
    }

    public void setUlCurLevelExperience(int ulCurLevelExperience) {
        this.ulCurLevelExperience = ulCurLevelExperience;
    }

    public int getUlNextLevelExperience() {
        return ulNextLevelExperience;
    }

    public void setUlNextLevelExperience(int ulNextLevelExperience) {
        this.ulNextLevelExperience = ulNextLevelExperience;
    }

    public int getiSingalGameExperience() {
        return iSingalGameExperience;
    }

    public void setiSingalGameExperience(int iSingalGameExperience) {
        this.iSingalGameExperience = iSingalGameExperience;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getiSecondMony() {
        return iSecondMony;
    }

    public void setiSecondMony(int iSecondMony) {
        this.iSecondMony = iSecondMony;
    }

    public int getlThirdMoney() {
        return lThirdMoney;
    }

    public void setlThirdMoney(int lThirdMoney) {
        this.lThirdMoney = lThirdMoney;
    }

    public int getiYBNum() {
        return iYBNum;
    }

    public void setiYBNum(int iYBNum) {
        this.iYBNum = iYBNum;
    }

    public int getiPrizeNum() {
        return iPrizeNum;
    }

    public void setiPrizeNum(int iPrizeNum) {
        this.iPrizeNum = iPrizeNum;
    }

    public int getiAreaID() {
        return iAreaID;
    }

    public void setiAreaID(int iAreaID) {
        this.iAreaID = iAreaID;
    }

    public int getiMatchTicket() {
        return iMatchTicket;
    }

    public void setiMatchTicket(int iMatchTicket) {
        this.iMatchTicket = iMatchTicket;
    }

    public int getiCompeteAmount() {
        return iCompeteAmount;
    }

    public void setiCompeteAmount(int iCompeteAmount) {
        this.iCompeteAmount = iCompeteAmount;
    }

    public int getiWinNum() {
        return iWinNum;
    }

    public void setiWinNum(int iWinNum) {
        this.iWinNum = iWinNum;
    }

    public int getiLostNum() {
        return iLostNum;
    }

    public void setiLostNum(int iLostNum) {
        this.iLostNum = iLostNum;
    }

    public int getiDrawNum() {
        return iDrawNum;
    }

    public void setiDrawNum(int iDrawNum) {
        this.iDrawNum = iDrawNum;
    }

    public int getiDisNum() {
        return iDisNum;
    }

    public void setiDisNum(int iDisNum) {
        this.iDisNum = iDisNum;
    }

    public int getiLastResult() {
        return iLastResult;
    }

    public void setiLastResult(int iLastResult) {
        this.iLastResult = iLastResult;
    }

    public int getiPhotoKey() {
        return iPhotoKey;
    }

    public void setiPhotoKey(int iPhotoKey) {
        this.iPhotoKey = iPhotoKey;
    }

    public short getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(short iTableNum) {
        this.iTableNum = iTableNum;
    }

    public short getUsIconNum() {
        return usIconNum;
    }

    public void setUsIconNum(short usIconNum) {
        this.usIconNum = usIconNum;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public short getUsExpLevel() {
        return usExpLevel;
    }

    public void setUsExpLevel(short usExpLevel) {
        this.usExpLevel = usExpLevel;
    }

    public byte getcSexType() {
        return cSexType;
    }

    public void setcSexType(byte cSexType) {
        this.cSexType = cSexType;
    }

    public byte getcVipType() {
        return cVipType;
    }

    public void setcVipType(byte cVipType) {
        this.cVipType = cVipType;
    }

    public byte getcPhotoVerify() {
        return cPhotoVerify;
    }

    public void setcPhotoVerify(byte cPhotoVerify) {
        this.cPhotoVerify = cPhotoVerify;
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

    public byte getcUserStatus() {
        return cUserStatus;
    }

    public void setcUserStatus(byte cUserStatus) {
        this.cUserStatus = cUserStatus;
    }

    public byte getcIfReady() {
        return cIfReady;
    }

    public void setcIfReady(byte cIfReady) {
        this.cIfReady = cIfReady;
    }

    public byte getcDisconnectType() {
        return cDisconnectType;
    }

    public void setcDisconnectType(byte cDisconnectType) {
        this.cDisconnectType = cDisconnectType;
    }

    public String getSzUserName() {
        return szUserName;
    }

    public void setSzUserName(String szUserName) {
        this.szUserName = szUserName;
    }

    public String getSzNickName() {
        return szNickName;
    }

    public void setSzNickName(String szNickName) {
        this.szNickName = szNickName;
    }

    public String getSzAreaName() {
        return szAreaName;
    }

    public void setSzAreaName(String szAreaName) {
        this.szAreaName = szAreaName;
    }

    public byte getcIsBindMobile() {
        return cIsBindMobile;
    }

    public void setcIsBindMobile(byte cIsBindMobile) {
        this.cIsBindMobile = cIsBindMobile;
    }

    public byte getcIsVisitor() {
        return cIsVisitor;
    }

    public void setcIsVisitor(byte cIsVisitor) {
        this.cIsVisitor = cIsVisitor;
    }

    /**
     * Lists every field of this class in declaration order and nothing from BaseStuct. Numbers
     * print as signed decimals, and a newly added field stays out of the output until it is added
     * here too.
     */
    @Override
    public String toString() {
        return "PlayerInfo{" +
                "lFirstMoney=" + lFirstMoney +
                ", ulCurLevelExperience=" + ulCurLevelExperience +
                ", ulNextLevelExperience=" + ulNextLevelExperience +
                ", iSingalGameExperience=" + iSingalGameExperience +
                ", iUserID=" + iUserID +
                ", iSecondMony=" + iSecondMony +
                ", lThirdMoney=" + lThirdMoney +
                ", iYBNum=" + iYBNum +
                ", iPrizeNum=" + iPrizeNum +
                ", iAreaID=" + iAreaID +
                ", iMatchTicket=" + iMatchTicket +
                ", iCompeteAmount=" + iCompeteAmount +
                ", iWinNum=" + iWinNum +
                ", iLostNum=" + iLostNum +
                ", iDrawNum=" + iDrawNum +
                ", iDisNum=" + iDisNum +
                ", iLastResult=" + iLastResult +
                ", iPhotoKey=" + iPhotoKey +
                ", iTableNum=" + iTableNum +
                ", usIconNum=" + usIconNum +
                ", usTableNumExtra=" + usTableNumExtra +
                ", usExpLevel=" + usExpLevel +
                ", cSexType=" + cSexType +
                ", cVipType=" + cVipType +
                ", cPhotoVerify=" + cPhotoVerify +
                ", cMasterType=" + cMasterType +
                ", ucSpecialIdentify=" + ucSpecialIdentify +
                ", cUserStatus=" + cUserStatus +
                ", cIfReady=" + cIfReady +
                ", cDisconnectType=" + cDisconnectType +
                ", szUserName='" + szUserName + '\'' +
                ", szNickName='" + szNickName + '\'' +
                ", szAreaName='" + szAreaName + '\'' +
                ", cIsBindMobile=" + cIsBindMobile +
                ", cIsVisitor=" + cIsVisitor +
                '}';
    }

    /**
     * Returns a fixed 180 for every instance, whatever the strings hold; the value is not computed
     * from the fields, so changing the field list leaves it as is unless it is edited here.
     */
    @Override
    public int getLenght() {
        return 180;
    }
}
