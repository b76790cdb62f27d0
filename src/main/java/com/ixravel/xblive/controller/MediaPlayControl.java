/*
 * Builds a self-contained video player view from the media_player layout around a KSY texture
 * view, with tap-to-pause, a seek bar and elapsed and total time labels. The constructor finds the
 * views, wires the listeners and configures the player, which starts preparing only once a URL is
 * set. When preparation finishes, the video starts and setVideoProgress refreshes the bar and
 * labels, rescheduling itself every second through the handler. Completion or an error releases
 * the player and drops the handler, which ends that loop; release also removes pending messages.
 * Callers place getRootView into their own layout.
 */
package com.ixravel.xblive.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.TimesUtils;
import com.ixravel.xblive.tools.ToastUtil;

import java.io.IOException;

public class MediaPlayControl  implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener {
    private static final String TAG = "ContentValues";
    private RelativeLayout rlVod;
    private KSYTextureView ksyPlayer;
    private ImageView ivPauseBg;
    private TextView playerTimeStart;
    private SeekBar sbProcess;
    View view;
    private TextView playerTimeEnd;
    /**
     * Tracks whether the user has paused by tapping. It is not reset when playback ends.
     */
    private boolean pause = false;
    private String mUrl;

    private static final int UPDATE_SEEKBAR_MEDIA = 0;
    private Handler handler;
    /**
     * The last position the user dragged to, in bar units. setVideoProgress sets the bar's max to
     * the duration in milliseconds, so these are milliseconds too.
     */
    private int mVideoProcess;
    private Context context;

    /**
     * initView must run first, since the listener, seek bar and media setup all use the views it
     * finds.
     */
    public MediaPlayControl(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.media_player, null);
        initView();
        initListener();
        initSeekbar();
        initMedia();
    }


    /**
     * After completion or an error ksyPlayer is null, so a new URL is only stored and nothing is
     * prepared.
     */
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
        if (ksyPlayer != null) {
            initMedia();
        }
    }

    private void initListener() {

        rlVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ksyPlayer == null) {
                    return;
                }
                // Each tap flips the state: it either pauses the player and shows the pause image,
                // or resumes and hides it.
                pause = !pause;
                if (pause) {
                    ksyPlayer.pause();
                    ivPauseBg.setVisibility(View.VISIBLE);
                } else {
                    ksyPlayer.start();
                    ivPauseBg.setVisibility(View.GONE);
                }
            }
        });

    }


    private void initSeekbar() {
        sbProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are recorded, so the bar updates made by setVideoProgress do not
                // overwrite the seek target.
                if (fromUser) {
                    mVideoProcess = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the player seeks to the dragged position. The bar is then redrawn
                // with that value rather than waiting for the player's position to catch up.
                if (ksyPlayer != null) {
                    ksyPlayer.seekTo(mVideoProcess);
                }
                setVideoProgress(mVideoProcess);
            }
        });
        sbProcess.setEnabled(true);
        // Created with the default constructor, so it runs on the looper of the thread that builds
        // this object.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_SEEKBAR_MEDIA:
                        // Passing 0 makes setVideoProgress read the player's real position, which
                        // also schedules the next tick.
                        setVideoProgress(0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initMedia() {
        // Listeners are attached before prepareAsync so that the prepared and error callbacks are
        // not missed.
        ksyPlayer.setOnBufferingUpdateListener(this);
        ksyPlayer.setOnCompletionListener(this);
        ksyPlayer.setOnPreparedListener(this);
        ksyPlayer.setOnInfoListener(this);
        ksyPlayer.setOnErrorListener(this);

        //设置播放最大缓冲2秒
        ksyPlayer.setBufferTimeMax(2.0f);
        //设置连接和读取超时
        ksyPlayer.setTimeout(5, 30);
        // Without a URL the player is configured but left idle.
        if (mUrl == null) {
            return;
        }
        try {
            //设置播放地址
            ksyPlayer.setDataSource(mUrl);
            //设置Lisenter后异步准备
            ksyPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed data source tears the player down the same way a playback error does.
            Log.e(TAG, "setDataSource/prepareAsync failed", e);
            videoPlayEnd();
        }
    }

    private void initView() {
        rlVod = (RelativeLayout) view.findViewById(R.id.rl_vod);
        ksyPlayer = (KSYTextureView) view.findViewById(R.id.ksy_player);
        ivPauseBg = (ImageView) view.findViewById(R.id.iv_pause_bg);
        playerTimeStart = (TextView) view.findViewById(R.id.player_time_start);
        sbProcess = (SeekBar) view.findViewById(R.id.sb_process);
        playerTimeEnd = (TextView) view.findViewById(R.id.player_time_end);
    }


    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        System.out.println("OnErrorListener, Error:" + what + ",extra:" + extra);
        // 播放完成
        videoPlayEnd();
        return false;
    }

    /**
     * Clearing the handler stops setVideoProgress from rescheduling. A message already queued
     * still fires, but it finds no player and returns at once.
     */
    private void videoPlayEnd() {
        if (ksyPlayer != null) {
            ksyPlayer.release();
            ksyPlayer = null;
        }
        handler = null;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // Maps the buffered percentage onto the duration: a 60000 ms video at 25 percent gives a
        // secondary progress of 15000. The multiplication is done in long so that large durations
        // do not overflow.
        if (ksyPlayer != null) {
            long duration = ksyPlayer.getDuration();
            long progress = duration * percent / 100;
            sbProcess.setSecondaryProgress((int) progress);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // 播放完成
        videoPlayEnd();
        ToastUtil.showToast("播放完成");
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        //设置视频缩放方式
        ksyPlayer.setVideoScalingMode(2);
        ksyPlayer.start();
        // Starts the once-a-second refresh loop.
        setVideoProgress(0);
    }


    /**
     * A positive argument is used as the position, as after a seek; zero or less reads the
     * player's current position instead. The bar's max becomes the duration, so a 90000 ms video
     * at 30000 ms shows the bar a third full. Returns the position, or -1 when there is no player.
     */
    private int setVideoProgress(int currentProgress) {
        if (ksyPlayer == null) {
            // returning 0 at the above case is NOT a good idea,
            // because setProgress() can not go on.
            return -1;
        }
        // use long to avoid overflow
        long position;
        if (currentProgress > 0) {
            position = currentProgress;
        } else {
            position = ksyPlayer.getCurrentPosition();
        }
        long length = ksyPlayer.getDuration();
        sbProcess.setMax((int) length);
        sbProcess.setProgress((int) position);
        // The time labels are updated only once the position is past zero.
        if (position > 0) {
            String timeCurrent = TimesUtils.millisToString(position);
            String timeTotal = TimesUtils.millisToString(length);
            playerTimeEnd.setText("" + timeTotal);
            playerTimeStart.setText("" + timeCurrent);
        }
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR_MEDIA;
        // No tick is scheduled once videoPlayEnd or release has cleared the handler.
        if (handler != null) {
            handler.sendMessageDelayed(msg, 1000);
        }
        return (int) position;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "Video Rendering Start");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "Buffering Start.");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "Buffering End.");
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(TAG, "Audio Rendering Start.");
                break;
            case 50001:
                Log.d(TAG, "Succeed to reload video.");
                break;
            default:
                break;
        }
        return false;
    }

    public View getRootView() {
        return view;
    }

    /**
     * Removes queued ticks before releasing the player. It can also be called after completion or
     * an error because both fields are null-checked.
     */
    public void release(){
        // the player is already released and cleared after completion or error
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (ksyPlayer != null) {
            ksyPlayer.release();
            ksyPlayer = null;
        }
    }
}
