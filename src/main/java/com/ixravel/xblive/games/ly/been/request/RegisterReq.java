/*
 * Carries one int, the anchor user id, as a register request whose constructor fixes lenght 12 and
 * the register code.
 */
package com.ixravel.xblive.games.ly.been.request;

import com.ixravel.xblive.games.ly.been.LYConfig;

import struct.StructClass;
import struct.StructField;

@StructClass
public class RegisterReq extends BaseRequest {
    @StructField(order = 0)
    private int anchorUserID;
    public RegisterReq()
    {
        // 12 is the 4-byte int plus 8; no trailing byte array is used here.
        lenght = 12;
        type = LYConfig.USER_REGISTER_MSG;
    }

    public int getAnchorUserID() {
        return anchorUserID;
    }

    public void setAnchorUserID(int anchorUserID) {
        this.anchorUserID = anchorUserID;
    }
}
