/*
 * Callback that receives one string message through receiver.
 */
package com.ixravel.xblive.interfaces;

public interface ServiceListener {
    void receiver(String msg);
}
