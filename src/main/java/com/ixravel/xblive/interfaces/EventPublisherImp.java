/*
 * Base publisher that keeps listeners in a HashSet and calls each one on the publishing thread,
 * passing itself as the publisher. A listener equal to one already added is stored once. Delivery
 * order follows the set's iteration and is unspecified. Subclasses reach mListeners directly.
 */
package com.ixravel.xblive.interfaces;

import java.util.HashSet;
import java.util.Set;

public abstract class EventPublisherImp implements EventPublisher {
    protected Set<EventListener> mListeners = new HashSet<EventListener>();
    /**
     * Opaque tag that is only stored and returned; no publishing logic reads it.
     */
    private Object key;

    @Override
    public void add(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean remove(EventListener listener) {
        return mListeners.remove(listener);
    }

    public void removeAll() {
        mListeners.clear();
    }

    @Override
    public void publishEvent() {
        for (EventListener listener : mListeners) {
            listener.onReceiveEvent(this, null);
        }
    }

    @Override
    public void publishEventData(Object data) {
        for (EventListener listenner : mListeners) {
            listenner.onReceiveEvent(this, data);
        }
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }
}
