/*
 * Pairs add and remove for ServiceListener objects with notifyS, which accepts a string message.
 */
package com.ixravel.xblive.interfaces;

public interface ServiceMsgListener {
    void notifyS(String msg);
    void add(ServiceListener serviceListener);
    void remove(ServiceListener serviceListener);
}
