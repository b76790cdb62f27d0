/*
 * Stores strings as files in one app-wide cache folder, one file per key, through a lazily created
 * singleton. put writes the whole value and replaces any earlier file. getAsString reads it back
 * and returns null when the file is absent or unreadable. Files are named by the key's hashCode
 * rather than by the key text.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘字符串缓存：每个 key 一个文件，放在应用缓存目录的 ACache 下
 */
public class ACache {
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The folder is created once, when the singleton is built, and the result of mkdirs is not
        // checked.
        cacheDir.mkdirs();
    }

    /**
     * The first caller's context fixes the folder; contexts passed later are ignored.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        File file = newFile(key);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Write failures are only printed, so the caller cannot tell whether the value was
                // stored.
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length. The loop stops early if the file ends
                // sooner, and only the bytes actually read are decoded.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return new String(data, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newFile(String key) {
        // The file name is the decimal hashCode, so "abc" becomes 96354; a negative hash keeps its
        // minus sign.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
