/*
 * Dice game state: banker info, two StackInfo lists, a long cash total and an int status.
 * resetGold clears the current user's bets by zeroing each stakeList entry's cashSum and the
 * overall cashSum.
 */
package com.ixravel.xblive.entity;

import java.util.List;

public class SicBoGameInfo {

    private BankerInfo declarerInfo;
    private List<StackInfo> stakeInfo;
    private List<StackInfo> stakeList;
    private long cashSum;
    private int status;

    /*
    / 游戏停止中枚举
     */
    public static final int GAME_DISRUNING = 0;
    /**
     * Named values for status; setStatus itself accepts any int.
     */
    public static final int GAME_RUNNING = 1;



    public BankerInfo getDeclarerInfo() {
        return declarerInfo;
    }

    public void setDeclarerInfo(BankerInfo declarerInfo) {
        this.declarerInfo = declarerInfo;
    }

    public List<StackInfo> getStakeInfo() {
        return stakeInfo;
    }

    public void setStakeInfo(List<StackInfo> stakeInfo) {
        this.stakeInfo = stakeInfo;
    }

    public List<StackInfo> getStakeList() {
        return stakeList;
    }

    public void setStakeList(List<StackInfo> stakeList) {
        this.stakeList = stakeList;
    }

    public long getCashSum() {
        return cashSum;
    }

    public void setCashSum(long cashSum) {
        this.cashSum = cashSum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 重置用户当前下注
     */
    public void resetGold() {
        // A null stakeList is skipped rather than failing, and stakeInfo is left untouched.
        // Example: stakeList entries of 200 and 50 with cashSum 250 all end at 0.
        if(stakeList != null) {
            for (StackInfo stackInfo : stakeList) {
                stackInfo.setCashSum(0L);
            }
        }
        cashSum = 0;
    }
}
