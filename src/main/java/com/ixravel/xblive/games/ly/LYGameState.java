/*
 * Game running, running in the background, or no game.
 */
package com.ixravel.xblive.games.ly;

public enum LYGameState {
    /** 游戏进行中 */
    LYGAMEING,
    /** 游戏在背景中 */
    LYGAMEBACKGROUND,
    /** 无游戏状态 */
    DEFALUT
}
