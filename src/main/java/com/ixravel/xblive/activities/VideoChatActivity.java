/*
 * Runs a two-party video call screen on an RTC streaming SDK, and ends the call by sending a drop
 * message over the socket and opening ChatoverActivity with a summary. onCreate reads the call
 * data from the Intent, builds the SDK manager and registers its listeners; role 1 also prepares
 * an RTMP publish profile, while other roles prepare only for the conference. SDK callbacks then
 * drive the flow: a READY conference state starts the conference, a READY streaming state starts
 * publishing, and attaching the remote window starts a one-second timer thread whose ticks redraw
 * the elapsed time and cost on the main thread. Socket messages arrive through send, and the flags
 * mIsActivityPaused, mIsConferenceStarted and mIsPublishStreamStarted gate the start, stop and
 * reconnect paths.
 */
package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioInfo;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCFrameCapturedCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCFrameMixedCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatAnchorInfo;
import com.ixravel.xblive.entity.square.MicrophoneConfigureBean;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.WSUtils;
import com.ixravel.xblive.view.CircleImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatActivity extends AppCompatActivity implements WSListener, View.OnClickListener {
    private static final String TAG = "CQ VideoChatActivity";
    /**
     * The only message type mHandler acts on; sendReconnectMessage posts it with a 500 ms delay.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * Main-thread handler created in onCreate. The timer thread posts runnableUi here, and onPause
     * clears all its pending posts, so queued ticks are dropped while the screen is paused.
     */
    private Handler handler;

    private ChatAnchorInfo.DataBean anchorbean;
    private String publishurl = "";
    private String rtmpliveurl = "";
    private String roomtoken = "";
    private String name = "";
    private String id = "";
    private String imgurl = "";
    private String price = "";
    private String timetoshow = "";
    private String logid = "";
    private MicrophoneConfigureBean micbean;
    private Thread timeth;
    /**
     * Loop condition of the timer thread. jumptochatover sets it to true so the loop exits after
     * its current sleep, and a re-attached remote window sets it back to false.
     */
    private boolean over = false;
    /**
     * Current speaker mute state, flipped by each tap on iv_ting and passed to muteSpeaker.
     */
    private boolean isnovoice = false;
    /**
     * Current microphone mute state; onClick changes it only while the conference is running.
     */
    private boolean donotspeck = false;
    private static final int MAXBITRATE = 1024 * 10000;
    private static final int MINBITRATE = 1024 * 10;
    /**
     * Cost per started minute used by runnableUi. initData overwrites this 200 default with the
     * parsed "price" extra.
     */
    private int intprice = 200;
    private boolean torecharge = false;
    private Toast mToast = null;
    /**
     * Starts as true so the reconnect and toast paths stay idle until the first onResume; onPause
     * sets it back to true.
     */
    private boolean mIsActivityPaused = true;
    /**
     * Set to true only after startStreaming succeeds in startPublishStreamingInternal, and cleared
     * in stopPublishStreaming. The SHUTDOWN branch and the reconnect handler do nothing unless it
     * is true.
     */
    private boolean mIsPublishStreamStarted = false;
    /**
     * Set to true only in the start-success callback of startConferenceInternal and cleared in
     * stopConference, so it stays false while a start request is still pending.
     */
    private boolean mIsConferenceStarted = false;
    /**
     * Set by the READY and SHUTDOWN streaming states. startPublishStreaming returns false until it
     * is true, and the shown code never clears it.
     */
    private boolean mIsInReadyState = false;
    private String mRoomName;
    private String mBitrateControl;
    private RTCMediaStreamingManager mRTCStreamingManager;
    private StreamingProfile mStreamingProfile;
    private RTCVideoWindow mRTCVideoWindowA;
    private RTCVideoWindow mRTCVideoWindowB;
    /**
     * Ordinal of the camera facing id in use. It is set from chooseCameraFacingId in onCreate and
     * cycled by onClickSwitchCamera.
     */
    private int mCurrentCamFacingIndex;
    private Button mControlButton;
    private TextView mStatusTextView;
    private CheckBox mMuteCheckBox;
    private GLSurfaceView mCameraPreviewFrameView;

    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_money;
    private TextView tv_time;
    private Dialog dialogtorecharge;
    private ImageView iv_guaduan;
    private CircleImageView iv_header;
    private ImageView iv_mai;
    private ImageView iv_ting;
    private TextView tv;


    /**
     * Role from the "role" extra, defaulting to 3. Role 1 publishes an RTMP stream, sends charge
     * messages and shows an earnings label. Role 2 reacts to cashFullTag with a recharge dialog or
     * by ending the call. All other roles behave like role 2 except for that cashFullTag handling.
     */
    private int mRole;
    private boolean mIsStatsEnabled;
    /**
     * Publishing state listener, registered in onCreate only for role 1.
     */
    private StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object extra) {
            switch (streamingState) {
                case PREPARING:
                    setStatusText(getString(R.string.preparing));
                    Log.d(TAG, "onStateChanged state:preparing");
                    break;
                case READY:
                    mIsInReadyState = true;
                    setStatusText(getString(R.string.ready));
                    Log.d(TAG, "onStateChanged state:ready");
                    // READY acts as a toggle: it starts publishing if it is not running and stops
                    // it otherwise.
                    if (!mIsPublishStreamStarted) {
                        startPublishStreaming();
                    } else {
                        stopPublishStreaming();
                    }
                    break;
                case CONNECTING:
                    Log.d(TAG, "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    setStatusText(getString(R.string.streaming));
                    Log.d(TAG, "onStateChanged state:streaming");
                    break;
                // SHUTDOWN restarts everything in one go: streaming, publishing, the conference,
                // and a delayed reconnect, but only while the screen is active and publishing was
                // not stopped on purpose. It also marks the session ready so
                // startPublishStreaming is allowed.
                case SHUTDOWN:
                    mIsInReadyState = true;
                    setStatusText(getString(R.string.ready));
                    if (!mIsActivityPaused && mIsPublishStreamStarted) {
                        mRTCStreamingManager.startStreaming();
                        startPublishStreaming();
                        startConference();
                        sendReconnectMessage();
                    }
                    Log.d(TAG, "onStateChanged state:shutdown");
                    break;
                case UNKNOWN:
                    Log.d(TAG, "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    Log.d(TAG, "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    Log.d(TAG, "onStateChanged state:sending buffer full");
                    break;
                case OPEN_CAMERA_FAIL:
                    Log.d(TAG, "onStateChanged state:open camera failed");
                    break;
                case AUDIO_RECORDING_FAIL:
                    Log.d(TAG, "onStateChanged state:audio recording failed");
                    break;
                // An I/O error schedules a reconnect attempt through mHandler rather than
                // restarting at once.
                case IOERROR:
                    Log.d(TAG, "onStateChanged state:io error");
                    sendReconnectMessage();
                    break;
                case DISCONNECTED:
                    Log.d(TAG, "onStateChanged state:disconnected");
                    setStatusText(getString(R.string.disconnected));
                    break;
            }
        }
    };

    /**
     * Publishing session listener, registered only for role 1.
     */
    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.d(TAG, "onRestartStreamingHandled, reconnect ...");
            return mRTCStreamingManager.startStreaming();
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            for (Camera.Size size : list) {
                if (size.height >= 480) {
                    return size;
                }
            }
            return null;
        }
    };

    /**
     * Reconnect loop on the main looper. It gives up when the screen is paused or publishing was
     * stopped. Otherwise it either restarts streaming or re-posts itself.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (mIsActivityPaused || !mIsPublishStreamStarted) {
                        return;
                    }
                    // A network type of 0 reschedules the check instead of reconnecting, so while
                    // it stays 0 the handler polls about every 500 ms.
                    if (NetworkState.getNetWorkType(getApplicationContext()) != 0) {
                        Log.d(TAG, "do reconnecting ...");
                        mRTCStreamingManager.startStreaming();
                    } else {
                        sendReconnectMessage();
                    }
                    break;
            }
        }
    };

    /**
     * Conference state listener, registered in onCreate for every role.
     */
    private RTCConferenceStateChangedListener mRTCStreamingStateChangedListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState conferenceState, int extra) {
            switch (conferenceState) {
                // READY toggles the conference in the same way the streaming READY state toggles
                // publishing.
                case READY:
                    if (!mIsConferenceStarted) {
                        startConference();
                    } else {
                        stopConference();
                    }
                    break;
                // A connection failure, a failed audio or video publish, a kick-out by the host or
                // the same user joining again all end the call. Each sends a drop message and then
                // opens the summary screen.
                case CONNECT_FAIL:
                    AlwaysOnlineService.wssendmsg(WSUtils.drop());
                    jumptochatover();
                    break;
                case AUDIO_PUBLISH_FAILED:
                case VIDEO_PUBLISH_FAILED:
                    AlwaysOnlineService.wssendmsg(WSUtils.drop());
                    jumptochatover();
                    break;
                case USER_KICKOUT_BY_HOST:
                    AlwaysOnlineService.wssendmsg(WSUtils.drop());
                    jumptochatover();
                    break;
                case USER_JOINED_AGAIN:
                    AlwaysOnlineService.wssendmsg(WSUtils.drop());
                    jumptochatover();
                    break;
                default:
                    break;
            }
        }
    };

    private RTCUserEventListener mRTCUserEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String userId) {
            Log.d(TAG, "onUserJoinConference: " + userId);
        }

        // When the other party leaves the conference, this side also sends a drop message and ends
        // the call.
        @Override
        public void onUserLeaveConference(String userId) {
            Log.d(TAG, "onUserLeaveConference: " + userId);
            AlwaysOnlineService.wssendmsg(WSUtils.drop());
            jumptochatover();
        }
    };

    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(RTCVideoWindow rtcVideoWindow, String userId) {
            Log.d(TAG, "onRemoteWindowAttached: " + userId);
            // Swaps the local preview with remote window A's surface.
            mRTCStreamingManager.switchRenderView(mRTCVideoWindowA.getGLSurfaceView(), mCameraPreviewFrameView);
            // Role 1 sends one charge message as soon as the remote window attaches. runnableUi
            // sends the later ones at each full minute.
            if (mRole == 1) {
                AlwaysOnlineService.wssendmsg(WSUtils.charge(logid));
            }
            // At most one timer thread exists at a time. jumptochatover nulls timeth, so the next
            // attach after an ended call builds a fresh thread. A repeat attach while the thread
            // still runs just restarts the count from 0.
            if (null == timeth) {
                timeth = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!over) {
                            try {
                                // The tick is posted before the increment, so the first tick shows
                                // 00:00:00 and the one a second later shows 00:00:01.
                                handler.post(runnableUi);
                                time++;
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                timeth.start();
            } else {
                over = false;
                time = 0;
            }
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow rtcVideoWindow, String userId) {
            // The toast text depends on the role: role 2 gets one message and every other role
            // gets another.
            if (mRole == 2) {
                showToast("主播已退出", Toast.LENGTH_SHORT);
            } else {
                showToast("对方已退出", Toast.LENGTH_SHORT);
            }
            Log.d(TAG, "onRemoteWindowDetached: " + userId);
        }

        @Override
        public void onFirstRemoteFrameArrived(String userId) {
            Log.d(TAG, "onFirstRemoteFrameArrived: " + userId);
        }
    };

    private RTCAudioLevelCallback mRTCAudioLevelCallback = new RTCAudioLevelCallback() {
        @Override
        public void onAudioLevelChanged(RTCAudioInfo rtcAudioInfo) {
            Log.d(TAG, "onAudioLevelChanged: " + rtcAudioInfo.toString());
        }
    };

    private View.OnClickListener mMuteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean onMute = true;
            mRTCStreamingManager.mute(onMute);
        }
    };

    private View.OnClickListener mConferenceButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        }
    };


    /**
     * Setup order matters: the tick handler and the socket registration come first, initData fills
     * the role and call fields that the rest of the method reads, and the SDK is initialised
     * before the manager is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_video);
        Log.i("CQ", "onCreate                                   ");

        handler = new Handler();
        // Registers this activity for socket messages, which arrive in send; onDestroy unregisters
        // it.
        WSManager.getInstance().add(this);

        initView();

        // initData must run before the role checks, the header image and the name and id labels
        // below, because it is what sets mRole, imgurl, name and id.
        initData();

        // The SDK is initialised before the manager is constructed. onDestroy deinitialises it
        // again.
        RTCMediaStreamingManager.init(getApplicationContext());

        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

        mCameraPreviewFrameView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);

        // Missing extras fall back to the defaults shown: the software codec, portrait
        // orientation, and beauty, debug logging, custom settings, audio-level callbacks and stats
        // all off.
        boolean isSwCodec = getIntent().getBooleanExtra("swcodec", true);
        boolean isLandscape = getIntent().getBooleanExtra("orientation", false);
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        boolean isBeautyEnabled = getIntent().getBooleanExtra("beauty", false);
        getIntent().getBooleanExtra("watermark", false);
        boolean isDebugModeEnabled = getIntent().getBooleanExtra("debugMode", false);
        boolean isCustomSettingEnabled = getIntent().getBooleanExtra("customSetting", false);
        boolean audioLevelCallback = getIntent().getBooleanExtra("audioLevelCallback", false);

        // Fixed to "auto", so the bitrate adjust mode chosen for the role 1 profile below resolves
        // to Auto.
        mBitrateControl = "auto";
        mIsStatsEnabled = getIntent().getBooleanExtra("enableStats", false);

        iv_mai = (ImageView) findViewById(R.id.iv_mai);
        iv_ting = (ImageView) findViewById(R.id.iv_ting);
        iv_mai.setOnClickListener(this);
        iv_ting.setOnClickListener(this);
        iv_ting = (ImageView) findViewById(R.id.iv_ting);
        mControlButton = (Button) findViewById(R.id.ControlButton);
        mStatusTextView = (TextView) findViewById(R.id.StatusTextView);
        iv_guaduan = (ImageView) findViewById(R.id.iv_guaduan);
        iv_guaduan.setOnClickListener(this);
        iv_header = (CircleImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (mRole == 2) {
            Glide.with(getApplicationContext()).load(imgurl).error(R.drawable.touxiang_yuan).into(iv_header);
        } else {
            Glide.with(getApplicationContext()).load(imgurl).error(R.drawable.touxiang_yuan).into(iv_header);
        }
        tv_name.setText("" + name);
        tv_id.setText("" + id);

        // Picks the camera and records its ordinal, so onClickSwitchCamera can cycle on from it.
        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        mCurrentCamFacingIndex = facingId.ordinal();
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
        if (isBeautyEnabled) {
            cameraStreamingSetting.setBuiltInFaceBeautyEnabled(true);
            cameraStreamingSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f));
            cameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        }
        // The codec follows the "swcodec" extra: software video and audio when it is true,
        // otherwise hardware video with YUV input and hardware audio.
        mRTCStreamingManager = new RTCMediaStreamingManager(getApplicationContext(),
                afl, mCameraPreviewFrameView, isSwCodec ?
                AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC : AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC);
        mRTCStreamingManager.setConferenceStateListener(mRTCStreamingStateChangedListener);
        mRTCStreamingManager.setRemoteWindowEventListener(mRTCRemoteWindowEventListener);
        mRTCStreamingManager.setUserEventListener(mRTCUserEventListener);
        mRTCStreamingManager.setDebugLoggingEnabled(isDebugModeEnabled);
        if (audioLevelCallback) {
            mRTCStreamingManager.setAudioLevelCallback(mRTCAudioLevelCallback);
        }

        RTCConferenceOptions options = new RTCConferenceOptions();

        // Role 1 encodes at 16:9 and size level 1, and other roles at 4:3 and level 0. Both use 15
        // fps and a bitrate range of 307200 to 819200 (1024 * 300 to 1024 * 800).
        if (mRole == 1) {
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
            options.setVideoEncodingSizeLevel(1);
            options.setVideoBitrateRange(1024 * 300, 1024 * 800);
            options.setVideoEncodingFps(15);
        } else {
            options.setVideoEncodingSizeRatio(isSwCodec ? RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_4_3 : RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_4_3);
            options.setVideoEncodingSizeLevel(isSwCodec ? 0 : 0);
            options.setVideoBitrateRange(1024 * 300, 1024 * 800);
            options.setVideoEncodingFps(15);
        }
        options.setHWCodecEnabled(!isSwCodec);
        mRTCStreamingManager.setConferenceOptions(options);
        // RTCVideoWindows
        RTCVideoWindow videoWindowA = new RTCVideoWindow(findViewById(R.id.RemoteWindowA), (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewA));
        RTCVideoWindow videoWindowB = new RTCVideoWindow(findViewById(R.id.RemoteWindowB), (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewB));
        if (mRole == 1) {
            // absolute overlay
            if (isLandscape) {
                videoWindowA.setAbsolutetMixOverlayRect(options.getVideoEncodingWidth() - 320, 100, 320, 240);
                videoWindowB.setAbsolutetMixOverlayRect(0, 100, 320, 240);
            } else {
                videoWindowA.setAbsolutetMixOverlayRect(options.getVideoEncodingHeight() - 240, 100, 240, 320);
                videoWindowB.setAbsolutetMixOverlayRect(options.getVideoEncodingHeight() - 240, 420, 240, 320);
            }
        }
        mRTCStreamingManager.addRemoteWindow(videoWindowA);
        mRTCStreamingManager.addRemoteWindow(videoWindowB);
        mRTCVideoWindowA = videoWindowA;
        mRTCVideoWindowB = videoWindowB;
        // The mixed-frame callback only logs the frames it receives.
        mRTCStreamingManager.setMixedFrameCallback(new RTCFrameMixedCallback() {
            @Override
            public void onVideoFrameMixed(byte[] data, int width, int height, int fmt, long timestamp) {
                Log.d(TAG, "Mixed video: " + data.toString() + "  Format: " + fmt);
            }

            @Override
            public void onAudioFrameMixed(byte[] data, long timestamp) {
                Log.d(TAG, "Mixed audio: " + data.toString());
            }
        });

        // Only role 1 publishes a stream, so only it registers the streaming listeners and builds
        // a StreamingProfile. startPublishStreamingInternal relies on that profile.
        if (mRole == 1) {
            StreamingProfile.AudioProfile aProfile = null;
            StreamingProfile.VideoProfile vProfile = null;
            StreamingProfile.AVProfile avProfile = null;

            mRTCStreamingManager.setStreamStatusCallback(mStreamStatusCallback);
            mRTCStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
            mRTCStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
            mStreamingProfile = new StreamingProfile();
            // The preferred encoding size is taken from the conference options, so the published
            // stream matches the conference encoding.
            mStreamingProfile.setVideoQuality(11)
                    .setAudioQuality(10)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setPreferredVideoEncodingSize(options.getVideoEncodingWidth(), options.getVideoEncodingHeight())
                    .setFpsControllerEnable(true)
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                    .setBitrateAdjustMode(mBitrateControl.equals("auto") ? StreamingProfile.BitrateAdjustMode.Auto : (mBitrateControl.equals("manual") ? StreamingProfile.BitrateAdjustMode.Manual : StreamingProfile.BitrateAdjustMode.Disable));
            // With custom settings enabled, the audio profile uses 44100 Hz and 98304 (96 * 1024),
            // and the video profile uses 15, 819200 (1024 * 800) and 30.
            if (isCustomSettingEnabled) {
                aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
                vProfile = new StreamingProfile.VideoProfile(15, 1024 * 800, 30);
                avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
                mStreamingProfile.setAVProfile(avProfile);
            }
            if (isLandscape)
                mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            else
                mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);

            WatermarkSetting watermarksetting = null;

            mRTCStreamingManager.prepare(cameraStreamingSetting, null, watermarksetting, mStreamingProfile);
        } else {
            mControlButton.setText("开始连麦");
            // Other roles prepare without a streaming profile and register no streaming-state
            // listener, so the SDK's streaming READY state never triggers publishing for them.
            mRTCStreamingManager.prepare(cameraStreamingSetting, null);
        }
    }

    @Override
    protected void onResume() {
        // Clears the paused flag before restarting capture, so the callbacks that follow treat the
        // screen as active.
        super.onResume();
        Log.i("CQ", " onResume            ");
        mIsActivityPaused = false;
        mRTCStreamingManager.startCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending timer ticks, then marks the screen paused so start callbacks that finish
        // later stop again. It then releases the camera, the conference and the publish stream.
        handler.removeCallbacksAndMessages(null);
        mIsActivityPaused = true;
        mRTCStreamingManager.stopCapture();
        stopConference();
        stopPublishStreaming();
    }


    @Override
    protected void onDestroy() {
        // Unregisters from the socket manager first, then destroys the manager, and only then
        // deinitialises the SDK.
        WSManager.getInstance().remove(this);
        mRTCStreamingManager.destroy();
        RTCMediaStreamingManager.deinit();
        super.onDestroy();
    }

    public void onClickKickoutUserA(View v) {
        // The remote user to kick out is identified by the id of the surface view that shows them.
        mRTCStreamingManager.kickoutUser(R.id.RemoteGLSurfaceViewA);
    }

    public void onClickKickoutUserB(View v) {
        mRTCStreamingManager.kickoutUser(R.id.RemoteGLSurfaceViewB);
    }

    public void onClickCaptureFrame(View v) {
        mRTCStreamingManager.captureFrame(new RTCFrameCapturedCallback() {
            @Override
            public void onFrameCaptureSuccess(Bitmap bitmap) {
                // Every capture writes to the same captured.jpg in external storage, overwriting
                // the previous one. The broadcast asks the media scanner to index the file.
                String filepath = Environment.getExternalStorageDirectory() + "/captured.jpg";
                saveBitmapToSDCard(filepath, bitmap);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));
            }

            @Override
            public void onFrameCaptureFailed(int errorCode) {
            }
        });
    }

    public void onClickSwitchCamera(View v) {
        // Advances to the next camera index, wrapping around. For example, with 2 cameras, index 1
        // becomes (1 + 1) % 2 = 0.
        mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        // Maps the index back to a facing id by comparing it with the enum ordinals. Any index
        // that matches neither back nor front maps to the third camera.
        if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        Log.i(TAG, "switchCamera:" + facingId);
        mRTCStreamingManager.switchCamera(facingId);
    }

    public void onClickRemoteWindowA(View v) {
        // If the local preview currently sits in this window, it is swapped back with window A's
        // surface; otherwise the remote view and the local preview trade places.
        FrameLayout frameLayout = (FrameLayout) v;
        if (frameLayout.getChildAt(0).getId() == mCameraPreviewFrameView.getId()) {
            mRTCStreamingManager.switchRenderView(mCameraPreviewFrameView, mRTCVideoWindowA.getGLSurfaceView());
        } else {
            mRTCStreamingManager.switchRenderView(mRTCVideoWindowA.getGLSurfaceView(), mCameraPreviewFrameView);
        }
    }

    public void onClickRemoteWindowB(View v) {
        FrameLayout frameLayout = (FrameLayout) v;
        if (frameLayout.getChildAt(0).getId() == mCameraPreviewFrameView.getId()) {
            mRTCStreamingManager.switchRenderView(mCameraPreviewFrameView, mRTCVideoWindowB.getGLSurfaceView());
        } else {
            mRTCStreamingManager.switchRenderView(mRTCVideoWindowB.getGLSurfaceView(), mCameraPreviewFrameView);
        }
    }

    /**
     * Starts the conference off the main thread and returns true whether or not a start was
     * queued. The flag is only set on success, so calls made before success arrives can each queue
     * another start.
     */
    private boolean startConference() {
        if (!mIsConferenceStarted) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    startConferenceInternal();
                }
            });
        }
        return true;
    }

    private boolean startConferenceInternal() {
        // A null room token ends the attempt with false, and no callback fires.
        final String roomToken = roomtoken;
        if (roomToken == null) {
            return false;
        }
        mRTCStreamingManager.startConference(getTestUserId(this), mRoomName, roomToken, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                updateControlButtonText();
                mIsConferenceStarted = true;
                mRTCStreamingManager.setStreamStatsEnabled(mIsStatsEnabled);
                // If the screen was paused while the start was in flight, the conference is
                // stopped right after it comes up.
                if (mIsActivityPaused) {
                    stopConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                setConferenceBoxChecked(false);
            }
        });
        return true;
    }

    private boolean stopConference() {
        // Stops only a running conference, so repeated calls (onPause, READY toggles) are
        // harmless. It returns true in both cases.
        if (mIsConferenceStarted) {
            mRTCStreamingManager.stopConference();
            mIsConferenceStarted = false;
            setConferenceBoxChecked(false);
            updateControlButtonText();
        }
        return true;
    }

    /**
     * Returns true if publishing is already running, false before the streaming READY state, and
     * otherwise true after queuing the start on a background thread.
     */
    private boolean startPublishStreaming() {
        if (mIsPublishStreamStarted) {
            return true;
        }
        if (!mIsInReadyState) {
            return false;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                startPublishStreamingInternal();
            }
        });
        return true;
    }

    private boolean startPublishStreamingInternal() {
        // A null publish URL or one that setPublishUrl rejects returns false without touching the
        // streaming state.
        final String rtmpAddr = publishurl;
        if (rtmpAddr != null) {
            try {
                mStreamingProfile.setPublishUrl(rtmpAddr);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
            mRTCStreamingManager.setStreamingProfile(mStreamingProfile);
            // If startStreaming returns false, the flag stays false and the method returns false.
            // A later READY state or a reconnect can then try again.
            if (mRTCStreamingManager.startStreaming()) {
                updateControlButtonText();
                mIsPublishStreamStarted = true;
                if (mIsActivityPaused) {
                    stopPublishStreaming();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when nothing was running, and false after actually stopping the stream.
     */
    private boolean stopPublishStreaming() {
        if (!mIsPublishStreamStarted) {
            return true;
        }
        mRTCStreamingManager.stopStreaming();
        mIsPublishStreamStarted = false;
        updateControlButtonText();
        return false;
    }

    /**
     * Removing all pending messages first keeps at most one reconnect pending, however many error
     * states arrive.
     */
    private void sendReconnectMessage() {
        showToast("正在重连...", Toast.LENGTH_SHORT);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }


    /**
     * The control button toggles publishing for role 1 and the conference for every other role.
     */
    public void onClickStreaming(View v) {
        if (mRole == 1) {
            if (!mIsPublishStreamStarted) {
                startPublishStreaming();
            } else {
                stopPublishStreaming();
            }
        } else {
            if (!mIsConferenceStarted) {
                startConference();
            } else {
                stopConference();
            }
        }
    }

    private void setStatusText(final String text) {
    }

    /**
     * Posts to the UI thread because it is also called from background work, such as
     * startPublishStreamingInternal running on the AsyncTask thread.
     */
    private void updateControlButtonText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRole == 1) {
                    if (mIsPublishStreamStarted) {
                        mControlButton.setText(getString(R.string.stop_streaming));
                    } else {
                        mControlButton.setText(getString(R.string.start_streaming));
                    }
                } else {
                    if (mIsConferenceStarted) {
                        mControlButton.setText(getString(R.string.stop_conference));
                    } else {
                        mControlButton.setText(getString(R.string.start_conference));
                    }
                }
            }
        });
    }

    private void setConferenceBoxChecked(final boolean checked) {
    }

    /**
     * Toasts are skipped while paused. Any earlier toast is cancelled first, so rapid calls show
     * only the newest text.
     */
    private void showToast(final String text, final int duration) {
        if (!mIsActivityPaused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(VideoChatActivity.this, text, duration);
                    mToast.show();
                }
            });
        }
    }

    /**
     * Prefers the third camera, then the front camera, and falls back to the back camera.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, and returns false if the file cannot be opened
     * or written.
     */
    private static boolean saveBitmapToSDCard(String filepath, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static cache, so the id is read or generated once per process and shared by every instance
     * of this activity.
     */
    private static String mUserId;


    /**
     * Gives the conference a stable user id. The first run stores the prefix "qiniu-" plus a
     * random UUID under "user_id" in the "rtc" preferences, and later runs read the stored value
     * back.
     */
    public String getTestUserId(Context ctx) {
        if (mUserId != null) {
            return mUserId;
        }
        SharedPreferences sp = ctx.getSharedPreferences("rtc", MODE_PRIVATE);
        if (!sp.contains("user_id")) {
            mUserId = "qiniu-" + UUID.randomUUID().toString();
            sp.edit().putString("user_id", mUserId).apply();
        } else {
            mUserId = sp.getString("user_id", "");
        }
        return mUserId;
    }

    private void initView() {

    }

    /**
     * Loads the call data from the Intent. The "micbean" extra must be present, because its data
     * supplies the publish URL, the room token and the room name.
     */
    private void initData() {
        Intent intent = getIntent();
        micbean = intent.getParcelableExtra("micbean");
        MicrophoneConfigureBean.DataBean databean = micbean.getData();
        publishurl = databean.getPublishUrl();
        rtmpliveurl = databean.getRtmpLiveUrl();
        roomtoken = databean.getRoomToken();
        mRoomName = databean.getRoomName();
        // A missing "role" extra gives 3, which takes the non-role-1 and non-role-2 branches
        // everywhere.
        mRole = getIntent().getIntExtra("role", 3);
        logid = intent.getStringExtra("logid");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        imgurl = intent.getStringExtra("imgurl");
        price = intent.getStringExtra("price");
        // The "price" extra must be a decimal integer string; a null or non-numeric value makes
        // parseInt throw here, during onCreate.
        intprice = Integer.parseInt(price);
    }

    /**
     * Unchecked cast helper; a wrong target type only fails with a ClassCastException where the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Socket callback registered with WSManager. It parses the message as JSON and branches on
     * "method"; only "charging" and "disconnect" have an effect.
     */
    @Override
    public void send(String message) {
        Log.i("CQ", "video activity   send" + message);
        try {
            JSONObject jsobj = new JSONObject(message);
            String method = jsobj.getString("method");
            switch (method) {
                case "loginresult":
                    break;
                case "calling":
                    break;
                case "accept":
                    break;
                case "refuse":
                    break;
                case "banged":
                    break;
                case "income":
                    break;
                case "charging":
                    int code = jsobj.getInt("code");
                    final String msg = jsobj.getString("msg");
                    // Code 70 shows the server message and sends a drop message, but parsing then
                    // continues into the data block below.
                    if (code == 70) { //挂断
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MyToast(getApplicationContext(), "" + msg).show();
                            }
                        });
                        AlwaysOnlineService.wssendmsg(WSUtils.drop());
                    }
                    // A missing "data", "user" or "anchor" object throws JSONException, which the
                    // catch below logs, skipping the rest of this branch.
                    JSONObject data = jsobj.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    data.getJSONObject("anchor");
                    // For role 2, cashFullTag 2 opens the recharge dialog and 0 ends the call; any
                    // other value does nothing.
                    if (mRole == 2) {
                        int cashFullTag = user.getInt("cashFullTag");
                        if (cashFullTag == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showdialog();
                                }
                            });
                        } else if (cashFullTag == 0) {
                            AlwaysOnlineService.wssendmsg(WSUtils.drop());
                            jumptochatover();
                        }
                    }
                    break;
                // The other side hung up: show a notice, then go to the summary screen without
                // sending a drop message.
                case "disconnect":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MyToast(getApplicationContext(), "对方已挂断").show();
                        }
                    });
                    jumptochatover();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one recharge dialog at a time. Its cancel and confirm buttons are routed to
     * this activity's onClick.
     */
    private void showdialog() {
        if (dialogtorecharge != null && dialogtorecharge.isShowing()) {
            return;
        }
        DialogTools dialogTools = new DialogTools(VideoChatActivity.this);
        dialogtorecharge = dialogTools.displayToRecharge();
        dialogtorecharge.show();
        Window window = dialogtorecharge.getWindow();
        window.findViewById(R.id.btn_cancel).setOnClickListener(this);
        window.findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * Leaving with back counts as hanging up: a drop message is sent and the summary screen opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AlwaysOnlineService.wssendmsg(WSUtils.drop());
        jumptochatover();

    }


    /**
     * Handles the hang-up, speaker and microphone icons as well as the two recharge dialog
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guaduan:
                AlwaysOnlineService.wssendmsg(WSUtils.drop());
                jumptochatover();
                break;
            case R.id.iv_ting:      //静音 or 开启声音
                // Flips the speaker state and swaps the icon to match.
                isnovoice = isnovoice ? false : true;
                mRTCStreamingManager.muteSpeaker(isnovoice);
                if (isnovoice) {
                    iv_ting.setImageResource(R.drawable.guanting);
                } else {
                    iv_ting.setImageResource(R.drawable.kaiting);
                }
                break;
            case R.id.iv_mai:       //禁麦 or 开启
                // Microphone muting is allowed only while the conference is running; otherwise a
                // notice is shown and the state does not change.
                if (mIsConferenceStarted && !donotspeck) {
                    iv_mai.setImageResource(R.drawable.guanmai);
                    donotspeck = true;
                    mRTCStreamingManager.mute(true);
                } else if (mIsConferenceStarted && donotspeck) {
                    iv_mai.setImageResource(R.drawable.kaimai);
                    donotspeck = false;
                    mRTCStreamingManager.mute(false);
                } else {
                    new MyToast(getApplicationContext(), "暂时不能闭麦").show();
                }
                break;
            case R.id.btn_cancel:
                dialogtorecharge.dismiss();
                break;
            case R.id.btn_sure:
                // Confirming the recharge drops the call, finishes this screen and opens
                // RechargeActivity.
                torecharge = true;
                AlwaysOnlineService.wssendmsg(WSUtils.drop());
                Intent in = new Intent(getApplicationContext(), RechargeActivity.class);
                finish();
                startActivity(in);
                break;
        }

    }

    /**
     * Timer and cost state written by runnableUi on the main thread. jumptochatover reads the last
     * formatted values into the summary.
     */
    int hour = 0;
    int min = 0;
    int sec = 0;
    private int time = 0;
    String hourstr = "00";
    String minstr = "00";
    String secstr = "00";
    String pricetoshow = "";

    /**
     * One timer tick, run on the main thread. It formats the elapsed seconds and the cost, and
     * role 1 also charges at each full minute.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if (mRole == 1) {
                //每满一分钟计费一次
                if (time % 60 == 0 && time != 0) {
                    AlwaysOnlineService.wssendmsg(WSUtils.charge(logid));
                }
            }
            // For example, time 125 gives hour 0, min 2 and sec 5, which display as 00:02:05.
            hour = time / 3600;
            min = (time % 3600) / 60;
            sec = time % 60;
            hourstr = hour <= 9 ? "0" + hour : hour + "";
            minstr = min <= 9 ? "0" + min : min + "";
            secstr = sec <= 9 ? "0" + sec : sec + "";
            tv_time.setText(hourstr + ":" + minstr + ":" + secstr);
            // Counts started minutes: time 125 gives (2 + 1) * intprice, which is 600 with a price
            // of 200. Time 120 gives (2 + 0) * 200 = 400.
            pricetoshow = (min + (sec > 0 ? 1 : 0)) * intprice + "";
            if (mRole == 1) {
                tv_money.setText("聊币收益:" + pricetoshow);
            } else {
                tv_money.setText("聊币支出:" + pricetoshow);
            }
        }
    };

    /**
     * Ends the call screen. It stops the timer, freezes the shown time and cost, and opens
     * ChatoverActivity with the call details.
     */
    private void jumptochatover() {
        Log.i(TAG, "logid= " + logid + ",name=" + name + ",imgurl=" + imgurl + ",price=" + price + ",role=" + mRole);
        over = true;
        timetoshow = hourstr + ":" + minstr + ":" + secstr;
        // Clearing timeth lets the next remote attach build a new thread. The old loop exits
        // because over is now true.
        timeth = null;
        time = 0;
        Intent intent = new Intent(getApplicationContext(), ChatoverActivity.class);
        // SINGLE_TOP reuses the summary screen if it is already on top rather than stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("imgurl", imgurl);
        intent.putExtra("name", name);
        intent.putExtra("role", mRole);
        // Null values are replaced with defaults, so the summary screen always gets a price, a
        // cost and a time string.
        intent.putExtra("price", price == null ? "0" : price);
        intent.putExtra("pricetoshow", pricetoshow == null ? "0" : pricetoshow);
        intent.putExtra("timetoshow", timetoshow == null ? "00:00:00" : timetoshow);
        intent.putExtra("logid", logid);
        finish();
        startActivity(intent);
    }
}
