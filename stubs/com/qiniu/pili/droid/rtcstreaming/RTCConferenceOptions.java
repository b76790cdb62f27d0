// Stand-in for the Qiniu RTC streaming SDK (not served): conference encoding options.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCConferenceOptions {
    private static final int[] HEIGHT_OF_LEVEL = {240, 480, 720};

    private VIDEO_ENCODING_SIZE_RATIO ratio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private int level;

    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_4_3(4, 3), RATIO_16_9(16, 9);

        final int w;
        final int h;

        VIDEO_ENCODING_SIZE_RATIO(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        this.ratio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        this.level = level;
    }

    public int getVideoEncodingHeight() {
        return HEIGHT_OF_LEVEL[level];
    }

    public int getVideoEncodingWidth() {
        return getVideoEncodingHeight() * ratio.w / ratio.h;
    }

    /**
     * Ignored here, like the fps and codec setters; the SDK encodes the conference stream with
     * them.
     */
    public void setVideoBitrateRange(int min, int max) {
    }

    public void setVideoEncodingFps(int fps) {
    }

    public void setHWCodecEnabled(boolean enabled) {
    }
}
