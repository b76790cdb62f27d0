/*
 * Holds the fields of one bet-result message, tagged by the string "0x37", as plain mutable
 * properties with one getter and one setter each. Some other code fills it through the setters and
 * reads it back through the getters. Nothing here checks the values or relates them to one
 * another. toString joins every field into one readable line.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 0x37 返回用户下注响应体
 */

public class SendBetMsgRes {
    /**
     * Message code kept as a hex string; it is a public constant that no method in this class
     * reads.
     */
    public static final String tag = "0x37";
    private short positionIndex; //区域标识
    private int betIndex;// 硬币标识
    private int betPointIndex;// 第几个硬币
    /**
     * The amounts are longs, unlike the int indexes above, so they can go past the int range.
     */
    private long currCanBetTotalScore;//当前可下注总金额
    private long viceBankerPayScore;// 副赔付
    private long maxBetViceBankerScore;// 副庄最大赔付
    /**
     * Both lists hold whatever list the setter was given, by reference, so later changes to that
     * list by the caller show here; each stays null until set.
     */
    private List<Long> betTotalPoint;//当前每个位置的总注额
    private List<Long> betViceTotalPoint;//当前每个位置的副庄赔付额度

    public short getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(short positionIndex) {
        this.positionIndex = positionIndex;
    }

    public int getBetIndex() {
        return betIndex;
    }

    public void setBetIndex(int betIndex) {
        this.betIndex = betIndex;
    }

    public int getBetPointIndex() {
        return betPointIndex;
    }

    public void setBetPointIndex(int betPointIndex) {
        this.betPointIndex = betPointIndex;
    }

    public long getCurrCanBetTotalScore() {
        return currCanBetTotalScore;
    }

    public void setCurrCanBetTotalScore(long currCanBetTotalScore) {
        this.currCanBetTotalScore = currCanBetTotalScore;
    }

    public long getViceBankerPayScore() {
        return viceBankerPayScore;
    }

    public void setViceBankerPayScore(long viceBankerPayScore) {
        this.viceBankerPayScore = viceBankerPayScore;
    }

    public long getMaxBetViceBankerScore() {
        return maxBetViceBankerScore;
    }

    public void setMaxBetViceBankerScore(long maxBetViceBankerScore) {
        this.maxBetViceBankerScore = maxBetViceBankerScore;
    }

    public List<Long> getBetTotalPoint() {
        return betTotalPoint;
    }

    public void setBetTotalPoint(List<Long> betTotalPoint) {
        this.betTotalPoint = betTotalPoint;
    }

    public List<Long> getBetViceTotalPoint() {
        return betViceTotalPoint;
    }

    public void setBetViceTotalPoint(List<Long> betViceTotalPoint) {
        this.betViceTotalPoint = betViceTotalPoint;
    }

    /**
     * String concatenation prints each list through its own toString, and a list that was never
     * set prints as null rather than throwing.
     */
    @Override
    public String toString() {
        return "SendBetMsgRes{" +
                "positionIndex=" + positionIndex +
                ", betIndex=" + betIndex +
                ", betPointIndex=" + betPointIndex +
                ", currCanBetTotalScore=" + currCanBetTotalScore +
                ", viceBankerPayScore=" + viceBankerPayScore +
                ", maxBetViceBankerScore=" + maxBetViceBankerScore +
                ", betTotalPoint=" + betTotalPoint +
                ", betViceTotalPoint=" + betViceTotalPoint +
                '}';
    }
}
