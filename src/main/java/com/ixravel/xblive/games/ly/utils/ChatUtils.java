/*
 * Static helpers that convert game text between UTF-8 bytes and strings, dump bytes as hex, and
 * shorten large scores.
 */
package com.ixravel.xblive.games.ly.utils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * 游戏数据的文字转换
 */
public class ChatUtils {
    private static final Charset CHARSET = Charset.forName("UTF-8");

    public static byte[] StringToByteArray(String text) {
        return text.getBytes(CHARSET);
    }

    /**
     * 取前 length 个字节中第一个 0 之前的部分
     */
    public static String ByteArraytoString(byte[] bytes, int length) {
        // Stops at the first zero byte, at length, or at the array end, whichever comes first. For
        // example, {0x41,0x42,0,0x43} with length 4 gives "AB".
        int end = 0;
        int max = Math.min(length, bytes.length);
        while (end < max && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, CHARSET);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte, so {10, -1} gives "0AFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 积分显示：满一万用“万”，满一亿用“亿”，保留两位小数
     */
    public static String getTextValue(long value) {
        // "0.##" drops trailing zeros: 123456 gives 12.35万, 100000000 gives 1亿, and 9999 stays
        // 9999. The checks use Math.abs, so -20000 gives -2万.
        DecimalFormat df = new DecimalFormat("0.##");
        if (Math.abs(value) >= 100000000L) {
            return df.format(value / 100000000.0) + "亿";
        } else if (Math.abs(value) >= 10000) {
            return df.format(value / 10000.0) + "万";
        }
        return String.valueOf(value);
    }
}
