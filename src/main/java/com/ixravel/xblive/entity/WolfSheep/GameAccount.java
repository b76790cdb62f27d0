/*
 * Holds a game account's gameUid and an md5Pwd string as two plain fields, each read and written
 * only through its getter and setter.
 */
package com.ixravel.xblive.entity.WolfSheep;

public class GameAccount {
    private String gameUid;
    private String md5Pwd;

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getMd5Pwd() {
        return md5Pwd;
    }

    public void setMd5Pwd(String md5Pwd) {
        this.md5Pwd = md5Pwd;
    }
}
