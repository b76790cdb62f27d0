// Stand-in for the Qiniu RTC streaming SDK (not served): no camera, RTC server or RTMP; capture reports READY, publishing reports STREAMING;
// conferences of one room name in this process see each other join (remote window A attached) and leave (main looper).
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTCMediaStreamingManager {
    private static final int ERROR_NO_FRAME = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RTCConferenceStateChangedListener conferenceStateListener;
    private StreamingStateChangedListener streamingStateListener;
    private RTCRemoteWindowEventListener remoteWindowListener;
    private RTCUserEventListener userEventListener;
    private final List<RTCVideoWindow> windows = new ArrayList<>();
    /** The members of each conference room in this process. */
    private static final Map<String, List<RTCMediaStreamingManager>> rooms = new HashMap<>();
    private String room, user;

    public static void init(Context context) {
    }

    public static void deinit() {
    }

    public RTCMediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType codecType) {
    }

    public RTCMediaStreamingManager(Context context, AVCodecType codecType) {
    }

    public void prepare(Object microphoneSetting) {
    }

    public void prepare(CameraStreamingSetting cameraSetting, Object microphoneSetting) {
    }

    public void prepare(CameraStreamingSetting cameraSetting, Object microphoneSetting, WatermarkSetting watermark,
                        StreamingProfile profile) {
    }

    private void streamingState(final StreamingState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (streamingStateListener != null) {
                    streamingStateListener.onStateChanged(state, null);
                }
            }
        });
    }

    public void startCapture() {
        streamingState(StreamingState.READY);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
            }
        });
    }

    public void stopCapture() {
    }

    /**
     * The success callback is posted before anything is checked, whatever the token, unlike the
     * SDK, which can report onStartConferenceFailed.
     */
    public void startConference(String userId, String roomName, String roomToken, final RTCStartConferenceCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConferenceSuccess();
            }
        });
        synchronized (rooms) {
            stopConference();
            room = roomName;
            user = userId;
            List<RTCMediaStreamingManager> members = rooms.get(room);
            if (members == null)
                rooms.put(room, members = new ArrayList<>());
            for (RTCMediaStreamingManager m : members) {
                m.seen(user, true);
                seen(m.user, true);
            }
            members.add(this);
        }
    }

    /** Tells this member's listeners that another user joined or left its room. */
    private void seen(final String userId, final boolean joined) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (remoteWindowListener != null && !windows.isEmpty()) {
                    if (joined)
                        remoteWindowListener.onRemoteWindowAttached(windows.get(0), userId);
                    else
                        remoteWindowListener.onRemoteWindowDetached(windows.get(0), userId);
                }
                if (userEventListener != null) {
                    if (joined)
                        userEventListener.onUserJoinConference(userId);
                    else
                        userEventListener.onUserLeaveConference(userId);
                }
            }
        });
    }

    public void stopConference() {
        synchronized (rooms) {
            if (room == null)
                return;
            rooms.get(room).remove(this);
            for (RTCMediaStreamingManager m : rooms.get(room))
                m.seen(user, false);
            room = null;
        }
    }

    public boolean startStreaming() {
        streamingState(StreamingState.STREAMING);
        return true;
    }

    public void stopStreaming() {
    }

    public void destroy() {
        stopConference();
        handler.removeCallbacksAndMessages(null);
    }

    public void mute(boolean mute) {
    }

    public void muteSpeaker(boolean mute) {
    }

    /** The window ids are the app's own; nobody is kicked out here. */
    public void kickoutUser(int windowId) {
    }

    public void switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
    }

    /** Swaps the two views between their parents, keeping each place's index and layout parameters. */
    public void switchRenderView(GLSurfaceView a, GLSurfaceView b) {
        ViewGroup pa = (ViewGroup) a.getParent();
        ViewGroup pb = (ViewGroup) b.getParent();
        int ia = pa.indexOfChild(a);
        int ib = pb.indexOfChild(b);
        ViewGroup.LayoutParams la = a.getLayoutParams();
        ViewGroup.LayoutParams lb = b.getLayoutParams();
        pa.removeView(a);
        pb.removeView(b);
        if (pa == pb && ia > ib) {
            pa.addView(a, ib, lb);
            pa.addView(b, ia, la);
        } else {
            pa.addView(b, ia, la);
            pb.addView(a, ib, lb);
        }
    }

    public void addRemoteWindow(RTCVideoWindow window) {
        windows.add(window);
    }

    /**
     * This stub always reports failure with -1, unlike the SDK, which can hand back a captured
     * frame as a Bitmap.
     */
    public void captureFrame(final RTCFrameCapturedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptureFailed(ERROR_NO_FRAME);
            }
        });
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
    }

    public void setStreamingProfile(StreamingProfile profile) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setStreamStatsEnabled(boolean enabled) {
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        conferenceStateListener = listener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        streamingStateListener = listener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        remoteWindowListener = listener;
    }

    public void setUserEventListener(RTCUserEventListener listener) {
        userEventListener = listener;
    }

    /** No audio is captured, so no level changes. */
    public void setAudioLevelCallback(RTCAudioLevelCallback callback) {
    }

    /** Sessions never fail here. */
    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    /** No stream statistics are gathered. */
    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    /** Nothing is mixed. */
    public void setMixedFrameCallback(RTCFrameMixedCallback callback) {
    }
}
