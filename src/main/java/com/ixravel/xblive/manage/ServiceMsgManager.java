/*
 * A process-wide singleton that passes a result string to every registered ServiceListener.
 * Listeners are added and removed by reference, and notifyS calls receiver on each one in the
 * order they were added.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.interfaces.ServiceListener;
import com.ixravel.xblive.interfaces.ServiceMsgListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯管理器
 */

public class ServiceMsgManager implements ServiceMsgListener {

    private static ServiceMsgManager serviceMsgManager;
    /**
     * A plain ArrayList that allows duplicates, so a listener added twice gets each message twice.
     */
    private List<ServiceListener> list = new ArrayList<>();


    private ServiceMsgManager() {

    }

    public static ServiceMsgManager getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (serviceMsgManager == null) {
            synchronized (ServiceMsgManager.class) {
                if (serviceMsgManager == null) {
                    serviceMsgManager = new ServiceMsgManager();
                }
            }
        }

        return serviceMsgManager;
    }


    @Override
    public void add(ServiceListener serviceListener) {
        list.add(serviceListener);
    }

    @Override
    public void notifyS(String result) {
        // If a listener adds or removes a listener during receiver, the next call to iterator.next
        // throws ConcurrentModificationException.
        Iterator<ServiceListener> iterator = list.iterator();
        while (iterator.hasNext()) {
            ServiceListener serviceListener = iterator.next();
            serviceListener.receiver(result);
        }
    }

    @Override
    public void remove(ServiceListener serviceListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        if (list.contains(serviceListener)) {
            list.remove(serviceListener);
        }
    }


}
