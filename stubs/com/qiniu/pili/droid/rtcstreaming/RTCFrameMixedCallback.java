// Stand-in for the Qiniu RTC streaming SDK (not served).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCFrameMixedCallback {
    void onVideoFrameMixed(byte[] data, int width, int height, int fmt, long timestamp);

    void onAudioFrameMixed(byte[] data, long timestamp);
}
