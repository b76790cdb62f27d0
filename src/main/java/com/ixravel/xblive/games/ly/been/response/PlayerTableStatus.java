/*
 * Pairs a user id with a visitor flag byte and reports a fixed length of 8 through its override of
 * BaseStuct's getLenght.
 */
package com.ixravel.xblive.games.ly.been.response;

//桌子上玩家状态
public class PlayerTableStatus extends BaseStuct{

    private int iUserID;
    private byte iIsVisitor;

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public byte getiIsVisitor() {
        return iIsVisitor;
    }

    public void setiIsVisitor(byte iIsVisitor) {
        this.iIsVisitor = iIsVisitor;
    }

    @Override
    public int getLenght() {
        return 8;
    }
}
