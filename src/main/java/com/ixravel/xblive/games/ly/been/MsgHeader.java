/*
 * Models the fixed eight-byte header placed in front of each game message, with the struct library
 * laying out its fields in StructField order. The protocol version, encoding flag and message
 * version start at fixed defaults. The length, type and reserve byte come from a constructor or
 * from setters.
 */
package com.ixravel.xblive.games.ly.been;

import struct.StructClass;
import struct.StructField;

/**
 * 游戏通信头
 */
@StructClass
public class MsgHeader {

    /**
     * These values are copied into identity, encode and version on every construction, unless a
     * setter later replaces them.
     */
    private static final byte IDENTIFY_VER = 0x05; //游戏头协议正式版本号
    private static final byte MESSAGE_VER = 0x03;
    private static final byte ENCODE_NONE = 0x00;
    private static final byte ENCODE_AES = 0x01;    //使用AES加密

    @StructField(order = 0)
    private byte identity = IDENTIFY_VER;//协议版本号
    @StructField(order = 1)
    private byte encode = ENCODE_NONE;
    @StructField(order = 2)
    private short length;
    @StructField(order = 3)
    private byte version = MESSAGE_VER; //消息版本号
    @StructField(order = 4)
    private byte reserve;
    @StructField(order = 5)
    private short type;

    /**
     * Leaves length and type at 0 and reserve at 0, to be filled in through the setters.
     */
    public MsgHeader() {

    }

    /**
     * The value 8 equals the byte size of the six fields, 1+1+2+1+1+2.
     */
    public MsgHeader(short type) {
        length = 8;
        this.type = type;
        reserve = 0;
    }

    /**
     * Sets only these three fields; identity, encode and version keep the defaults declared above.
     */
    public MsgHeader(short length, short type, byte reserve) {
        this.length = length;
        this.type = type;
        this.reserve = reserve;
    }

    public byte getIdentity() {
        return identity;
    }

    public void setIdentity(byte identity) {
        this.identity = identity;
    }

    public byte getEncode() {
        return encode;
    }

    public void setEncode(byte encode) {
        this.encode = encode;
    }

    public short getLength() {
        return length;
    }

    public void setLength(short length) {
        this.length = length;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getReserve() {
        return reserve;
    }

    public void setReserve(byte reserve) {
        this.reserve = reserve;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void getBytes() {
    }

    @Override
    public String toString() {
        return "MsgHeader{" +
                "identity=" + identity +
                ", encode=" + encode +
                ", length=" + length +
                ", version=" + version +
                ", reserve=" + reserve +
                ", type=" + type +
                '}';
    }
}
