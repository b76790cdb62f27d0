/*
 * Banker record for the dice game: a long cash amount and the player in userdata, which stays null
 * until set.
 */
package com.ixravel.xblive.entity;

public class SicBoBanker {
    private long cash;
    private SicBoPlayerBase userdata;

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public SicBoPlayerBase getUserdata() {
        return userdata;
    }

    public void setUserdata(SicBoPlayerBase userdata) {
        this.userdata = userdata;
    }
}
