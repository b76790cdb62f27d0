/*
 * Holds a single player count for the record keyed 0xC8, set and read through its two accessors.
 */
package com.ixravel.xblive.games.ly.been.response;

public class GameStartRes {
    public static final String tag = "0xC8";

    private int iPlayerNum;

    public int getIPlayerNum() {
        return iPlayerNum;
    }

    public void setIPlayerNum(int IPlayerNum) {
        this.iPlayerNum = IPlayerNum;
    }
}
