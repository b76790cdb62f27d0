/*
 * Lazily creates one shared cached thread pool, which starts threads as needed and reuses idle
 * ones. The getter is synchronized so concurrent first callers get the same pool.
 */
package com.ixravel.xblive.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }
}
