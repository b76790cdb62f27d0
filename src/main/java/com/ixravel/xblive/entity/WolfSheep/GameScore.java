/*
 * Holds a game user id with a score and a cash amount. Both amounts are long, so they can exceed
 * the int maximum of 2147483647.
 */
package com.ixravel.xblive.entity.WolfSheep;

public class GameScore {
    private String gameUid;
    private long gameScore;
    private long myCash;

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public long getGameScore() {
        return gameScore;
    }

    public void setGameScore(long gameScore) {
        this.gameScore = gameScore;
    }

    public long getMyCash() {
        return myCash;
    }

    public void setMyCash(long myCash) {
        this.myCash = myCash;
    }
}
