/*
 * Hosts the shared state and behaviour for phone live-room screens, while concrete subclasses
 * supply game views, controllers and the room manager. onCreate holds a high-performance Wi-Fi
 * lock for the life of the screen, and onDestroy releases it. Picked or captured images come back
 * through onActivityResult and go to the report dialog, or are recycled when no dialog is open.
 * liveState decides how the chat, button and bottom layers are shown or hidden. A static
 * phone-call listener pauses and resumes the shared video player, and a weakly held broadcast
 * receiver forwards network changes to the subclass's networkChange.
 */
package com.ixravel.xblive.activities;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.controller.ActivityControler;
import com.ixravel.xblive.controller.MoreControler;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.manage.PhoneBaseRoomManage;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.BarrageLayout;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.CustomGiftView;
import com.ixravel.xblive.view.CustomLiveFinishView;
import com.ixravel.xblive.view.CustomPhoneLiveLoadingView;
import com.ixravel.xblive.view.MarqueeTextView;
import com.ixravel.xblive.view.PhoneLiveSicBoSimpleView;
import com.ixravel.xblive.view.ReportAnchorDialog;
import com.ixravel.xblive.view.SingRankView;
import com.ixravel.xblive.view.StrokeTextView;
import com.ixravel.xblive.view.WaveView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tyrantgit.widget.HeartLayout;

public abstract class PhoneBaseRoomActivity extends BaseActivity {



    /**
     * Made unique per creation time in onCreate, for example "ONLYONEKEY1700000000000", so two
     * room screens opened at different moments get different keys.
     */
    public String onlyOneKey = null;
    public static final int LOGIN_TO_ROOM = 42;
    public int rType;
    public ReportAnchorDialog reportDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class's onCreate already sees the black
        // status colour.
        statusColor = R.color.black;
        onlyOneKey = "ONLYONEKEY" + System.currentTimeMillis();
        // Acquired before the base onCreate runs, so the lock is held for the whole life of the
        // screen until releaseLock in onDestroy.
        holdWifi();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 returns a content URI to decode, and code 1 returns a bitmap in the
        // extras; both hand the bitmap to the report dialog.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    if (data.getData() != null) {
                        ContentResolver contentProvider = getContentResolver();
                        InputStream inputData;
                        Bitmap myBitmap;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 2 halves each side, so a 4000x3000 image decodes as
                            // 2000x1500, a quarter of the pixels.
                            options.inSampleSize = 2;
                            inputData = contentProvider.openInputStream(data
                                    .getData());
                            myBitmap = BitmapFactory.decodeStream(inputData, null, options);
                            FileUtils.closeQuietly(inputData);

                            // If no report dialog is open, the decoded bitmap has no owner and is
                            // recycled at once to free its pixel memory.
                            if (reportDialog != null && myBitmap != null) {
                                reportDialog.addBitmapToGrid(myBitmap);
                            } else if (myBitmap != null) {
                                myBitmap.recycle();
                            }

                        } catch (FileNotFoundException e) {

                            // A missing or unreadable URI is only logged, and nothing is added to
                            // the dialog.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                // Only a successful result carries the bitmap, which is read from the "data"
                // extra.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    Bitmap myBitmap = (Bitmap) bundle.get("data");
                    if (reportDialog != null) {
                        reportDialog.addBitmapToGrid(myBitmap);
                    } else {
                        myBitmap.recycle();
                    }

                }
                break;

            default:
                break;
        }
        // Runs for every request code, including those this switch ignores, so base-class handling
        // still happens.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called by networkReceiver on each network broadcast while the activity is still reachable.
     */
    public abstract void networkChange();


    /***
     * wifi锁
     */
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;

    /**
     * Creates a WIFI_MODE_FULL_HIGH_PERF lock and acquires it; createWifiLock also stores the lock
     * in the wifiLock field that releaseLock later checks.
     */
    private void holdWifi() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
        wifiLock = createWifiLock("wifiLock", WifiManager.WIFI_MODE_FULL_HIGH_PERF);
        wifiLock.acquire();

    }

    /**
     * Overwrites the wifiLock field as well as returning the lock, so releaseLock acts on the most
     * recently created lock.
     */
    public WifiManager.WifiLock createWifiLock(String lockName, int lockType) {
        wifiLock = wifiManager.createWifiLock(lockType, lockName);
        return wifiLock;
    }

    /**
     * The isHeld check keeps a second call, for example from both a subclass and onDestroy, from
     * releasing a lock that is no longer held.
     */
    public void releaseLock() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    protected void onDestroy() {

        // Resets the shared static share marker to -1 when the room screen is torn down.
        MoreControler.hasshared = -1;
        if (null != reportDialog) {
            reportDialog = null;
        }

        // Gives the Wi-Fi lock back before the base teardown runs.
        releaseLock();


        super.onDestroy();
    }

    public ImageView btnStt;

    public View view_boxpopupwin;
    public LinearLayout title;
    public ImageView goldBoxImg; // 金宝箱背景
    public RelativeLayout goldBox; // 金宝箱
    public ImageView goldBoxOpenImg; // 金宝箱打开时的样子
    public TextView goldBoxText;
    public RelativeLayout rl_plp;
    public StrokeTextView tv_percentplp;//plp百分比
    public StrokeTextView tv_percentbox;//金宝箱百分比
    public RelativeLayout rl_box;//助力进度条
    public LinearLayout ll_ts;//倒计时及提示
    public TextView tv_sharetv3;//提示
    public TextView tv_sharetv4;//提示
    public TextView tv_box;
    public TextView tv_sharetimeleft;//倒计时

    public AbsoluteLayout mAnimationLayout; // 礼物动画层

    public RelativeLayout room_mian;//主界面
    public RelativeLayout surface;//盒子全部
    public RelativeLayout layout_view2;
    public GLSurfaceView mGlSurfaceView; // 视频显示框
    public MarqueeTextView mBigGiftScrollText;//广播
    public CircleImageView audience_anchorimg;//头像
    public TextView iv_nike_name;
    public TextView iv_count;
    public ImageView iv_horn;//喇叭
    public BarrageLayout BarrageViewLayout; // 弹幕层
    public HeartLayout periscopeLayout;
    public Button iv_attention;//关注
    public TextView no_input_view;//全屏幕禁言
    public RelativeLayout iv_title;
    public LinearLayout mLinearLayoutDistance;//距离
    public LinearLayout mLinearLayoutName;
    public TextView mTextViewDestance;
    public ImageView mImageViewSpAnimation;
    public ImageView mImageViewSicBoTip;
    public PhoneLiveSicBoSimpleView mSicBoSimpleView;
    //////////////////////////////////////////////主界面/////////////////////////
    public RecyclerView audience_recycler;//人数列表
    public Button sharebutton;/*分享*/
    public Button giftbutton;/*礼物*/
    public View audience_gongxb;/*贡献榜*/
    public Button btn_back;//返回
    public Button btn_send_message;//发送
    public EditText et_input;//聊天窗口
    public View allFunctionView, dissmissview;//总布局遮罩
    public View mChatView;


    public View mButtonView, mChatListLayout;
    public View mGiftWindow, mInputView, mMsgLayout, mNiuniuLayout, mNiuniuLoadingLayout;
    public Button mButtonSet, mButtonLight, mButtonCharmStar, mButtonGift, mButtonMore, mButtonShare, mButtonBack;
    public Button mButtonClose, mButtonNiuniuGift;
    public Animation animation;
    public CustomGiftView mCustomGiftView1, mCustomGiftView2;
    public List<CustomGiftView> mGiftViewList = new ArrayList<>();
    public Button mBtnChat;

    public PhoneBaseRoomManage mRoomManage = null;
    public Button mButtonRedPacket;
    public TextView mTextViewFreeGift;
    public TextView tv_totalPersonNum;
    public TextView tv_totalMoneyNum;
    public Button btn_attente;

    public LiveState liveState = LiveState.DEFALUT;

    public SingRankView mCustSingRankView;
    public CustomPhoneLiveLoadingView mLoadingView;
    public CustomLiveFinishView mLiveFinishView;
    public WebView mWebViewNiuniu;
    public RelativeLayout mButtonRedBag;
    public View phoneLiveEnd;
    public ImageView mRedBagRelative;
    public Button mCleanCloseBtn;
    public TextView mRedBagNum;



    /**
     * Starts at 0 and is kept here for subclasses.
     */
    public float percent = 0;

    /**
     * On any message, sets the chat list to full width and 300 pixels high with no top margin.
     */
    private class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            RelativeLayout.LayoutParams lyps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 300);
            lyps.topMargin = 0;
            mChatListLayout.setLayoutParams(lyps);
        }
    }


    /**
     * 隐藏所有组件
     */
    public void hideChatView() {

        // In the simple-bet game state, the bet view is hidden along with the chat list, the
        // button bar and the second layout layer.
        if(liveState == LiveState.LYGAMESIMPLE){
            simpleBetViewHide();
        }
        mChatListLayout.setVisibility(View.INVISIBLE);
        mButtonView.setVisibility(View.INVISIBLE);
        layout_view2.setVisibility(View.INVISIBLE);
    }

    /**
     * 展示所有组件
     */
    public void showChatView() {

        // While a game is running, showing is handed to showLYGameView and the chat, button and
        // second layers are left as they are; every other state makes them visible.
        if(liveState == LiveState.LYGAMEING){


            showLYGameView();


        }else{


            if(liveState == LiveState.LYGAMESIMPLE){
                simpleBetViewShow();
            }
            mChatListLayout.setVisibility(View.VISIBLE);
            mButtonView.setVisibility(View.VISIBLE);
            layout_view2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 来电时暂停播放，通话结束后恢复播放
     */
    static class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Idle starts the shared player whenever it reports not playing; ringing and off-hook both
         * pause it only if it is playing, so repeated events do nothing extra.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:

                    if (!VideoViewManager.getInstance().isPlaying()) {
                        VideoViewManager.getInstance().setStart();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    if (VideoViewManager.getInstance().isPlaying()) {
                        VideoViewManager.getInstance().setPause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    if (VideoViewManager.getInstance().isPlaying()) {
                        VideoViewManager.getInstance().setPause();
                    }
                    break;

            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    /**
     * Keeps the activity only weakly, so a receiver that outlives the screen does not hold it in
     * memory; once the activity has been collected, broadcasts are dropped.
     */
    static class networkReceiver extends BroadcastReceiver {
        private WeakReference<PhoneBaseRoomActivity> reference;

        public networkReceiver(PhoneBaseRoomActivity activity) {
            reference = new WeakReference<PhoneBaseRoomActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            PhoneBaseRoomActivity activity = reference.get();

            if (activity != null) {
                activity.networkChange();
            }

        }
    }

    /**
     * True only for LYGAMEING; the simple-bet state LYGAMESIMPLE does not count as a game here.
     */
    public boolean isGame() {
        return liveState == LiveState.LYGAMEING ;
    }




    public abstract void showLYGameView();

    public abstract void releaseLYControler();

    public void startLYGame() {}

    public void startAllLYGame() {}

    public abstract void endLYGame();

    public abstract void reszieSurfaceLayout(int type);

    public abstract void setBottomViewState(int type);

    abstract protected void simpleBetViewHide();

    abstract protected void simpleBetViewShow();

    public networkReceiver receiver;
    public WaveView mywaveview, mywaveview1;
    /**
     * -1 is the starting value of the box-open marker.
     */
    public int opentag = -1;// 标记宝箱打开是否打开
    /**
     * Holds 60, the wait after sharing before the reward.
     */
    public int timeleft = 30 * 2;// 等分享后多久拿到奖励

    public abstract ActivityControler getControlerWithName(String type);

    /**
     * The type is chosen by the caller, so the caller must ask for the manager type the subclass
     * really returns.
     */
    public abstract <T extends PhoneBaseRoomManage> T getManage();
}
