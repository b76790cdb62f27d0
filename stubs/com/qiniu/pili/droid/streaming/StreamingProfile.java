// Stand-in for the Qiniu streaming SDK (not served): the publishing profile; nothing is encoded here.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {

    public enum EncoderRCModes {
        BITRATE_PRIORITY
    }

    public enum BitrateAdjustMode {
        Auto, Manual, Disable
    }

    public enum ENCODING_ORIENTATION {
        LAND, PORT
    }

    public static class VideoProfile {

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
        }
    }

    public static class AudioProfile {

        public AudioProfile(int sampleRate, int bitrate) {
        }
    }

    public static class AVProfile {

        public AVProfile(VideoProfile video, AudioProfile audio) {
        }
    }

    public static class SendingBufferProfile {

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
        }
    }

    public static class StreamStatus {
    }

    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        return this;
    }

    public void setAVProfile(AVProfile profile) {
    }

    public void setEncodingOrientation(ENCODING_ORIENTATION orientation) {
    }

    /**
     * Here the URL is only parsed, so only a malformed URI throws; the SDK also keeps it as the
     * address to publish to.
     */
    public void setPublishUrl(String url) throws URISyntaxException {
        new URI(url);
    }
}
