/*
 * Pairs an int type with a long cashSum; the long holds totals beyond the int range.
 */
package com.ixravel.xblive.entity;

public class StackInfo {
    private int type;
    private long cashSum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCashSum() {
        return cashSum;
    }

    public void setCashSum(long cashSum) {
        this.cashSum = cashSum;
    }
}
