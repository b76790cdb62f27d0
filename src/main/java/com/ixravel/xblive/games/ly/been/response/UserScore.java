/*
 * Holds one user's score record: an id, win, loss, draw and flee counts, experience values and a
 * 64-bit score, each passed through its getter and setter unchanged. It extends BaseStuct and
 * reports its byte size through getLenght. UserScoreInfoRes carries a list of these records.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 用户积分信息
 */

public class UserScore extends BaseStuct {
    private int iUserID;
    /**
     * lWinCount through lExperience are ints; llScore is the only long.
     */
    private int lWinCount;
    private int lLostCount;
    private int lDrawCount;
    private int lFleeCount;
    private int lExperience;
    private int dwExperienceLevel;
    private int dwCurrLevelExperience;
    private int dwNextLevelExperience;
    private long llScore;


    /**
     * These accessors capitalise the letter after get and set (getIUserID), unlike the getiUserID
     * form in UserInfoDef. Name-based mappers therefore see different property names for fields
     * that look alike.
     */
    public int getIUserID() {
        return iUserID;
    }

    public void setIUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getLWinCount() {
        return lWinCount;
    }

    public void setLWinCount(int lWinCount) {
        this.lWinCount = lWinCount;
    }

    public int getLLostCount() {
        return lLostCount;
    }

    public void setLLostCount(int lLostCount) {
        this.lLostCount = lLostCount;
    }

    public int getLDrawCount() {
        return lDrawCount;
    }

    public void setLDrawCount(int lDrawCount) {
        this.lDrawCount = lDrawCount;
    }

    public int getLFleeCount() {
        return lFleeCount;
    }

    public void setLFleeCount(int lFleeCount) {
        this.lFleeCount = lFleeCount;
    }

    public int getLExperience() {
        return lExperience;
    }

    public void setLExperience(int lExperience) {
        this.lExperience = lExperience;
    }

    public int getDwExperienceLevel() {
        return dwExperienceLevel;
    }

    public void setDwExperienceLevel(int dwExperienceLevel) {
        this.dwExperienceLevel = dwExperienceLevel;
    }

    public int getDwCurrLevelExperience() {
        return dwCurrLevelExperience;
    }

    public void setDwCurrLevelExperience(int dwCurrLevelExperience) {
        this.dwCurrLevelExperience = dwCurrLevelExperience;
    }

    public int getDwNextLevelExperience() {
        return dwNextLevelExperience;
    }

    public void setDwNextLevelExperience(int dwNextLevelExperience) {
        this.dwNextLevelExperience = dwNextLevelExperience;
    }

    public long getLlScore() {
        return llScore;
    }

    public void setLlScore(long llScore) {
        this.llScore = llScore;
    }


    /**
     * Nine four-byte ints plus one eight-byte long give 36 + 8 = 44. This matches the nine int
     * fields and the single long declared above, and is the same for every instance.
     */
    @Override
    public int getLenght() {
        return 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 8;
    }
}
