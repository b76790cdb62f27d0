/*
 * Publish-subscribe contract: register or remove listeners, then notify them with or without data.
 */
package com.ixravel.xblive.interfaces;

public interface EventPublisher {
    void add(EventListener listener);

    boolean remove(EventListener listener);

    void publishEvent();

    <T> void publishEventData(T data);

}
