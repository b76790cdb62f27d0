/*
 * Installs Tinker hot-fix patching once and adds a crash guard that removes a loaded patch when
 * the app crashes soon after start. setTinkerApplicationLike must run before a crash for the guard
 * to act, because the handler reads the shared static applicationLike and skips cleaning while it
 * is null. initFastCrashProtect wraps whatever default handler exists at the time of the call.
 */
package com.ixravel.xblive.tools.patch;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Tinker 热修复的初始化
 */
public class TinkerManager {
    /** 启动后这段时间内崩溃，视为补丁导致 */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    /**
     * Shared with the crash handler; it stays null until setTinkerApplicationLike is called.
     */
    private static ApplicationLike applicationLike;
    private static boolean isInstalled = false;
    private static boolean upgradeRetryEnable;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * 补丁加载后启动即崩溃时清除补丁，避免每次启动都崩溃
     */
    public static void initFastCrashProtect() {
        // The earlier handler is captured before it is replaced so that every crash still reaches
        // it; if there was none, the exception goes no further.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // All three must hold: for example, a crash 4 s after start with a patch loaded
                // cleans the patch, while a crash at 12 s leaves it in place.
                if (applicationLike != null
                        && SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime() < QUICK_CRASH_ELAPSE
                        && TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
                    TinkerApplicationHelper.cleanPatch(applicationLike);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        upgradeRetryEnable = enable;
    }

    public static void installTinker(ApplicationLike appLike) {
        // Later calls return without installing again; the flag is set only after install returns,
        // so if install throws, the next call tries again.
        if (isInstalled) {
            return;
        }
        TinkerInstaller.install(appLike);
        isInstalled = true;
    }
}
