// Stand-in for the KSY player SDK (not served): the player view, driving a KSYMediaPlayer stand-in.
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {
    private final KSYMediaPlayer player;

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new KSYMediaPlayer.Builder(context).build();
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** The stand-in clip is empty. */
    public long getDuration() {
        return 0;
    }

    public void release() {
        player.release();
    }

    /**
     * The mode is ignored here; the real view uses it to fit or crop the picture to the view.
     */
    public void setVideoScalingMode(int mode) {
    }

    public void setBufferTimeMax(float seconds) {
        player.setBufferTimeMax(seconds);
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        player.setTimeout(prepareTimeout, readTimeout);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    /** Nothing is buffered from a network, so no updates come. */
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    }
}
