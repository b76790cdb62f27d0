/*
 * Pairs a table count with one TableStatusDefEx value under a public tag constant. The field has
 * the same name as its type, and the accessors write that type with its full package name, which
 * refers to the same class in this package.
 */
package com.ixravel.xblive.games.ly.been.response;

public class SendAllTableMsgRes {
    private int iAllTableCount;

    private TableStatusDefEx TableStatusDefEx;

    public static final String tag = "0xBF";

    public SendAllTableMsgRes() {
    }

    public int getiAllTableCount() {
        return iAllTableCount;
    }

    public void setiAllTableCount(int iAllTableCount) {
        this.iAllTableCount = iAllTableCount;
    }

    public com.ixravel.xblive.games.ly.been.response.TableStatusDefEx getTableStatusDefEx() {
        return TableStatusDefEx;
    }

    public void setTableStatusDefEx(com.ixravel.xblive.games.ly.been.response.TableStatusDefEx tableStatusDefEx) {
        TableStatusDefEx = tableStatusDefEx;
    }
}
