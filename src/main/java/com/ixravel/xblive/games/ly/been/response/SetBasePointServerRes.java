/*
 * Holds the reply tagged "0xC0" with a single short field, which its setter and getter copy in and
 * out unchanged.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 设置游戏注额相应 0xC0
 */

public class SetBasePointServerRes {
    public static final String tag = "0xC0";
    private short usTableNumExtra;

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

}
