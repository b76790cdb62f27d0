/*
 * Adds to SicBoPlayerBase a long cash amount plus lastDeclarerUid and lastNickName, exposed
 * through plain getters and setters only.
 */
package com.ixravel.xblive.entity;

public class BankerInfo extends SicBoPlayerBase {
    /**
     * A long, so totals past the int limit of about 2.1 billion still fit.
     */
    private long cash;
    private String lastDeclarerUid;
    private String lastNickName;

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public String getLastDeclarerUid() {
        return lastDeclarerUid;
    }

    public void setLastDeclarerUid(String lastDeclarerUid) {
        this.lastDeclarerUid = lastDeclarerUid;
    }

    public String getLastNickName() {
        return lastNickName;
    }

    public void setLastNickName(String lastNickName) {
        this.lastNickName = lastNickName;
    }
}
