/*
 * Holds the reply tagged "0xA001": a player count and a list of UserScore records, each passed
 * through its getter and setter unchanged.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 0xA001 用户信息界面包
 */

public class UserScoreInfoRes {
    public static final String tag = "0xA001";
    private int iPlayerCount;
    /**
     * The count is stored separately, so nothing here ties it to the list's size; the list is null
     * until set.
     */
    private List<UserScore> UserScore;

    public static String getTag() {
        return tag;
    }

    public int getiPlayerCount() {
        return iPlayerCount;
    }

    public void setiPlayerCount(int iPlayerCount) {
        this.iPlayerCount = iPlayerCount;
    }

    public List<UserScore> getUserScore() {
        return UserScore;
    }

    public void setUserScore(List<UserScore> userScore) {
        UserScore = userScore;
    }
}
