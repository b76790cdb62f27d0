/*
 * Holds a player-update reply tagged "0xA003": a player count and one PlayerTableStatus object,
 * both passed through their getters and setters unchanged.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 *  0xA003 更新 玩家信息定义
 */

public class UpdatePlayerRes {
    public static final String tag = "0xA003";
    private int iPlayerCount;
    /**
     * This field shares its type's name; it is null until set, and the setter assigns it without
     * "this".
     */
    private PlayerTableStatus PlayerTableStatus;

    public int getiPlayerCount() {
        return iPlayerCount;
    }

    public void setiPlayerCount(int iPlayerCount) {
        this.iPlayerCount = iPlayerCount;
    }

    public PlayerTableStatus getPlayerTableStatus() {
        return PlayerTableStatus;
    }

    public void setPlayerTableStatus(PlayerTableStatus playerTableStatus) {
        PlayerTableStatus = playerTableStatus;
    }
}
