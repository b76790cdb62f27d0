/*
 * Callback that takes a single string through send.
 */
package com.ixravel.xblive.interfaces;

public interface WSListener {
   void send(String msg);
}
