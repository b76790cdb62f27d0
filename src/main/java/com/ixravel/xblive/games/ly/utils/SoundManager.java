/*
 * Plays short game sound effects through a SoundPool that is loaded once at construction with
 * seven clips keyed by the public int constants. playSounds is silenced by the stop/start flag and
 * while the room activity is in a background or simple LY state.
 */
package com.ixravel.xblive.games.ly.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.entity.LiveState;

import java.util.HashMap;

public class SoundManager {
    private SoundPool sp;
    /**
     * Maps each constant, BET through TONGSHA, to the sound id returned by SoundPool.load;
     * playSounds needs a key that is present here.
     */
    private HashMap<Integer, Integer> spMap;
    private Context mContext;
    public static final int BET = 1;
    public static final int CARD = 2;
    public static final int GAMEOVER = 3;
    public static final int OPENCARD = 4;
    public static final int START = 5;
    public static final int TONGPEI = 6;
    public static final int TONGSHA = 7;
    private boolean stop = false;

    public SoundManager(Context context) {
        this.mContext = context;
        load();
    }

    public void playSounds(int sound, int loop) {
        if (stop) {
            return;
        }
        if ((mContext instanceof PhoneBaseRoomActivity) && (((PhoneBaseRoomActivity) mContext).liveState == LiveState.LYGAMEBACKGROUND || ((PhoneBaseRoomActivity) mContext).liveState == LiveState.LYGAMESIMPLE)) {
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回最大音量值
        float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前音量值
        // Scales playback to the music stream's current level; for example, volume 9 of 15 gives
        // 0.6 on both channels.
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, loop, 1f);
    }

    private void load() {
        // At most two sounds play at once, and loads are asynchronous, so a clip may not be ready
        // right after construction.
        sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap<Integer, Integer>();
        spMap.put(BET, sp.load(mContext, R.raw.bet, 1));
        spMap.put(CARD, sp.load(mContext, R.raw.card, 1));
        spMap.put(GAMEOVER, sp.load(mContext, R.raw.gameover, 1));
        spMap.put(OPENCARD, sp.load(mContext, R.raw.opencard, 1));
        spMap.put(START, sp.load(mContext, R.raw.start, 1));
        spMap.put(TONGPEI, sp.load(mContext, R.raw.tongpei, 1));
        spMap.put(TONGSHA, sp.load(mContext, R.raw.tongsha, 1));
    }

    /**
     * Frees the pool; afterwards the map is empty and no sound can be looked up.
     */
    public void destory() {
        sp.release();
        spMap.clear();
    }

    public void stop() {
        stop = true;
    }

    public void start() {
        stop = false;
    }
}
