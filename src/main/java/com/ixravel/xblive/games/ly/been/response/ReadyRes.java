/*
 * Carries one short value as a ready response; its message tag is private and is read only through
 * the static getTag.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 准备响应
 */

public class ReadyRes {
    private short usTableNumExtra;
    private static final String tag = "0xAA";

    public static String getTag(){
        return ReadyRes.tag;
    }

    public ReadyRes() {
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }
}
