/*
 * Holds a user count and one UserInfoDef value under a public tag constant.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 玩家列表信息
 */

public class SendAllUserInfoRes {
    private int iUserCount;
    private UserInfoDef UserInfoDef;

    public static final String tag = "0xB6";

    public SendAllUserInfoRes() {
    }
}
