/*
 * Carries the settings of a bet-notice message tagged "0x35": fields named for banker and
 * vice-banker slots, bet and unbanker limits, round counters and the allowed bet amounts. Each
 * field has one getter and one setter that copy the value straight through with no checks, so
 * ranges and meanings come from whoever fills it. There is no toString override, so printing an
 * instance gives Object's default class name and hash, not the field values.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 0x35 下注通知
 */

public class SendBetNoticeRes {
    public static final String tag = "0x35";
    /**
     * The field name starts with a capital letter, but the accessors use the usual
     * getTableBankerIndex form, so tools that map by accessor name see a property called
     * tableBankerIndex, not the field name. TableViceBankerIndex follows the same pattern.
     */
    private int TableBankerIndex;
    private int bankerLimitPoint;
    private int bankerCouldUnBanker;
    private int unBankerMaxBetPoint;
    private int reqBankerBefore;// 申请庄家前投注限制
    /**
     * This limit is a long while the other limits are ints, so it can hold values past the int
     * range.
     */
    private long canBetMaxPoint;
    private int bankerRound;
    private int canUnbankerWithRound;
    private int showConsecutiveTask;
    private int TableViceBankerIndex;
    private long maxBetViceBankerScore;
    /**
     * Stored by reference and null until setCanBetPoint is called; an empty list is kept as given.
     */
    private List<Integer> canBetPoint;//能下注的金额


    public int getTableBankerIndex() {
        return TableBankerIndex;
    }

    public void setTableBankerIndex(int TableBankerIndex) {
        this.TableBankerIndex = TableBankerIndex;
    }

    public int getBankerLimitPoint() {
        return bankerLimitPoint;
    }

    public void setBankerLimitPoint(int bankerLimitPoint) {
        this.bankerLimitPoint = bankerLimitPoint;
    }

    public int getBankerCouldUnBanker() {
        return bankerCouldUnBanker;
    }

    public void setBankerCouldUnBanker(int bankerCouldUnBanker) {
        this.bankerCouldUnBanker = bankerCouldUnBanker;
    }

    public int getUnBankerMaxBetPoint() {
        return unBankerMaxBetPoint;
    }

    public void setUnBankerMaxBetPoint(int unBankerMaxBetPoint) {
        this.unBankerMaxBetPoint = unBankerMaxBetPoint;
    }

    public int getReqBankerBefore() {
        return reqBankerBefore;
    }

    public void setReqBankerBefore(int reqBankerBefore) {
        this.reqBankerBefore = reqBankerBefore;
    }

    public long getCanBetMaxPoint() {
        return canBetMaxPoint;
    }

    public void setCanBetMaxPoint(long canBetMaxPoint) {
        this.canBetMaxPoint = canBetMaxPoint;
    }

    public int getBankerRound() {
        return bankerRound;
    }

    public void setBankerRound(int bankerRound) {
        this.bankerRound = bankerRound;
    }

    public int getCanUnbankerWithRound() {
        return canUnbankerWithRound;
    }

    public void setCanUnbankerWithRound(int canUnbankerWithRound) {
        this.canUnbankerWithRound = canUnbankerWithRound;
    }

    public int getShowConsecutiveTask() {
        return showConsecutiveTask;
    }

    public void setShowConsecutiveTask(int showConsecutiveTask) {
        this.showConsecutiveTask = showConsecutiveTask;
    }

    public int getTableViceBankerIndex() {
        return TableViceBankerIndex;
    }

    public void setTableViceBankerIndex(int TableViceBankerIndex) {
        this.TableViceBankerIndex = TableViceBankerIndex;
    }

    public long getMaxBetViceBankerScore() {
        return maxBetViceBankerScore;
    }

    public void setMaxBetViceBankerScore(long maxBetViceBankerScore) {
        this.maxBetViceBankerScore = maxBetViceBankerScore;
    }

    public List<Integer> getCanBetPoint() {
        return canBetPoint;
    }

    public void setCanBetPoint(List<Integer> canBetPoint) {
        this.canBetPoint = canBetPoint;
    }
}
