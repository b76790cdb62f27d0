package com.ixravel.xblive.games.ly.been.request;

/**
 * lenght is the whole packet length (8-byte header plus body) and type the message type; both go
 * into the header only, the body is packed from the subclass's @StructField fields.
 */
public abstract class BaseRequest {
    protected int lenght;
    protected int type;

    protected void bv0x00(byte[] bytes) {
        java.util.Arrays.fill(bytes, (byte) 0x00);
    }
}
