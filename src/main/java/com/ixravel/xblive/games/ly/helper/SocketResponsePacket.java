/*
 * Wraps the bytes of one received packet, header included, as built by SocketClient's read loop.
 */
package com.ixravel.xblive.games.ly.helper;

/**
 * 收到的一个完整数据包（含 8 字节包头）
 */
public class SocketResponsePacket {
    /**
     * getData returns this array itself, not a copy.
     */
    private final byte[] data;

    public SocketResponsePacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
