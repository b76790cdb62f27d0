/*
 * Installs itself as the process-wide uncaught-exception handler. Each crash's thread name and
 * stack trace are logged, then the crash is passed to whichever handler was set before.
 */
package com.ixravel.xblive.tools;

import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常写入日志文件（MethodTools.writeLog，意见反馈时上传），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(ApplicationLike applicationLike) {
        // The earlier handler is saved before the replacement, so uncaughtException can still hand
        // crashes to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        MethodTools.writeLog("crash in " + thread.getName() + ":\n" + writer);
        // When no handler was set before init, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
