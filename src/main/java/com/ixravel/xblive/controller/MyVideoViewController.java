/*
 * Wraps an inflated layout holding a TextureView, a progress bar and a play/pause button, and
 * plays a looping stream from a URL through a MediaPlayer. The texture listener creates and
 * releases the Surface as the view attaches and detaches. playView resets the player, points it at
 * mUrl and the current Surface, and starts it once asynchronous preparation finishes. Callers set
 * the URL with setUrl before play, add getRootView to their hierarchy, and call release when done;
 * the button toggles playback only after preparation has completed.
 */
package com.ixravel.xblive.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixravel.xblive.R;

import java.io.IOException;

public class MyVideoViewController implements View.OnClickListener {

    private Context mContext;
    private TextureView mVideo_view;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private boolean mPrepared;
    private final ProgressBar mPb;
    private final Button mPlay;
    View mView;
    /**
     * Inflates without a parent, so the caller must attach getRootView itself; the texture
     * listener is installed here so surface events that arrive before play are still captured.
     */
    public MyVideoViewController(Context context){
        mContext = context;
        mView = View.inflate(context, R.layout.video_view_item, null);
        mVideo_view = (TextureView) mView.findViewById(R.id.video_view);
        mPb = (ProgressBar) mView.findViewById(R.id.pb);
        mPlay = (Button) mView.findViewById(R.id.play);
        mVideo_view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Each new SurfaceTexture gets a fresh Surface wrapper. A player that already
                // exists is re-pointed at it so video resumes after the view is reattached, while
                // a newly created player only receives the surface later in playView.
                mSurface = new Surface(surfaceTexture);
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                } else {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached first so it stops drawing into a Surface that is about to
                // be released; returning true lets TextureView release the SurfaceTexture itself.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        mPlay.setOnClickListener(this);
    }

    public View getRootView() {
        return mView;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Shows the spinner at once and defers the real work by 1000 ms on a Handler bound to the
     * calling thread's Looper, so this must be called from a thread that has one, normally the UI
     * thread.
     */
    public void play(){
        mPb.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playView();
            }
        }, 1000);
    }

    private void playView() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // Cleared before reset so a click during preparation cannot call start on an unprepared
        // player; onPrepared sets it again.
        mPrepared = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, Uri.parse(mUrl));
            // If the texture is not yet available, mSurface is null here and audio plays without a
            // picture until onSurfaceTextureAvailable supplies a surface.
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mPb.setVisibility(View.GONE);
                    mPrepared = true;
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            // On a bad data source the spinner is hidden and mPrepared stays false, so button
            // clicks do nothing.
            e.printStackTrace();
            mPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Pauses when playing; otherwise resumes only if preparation has finished, so clicks
        // before onPrepared or after release are ignored.
        if (mMediaPlayer != null&&mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            mPlay.setText("播放");
        }else if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            mPlay.setText("暂停");
        }
    }

    /**
     * After release, a later play builds a new MediaPlayer in playView, so the controller can be
     * reused.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }
}
