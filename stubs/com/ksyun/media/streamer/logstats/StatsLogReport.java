// Stand-in for the KSY streamer SDK (not served): the stream statistics log listener.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLog);
    }
}
