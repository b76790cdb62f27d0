/*
 * Wraps a WSListener and forwards each string given to sends to its send method unchanged.
 */
package com.ixravel.xblive.tools;

import com.ixravel.xblive.interfaces.WSListener;

/**
 * 通过WSListener发送消息
 */
public class Sender {
    public WSListener mWSListener;
    public Sender(WSListener wsListener){
        mWSListener=wsListener;
    }

    public void sends(String callBackJSON){
        mWSListener.send(callBackJSON);
    }
}
