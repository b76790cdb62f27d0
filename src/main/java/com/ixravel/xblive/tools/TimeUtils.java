/*
 * Gives the minutes elapsed since a second-based timestamp string, truncated toward zero.
 */
package com.ixravel.xblive.tools;

public class TimeUtils {

    /**
     * 距现在的分钟数，time 为秒级时间戳
     */
    public static long getTimeDiff(String time) {
        return (System.currentTimeMillis() - Long.parseLong(time) * 1000) / 60000;
    }
}
