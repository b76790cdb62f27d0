/*
 * Result of one dice round: the points array, a type, a cash limit and remaining cash, the
 * declarer, a cashEnough flag and per-player stakes in stakeResList.
 */
package com.ixravel.xblive.entity;

public class SicBoGameResult {
    private int[] points;
    private int type;
    private long cashLimit;
    private String declarer;
    private int cashEnough;
    private SicBoStakeRes stakeResList;
    private long remainCash;

    public long getRemainCash() {
        return remainCash;
    }

    public void setRemainCash(long remainCash) {
        this.remainCash = remainCash;
    }

    public int[] getPoints() {
        return points;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getPoints.
     */
    public void setPoints(int[] points) {
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCashLimit() {
        return cashLimit;
    }

    public void setCashLimit(long cashLimit) {
        this.cashLimit = cashLimit;
    }

    public String getDeclarer() {
        return declarer;
    }

    public void setDeclarer(String declarer) {
        this.declarer = declarer;
    }

    public int getCashEnough() {
        return cashEnough;
    }

    public void setCashEnough(int cashEnough) {
        this.cashEnough = cashEnough;
    }

    public SicBoStakeRes getStakeResList() {
        return stakeResList;
    }

    public void setStakeResList(SicBoStakeRes stakeResList) {
        this.stakeResList = stakeResList;
    }

    /**
     * 构造一个空的下注结果
     */
    public void buildEmptyStakeRes(){
        // Replaces any stakes with a fresh SicBoStakeRes whose list is empty and whose
        // declarerInfo is a blank player, so readers get non-null values; until this or
        // setStakeResList runs, the field is null.
        stakeResList = new SicBoStakeRes();
    }
}
