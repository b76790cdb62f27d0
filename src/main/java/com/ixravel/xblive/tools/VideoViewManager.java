/*
 * Keeps one shared live-video player and its inflated layout, and moves that layout between host
 * containers while choosing and playing a stream URL. The caller runs initView first, then addTo,
 * then loadVideo. loadVideo fetches a CDN IP list and then the room's stream info, which leads
 * through setRadioPath to startPlay and an asynchronous prepare. The player callbacks then start
 * playback, hide the loading views, loop recorded video, and rotate to the next IP on error. All
 * state lives in fields of the single instance, so each caller shares one player, one stream path
 * and one set of IPs.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.view.CustomPhoneLiveLoadingView;
import com.ixravel.xblive.view.VideoSurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, through getInstance. A second screen that calls addTo takes the video
 * view away from the first.
 */
public class VideoViewManager {

    private static final String TAG = "VideoViewManager";

    /**
     * Key of the caller that last attached the view through addTo(ViewGroup, String).
     * releaseView(View, String) stops playback only when the key it is given matches this one.
     */
    public String onlyOneKey = null;
    public String KEY_LIVE_ATTENDANCE_GUIDE = "liveAttendanceGuide";
    private static volatile VideoViewManager instance = null;
    static long videoStartTime; // 用来测试音频解码前时间 ；

    private View videoView;
    private ImageView image_loading;
    private LinearLayout view_loading;
    private CustomPhoneLiveLoadingView phone_live_loading;
    private boolean isShowingRecord;
    private TextView iv_record;
    private ProgressBar pBar;
    private VideoSurfaceView vv_live;
    private Surface mSurface = null;
    private SurfaceHolder mSurfaceHolder = null;
    private String radioPath;
    private boolean phoneLive;
    private SharedPreferences sharedPreferences;
    static String liveStream;
    /**
     * Playback position in milliseconds, saved by refresh for recorded video. onPrepared seeks to
     * it once and then resets it to 0, so 0 means there is nothing to restore.
     */
    private long progress = 0;
    private Context mContext;
    private RequestHandle request;
    private ViewGroup VideoParent;
    /**
     * Makes the video view fill whichever container addTo puts it in.
     */
    private RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    //ksyplay
    private KSYMediaPlayer ksyMediaPlayer;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private String userId;
    String ip;
    /**
     * Backup IPs from the IP lookup's "bak" array. changeVideoIp walks through them in a ring when
     * live playback fails.
     */
    List<String> backupIp = new ArrayList<String>();
    //手机直播
    final String mobileplay = "http://flv.stream-one.example/live/";
    final String phoneLiveKS = "http://hdl.stream-two.example/live/";
    final String phoneLivePL = "http://hls.stream-three.example/live/";
    final String phoneLiveDN = "http://flv.stream-one.example/live/";

    /**
     * Index of the current entry in backupIp. It starts at -1, so the first rotation picks index
     * 0.
     */
    int ipChoosePositon = -1;
    private String phoneLiveIp;
    /**
     * IPs for phone live streams, split from the lookup's plain-text reply. phoneLiveIp holds the
     * one in use.
     */
    private List<String> phoneLiveIps = new ArrayList<>();

    private TextView tv_Connecting;

    protected VideoViewManager() {

    }

    /**
     * Double-checked locking. Because instance is volatile, a thread that sees it non-null also
     * sees it fully built, and the lock is only taken while it is still null.
     */
    public static VideoViewManager getInstance() {
        if (instance == null) {
            synchronized (VideoViewManager.class) {
                if (instance == null) {
                    instance = new VideoViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any method that touches the view fields (setLoadingVisible, the player
     * callbacks), or those fields stay null. A null context leaves everything unset. Each call
     * inflates a new layout and replaces the old one.
     */
    public void initView(Context context) {
        if (context != null) {
            mContext = context;
            videoView = LayoutInflater.from(context).inflate(R.layout.video_view, null, false);
            vv_live = (VideoSurfaceView) videoView.findViewById(R.id.vv_live);
            mSurfaceHolder = vv_live.getHolder();
            // The surface callback reattaches the player whenever the surface changes, so the
            // player can be built before or after the surface exists.
            mSurfaceHolder.addCallback(mSurfaceCallback);
            vv_live.setKeepScreenOn(true);
            iv_record = (TextView) videoView.findViewById(R.id.iv_record);
            pBar = (ProgressBar) videoView.findViewById(R.id.progressBar);
            sharedPreferences = context.getSharedPreferences(context.getString(R.string.config_info), Context.MODE_PRIVATE);
            view_loading = (LinearLayout) videoView.findViewById(R.id.view_loading);
            image_loading = (ImageView) videoView.findViewById(R.id.iv_loading);
            phone_live_loading = (CustomPhoneLiveLoadingView) videoView.findViewById(R.id.phone_live_loading);
            tv_Connecting = (TextView) videoView.findViewById(R.id.tv_connecting);
        }
    }

    /**
     * Builds the player only when none exists and wires every callback to this instance.
     * stopPlayback nulls the field, which is why each new play builds a fresh player.
     */
    private void createVideoPlayer() {
        if (ksyMediaPlayer == null) {
            ksyMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
            ksyMediaPlayer.setDisplay(mSurfaceHolder);
            ksyMediaPlayer.setScreenOnWhilePlaying(true);
            ksyMediaPlayer.setBufferTimeMax(5f); // second

            ksyMediaPlayer.setOnPreparedListener(preparedListener);
            ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
            ksyMediaPlayer.setOnInfoListener(infoListener);
            ksyMediaPlayer.setOnErrorListener(errorListener);
            ksyMediaPlayer.setOnCompletionListener(completionListener);
            ksyMediaPlayer.setTimeout(10000, 10000);
            ksyMediaPlayer.setBufferTimeMax(5.0f);
        }
    }

    /**
     * First step of loading non-phone video. It asks the CDN service for IPs, and the service URL
     * can be overridden by the "xblive.cdn" system property.
     */
    private synchronized void getBestRadioIp() {
        final long startTime = System.nanoTime();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppData.FetchIPTimeout);
        request = client.get(System.getProperty("xblive.cdn", "http://dnlive.fastcdn.com/dlhdlget"), null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray sug = response.getJSONArray("sug");
                    // The first suggested IP becomes the live host. On a JSON error, ip may
                    // already be updated while backupIp keeps its old list.
                    ip = sug.getString(0);
                    backupIp = JsonUtil.jsonToBeanArray(response.getJSONArray("bak").toString(), String.class);
                    // Elapsed nanoseconds divided by 1000 twice gives milliseconds. For example,
                    // 250,000,000 ns is logged as 250.
                    MethodTools.writeLog("getVideoIP_TIME:" + String.valueOf((System.nanoTime() - startTime) / 1000 / 1000));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the stream lookup always
                // follows. After a failed IP fetch, ip keeps whatever value it had before.
                getVideoStream();
            }
        });
    }

    /**
     * Asks the server for the user's room. liveStatus 0 means not live: in that case a recording
     * plays if isOpenVideo is 1 and videoName is non-empty, otherwise playback stops and a room
     * broadcast is sent. Any other status plays streamName live. JSON errors are dropped without
     * any state change.
     */
    private void getVideoStream() {

        RequestParams param = new RequestParams();
        param.put("uid", userId);
        request = HttpUtils.postAndGetHandler(NetWorkInfo.get_stream_url + "?PHPSESSID=" + AppData.sessionID, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response
                                .getJSONObject("data");
                        int isOpenVideo = data.getInt("isOpenVideo");
                        // Stored in the shared static so changeVideoIp can rebuild the URL for the
                        // same stream later.
                        liveStream = data.getString("streamName");
                        String videoStream = data.getString("videoName");
                        int liveStatu = data.getInt("liveStatus");
                        if (liveStatu == 0) {
                            if (isOpenVideo == 1 && !TextUtils.isEmpty(videoStream)) {
                                //有录播
                                setRadioPath(true, videoStream, false);
                            } else {
                                //无录播
                                stopPlayback();
                                MethodTools.sendBoardCast(mContext, 27, "", "roomMsg");
                            }
                        } else {
                            setRadioPath(false, liveStream, false);
                        }


                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a failed lookup only the loading animation is cleared, and no playback is
                // attempted.
                view_loading.setVisibility(View.GONE);
                ((AnimationDrawable) image_loading.getDrawable()).stop();
            }
        });

    }

    /**
     * Phone live counterpart of getBestRadioIp. The reply is read as a semicolon-separated string:
     * for example, "a;b;c" gives three IPs and "a" is used first.
     */
    private synchronized void getBestPhoneLiveIp() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppData.FetchIPTimeout);
        request = client.get(System.getProperty("xblive.cdn", "http://dnlive.fastcdn.com/dlhdlget"), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                String[] ips = responseString.split(";");
                phoneLiveIps.clear();
                for (int i = 0; i < ips.length; i++) {
                    phoneLiveIps.add(ips[i]);
                }
                phoneLiveIp = phoneLiveIps.get(0);
            }

            @Override
            public void onFinish() {
                // As with getBestRadioIp, the room lookup runs whether or not the IP fetch
                // succeeded.
                getPhoneLiveStream();
            }
        });
    }

    /**
     * Plays streamName live as a phone stream unless liveStatus is 0, in which case playback
     * stops. Unlike getVideoStream, there is no recorded fallback.
     */
    private void getPhoneLiveStream() {
        final RequestParams params = new RequestParams();
        params.put("uid", userId);
        request = HttpUtils.postAndGetHandler(NetWorkInfo.GET_PHONE_LIVE_ROOMINFO, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject info = response.getJSONObject("data");
                        try {
                            liveStream = info.getString("streamName");
                            int liveStatu = info.getInt("liveStatus");
                            if (liveStatu == 0) {
                                VideoViewManager.getInstance().stopPlayback();
                            } else {
                                setRadioPath(false, liveStream, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds radioPath and starts playing it. A recording uses the given string as the URL
     * unchanged. Live URLs take one of several forms depending on the phone flag and whether an IP
     * is known.
     */
    public void setRadioPath(boolean isRecord, String liveStream, boolean phoneLive) {
        if (isRecord) {// 查看录播
            radioPath = liveStream;
        } else {//查看直播
            if (phoneLive) {//手机直播
                if (!TextUtils.isEmpty(phoneLiveIp)) {//流通过IP访问 需要拼接host
                    radioPath = mobileplay.substring(0, 7) + phoneLiveIp + "/" + mobileplay.substring(7) + liveStream + ".flv";
                } else {
                    // These checks have no else, so a later match wins. A name containing both
                    // "pl" and "dn" ends up on the DN base. If no substring matches, radioPath
                    // keeps its previous value.
                    if (liveStream.contains("pl")) {
                        radioPath = (phoneLivePL + (liveStream + ".flv"));
                    }
                    if (liveStream.contains("ks")) {
                        radioPath = (phoneLiveKS + (liveStream + ".flv"));
                    }
                    if (liveStream.contains("dn")) {
                        radioPath = (phoneLiveDN + liveStream);
                    }

                }
            } else {
                if (!TextUtils.isEmpty(ip)) {//非手机直播不需要拼接文件格式
                    // Same IP-in-front form as the phone case, but with no ".flv" suffix. Without
                    // an IP, the stream name is appended straight to mobileplay.
                    radioPath = mobileplay.substring(0, 7) + ip + "/" + mobileplay.substring(7) + liveStream;
                } else {
                    radioPath = (mobileplay + liveStream);
                }

            }

        }
        // Set before startPlay so the error and completion listeners see the mode of the new
        // stream.
        setShowingRecord(isRecord);
        startPlay();
    }

    public String getVideoPath() {
        return radioPath;
    }


    /**
     * Moves to the next backup IP in a ring and replays the current stream. With three backups the
     * index goes -1, 0, 1, 2, 0, and so on. With no backups it does nothing.
     */
    public void changeVideoIp() {
        if (backupIp.size() == 0) {
            return;
        } else {
            if (ipChoosePositon == backupIp.size() - 1) {
                ipChoosePositon = 0;
            } else {
                ipChoosePositon += 1;
            }
            ip = backupIp.get(ipChoosePositon);
            setRadioPath(false, liveStream, false);
        }
    }

    public void changePhoneLiveIp() {
        if (phoneLiveIps.size() == 0) {
            return;
        } else {
            // If the current IP is not in the list, indexOf returns -1, and the increment below
            // then picks index 0.
            int p = phoneLiveIps.indexOf(phoneLiveIp);
            if (p == phoneLiveIps.size() - 1) {
                p = 0;
            } else {
                p += 1;

            }
            phoneLiveIp = phoneLiveIps.get(p);
            setRadioPath(false, liveStream, true);
        }
    }

    /**
     * Releases any current player, then builds a new one and prepares radioPath asynchronously.
     * Playback actually starts in onPrepared. Unlike refresh, it keeps no playback position.
     */
    public synchronized void startPlay() {
        if (ksyMediaPlayer != null) {
            stopPlayback();
        }

        if (radioPath != null) {

            // Stored in the static so the first-frame info event can log the startup delay.
            videoStartTime = System.nanoTime();
            createVideoPlayer();
            try {
                ksyMediaPlayer.setDataSource(radioPath);
                ksyMediaPlayer.prepareAsync();
                Log.i("urlxxxx",radioPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The null check covers a stopPlayback that ran while prepare was still pending.
            if (ksyMediaPlayer != null) {
                mVideoWidth = ksyMediaPlayer.getVideoWidth();
                mVideoHeight = ksyMediaPlayer.getVideoHeight();
                if (vv_live != null) {
                    vv_live.setVideoDimension(ksyMediaPlayer.getVideoWidth(), ksyMediaPlayer.getVideoHeight());
                    vv_live.requestLayout();
                }
                ksyMediaPlayer.start();
                // Restores the position saved by refresh. Resetting it to 0 keeps a later prepare
                // from seeking again.
                if (progress != 0) {
                    ksyMediaPlayer.seekTo(progress);
                    progress = 0;
                }
            }
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        // Belongs to this single listener instance, so the guide broadcast below is sent at most
        // once for the life of the manager.
        boolean firstHiden;

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 10002:
                    // Sent only when the stored guide flag is true.
                    if (!firstHiden && sharedPreferences.getBoolean(KEY_LIVE_ATTENDANCE_GUIDE, false)) { // 直播第一次隐藏去第一次签到
                        firstHiden = true;
                        MethodTools.sendBoardCast(mContext, 26, "", "roomMsg");
                    }
                    if (view_loading.getVisibility() == View.VISIBLE) {
                        view_loading.setVisibility(View.GONE);
                        ((AnimationDrawable) image_loading.getDrawable()).stop();
                        // Logs the delay from startPlay in milliseconds only once per startPlay,
                        // because the timestamp is zeroed afterwards. refresh does not reset it.
                        if (videoStartTime != 0) {
                            MethodTools.writeLog("VideoStartTime:" + String.valueOf((System.nanoTime() - videoStartTime) / 1000 / 1000));
                            videoStartTime = 0;
                        }
                    }
                    if (phone_live_loading.getVisibility() == View.VISIBLE) {
                        phone_live_loading.hide();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tv_Connecting.setVisibility(View.GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    tv_Connecting.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Returning true marks every info event as handled.
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
            // Only live streams rotate IPs on error. A failed recording is left as it is. Each
            // rotation calls setRadioPath, which builds a new player.
            if (!isShowingRecord) {
                if (phoneLive) {
                    changePhoneLiveIp();
                } else {
                    changeVideoIp();
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer arg0) {
            // is showing record
            if (isShowingRecord && !TextUtils.isEmpty(radioPath)) {
                ksyMediaPlayer.seekTo(0);
                ksyMediaPlayer.start();
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Skips sizes reported before onPrepared has stored the first dimensions. After that,
            // it resizes the view only when the size actually changes, reading the player's
            // getters.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (vv_live != null) {
                        vv_live.setVideoDimension(mVideoWidth, mVideoHeight);
                        vv_live.requestLayout();
                    }
                }
            }
        }
    };

    /**
     * Restarts the current path. For a recording, it first saves the position so onPrepared
     * resumes there, while live streams restart from the live edge.
     */
    public void refresh() {
        if (ksyMediaPlayer != null) {
            if (isShowingRecord) {
                progress = ksyMediaPlayer.getCurrentPosition();
            }
            stopPlayback();
        }

        if (radioPath != null) {
            createVideoPlayer();
            try {
                ksyMediaPlayer.setDataSource(radioPath);
                ksyMediaPlayer.prepareAsync();
                Log.i("urlxxxx",radioPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for showing a user's video. It cancels any IP or stream request still in flight,
     * so a slow reply for the old user cannot start playback, then shows the loading view that
     * fits the stream type before the lookup.
     */
    public void loadVideo(String uid, boolean isPhoneLive) {
        phoneLive = isPhoneLive;
        userId = uid;
        if (request != null)
            request.cancel(true);
        setLoadingVisible();

        if (phoneLive) {
            getBestPhoneLiveIp();
        } else {
            getBestRadioIp();
        }
    }

    /**
     * Keeps the player's display in step with the view's surface. mSurface tracks the surface last
     * handed to the player.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {

            if (ksyMediaPlayer != null) {

                Surface newSurface = holder.getSurface();
                ksyMediaPlayer.setDisplay(holder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
                // setSurface is called only when the holder returns a different Surface object, so
                // repeated size changes do not rebind the same one.
                if (mSurface != newSurface) {
                    mSurface = newSurface;
                    ksyMediaPlayer.setSurface(mSurface);
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e(TAG, "surfaceCreated: ");

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("VideoManager", "surfaceDestroyed");
            // Drops the reference so the next surfaceChanged sees a new surface and binds it.
            if (ksyMediaPlayer != null && mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
    };

    /**
     * Releasing and nulling the player is how every other method knows nothing is playing. Calling
     * it again has no effect.
     */
    public void stopPlayback() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
    }

    public boolean releaseView(View view, String onlyOneKey) {
        if (this.onlyOneKey != null && this.onlyOneKey.equals(onlyOneKey)) {
            stopPlayback();
        }
        return releaseView(view);
    }

    /**
     * Detaches the video only from the container it is attached to. For any other view it returns
     * false and changes nothing.
     */
    public boolean releaseView(View view) {
        boolean isReleaseSuccess = false;
        if (VideoParent != null && VideoParent == view) {
            VideoParent.removeAllViews();
            VideoParent = null;
            isReleaseSuccess = true;
        }
        return isReleaseSuccess;
    }

    /**
     * Also drives the record badge, and shows a toast only when a context has been set.
     */
    private void setShowingRecord(boolean isShowRecord) {
        isShowingRecord = isShowRecord;
        if (isShowingRecord) {
            iv_record.setVisibility(View.VISIBLE);
            if (mContext != null)
                CustomToast.showToast("当前正在观看录播内容");
        } else {
            iv_record.setVisibility(View.GONE);
        }
    }


    public boolean isPlaying() {
        return ksyMediaPlayer != null ? ksyMediaPlayer.isPlaying() : false;
    }

    public void setStart() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.start();
        }
    }

    public void setPause() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
        }

    }

    /**
     * Moves the single video view to a new container. The previous parent is emptied first, since
     * a view can have only one parent. Before initView has run it does nothing.
     */
    public void addTo(ViewGroup view) {
        if (videoView != null) {
            if (VideoParent != null) VideoParent.removeAllViews();
            VideoParent = view;
            VideoParent.addView(videoView, videoViewParam);
        }
    }

    public void addTo(ViewGroup view, String onlyOneKey) {
        this.onlyOneKey = onlyOneKey;
        addTo(view);
    }


    /**
     * Phone live streams use the custom loading view, and others use the animated image. Each
     * branch hides the other one, so only one is visible.
     */
    public void setLoadingVisible() {
        if (phoneLive) {
            view_loading.setVisibility(View.GONE);
            ((AnimationDrawable) image_loading.getDrawable()).stop();
            phone_live_loading.show();
        } else {
            phone_live_loading.hide();
            view_loading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) image_loading.getDrawable()).start();
        }

        pBar.setVisibility(View.GONE);
        tv_Connecting.setVisibility(View.GONE);
    }

    /**
     * Unlike setLoadingVisible, it leaves both loading animations as they are.
     */
    public void hideLoading() {
        pBar.setVisibility(View.GONE);
        tv_Connecting.setVisibility(View.GONE);
    }

    public void setBitMap(Bitmap bitmap) {
        phone_live_loading.setBitmap(bitmap);
    }

}
