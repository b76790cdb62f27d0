/*
 * Publisher whose every method synchronizes on the instance, so listener changes and deliveries
 * are serialized and callbacks run while that lock is held.
 */
package com.ixravel.xblive.interfaces;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class EventPublisherSync implements EventPublisher {
	protected Set<EventListener> mListeners = new HashSet<EventListener>();

	@Override
	public synchronized void add(EventListener listener) {
		mListeners.add(listener);
	}

	@Override
	public synchronized boolean remove(EventListener listener) {
		return mListeners.remove(listener);
	}

	@Override
	public synchronized void publishEvent() {
		for (EventListener listener : mListeners) {
			listener.onReceiveEvent(this, null);
		}
	}

	@Override
	public synchronized <T> void publishEventData(T data) {
		for (EventListener listenner : mListeners) {
			listenner.onReceiveEvent(this, data);
		}
	}

	/**
	 * Only the first listener whose fully qualified runtime class name equals name gets the
	 * Bundle. If nothing matches, nothing happens; if several instances of one class match, the
	 * set's order picks one.
	 */
	public synchronized void publishEventDataByName(String name, Bundle data) {
		for (EventListener listenner : mListeners) {
			if (listenner.getClass().getName().equals(name)) {
				listenner.onReceiveEvent(this, data);
				break;
			}
		}
	}
}
