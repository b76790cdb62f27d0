/*
 * Static byte conversions for packet fields. The readers fold bytes from the highest index down,
 * so the first byte ends up as the lowest.
 */
package com.ixravel.xblive.games.ly.utils;

/**
 * 字节与数值的转换：l 开头的按小端读取（包体），toHH 按大端写出（包头）
 */
public class FormatTransfer {

    public static int lBytesToInt(byte[] b) {
        int value = 0;
        // Only the first four bytes count. {0x2C,0x01} gives 300, and an empty array gives 0.
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static short lBytesToShort(byte[] b) {
        // Longer arrays are cut to their first two bytes before the cast.
        return (short) lBytesToInt(b.length > 2 ? new byte[]{b[0], b[1]} : b);
    }

    public static long byteToLong(byte[] b) {
        long value = 0;
        for (int i = Math.min(b.length, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static byte[] toHH(short n) {
        // 300 gives {0x01, 0x2C}.
        return new byte[]{(byte) (n >> 8), (byte) n};
    }
}
