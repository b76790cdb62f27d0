// Stand-in for NiceVideoPlayer (not served): no player goes full screen here, so back is never consumed.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public boolean onBackPressd() {
        return false;
    }
}
