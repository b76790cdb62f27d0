/*
 * Formats a millisecond duration as a clock string, leaving out the hour field when it is under
 * one hour.
 */
package com.ixravel.xblive.tools;

import java.util.Locale;

public class TimesUtils {

    /**
     * 毫秒转成 mm:ss，满一小时时为 HH:mm:ss
     */
    public static String millisToString(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // For example, 3725000 ms is 3725 s, which gives 01:02:05. Leftover milliseconds are
            // dropped.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
