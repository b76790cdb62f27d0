/*
 * Callback through which a publisher hands over itself and optional data.
 */
package com.ixravel.xblive.interfaces;

public interface EventListener {
    void onReceiveEvent(EventPublisher publisher, Object data);
}
