// Stand-in for the KSY streamer SDK (not served): the config type, named by a field only.
package com.ksyun.media.streamer.kit;

public class KSYStreamerConfig {

    public static class Builder {
    }
}
