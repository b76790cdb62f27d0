/*
 * Holds the totals for red packets the current user has grabbed: total amount, number of grabs,
 * and how many were lucky or unlucky. It is a plain data holder whose int fields start at zero and
 * change only through their setters.
 */
package com.ixravel.xblive.entity.redpacket;

/**
 * 我抢到的红包信息
 */

public class UserGetRedInfo {

    private int totalCash;//总金额
    private int totalNums;//总次数
    private int luckyNums;//幸运次数
    private int doomNums;//厄运次数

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

    public int getLuckyNums() {
        return luckyNums;
    }

    public void setLuckyNums(int luckyNums) {
        this.luckyNums = luckyNums;
    }

    public int getDoomNums() {
        return doomNums;
    }

    public void setDoomNums(int doomNums) {
        this.doomNums = doomNums;
    }
}
