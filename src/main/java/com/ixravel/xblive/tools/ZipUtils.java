/*
 * Extracts every entry of a zip file into a directory, copying each one through a 4 KB buffer.
 * Both streams close in finally blocks. If an exception occurs partway, files already written stay
 * on disk.
 */
package com.ixravel.xblive.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压 zipFile 到 outPath 目录
     */
    public static void UnZipFolder(String zipFile, String outPath) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                // Canonical paths are compared before anything is written, so entry names that
                // resolve outside outPath, such as ones using "..", are rejected.
                String base = new File(outPath).getCanonicalPath();
                String target = file.getCanonicalPath();
                // The separator suffix stops a sibling directory such as out2 from matching the
                // base out.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created here because a file entry may appear without its
                // own directory entry.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
