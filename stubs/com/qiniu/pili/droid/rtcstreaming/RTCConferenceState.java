// Stand-in for the Qiniu RTC streaming SDK (not served): conference states.
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    READY, CONNECT_FAIL, AUDIO_PUBLISH_FAILED, VIDEO_PUBLISH_FAILED, USER_KICKOUT_BY_HOST, USER_JOINED_AGAIN
}
