/*
 * Turns a BaseRequest body into one outgoing packet: a header packed from the body's lenght and
 * type, followed by the packed body.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.MsgHeader;

import java.nio.ByteOrder;

import struct.JavaStruct;
import struct.StructException;

/**
 * One packet: the header packed big-endian, then the body packed little-endian like the replies.
 */
public class Request<T extends BaseRequest> {
    private T body;

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * Returns header bytes then body bytes, or null when JavaStruct cannot pack. lenght is cast to
     * short and not recomputed from the packed size, so it must already equal the full packet
     * length.
     */
    public byte[] getByte() {
        try {
            // The third header field is always 0 here.
            byte[] head = JavaStruct.pack(new MsgHeader((short) body.lenght, (short) body.type, (byte) 0));
            byte[] data = JavaStruct.pack(body, ByteOrder.LITTLE_ENDIAN);
            byte[] packet = new byte[head.length + data.length];
            System.arraycopy(head, 0, packet, 0, head.length);
            System.arraycopy(data, 0, packet, head.length, data.length);
            return packet;
        } catch (StructException e) {
            e.printStackTrace();
            return null;
        }
    }
}
