/*
 * Holds a kick notice, made of a type byte and the id of the user being kicked, under a public
 * string tag that callers read directly instead of through a getter.
 */
package com.ixravel.xblive.games.ly.been.response;

public class KickOutServerRes {
    public static final String tag = "0xB1";
    private byte ucType;    //类型
    private int iKickUserID;    //被踢用户ID

    public KickOutServerRes() {
    }

    public byte getUcType() {
        return ucType;
    }

    public void setUcType(byte ucType) {
        this.ucType = ucType;
    }

    public int getiKickUserID() {
        return iKickUserID;
    }

    public void setiKickUserID(int iKickUserID) {
        this.iKickUserID = iKickUserID;
    }
}
