// Stand-in for the KSY streamer SDK (not served): no camera or RTMP; a started stream reports "opened" on the main looper.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.camera.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.GLRender;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;

public class KSYStreamer {
    private static final int INFO_OPEN_STREAM_SUCCESS = 0;
    private static final int INFO_CAMERA_INIT_DONE = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraCapture cameraCapture = new CameraCapture();
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private OnInfoListener onInfo;
    private boolean streaming;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public KSYStreamer(Context context) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    /** No stream fails here, so no error is reported. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfo != null) {
                    onInfo.onInfo(what, 0, 0);
                }
            }
        });
    }

    public boolean startStream() {
        if (streaming) {
            return false;
        }
        streaming = true;
        info(INFO_OPEN_STREAM_SUCCESS);
        return true;
    }

    public boolean stopStream() {
        boolean wasStreaming = streaming;
        streaming = false;
        return wasStreaming;
    }

    /** Ends a running stream and drops the listener; there is no camera or encoder to free. */
    public void release() {
        streaming = false;
        onInfo = null;
    }

    public boolean isRecording() {
        return streaming;
    }

    /**
     * Reports camera init done on every call with no camera opened; the real streamer opens the
     * camera and draws its preview.
     */
    public void startCameraPreview() {
        info(INFO_CAMERA_INIT_DONE);
    }

    public void stopCameraPreview() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Does nothing here; the real streamer switches between the front and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Ignored here; the real streamer turns the camera's flash light on or off.
     */
    public void toggleTorch(boolean open) {
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public void setUrl(String url) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setPreviewFps(int fps) {
    }

    public void setTargetFps(int fps) {
    }

    public void setVideoKBitrate(int initBitrate, int maxBitrate, int minBitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioKBitrate(int bitrate) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public void setEnableCameraMirror(boolean enable) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void enableDebugLog(boolean enable) {
    }
}
