/*
 * Adds a long cash amount and an int type to the uid and nickname inherited from SicBoPlayerBase.
 */
package com.ixravel.xblive.entity;

public class SicBoPlayerBetInfo extends SicBoPlayerBase {
    private long cash;
    private int type;

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
