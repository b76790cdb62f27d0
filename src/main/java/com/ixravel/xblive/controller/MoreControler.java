/*
 * Drives the extra features of a live room screen. These are the "more" function popup, the
 * contributor ranking overlay, the share popup and its reward countdown, the box/progress widgets,
 * and the box red-packet popup. Events reach onReceiveEvent as string keys or typed objects, and
 * most state is read from the MoreManage found through the activity's room manage. A repeating
 * "100MILLISECOND" event drives the gold box countdown, the shake toggle and the name/distance
 * switch, while worker threads fetch network time and post countdown updates through handler.
 * initView must run before events arrive, because it creates the loading dialog, rank view, share
 * popup and rank dialog those events use.
 */
package com.ixravel.xblive.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.ShareSDKR;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorHomeActivity;
import com.ixravel.xblive.activities.DailyTasksActivity;
import com.ixravel.xblive.activities.OneShopActivity;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.adapter.GetredpackListAdapter;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.adapter.PhoneMoreAdapter;
import com.ixravel.xblive.adapter.TopLineBangAdapter;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.TopLine;
import com.ixravel.xblive.entity.TopLineRankBean;
import com.ixravel.xblive.entity.gift.BoxEvent;
import com.ixravel.xblive.entity.notify.ActivityBroadcast;
import com.ixravel.xblive.entity.notify.BoxredpackInfo;
import com.ixravel.xblive.entity.notify.Getredpackage;
import com.ixravel.xblive.entity.notify.Openredpackage;
import com.ixravel.xblive.games.ly.helper.LYElementControlManager;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.ChatManage;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.manage.MoreManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ShareUtilTools;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.GetCoinDialog;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.QuanzhouShowDialog;
import com.ixravel.xblive.view.RoundProgressLayout;
import com.ixravel.xblive.view.ShareChestsView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to a PhoneBaseRoomActivity, whose public views it rewires. It serves as the rank
 * RadioGroup's listener and as the click listener for the five share buttons, the more button and
 * the red-packet close button.
 */
public class MoreControler extends ActivityControler<PhoneBaseRoomActivity> implements OnCheckedChangeListener, OnClickListener {

    /**
     * Items shown in the more popup; setFunctions replaces and filters it, and item positions in
     * that popup index straight into it.
     */
    private List<Function> functions = new ArrayList<>();
    private View mViewItem;
    private PopupWindow mMorePopupWindow;
    private View mView;
    private PopupWindow mSharePopupWindow;
    /**
     * True only while rankView is attached to the activity surface; the back button, rankDismiss
     * and showRank keep it in step with the view tree.
     */
    private boolean isShowRank = false;
    private ListView mRankListView;
    private RadioGroup mRadioGroup;
    private ImageButton mImageButtonBack;
    private RadioButton mDayRadioButton;
    private RadioButton mWeekRadioButton;
    private RadioButton mMonthRadioButton;
    private RadioButton mAllRadioButton;
    private LoadingDialog mLoadingDialog;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the controller; the share and box worker threads push all view updates through it.
     */
    private Handler handler = new Handler();
    private View rankView;

    private View mshareWindow;
    private Function mainFunction;

    private ImageView import_activitves;

    // 主播荣耀
    private QuanzhouShowDialog mSingerRankDialog;

    private ImageLoader imageLoader;
    DisplayImageOptions options;
    private View bangHead;
    private LiveBangListAdapter bangAdapter;
    RequestParams bangParams;
    private List<ChatInfo> lstRecord;

    private TextView tv_charm, tv_fans, tv_pub;

    private View mfsLinear;

    private ImageView liaobi1, liaobi2, liaobi3;

    private CircleImageView first_head;
    private TextView tv_first_nick;
    private TextView tv_first_money;
    private CircleImageView second_head;

    private TextView tv_second_nick, tv_second_money;
    private CircleImageView third_head;
    private TextView tv_third_nick, tv_third_money;
    // 直播间坐标功能
    private boolean changeGps = false;
    /**
     * Counts ticks while location display is on; at 150 it returns to zero and flips changeGps, so
     * name and distance alternate every 150 ticks.
     */
    private int changeCount = 0;
    /**
     * Set by setLocation; without it the tick handler never counts changeCount or calls
     * changeDistance.
     */
    private boolean isGetLocation = false;
    private RoundProgressLayout gift_progresslayout; //套花

    private ImageView import_ly;

    //彩票游戏模块
    private LYElementControlManager lyecManager;
    private Animation mShowGiftViewAnima;

    /**
     * Static, so it outlives one room; at ENTEROOMOK in an audience room any value other than "1"
     * hides both box widgets and skips the countdown setup.
     */
    public static String liveStatus = "-1";

    /**
     * Static percent passed to boxchange as text at ENTEROOMOK; with the default 0 it becomes
     * "0.0" and shows 0%.
     */
    public static float plpper = 0;

    private TopLineBangAdapter topLineAdapter;

    /**
     * Static; at ENTEROOMOK 0 shows rl_plp, 1 shows rl_box, any other value leaves visibility
     * alone, and the value is then passed to boxchange as the opentag.
     */
    public static int boxopentag = -1;

    //倒计时
    private long shareSecondsLeft;

    /**
     * Static; when positive it seeds the box countdown instead of the default 60 seconds.
     */
    public static int internettimeleft = -1;

    /**
     * Static; 1 makes initView skip the share countdown thread and hide ll_ts. sharesuccess sets
     * it when a share is reported with timeStatus 1.
     */
    public static int hasshared = -1;

    /**
     * Box countdown worker from startBoxCountDown; boxchange and releaseResouce interrupt it.
     */
    private Thread thread;

    /**
     * Seconds left on the box countdown, written by the worker thread and read by bxrunnableUi on
     * the handler thread.
     */
    private int time;

    private String roomId;

    private Intent intent;

    /**
     * Last screen fraction applied by updateLayoutSreen; it starts at 0, so the first non-zero
     * call always applies.
     */
    private float currentSreen;

    private TextView tv_get,tv_getcash,tv_xb,tv_redpackleft;

    /**
     * Raw JSON text of the last red-packet responses, set to "" when a request fails.
     */
    private String getredinfo,openredinfo;

    /**
     * Red-packet popup and its widgets, rebuilt each time moreItemClick(20) runs.
     */
    PopupWindow popupWindow;
    ListView list_boxredpack;
    ImageView iv_boxredpack_close;

    /**
     * Returns null while the activity has no room manage; the cast assumes whatever is registered
     * under MORE is a MoreManage. The three getters below follow the same pattern.
     */
    private MoreManage getMoreManage() {
        if (getActivity().mRoomManage != null) {
            return (MoreManage) getActivity().mRoomManage.getManageByType(RoomManageType.MORE);
        } else {
            return null;
        }
    }

    private GiftManage getGiftManage() {
        if (getActivity().mRoomManage != null) {
            return (GiftManage) getActivity().mRoomManage.getManageByType(RoomManageType.GIFT);
        } else {
            return null;
        }
    }

    private ChatManage getChatManage() {
        if (getActivity().mRoomManage != null) {
            return (ChatManage) getActivity().mRoomManage.getManageByType(RoomManageType.CHAT);
        } else {
            return null;
        }
    }

    public UserInfoManage getUserInfoManage() {
        if (getActivity().mRoomManage != null) {
            return (UserInfoManage) getActivity().mRoomManage.getManageByType(RoomManageType.USERINFO);
        } else {
            return null;
        }
    }

    /**
     * Central dispatcher. String keys come from the managers after network work finishes, Function
     * and TopLine objects replace state directly, and BoxEvent carries box broadcasts.
     * mLoadingDialog and the other views used here must already exist, so initView has to run
     * first.
     */
    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof String) {
            switch ((String) data) {
                case "FAILED_INFO":
                    // Network failure path: drop the spinner a rank or box request may have shown,
                    // then show the manager's failure text.
                    mLoadingDialog.dismiss();
                    CustomToast.showToast(getMoreManage().infoFailed);
                    break;
                case "functions":
                    setFunctions(getMoreManage().getFunctions());
                    break;
                case "HAVELEFTTIME":
                    // The three box-opening outcomes each dismiss the spinner and reset boxCount;
                    // see haveLeftTime, boxLeftOver and boxGetGift.
                    haveLeftTime();
                    break;
                case "BOXLEFTOVER":
                    boxLeftOver();
                    break;
                case "BINDPHONE":
                    mLoadingDialog.dismiss();
                    DialogTools.displayBoxBindTip(getActivity());
                    break;
                case "GETBOXGIFTOK":
                    boxGetGift();
                    break;
                case "ENTEROOMOK":
                    // Room entry: audience rooms start location display, every room asks for box
                    // state, and headline data (when present) updates the honour view and dialog.
                    Log.i("CQ", "ENTEROOMOK   ");
                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        getMoreManage().setLocation();
                        setLocation();
                    }
                    getMoreManage().setBoxState();

                    if (getMoreManage().getmCurrentRoomInfo().activity != null) {
                        TopLine topLine = getMoreManage().getmCurrentRoomInfo().activity.getHeadline();
                        singerRankActivity(topLine);
                        showSingerRankDialog(topLine);
                    }

                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        ((TextView)getActivity().findViewById(R.id.anchor_id)).setText(getActivity().getString(R.string.finishLiveID) + getMoreManage().mCurrentHoster.userId);
                    }

                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        // In audience rooms a liveStatus other than "1" leaves the case here, so
                        // roomId, time and boxchange below are not touched for that room.
                        if (!liveStatus.equals("1")) {
                            getActivity().rl_plp.setVisibility(View.GONE);
                            getActivity().rl_box.setVisibility(View.GONE);
                            break;
                        } else {
                            if (boxopentag == 0) {
                                getActivity().rl_plp.setVisibility(View.VISIBLE);
                                getActivity().rl_box.setVisibility(View.GONE);
                            } else if (boxopentag == 1) {
                                getActivity().rl_plp.setVisibility(View.GONE);
                                getActivity().rl_box.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    // roomId is what changebox compares broadcast room ids against, so it must be
                    // set before GETBOXSTATE events are handled.
                    roomId = getMoreManage().getmCurrentRoomInfo().roomId;


                    if (internettimeleft > 0) {
                        time = internettimeleft;
                    } else {
                        time = 60;
                    }

                    Log.i("CQ", boxopentag +"    "+ plpper);

                    // The statics become strings here. For example, boxopentag 1 gives "1" and
                    // enters box countdown mode, while boxopentag 0 with plpper 0.4f gives "0" and
                    // "0.4" and shows the progress wave at 40%.
                    boxchange(String.valueOf(boxopentag), String.valueOf(plpper));

                    break;

                case "BOXSTATEOK":

                    showGoldBox();
                    break;
                case "ADDBANGHEAD":
                    // ADDBANGHEAD and ADDALLBANG differ only in the isAll flag, which hides the
                    // top-three money rows for the all-time list.
                    addBangHead(getMoreManage().listRank, false);
                    bangAdapter.phoneliverefresh(getMoreManage().listRank, false);
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    break;

                case "ADDALLBANG":
                    addBangHead(getMoreManage().listRank, true);
                    bangAdapter.phoneliverefresh(getMoreManage().listRank, true);
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    break;
                case "100MILLISECOND":
                    // Each tick advances the gold box countdown; see getBoxDownTime for the
                    // ten-tick step.
                    getBoxDownTime();

                    // While the box shakes, pauseAnim flips its pause flag every 20 ticks.
                    if (isShowShake) {
                        boxShakeAnimCount++;
                        pauseAnim();
                    }

                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        if (isGetLocation) {
                            changeCount++;
                            if (changeCount == 150) {
                                changeCount = 0;
                                changeGps = !changeGps;
                                changeDistance();
                            }
                        }
                    }
                    break;
                case "SHOWSICBOTIP":
                    showSicBoPopWindow();
                    break;
                case "SHAREGETGIFT":
                    // shareGetGiftGiftNum must be a decimal integer string; Integer.valueOf throws
                    // NumberFormatException otherwise, before the gift list refresh and the chat
                    // message below run.
                    new ShareChestsView(getActivity()).show(NetWorkInfo.gift_icon_url + getMoreManage().shareGetGiftConfigName + ".png", Integer.valueOf(getMoreManage().shareGetGiftGiftNum).intValue());

                    if (getGiftManage() != null) {
                        getGiftManage().requestShopGift();
                    }

                    if (getChatManage() != null) {
                        getChatManage().sendShareBackMessage(getMoreManage().shareGetGiftInfo);
                    }
                    break;
                default:
                    break;
            }
        } else if (data instanceof Function) {
            // Kept for the egg button (ignored while null), the dice tip (funcId 15 check) and
            // updateMainFuntionBg.
            mainFunction = (Function) data;
        } else if (data instanceof TopLine) {
            singerRankActivity((TopLine) data);
            showSingerRankDialog((TopLine) data);
        } else if (data instanceof BoxEvent) {
            BoxEvent boxEvent=(BoxEvent)data;
            switch (boxEvent.getType()) {
                case GETBOXSTATE:
                    // The broadcast's room id is stored in boxroomid, and the wave views reset
                    // only when it matches the current roomId.
                    ActivityBroadcast activityBroadcast = (ActivityBroadcast) boxEvent.getData();

                    roomId = getMoreManage().getmCurrentRoomInfo().roomId;

                    if (activityBroadcast != null) {
                        boxroomid = activityBroadcast.getRoomId();
                    }

                    Log.i("CQ", "morecontroler GETBOXSTATE     " + JSON.toJSONString(boxEvent.getData()) + ",roomid   " + roomId + "    " + boxroomid);

                    // Type "1" resets the waves and the countdown length to 60 when either opentag
                    // or percent is "1", then lets changebox apply the new state. Type "0" only
                    // resets the waves. Any other type, or a null broadcast, does nothing.
                    if (activityBroadcast != null && activityBroadcast.getType().equals("1")) {

                        if (activityBroadcast.getOpentag().equals("1") || activityBroadcast.getPercent().equals("1")) {

                            if (boxroomid != null && boxroomid.equals(roomId)) {
                                getActivity().mywaveview.setPercent(0);
                                getActivity().mywaveview1.setPercent(0);
                                time = 60;
                            }
                        }
                        changebox(activityBroadcast.getOpentag(),activityBroadcast.getPercent());

                    } else if (activityBroadcast != null && activityBroadcast.getType().equals("0")) {

                        if (boxroomid != null && boxroomid.equals(roomId)) {
                            getActivity().mywaveview.setPercent(0);
                            getActivity().mywaveview1.setPercent(0);
                        }

                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignores box broadcasts for other rooms; boxroomid starts as "" and only a GETBOXSTATE event
     * sets it.
     */
    private void changebox(String opentag,String percent){
        if (boxroomid != null && boxroomid.equals(roomId)) {
            boxchange(opentag, percent);
        }
    }

    private void showSingerRankDialog(TopLine data) {
        // Only anchor rooms show the rank dialog, and only when the headline has isOpenBox 1; the
        // isShowing check stops a second show when ENTEROOMOK and a TopLine event both arrive.
        if (data != null && getActivity() instanceof PhoneAnchorRoomActivity && data.getIsOpenBox() == 1 && !mSingerRankDialog.isShowing()) {
            mSingerRankDialog.show();
        }
    }

    /**
     * Sets up all view wiring and starts the time fetches. The share countdown thread sleeps a
     * second at a time and stops once shareSecondsLeft reaches zero or the thread is interrupted.
     * If nowtime starts 125000 ms after time_in, the first pass gives (300000 - 126000) / 1000 =
     * 174 seconds, shown as "2:54后".
     */
    @Override
    public void initView() {

        // getBJtime blocks on the network, so both fetches run off the UI thread; if one fails,
        // the field is set to 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                time_in = getBJtime();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                nowtime = getBJtime();
            }
        }).start();

        if (hasshared != 1) {
            sharethread = new Thread(new Runnable() {
                boolean nogetgift = true;

                @Override
                public void run() {
                    while (nogetgift) {
                        nowtime = nowtime + 1000;

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // This local time shadows the box countdown field of the same name, which
                        // stays untouched.
                        long time = nowtime - time_in;
                        shareSecondsLeft = (300000 - time) / 1000;

                        if (shareSecondsLeft <= 0) {
                            nogetgift = false;
                        }

                        // Posted on every pass, including the last one where the value is zero or
                        // below, so the final "现在" text is shown once.
                        handler.post(sharetimeleftUi);
                    }
                }
            });
            sharethread.start();

        } else if (hasshared == 1) {
            getActivity().ll_ts.setVisibility(View.GONE);
        }

        AsyncHttpClient.log.i("CQ", "liveStatus" + liveStatus);

        // 荣耀
        mSingerRankDialog = new QuanzhouShowDialog(getActivity());
        mSingerRankDialog.setCancelable(false);

        // Options for the rank avatars and the main function image: RGB_565 bitmaps cached in
        // memory and on disk, scaled exactly to the view.
        options = new DisplayImageOptions.Builder().considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        mLoadingDialog = new LoadingDialog(getActivity(), R.style.dialdlg);

        // Created only once per controller; its callbacks route close and start requests back to
        // the activity's game methods.
        if (lyecManager == null) {
            lyecManager = new LYElementControlManager(new LYElementControlManager.LYElementListener() {
                @Override
                public void onclose() {
                    getActivity().endLYGame();
                }

                @Override
                public void onsimple() {
                    getActivity().startLYGame();
                }

                @Override
                public void onall() {
                    getActivity().startAllLYGame();
                }
            });
            lyecManager.initMoreView(getActivity());
        }

        import_ly = (ImageView) getActivity().findViewById(R.id.important_ly);

        // Fixed ids fed to moreItemClick: rl_box opens the red-packet popup (20), rl_plp opens the
        // box popup (19), and dissmissview hides that popup again.
        if (getActivity().rl_box != null) {
            getActivity().rl_box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItemClick(20);
                }
            });
        }
        if (getActivity().rl_plp != null) {
            getActivity().rl_plp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItemClick(19);
                }
            });
        }
        if (getActivity().dissmissview != null) {
            getActivity().dissmissview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().view_boxpopupwin.setVisibility(View.GONE);
                }
            });
        }

        import_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreItemClick(16);
            }
        });
        import_ly.setImageResource(R.drawable.ly_icon);

        getActivity().mButtonRedPacket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moreItemClick(17);
            }
        });

        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            getActivity().goldBoxImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItemClick(17);
                }
            });
        }

        import_activitves = (ImageView) getActivity().findViewById(R.id.important_activities);
        // The base URL comes from the system property "xblive.static", falling back to the
        // built-in host when it is unset.
        com.ixravel.xblive.tools.imageloader.ImageLoader.getInstance().displayImage(getActivity(), System.getProperty("xblive.static", "http://cdn.liveapp.example") + "/web/appimg/default/other/zjd.png", import_activitves);
        import_activitves.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainFunction != null) {
                    moreItemClick(15);
                }
            }
        });

        // Bottom margin is 7% of screen height; on a 1920 px screen that is (int) 134.4 = 134 px.
        updateLayoutSreen(0.07f);

        getActivity().mButtonMore.setOnClickListener(this);
        // The light button and the box popup's share button use the same listener as the share
        // button below, so all of them open the same share popup.
        getActivity().mButtonLight.setOnClickListener(shareClickListener);
        initSharePopupWindow();
        buttonshare = getActivity().mButtonShare;
        getActivity().mButtonShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] i = new int[2];
                getActivity().mButtonShare.getLocationInWindow(i);

                mshareWindow.measure(0, 0);

                if (checkDeviceHasNavigationBar(getActivity().getApplicationContext())) {
                    // On devices with a navigation bar the popup is lifted 52 dp above the bottom
                    // edge; otherwise it sits flush at the bottom.
                    mSharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.btn_share_alpha), Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity().getApplication(), 52f));
                } else {
                    mSharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.btn_share_alpha), Gravity.BOTTOM, 0, 0);
                }
            }
        });


        // Must run before the contribution button listener, which adds rankView and checks
        // mRadioGroup.
        initRankView();

        getActivity().audience_gongxb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay with the day ranking ("4", "10"). If day is not already
                // checked, check() also fires onCheckedChanged, which sends the same request
                // again.
                getActivity().surface.addView(rankView);
                isShowRank = true;
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                getMoreManage().toGetRankHttp("4", "10");
                mRadioGroup.check(R.id.phonelive_rb_rank_day);

            }
        });

        //防止冲点击穿还可以滑动下面的View
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Applies a bottom margin to layout_view2 as a fraction of screen height, and skips the layout
     * pass when the fraction equals the last one applied.
     */
    public void updateLayoutSreen(float sreen) {
        if (currentSreen != sreen) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getActivity().layout_view2.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) (DisplayUtil.getScreenHeight() * sreen));
            getActivity().layout_view2.setLayoutParams(layoutParams);
            currentSreen = sreen;
        }
    }

    /**
     * When the custom rank view accepts the headline (notify returns true), the contribution
     * button is hidden and the rank view opens a web page for the current host's user id;
     * otherwise the contribution button is shown again.
     */
    private void singerRankActivity(final TopLine topLine) {
        // 荣耀
        if (getActivity().mCustSingRankView.notify(topLine)) {
            getActivity().audience_gongxb.setVisibility(View.INVISIBLE);
            getActivity().mCustSingRankView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "鱼美人·周星赛");
                    intent.putExtra("url", "http://m.liveapp.example/activities/yugirlweek?uid=" + getMoreManage().mCurrentHoster.userId);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            getActivity().audience_gongxb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the distance row and lets the tick handler start alternating name and distance.
     */
    public void setLocation() {
        getActivity().mLinearLayoutDistance.setVisibility(View.INVISIBLE);
        isGetLocation = true;
    }

    /**
     * A missing distance is stored back into the manager as "未知". changeGps true shows the
     * distance row and hides the name, and false does the reverse.
     */
    public void changeDistance() {
        if (getMoreManage().distance == null) {
            getMoreManage().distance = "未知";
        }
        if (changeGps) {
            getActivity().mLinearLayoutDistance.setVisibility(View.VISIBLE);
            getActivity().mLinearLayoutName.setVisibility(View.INVISIBLE);
            getActivity().mTextViewDestance.setText(getMoreManage().distance + "");
        } else {
            getActivity().mLinearLayoutName.setVisibility(View.VISIBLE);
            getActivity().mLinearLayoutDistance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示金杯
     */
    public void showGoldBox() {
        // Audience rooms only. The progress ring appears only when the user model's isgiftopen is
        // 1, and its countdown starts from the room's reward config. Setting boxDownTimeStart is
        // what lets getBoxDownTime begin counting ticks.
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            initTaohua();
            initBoxShakeAnim();
            if (AppData.userModel.getIsgiftopen() == 1) {
                boxTimeDown = getMoreManage().mCurrentRoomInfo.rewardConfig.getGetCoinTime();
                gift_progresslayout.setDownTime(boxTimeDown);
                gift_progresslayout.setVisibility(View.VISIBLE);
            }
            getActivity().goldBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItemClick(17);
                }
            });
            boxDownTimeStart = true;
        }
    }

    private void initTaohua() {
        gift_progresslayout = (RoundProgressLayout) getActivity().findViewById(R.id.gift_progresslayout);
        gift_progresslayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理 领取 倒计时
                if (gift_progresslayout.isfinish()) {
                    // Claims only after the ring finishes its countdown. Success runs the ring
                    // again and uses up one of boxLeftCount; at zero, goldBoxTimeOut stops the
                    // tick countdown and the ring is hidden. Codes 261 and 713 show the server's
                    // text and hide the ring, and other failures change nothing.
                    NetServiceAPI.sendGiftByTime(getActivity(), getMoreManage().mCurrentRoomInfo.roomId, getMoreManage().mCurrentHoster.userId, new NetCallback<String>() {
                        @Override
                        public void onSuccess(int statusCode, ResultResponse<String> data) {
                            if (data.issucces()) {
                                gift_progresslayout.callRun();

                                getMoreManage().boxLeftCount--;

                                if (getMoreManage().boxLeftCount < 1) {
                                    goldBoxTimeOut = true;
                                    gift_progresslayout.setVisibility(View.GONE);
                                }
                            } else if (data.getCode() == 261 || data.getCode() == 713) {

                                CustomToast.showToast(data.getInfo());
                                gift_progresslayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新开金杯倒计时
     */
    private int boxCount;
    /**
     * Tick countdown state: boxCount counts ticks from 0 to 9, boxTimeDown is the seconds left,
     * and goldBoxTimeOut stops counting once time runs out or boxes are used up.
     */
    private int boxTimeDown;
    private String boxDownTimeText = "0:00";
    private boolean goldBoxTimeOut = false;
    private boolean boxDownTimeStart = false;

    /**
     * Every tenth tick removes one second. With boxTimeDown 2: after 10 ticks it is 1 ("1s"),
     * after 20 ticks 0 ("0s"), after 30 ticks -1, which sets goldBoxTimeOut and starts the shake.
     * Counting stops until boxGetGift or haveLeftTime clears the timeout.
     */
    public void getBoxDownTime() {
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            if (!goldBoxTimeOut) {
                if (boxDownTimeStart) {
                    boxCount++;
                    if (boxCount == 10) {
                        boxCount = 0;
                        boxTimeDown--;
                        if (boxTimeDown >= 0) {
                            boxDownTimeText = boxTimeDown + "s";
                        } else {
                            goldBoxTimeOut = true;
                            if (!isShowShake) {
                                isShowShake = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示开宝箱所得奖励
     */
    public void boxGetGift() {
        // Shows the reward and restarts the cycle. boxGiftType 1 and 5 use local images, 2 to 4
        // load from the gift, item and car icon URLs, and other types leave the image unset. The
        // countdown is refilled and the timeout and shake are cleared, so ticking resumes.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        boxCount = 0;
        GetCoinDialog rewardDialog = new GetCoinDialog(getActivity());
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.show();
        rewardDialog.setRewardText(getMoreManage().boxTip);
        switch (getMoreManage().boxGiftType) {
            case 1:
                rewardDialog.getIv_reward().setImageResource(R.drawable.ld);
                break;
            case 2:
                Glide.with(getActivity()).load(NetWorkInfo.gift_icon_url + getMoreManage().boxConfigName + ".png").into(rewardDialog.getIv_reward());
                break;
            case 3:
                Glide.with(getActivity()).load(NetWorkInfo.item_icon_url + getMoreManage().boxConfigName + ".png").into(rewardDialog.getIv_reward());
                break;
            case 4:
                Glide.with(getActivity()).load(NetWorkInfo.car_icon_url + getMoreManage().boxConfigName + ".png").into(rewardDialog.getIv_reward());
                break;
            case 5:
                rewardDialog.getIv_reward().setImageResource(R.drawable.lb);
                break;
            default:
                break;
        }

        rewardDialog.setRewardTimes(getMoreManage().boxRewardTimes);

        boxTimeDown = getMoreManage().mCurrentRoomInfo.rewardConfig.getGetCoinTime();

        if (getGiftManage() != null) {
            getGiftManage().requestShopGift();
        }

        goldBoxTimeOut = false;
        if (isShowShake) {
            isShowShake = false;
        }
    }

    /**
     * Shows the no-boxes-left dialog; goldBoxTimeOut is left as it is, so the countdown does not
     * resume.
     */
    public void boxLeftOver() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        boxCount = 0;
        GetCoinDialog rewardDialog = new GetCoinDialog(getActivity());
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.show();
        rewardDialog.hideTvRewardTime();
        rewardDialog.setRewardText("今日宝箱开启次数不足");
        Glide.with(getActivity()).load(R.drawable.nobaoxiang).into(rewardDialog.getIv_reward());
    }

    /**
     * Resumes the countdown from the server's remaining seconds instead of the full reward time.
     */
    public void haveLeftTime() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        boxCount = 0;
        MyToast myToast = new MyToast(getActivity(), "时间还没到，继续计时。。。");
        myToast.show();
        boxTimeDown = getMoreManage().haveLeftTime;
        goldBoxTimeOut = false;
    }

    /**
     * 宝箱抖动动画
     */
    private Animation boxShakeAnim;

    /**
     * Reloads the shake animation each time; boxchange calls it right before starting the
     * animation on rl_box.
     */
    public void initBoxShakeAnim() {
        boxShakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.goldboxshake);
    }

    /**
     * 检测宝箱是否需要抖动
     */
    private boolean isShowShake = false;
    /**
     * Ticks counted while shaking; pauseAnim resets it at 20.
     */
    private int boxShakeAnimCount = 0;

    private boolean boxAnimIsPause = false;

    public void pauseAnim() {
        if (boxShakeAnimCount == 20) {
            boxShakeAnimCount = 0;
            if (boxAnimIsPause) {
                boxAnimIsPause = false;
            } else {
                boxAnimIsPause = true;
            }
        }
    }

    /**
     * Hides the dice tip three seconds after it appears; any exception, for example from a view no
     * longer present, is swallowed.
     */
    private Runnable sicBoTipRun = new Runnable() {
        @Override
        public void run() {
            try {
                getActivity().mImageViewSicBoTip.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    };

    private void showSicBoPopWindow() {
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            // Shown only in audience rooms, when no Sic Bo game is open and the main function has
            // funcId 15.
            if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_NOGAME) {
                if (mainFunction != null && mainFunction.funcId == 15) {
                    getActivity().mImageViewSicBoTip.setVisibility(View.VISIBLE);
                    // releaseResouce removes this pending hide.
                    handler.postDelayed(sicBoTipRun, 3000);
                }
            }
        }
    }

    /**
     * Stops the pending tip hide and interrupts both worker threads before the base release. An
     * interrupted box thread returns without posting its timeout swap.
     */
    @Override
    public void releaseResouce() {
        if (handler != null) {
            handler.removeCallbacks(sicBoTipRun);
        }
        if (sharethread != null) {
            sharethread.interrupt();
        }
        if (thread != null) {
            thread.interrupt();
        }
        super.releaseResouce();
    }

    /********
     * 更多
     **************/
    private void initViewOpen() {
        // The header must go in before setAdapter; false keeps it from being selectable. The
        // adapter is built on the manager's listRank list.
        mRankListView.addHeaderView(bangHead, null, false);
        bangAdapter = new LiveBangListAdapter(getActivity(), getMoreManage().listRank);
        mRankListView.setAdapter(bangAdapter);
        mRadioGroup.setOnCheckedChangeListener(this);

        mImageButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankView != null) {
                    getActivity().surface.removeView(rankView);
                    isShowRank = false;
                }
            }
        });
    }

    private void initRankView() {
        // Inflated without a parent, so the full-size layout params are set by hand before the
        // view is added to the surface.
        rankView = getActivity().getLayoutInflater().inflate(R.layout.phone_live_contribution_rank_bang, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rankView.setLayoutParams(p);

        mRankListView = (ListView) rankView.findViewById(R.id.phonelive_rank_list);
        mRadioGroup = (RadioGroup) rankView.findViewById(R.id.phonelive_rank_radiogroup);
        mImageButtonBack = (ImageButton) rankView.findViewById(R.id.phonelive_rank_title_return);

        mDayRadioButton = (RadioButton) rankView.findViewById(R.id.phonelive_rb_rank_day);
        mWeekRadioButton = (RadioButton) rankView.findViewById(R.id.phonelive_rb_rank_week);
        mMonthRadioButton = (RadioButton) rankView.findViewById(R.id.phonelive_rb_rank_month);
        mAllRadioButton = (RadioButton) rankView.findViewById(R.id.phonelive_rb_rank_all);

        initRecordView();
        initViewOpen();
    }

    private void initRecordView() {
        // Binds the header's stats row and the avatar, nickname and money views of the top three.
        bangHead = getActivity().getLayoutInflater().inflate(R.layout.live_bang_list_header, null);

        tv_charm = (TextView) bangHead.findViewById(R.id.tv_charm_exp);
        tv_fans = (TextView) bangHead.findViewById(R.id.tv_fans_exp);
        tv_pub = (TextView) bangHead.findViewById(R.id.tv_pub_time);

        mfsLinear = bangHead.findViewById(R.id.rank_bang_mfs);

        liaobi1 = (ImageView) bangHead.findViewById(R.id.rank_bang_liaobi1);
        liaobi2 = (ImageView) bangHead.findViewById(R.id.rank_bang_liaobi2);
        liaobi3 = (ImageView) bangHead.findViewById(R.id.rank_bang_liaobi3);

        first_head = (CircleImageView) bangHead.findViewById(R.id.iv_first_head);
        tv_first_nick = (TextView) bangHead.findViewById(R.id.tv_first_nick);
        tv_first_money = (TextView) bangHead.findViewById(R.id.tv_first_money);

        second_head = (CircleImageView) bangHead.findViewById(R.id.iv_second_head);
        tv_second_nick = (TextView) bangHead.findViewById(R.id.tv_second_nick);
        tv_second_money = (TextView) bangHead.findViewById(R.id.tv_second_money);

        third_head = (CircleImageView) bangHead.findViewById(R.id.iv_third_head);
        tv_third_nick = (TextView) bangHead.findViewById(R.id.tv_third_nick);
        tv_third_money = (TextView) bangHead.findViewById(R.id.tv_third_money);
    }

    /**
     * Fills the header stats and the top three slots. Each total loses its last four characters,
     * so "1234567" shows "123"; a total shorter than four characters throws
     * StringIndexOutOfBoundsException. Empty slots get the default avatar and placeholder
     * nickname, their money row is hidden and their click listener is cleared.
     */
    private void addBangHead(List<BangUser> banglist, boolean isAll) {
        tv_pub.setText("已开播：" + Test.dealwithMinute(Long.valueOf(getMoreManage().getPlayTime())));
        tv_charm.setText("魅力数：" + getMoreManage().getCharms());
        tv_fans.setText("粉丝数：" + getMoreManage().getFans());

        imageLoader = ImageLoader.getInstance();

        String total;
        if (banglist.size() >= 1) {
            final ChatUser user = banglist.get(0).userdata;
            imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), first_head, options);
            tv_first_nick.setText(user.getNickName());
            total = banglist.get(0).total;
            tv_first_money.setText(total.substring(0, total.length() - 4));

            if (isAll) {
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.VISIBLE);
            }
        } else {
            first_head.setImageResource(R.drawable.touxiang);
            tv_first_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_first_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_first).setOnClickListener(null);
        }

        if (banglist.size() >= 2) {
            final ChatUser user = banglist.get(1).userdata;
            imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), second_head, options);
            tv_second_nick.setText(user.getNickName());
            total = banglist.get(1).total;
            tv_second_money.setText(total.substring(0, total.length() - 4));

            if (isAll) {
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.VISIBLE);
            }
        } else {
            second_head.setImageResource(R.drawable.touxiang);
            tv_second_nick.setText("虚位以待");

            bangHead.findViewById(R.id.view_second_money).setVisibility(View.GONE);

            bangHead.findViewById(R.id.view_second).setOnClickListener(null);
        }

        if (banglist.size() >= 3) {
            final ChatUser user = banglist.get(2).userdata;
            imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), third_head, options);
            tv_third_nick.setText(user.getNickName());
            total = banglist.get(2).total;
            tv_third_money.setText(total.substring(0, total.length() - 4));

            if (isAll) {
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.VISIBLE);
            }
        } else {
            third_head.setImageResource(R.drawable.touxiang);
            tv_third_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_third_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_third).setOnClickListener(null);
        }
    }

    /**
     * Same layout as addBangHead for headline rank entries, but totals are shown whole and all
     * three icons switch to the stt drawable.
     */
    private void addTopLineBangHead(List<TopLineRankBean.DataBean> banglist, boolean isAll) {
        tv_pub.setText("已开播：" + Test.dealwithMinute(Long.valueOf(getMoreManage().getPlayTime())));
        tv_charm.setText("魅力数：" + getMoreManage().getCharms());
        tv_fans.setText("粉丝数：" + getMoreManage().getFans());

        liaobi1.setImageResource(R.drawable.stt);
        liaobi2.setImageResource(R.drawable.stt);
        liaobi3.setImageResource(R.drawable.stt);
        imageLoader = ImageLoader.getInstance();


        if (banglist.size() >= 1) {

            final TopLineRankBean.DataBean databean = banglist.get(0);
            imageLoader.displayImage(MethodTools.initUrl(databean.getAvatar()), first_head, options);
            tv_first_nick.setText(databean.getNickName() + "");
            tv_first_money.setText(databean.getTtl() + "");

            if (isAll) {
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_first_money).setVisibility(View.VISIBLE);
            }
        } else {
            first_head.setImageResource(R.drawable.touxiang);
            tv_first_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_first_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_first).setOnClickListener(null);
        }

        if (banglist.size() >= 2) {
            final TopLineRankBean.DataBean databean = banglist.get(1);
            imageLoader.displayImage(MethodTools.initUrl(databean.getAvatar()), second_head, options);
            tv_second_nick.setText(databean.getNickName());
            tv_second_money.setText(databean.getTtl() + "");

            if (isAll) {
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_second_money).setVisibility(View.VISIBLE);
            }
        } else {
            second_head.setImageResource(R.drawable.touxiang);
            tv_second_nick.setText("虚位以待");

            bangHead.findViewById(R.id.view_second_money).setVisibility(View.GONE);

            bangHead.findViewById(R.id.view_second).setOnClickListener(null);
        }

        if (banglist.size() >= 3) {
            final TopLineRankBean.DataBean databean = banglist.get(2);
            imageLoader.displayImage(MethodTools.initUrl(databean.getAvatar()), third_head, options);
            tv_third_nick.setText(databean.getNickName());
            tv_third_money.setText(databean.getTtl() + "");

            if (isAll) {
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.INVISIBLE);
            } else {
                bangHead.findViewById(R.id.view_third_money).setVisibility(View.VISIBLE);
            }
        } else {
            third_head.setImageResource(R.drawable.touxiang);
            tv_third_nick.setText("虚位以待");
            bangHead.findViewById(R.id.view_third_money).setVisibility(View.GONE);
            bangHead.findViewById(R.id.view_third).setOnClickListener(null);
        }
    }


    /********
     * 查看更多
     ****************/
    public void initPopupWindow() {
        // Rebuilt on every setFunctions call; the popup is focusable and wraps its content, and
        // its adapter reads the current functions list.
        mView = getActivity().getLayoutInflater().inflate(R.layout.phonelive_more_pop, null);
        mViewItem = getActivity().getLayoutInflater().inflate(R.layout.phonelive_more_listview_item, null);
        mMorePopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMorePopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.type_change_window_bg)); // 这句很重要哦，必须要设置一个背景，要不就pop没法退出了
        ListView mListViewMore = (ListView) mView.findViewById(R.id.phonelive_more_listview);

        mListViewMore.setAdapter(new PhoneMoreAdapter(functions, getActivity()));

        mListViewMore.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map one-to-one onto functions, since this list has no header.
                AsyncHttpClient.log.i("CQ", "yiyuanduobao" + functions.get(position).funcId);
                moreItemClick(functions.get(position).funcId);
            }
        });

        getActivity().mButtonMore.setOnClickListener(this);
    }

    /**
     * The more popup is dismissed first when it exists and is showing. Ids
     * come from the funcId values of the server list, or are fixed values passed by the buttons
     * wired in initView.
     */
    public void moreItemClick(int funcId) {
        // Close the more popup first, so a chosen item never leaves it on screen.
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        }
        switch (funcId) {
            case 11:
                // goTologin returns true only when the user may proceed; 11 opens the shop and 12
                // only performs the login check.
                if (UserInfoManage.getInstance().goTologin(getActivity()))
                    getActivity().startActivity(new Intent(getActivity(), OneShopActivity.class));
                break;
            case 12:
                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                }
                break;
            case 18:
            // 15 and 18 both open the same web page; initUrl resolves its relative path.
            case 15:
                this.intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "砸金蛋");
                intent.putExtra("url", MethodTools.initUrl("/eggac/islogintest2"));
                getActivity().startActivity(intent);
                break;
            case 1:
                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                    getActivity().startActivity(new Intent(getActivity(), DailyTasksActivity.class));
                }
                break;
            case 14:
                Intent i = new Intent(getActivity(), AnchorHomeActivity.class);
                i.putExtra("uid", getMoreManage().mCurrentHoster.userId);
                // Request code 42 lets the activity tell this result apart in onActivityResult.
                getActivity().startActivityForResult(i, 42);
                break;
            case 16:
                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                    // While the Sic Bo simple view is open, the game panel is refused with a toast
                    // and nothing else happens.
                    if (SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
                        CustomToast.showToast("同一时间仅能开启一个游戏。");
                        return;
                    }
                    if (lyecManager != null) {
                        lyecManager.popViewOnCilck(import_ly, getActivity().liveState, getActivity() instanceof PhoneAnchorRoomActivity);
                    }
                }
                break;
            case 17:
                // Reuses the red-packet container's own click handling instead of repeating it
                // here.
                getActivity().findViewById(R.id.room_eyhb_container).callOnClick();
                break;

            case 19:
                // After a counted share, the countdown text row stays hidden in the box popup.
                if (hasshared == 1) {
                    getActivity().ll_ts.setVisibility(View.GONE);

                }
                getActivity().view_boxpopupwin.setVisibility(View.VISIBLE);
                buttonshare = getActivity().mButtonShare;

                getActivity().sharebutton.setOnClickListener(shareClickListener);

                break;

            case 20:
                // A fresh popup is inflated each time. The two requests run asynchronously:
                // openredpackage fills the claim text, and only getredpackageinfo's success shows
                // the popup, so either response may arrive first.
                View boxredpackage = getActivity().getLayoutInflater().inflate(R.layout.box_redpackage, null);

                tv_get = (TextView) boxredpackage.findViewById(R.id.tv_get);
                tv_getcash = (TextView) boxredpackage.findViewById(R.id.tv_getcash);
                tv_xb = (TextView) boxredpackage.findViewById(R.id.tv_xb);
                tv_redpackleft = (TextView) boxredpackage.findViewById(R.id.tv_redpackleft);

                iv_boxredpack_close = (ImageView) boxredpackage.findViewById(R.id.iv_boxredpack_close);
                iv_boxredpack_close.setOnClickListener(this);

                list_boxredpack = (ListView) boxredpackage.findViewById(R.id.list_boxredpack);

                popupWindow = new PopupWindow(boxredpackage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.setAnimationStyle(R.style.start_live_anim);

                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.getContentView().setFocusableInTouchMode(true);
                popupWindow.getContentView().setFocusable(true);

                openredpackage();
                getredpackageinfo();

                break;

            default:
                break;
        }
    }

    /**
     * Filters the list it is given in place rather than copying it: hidden items and funcIds 13
     * and 12 are dropped. The i-- step rechecks the slot after removal, so [hidden, hidden,
     * visible] becomes [visible].
     */
    public void setFunctions(List<Function> functions) {
        this.functions = functions;
        if (functions != null) {
            // 隐藏的去掉
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).isHide == 1) {
                    functions.remove(i);
                    i--;
                }
            }

            //去掉功能13
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).funcId == 13) {
                    functions.remove(i);
                    i--;
                }
            }

            //去掉功能12
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).funcId == 12) {
                    functions.remove(i);
                    i--;
                }
            }

        }
        // Runs even when functions is null, and rebuilds mMorePopupWindow each time. Until it
        // first runs, the more button does nothing.
        initPopupWindow();
    }


    /****** 分享 *********/
    private int sharetype;
    /**
     * Network time taken on each click of this listener, compared with time_in once a share
     * completes.
     */
    public long time_share;


    /**
     * Shared click handler for the five share buttons, the more button and the red-packet close
     * button. Each share button picks a platform and records sharetype (1 to 5), which
     * sharesuccess later reports.
     */
    @Override
    public void onClick(View v) {

        // Started on every click, so time_share may still hold the previous value when a fast
        // share completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                time_share = getBJtime();
            }
        }).start();

        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }

        // Sent with every share request; roomId comes from the current room info.
        RequestParams params = new RequestParams();
        params.put("roomId", getMoreManage().mCurrentRoomInfo.roomId);

        switch (v.getId()) {
            case R.id.popwin_share_weibo:
                Log.i("CQ", "morecontrol");
                ShareUtilTools.getShareContent(false, "SinaWeibo", "sinaweibo", getMoreManage().mCurrentHoster, getMoreManage().mCurrentRoomInfo.poster, params, getActivity(), platformActionListener);
                sharetype = 5;
                break;
            case R.id.popwin_share_qqzone:
                ShareUtilTools.getShareContent(false, "QZone", "qzone", getMoreManage().mCurrentHoster, getMoreManage().mCurrentRoomInfo.poster, params, getActivity(), platformActionListener);
                sharetype = 2;
                break;
            case R.id.popwin_share_pengyouquan://朋友圈

                ShareUtilTools.getShareContent(true, "WechatMoments", "weixin", getMoreManage().mCurrentHoster, getMoreManage().mCurrentRoomInfo.poster, params, getActivity(), platformActionListener);
                sharetype = 1;
                break;
            case R.id.popwin_share_qq:
                ShareUtilTools.getShareContent(false, "QQ", "qq", getMoreManage().mCurrentHoster, getMoreManage().mCurrentRoomInfo.poster, params, getActivity(), platformActionListener);

                sharetype = 4;
                break;
            case R.id.popwin_share_weixin:
                ShareUtilTools.getShareContent(true, "Wechat", "weixin", getMoreManage().mCurrentHoster, getMoreManage().mCurrentRoomInfo.poster, params, getActivity(), platformActionListener);

                sharetype = 3;
                break;
            case R.id.btn_more:
                // Before the room's functions arrive, setFunctions has not built the popup yet.
                if (mMorePopupWindow == null) {
                    break;
                }
                int[] i = new int[2];
                getActivity().mButtonMore.getLocationInWindow(i);
                try {
                    mView.measure(0, 0);
                    mViewItem.measure(0, 0);
                } catch (Exception e) {
                }


                // Lifts the popup by one item height for each function beyond the first. For a
                // button at (500, 1700) that is 80 wide, a popup 300 by 120, items 100 tall and 4
                // functions: x = 500 - 150 + 40 = 390 and y = 1700 - (3 * 100 + 120) = 1280.
                int functionssize = 0;

                if (functions.size() > 0) {
                    functionssize = functions.size() - 1;
                }


                mMorePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, i[0] - mView.getMeasuredWidth() / 2 + getActivity().mButtonMore.getMeasuredWidth() / 2, i[1] - (functionssize * (mViewItem.getMeasuredHeight()) + mView.getMeasuredHeight()));

                break;

            // Only valid after moreItemClick(20) has built popupWindow.
            case R.id.iv_boxredpack_close:
                popupWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * mainFunction must be set before this is called once the image view exists; the image is
     * loaded from the app other URL and the function's configName.
     */
    public void updateMainFuntionBg() {
        if (import_activitves != null) {
            ImageLoader.getInstance().displayImage(NetWorkInfo.app_other_url + mainFunction.configName + ".png", import_activitves, options);
        }
    }

    /**
     * Built once in initView; each of the five share buttons routes to this class's onClick.
     */
    public void initSharePopupWindow() {

        mshareWindow = getActivity().getLayoutInflater().inflate(R.layout.phonelive_share_window, null);
        mSharePopupWindow = new PopupWindow(mshareWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mSharePopupWindow.setTouchable(true);
        mSharePopupWindow.setOutsideTouchable(true);

        mSharePopupWindow.setAnimationStyle(R.style.start_live_anim);

        mSharePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mSharePopupWindow.getContentView().setFocusableInTouchMode(true);
        mSharePopupWindow.getContentView().setFocusable(true);

        mshareWindow.findViewById(R.id.popwin_share_qqzone).setOnClickListener(this);

        mshareWindow.findViewById(R.id.popwin_share_qq).setOnClickListener(this);

        mshareWindow.findViewById(R.id.popwin_share_weibo).setOnClickListener(this);

        mshareWindow.findViewById(R.id.popwin_share_pengyouquan).setOnClickListener(this);

        mshareWindow.findViewById(R.id.popwin_share_weixin).setOnClickListener(this);

    }

    /**
     * Each tab sends its own argument pair to toGetRankHttp: day "4","10", week "5","10", month
     * "2","10", all "3","30". The response comes back as ADDBANGHEAD or ADDALLBANG.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.phonelive_rb_rank_day:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                getMoreManage().toGetRankHttp("4", "10");
                break;
            case R.id.phonelive_rb_rank_week:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                getMoreManage().toGetRankHttp("5", "10");
                break;
            case R.id.phonelive_rb_rank_month:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                getMoreManage().toGetRankHttp("2", "10");
                break;
            case R.id.phonelive_rb_rank_all:
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                getMoreManage().toGetRankHttp("3", "30");

                break;
            default:
                break;
        }
    }

    public boolean showRank() {
        return isShowRank;
    }

    /**
     * Returns true only when it removed the overlay, so the caller knows whether a dismissal took
     * place.
     */
    public boolean rankDismiss() {
        if (isShowRank) {
            getActivity().surface.removeView(rankView);
            isShowRank = false;
            return true;
        } else {
            return false;
        }
    }

    public void setMainFunType(int visibility) {
        if (import_activitves != null) {
            import_activitves.setVisibility(visibility);
        }
    }

    /**
     * Room id of the latest box broadcast; it starts as "" so no broadcast can match before
     * GETBOXSTATE sets it.
     */
    private String boxroomid = "";

    private Button buttonshare;


    /**
     * Holds the controller only through a weak reference, so this listener by itself does not keep
     * the controller reachable.
     */
    public MyPlatformActonListner platformActionListener = new MyPlatformActonListner(this);

    public class MyPlatformActonListner implements PlatformActionListener {

        private WeakReference<MoreControler> reference;

        public MyPlatformActonListner(MoreControler controler) {
            reference = new WeakReference<>(controler);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.i("CQ", "morecontrol share 取消分享");
        }

        /**
         * Looks up the ShareSDK completion string. When found, it shows it and queues message 1 so
         * the share is reported with its timing. It then asks the manager for the share gift under
         * the platform's name, and a NullPointerException there is caught and printed.
         */
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            MoreControler controler = reference.get();
            int resId = ShareSDKR.getStringRes(controler.getActivity(), "ssdk_oks_share_completed");
            if (resId > 0) {
                CustomToast.showToast(controler.getActivity().getString(resId));
                Log.i("CQ", "morecontrol share success" + controler.getActivity().getString(resId));

                MyHandle myHandle = new MyHandle();
                myHandle.sendMessage(myHandle.obtainMessage(1));
            }
            try {
                String platformName = platform.getDb().getPlatformNname();
                if (controler != null && platformName != null && platformName.length() > 0 && controler.getMoreManage() != null) {
                    controler.getMoreManage().getShareGift(platformName);
                }

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.i("CQ", "morecontrol share 分享错误");
        }
    }


    /**
     * Message 1 reports a finished share. A share at least 300000 ms after time_in counts: time_in
     * 1000000 and time_share 1310000 differ by 310000, giving timestatus 1. Only audience rooms
     * report. Message 2 writes msg.obj into the percent label.
     */
    public class MyHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Log.i("CQ", "morecontrol share success " + time_share + " , " + time_in);

                    int timestatus;
                    if (time_share - time_in >= 300000) {
                        timestatus = 1;
                    } else {
                        timestatus = 0;
                    }

                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        sharesuccess(sharetype, 1, timestatus, "");
                    }

                    break;
                case 2:
                    getActivity().tv_percentplp.setText(msg.obj + "");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 分享倒计时
     */

    private Thread sharethread;

    private Animation shareBtnAnim;
    /**
     * Hides the box popup and then shows the share popup with the same navigation-bar offset as
     * the share button.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (getActivity().view_boxpopupwin != null)
                getActivity().view_boxpopupwin.setVisibility(View.GONE);

            if (buttonshare != null) {
                Button btn = buttonshare;
            }
            int[] i = new int[2];
            getActivity().mButtonShare.getLocationInWindow(i);

            mshareWindow.measure(0, 0);

            if (checkDeviceHasNavigationBar(getActivity().getApplicationContext())) {
                mSharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.btn_share_alpha), Gravity.BOTTOM, 0, DisplayUtil.dip2px(getActivity().getApplication(), 52f));
            } else {
                mSharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.btn_share_alpha), Gravity.BOTTOM, 0, 0);
            }
        }

    };

    /**
     * The roomId argument is overwritten with the current room's id. The POST carries the session
     * id in the query string; success is only logged and failure is ignored. A timeStatus of 1
     * sets the static hasshared, so later initView calls skip the countdown.
     */
    private void sharesuccess(final int type, final int shareStatus, final int timeStatus, String roomId) {


        if (timeStatus == 1) {
            hasshared = 1;
        }

        roomId = getMoreManage().getmCurrentRoomInfo().roomId;

        Log.i("CQ", "roomid    " + roomId + "," + MethodTools.getDevice_ID(getActivity().getApplicationContext()));

        String url = NetWorkInfo.post_sharestate + "?PHPSESSID=" + AppData.sessionID;

        AsyncHttpClient.log.i("CQ", "post_sharestate              " + NetWorkInfo.post_sharestate);

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("shareStatus", shareStatus);
        params.put("timeStatus", timeStatus);
        params.put("roomId", roomId);
        params.put("deviceid", MethodTools.getDevice_ID(getActivity().getApplicationContext()));

        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("CQ", "sharesuccess   " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    /**
     * Asks the server to open the room's red packet and writes the result into the popup labels. A
     * missing "data" key makes JSONObject.get throw; that is caught and parsing falls through to
     * Gson.
     */
    private void openredpackage(){
        roomId = getMoreManage().getmCurrentRoomInfo().roomId;
        String url = NetWorkInfo.openredpackage + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        params.put("roomId", roomId);

        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("CQ", "openredpackage  " + response.toString());
                openredinfo = response.toString();

                if(openredinfo != null && openredinfo != ""){

                    try {
                        JSONObject jsonObject = new JSONObject(openredinfo);

                        // Empty data means nothing was won: the amount labels are hidden and the
                        // server's info text is shown instead.
                        if(jsonObject.get("data") == null || jsonObject.get("data").equals("")){

                            tv_get.setVisibility(View.GONE);
                            tv_xb.setVisibility(View.GONE);
                            tv_getcash.setText(jsonObject.get("info").toString());
                            return;
                        }
                    } catch (JSONException e) {

                    }

                    Openredpackage redpackage=new Openredpackage();

                    Gson gson=new Gson();

                    redpackage=gson.fromJson(openredinfo, Openredpackage.class);
                    // Code 0 shows the claimed amount; any other code hides the amount labels and
                    // shows the server's info.
                    if(redpackage.getCode() == 0) {

                        tv_getcash.setText(redpackage.getData().getGetCash());

                    } else {

                        tv_get.setVisibility(View.GONE);
                        tv_xb.setVisibility(View.GONE);
                        tv_getcash.setText(redpackage.getInfo());
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    CustomToast.showToast(errorResponse.toString());
                }
                openredinfo="";
            }
        });
    }



    /**
     * Loads the claim log for the room, fills the list and shows the popup centered on the window.
     * A "用户未登录" info reply shows a toast and returns without showing the popup.
     */
    private void getredpackageinfo(){
        roomId = getMoreManage().getmCurrentRoomInfo().roomId;
        String url = NetWorkInfo.echolog + "?PHPSESSID=" + AppData.sessionID;

        RequestParams params = new RequestParams();
        params.put("roomId", roomId);

        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("CQ", "getredpackageinfo  " + response.toString());
                getredinfo = response.toString();

                try {
                    if (response.has("info") && response.getString("info").equals("用户未登录")) {
                        MyToast toast = new MyToast(getActivity().getApplicationContext(), "用户未登录！");
                        toast.show();

                        return;
                    }
                } catch (JSONException e) {

                }

                if(getredinfo != null && getredinfo != ""){

                    Gson gson=new Gson();

                    Getredpackage getredpackage=new Getredpackage();

                    getredpackage=gson.fromJson(getredinfo, Getredpackage.class);


                    // Claimed count over total; three log entries with num 10 give "已抢了3/10个".
                    tv_redpackleft.setText("已抢了"+getredpackage.getData().getInfo().size()+"/"+getredpackage.getData().getNum()+"个");

                    ArrayList<BoxredpackInfo> redpackinfoonelist =new ArrayList<BoxredpackInfo>();

                    BoxredpackInfo redpackInfoone;

                    // Copies only amount, time and nickname of each entry into the adapter's row
                    // type.
                    for(int i=0;i<getredpackage.getData().getInfo().size();i++){

                        redpackInfoone =new BoxredpackInfo();
                        redpackInfoone.setGetCash(getredpackage.getData().getInfo().get(i).getGetCash());
                        redpackInfoone.setGetTime(getredpackage.getData().getInfo().get(i).getGetTime());
                        redpackInfoone.setNickName(getredpackage.getData().getInfo().get(i).getNickName());

                        redpackinfoonelist.add(redpackInfoone);
                    }

                    GetredpackListAdapter getredpackListAdapter = new GetredpackListAdapter(redpackinfoonelist,getActivity().getApplicationContext());
                    getredpackListAdapter.notifyDataSetChanged();
                    list_boxredpack.setAdapter(getredpackListAdapter);

                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    CustomToast.showToast(errorResponse.toString());
                }
                getredinfo="";

            }
        });
    }


    /**
     * Network times in milliseconds; time_in is the entry time and nowtime advances one second per
     * share loop pass. Both are 0 when a fetch fails.
     */
    private long nowtime;
    private long time_in = 0;

    /**
     * Counts time down once per second, posting bxrunnableUi before each decrement. When time
     * falls below 1, it posts timeoutrunnableUi to swap rl_box back to rl_plp.
     */
    private void startBoxCountDown() {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (time >= 1) {

                    if (getActivity() != null) {
                        handler.post(bxrunnableUi);
                        time = time - 1;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        thread.interrupt();
                        thread = null;
                        return;
                    }
                }

                handler.post(timeoutrunnableUi);

            }
        });
        thread.start();

    }


    /**
     * Runs on the handler thread and reads time when it runs, so the shown value can already
     * reflect a later decrement. Values outside 1 to 59 are skipped; 7 shows "0:07" and 42 shows
     * "0:42".
     */
    Runnable bxrunnableUi = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && time < 60 && time > 0) {
                getActivity().tv_percentbox.setText("0:" + (time < 10 ? ("0" + time) : time));
            }
        }
    };

    Runnable timeoutrunnableUi = new Runnable() {
        @Override
        public void run() {
            getActivity().rl_box.setVisibility(View.GONE);
            getActivity().rl_plp.setVisibility(View.VISIBLE);
        }
    };


    private void boxchange(String opentag,String percent){
        // "1" in either argument enters box mode: the old countdown is stopped, the progress is
        // zeroed, rl_box shakes and a new countdown starts. Interrupting first means the old
        // thread returns without its timeout swap overriding the new state.
        if (percent.equals("1") || opentag.equals("1")) {
            // The loop in startBoxCountDown() ends when time drops below 1, getActivity() returns
            // null, or the thread is interrupted. An interrupt during its sleep is caught and
            // logged.
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }

            getActivity().percent = 0f;

            getActivity().tv_percentplp.setText((int) (getActivity().percent * 100) + "%");

            getActivity().rl_plp.setVisibility(View.GONE);
            getActivity().rl_box.setVisibility(View.VISIBLE);
            initBoxShakeAnim();
            getActivity().rl_box.startAnimation(boxShakeAnim);

            startBoxCountDown();

        } else {
            getActivity().rl_plp.setVisibility(View.VISIBLE);
            getActivity().rl_box.setVisibility(View.GONE);

            Log.i("CQ", "" + percent);

            // percent must parse as a float fraction (Float.parseFloat throws on anything else).
            // The label truncates, so "0.357" shows 35%.
            getActivity().percent = Float.parseFloat(percent);

            Log.i("CQ", "mywaveview :   " + getActivity().percent);

            getActivity().mywaveview.setPercent(getActivity().percent);
            getActivity().mywaveview1.setPercent(getActivity().percent);
            handler.post(plprunnableUi);

        }
    }


    Runnable plprunnableUi = new Runnable() {
        @Override
        public void run() {
            getActivity().tv_percentplp.setText((int) (getActivity().percent * 100) + "%");

        }
    };

    Runnable plpResetRunnableUi = new Runnable() {
        @Override
        public void run() {

            getActivity().percent = 0f;

            getActivity().tv_percentplp.setText((int) (getActivity().percent * 100) + "%");
        }
    };


    Runnable sharetimeleftUi = new Runnable() {
        @Override
        public void run() {

            if (getActivity() != null) {
                // At zero or below, the row switches to its final free-gift wording.
                if (shareSecondsLeft <= 0) {

                    getActivity().tv_sharetimeleft.setText("现在");

                    getActivity().tv_sharetv3.setText(",可免费送");

                    getActivity().tv_sharetv4.setText("给主播哦！");


                } else {
                    // Minutes and zero-padded seconds; shareSecondsLeft = 65 gives "1:05后".
                    getActivity().tv_sharetimeleft.setText("" + shareSecondsLeft / 60 + ":" + (shareSecondsLeft % 60 < 10 ? ("0" + shareSecondsLeft % 60) : shareSecondsLeft % 60) + "后");

                }
            }

        }
    };

    /**
     * Reads the server Date header from the URL in system property "xblive.time", falling back to
     * the built-in host. It blocks on the network, so it is only called from worker threads here.
     * Any exception gives 0, and URLConnection.getDate also gives 0 when the header is absent.
     */
    public long getBJtime() {
        URL url;//取得资源对象
        try {
            url = new URL(System.getProperty("xblive.time", "http://www.baidu.com"));

            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得网站日期时间
            Date date = new Date(ld); //转换为标准时间对象
            return date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    //检查是否存在虚拟按键栏的方法
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the platform's config_showNavigationBar resource, then lets the
        // qemu.hw.mainkeys system property, read by reflection, override it: "1" means no bar and
        // "0" means a bar. If reflection fails, the resource value stands.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

}
