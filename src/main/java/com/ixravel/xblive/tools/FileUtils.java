/*
 * Static file helpers for closing streams without throwing, saving bitmaps as JPEG in the app
 * cache folder, and reading asset text. Both decodeToFile variants share writeJpg. The first
 * passes failures on, while the second only prints them and still returns the file.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixravel.xblive.activities.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Closes c if it is not null; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把图片存成缓存目录下的 jpg 文件，用于上传
     */
    public static File decodeToFile(Bitmap bitmap) throws IOException {
        // The millisecond timestamp gives each upload file its own name, so earlier files are not
        // overwritten.
        File file = new File(MyApplication.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        writeJpg(bitmap, file);
        return file;
    }

    /**
     * 存成缓存目录下名为 name 的文件（同名覆盖），失败时文件可能不存在
     */
    public static File decodeToFile(Bitmap bitmap, String name) {
        File file = new File(MyApplication.getContext().getCacheDir(), name);
        try {
            writeJpg(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static void writeJpg(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // The stream is closed even when compress or flush throws.
            out.close();
        }
    }

    /**
     * 读取 assets 中的文本文件，读不到时返回 null
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                // All bytes are gathered before decoding, so a UTF-8 character split across two
                // 4096-byte reads still decodes whole.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset and a read error both come back as null.
            return null;
        }
    }
}
