package com.ixravel.xblive.games.ly.been;

/**
 * 游戏结果
 */
public enum GameResult {

    TONGSHA,  //通杀
    TONGPEI,  //通赔
    /**
     * Used when the round is neither a full sweep nor a full payout.
     */
    DEFAULT,  //无
}
