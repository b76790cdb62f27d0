/*
 * Holds the totals for red packets the current user has sent: total diamonds, packet count and
 * unlucky amount. Each int field starts at zero and changes only through its setter.
 */
package com.ixravel.xblive.entity.redpacket;

/**
 * 我发出去的红包信息
 */

public class UserSendRedInfo {

    private int totalCash; //红包总钻

    private int totalNums; //红包个数

    private int doomCashs; //发厄运金额

    public int getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(int totalCash) {
        this.totalCash = totalCash;
    }

    public int getTotalNums() {
        return totalNums;
    }

    public void setTotalNums(int totalNums) {
        this.totalNums = totalNums;
    }

    public int getDoomCashs() {
        return doomCashs;
    }

    public void setDoomCashs(int doomCashs) {
        this.doomCashs = doomCashs;
    }
}
