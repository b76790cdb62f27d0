/*
 * Posts work to the main looper's queue or hands it to the shared ThreadManager pool.
 * runOnMainThread always queues the work, even when called on the main thread.
 */
package com.ixravel.xblive.tools;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnSubThread(Runnable runnable) {
        ThreadManager.getThreadPool().execute(runnable);
    }
}
