/*
 * Holds the table-leave request: a user id, a one-byte leave type and three trailing bytes, packed
 * by order value, with lenght 16 and the leave code set at construction.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import struct.StructClass;
import struct.StructField;

@StructClass
public class PlayerLeaveReq extends BaseRequest {
    @StructField(order = 0)
    private int iUserID;
    @StructField(order = 1)
    private byte cLeaveType;
    @StructField(order = 2)
    private byte[] bv1 = new byte[3];

    public PlayerLeaveReq() {
        // 16 is the 8 field bytes (4 + 1 + 3) plus 8, the same gap the other fixed-size requests
        // keep between lenght and their fields.
        lenght = 16;
        type = LYConfig.TABLE_PLAYER_LEAVE_MSG;
        bv0x00(bv1);
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public byte getcLeaveType() {
        return cLeaveType;
    }

    public void setcLeaveType(byte cLeaveType) {
        this.cLeaveType = cLeaveType;
    }

    public byte[] getBv1() {
        return bv1;
    }

    public void setBv1(byte[] bv1) {
        this.bv1 = bv1;
    }
}
