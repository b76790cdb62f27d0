/*
 * Measures and clears cache folders by walking file trees recursively.
 */
package com.ixravel.xblive.tools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计与清理
 */
public class FileSizeUtil {

    /**
     * 删除该路径下的全部内容（路径本身保留）
     */
    public static void DeleteFolder(String path) {
        // A path that is missing or not a folder gives null here, and nothing is deleted.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete removes only empty folders.
                DeleteFolder(file.getAbsolutePath());
            }
            // Delete results are ignored, so a file that cannot be removed just stays.
            file.delete();
        }
    }

    /**
     * 各路径大小之和，自动换算成 B/KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(String... paths) {
        long size = 0;
        for (String path : paths) {
            size += getSize(new File(path));
        }
        // Each unit starts at 1024 of the unit below it: 500 gives 500B, and 1536 gives 1.50KB.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    private static long getSize(File file) {
        // A missing path is not a directory, and File.length gives 0 for it, so it adds nothing to
        // the sum.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
