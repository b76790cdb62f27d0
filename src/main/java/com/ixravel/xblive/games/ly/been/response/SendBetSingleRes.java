/*
 * Holds one single-bet reply, tagged "0x36", as five plain properties with pass-through getters
 * and setters. The caller fills it and reads it back, and toString prints every field, the list
 * through its own toString.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 用户下注回应0x36
 */

public class SendBetSingleRes {
    public static final String tag = "0x36";

    /**
     * A signed short, so it holds only -32768 to 32767.
     */
    private short TableLocationIndex; // 台号
    private int betIndex;// 用户下注
    private int betPoint;// 用户下注金额
    private int canBetMaxPoint;//当前能下注的最大值
    /**
     * Kept by reference and null until set.
     */
    private List<Integer> currentBetAlready;//已经下注

    public short getTableLocationIndex() {
        return TableLocationIndex;
    }

    public void setTableLocationIndex(short TableLocationIndex) {
        this.TableLocationIndex = TableLocationIndex;
    }

    public int getBetIndex() {
        return betIndex;
    }

    public void setBetIndex(int betIndex) {
        this.betIndex = betIndex;
    }

    public int getBetPoint() {
        return betPoint;
    }

    public void setBetPoint(int betPoint) {
        this.betPoint = betPoint;
    }

    public int getCanBetMaxPoint() {
        return canBetMaxPoint;
    }

    public void setCanBetMaxPoint(int canBetMaxPoint) {
        this.canBetMaxPoint = canBetMaxPoint;
    }

    public List<Integer> getCurrentBetAlready() {
        return currentBetAlready;
    }

    public void setCurrentBetAlready(List<Integer> currentBetAlready) {
        this.currentBetAlready = currentBetAlready;
    }

    @Override
    public String toString() {
        return "SendBetSingleRes{" +
                "TableLocationIndex=" + TableLocationIndex +
                ", betIndex=" + betIndex +
                ", betPoint=" + betPoint +
                ", canBetMaxPoint=" + canBetMaxPoint +
                ", currentBetAlready=" + currentBetAlready +
                '}';
    }
}
