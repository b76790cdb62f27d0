/*
 * Bean that Controltype.langyangGame fills from the data object of that game's notice: the
 * winner's uid, nickname and avatar, the anchor's uid and nickname, a config name, the gift count
 * and the winning score. Every field is a String, so counts and scores arrive as text.
 */
package com.ixravel.xblive.entity.notify;

public class LangyangGame {
    private String winUid;
    private String winNickName;
    private String winAvatar;
    private String configName;
    /**
     * Gift count as text; parse before comparing or adding.
     */
    private String giftNums;
    private String gameWinScore;
    /**
     * Anchor fields are separate from the winner fields, so the two users may differ.
     */
    private String anchorNickName;
    private String anchorUid;

    public String getWinAvatar() {
        return winAvatar;
    }

    public void setWinAvatar(String winAvatar) {
        this.winAvatar = winAvatar;
    }

    public String getGameWinScore() {
        return gameWinScore;
    }

    public void setGameWinScore(String gameWinScore) {
        this.gameWinScore = gameWinScore;
    }

    public String getWinNickName() {
        return winNickName;
    }

    public void setWinNickName(String winNickName) {
        this.winNickName = winNickName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getGiftNums() {
        return giftNums;
    }

    public void setGiftNums(String giftNums) {
        this.giftNums = giftNums;
    }

    public String getWinUid() {
        return winUid;
    }

    public void setWinUid(String winUid) {
        this.winUid = winUid;
    }

    public String getAnchorNickName() {
        return anchorNickName;
    }

    public void setAnchorNickName(String anchorNickName) {
        this.anchorNickName = anchorNickName;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }
}
