/*
 * Checks whether a process is running, or whether this app is in the foreground, by scanning
 * ActivityManager's running-process list. Both checks compare process names exactly, so a process
 * named with a suffix such as package:remote does not match. A null list counts as no match.
 */
package com.ixravel.xblive.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStateUtils {

    /**
     * 该包名的进程是否在运行
     */
    public static boolean isAppAlive(Context context, String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = processes(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = processes(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Needs both this app's own package name and foreground importance; a matching
                // process with any other importance gives false.
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both callers treat a null list as no match.
        return manager.getRunningAppProcesses();
    }
}
