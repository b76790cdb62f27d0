// Stand-in for the Qiniu RTC streaming SDK (not served).
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Bitmap;

public interface RTCFrameCapturedCallback {
    void onFrameCaptureSuccess(Bitmap bitmap);

    void onFrameCaptureFailed(int errorCode);
}
