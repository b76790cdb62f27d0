/*
 * Holds a sit-down reply tagged "0xA6": a table number, an error code, an extra table number, a
 * player count and two lists of PlayerInfo. Values pass through the getters and setters unchanged,
 * and toString prints all six fields, printing null for any list that was never set.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 0xA6 坐下响应体
 */

public class SitDownRes {
    public static final String tag = "0xA6";
    private short iTableNum;
    private short cError;
    private short usTableNumExtra;
    /**
     * The count is a separate byte field, so nothing here makes it match the size of either list.
     * A byte only holds -128 to 127.
     */
    private byte cPlayerNum;
    /**
     * This field has the same name as its element type. The setter assigns it without "this"
     * because the parameter name differs in case.
     */
    private List<PlayerInfo> PlayerInfo;
    private List<PlayerInfo> playerInfoList;

    /**
     * A static accessor, so the tag can be read without an instance.
     */
    public static String getTag() {
        return tag;
    }

    public short getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(short iTableNum) {
        this.iTableNum = iTableNum;
    }

    public short getcError() {
        return cError;
    }

    public void setcError(short cError) {
        this.cError = cError;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public byte getcPlayerNum() {
        return cPlayerNum;
    }

    public void setcPlayerNum(byte cPlayerNum) {
        this.cPlayerNum = cPlayerNum;
    }

    public List<PlayerInfo> getPlayerInfo() {
        return PlayerInfo;
    }

    public void setPlayerInfo(List<PlayerInfo> playerInfo) {
        PlayerInfo = playerInfo;
    }

    public List<PlayerInfo> getPlayerInfoList() {
        return playerInfoList;
    }

    public void setPlayerInfoList(List<PlayerInfo> playerInfoList) {
        this.playerInfoList = playerInfoList;
    }

    @Override
    public String toString() {
        return "SitDownRes{" +
                "iTableNum=" + iTableNum +
                ", cError=" + cError +
                ", usTableNumExtra=" + usTableNumExtra +
                ", cPlayerNum=" + cPlayerNum +
                ", PlayerInfo=" + PlayerInfo +
                ", playerInfoList=" + playerInfoList +
                '}';
    }
}
