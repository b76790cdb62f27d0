/*
 * Record of one game income entry: an int type code, the cash amount kept as a String rather than
 * a number, and an int createTime, each with a getter and setter.
 */
package com.ixravel.xblive.entity.income;

public class GameIncomeData {
    private int type;
    private String cash;
    private int createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
