/*
 * One entry listed by Getredpackage and carried alone by Openredpackage: a nickName, getCash and
 * getTime, all Strings; the doubled get in getGetCash and getGetTime comes from field names that
 * already begin with get.
 */
package com.ixravel.xblive.entity.notify;

public class BoxredpackInfo {
    private String nickName;
    private String getCash;
    private String getTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGetCash() {
        return getCash;
    }

    public void setGetCash(String getCash) {
        this.getCash = getCash;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }
}
