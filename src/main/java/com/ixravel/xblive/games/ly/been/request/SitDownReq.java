/*
 * Describes a sit-down request packed as bind user id, two shorts for the table number and its
 * extra part, then max and min points; the constructor sets lenght 24 and the sit-down code.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import struct.StructClass;
import struct.StructField;

@StructClass
public class SitDownReq extends BaseRequest {
    @StructField(order = 0)
    private int iBindUserID;
    /**
     * Both table fields are Java shorts holding only -32768 to 32767, so an int cast in by a
     * caller wraps, e.g. 40000 becomes -25536.
     */
    @StructField(order = 1)
    private short iTableNum;
    @StructField(order = 2)
    private short usTableNumExtra;
    /**
     * Max and min points are stored as given; nothing here checks that iMaxPoint is at least
     * iMinPoint.
     */
    @StructField(order = 3)
    private int iMaxPoint;
    @StructField(order = 4)
    private int iMinPoint;

    public SitDownReq() {
        // 24 is 4 + 2 + 2 + 4 + 4 field bytes plus 8, as in the other fixed-size requests.
        lenght = 24;
        type = LYConfig.SITDOWN_REQ_MSG;
    }

    public int getiBindUserID() {
        return iBindUserID;
    }

    public void setiBindUserID(int iBindUserID) {
        this.iBindUserID = iBindUserID;
    }

    public short getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(short iTableNum) {
        this.iTableNum = iTableNum;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public int getiMaxPoint() {
        return iMaxPoint;
    }

    public void setiMaxPoint(int iMaxPoint) {
        this.iMaxPoint = iMaxPoint;
    }

    public int getiMinPoint() {
        return iMinPoint;
    }

    public void setiMinPoint(int iMinPoint) {
        this.iMinPoint = iMinPoint;
    }
}
