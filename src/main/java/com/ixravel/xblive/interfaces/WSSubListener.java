/*
 * Registers and removes WSListener objects; notifyWS accepts one string message.
 */
package com.ixravel.xblive.interfaces;

public interface WSSubListener {
    void notifyWS(String msg);
    void add(WSListener wsListener);
    void remove(WSListener wsListener);

}
