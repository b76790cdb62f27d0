/*
 * Downloads a zip patch over HTTP, writes it to 91NS/patch/<name>.zip on external storage, unpacks
 * it into a folder of the same name, and hands the mypatch file inside to Tinker. On an HTTP 200
 * success the handler starts a FileZipThread and reports code 0 right away. Code 2 comes later
 * from that thread once the patch has been handed to Tinker. Download failures report code 1,
 * while save or unzip errors are only logged.
 */
package com.ixravel.xblive.tools.patch;

import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.interfaces.DownLoaderListener;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

/**
 * 补丁下载器
 */
public class PatchDownLoader {

    private static final String TAG = "PatchDownLoader";
    public static final String Patch_Name = "PatchDownLoader";

    public void downloadFile(String path, String newsavePath, DownLoaderListener downLoaderListener) {
        // BinaryHttpResponseHandler sends any response whose content type is not in this list to
        // onFailure.
        String[] allowedTypes = new String[]{"application/zip"};
        HttpUtils.get(path, new FileResponseHandler(allowedTypes, newsavePath, downLoaderListener));
    }

    public class FileResponseHandler extends BinaryHttpResponseHandler {

        private String savePathString;
        DownLoaderListener mDownLoaderListener;

        public FileResponseHandler(final String[] allowedTypes, String savePathString,
                                   DownLoaderListener downLoaderListener) {
            super(allowedTypes);
            this.savePathString = savePathString;
            this.mDownLoaderListener = downLoaderListener;
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] binaryData, Throwable arg3) {
            arg3.printStackTrace();
            Log.i(TAG, "download failed");
            // Every transport or content-type failure reaches the listener as code 1.
            mDownLoaderListener.onResult(1, "下载失败");
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] binaryData) {
            System.out.println("file2:time:" + System.currentTimeMillis());
            // Only status 200 counts as success, so another 2xx status such as 204 reports code 1.
            if (arg0 == 200) {
                // Disk work runs off the callback thread, so the later code 2 reaches the listener
                // on this worker thread.
                new FileZipThread(binaryData, savePathString, mDownLoaderListener).start();
                // Sent before the thread finishes, so code 0 does not mean the file is on disk
                // yet.
                mDownLoaderListener.onResult(0, "下载成功");
            } else {
                mDownLoaderListener.onResult(1, "下载失败");
            }
        }
    }

    private class FileZipThread extends Thread {
        private byte[] binaryData;
        private String savePathString;
        private DownLoaderListener mDownLoaderListener;

        public FileZipThread(byte[] binaryData, String savePathString, DownLoaderListener downLoaderListener) {
            this.binaryData = binaryData;
            this.savePathString = savePathString;
            this.mDownLoaderListener = downLoaderListener;
        }

        @Override
        public void run() {
            saveFile();
            super.run();
        }

        /**
         * 将二进制转化为输出流
         */
        private void saveFile() {
            // 保存路径
            File rootFile = Environment.getExternalStorageDirectory();
            File savePath = new File(rootFile, "91NS" + "/patch/");
            if (!savePath.exists()) {
                savePath.mkdirs();
            }

            // A savePathString of "p1" gives 91NS/patch/p1.zip, which is unpacked into
            // 91NS/patch/p1.
            File saveFile = new File(savePath, savePathString + ".zip");

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                try {
                    fileOutputStream.write(binaryData);
                    fileOutputStream.flush();
                } finally {
                    // Closing in finally releases the stream even when the write throws.
                    fileOutputStream.close();
                }
                File unzipDir = new File(savePath, savePathString);
                if (!unzipDir.exists()) {
                    unzipDir.mkdirs();
                }

                boolean isUnZip = unZip(saveFile.toString(), unzipDir.toString());
                System.out.println(Patch_Name + ":" + unzipDir.toString());
                // A failed unzip reports nothing to the listener.
                if (isUnZip) {
                    // Expects an entry named mypatch at the top of the unpacked folder.
                    TinkerInstaller.onReceiveUpgradePatch(MyApplication.getContext(), unzipDir.toString() + "/" + "mypatch");
                    mDownLoaderListener.onResult(2, "安装完成");
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.i(TAG, e.toString());
            }
        }

        /**
         * 解压文件到新的文件夹
         */
        private boolean unZip(String oldPath, String newPath) {
            // Any exception thrown by ZipUtils.UnZipFolder becomes false.
            boolean isSuccess = false;
            try {
                ZipUtils.UnZipFolder(oldPath, newPath);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            return isSuccess;
        }
    }
}
