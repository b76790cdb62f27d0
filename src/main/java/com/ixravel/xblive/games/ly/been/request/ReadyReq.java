/*
 * Builds the ready request from one ready byte and three trailing bytes, with lenght 12 and the
 * ready code fixed in the constructor.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import struct.StructClass;
import struct.StructField;

@StructClass
public class ReadyReq extends BaseRequest {
    @StructField(order = 0)
    private byte cReady;
    @StructField(order = 1)
    private byte[] bv1 = new byte[3];

    public ReadyReq() {
        // 12 is the 4 field bytes (1 + 3) plus the extra 8 seen in each fixed-size request.
        lenght = 12;
        type = LYConfig.READY_REQ_MSG;
        bv0x00(bv1);
    }

    public byte getcReady() {
        return cReady;
    }

    public void setcReady(byte cReady) {
        this.cReady = cReady;
    }

    public byte[] getBv1() {
        return bv1;
    }

    public void setBv1(byte[] bv1) {
        this.bv1 = bv1;
    }
}
