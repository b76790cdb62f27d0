/*
 * Describes one authentication request as an ordered binary struct: the constructor sets the
 * inherited lenght to 56 and type to the authentication message code, and the struct library packs
 * the six annotated fields by their order values.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import java.util.Arrays;

import struct.StructClass;
import struct.StructField;

@StructClass
public class AuthenReq extends BaseRequest {
    @StructField(order = 0)
    private int iUserID;
    @StructField(order = 1)
    private int iRoomID;
    @StructField(order = 2)
    private byte[] szPasswd;
    @StructField(order = 3)
    private byte cLoginType;
    @StructField(order = 4)
    private int iClientType;
    @StructField(order = 5)
    private byte[] bv1 = new byte[2];

    public AuthenReq() {
        bv0x00(bv1);
        lenght = 56;
        type = LYConfig.AUTHEN_REQ_MSG;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getiRoomID() {
        return iRoomID;
    }

    public void setiRoomID(int iRoomID) {
        this.iRoomID = iRoomID;
    }

    public byte[] getSzPasswd() {
        return szPasswd;
    }

    public void setSzPasswd(byte[] szPasswd) {
        this.szPasswd = szPasswd;
    }

    public byte getcLoginType() {
        return cLoginType;
    }

    public void setcLoginType(byte cLoginType) {
        this.cLoginType = cLoginType;
    }

    public int getiClientType() {
        return iClientType;
    }

    public void setiClientType(int iClientType) {
        this.iClientType = iClientType;
    }

    public byte[] getBv1() {
        return bv1;
    }

    public void setBv1(byte[] bv1) {
        this.bv1 = bv1;
    }

    @Override
    public String toString() {
        return "AuthenReq{" +
                "iUserID=" + iUserID +
                ", iRoomID=" + iRoomID +
                ", szPasswd=" + Arrays.toString(szPasswd) +
                ", cLoginType=" + cLoginType +
                '}';
    }
}
