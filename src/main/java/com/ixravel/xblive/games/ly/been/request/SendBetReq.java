/*
 * Packs a bet request of two ints, the bet position and the bet point index, with lenght 16 and
 * the send-bet code set at construction.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import struct.StructClass;
import struct.StructField;

@StructClass
public class SendBetReq extends BaseRequest {
    //下注位置
    @StructField(order = 0)
    private int betIndex;
    //下注点数
    @StructField(order = 1)
    private int betPointIndex;

    public SendBetReq() {
        // 16 is two 4-byte ints plus the usual 8; the setters take any int, so range checks fall
        // to the caller.
        lenght = 16;
        type = LYConfig.SEND_BET_REQ_MSG;
    }

    public int getBetIndex() {
        return betIndex;
    }

    public void setBetIndex(int betIndex) {
        this.betIndex = betIndex;
    }

    public int getBetPointIndex() {
        return betPointIndex;
    }

    public void setBetPointIndex(int betPointIndex) {
        this.betPointIndex = betPointIndex;
    }
}
